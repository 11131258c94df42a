/*
 * Bukkit listener that applies arena rules to players registered in an arena. Depending on the
 * arena's GameState it cancels drops, block changes, hunger, inventory clicks, some damage and
 * commands, and it routes hotbar item clicks and menu clicks to the arena. Arrow hits and kills
 * feed the plugin's statistics. deathPlayer counts lives and kills, sends kill titles and
 * messages, and ends the game when a score reaches the arena's kill target. onDeath runs
 * deathPlayer before the scheduled respawn, so onRespawn sees the reduced life count and either
 * sends the player back to a random spawn with a fresh kit or makes them a spectator.
 */
package rensabex.oitc.Event;

import rensabex.oitc.Game.Arena;
import rensabex.oitc.Game.Arenas;
import rensabex.oitc.Game.GameState;
import rensabex.oitc.Main;
import rensabex.oitc.Utils.Title;
import rensabex.oitc.Utils.Title_11;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class GameEvents implements Listener {

    /**
     * Plugin instance used for scheduling, for config and message files, and for the stat
     * counters.
     */
    Main plugin;
    public GameEvents(Main plugin) {
        this.plugin=plugin;
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        final Player player = e.getPlayer();
        if(Arenas.isInArena(player)) {
            e.setCancelled(true);
            // Resyncs the client's view of the inventory one tick later, after the cancelled drop
            // has been undone on the server.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                @Override
                public void run() {

                    player.updateInventory();

                }
            }, 1);
        }
    }




    /**
     * Handles only a player struck by an arrow shot by another player, with both in an arena and
     * that arena INGAME; outside INGAME it returns without changing the event.
     */
    @EventHandler
    public void onHit(EntityDamageByEntityEvent e){
        if(e.getEntity()instanceof Player&&e.getDamager()instanceof Arrow){
            Arrow arrow=(Arrow)e.getDamager();
            if(arrow.getShooter()instanceof Player){
                Player attacker=(Player)arrow.getShooter();
                Player player=(Player)e.getEntity();
                if(Arenas.isInArena(player)&&Arenas.isInArena(attacker)){
                    Arena arena=Arenas.getArena(player);
                    if(arena.getState()!=GameState.INGAME){
                        return;
                    }
                    // A hit on someone else gets a fixed damage of 60, counts one hit for the
                    // shooter and removes the arrow; a player hit by their own arrow (same name,
                    // ignoring case) has the damage cancelled instead.
                    if(!player.getName().equalsIgnoreCase(attacker.getName())){
                        e.setDamage(60);
                        plugin.addHit(attacker,1);
                        arrow.remove();
                        return;
                    }
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Hunger never changes for an arena player while the arena is in any of the five listed
     * states.
     */
    @EventHandler
    public void onfoodlevel(FoodLevelChangeEvent e){
        Player player=(Player)e.getEntity();
        Arena arena=Arenas.getArena(player);
        if(!Arenas.isInArena(player)) return;
        if(arena.getState()==GameState.INGAME) e.setCancelled(true);
        if(arena.getState()==GameState.LOBBY) e.setCancelled(true);
        if(arena.getState()==GameState.STARTING) e.setCancelled(true);
        if(arena.getState()==GameState.STOPPING) e.setCancelled(true);
        if(arena.getState()==GameState.PREGAME) e.setCancelled(true);
    }
    /**
     * Every arrow shot by a player in an INGAME arena is removed when it lands and counted once as
     * fired, whether it struck a block or an entity.
     */
    @EventHandler
    public void onProjHit(ProjectileHitEvent e){
        if(e.getEntity()instanceof Arrow){
            Arrow arrow=(Arrow)e.getEntity();
            if(arrow.getShooter()instanceof Player){
                Player shooter=(Player)arrow.getShooter();
                if(Arenas.isInArena(shooter)){
                    Arena arena=Arenas.getArena(shooter);
                    if(arena.getState()==GameState.INGAME){
                        arrow.remove();
                        plugin.addFired(shooter,1);
                    }
                }
            }
        }
    }
    /**
     * Arena players cannot break blocks in any of the five listed states; onPlace below applies
     * the same rule to placing.
     */
    @EventHandler
    public void onBreak(BlockBreakEvent e){
        Player player=e.getPlayer();
        Arena arena=Arenas.getArena(player);
        if(!Arenas.isInArena(player)) return;
        if(arena.getState()==GameState.INGAME) e.setCancelled(true);
        if(arena.getState()==GameState.STARTING) e.setCancelled(true);
        if(arena.getState()==GameState.LOBBY) e.setCancelled(true);
        if(arena.getState()==GameState.STOPPING) e.setCancelled(true);
        if(arena.getState()==GameState.PREGAME) e.setCancelled(true);
    }
    @EventHandler
    public void onPlace(BlockPlaceEvent e ){
        Player player=e.getPlayer();
        Arena arena=Arenas.getArena(player);
        if(!Arenas.isInArena(player)) return;
        if(arena.getState()==GameState.INGAME) e.setCancelled(true);
        if(arena.getState()==GameState.STARTING) e.setCancelled(true);
        if(arena.getState()==GameState.LOBBY) e.setCancelled(true);
        if(arena.getState()==GameState.STOPPING) e.setCancelled(true);
        if(arena.getState()==GameState.PREGAME) e.setCancelled(true);
    }
    /**
     * HIGHEST priority means the respawn location set here comes after lower-priority listeners
     * have set theirs.
     */
    @EventHandler(priority= EventPriority.HIGHEST)
    public void onRespawn(PlayerRespawnEvent e){
        Player player=e.getPlayer();
        if(!Arenas.isInArena(player)) return;
        Arena arena=Arenas.getArena(player);
        // The winning kill sets STOPPING before its victim respawns.
        if(arena.getState()==GameState.INGAME||arena.getState()==GameState.STOPPING) {
            // A player whose life entry is at zero or below is out: they become a spectator,
            // respawn at the spectator point when one is set, and the elimination message goes to
            // the arena with %name% filled in. A player with no entry in lives never takes this
            // branch.
            if(arena.lives.containsKey(player)&&arena.lives.get(player)<=0) {
                arena.addSpectator(player);
                if(arena.getSpec() != null) e.setRespawnLocation(arena.getSpec());
                arena.sendAll(plugin.msg.getConfig().getString("player-elimanted-message").replaceAll("&","§").replaceAll("%name%",player.getName()));
                // A further respawn call is scheduled one tick later, and the return skips the kit
                // reset below.
                BukkitRunnable bukkitRunnable = new BukkitRunnable() {
                    @Override
                    public void run() {
                        player.spigot().respawn();
                    }
                };
                bukkitRunnable.runTaskLater(plugin, 1L);
                return;
            }
            // Players who still have lives go to a random arena spawn, with their inventory
            // cleared and the game kit given again by plugin.setInventory.
            e.setRespawnLocation(arena.getRandomSpawn());
            player.getInventory().clear();
            plugin.setInventory(player);
            player.updateInventory();
        }
    }





    /**
     * Handles clicks in the arena's spectate menu, matched by inventory title; requiring getSlot()
     * to equal getRawSlot() limits handling to the menu's own slots rather than the player's
     * inventory below it.
     */
    @EventHandler
    public void onSpectateMenuClick(InventoryClickEvent e){
        Player player=(Player)e.getWhoClicked();
        ItemStack item=e.getCurrentItem();
        Inventory inv=e.getInventory();
        Arena arena=Arenas.getArena(player);
        if(!Arenas.isInArena(player)) return;
        if(inv.getName().equals(arena.spectateGUI.getName()) && e.getSlot() == e.getRawSlot()) {
            if(e.getCurrentItem() == null) {
                return;
            }

            if(!item.hasItemMeta()) {
                return;
            }
            e.setCancelled(true);
            // The item's display name, stripped of colors, is looked up as an exact player name,
            // and the clicker is teleported to that player only if they are online.
            String playername = ChatColor.stripColor(item.getItemMeta().getDisplayName());
            Player p = Bukkit.getPlayerExact(playername);

            if(p != null) {
                player.teleport(p.getLocation());
            }

        }

    }

    /**
     * Only the material of these stacks is compared below, so the data values given here play no
     * part in matching a clicked item.
     */
    ItemStack redClay = new ItemStack(Material.STAINED_CLAY, 1, (short) 14);
    ItemStack greenClay = new ItemStack(Material.STAINED_CLAY, 1, (short) 5);




    /**
     * In the arena's achievementsGUI, the red clay item titled Locked Achievements opens the
     * RedAchievementGUI view; the display name must match exactly, color codes included.
     */
    @EventHandler
    public void onGreenAchievementsClick(InventoryClickEvent e){
        Player player=(Player)e.getWhoClicked();
        ItemStack item=e.getCurrentItem();
        Inventory inv=e.getInventory();
        Arena arena=Arenas.getArena(player);
        if(!Arenas.isInArena(player)) return;
        if(inv.getName().equals(arena.achievementsGUI.getName()) && e.getSlot() == e.getRawSlot()) {
            if(e.getCurrentItem() == null) {
                return;
            }

            if(!item.hasItemMeta()) {
                return;
            }
            e.setCancelled(true);

            if(item.getType() == redClay.getType() && item.getItemMeta().getDisplayName().equals("§c§lLocked Achievements")){

                arena.RedAchievementGUI(player);
                player.sendMessage("Red");
            }
        }

    }

    /**
     * Mirror of the handler above: in RedachievementsGUI, the green clay item titled Unlocked
     * Achievements switches back to GreenAchievementsGUI, so the two menus toggle between each
     * other.
     */
    @EventHandler
    public void onRedAchievementsClick(InventoryClickEvent e){
        Player player = (Player)e.getWhoClicked();
        ItemStack item = e.getCurrentItem();
        Inventory inv=e.getInventory();
        Arena arena=Arenas.getArena(player);
        if(!Arenas.isInArena(player)) return;
        if(inv.getName().equals(arena.RedachievementsGUI.getName()) && e.getSlot() == e.getRawSlot()) {
            if (e.getCurrentItem() == null) return;
            if (!item.hasItemMeta()) return;
            e.setCancelled(true);

            if (item.getType() == greenClay.getType() && item.getItemMeta().getDisplayName().equals("§a§lUnlocked Achievements")){
                arena.GreenAchievementsGUI(player);
                player.sendMessage("Green");
            }
        }
    }





    /**
     * With disable-fall-damage true in the config, fall damage is cancelled for arena players only
     * in INGAME, LOBBY and STARTING; in STOPPING and PREGAME they still take it.
     */
    @EventHandler
    public void onFallDamage(EntityDamageEvent event){
        if(event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if(!Arenas.isInArena(player)) return;
            if(plugin.getConfig().getBoolean("disable-fall-damage")) {
                Arena arena = Arenas.getArena(player);
                if (arena.getState() == GameState.INGAME||arena.getState()==GameState.LOBBY||arena.getState()==GameState.STARTING) {
                    if(event.getCause() == EntityDamageEvent.DamageCause.FALL) {
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    /**
     * Cancels every inventory click by an arena player in the five listed states and always
     * resyncs the client afterwards. The menu handlers above still run, because they do not ignore
     * cancelled events, so menus respond while items stay in place.
     */
    @EventHandler
    public void move(InventoryClickEvent e){
        Player player=(Player)e.getWhoClicked();
        Arena arena=Arenas.getArena(player);
        if(!Arenas.isInArena(player)) return;
        if(arena.getState()==GameState.INGAME) e.setCancelled(true);
        if(arena.getState()==GameState.LOBBY) e.setCancelled(true);
        if(arena.getState()==GameState.STARTING) e.setCancelled(true);
        if(arena.getState()==GameState.STOPPING) e.setCancelled(true);
        if(arena.getState()==GameState.PREGAME) e.setCancelled(true);
        player.updateInventory();
    }
    /**
     * Spectators in an INGAME arena take no damage. Players listed by UUID in arena.players take
     * none in the other four listed states, so among those states they are hurt only during
     * INGAME.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent e){
        if(e.getEntity() instanceof Player){
            Player player=(Player)e.getEntity();
            Arena arena=Arenas.getArena(player);
            if(!Arenas.isInArena(player)) return;
            if(arena.getState()==GameState.INGAME){
                if(plugin.isSpectator(player)) e.setCancelled(true);
            }
            if(arena.players.contains(player.getUniqueId())) {
            if(arena.getState()==GameState.STARTING) e.setCancelled(true);
            if(arena.getState()==GameState.LOBBY) e.setCancelled(true);
            if(arena.getState()==GameState.STOPPING) e.setCancelled(true);
            if(arena.getState()==GameState.PREGAME) e.setCancelled(true);
            }
        }
    }

    /**
     * With enable-command-blocker on, arena players without oitc.admin or op may run only /oitc,
     * /oitc lobby and /oitc leave during INGAME, LOBBY and STARTING; the whole message is compared
     * ignoring case, so any other argument or trailing text is blocked.
     */
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        Player player = e.getPlayer();
        if(plugin.getConfig().getBoolean("enable-command-blocker")) {
            if (player.hasPermission("oitc.admin") || player.isOp())
                return;
            if (Arenas.isInArena(player)) {
                Arena arena = Arenas.getArena(player);
                if (arena.getState() == GameState.INGAME | arena.getState() == GameState.LOBBY | arena.getState() == GameState.STARTING)
                    if (!e.getMessage().equalsIgnoreCase("/oitc") && !e.getMessage().equalsIgnoreCase("/oitc lobby") && !e.getMessage().equalsIgnoreCase("/oitc leave"))
                        e.setCancelled(true);
            }
        }
    }

    /**
     * Hotbar items are told apart only by material, read from the config as numeric IDs, and only
     * items that carry item meta count; any of the four click actions triggers the item's action.
     */
    @EventHandler
    public void onHub(PlayerInteractEvent e) {

        Player player=e.getPlayer();
        if(!Arenas.isInArena(player))return;
        Arena arena=Arenas.getArena(player);

        if(!player.getItemInHand().hasItemMeta()) return;
        if(player.getItemInHand().getType()== Material.getMaterial(plugin.getConfig().getInt("Leave.Item.ID"))) {
            if(e.getAction() == Action.LEFT_CLICK_BLOCK) {
                arena.removePlayer(player);
            }
            if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                arena.removePlayer(player);
            }
            if(e.getAction() == Action.LEFT_CLICK_AIR) {
                arena.removePlayer(player);
            }
            if(e.getAction() == Action.RIGHT_CLICK_AIR) {
                arena.removePlayer(player);
            }
        }

        // The three item checks are independent, so if two config IDs name the same material, one
        // click runs both actions.
        if(player.getItemInHand().getType()== Material.getMaterial(plugin.getConfig().getInt("Item.Spectate.ID"))) {
            if(e.getAction() == Action.LEFT_CLICK_BLOCK) {
                arena.spectateMenu(player);
            }
            if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                arena.spectateMenu(player);
            }
            if(e.getAction() == Action.LEFT_CLICK_AIR) {
                arena.spectateMenu(player);
            }
            if(e.getAction() == Action.RIGHT_CLICK_AIR) {
                arena.spectateMenu(player);
            }
        }
        if(player.getItemInHand().getType() == Material.getMaterial(plugin.getConfig().getInt("Achievements.Item.ID"))) {
            if(e.getAction() == Action.LEFT_CLICK_BLOCK) {
                arena.GreenAchievementsGUI(player);
            }
            if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
                arena.GreenAchievementsGUI(player);
            }
            if(e.getAction() == Action.LEFT_CLICK_AIR) {
                arena.GreenAchievementsGUI(player);
            }
            if(e.getAction() == Action.RIGHT_CLICK_AIR) {
                arena.GreenAchievementsGUI(player);
            }
        }
    }


    /**
     * A kicked player is handled like a quitting one: inventory cleared, removed from the arena,
     * and the arena's signs refreshed.
     */
    @EventHandler
    public void onKick(PlayerKickEvent e){
        if(Arenas.isInArena(e.getPlayer())) {
            Arena arena = Arenas.getArena(e.getPlayer());
            e.getPlayer().getInventory().clear();
            e.getPlayer().updateInventory();
            arena.removePlayer(e.getPlayer());
            arena.updateSigns();
        }
    }
    @EventHandler
    public void onQuit(PlayerQuitEvent e){
        if(Arenas.isInArena(e.getPlayer())) {
            Arena arena = Arenas.getArena(e.getPlayer());
            e.getPlayer().getInventory().clear();
            e.getPlayer().updateInventory();
            arena.removePlayer(e.getPlayer());
            arena.updateSigns();
        }
    }

    /**
     * Called from onDeath after the death event has been processed; killer may be null.
     */
    public void deathPlayer(Player killer, Player dead) {
        // the server implementation's package name ends with the NMS version
        String packageName = plugin.getServer().getClass().getPackage().getName();
        // For example, org.bukkit.craftbukkit.v1_8_R3 yields v1_8_R3, which selects the title
        // class below.
        String version = packageName.substring(packageName.lastIndexOf('.') + 1);

        Arena arena = Arenas.getArena(dead);

        // Lives drop by one only for players already in the lives map, so a player without an
        // entry is never eliminated by onRespawn.
        if(arena.lives.containsKey(dead)) {
            arena.lives.put(dead, arena.lives.get(dead) - 1);
        }
        // A death with no killer, from a fall, lava or the void, costs only the life.
        if(killer == null) return;

        // Slot 8 is overwritten with a single arrow, so each kill leaves exactly one arrow there
        // rather than adding to a stack.
        killer.getInventory().setItem(8, new ItemStack(Material.ARROW));
        plugin.addKills(killer,1);

        // A killer with no entry is first given 0 and then incremented, so their first kill stores
        // 1.
        if(plugin.IngameKills.containsKey(killer.getUniqueId())) {
            plugin.IngameKills.put(killer.getUniqueId(), plugin.IngameKills.get(killer.getUniqueId()) + 1);
        }
        else {
            plugin.IngameKills.put(killer.getUniqueId(), 0);
            plugin.IngameKills.put(killer.getUniqueId(), plugin.IngameKills.get(killer.getUniqueId()) + 1);
        }


        // Versions v1_8_R2 to v1_10_R1 use Title, v1_11_R1 and v1_12_R1 use Title_11, and any
        // other version gets no kill title; the chat messages below are sent either way.
        if(version.equalsIgnoreCase("v1_8_R2")) {
            Title title = new Title(plugin.msg.getConfig().getString("title-on-kill").replaceAll("&","§"),"",0,2,0);
            title.send(killer);
        }
        if(version.equalsIgnoreCase("v1_8_R3")) {
            Title title = new Title(plugin.msg.getConfig().getString("title-on-kill").replaceAll("&","§"),"",0,2,0);
            title.send(killer);
        }
        if(version.equalsIgnoreCase("v1_9_R1")) {
            Title title = new Title(plugin.msg.getConfig().getString("title-on-kill").replaceAll("&","§"),"",0,2,0);
            title.send(killer);
        }
        if(version.equalsIgnoreCase("v1_9_R2")) {
            Title title = new Title(plugin.msg.getConfig().getString("title-on-kill").replaceAll("&","§"),"",0,2,0);
            title.send(killer);
        }
        if(version.equalsIgnoreCase("v1_10_R1")) {
            Title title = new Title(plugin.msg.getConfig().getString("title-on-kill").replaceAll("&","§"),"",0,2,0);
            title.send(killer);
        }
        if(version.equalsIgnoreCase("v1_11_R1")) {
            Title_11 title = new Title_11(plugin.msg.getConfig().getString("title-on-kill").replaceAll("&","§"),"",0,2,0);
            title.send(killer);
        }
        if(version.equalsIgnoreCase("v1_12_R1")) {
            Title_11 title = new Title_11(plugin.msg.getConfig().getString("title-on-kill").replaceAll("&","§"),"",0,2,0);
            title.send(killer);
        }
        killer.sendMessage(plugin.msg.getConfig().getString("killed-player-message").replaceAll("&", "§").replaceAll("%player%", dead.getName()));
        dead.sendMessage(plugin.msg.getConfig().getString("died-message").replaceAll("&", "§").replaceAll("%killer%", killer.getName()));
        arena.sendAll(plugin.msg.getConfig().getString("player-killed-message").replaceAll("&", "§").replaceAll("%player%", dead.getName()));
        // Per-arena score, started the same way: the first kill stores 1 and each later kill adds
        // 1.
        if(arena.scoreforplayers.containsKey(killer)) {
            arena.scoreforplayers.put(killer, arena.scoreforplayers.get(killer)+1);
        }
        else {
            arena.scoreforplayers.put(killer, 0);
            arena.scoreforplayers.put(killer, arena.scoreforplayers.get(killer)+1);
        }
        // With a kill target of 20, the kill that takes a score from 19 to 20 triggers the win;
        // the winner's name and rewards come from getTops()[0].
        if(arena.scoreforplayers.get(killer)>=arena.getKillstoWin()) {
            // STOPPING ends play at once, so no later kill wins, pays or stops again.
            arena.setState(GameState.STOPPING);
            Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&","§").replaceAll("%winner%", arena.getTops()[0].getName()));
            winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&","§"));
            winner.broadcast();
            // Each configured winner command runs as the console, with %winner% replaced by the
            // top player's name.
            for(String s : plugin.getConfig().getStringList("command-for-winner")) {
                String replace = s.replaceAll("%winner%", arena.getTops()[0].getName());
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
            }
            if(plugin.usingVault)
            {
                try
                {
                    plugin.economy.depositPlayer(arena.getTops()[0], plugin.getConfig().getInt("coins-on-win"));
                }
                catch (NullPointerException ex)
                {
                    // Vault has no working economy, fall back to the plugin's own coins
                    dead.sendMessage(ChatColor.RED+"There is an error with Vault. Maybe setup your economy plugin");
                    dead.sendMessage(ChatColor.GREEN+"Switching to plugin coins system!");
                    plugin.addCoins(arena.getTops()[0], plugin.getConfig().getInt("coins-on-win"));
                }
            }
            else
            {
                plugin.addCoins(arena.getTops()[0], plugin.getConfig().getInt("coins-on-win"));
            }
            // The final victim's game played is recorded here; stop() records the winner's game
            // played and victory.
            plugin.addPlayed(dead,1);
            // After 100 ticks (five seconds at the normal 20 ticks per second), eleven blank lines
            // go to the arena, then the arena is stopped and its signs updated.
            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                @Override
                public void run() {
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.sendAll("");
                    arena.stop();
                    arena.updateSigns();
                }
            }, 100);
        }

    }

    /**
     * HIGHEST priority applies these changes to drops, death message and experience after
     * lower-priority listeners; nothing happens unless the arena is INGAME.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onDeath(PlayerDeathEvent e){
        Player player=e.getEntity();
        Player killer=player.getKiller();
        if(!Arenas.isInArena(player)) return;
        Arena arena=Arenas.getArena(player);
        if(arena.getState() == GameState.INGAME) {
            e.getDrops().clear();
            e.setDeathMessage("");
            e.setDroppedExp(0);
            // The death is counted even when there is no killer.
            plugin.addDeaths(player,1);
            // Respawn is forced one tick later; deathPlayer runs now, before that task, so the
            // life it removes is already gone when onRespawn reads lives.
            BukkitRunnable bukkitRunnable = new BukkitRunnable() {
                @Override
                public void run() {
                    player.spigot().respawn();
                    this.cancel();
                }
            };
            bukkitRunnable.runTaskLater(plugin, 1L);
            // The plugin config is saved on every INGAME death, before deathPlayer updates kills
            // and scores.
            plugin.saveConfig();
            deathPlayer(killer, player);
        }
    }
}
