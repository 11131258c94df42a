// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    String getName();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    void clear();
}
