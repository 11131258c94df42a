// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory extends Inventory {
    ItemStack[] getContents();

    void setContents(ItemStack[] items) throws IllegalArgumentException;

    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    void setHelmet(ItemStack helmet);

    void setChestplate(ItemStack chestplate);

    void setLeggings(ItemStack leggings);

    void setBoots(ItemStack boots);

    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;

    int getHeldItemSlot();
}
