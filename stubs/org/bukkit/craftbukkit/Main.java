// Stand-in of the Spigot 1.12.2 console (stubs/): starts the stand-in server with the plug-in in the
// working directory, then plays the players' and the console's part line by line (shared/STANDIN.md).
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld.CraftBlock;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Main {

    /**
     * The first argument names a file of console lines to play, and standard input is read
     * otherwise, unlike CraftBukkit's Main, which parses server options and starts the dedicated
     * server.
     */
    public static void main(String[] args) throws Exception {
        InputStream in = args.length > 0 ? new FileInputStream(args[0]) : System.in;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        CraftServer server = new CraftServer(new File("."), System.out);
        server.loadPlugin();
        for (String line; (line = reader.readLine()) != null; ) {
            if (!execute(server, line)) {
                break;
            }
        }
        server.stop();
    }

    /** Echoes and carries out one console line; false once it says stop. */
    public static boolean execute(CraftServer server, String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return true;
        }
        server.print("> " + line);
        String[] w = line.split(" +");
        try {
            return run(server, line, w);
        } catch (Exception ex) {
            server.print("Cannot do '" + line + "': " + ex);
            return true;
        }
    }

    private static CraftPlayer player(CraftServer server, String name) {
        CraftPlayer player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static CraftBlock block(CraftServer server, String[] w, int from) {
        return server.getWorld().getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static boolean run(CraftServer server, String line, String[] w) {
        String verb = w[0];
        if (verb.equals("stop")) {
            server.stop();
            return false;
        } else if (verb.equals("tick")) {
            server.getScheduler().tick(Integer.parseInt(w[1]));
        } else if (verb.equals("console")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring("console".length()).trim());
        } else if (verb.equals("block")) {
            server.print(block(server, w, 1).toString());
        } else if (verb.equals("join")) {
            server.join(w[1]);
        } else if (w.length > 1 && w[1].startsWith("/")) {
            server.playerCommand(player(server, verb), line.substring(verb.length()).trim());
        } else {
            return playerAction(server, line, w, player(server, w[1]));
        }
        return true;
    }

    private static boolean playerAction(CraftServer server, String line, String[] w, CraftPlayer p) {
        String verb = w[0];
        if (verb.equals("quit") || verb.equals("kick")) {
            // A kick fires only PlayerKickEvent here, while a real server follows a kick with
            // PlayerQuitEvent when the player is disconnected, so quit listeners do not run for a
            // kicked player.
            server.callEvent(verb.equals("quit") ? new PlayerQuitEvent(p) : new PlayerKickEvent(p, "Kicked"));
            server.remove(p);
        } else if (verb.equals("op")) {
            p.setOp(true);
        } else if (verb.equals("tp")) {
            p.teleport(new Location(server.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                    w.length > 5 ? Float.parseFloat(w[5]) : 0, w.length > 6 ? Float.parseFloat(w[6]) : 0));
        } else if (verb.equals("sneak")) {
            p.setSneaking(w[2].equals("on"));
        } else if (verb.equals("sign")) {
            CraftBlock block = block(server, w, 2);
            block.setType(Material.SIGN_POST);
            String[] lines = Arrays.copyOf(line.split(" +", 6)[5].split("\\|", -1), 4);
            for (int i = 0; i < 4; i++) {
                lines[i] = lines[i] == null ? "" : lines[i];
            }
            SignChangeEvent event = new SignChangeEvent(block, p, lines);
            server.callEvent(event);
            if (!event.isCancelled()) {
                block.setLines(event.getLines());
            }
        } else if (verb.equals("click")) {
            server.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), block(server, w, 2)));
        } else if (verb.equals("break")) {
            CraftBlock block = block(server, w, 2);
            BlockBreakEvent event = new BlockBreakEvent(block, p);
            server.callEvent(event);
            if (!event.isCancelled()) {
                block.setType(Material.AIR);
            }
        } else if (verb.equals("place")) {
            CraftBlock block = block(server, w, 2);
            BlockPlaceEvent event = new BlockPlaceEvent(block, p);
            server.callEvent(event);
            if (!event.isCancelled()) {
                block.setType(Material.STONE);
            }
        } else if (verb.equals("hold")) {
            p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
        } else if (verb.equals("use")) {
            server.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null));
        } else if (verb.equals("invclick")) {
            Inventory open = p.getOpenInventory() != null ? p.getOpenInventory() : p.getInventory();
            int slot = Integer.parseInt(w[2]);
            InventoryClickEvent event = new InventoryClickEvent(p, open, slot);
            server.callEvent(event);
            if (!event.isCancelled() && open.getItem(slot) != null) {
                p.setItemOnCursor(open.getItem(slot));
                open.setItem(slot, null);
            }
        } else if (verb.equals("drop")) {
            PlayerDropItemEvent event = new PlayerDropItemEvent(p);
            server.callEvent(event);
            if (!event.isCancelled()) {
                p.getInventory().setItem(p.getInventory().getHeldItemSlot(), null);
            }
        } else if (verb.equals("shoot")) {
            shoot(server, p, w.length > 2 ? player(server, w[2]) : null);
        } else if (verb.equals("hit")) {
            CraftPlayer target = player(server, w[2]);
            target.damage(new EntityDamageByEntityEvent(p, target, DamageCause.ENTITY_ATTACK, 1), p);
        } else if (verb.equals("fall")) {
            p.damage(new EntityDamageEvent(p, DamageCause.FALL, Double.parseDouble(w[2])), null);
        } else if (verb.equals("hunger")) {
            FoodLevelChangeEvent event = new FoodLevelChangeEvent(p, p.getFoodLevel() - 1);
            server.callEvent(event);
            if (!event.isCancelled()) {
                p.setFoodLevel(event.getFoodLevel());
            }
        } else if (verb.equals("show")) {
            for (String shown : p.describe(server.getOnlinePlayers())) {
                server.print(shown);
            }
        } else {
            server.print("Unknown line: " + line);
        }
        return true;
    }

    /** A bow shot takes one arrow from the inventory; it lands, and hits the target if one is named. */
    private static void shoot(CraftServer server, CraftPlayer shooter, CraftPlayer target) {
        ItemStack[] contents = shooter.getInventory().getContents();
        int slot = -1;
        for (int i = 0; i < contents.length && slot < 0; i++) {
            if (contents[i] != null && contents[i].getType() == Material.ARROW) {
                slot = i;
            }
        }
        if (slot < 0) {
            server.print(shooter.getName() + " has no arrow to shoot");
            return;
        }
        contents[slot].setAmount(contents[slot].getAmount() - 1);
        shooter.getInventory().setItem(slot, contents[slot].getAmount() > 0 ? contents[slot] : null);
        CraftArrow arrow = new CraftArrow(shooter, target != null ? target.getLocation() : shooter.getLocation());
        server.callEvent(new ProjectileHitEvent(arrow, target));
        if (target != null) {
            // Every arrow hit deals a fixed 6 damage here, whereas on a real server arrow damage
            // depends on the arrow's speed.
            target.damage(new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, 6), shooter);
        }
    }
}
