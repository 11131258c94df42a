// Stand-in of the Spigot 1.12.2 player (stubs/): its state, chat, titles, damage, death and respawn.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.PlayerConnection;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftInventory.CraftPlayerInventory;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftScoreboardManager.CraftScoreboard;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends CraftEntity implements Player {
    private final CraftServer server;
    private final String name;
    private final UUID uuid;
    private final EntityPlayer handle;
    private final CraftPlayerInventory inventory = new CraftPlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
    private final Set<UUID> hidden = new HashSet<UUID>();
    private boolean op;
    private boolean sneaking;
    private boolean dead;
    private double health = 20;
    private int food = 20;
    private int level;
    private float exp;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private float flySpeed = 0.1f;
    private float walkSpeed = 0.2f;
    private Inventory open;
    private ItemStack cursor;
    private Scoreboard scoreboard;
    private Player killer;
    private String actionBar = "";

    public CraftPlayer(CraftServer server, String name, Location location, Scoreboard scoreboard) {
        super(location);
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.scoreboard = scoreboard;
        this.handle = new EntityPlayer(new PlayerConnection(this));
    }

    public EntityPlayer getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An op has every permission; others none. */
    public boolean hasPermission(String permission) {
        return op;
    }

    /**
     * Goes to server.print with the name as prefix instead of to a client; sendTitle below does
     * likewise and ignores the three timings.
     */
    public void sendMessage(String message) {
        server.print(name + "> " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print(name + " title> " + title + " | " + subtitle);
    }

    public void setActionBar(String text) {
        this.actionBar = text;
    }

    // ---- Sneaking ----

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    // ---- Health, food, experience, mode, flight and effects ----

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public void setFoodLevel(int food) {
        this.food = food;
    }

    public int getFoodLevel() {
        return food;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        this.gameMode = mode;
    }

    public void setAllowFlight(boolean flight) {
        this.allowFlight = flight;
        if (!flight) {
            flying = false;
        }
    }

    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        this.flying = value;
    }

    /**
     * No range check here; Spigot throws IllegalArgumentException for a speed below -1 or above 1,
     * as it does in setWalkSpeed.
     */
    public void setFlySpeed(float value) {
        this.flySpeed = value;
    }

    public void setWalkSpeed(float value) {
        this.walkSpeed = value;
    }

    /**
     * Always replaces an effect of the same type and returns true; Spigot 1.12 keeps the old
     * effect and returns false unless forced.
     */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<PotionEffect>(effects.values());
    }

    public void hidePlayer(Player player) {
        hidden.add(player.getUniqueId());
    }

    public void showPlayer(Player player) {
        hidden.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    // ---- Inventory and scoreboard ----

    public CraftPlayerInventory getInventory() {
        return inventory;
    }

    /** An empty hand is an AIR stack. */
    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(inventory.getHeldItemSlot());
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    /**
     * Returns null in this stub, where Spigot returns the InventoryView it opened.
     */
    public InventoryView openInventory(Inventory inventory) {
        this.open = inventory;
        return null;
    }

    public Inventory getOpenInventory() {
        return open;
    }

    /** A click that is not cancelled picks the slot's item up onto the cursor. */
    public void setItemOnCursor(ItemStack item) {
        this.cursor = item;
    }

    public void closeInventory() {
        this.open = null;
    }

    /**
     * Empty here; Spigot resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }

    // ---- Damage, death and respawn ----

    public Player getKiller() {
        return killer;
    }

    /**
     * Fires the event; unless it is cancelled its damage comes off health, and at 0 the player dies
     * with the shooter or attacker as killer.
     */
    public void damage(EntityDamageEvent event, Player attacker) {
        if (dead) {
            return;
        }
        server.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        health = Math.max(0, health - event.getDamage());
        if (health <= 0) {
            die(event instanceof EntityDamageByEntityEvent ? attacker : null);
        }
    }

    private void die(Player killer) {
        dead = true;
        this.killer = killer;
        List<ItemStack> drops = new ArrayList<ItemStack>();
        for (ItemStack item : inventory.getContents()) {
            if (item != null) {
                drops.add(item);
            }
        }
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, 0, name + " died");
        server.callEvent(event);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) {
            server.print(event.getDeathMessage());
        }
        // The drops are only handed to the event and the inventory cleared; Spigot also spawns the
        // drops as items in the world.
        inventory.clear();
    }

    public boolean isDead() {
        return dead;
    }

    public Player.Spigot spigot() {
        return new Player.Spigot() {
            /** Respawns a dead player where PlayerRespawnEvent says; nothing for a living one. */
            @Override
            public void respawn() {
                if (!dead) {
                    return;
                }
                PlayerRespawnEvent event = new PlayerRespawnEvent(CraftPlayer.this, server.getWorld().getSpawnLocation());
                server.callEvent(event);
                dead = false;
                health = 20;
                food = 20;
                location = event.getRespawnLocation().clone();
            }
        };
    }

    // ---- What "show NAME" prints ----

    public List<String> describe(Collection<? extends Player> others) {
        List<String> lines = new ArrayList<String>();
        Location l = location;
        lines.add(name + " at " + l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ()
                + " yaw " + l.getYaw() + " pitch " + l.getPitch() + (dead ? ", dead" : ""));
        lines.add(name + " health " + health + ", food " + food + ", level " + level + ", mode " + gameMode
                + ", flight " + (allowFlight ? "allowed" : "off") + (flying ? ", flying" : "") + ", effects " + effects.values());
        List<String> notSeenBy = new ArrayList<String>();
        for (Player other : others) {
            if (!((CraftPlayer) other).canSee(this)) {
                notSeenBy.add(other.getName());
            }
        }
        lines.add(name + " cannot be seen by " + notSeenBy);
        for (int i = 0; i < 36; i++) {
            if (inventory.getItem(i) != null) {
                lines.add(name + " slot " + i + ": " + inventory.getItem(i));
            }
        }
        for (int i = 0; i < 4; i++) {
            if (inventory.getArmor()[i] != null) {
                lines.add(name + " armour " + i + ": " + inventory.getArmor()[i]);
            }
        }
        lines.add(name + " holds slot " + inventory.getHeldItemSlot() + (cursor == null ? "" : ", cursor " + cursor));
        if (open != null) {
            lines.add(name + " has open '" + open.getName() + "'");
            for (int i = 0; i < open.getSize(); i++) {
                if (open.getItem(i) != null) {
                    lines.add(name + " open slot " + i + ": " + open.getItem(i));
                }
            }
        }
        for (String line : ((CraftScoreboard) scoreboard).sidebar()) {
            lines.add(name + " board: " + line);
        }
        lines.add(name + " action bar: " + actionBar);
        return lines;
    }
}
