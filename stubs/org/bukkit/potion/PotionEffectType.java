// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.potion;

public abstract class PotionEffectType {
    public static final PotionEffectType INVISIBILITY = new PotionEffectType() {
        @Override
        public String getName() {
            return "INVISIBILITY";
        }
    };

    public abstract String getName();

    @Override
    public String toString() {
        return getName();
    }
}
