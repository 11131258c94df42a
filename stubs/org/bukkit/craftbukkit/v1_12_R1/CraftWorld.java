// Stand-in of the Spigot 1.12.2 world (stubs/): blocks by whole coordinates, and signs' lines.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class CraftWorld implements World {
    private final String name;
    private final Map<String, Material> types = new HashMap<String, Material>();
    private final Map<String, String[]> signLines = new HashMap<String, String[]>();

    CraftWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Always 0.5, 64, 0.5 in this stub; Spigot returns the world's stored spawn point.
     */
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public CraftBlock getBlockAt(int x, int y, int z) {
        return new CraftBlock(x, y, z);
    }

    private static boolean isSign(Material type) {
        return type == Material.SIGN_POST || type == Material.WALL_SIGN;
    }

    /** A view of one block of this world. */
    public class CraftBlock implements Block {
        private final int x;
        private final int y;
        private final int z;

        CraftBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        private String key() {
            return x + "," + y + "," + z;
        }

        /**
         * A block never set reads as AIR, as this stub has no terrain; Spigot reads the loaded
         * chunk.
         */
        public Material getType() {
            Material type = types.get(key());
            return type == null ? Material.AIR : type;
        }

        public void setType(Material type) {
            types.put(key(), type);
            signLines.put(key(), isSign(type) ? new String[]{"", "", "", ""} : null);
        }

        public void setLines(String[] lines) {
            signLines.put(key(), lines.clone());
        }

        public BlockState getState() {
            return isSign(getType()) ? new CraftSign(this, getType(), signLines.get(key()).clone()) : new CraftBlockState(this, getType());
        }

        public Location getLocation() {
            return new Location(CraftWorld.this, x, y, z);
        }

        @Override
        public String toString() {
            String[] lines = signLines.get(key());
            return "block " + x + " " + y + " " + z + ": " + getType()
                    + (lines == null ? "" : " [" + String.join(" | ", lines) + "]");
        }
    }

    /** A snapshot of a block; update writes it back. */
    static class CraftBlockState implements BlockState {
        final CraftBlock block;
        final Material type;

        CraftBlockState(CraftBlock block, Material type) {
            this.block = block;
            this.type = type;
        }

        public Material getType() {
            return type;
        }

        public boolean update() {
            return update(false);
        }

        /** Without force, nothing is written once the block has become another type. */
        public boolean update(boolean force) {
            if (block.getType() != type) {
                if (!force) {
                    return false;
                }
                block.setType(type);
            }
            write();
            return true;
        }

        /**
         * Empty for all but signs, so a plain state's update at most sets the type; Spigot also
         * writes the block data.
         */
        void write() {
        }
    }

    static class CraftSign extends CraftBlockState implements Sign {
        private final String[] lines;

        CraftSign(CraftBlock block, Material type, String[] lines) {
            super(block, type);
            this.lines = lines;
        }

        public String getLine(int index) {
            return lines[index];
        }

        public void setLine(int index, String line) {
            lines[index] = line;
        }

        @Override
        void write() {
            block.setLines(lines);
        }
    }
}
