// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private StandInMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    @Deprecated
    public ItemStack(int type) {
        this(type, 1);
    }

    @Deprecated
    public ItemStack(int type, int amount) {
        this(Material.getMaterial(type), amount);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    /**
     * In this stub only BOW, STONE_SWORD and WRITTEN_BOOK give 1 and every other type gives 64,
     * while Bukkit takes each material's own limit, so an ender pearl gives 16 there.
     */
    public int getMaxStackSize() {
        return type == Material.BOW || type == Material.STONE_SWORD || type == Material.WRITTEN_BOOK ? 1 : 64;
    }

    /** A copy: changes reach the stack only through setItemMeta. */
    public ItemMeta getItemMeta() {
        // Even an AIR stack gets a meta in this stub, while Bukkit returns null for AIR.
        return meta == null ? new StandInMeta() : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((StandInMeta) itemMeta).clone();
        return true;
    }

    /** Same type, damage and meta, whatever the amount. */
    public boolean isSimilar(ItemStack stack) {
        // This stub compares meta through toString, which leaves out a skull's owner and the page
        // text, so metas that Bukkit tells apart can match here.
        return stack != null && stack.type == type && stack.durability == durability
                && String.valueOf(stack.meta).equals(String.valueOf(meta));
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, durability);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public String toString() {
        return type + " x " + amount + (durability != 0 ? " (" + durability + ")" : "") + (hasItemMeta() ? " " + meta.toString().trim() : "");
    }
}

/** The item meta of every material: a name, lore, a skull's owner and a book's text. */
class StandInMeta implements SkullMeta, BookMeta {
    private String displayName;
    private List<String> lore;
    private String owner;
    private String title;
    private String author;
    private List<String> pages = new ArrayList<String>();

    boolean isEmpty() {
        return displayName == null && lore == null && owner == null && title == null && author == null && pages.isEmpty();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<String>(lore);
    }

    public boolean setOwner(String owner) {
        this.owner = owner;
        return true;
    }

    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPages(List<String> pages) {
        this.pages = new ArrayList<String>(pages);
    }

    @Override
    public StandInMeta clone() {
        StandInMeta copy = new StandInMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.owner = owner;
        copy.title = title;
        copy.author = author;
        copy.pages = new ArrayList<String>(pages);
        return copy;
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : "named '" + displayName + "'") + (lore == null ? "" : " lore " + lore)
                + (title == null ? "" : " book '" + title + "' by '" + author + "', " + pages.size() + " page(s)");
    }
}
