// Stand-in of the Spigot 1.12.2 inventories (stubs/): a chest-like inventory and a player's.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.HashMap;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventory implements Inventory {
    protected final ItemStack[] items;
    private final String name;

    public CraftInventory(int size, String name) {
        this.items = new ItemStack[size];
        this.name = name;
    }

    public int getSize() {
        return items.length;
    }

    public String getName() {
        return name;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }

    /** 36 slots, 4 armour slots and a held hotbar slot. An empty slot is null. */
    public static class CraftPlayerInventory extends CraftInventory implements PlayerInventory {
        private final ItemStack[] armor = new ItemStack[4];
        private int held = 0;

        public CraftPlayerInventory() {
            super(36, "container.inventory");
        }

        private static ItemStack[] copy(ItemStack[] stacks) {
            ItemStack[] result = new ItemStack[stacks.length];
            for (int i = 0; i < stacks.length; i++) {
                result[i] = stacks[i] == null ? null : stacks[i].clone();
            }
            return result;
        }

        /**
         * Gives only the 36 storage slots, while CraftBukkit on 1.12 also returns the armour and
         * off-hand slots here, 41 in all.
         */
        public ItemStack[] getContents() {
            return copy(items);
        }

        public void setContents(ItemStack[] contents) {
            if (contents.length > items.length) {
                throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
            }
            clear();
            System.arraycopy(copy(contents), 0, items, 0, contents.length);
        }

        public ItemStack[] getArmorContents() {
            return copy(armor);
        }

        /** Null empties the armour, as on CraftBukkit. */
        public void setArmorContents(ItemStack[] contents) {
            for (int i = 0; i < armor.length; i++) {
                armor[i] = contents == null || i >= contents.length || contents[i] == null ? null : contents[i].clone();
            }
        }

        /**
         * Stores the very stack given, with no copy, unlike setItem here and unlike CraftBukkit,
         * which copies it into the server's slot.
         */
        public void setHelmet(ItemStack helmet) {
            armor[3] = helmet;
        }

        public void setChestplate(ItemStack chestplate) {
            armor[2] = chestplate;
        }

        public void setLeggings(ItemStack leggings) {
            armor[1] = leggings;
        }

        public void setBoots(ItemStack boots) {
            armor[0] = boots;
        }

        /** Fills similar stacks first, then empty slots; what finds no room is returned. */
        public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
            HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
            for (int n = 0; n < stacks.length; n++) {
                int amount = stacks[n].getAmount();
                for (int i = 0; i < items.length && amount > 0; i++) {
                    if (stacks[n].isSimilar(items[i])) {
                        int moved = Math.min(amount, items[i].getMaxStackSize() - items[i].getAmount());
                        items[i].setAmount(items[i].getAmount() + Math.max(moved, 0));
                        amount -= Math.max(moved, 0);
                    }
                }
                for (int i = 0; i < items.length && amount > 0; i++) {
                    if (items[i] == null) {
                        items[i] = stacks[n].clone();
                        items[i].setAmount(Math.min(amount, stacks[n].getMaxStackSize()));
                        amount -= items[i].getAmount();
                    }
                }
                if (amount > 0) {
                    ItemStack rest = stacks[n].clone();
                    rest.setAmount(amount);
                    leftover.put(n, rest);
                }
            }
            return leftover;
        }

        /** Empties the armour too, as on CraftBukkit. */
        public void clear() {
            java.util.Arrays.fill(items, null);
            java.util.Arrays.fill(armor, null);
        }

        public int getHeldItemSlot() {
            return held;
        }

        /**
         * Takes any number, whereas CraftBukkit rejects a slot outside 0 to 8 with
         * IllegalArgumentException.
         */
        public void setHeldItemSlot(int slot) {
            held = slot;
        }

        public ItemStack[] getArmor() {
            return armor;
        }
    }
}
