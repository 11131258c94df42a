/*
 * Manages the join signs of arenas. Typing "oitc" with an arena name turns a sign into a formatted
 * sign and registers its location with that arena. Breaking such a sign is blocked unless an admin
 * sneaks, which also unregisters it. Right-clicking it puts the player into the arena. A sign
 * belongs to an arena when its first line equals the configured sign-header (with & turned into §
 * colour codes) and its colour-stripped second line equals the arena name, ignoring case.
 */
package rensabex.oitc.Event;

import rensabex.oitc.Game.Arena;
import rensabex.oitc.Game.Arenas;
import rensabex.oitc.Game.GameState;
import rensabex.oitc.Main;

import org.bukkit.ChatColor;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignEvent implements Listener {
    /**
     * Gives access to the message config (sign texts) and to the arenas config (lives).
     */
    Main plugin;
    public SignEvent(Main plugin){
        this.plugin = plugin;
    }
    @EventHandler
    public void onSignBreak(BlockBreakEvent event){
        // Only signs matter; getState returns a snapshot of the block whose lines can be read.
        if(!(event.getBlock().getState() instanceof Sign))return;
        Sign sign = (Sign) event.getBlock().getState();
        if(event.getPlayer().hasPermission("oitc.admin")){
            // Compared case-insensitively against the header as stored on created signs, after the
            // same & to § translation.
            if(sign.getLine(0).equalsIgnoreCase(plugin.msg.getConfig().getString("sign-header").replaceAll("&", "§"))){
                if(event.getPlayer().isSneaking()){
                    for(Arena a : Arenas.getArenas()){
                        if(ChatColor.stripColor(sign.getLine(1)).equalsIgnoreCase(a.getName())){
                            a.removeSign(event.getBlock().getLocation());
                            break;
                        }
                    }
                    return;
                }
                // A non-sneaking admin only cancels the break, and update(true) forces the sign
                // state back onto the block so its text reappears.
                event.setCancelled(true);
                sign.update(true);
            }
        }else{
            // Players without oitc.admin can never break a header sign.
            if(sign.getLine(0).equalsIgnoreCase(plugin.msg.getConfig().getString("sign-header").replaceAll("&", "§"))){
                event.setCancelled(true);
                sign.update(true);
            }

        }
    }

    @EventHandler
    public void onSignCreate(SignChangeEvent event){
        Player player = event.getPlayer();
        // Only a sign whose first line reads "oitc" in any case is converted, and only by an
        // admin.
        if(!((event.getLine(0)).equalsIgnoreCase("oitc")))return;
        if(!(player.hasPermission("oitc.admin"))){
            return;
        }
        for(Arena a : Arenas.getArenas()){
            if(ChatColor.stripColor(event.getLine(1)).equalsIgnoreCase(a.getName())){
                event.setLine(0, plugin.msg.getConfig().getString("sign-header").replaceAll("&", "§"));
                event.setLine(1, plugin.msg.getConfig().getString("sign-arena").replaceAll("&", "§").replaceAll("%arena%", a.getName()));
                event.setLine(3, plugin.msg.getConfig().getString("sign-players").replaceAll("&", "§")
                        .replaceAll("%maxplayers%", String.valueOf(a.getMaxPlayers()))
                        .replaceAll("%players%", String.valueOf(a.players.size())));
                if(a.getState() == GameState.INGAME){
                    event.setLine(2, plugin.msg.getConfig().getString("sign-ingame").replaceAll("&", "§"));
                }else if(a.getState() == GameState.LOBBY){
                    event.setLine(2, plugin.msg.getConfig().getString("sign-lobby").replaceAll("&", "§"));
                }else if(a.getState() == GameState.STARTING){
                    event.setLine(2, plugin.msg.getConfig().getString("sign-starting").replaceAll("&", "§"));
                }
                // Registering the location lets the arena find this sign again when it refreshes
                // or removes it.
                a.addSign(event.getBlock().getLocation());
            }
        }
    }

    @EventHandler
    public void onSignInteract(PlayerInteractEvent event){
        Player player = event.getPlayer();
        // Only right-clicks on a block can use a sign.
        if ((event.getAction() == Action.RIGHT_CLICK_BLOCK) && (event.hasBlock())){
            if ((event.getClickedBlock().getState() instanceof Sign)) {
                Sign sign = (Sign)event.getClickedBlock().getState();
                if ((sign.getLine(0).equalsIgnoreCase(plugin.msg.getConfig().getString("sign-header").replaceAll("&", "§")))) {
                    sign.update();
                    for(Arena a : Arenas.getArenas()){
                        // A player already in any arena matches nothing, so the loop ends without
                        // a join.
                        if((ChatColor.stripColor(sign.getLine(1)).equalsIgnoreCase(a.getName())) && (!Arenas.isInArena(player))){
                            // Joining needs a free slot; with 8 of 8 players nothing happens, but
                            // the return below still ends the search.
                            if(a.getMaxPlayers()>a.players.size()){
                                a.addPlayer(player);
                                // A missing Lives entry defaults to 5 in arenas.yml, where create and
                                // setlives write it.
                                if(!plugin.arenasConfig.getConfig().contains(a.getName() + ".Lives")){
                                    player.sendMessage("Lives is not added! Adding..");
                                    plugin.arenasConfig.getConfig().set(a.getName() + ".Lives", 5);
                                    // The lives count is read back from the config, so a newly
                                    // added entry gives 5.
                                    a.lives.put(player, plugin.arenasConfig.getConfig().getInt(a.getName() + ".Lives"));
                                    player.sendMessage("Lives added");
                                }else {
                                    a.lives.put(player, plugin.arenasConfig.getConfig().getInt(a.getName() + ".Lives"));
                                }
                                // Signs are refreshed after the player count changes, then the
                                // player is sent to the lobby.
                                a.updateSigns();
                                a.lobby(player);
                            }
                            // only the first matching arena is considered, full or not
                            return;
                        }
                    }
                }
            }
        }
    }
}
