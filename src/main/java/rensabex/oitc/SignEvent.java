package rensabex.oitc;

import rensabex.oitc.Game.Arena;
import rensabex.oitc.Game.Arenas;
import rensabex.oitc.Game.GameState;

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

	Main plugin;

	public SignEvent(Main main) {
		this.plugin = main;
	}

	@EventHandler
	public void onSignBreak(BlockBreakEvent e) {
		// Only sign blocks are handled; breaking any other block passes through untouched.
		if (e.getBlock().getState() instanceof Sign) {
			Sign s = (Sign) e.getBlock().getState();
			if (e.getPlayer().hasPermission("oitc.admin")) {
				if (s.getLine(0).equalsIgnoreCase(
						plugin.msg.getConfig().getString("sign-header")
								.replaceAll("&", "\u00a7"))) {
					// A sneaking admin really breaks the sign and removes it from the arena's sign
					// list; a standing admin is blocked like anyone else.
					if (e.getPlayer().isSneaking()) {
						for (Arena arena : Arenas.getArenas()) {
							String a = ChatColor.stripColor(s.getLine(1));
							if (a.equalsIgnoreCase(arena.getName())) {
								arena.removeSign(e.getBlock().getLocation());
								break;
							}
						}
					} else {
						e.setCancelled(true);
						// Forcing the update sends the sign's text back to clients after the
						// cancelled break.
						s.update(true);
					}
				}
			} else {
				// Non-admins can never break a header sign, while other signs break normally.
				if (s.getLine(0).equalsIgnoreCase(
						plugin.msg.getConfig().getString("sign-header")
								.replaceAll("&", "\u00a7"))) {
					e.setCancelled(true);
					s.update(true);
					return;
				} else {
					return;
				}
			}
		}
	}

	@EventHandler
	public void onSignCreate(SignChangeEvent event) {
		Player p = event.getPlayer();
		// The "oitc" trigger is matched without regard to case; for non-admins the sign keeps the
		// text they typed.
		if (event.getLine(0).equalsIgnoreCase("oitc")) {
			if (!p.hasPermission("oitc.admin")) {
				return;
			}
			for (Arena arena : Arenas.getArenas()) {
				if (ChatColor.stripColor(event.getLine(1)).equalsIgnoreCase(arena.getName())) {
					event.setLine(0, plugin.msg.getConfig().getString("sign-header").replaceAll("&", "\u00a7"));
					event.setLine(1,
							plugin.msg.getConfig().getString("sign-arena").replaceAll("&", "\u00a7").replaceAll("%arena%", arena.getName()));
					// For example, a template "&7%players%/%maxplayers%" with 2 of 8 players gives
					// "§72/8".
					event.setLine(3,
							plugin.msg.getConfig().getString("sign-players")
									.replaceAll("&", "\u00a7")
									.replaceAll("%maxplayers%", String.valueOf(arena.getMaxPlayers()))
									.replaceAll("%players%", String.valueOf(arena.players.size())));
					if (arena.getState() == GameState.INGAME) {
						event.setLine(2, plugin.msg.getConfig().getString("sign-ingame").replaceAll("&", "\u00a7"));
					} else if (arena.getState() == GameState.LOBBY) {
						event.setLine(2, plugin.msg.getConfig().getString("sign-lobby").replaceAll("&", "\u00a7"));
					} else if (arena.getState() == GameState.STARTING) {

						event.setLine(2, plugin.msg.getConfig().getString("sign-starting").replaceAll("&", "\u00a7"));
					}
					arena.addSign(event.getBlock().getLocation());
				}
			}

		}
	}

	@EventHandler
	public void onSignInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.hasBlock()) {
			if (e.getClickedBlock().getState() instanceof Sign) {
				Sign s = (Sign) e.getClickedBlock().getState();
				if (s.getLine(0).equalsIgnoreCase(plugin.msg.getConfig().getString("sign-header").replaceAll("&", "\u00a7"))) {
					s.update();
					for (Arena arena : Arenas.getArenas()) {
						if (ChatColor.stripColor(s.getLine(1)).equalsIgnoreCase(arena.getName())) {
							// A player already in any arena cannot join another, and the click is
							// ignored silently.
							if (Arenas.isInArena(p)) {
								break;
							} else {
								// The arena counts as full once its player count reaches the
								// maximum, e.g. the ninth player when 8 of 8 are in.
								if (arena.getMaxPlayers() <= arena.players.size()) {
									break;
								}
								arena.addPlayer(p);
								// When "<arena>.Lives" is missing, it is set to 5 in the loaded
								// config before being read back, so both branches give the player
								// the configured lives.
								if (!plugin.getConfig().contains(arena.getName() + ".Lives")) {
									p.sendMessage("Lives is not added! Adding..");
									plugin.getConfig().set(arena.getName() + ".Lives", 5);
									arena.lives.put(p,
											plugin.getConfig().getInt(arena.getName() + ".Lives"));
									p.sendMessage("Lives added");
								} else {
									arena.lives.put(p,
											plugin.getConfig().getInt(arena.getName() + ".Lives"));
								}
								// Signs are refreshed after the player is added so the player
								// count on them includes the new player.
								arena.updateSigns();
								arena.lobby(p);
								break;
							}
						}
					}
				} else {
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
	}
}
