/*
 * Runs one arena of a timed multiplayer game on a Bukkit server, from joining through countdown,
 * play and reset, with per-arena settings and locations read from and written to the plugin
 * config. addPlayer saves the joiner's inventory and level, and once enough players are in, start
 * runs a one-second countdown that leads into prepareGame and pregame. After that, registering
 * switches the state to INGAME and startTimer counts the match down. Players leave through
 * removePlayer or become spectators through addSpectator; both hand the win to a sole remaining
 * player and schedule stop. stop sends everyone back, restores inventories and clears the shared
 * lists, maps and tasks, while the GameState field gates each step and updateSigns shows it on the
 * join sign.
 */
package rensabex.oitc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * players holds the UUIDs of those still in play. addSpectator moves a UUID from it to spectators,
 * and stop() empties both lists together only after every listed player has been sent back.
 */
public class Arena {

	String name;
	int t;
	// Task id of the start countdown.
	public int counter;
	// Remaining seconds of the start countdown.
	public int id = 0;
	public List<UUID> players = new ArrayList<UUID>();
	public List<UUID> spectators = new ArrayList<UUID>();
	/**
	 * Score per Player, read by getTops to rank the leaders. An entry is dropped when its player
	 * becomes a spectator, and all are cleared by stop().
	 */
	public HashMap<Player, Integer> scoreforplayers = new HashMap<Player, Integer>();
	/**
	 * This class only removes entries, in addSpectator, and clears the map in stop().
	 */
	public HashMap<Player, Integer> lives = new HashMap<Player, Integer>();
	/**
	 * Five leader slots, rebuilt by getTops on every call and nulled by resetTops.
	 */
	public Player[] tops = new Player[5];
	/**
	 * Inventory contents, armor and XP level saved by storeAndClearInventory when a player joins,
	 * keyed by UUID, and read back by restoreInventory on leave or stop.
	 */
	Map<UUID, ItemStack[]> items = new HashMap<UUID, ItemStack[]>();
	Map<UUID, ItemStack[]> armor = new HashMap<UUID, ItemStack[]>();
	Map<UUID, Integer> xplevel = new HashMap<UUID, Integer>();

	 /**
	  * Called from addPlayer after the player is already in the players list. It records contents,
	  * armor and level before wiping them, so the order matters: clearing first would save empty
	  * arrays. resetPlayerData then clears again and sets ADVENTURE mode, which addPlayer changes
	  * to SURVIVAL right after.
	  */
	 public void storeAndClearInventory(Player player) {
	        // Saves the inventory in our little map.
	        UUID uuid = player.getUniqueId();
	        ItemStack[] contents = player.getInventory().getContents();
	        ItemStack[] armorContents = player.getInventory().getArmorContents();
	        Integer xpInteger = player.getLevel();
	        items.put(uuid, contents);
	        armor.put(uuid, armorContents);
	        xplevel.put(uuid, xpInteger);
	         
	        player.getInventory().clear();
			player.getInventory().setHelmet(null);
			player.getInventory().setChestplate(null);
			player.getInventory().setLeggings(null);
			player.getInventory().setBoots(null);
	        resetPlayerData(player);
	    }
	    
	    /**
	     * Falls back to an empty inventory or empty armor slots when nothing was saved for this
	     * UUID, for example a player who never went through addPlayer.
	     */
	    public void restoreInventory(Player player) {
	        // Restores a player's inventory if it was saved before.
	 
	        UUID uuid = player.getUniqueId();
	        ItemStack[] contents = items.get(uuid);
	        ItemStack[] armorContents = armor.get(uuid);
	         
	        if (contents != null) {
	            player.getInventory().setContents(contents);
	        } else {
	            player.getInventory().clear();
	        }
	        
	        // Puts back the XP level saved at join; during the game the level bar was used by
	        // setLevel as the countdown display.
	        player.setLevel(xplevel.get(player.getUniqueId()));
	         
	        if (armorContents != null) {
	            player.getInventory().setArmorContents(armorContents);
	        } else {
	            player.getInventory().setHelmet(null);
				player.getInventory().setChestplate(null);
				player.getInventory().setLeggings(null);
				player.getInventory().setBoots(null);
	        }
	        
	 
	    }

	/**
	 * Builds the leave item from config: Leave.Item.ID is a numeric item id, Leave.Item.Name has &
	 * turned into § colour codes, and Leave.Item.Slot picks the inventory slot index it goes into.
	 */
	public void addSpectatorItems(Player player) {
		ItemStack leave = new ItemStack(plugin.getConfig().getInt("Leave.Item.ID"));
		ItemMeta leaveMeta = leave.getItemMeta();
		leaveMeta.setDisplayName(plugin.getConfig().getString("Leave.Item.Name").replaceAll("&", "§"));
		leave.setItemMeta(leaveMeta);
	    player.getInventory().setItem(plugin.getConfig().getInt("Leave.Item.Slot"), leave);
	}
	
