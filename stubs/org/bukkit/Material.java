// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** Only the materials that OITC and its config.yml name, with their real ids. */
public enum Material {
    AIR(0), STONE(1), SIGN_POST(63), WALL_SIGN(68), STAINED_CLAY(159), BOW(261), ARROW(262), STONE_SWORD(272),
    SIGN(323), REDSTONE(331), COMPASS(345), BED(355), WRITTEN_BOOK(387), SKULL_ITEM(397), NETHER_STAR(399);

    private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();

    static {
        for (Material material : values()) {
            BY_ID.put(material.id, material);
        }
    }

    private final int id;

    Material(int id) {
        this.id = id;
    }

    @Deprecated
    public int getId() {
        return id;
    }

    @Deprecated
    public static Material getMaterial(int id) {
        return BY_ID.get(id);
    }
}