	/**
	 * Checks only the spectators list; a spectator is no longer in players, so hasPlayer is false
	 * for it.
	 */
	public boolean isSpectator(Player player)
	{
		return spectators.contains(player.getUniqueId());
	}
	/**
	 * Turns an eliminated player into an invisible flying spectator, then runs the same
	 * end-of-game checks as removePlayer. The spectator stays registered with Arenas, so it still
	 * counts as being in an arena, and only stop() releases it.
	 */
	public void addSpectator(Player player)
	{
		    // Server internals version taken from the CraftBukkit package name, e.g.
		    // org.bukkit.craftbukkit.v1_8_R3 gives v1_8_R3. It chooses which title class is used
		    // below.
		    String packageName = plugin.getServer().getClass().getPackage().getName();
		    String version = packageName.substring(packageName.lastIndexOf('.') + 1);
			// Removing first means players.size() below counts only those still in play.
			players.remove(player.getUniqueId());
			spectators.add(player.getUniqueId());
			player.setAllowFlight(true);
			player.setFlying(true);
			// Integer.MAX_VALUE ticks keeps the effect on until removeSpectator or stop() removes
			// it.
			player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 3));
			player.getInventory().clear();
			player.getInventory().setArmorContents(null);
			addSpectatorItems(player);
			// Null when the arena has no Spectator spot in config; the spectator then stays where
			// it is.
			Location loc = getSpec();
			if (loc != null)
			{
				player.teleport(loc);
			}
			// lives and scoreforplayers are keyed by Player, so this drops the spectator out of
			// getTops rankings.
			lives.remove(player);
			scoreforplayers.remove(player);
			// Hides the spectator from each online player still in play; show() and showSpectators
			// undo this. Inside the if, the local named players shadows the field.
			for (UUID s : players) {
				if (Bukkit.getPlayer(s) != null) {
					Player players = Bukkit.getPlayer(s);
					players.hidePlayer(player);
				}
			}
			// With zero players left the arena stops at once; with exactly one, that player wins.
			// The PREGAME branch below repeats the same steps.
			if (getState() == GameState.INGAME)
			{
				if (players.size() == 0)
				{
					stop();
					updateSigns();
				}
				else if (players.size() == 1)
				{
					// STOPPING makes addPlayer refuse joins and pregame return early during the
					// five seconds before the delayed stop.
					this.setState(GameState.STOPPING);
					sendAll(plugin.msg.getConfig().getString("game-over-message").replaceAll("&", "§"));

					
					// Only these server versions get a title: v1_11_R1 uses Title_11 and the rest
					// use Title. Any other version gets just the game-over chat message.
					if (version.equalsIgnoreCase("v1_8_R2"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}	
					if (version.equalsIgnoreCase("v1_8_R3"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}			

					if (version.equalsIgnoreCase("v1_9_R1"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}			

					if (version.equalsIgnoreCase("v1_9_R2"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}			

					if (version.equalsIgnoreCase("v1_10_R1"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}	
					if (version.equalsIgnoreCase("v1_11_R1"))
					{
					    Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}
					// Cancels the match timer so its own game-over branch does not also fire.
					Bukkit.getScheduler().cancelTask(timeID);
					
					// Each configured console command runs with %winner% replaced by the winner's
					// name, e.g. "give %winner% diamond 1" becomes "give <name> diamond 1".
					for(String s : plugin.getConfig().getStringList("command-for-winner"))
					{
						String replace = s.replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName());
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
					}
					// With Vault the reward is deposited to the economy account; otherwise it goes
					// through the plugin's own coin store. coins-on-win is read as an int.
					if (plugin.usingVault)
					{
						plugin.economy.depositPlayer(Bukkit.getPlayer(players.get(0)), plugin.getConfig().getInt("coins-on-win"));
					}
					else
					{
					plugin.addCoins(Bukkit.getPlayer(players.get(0)), plugin.getConfig().getInt("coins-on-win"));
					}
					// Only the winner gets played and victory counts added here.
					plugin.addPlayed(Bukkit.getPlayer(players.get(0)), 1);
					plugin.addVic(Bukkit.getPlayer(players.get(0)), 1);
					// 100 ticks is five seconds at 20 ticks per second. stop() returns at once if
					// the arena is already back in LOBBY.
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run()
						{
							stop();
						}
					}, 100);
				}
			}
			// Handles a game still in its pregame phase. The two state checks are separate ifs,
			// but the INGAME branch only ever sets STOPPING or LOBBY, so at most one of them runs.
			if (getState() == GameState.PREGAME)
			{
				if (players.size() == 0)
				{
					stop();
					updateSigns();
				}
				else if (players.size() == 1)
				{
					this.setState(GameState.STOPPING);
					sendAll(plugin.msg.getConfig().getString("game-over-message").replaceAll("&", "§"));

					
					if (version.equalsIgnoreCase("v1_8_R2"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}	
					if (version.equalsIgnoreCase("v1_8_R3"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}			

					if (version.equalsIgnoreCase("v1_9_R1"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}			

					if (version.equalsIgnoreCase("v1_9_R2"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}			

					if (version.equalsIgnoreCase("v1_10_R1"))
					{
					    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}	
					if (version.equalsIgnoreCase("v1_11_R1"))
					{
					    Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
					    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
					    winner.broadcast();
					}

					Bukkit.getScheduler().cancelTask(timeID);
					
					for(String s : plugin.getConfig().getStringList("command-for-winner"))
					{
						String replace = s.replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName());
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
					}
					if (plugin.usingVault)
					{
						plugin.economy.depositPlayer(Bukkit.getPlayer(players.get(0)), plugin.getConfig().getInt("coins-on-win"));
					}
					else
					{
					plugin.addCoins(Bukkit.getPlayer(players.get(0)), plugin.getConfig().getInt("coins-on-win"));
					}
					plugin.addPlayed(Bukkit.getPlayer(players.get(0)), 1);
					plugin.addVic(Bukkit.getPlayer(players.get(0)), 1);
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run()
						{
							stop();
						}
					}, 100);
				}
			}
		}
	/**
	 * Makes every spectator visible again to each online player still in the list.
	 */
	public void show()
	{
		for (UUID s : players)
		{
			if (Bukkit.getPlayer(s) != null)
			{
				Player player = Bukkit.getPlayer(s);
				showSpectators(player);
			}
		}
	}
	/**
	 * Undoes, for one viewer, the hidePlayer calls from addSpectator; offline spectator UUIDs are
	 * skipped.
	 */
	public void showSpectators(Player player)
	{
		for (UUID s : this.spectators)
		{
			if (Bukkit.getPlayer(s) != null)
			{
				Player players = Bukkit.getPlayer(s);
				player.showPlayer(players);
			}
		}
	}
	/**
	 * Clears flight and invisibility, then teleports to the global lobby if one is set. It does
	 * not restore the inventory; removePlayer does that after calling it.
	 */
	public void removeSpectator(Player player)
	{
		player.setAllowFlight(false);
		player.setFlying(false);
		player.removePotionEffect(PotionEffectType.INVISIBILITY);
		// show() goes through the spectators list, so it runs while the player is still in it.
		this.show();
		spectators.remove(player.getUniqueId());
		if (plugin.getLobby() != null)
		{
			player.teleport(plugin.getLobby());
		}
	}

	/**
	 * Brings a player to a neutral state: zero XP, full health and food, fly and walk speed of
	 * 0.2, no fire, fall distance, vehicle or potion effects, an empty inventory and ADVENTURE
	 * mode. Potion effects are removed one type at a time from the active list.
	 */
	public void resetPlayerData(Player p)
	{
		p.setExp(0);
		p.setLevel(0);
		p.setHealth(20);
		p.setFireTicks(0);
		p.setFoodLevel(20);
		p.setFlying(false);
		p.setFlySpeed(0.2F);
		p.setWalkSpeed(0.2F);
		p.setFallDistance(0);
		p.setAllowFlight(false);
		p.getInventory().clear();
		p.setGameMode(GameMode.ADVENTURE);
		p.getInventory().setArmorContents(null);
		if (p.isInsideVehicle()) {
			p.leaveVehicle();
		}
		for (PotionEffect effect : p.getActivePotionEffects()) {
			p.removePotionEffect(effect.getType());
		}
		p.closeInventory();
	}

	public boolean hasPlayer(Player player) {
		if (this.players.contains(player.getUniqueId()))
			return true;
		return false;
	}

	/**
	 * Only heals and feeds; used on join and on leave.
	 */
	public void setPlayer(Player p) {
		p.setHealth(20);
		p.setFoodLevel(20);
	}

	/**
	 * Does nothing while INGAME or STARTING, so a later join does not schedule a second countdown
	 * once the first tick has run. The state becomes STARTING inside the task, not here.
	 */
	public void start() {
		if ((getState() != GameState.INGAME) && (getState() != GameState.STARTING))
		{
		// Counter that starts when the players reached the minimum players.
		id = plugin.getConfig().getInt(getName() + ".Countdown");
		// Runs every 20 ticks (one second), with no initial delay. With Countdown 10 the levels
		// shown are 10, 9 ... 0, and on the twelfth run id is -1, so the switch to PREGAME comes
		// eleven seconds after start. Each run also refreshes the signs.
		counter = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				setState(GameState.STARTING);
				updateSigns();
				// -1 marks the end; the value 0 was still shown on the run before.
				if (id == -1) {
					setState(GameState.PREGAME);
					sendAll(plugin.msg.getConfig().getString("game-starting-message").replaceAll("&", "§"));
					Bukkit.getScheduler().cancelTask(id);
					// counter holds the id of this repeating task, so cancelling it ends the
					// countdown.
					Bukkit.getScheduler().cancelTask(counter);
					// prepareGame teleports the players and schedules the player-count checks;
					// pregame then starts the eight-second wait before play.
					prepareGame();
					pregame();

				} else {
					if (id == 0) {
						setLevel(id);
						id--;
					} else {
						setLevel(id);
						id--;
					}
				}

			}
		}, 0, 20);
		// Reads the same config value again; this runs before the task's first run, which can only
		// happen on a later tick, so the countdown still starts from it.
		id = plugin.getConfig().getInt(getName() + ".Countdown");

	}
	}

	/**
	 * Seconds left of the pregame wait and the id of its repeating task; stopCountdown cancels
	 * preID.
	 */
	public int pre = 0;
	public int preID;
	/**
	 * The delayed task that switches the arena to INGAME, kept so stopCountdown can cancel it.
	 */
	BukkitTask registerTask;

	/**
	 * Returns if the arena was already stopped or reset. pre starts at 8, so levels 8 to 1 show
	 * over eight seconds, and on the ninth run, 160 ticks in, the kits are handed out. registering
	 * fires after the same 160 ticks and switches to INGAME.
	 */
	public void pregame() {
		if (getState() == GameState.STOPPING)
			return;
		if (getState() == GameState.LOBBY)
			return;
		pre = 8;
		preID = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				if (pre <= 0) {
					Bukkit.getScheduler().cancelTask(pre);
					Bukkit.getScheduler().cancelTask(preID);
					// setInventories gives each online player the game kit through
					// plugin.setInventory; prepareGame left their inventories empty until now.
					setInventories();
					setLevel(0);
					updateSigns();
				} else {
					setLevel(pre);
					pre--;
				}
			}
		}, 0, 20);
		registering();
	}

	/**
	 * 160 ticks is eight seconds, matching the pregame countdown. The task runs once; cancel()
	 * inside it only keeps it from running again.
	 */
	public void registering() {
		registerTask = new BukkitRunnable() {
			@Override
			public void run() {
				setState(GameState.INGAME);
				startTimer();
				this.cancel();
			}  
		}.runTaskLater(plugin, 160);
	}
	
	/**
	 * time starts at <name>.TimeLeft and is decremented before it is shown, so with TimeLeft 300
	 * the first second shows 299. At 0 the game ends without a winner: a game-over message,
	 * STOPPING, and stop() five seconds later.
	 */
	public void startTimer() {
		time = plugin.getConfig().getInt(getName() + ".TimeLeft");
		timeID = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				time--;
				setLevel(time);
				if (time == 0) {
					sendAll(plugin.msg.getConfig().getString("game-over-message").replaceAll("&", "§"));
					setState(GameState.STOPPING);
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						@Override
						public void run()
						{
							stop();
						}
					}, 100);
					
				}
			}
		}, 0, 20);
	}
	
	
	/**
	 * Runs right after the countdown. Three delayed checks look at the player count again: after
	 * one second an empty arena stops, after one second zero or one player get the
	 * not-enough-players message, and after five seconds zero or one player stop the arena. Each
	 * condition returns early unless the list is empty or, in the last two, holds a single player.
	 */
	public void prepareGame() {
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				if (players.size() != 0 && !players.isEmpty())
					return;
				stop();
			}
		}, 20);
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				if (players.size() != 1 && !players.isEmpty())
					return;
				sendAll(plugin.msg.getConfig().getString("not-enough-players").replaceAll("&", "§"));
			}
		}, 20);

		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				if (players.size() != 1 && !players.isEmpty())
					return;
				setState(GameState.STOPPING);
				stop();
				updateSigns();
			}
		}, 100);


		// Each online player is cleared, healed and fed, and gets the in-game scoreboard task.
		// spawnPlayers teleports every player in the list, so it runs once per pass and each
		// player ends at the spawn drawn in the last pass.
		for (UUID s : players) {
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				player.setHealth(20);
				player.setFoodLevel(20);
				spawnPlayers();
				// Starts a per-player scoreboard task that cancels itself once the arena is back
				// in LOBBY or STARTING or the player has left.
				setInGame(player);
				updateSigns();
			}
		}
	}


	/**
	 * Offline UUIDs are skipped here, not removed.
	 */
	public void setInventories() {
		for (UUID s : players) {
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				plugin.setInventory(player);
			}
		}
	}

	/**
	 * Fills up to five slots by repeated selection: each pass takes the highest score not yet
	 * placed. Only scores above 0 count, and a tie goes to whichever player the HashMap yields
	 * first. With scores A=3, B=5, C=3, slot 0 is B, slots 1 and 2 are A and C in map order, and
	 * slots 3 and 4 stay null. Clearing first keeps the last call's leaders from being skipped.
	 */
	public Player[] getTops() {
		tops[0] = null;
		tops[1] = null;
		tops[2] = null;
		tops[3] = null;
		tops[4] = null;
		for (int i = 0; i < tops.length; i++) {
			int best = 0;
			Player player = null;
			for (Map.Entry<Player, Integer> entry : this.scoreforplayers.entrySet()) {
				if (entry.getValue() > best) {
					// Skips anyone already placed in an earlier slot during this call.
					if (isContains(tops, entry.getKey()) == false) {
						best = entry.getValue();
						player = entry.getKey();
					}
				}
			}
			tops[i] = player;
		}
		return tops;
	}

	/**
	 * Compares by reference; null slots never match a real player.
	 */
	public boolean isContains(Player[] players, Player player) {
		for (Player p : players) {
			if (p == player) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends to each online player in the list and drops the UUIDs of players no longer online. The
	 * removals wait until after the loop, since removing from the list while iterating it would
	 * throw ConcurrentModificationException.
	 */
	public void sendAll(String Message) {
		List<UUID> nulls = new ArrayList<UUID>();
		 for (UUID s : players) {
	            if (Bukkit.getPlayer(s) != null) {
	                Bukkit.getPlayer(s).sendMessage(Message);
	            } else {
	                nulls.add(s);
	            }
	        }
	        for (UUID s : nulls) {
	            players.remove(s);
	        }
	        nulls.clear();
	}

	/**
	 * Seconds left in the match and the id of its repeating task; secToMin and the in-game
	 * scoreboard read time.
	 */
	int time = 0;
	int timeID;
	/**
	 * team and boardstart are rebuilt by lobby() on each call and shared by all players of the
	 * arena.
	 */
	public Team team;
	public Scoreboard boardstart;

	public Main plugin;

	/**
	 * Current phase, set to LOBBY by the constructor and checked by the join, start, leave and
	 * stop logic to decide what may happen.
	 */
	GameState state;

	/**
	 * Formats seconds as minutes:seconds with a two-digit second part, e.g. 125 gives 2:05 and 9
	 * gives 0:09. An input of 0 shows the configured TimeLeft instead, e.g. 300 gives 5:00, so the
	 * scoreboard shows full time before startTimer first sets time.
	 */
	public String secToMin(int i) {
		if (i == 0)
			i = plugin.getConfig().getInt(getName() + ".TimeLeft");
		int m = i / 60;
		int s = i % 60;
		String min = "";
		min = min + m;
		String sec = (s < 10) ? "0" : "";
		sec = sec + s;
		return min + ":" + sec;
	}

	// Ingame Scoreboard
	public void setInGame(Player player) {

        // One ScoreboardCreator per player, filled again every second by the task below.
        ScoreboardCreator scoreboard = new ScoreboardCreator(plugin.msg.getConfig().getString("ingame-title-scoreboard").replaceAll("&", "§"),"this","scoreboard");
       
        	// Rows are scored 11 down to 0, so the sidebar lists them top to bottom in the order
        	// they are added. The blank rows use different colour codes (§3, §2) so they stay
        	// separate entries.
        	Integer topScore = 11;
        	
        	
	
        // Starts after one second and repeats every second. It stops itself when the player is in
        // no arena or the arena is in LOBBY or STARTING, so PREGAME, INGAME and STOPPING keep it
        // running.
        new BukkitRunnable() {


            @Override
            public void run() {
            	if (!Arenas.isInArena(player))
        		{
        			cancel();
        			return;
        		}
            	if (getState() == GameState.LOBBY)
            	{
            		cancel();
            		return;
            	}
            	if (getState() == GameState.STARTING)
            	{
            		cancel();
            		return;
            	}
                scoreboard.add("§3 ", topScore);
                scoreboard.add(plugin.msg.getConfig().getString("time-left-scoreboard").replaceAll("&", "§"), topScore - 1);
                scoreboard.add(secToMin(time), topScore - 2);
                scoreboard.add("§2 ", topScore - 3);
                scoreboard.add(plugin.msg.getConfig().getString("leaders-scoreboard").replaceAll("&", "§"), topScore - 4);
                // Each leader row uses the no-... text when its slot is empty, otherwise fills
                // %score% and %name%. getTops() rebuilds the ranking on every call, and this row
                // calls it up to three times.
                scoreboard.add(getTops()[0] == null ? plugin.msg.getConfig().getString("no-first-scoreboard").replaceAll("&", "§") : (plugin.msg.getConfig().getString("first-scoreboard").replaceAll("&", "§")).replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[0]))).replaceAll("%name%", getTops()[0].getName()), topScore - 5);
                scoreboard.add(getTops()[1] == null ? plugin.msg.getConfig().getString("no-second-scoreboard").replaceAll("&", "§") : (plugin.msg.getConfig().getString("second-scoreboard").replaceAll("&", "§")).replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[1]))).replaceAll("%name%", getTops()[1].getName()), topScore - 6);
                scoreboard.add(getTops()[2] == null ? plugin.msg.getConfig().getString("no-third-scoreboard").replaceAll("&", "§") : (plugin.msg.getConfig().getString("third-scoreboard").replaceAll("&", "§")).replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[2]))).replaceAll("%name%", getTops()[2].getName()), topScore - 7);
                scoreboard.add(getTops()[3] == null ? plugin.msg.getConfig().getString("no-fourth-scoreboard").replaceAll("&", "§") : (plugin.msg.getConfig().getString("fourth-scoreboard").replaceAll("&", "§")).replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[3]))).replaceAll("%name%", getTops()[3].getName()), topScore - 8);
                scoreboard.add(getTops()[4] == null ? plugin.msg.getConfig().getString("no-fivth-scoreboard").replaceAll("&", "§") : (plugin.msg.getConfig().getString("fivth-scoreboard").replaceAll("&", "§")).replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[4]))).replaceAll("%name%", getTops()[4].getName()), topScore - 9);
                scoreboard.add("§8-------------", topScore - 10);
                scoreboard.add(plugin.msg.getConfig().getString("server-ip-scoreboard").replaceAll("&", "§"), topScore - 11);


                scoreboard.update(player);
            }
        }.runTaskTimer(plugin, 20, 20);
	}
	

	/**
	 * Read from <name>.MaxPlayers on every call; addPlayer refuses joins once players reaches it.
	 */
	public int getMaxPlayers() {
		return plugin.getConfig().getInt(getName() + ".MaxPlayers");
	}

	// UpdateSigns to the new message.
	
	public void updateSigns() {

		// Returns when the arena has no sign in config, which also keeps getSigns from handing
		// null to the loop below.
		if (!plugin.getConfig().contains("Signs." + getName())) {
			return;
		}

		for (Location loc : getSigns()) {
			// Skips the spot if the block there is no longer a sign.
			if (loc.getBlock().getState() instanceof Sign) {
				Sign sign = (Sign) loc.getBlock().getState();

				// Line index 3, the fourth line, shows the count of players still in play against
				// MaxPlayers; spectators are not counted. Both branches write the same text.
				int total = players.size();
				if (getState() == GameState.INGAME) {
					sign.setLine(3, plugin.msg.getConfig().getString("sign-players").replaceAll("&", "§").replaceAll("%players%", String.valueOf(total)).replaceAll("%maxplayers%", String.valueOf(this.getMaxPlayers())));
				} else {
					sign.setLine(3, plugin.msg.getConfig().getString("sign-players").replaceAll("&", "§").replaceAll("%players%", String.valueOf(players.size())).replaceAll("%maxplayers%", String.valueOf(this.getMaxPlayers())));
				}
				// Line index 2 shows the configured text for the current state; sign.update()
				// pushes the change to the block.
				if (getState() == GameState.INGAME)
				{
					sign.setLine(2,plugin.msg.getConfig().getString("sign-ingame").replaceAll("&", "§"));
				}
				else if (getState() == GameState.LOBBY)
				{
					sign.setLine(2, plugin.msg.getConfig().getString("sign-lobby").replaceAll("&", "§"));
				}
				else if (getState() == GameState.STARTING)
				{
					sign.setLine(2, plugin.msg.getConfig().getString("sign-starting").replaceAll("&", "§"));
				}
				else if (getState() == GameState.PREGAME)
				{
					sign.setLine(2,plugin.msg.getConfig().getString("sign-pregame").replaceAll("&", "§"));
				}
				else if (getState() == GameState.STOPPING)
				{
					sign.setLine(2, plugin.msg.getConfig().getString("sign-stopping").replaceAll("&", "§"));	
							
				}
				sign.update();
			}
		}

	}

	/**
	 * Returns null when no sign is set, otherwise a list with the one stored sign location.
	 * Bukkit.getWorld gives null if the world named in config is not loaded.
	 */
	public List<Location> getSigns() {
		String arenaName = this.getName();

		if (!plugin.getConfig().contains("Signs." + arenaName)) {
			return null;
		}

		List<Location> list = new ArrayList<Location>();

		double x = plugin.getConfig().getDouble("Signs." + arenaName + ".X");
		double y = plugin.getConfig().getDouble("Signs." + arenaName + ".Y");
		double z = plugin.getConfig().getDouble("Signs." + arenaName + ".Z");
		World world = Bukkit
				.getWorld(plugin.getConfig().getString("Signs." + arenaName + ".World"));

		Location loc = new Location(world, x, y, z);

		list.add(loc);

		return list;
	}

	/**
	 * Only one sign per arena is stored, so the whole Signs.<name> entry is removed and the config
	 * saved.
	 */
	public void removeSign(Location loc) {
		String arenaName = this.getName();

		plugin.getConfig().set("Signs." + arenaName, null);
		this.resetSigns();

		plugin.saveConfig();
	}

	private void resetSigns() {
		String arenaName = this.getName();

		if (plugin.getConfig().contains("Signs." + arenaName + ".X.")) {
			double x = plugin.getConfig().getDouble("Signs." + arenaName + ".X");
			double y = plugin.getConfig().getDouble("Signs." + arenaName + ".Y");
			double z = plugin.getConfig().getDouble("Signs." + arenaName + ".Z");
			String world = plugin.getConfig().getString("Signs." + arenaName + ".World");

			plugin.getConfig().set("Signs." + arenaName + ".X", null);
			plugin.getConfig().set("Signs." + arenaName + ".Y", null);
			plugin.getConfig().set("Signs." + arenaName + ".Z", null);
			plugin.getConfig().set("Signs." + arenaName + ".World", null);

			plugin.getConfig().set("Signs." + arenaName + ".X", x);
			plugin.getConfig().set("Signs." + arenaName + ".Y", y);
			plugin.getConfig().set("Signs." + arenaName + ".Z", z);
			plugin.getConfig().set("Signs." + arenaName + ".World", world);
		}
	}

	/**
	 * Overwrites any earlier sign of this arena, since the keys are fixed per arena.
	 */
	public void addSign(Location loc) {
		String arenaName = this.getName();

		plugin.getConfig().set("Signs." + arenaName + ".X", loc.getX());
		plugin.getConfig().set("Signs." + arenaName + ".Y", loc.getY());
		plugin.getConfig().set("Signs." + arenaName + ".Z", loc.getZ());
		plugin.getConfig().set("Signs." + arenaName + ".World", loc.getWorld().getName());

		plugin.saveConfig();
	}

	/**
	 * Each online player gets its own random spawn; spawns may repeat because each is drawn
	 * independently.
	 */
	private void spawnPlayers() {
		for (UUID s : players) {
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				Location loc = getRandomSpawn();
				if (loc != null) {
					player.teleport(loc);
				}
			}
		}
	}

	/**
	 * Counter holds the next free spawn number, one past the last, and spawns are numbered from 1.
	 * With Counter 4 (spawns 1 to 3), max is 3 and nextInt(3)+1 gives 1, 2 or 3. After addSpawn
	 * has run, Counter is at least 2, so max is at least 1, and nextInt requires a positive bound.
	 */
	public Location getRandomSpawn() {
		Random rand = new Random();

		if (plugin.getConfig().contains("Arenas." + this.getName() + ".Spawns.Counter")) {
			int max = plugin.getConfig().getInt("Arenas." + this.getName() + ".Spawns.Counter") - 1;

			int num = rand.nextInt(max) + 1;

			return getSpawn(num);
		}

		return null;
	}

	/**
	 * Null when spawn id has no World key. Pitch and yaw are stored as doubles and cast back to
	 * float.
	 */
	public Location getSpawn(int id) {
		if (plugin.getConfig().contains("Arenas." + this.getName() + ".Spawns." + id + ".World")) {
			Location loc = new Location(Bukkit.getWorld(plugin.getConfig()
					.getString("Arenas." + this.getName() + ".Spawns." + id + ".World")),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Spawns." + id + ".X"),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Spawns." + id + ".Y"),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Spawns." + id + ".Z"));
			loc.setPitch((float) plugin.getConfig()
					.getDouble("Arenas." + this.getName() + ".Spawns." + id + ".Pitch"));
			loc.setYaw(
					(float) plugin.getConfig().getDouble("Arenas." + this.getName() + ".Spawns." + id + ".Yaw"));
			return loc;
		}
		return null;
	}

	/**
	 * The first spawn goes in as number 1 with Counter 2 through addDefault. Later ones are
	 * written at index Counter, then Counter is raised by one, e.g. Counter 3 stores spawn 3 and
	 * becomes 4.
	 */
	public void addSpawn(Location loc) {
		if (!plugin.getConfig().contains("Arenas." + this.getName() + ".Spawns.1.X")) {
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spawns.Counter", 2);

			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spawns.1" + ".X", loc.getX());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spawns.1" + ".Y", loc.getY());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spawns.1" + ".Z", loc.getZ());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spawns.1" + ".World",
					loc.getWorld().getName());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spawns.1" + ".Pitch",
					loc.getPitch());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spawns.1" + ".Yaw",
					loc.getYaw());

		} else {
			int counter = plugin.arenas.getInt("Arenas." + this.getName() + ".Spawns.Counter");

			plugin.getConfig().set("Arenas." + this.getName() + ".Spawns." + counter + ".X",
					loc.getX());
			plugin.getConfig().set("Arenas." + this.getName() + ".Spawns." + counter + ".Y",
					loc.getY());
			plugin.getConfig().set("Arenas." + this.getName() + ".Spawns." + counter + ".Z",
					loc.getZ());
			plugin.getConfig().set(
					"Arenas." + this.getName() + ".Spawns." + counter + ".World",
					loc.getWorld().getName());
			plugin.getConfig().set(
					"Arenas." + this.getName() + ".Spawns." + counter + ".Pitch",
					loc.getPitch());
			plugin.getConfig().set("Arenas." + this.getName() + ".Spawns." + counter + ".Yaw",
					loc.getYaw());

			counter++;
			plugin.getConfig().set("Arenas." + this.getName() + ".Spawns.Counter", counter);
		}

		plugin.saveConfig();
	}

	/**
	 * Tops up health and food and switches each online player to SURVIVAL.
	 */
	public void healed() {
		for (UUID s : players) {
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				player.setFoodLevel(20);
				player.setHealth(20);
				player.setGameMode(GameMode.SURVIVAL);
			}
		}
	}

	/**
	 * Takes a player out fully: out of players and spectators, back to the global lobby, out of
	 * Arenas, with the saved inventory restored. The state checks at the end then cancel a
	 * countdown that is down to one player or, in PREGAME or INGAME, stop an empty arena or make
	 * the one left the winner.
	 */
	public void removePlayer(Player player) {
		// list
		if (players.contains(player.getUniqueId())) {
			players.remove(player.getUniqueId());
		}
		if (spectators.contains(player.getUniqueId()))
		{
			this.removeSpectator(player);
		}
		// Spectators were hidden from this player while it was playing.
		showSpectators(player);
		
	    // Server package version, used only to pick the title class below.
	    String packageName = plugin.getServer().getClass().getPackage().getName();
	    String version = packageName.substring(packageName.lastIndexOf('.') + 1);
		
		// lobby
		Location loc = plugin.getLobby();
		if (loc != null) {
			player.teleport(loc);
		} else {
			player.sendMessage(
					ChatColor.RED + "Global lobby is not set.");
		}
		// healing
		setPlayer(player);
		// Leave arena
		Arenas.removeArena(player);
		// UpdateSigns
		updateSigns();
		// Clear inventory
		player.getInventory().clear();
		player.getInventory().setArmorContents(null);
		// After one second the player gets a new empty scoreboard in place of the arena sidebar.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
		      @Override
		      public void run() {
		        player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		      }
		    }, 20L);
		// Runs after the clear above, so the saved contents replace the arena items rather than
		// adding to them.
		restoreInventory(player);
		// Cancel the start countdown if only one player is left.
		if ((getState() == GameState.STARTING) && (players.size() == 1)) {
			Bukkit.getScheduler().cancelTask(counter);
			this.setState(GameState.LOBBY);
			updateSigns();
		} 
		else if (getState() == GameState.INGAME)
		{
			// Zero left stops at once; one left wins, with titles, console commands, reward, stats
			// and a stop five seconds later, as in addSpectator.
			if (players.size() == 0)
			{
				stop();
				updateSigns();
			}
			else if (players.size() == 1)
			{
				this.setState(GameState.STOPPING);
				sendAll(plugin.msg.getConfig().getString("game-over-message").replaceAll("&", "§"));

				
				if (version.equalsIgnoreCase("v1_8_R2"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}	
				if (version.equalsIgnoreCase("v1_8_R3"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}			

				if (version.equalsIgnoreCase("v1_9_R1"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}			

				if (version.equalsIgnoreCase("v1_9_R2"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}			

				if (version.equalsIgnoreCase("v1_10_R1"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}	
				if (version.equalsIgnoreCase("v1_11_R1"))
				{
				    Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}
				// Cancels the match timer so it cannot also run its own game-over.
				Bukkit.getScheduler().cancelTask(timeID);
				
				for(String s : plugin.getConfig().getStringList("command-for-winner"))
				{
					String replace = s.replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName());
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
				}
				if (plugin.usingVault)
				{
					plugin.economy.depositPlayer(Bukkit.getPlayer(players.get(0)), plugin.getConfig().getInt("coins-on-win"));
				}
				else
				{
				plugin.addCoins(Bukkit.getPlayer(players.get(0)), plugin.getConfig().getInt("coins-on-win"));
				}
				plugin.addPlayed(Bukkit.getPlayer(players.get(0)), 1);
				plugin.addVic(Bukkit.getPlayer(players.get(0)), 1);
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					@Override
					public void run()
					{
						stop();
					}
				}, 100);
			}
		}
		else if (getState() == GameState.PREGAME)
		{
			if (players.size() == 0)
			{
				stop();
				updateSigns();
			}
			else if (players.size() == 1)
			{
				this.setState(GameState.STOPPING);
				sendAll(plugin.msg.getConfig().getString("game-over-message").replaceAll("&", "§"));
				if (version.equalsIgnoreCase("v1_8_R2"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}	
				if (version.equalsIgnoreCase("v1_8_R3"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}			

				if (version.equalsIgnoreCase("v1_9_R1"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}			

				if (version.equalsIgnoreCase("v1_9_R2"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}			

				if (version.equalsIgnoreCase("v1_10_R1"))
				{
				    Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}	
				if (version.equalsIgnoreCase("v1_11_R1"))
				{
				    Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName()));
				    winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
				    winner.broadcast();
				}
				Bukkit.getScheduler().cancelTask(timeID);
				
				for(String s : plugin.getConfig().getStringList("command-for-winner"))
				{
					String replace = s.replaceAll("%winner%", Bukkit.getPlayer(players.get(0)).getName());
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
				}
				if (plugin.usingVault)
				{
					plugin.economy.depositPlayer(Bukkit.getPlayer(players.get(0)), plugin.getConfig().getInt("coins-on-win"));
				}
				else
				{
				plugin.addCoins(Bukkit.getPlayer(players.get(0)), plugin.getConfig().getInt("coins-on-win"));
				}
				plugin.addPlayed(Bukkit.getPlayer(players.get(0)), 1);
				plugin.addVic(Bukkit.getPlayer(players.get(0)), 1);
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					@Override
					public void run()
					{
						stop();
					}
				}, 100);
			}
		}
	}

	/**
	 * Returns at once in LOBBY, so a delayed stop that fires after the arena has already been
	 * reset does nothing. Each online spectator and player is sent to the global lobby, gets its
	 * saved inventory back, leaves Arenas and can see all spectators again. The lists, maps, tasks
	 * and leaders are then reset and the state goes to LOBBY.
	 */
	public void stop() {
		if (getState() == GameState.LOBBY)
		{
			return;
		}
		// The signs are refreshed here with the old state and again once LOBBY is set.
		updateSigns();
		for (UUID s : spectators)
		{
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				if (plugin.getLobby() != null) {
					player.teleport(plugin.getLobby());
				} else {
					player.sendMessage(
							ChatColor.RED + "Global lobby is not set.");
				}
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				this.restoreInventory(player);
				Arenas.removeArena(player);
				// Those eliminated before this spectator are still hidden from it.
				showSpectators(player);
				player.setAllowFlight(false);
				player.setFlying(false);
				player.removePotionEffect(PotionEffectType.INVISIBILITY);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				      @Override
				      public void run() {
				        player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
				      }
				    }, 20L);
			}
		}
		for (UUID s : players) {
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				if (plugin.getLobby() != null) {
					player.teleport(plugin.getLobby());
				} else {
					player.sendMessage(
							ChatColor.RED + "Global lobby is not set.");
				}
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				restoreInventory(player);
				Arenas.removeArena(player);
				showSpectators(player);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				      @Override
				      public void run() {
				        player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
				      }
				    }, 20L);

				// In bungee-mode every online player is put into the configured bungee arena 25
				// ticks later, after this stop() has finished and the state is LOBBY. One such
				// task is scheduled per player; addPlayer returns early for those already in the
				// arena.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				      @Override
				      public void run() {
				  		if (plugin.getConfig().getBoolean("bungee-mode"))
				  		{
				  			Arena arena = Arenas.getArena(plugin.getConfig().getString("bungee-arena-name"));
				  			for (Player p : Bukkit.getOnlinePlayers())
				  			{
				  				arena.addPlayer(p);
				  			}
				  		}
				      }
				    }, 25);
			}

		}
		// Cleared only after both loops, so each player and spectator was handled while still
		// listed.
		players.clear();
		this.setState(GameState.LOBBY);
		updateSigns();
		scoreforplayers.clear();
		lives.clear();
		this.show();
		// stopTimer also resets time to TimeLeft for the next game.
		this.stopTimer();
		this.stopCountdown();
		this.resetTops();
		spectators.clear();
	}
	

	/**
	 * Resets time to the configured TimeLeft so secToMin and the scoreboard show full time until
	 * the next startTimer.
	 */
	public void stopTimer() {
		Bukkit.getScheduler().cancelTask(timeID);
		time = plugin.getConfig().getInt(getName() + ".TimeLeft");
	}

		public void stopCountdown() {
		Bukkit.getScheduler().cancelTask(counter);
		Bukkit.getScheduler().cancelTask(preID);
		// A stop during the pregame keeps registering from turning the arena to INGAME later.
		if (registerTask != null)
			registerTask.cancel();
	}

	public void resetTops() {
		tops[0] = null;
		tops[1] = null;
		tops[2] = null;
		tops[3] = null;
		tops[4] = null;
	}

	public int getMinPlayers() {
		return plugin.getConfig().getInt(getName() + ".MinPlayers");
	}

	/**
	 * True outside INGAME and STARTING once the player count reaches <name>.MinPlayers; with
	 * MinPlayers 2, the second join starts the countdown. addPlayer has already refused joins
	 * during PREGAME and STOPPING before it asks.
	 */
	public boolean canStart() {
		if ((state == GameState.INGAME) || (state == GameState.STARTING))
			return false;

		if (players.size() >= getMinPlayers())
			return true;

		return false;
	}

	/**
	 * Each call schedules its own repeating task that rebuilds the lobby scoreboard every second
	 * while the arena is in LOBBY or STARTING. The checks skip a run's work; they do not end the
	 * task.
	 */
	public void refresh(Player p) {
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			@Override
			public void run() {
				if (!Arenas.isInArena(p)) {	
					return;
				}
				if (getState() == GameState.PREGAME) {
					return;
				}
				if (getState() == GameState.INGAME) {
					return;
				}
				if (getState() == GameState.LOBBY) {
					lobby(p);
					p.setScoreboard(boardstart);
				}
				if (getState() == GameState.STARTING) {
					lobby(p);
					p.setScoreboard(boardstart);
				}
			} 
		}, 20, 20);
	}

	/**
	 * Builds a fresh sidebar of the player's stats and puts it on that player. The board is stored
	 * in the shared boardstart field, so the field holds the board from the latest call. Vault
	 * balances are cast to int, dropping the fraction, e.g. 12.9 becomes 12.
	 */
	public void lobby(Player p) {

		boardstart = Bukkit.getScoreboardManager().getNewScoreboard();
		// Objective and team are registered on the new board each time, so their fixed names never
		// collide.
		Objective objective = boardstart.registerNewObjective("Test", "Test2");
		objective.setDisplayName(plugin.msg.getConfig().getString("lobby-title-scoreboard").replaceAll("&", "§"));
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		team = boardstart.registerNewTeam("Start");
		team.setPrefix(ChatColor.YELLOW + "[Start]");

		Score scorePoints = objective.getScore(plugin.msg.getConfig().getString("points-scoreboard").replaceAll("&", "§"));
			if (plugin.usingVault)
			{
				scorePoints.setScore((int)plugin.economy.getBalance(p));
			}
			else
			{
				scorePoints.setScore(plugin.getCoins(p));
			}
		Score scoreHit = objective.getScore(plugin.msg.getConfig().getString("arrowhit-scoreboard").replaceAll("&", "§"));
		scoreHit.setScore(plugin.getHit(p));
		Score scoreFired = objective.getScore(plugin.msg.getConfig().getString("arrowfired-scoreboard").replaceAll("&", "§"));
		scoreFired.setScore(plugin.getFired(p));
		Score scoreVictories = objective.getScore(plugin.msg.getConfig().getString("victories-scoreboard").replaceAll("&", "§"));
		scoreVictories.setScore(plugin.getVic(p));
		Score scoreDeaths = objective.getScore(plugin.msg.getConfig().getString("deaths-scoreboard").replaceAll("&", "§"));
		scoreDeaths.setScore(plugin.getDeaths(p));
		Score scoreKills = objective.getScore(plugin.msg.getConfig().getString("kills-scoreboard").replaceAll("&", "§"));
		scoreKills.setScore((plugin.getKills(p)));
		Score scorePlayed = objective.getScore(plugin.msg.getConfig().getString("gameplayed-scoreboard").replaceAll("&", "§"));
		scorePlayed.setScore(plugin.getPlayed(p));
		p.setScoreboard(boardstart);

	}

	/**
	 * The refusals all come before any change, so a refused player keeps its inventory and
	 * position. On success the player waits at the arena's lobby spawn, its inventory is stored
	 * and cleared, it is registered with Arenas, and the countdown starts once canStart allows.
	 */
	public void addPlayer(Player player) {
		// if does not have it yet, and arena did not start yet
		if (players.contains(player.getUniqueId()))
			return;
		if (state == GameState.INGAME) {
			player.sendMessage(plugin.msg.getConfig().getString("arena-already-started").replaceAll("&", "§"));
			return;
		}
		if (state == GameState.PREGAME) {
			player.sendMessage(plugin.msg.getConfig().getString("arena-already-started").replaceAll("&", "§"));
			return;
		}
		if (state == GameState.STOPPING) {
			player.sendMessage(plugin.msg.getConfig().getString("arena-stopping-message").replaceAll("&", "§"));
			return;
		}
		if (Arenas.isInArena(player)) {
			player.sendMessage(plugin.msg.getConfig().getString("player-already-arena").replaceAll("&", "§"));
			return;
		}
		// If the game is full
		if (players.size() >= getMaxPlayers()) {
			player.sendMessage(plugin.msg.getConfig().getString("arena-full-message").replaceAll("&", "§"));
			return;
		}
		
		// Sending down the lobby to wait for other players :)
		Location loc = getLobbySpawn();
		if (loc != null) {
			player.teleport(loc);
		} else {
			player.sendMessage(
					ChatColor.RED + "Waiting lobby is not set.");
		}
		// The joiner is not yet in players, so it gets this message from the direct send and the
		// others get it through sendAll.
		player.sendMessage(plugin.msg.getConfig().getString("player-joined-message").replaceAll("&", "§").replaceAll("%player%", player.getName()));
		sendAll(plugin.msg.getConfig().getString("player-joined-message").replaceAll("&", "§").replaceAll("%player%", player.getName()));
		lobby(player);
		// add name to list, so he can play this arena
		players.add(player.getUniqueId());
		// Saves the items before they are cleared; resetPlayerData inside it sets ADVENTURE, which
		// the lines after change to SURVIVAL.
		storeAndClearInventory(player);
		player.getInventory().clear();
		player.getInventory().setArmorContents(null);
		player.setGameMode(GameMode.SURVIVAL);
		this.setPlayer(player);
		updateSigns();
		// Registering with Arenas only after all checks keeps Arenas.isInArena false for refused
		// players.
		Arenas.addArena(player, this);	
		if (canStart())
			start();
	}

	/**
	 * The XP level bar serves as the countdown display for each online player in the list.
	 */
	public void setLevel(int countdown) {
		for (UUID s : players) {
			if (Bukkit.getPlayer(s) != null) {
				Player player = Bukkit.getPlayer(s);
				player.setLevel(countdown);
			}
		}
	}

	/**
	 * The first write goes in through addDefault and later ones through set; either way the new
	 * spot replaces the old one under the same keys.
	 */
	public void addSpec(Location loc) {
		if (!plugin.getConfig().contains("Arenas." + this.getName() + ".Spectator")) {
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spectator" + ".X", loc.getX());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spectator" + ".Y", loc.getY());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spectator" + ".Z", loc.getZ());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spectator" + ".World",
					loc.getWorld().getName());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spectator" + ".Pitch",
					loc.getPitch());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Spectator" + ".Yaw",
					loc.getYaw());
		} else {
			plugin.getConfig().set("Arenas." + this.getName() + ".Spectator" + ".X", loc.getX());
			plugin.getConfig().set("Arenas." + this.getName() + ".Spectator" + ".Y", loc.getY());
			plugin.getConfig().set("Arenas." + this.getName() + ".Spectator" + ".Z", loc.getZ());
			plugin.getConfig().set("Arenas." + this.getName() + ".Spectator" + ".World",
					loc.getWorld().getName());
			plugin.getConfig().set("Arenas." + this.getName() + ".Spectator" + ".Pitch",
					loc.getPitch());
			plugin.getConfig().set("Arenas." + this.getName() + ".Spectator" + ".Yaw",
					loc.getYaw());
		}
		plugin.saveConfig();
	}

	/**
	 * Null when no Spectator World key exists; addSpectator then skips the teleport.
	 */
	public Location getSpec() {
		if (plugin.getConfig().contains("Arenas." + this.getName() + ".Spectator" + ".World")) {
			Location loc = new Location(
					Bukkit.getWorld(plugin.getConfig()
							.getString("Arenas." + this.getName() + ".Spectator" + ".World")),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Spectator" + ".X"),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Spectator" + ".Y"),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Spectator" + ".Z"));
			loc.setPitch((float) plugin.getConfig()
					.getDouble("Arenas." + this.getName() + ".Spectator" + ".Pitch"));
			loc.setYaw((float) plugin.getConfig()
					.getDouble("Arenas." + this.getName() + ".Spectator" + ".Yaw"));
			return loc;
		}
		return null;
	}
	
	/**
	 * Same key layout as addSpec, under Lobby.Spawn; addPlayer teleports joiners here.
	 */
	public void setLobbySpawn(Location loc) {
		if (!plugin.getConfig().contains("Arenas." + this.getName() + ".Lobby.Spawn")) {
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Lobby.Spawn" + ".X", loc.getX());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Lobby.Spawn" + ".Y", loc.getY());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Lobby.Spawn" + ".Z", loc.getZ());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Lobby.Spawn" + ".World",
					loc.getWorld().getName());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Lobby.Spawn" + ".Pitch",
					loc.getPitch());
			plugin.getConfig().addDefault("Arenas." + this.getName() + ".Lobby.Spawn" + ".Yaw",
					loc.getYaw());
		} else {
			plugin.getConfig().set("Arenas." + this.getName() + ".Lobby.Spawn" + ".X", loc.getX());
			plugin.getConfig().set("Arenas." + this.getName() + ".Lobby.Spawn" + ".Y", loc.getY());
			plugin.getConfig().set("Arenas." + this.getName() + ".Lobby.Spawn" + ".Z", loc.getZ());
			plugin.getConfig().set("Arenas." + this.getName() + ".Lobby.Spawn" + ".World",
					loc.getWorld().getName());
			plugin.getConfig().set("Arenas." + this.getName() + ".Lobby.Spawn" + ".Pitch",
					loc.getPitch());
			plugin.getConfig().set("Arenas." + this.getName() + ".Lobby.Spawn" + ".Yaw",
					loc.getYaw());
		}
		plugin.saveConfig();
	}

	/**
	 * Null when unset; addPlayer then tells the joiner the waiting lobby is not set.
	 */
	public Location getLobbySpawn() {
		if (plugin.getConfig().contains("Arenas." + this.getName() + ".Lobby.Spawn" + ".World")) {
			Location loc = new Location(
					Bukkit.getWorld(plugin.getConfig()
							.getString("Arenas." + this.getName() + ".Lobby.Spawn" + ".World")),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Lobby.Spawn" + ".X"),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Lobby.Spawn" + ".Y"),
					plugin.getConfig().getDouble("Arenas." + this.getName() + ".Lobby.Spawn" + ".Z"));
			loc.setPitch((float) plugin.getConfig()
					.getDouble("Arenas." + this.getName() + ".Lobby.Spawn" + ".Pitch"));
			loc.setYaw((float) plugin.getConfig()
					.getDouble("Arenas." + this.getName() + ".Lobby.Spawn" + ".Yaw"));
		return loc;
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public GameState getState() {
		return state;
	}

	public void setState(GameState state) {
		this.state = state;
	}

	/**
	 * Starting in LOBBY lets addPlayer accept joins and makes stop() return at once.
	 */
	public Arena(String name, Main plugin) {
		this.name = name;
		this.plugin = plugin;
		state = GameState.LOBBY;
	}
	
	/**
	 * Read fresh from config on every call, like the other per-arena limits.
	 */
	public int getKillstoWin()
	{
		return plugin.getConfig().getInt(getName() + ".getKillsToWin");
	}
}
