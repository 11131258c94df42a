/*
 * Runs one named arena of a match. It keeps the joined players and spectators as UUID lists and
 * moves the arena through LOBBY, STARTING, PREGAME, INGAME and STOPPING with scheduler tasks.
 * addPlayer saves the joiner's inventory, and once canStart passes, start counts down and hands
 * over to prepareGame and pregame, which spawn players. registering then turns the state to INGAME
 * after eight seconds, and startTimer ticks the match clock. stop runs a twelve-second restart
 * countdown that ends in resetEverything, which sends everyone back and restores inventories.
 * Settings come from plugin.arenasConfig under keys built from the arena name, and text comes from
 * plugin.msg.
 */
package rensabex.oitc.Game;

import rensabex.oitc.Achievements.AchievementManager;
import rensabex.oitc.Main;
import rensabex.oitc.Utils.Title;
import rensabex.oitc.Utils.Title_11;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Team;

public class Arena {

  /**
   * Arena name. Every setting is read from plugin.arenasConfig under a key built from it, such as
   * "<name>.Countdown" or "Arenas.<name>.Spawns".
   */
  String name;

  int t;
  /**
   * Scheduler task id of the start countdown created in start. removePlayer and stopCountdown
   * cancel it to halt the countdown.
   */
  public int counter;

  /**
   * Seconds left in the start countdown. start loads it from "<name>.Countdown", and each tick
   * lowers it until it reaches -1, which ends the countdown.
   */
  public int id = 0;

  public Main plugin;
  /**
   * UUIDs of the active players. removePlayer, addSpectator and sendAll remove entries, and
   * resetEverything empties the list.
   */
  public List<UUID> players = new ArrayList<>();
  /**
   * UUIDs of spectators. They fly, are invisible and stay hidden from active players until show or
   * showSpectators reveals them.
   */
  public List<UUID> spectators = new ArrayList<>();

  /**
   * Match score per Player object. getTops ranks the entries, and an entry with a score of 0 or
   * less is never ranked.
   */
  public HashMap<Player, Integer> scoreforplayers = new HashMap<>();

  /**
   * Lives per Player, filled from "<name>.Lives" at join and shown in the action bar text.
   */
  public HashMap<Player, Integer> lives = new HashMap<>();

  /**
   * Reused array of up to five leaders, rebuilt in place by every getTops call; index 0 is the top
   * scorer.
   */
  public Player[] tops = new Player[5];

  /**
   * Inventory, armour and level snapshots keyed by UUID, written by storeAndClearInventory and
   * read back by restoreInventory. Entries stay after a restore and are overwritten on the next
   * join.
   */
  Map<UUID, ItemStack[]> items = new HashMap<>();
  Map<UUID, ItemStack[]> armor = new HashMap<>();
  Map<UUID, Integer> xplevel = new HashMap<UUID, Integer>();

  /**
   * Saves the player's items, armour and XP level, then empties the inventory and resets the
   * player. The level must be read before resetPlayerData, which sets it to 0; otherwise
   * restoreInventory would bring back 0.
   */
  public void storeAndClearInventory(Player player) {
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
    // resetPlayerData also clears the inventory, sets ADVENTURE and strips potion effects, so the
    // snapshot above is the only copy of what the player carried.
    resetPlayerData(player);

  }
  /**
   * Puts back what storeAndClearInventory saved. A missing item or armour snapshot leaves that
   * part empty instead of failing.
   */
  public void restoreInventory(Player player) {
    UUID uuid = player.getUniqueId();

    ItemStack[] contents = items.get(uuid);
    ItemStack[] armorContents = armor.get(uuid);

    if (contents != null) {
      player.getInventory().setContents(contents);

    } else {
      player.getInventory().clear();
    }


    // Precondition: a level must be stored for this UUID, since the Integer from xplevel is
    // unboxed for setLevel.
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
   * Grants a win achievement when the victory count equals exactly 1, 5, 25 or 100. stop calls
   * this after addVic, so a player going from 4 to 5 victories gets Win5, while a count of 6
   * grants nothing.
   */
  public void checkToGiveAchievements(Player player) {
    if(plugin.getVic(player) == 1) {
      plugin.givePlayerAchievement(player, AchievementManager.Win1);
    }
    if(plugin.getVic(player) == 5) {
      plugin.givePlayerAchievement(player, AchievementManager.Win5);
    }
    if(plugin.getVic(player) == 25) {
      plugin.givePlayerAchievement(player, AchievementManager.Win25);
    }
    if(plugin.getVic(player) == 100) {
      plugin.givePlayerAchievement(player, AchievementManager.Win100);
    }
  }


  /**
   * Places the leave item and the achievements item at their configured slots. Each item is built
   * from a numeric item ID in the config, and "&" in the names is turned into the "§" colour
   * prefix.
   */
  public void addLobbyItems(Player player) {

    final ItemStack leave = new ItemStack(plugin.getConfig().getInt("Leave.Item.ID"));
    final ItemMeta leaveMeta = leave.getItemMeta();
    leaveMeta.setDisplayName(plugin.getConfig().getString("Leave.Item.Name").replaceAll("&","§"));
    leave.setItemMeta(leaveMeta);
    player.getInventory().setItem(plugin.getConfig().getInt("Leave.Item.Slot"), leave);

    final ItemStack achievements = new ItemStack(plugin.getConfig().getInt("Achievements.Item.ID"));
    final ItemMeta achievementsMeta = achievements.getItemMeta();
    achievementsMeta.setDisplayName(plugin.getConfig().getString("Achievements.Item.Name").replaceAll("&","§"));
    achievements.setItemMeta(achievementsMeta);
    player.getInventory().setItem(plugin.getConfig().getInt("Achievements.Item.Slot"), achievements);
  }
  /**
   * Same pattern as addLobbyItems, but with the leave item and the spectate item.
   */
  public void addSpectatorItems(Player player) {

    final ItemStack leave = new ItemStack(plugin.getConfig().getInt("Leave.Item.ID"));
    final ItemMeta leaveMeta = leave.getItemMeta();
    leaveMeta.setDisplayName(plugin.getConfig().getString("Leave.Item.Name").replaceAll("&","§"));
    leave.setItemMeta(leaveMeta);
    player.getInventory().setItem(plugin.getConfig().getInt("Leave.Item.Slot"), leave);

    final ItemStack spectate = new ItemStack(plugin.getConfig().getInt("Item.Spectate.ID"));
    final ItemMeta spectateMeta = spectate.getItemMeta();
    spectateMeta.setDisplayName(plugin.getConfig().getString("Item.Spectate.Name").replaceAll("&","§"));
    spectate.setItemMeta(spectateMeta);
    player.getInventory().setItem(plugin.getConfig().getInt("Item.Spectate.Slot"), spectate);
  }



  public boolean isSpectator(Player player) {
    return this.spectators.contains(player.getUniqueId());
  }

  /**
   * Turns an active player into a spectator, then checks whether the match is decided. The version
   * string is the last segment of the server implementation package, for example "v1_12_R1", and
   * it picks which title class is used.
   */
  public void addSpectator(Player player) {
    final Server server = plugin.getServer();
    final String packageName = server.getClass().getPackage().getName();
    final String version = packageName.substring(packageName.lastIndexOf('.') + 1);

    // Removing the player from players first keeps it out of the winner checks below and out of
    // later loops over active players.
    players.remove(player.getUniqueId());
    this.spectators.add(player.getUniqueId());
    player.setAllowFlight(true);
    player.setFlying(true);
    // Invisibility lasting Integer.MAX_VALUE ticks, so it stays until it is removed, as
    // removeSpectator and resetEverything do.
    player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 3));
    player.getInventory().clear();
    player.getInventory().setArmorContents(null);
    addSpectatorItems(player);
    Location loc = getSpec();
    if(loc != null) {
      player.teleport(loc);
    }else{
      player.sendMessage(ChatColor.RED + "Spectator location is not set. /oitc addspec <arena>");
    }
    // Dropping the score entry takes the player out of getTops, so a spectator can no longer be
    // the top scorer rewarded below.
    lives.remove(player);
    scoreforplayers.remove(player);

    // Only active players hide the new spectator; spectators still see each other.
    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        Player other = Bukkit.getPlayer(s);
        other.hidePlayer(player);
      }
    }

    // In INGAME, zero players left stops the arena outright, and one player left is a win. With
    // two or more nothing happens, because the state is still INGAME and the PREGAME branch below
    // does not match.
    if(getState() == GameState.INGAME) {
      if (players.size() == 0) {
        stop();
        updateSigns();

        return;
      } else if (players.size() == 1) {
        // STOPPING is set first, so the PREGAME check below no longer matches after this branch
        // ends.
        setState(GameState.STOPPING);
        // Versions v1_8_R2 to v1_10_R1 use Title, and v1_11_R1 and v1_12_R1 use Title_11. On any
        // other version no title is shown, but the rewards below still run. The title names the
        // last remaining player.
        if (version.equalsIgnoreCase("v1_8_R2")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_8_R3")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_9_R1")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_9_R2")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_10_R1")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_11_R1")) {
          Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_12_R1")) {
          Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        Bukkit.getScheduler().cancelTask(timeID);
        Bukkit.getScheduler().cancelTask(time);
        // Each configured command gets %winner% replaced by the top scorer's name and runs from
        // the console. The rewarded player is getTops()[0], the highest positive score, which can
        // differ from the last player standing named in the title. If no one scored above 0,
        // nothing runs.
        for(String s : plugin.getConfig().getStringList("command-for-winner")) {
          if(getTops()[0] != null) {
            String replace = s.replaceAll("%winner%", getTops()[0].getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
          }
        }
        // With Vault in use, the prize goes through the economy. A NullPointerException from it
        // falls back to plugin.addCoins and tells the player who just became a spectator.
        if(plugin.usingVault && getTops()[0] != null) {
          try {
            plugin.economy.depositPlayer(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
          }catch (NullPointerException e) {
            player.sendMessage(ChatColor.RED + "There is an error with Vault. Maybe setup your economy plugin");
            plugin.addCoins(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
          }
        }else if(getTops()[0] != null){

          plugin.addCoins(getTops()[0], plugin.getConfig().getInt("coins-on-win"));

        }
        stop();
      }
    }
    // PREGAME applies the same rules. It also cancels the start and pregame countdown tasks,
    // because those may still be running at this point.
    if (getState() == GameState.PREGAME) {
      if (players.size() == 0) {
        stop();
        updateSigns();
        return;
      } else if (players.size() == 1) {
        setState(GameState.STOPPING);
        if (version.equalsIgnoreCase("v1_8_R2")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_8_R3")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_9_R1")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_9_R2")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_10_R1")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_11_R1")) {
          Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_12_R1")) {
          Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        Bukkit.getScheduler().cancelTask(timeID);
        Bukkit.getScheduler().cancelTask(time);
        Bukkit.getScheduler().cancelTask(preID);
        Bukkit.getScheduler().cancelTask(counter);
        Bukkit.getScheduler().cancelTask(id);
        for(String s : plugin.getConfig().getStringList("command-for-winner")) {
          if(getTops()[0] != null) {
            String replace = s.replaceAll("%winner%", getTops()[0].getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
          }
        }
        if(plugin.usingVault && getTops()[0] != null) {
          try {
            plugin.economy.depositPlayer(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
          }catch (NullPointerException e) {
            player.sendMessage(ChatColor.RED + "There is an error with Vault. Maybe setup your economy plugin");
            plugin.addCoins(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
          }
        }else if(getTops()[0] != null){

          plugin.addCoins(getTops()[0], plugin.getConfig().getInt("coins-on-win"));

        }
        stop();
        return;
      }
    }

  }

  /**
   * Reveals every online spectator to every online active player.
   */
  public void show() {

    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        Player player = Bukkit.getPlayer(s);
        showSpectators(player);
      }
    }

  }

  /**
   * Reveals every online spectator to one player. It is used on leaving and on reset, since the
   * hidePlayer call in addSpectator lasts until undone.
   */
  public void showSpectators(Player player) {

    for(UUID s : spectators) {
      if(Bukkit.getPlayer(s) != null) {
        Player spectator = Bukkit.getPlayer(s);
        player.showPlayer(spectator);
      }
    }

  }

  /**
   * Ends spectating: flight and invisibility are removed, the player becomes visible to active
   * players, and it is sent to the global lobby if one is set.
   */
  public void removeSpectator(Player player) {

    player.setAllowFlight(false);
    player.setFlying(false);
    player.removePotionEffect(PotionEffectType.INVISIBILITY);
    // show() goes through the spectators list, so it runs while the player is still in it.
    show();

    this.spectators.remove(player.getUniqueId());

    if(plugin.getLobby() != null) {
      player.teleport(plugin.getLobby());
    }
  }

  /**
   * Puts the player in a neutral state: no XP, full health and food, no fire, no flight, walk and
   * fly speed 0.2, ADVENTURE mode, no armour, no vehicle, no potion effects and no open inventory.
   */
  public void resetPlayerData(Player p)
  {
    p.setExp(0);
    p.setLevel(0);
    p.setHealth(20.0);
    p.setFireTicks(0);
    p.setFoodLevel(20);
    p.setFlying(false);
    p.setFlySpeed(0.2f);
    p.setWalkSpeed(0.2f);
    p.setFallDistance(0);
    p.setAllowFlight(false);
    p.getInventory().clear();
    p.setGameMode(GameMode.ADVENTURE);
    p.getInventory().setArmorContents(null);
    if (p.isInsideVehicle()) {
      p.leaveVehicle();
    }
    for (PotionEffect potionEffect : p.getActivePotionEffects()) {
      p.removePotionEffect(potionEffect.getType());
    }
    p.closeInventory();
  }

  public boolean hasPlayer(Player player) {
    if(this.players.contains(player.getUniqueId()))
      return true;
    return false;
  }

  /**
   * Only refills health and food; unlike resetPlayerData, it leaves game mode, items and effects
   * alone.
   */
  public void setPlayer(Player p) {
    p.setHealth(20.0);
    p.setFoodLevel(20);
  }

  /**
   * Begins the lobby countdown unless it is already running or the match is on. A repeating task
   * runs once per second (20 ticks) with no initial delay. With a Countdown of 10, runs show
   * levels 10 down to 0 over eleven seconds, id reaches -1, and the twelfth run sets PREGAME and
   * calls prepareGame and pregame.
   */
  public void start() {

    if(getState() == GameState.INGAME || getState() == GameState.STARTING) {
      return;
    }

    id = plugin.arenasConfig.getConfig().getInt(getName()+".Countdown");

    counter = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
      @Override
      public void run() {

        // State and signs are refreshed on every tick, so signs show STARTING for the whole
        // countdown.
        setState(GameState.STARTING);
        updateSigns();

        // The XP bar shows id before it is lowered, so 0 is shown for one second before the next
        // run ends the countdown.
        if (id != -1) {
          if (id != 0) {
            setLevel(id);
            id--;
          } else {
            setLevel(id);
            id--;
          }
        } else {

          // Reached once id is -1. The countdown task cancels itself through counter, then players
          // are prepared and the eight-second pregame begins.
          setState(GameState.PREGAME);
          sendAll(plugin.msg.getConfig().getString("game-starting-message").replaceAll("&","§"));
          Bukkit.getScheduler().cancelTask(id);
          Bukkit.getScheduler().cancelTask(counter);
          prepareGame();
          pregame();
        }
      }
    },0 , 20);
    // The first run happens on a later server tick, so this value is the one the countdown starts
    // from.
    id = plugin.arenasConfig.getConfig().getInt(getName()+".Countdown");
  }

  /**
   * Seconds left in the pregame countdown; pregame sets it to 8.
   */
  public int pre = 0;
  /**
   * Task id of the pregame countdown. stopCountdown and the win paths cancel it.
   */
  public int preID;
  /**
   * Handle of the match clock from startTimer. stop and resetEverything cancel it.
   */
  BukkitTask timer;
  /**
   * Handle of the delayed INGAME switch from registering; stop cancels it.
   */
  BukkitTask registerTask;
  /**
   * Runs an eight-second wait before the fight. The XP bar counts 8 down to 1, and the run after
   * that gives each player its kit through plugin.setInventory and sets the bar to 0. registering
   * is started alongside, so the switch to INGAME comes at about the same time as the kits.
   * Nothing happens if the arena is already STOPPING or back in LOBBY.
   */
  public void pregame() {
    if(getState() == GameState.STOPPING || getState() == GameState.LOBBY) {
      return;
    }
    pre = 8;
    preID = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
      @Override
      public void run() {
        if (pre > 0) {
          setLevel(pre);
          pre--;
        } else {
          Bukkit.getScheduler().cancelTask(pre);
          Bukkit.getScheduler().cancelTask(preID);
          setInventories();
          setLevel(0);
          updateSigns();
        }

      }
    }, 0, 20);
    registering();
  }


  /**
   * Schedules a single run 160 ticks (8 seconds) later that sets INGAME and starts the match
   * clock.
   */
  public void registering() {
    registerTask = new BukkitRunnable() {
      public void run() {
        setState(GameState.INGAME);
        startTimer();
        cancel();
      }
    }.runTaskLater(plugin, 8 * 20);
  }

  /**
   * Counts GameCountdown down once per second, starting one second after the call, and redraws the
   * sidebar on each run. With the default of 600, the match ends after ten minutes, when the task
   * cancels itself and calls stop. Returning in LOBBY keeps a late call from running a clock on a
   * reset arena.
   */
  public void startTimer() {
    if (getState() == GameState.LOBBY) {
      return;
    }
    timer = new BukkitRunnable() {
      public void run() {
        // The guard keeps the counter from going below 0 if a run happens after it reached 0.
        if(GameCountdown != 0) {
          GameCountdown--;
        }
        updateScoreboard();
        if(GameCountdown == 0) {
          cancel();
          stop();
        }

      }
    }.runTaskTimer(plugin, 1 * 20L, 1 * 20L);

  }



  /**
   * Sends the players onto the field and schedules three checks. One second later an empty arena
   * stops. Also one second later, one or no players get the not-enough-players message. Five
   * seconds later, one or no players sets STOPPING and stops. Meanwhile each online player is
   * cleared, healed, teleported and given the in-game sidebar.
   */
  public void prepareGame() {
    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
      @Override
      public void run() {
        if (players.size() == 0 || players.isEmpty()) {
          stop();
          return;
        }
      }
    }, 20);

    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
      @Override
      public void run() {
        if (players.size() == 1 || players.isEmpty()) {
          sendAll(plugin.msg.getConfig().getString("not-enough-players").replaceAll("&", "§"));
        }
      }
    }, 20);

    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
      @Override
      public void run() {
        if (players.size() == 1 || players.isEmpty()) {
          setState(GameState.STOPPING);
          stop();
          updateSigns();
          return;
        }
      }
    }, 100);


    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {

        Player onlinePlayer = Bukkit.getPlayer(s);
        // The inventory is emptied here; the kit arrives later, when the pregame countdown reaches
        // 0.
        onlinePlayer.getInventory().clear();
        onlinePlayer.getInventory().setArmorContents(null);
        onlinePlayer.setHealth(20.0);
        onlinePlayer.setFoodLevel(20);
        spawnPlayers();
        // setInGame replaces the shared sb and obj1 on each pass. updateScoreboard later puts
        // that single board on every player.
        setInGame(onlinePlayer);

        updateScoreboard();

        // Kills come from plugin.IngameKills, with "0" used when the player has no entry yet;
        // lives come from the map filled at join.
        plugin.sendActionBar(Bukkit.getPlayer(s), plugin.msg.getConfig().getString("actionbar-text").replaceAll("&", "§").replaceAll("%kills%", String.valueOf(plugin.IngameKills.get(Bukkit.getPlayer(s).getUniqueId()) == null ? "0" : plugin.IngameKills.get(Bukkit.getPlayer(s).getUniqueId()))).replaceAll("%lives%", String.valueOf(lives.get(Bukkit.getPlayer(s)))), 210);

        updateSigns();
      }
    }
  }



  /**
   * Formats remaining match time as minutes and seconds; the constructor sets it to UTC.
   */
  private SimpleDateFormat style = new SimpleDateFormat("mm:ss");
  /**
   * Remaining time as a Date built from GameMilis, read when the countdown prefix is drawn.
   */
  private Date timeLeftDate;
  /**
   * Remaining match time in milliseconds. 600000 is 600 seconds, so it stays in step with
   * GameCountdown.
   */
  public long GameMilis = 600000;
  /**
   * Remaining match seconds, lowered by startTimer; reaching 0 ends the match.
   */
  public int GameCountdown = 600;


  /**
   * Redraws the shared sidebar for each online player: the time line, then leader rows 8 to 4
   * through add, then sets sb on the player and refreshes the action bar. For example, after 60
   * INGAME calls GameMilis is 540000, and style prints "09:00". A player with no scoreboard ends
   * the method at once, and any players after it are not refreshed.
   */
  public void updateScoreboard() {

    // Time is only taken off during INGAME, so the extra calls from prepareGame during PREGAME do
    // not shorten the match. GameMilis drops 1000 per call, in step with GameCountdown.
    if(getState() == GameState.INGAME) {
      GameMilis -= 1000;
      timeLeftDate = new Date(GameMilis);
    }

    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        if(Bukkit.getPlayer(s).getScoreboard() == null) {
          return;
        }else{
          if(getState() == GameState.INGAME) {
            // Only the team prefix changes, so the time row keeps its entry and its place at score
            // 11 while the shown text updates.
            Bukkit.getPlayer(s).getScoreboard().getTeam("countdown").setPrefix(style.format(timeLeftDate).replace(".", ":"));
          }

          // Each leader row keeps a fixed score, 8 for first down to 4 for fifth, so add swaps the
          // text in that row without shifting the others. An empty rank shows the matching
          // "no-...-scoreboard" text.
          add(getTops()[0] == null ? plugin.msg.getConfig().getString("no-first-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("first-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[0]))).replaceAll("%name%",getTops()[0].getName()),8);
          add(getTops()[1] == null ? plugin.msg.getConfig().getString("no-second-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("second-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[1]))).replaceAll("%name%",getTops()[1].getName()),7);
          add(getTops()[2] == null ? plugin.msg.getConfig().getString("no-third-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("third-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[2]))).replaceAll("%name%",getTops()[2].getName()),6);
          add(getTops()[3] == null ? plugin.msg.getConfig().getString("no-fourth-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("fourth-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[3]))).replaceAll("%name%",getTops()[3].getName()),5);
          add(getTops()[4] == null ? plugin.msg.getConfig().getString("no-fivth-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("fivth-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[4]))).replaceAll("%name%",getTops()[4].getName()),4);
          // Every player gets the same sb, so all of them see one leader list.
          Bukkit.getPlayer(s).setScoreboard(sb);
          plugin.sendActionBar(Bukkit.getPlayer(s), plugin.msg.getConfig().getString("actionbar-text").replaceAll("&", "§").replaceAll("%kills%", String.valueOf(plugin.IngameKills.get(Bukkit.getPlayer(s).getUniqueId()) == null ? "0" : plugin.IngameKills.get(Bukkit.getPlayer(s).getUniqueId()))).replaceAll("%lives%", String.valueOf(lives.get(Bukkit.getPlayer(s)))));

        }
      }
    }

    for(UUID s : spectators) {
      if(Bukkit.getPlayer(s) != null) {
        if(Bukkit.getPlayer(s).getScoreboard() == null) {
          return;
        }

      }
    }

  }


  /**
   * One shared 18-slot menu; each call to spectateMenu clears and refills it.
   */
  public Inventory spectateGUI = Bukkit.createInventory(null, 18, "Who do you want to spectate?");

  /**
   * Fills the menu with a head for each active player, in list order, named and skinned after that
   * player. openInventory is inside the loop, so with no active players the menu is not opened at
   * all.
   */
  public void spectateMenu(Player player) {
    spectateGUI.clear();
    for (int i = 0; i < players.size(); i++) {
      ItemStack it = new ItemStack(Material.SKULL_ITEM);
      SkullMeta itMeta = (SkullMeta) it.getItemMeta();
      itMeta.setDisplayName(ChatColor.YELLOW+""+Bukkit.getPlayer(players.get(i)).getName());
      itMeta.setOwner(Bukkit.getPlayer(players.get(i)).getName());
      it.setItemMeta(itMeta);
      spectateGUI.setItem(i,it);
      player.openInventory(spectateGUI);
    }
  }



  /**
   * One shared 54-slot menu of unlocked achievements, rebuilt on each open.
   */
  public Inventory achievementsGUI = Bukkit.createInventory(null, 54, "[AM] Green Achievement Menu");

  /**
   * Shows unlocked win achievements in slots 0 to 3 in a fixed order, each with its description
   * and the unlock date read from plugin.data under "<uuid>.AchievementsDate.<title>". Slots 52
   * and 53 hold the buttons for the unlocked and locked views.
   */
  public void GreenAchievementsGUI(Player player) {
    // The menu is shared, so the last player's items are cleared first.
    achievementsGUI.clear();
    if (plugin.hasPlayerAchievement(player, AchievementManager.Win1)) {
      ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 5);
      ItemMeta greenMeta = green.getItemMeta();
      greenMeta.setDisplayName("§a§lHow did I do that?");
      ArrayList<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§bDescription");
      lore.add("§7Win a game.");
      lore.add("§bUnlocked");
      // The date lookup key uses the same title text as the display name, so the two must change
      // together.
      lore.add("§7"+plugin.data.getConfig().getString(""+player.getUniqueId()+".AchievementsDate." + "How did I do that?") + "");
      greenMeta.setLore(lore);
      green.setItemMeta(greenMeta);
      achievementsGUI.setItem(0, green);
    }
    if (plugin.hasPlayerAchievement(player, AchievementManager.Win5)) {
      ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 5);
      ItemMeta greenMeta = green.getItemMeta();
      greenMeta.setDisplayName("§a§lGetting into this");
      ArrayList<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§bDescription");
      lore.add("§7Win 5 games.");
      lore.add("§bUnlocked");
      lore.add("§7"+plugin.data.getConfig().getString(""+player.getUniqueId()+".AchievementsDate." + "Getting into this") + "");
      greenMeta.setLore(lore);
      green.setItemMeta(greenMeta);
      achievementsGUI.setItem(1, green);
    }
    if (plugin.hasPlayerAchievement(player, AchievementManager.Win25)) {
      ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 5);
      ItemMeta greenMeta = green.getItemMeta();
      greenMeta.setDisplayName("§a§lNo longer Luck");
      ArrayList<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§bDescription");
      lore.add("§7Win 25 games.");
      lore.add("§bUnlocked");
      lore.add("§7"+plugin.data.getConfig().getString(""+player.getUniqueId()+".AchievementsDate." + "No longer Luck") + "");
      greenMeta.setLore(lore);
      green.setItemMeta(greenMeta);
      achievementsGUI.setItem(2, green);
    }
    if (plugin.hasPlayerAchievement(player, AchievementManager.Win100)) {
      ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 5);
      ItemMeta greenMeta = green.getItemMeta();
      greenMeta.setDisplayName("§a§lGive me a Challenge");
      ArrayList<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§bDescription");
      lore.add("§7Win 100 games.");
      lore.add("§bUnlocked");
      lore.add("§7"+plugin.data.getConfig().getString(""+player.getUniqueId()+".AchievementsDate." + "Give me a Challenge") + "");
      greenMeta.setLore(lore);
      green.setItemMeta(greenMeta);
      achievementsGUI.setItem(3, green);
    }
    ItemStack red = new ItemStack(Material.STAINED_CLAY, 1, (short) 14);
    ItemMeta redMeta = red.getItemMeta();
    redMeta.setDisplayName("§c§lLocked Achievements");
    red.setItemMeta(redMeta);
    achievementsGUI.setItem(53, red);

    ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 5);
    ItemMeta greenMeta = green.getItemMeta();
    greenMeta.setDisplayName("§a§lUnlocked Achievements");
    green.setItemMeta(greenMeta);
    achievementsGUI.setItem(52, green);

    player.openInventory(achievementsGUI);
  }

  public Inventory  RedachievementsGUI = Bukkit.createInventory(null, 54, "[AM] Red Achievement Menu");

  /**
   * Counterpart of GreenAchievementsGUI for locked achievements. Slots are fixed per achievement,
   * so a player with Win1 and Win5 sees red items only in slots 2 and 3, with 0 and 1 left empty.
   * No date line is added.
   */
  public void RedAchievementGUI(Player player) {
    // The menu is shared, so the previous player's items are removed first.
    RedachievementsGUI.clear();
    if (!(plugin.hasPlayerAchievement(player, AchievementManager.Win1))) {
      ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 14);
      ItemMeta greenMeta = green.getItemMeta();
      greenMeta.setDisplayName("§c§lHow did I do that?");
      ArrayList<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§bDescription");
      lore.add("§7Win a game.");

      greenMeta.setLore(lore);
      green.setItemMeta(greenMeta);
      RedachievementsGUI.setItem(0, green);
    }
    if (!(plugin.hasPlayerAchievement(player, AchievementManager.Win5))) {
      ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 14);
      ItemMeta greenMeta = green.getItemMeta();
      greenMeta.setDisplayName("§c§lGetting into this");
      ArrayList<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§bDescription");
      lore.add("§7Win 5 games.");

      greenMeta.setLore(lore);
      green.setItemMeta(greenMeta);
      RedachievementsGUI.setItem(1, green);
    }
    if (!(plugin.hasPlayerAchievement(player, AchievementManager.Win25))) {
      ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 14);
      ItemMeta greenMeta = green.getItemMeta();
      greenMeta.setDisplayName("§c§lNo longer Luck");
      ArrayList<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§bDescription");
      lore.add("§7Win 25 games.");

      greenMeta.setLore(lore);
      green.setItemMeta(greenMeta);
      RedachievementsGUI.setItem(2, green);
    }
    if (!(plugin.hasPlayerAchievement(player, AchievementManager.Win100))) {
      ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 14);
      ItemMeta greenMeta = green.getItemMeta();
      greenMeta.setDisplayName("§c§lGive me a Challenge");
      ArrayList<String> lore = new ArrayList<String>();
      lore.add(" ");
      lore.add("§bDescription");
      lore.add("§7Win 100 games.");
      greenMeta.setLore(lore);
      green.setItemMeta(greenMeta);
      RedachievementsGUI.setItem(3, green);
    }

    // The same two view buttons as the green menu, at slots 53 and 52.
    ItemStack red = new ItemStack(Material.STAINED_CLAY, 1, (short) 14);
    ItemMeta redMeta = red.getItemMeta();
    redMeta.setDisplayName("§c§lLocked Achievements");
    red.setItemMeta(redMeta);
    RedachievementsGUI.setItem(53, red);


    ItemStack green = new ItemStack(Material.STAINED_CLAY, 1, (short) 5);
    ItemMeta greenMeta = green.getItemMeta();
    greenMeta.setDisplayName("§a§lUnlocked Achievements");
    green.setItemMeta(greenMeta);
    RedachievementsGUI.setItem(52, green);

    player.openInventory(RedachievementsGUI);
  }


  /**
   * Returns the configured maximum number of players, or 8 if reading it throws
   * IllegalArgumentException.
   */
  public int getMenuSize(){
    try {
      return getMaxPlayers();
    } catch (IllegalArgumentException ex) {
      return 8;
    }
  }








  /**
   * Writes text into the sidebar row that has the given score. Rows are keyed by their text, so
   * the old entry with that score is reset first; without this, a changed leader line would add a
   * second row instead of replacing the first. For example, row 8 "A: 3" becoming "A: 4" resets
   * "A: 3" and adds "A: 4" at 8. Precondition: setInGame has created sb and obj1.
   */
  public void add(String text, int score) {

    for(String entry : sb.getEntries()) {
      if(obj1.getScore(entry).getScore() == score) {
        sb.resetScores(entry);
        // Only the first entry with that score is reset; setInGame gives each score to a single
        // entry.
        break;
      }
    }

    obj1.getScore(text).setScore(score);
  }

  /**
   * Hands each online player its kit through plugin.setInventory; called when the pregame
   * countdown ends.
   */
  public void setInventories() {
    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        Player player = Bukkit.getPlayer(s);
        plugin.setInventory(player);
      }
    }
  }

  /**
   * Ranks scoreforplayers into five slots by repeated selection: each pass takes the highest score
   * above 0 that is not already placed. With A:5, B:2, C:5, D:0, the first two passes give A and C
   * in map iteration order, since the strict test leaves ties to whichever comes first. The third
   * gives B, and the last two stay null because 0 is not above 0. Clearing first drops leaders who
   * left.
   */
  public Player[] getTops() {
    tops[0] = null;
    tops[1] = null;
    tops[2] = null;
    tops[3] = null;
    tops[4] = null;
    for(int i = 0; i < tops.length; ++i) {

      int j = 0;
      Player player = null;

      for(Map.Entry<Player, Integer> entry : scoreforplayers.entrySet()) {
        if(entry.getValue() > j && !(isContains(tops, entry.getKey()))) {
          j = entry.getValue();
          player = entry.getKey();
        }
      }
      tops[i] = player;
    }
    return tops;
  }

  /**
   * Checks membership by reference, which matches because the same Player objects are the map
   * keys.
   */
  public boolean isContains(Player[] players, Player player) {
    for(Player p : players) {
      if(p == player) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sends a message to each online player and spectator and prunes UUIDs whose player is offline.
   * Removal happens after each loop, because removing from an ArrayList during a for-each over it
   * throws ConcurrentModificationException. The list of offline UUIDs carries over into the
   * spectator pass, where removing a player UUID from spectators changes nothing.
   */
  public void sendAll(String Message) {
    List<UUID> nulls = new ArrayList<UUID>();
    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        Bukkit.getPlayer(s).sendMessage(Message);
      }else{
        nulls.add(s);
      }
    }
    for(UUID s : nulls) {
      players.remove(s);
    }
    for(UUID s : spectators) {
      if(Bukkit.getPlayer(s) != null) {
        Bukkit.getPlayer(s).sendMessage(Message);
      }else {
        nulls.add(s);
      }
    }
    for(UUID s : nulls) {
      spectators.remove(s);
    }
    nulls.clear();
  }

  /**
   * Task ids that the win paths and stop pass to cancelTask.
   */
  int time = 0;
  int timeID;
  /**
   * Team on the in-game board whose prefix holds the remaining time.
   */
  Team countdownTeam;

  /**
   * Turns seconds into "m:ss", with minutes unpadded and seconds padded to two digits: 125 becomes
   * "2:05" and 605 becomes "10:05". An input of 0 is first replaced by "<name>.TimeLeft".
   */
  public String secToMin(int i){
    if(i==0){
      i = plugin.arenasConfig.getConfig().getInt(getName()+".TimeLeft");
    }
    int ms = i / 60;
    int ss = i % 60;
    String m = (ms<10 ? "" : "")+ms;
    String s = (ss<10 ? "0" : "")+ss;
    return m + ":" + s;
  }

  /**
   * Read from "<name>.MaxPlayers". getInt yields 0 for a missing key, which makes addPlayer turn
   * away every join.
   */
  public int getMaxPlayers(){
    return plugin.arenasConfig.getConfig().getInt(getName()+".MaxPlayers");
  }

  public void updateSigns() {
    if(!(plugin.arenasConfig.getConfig().contains("Signs." + getName()))) {
      return;
    }else{
      for(Location l : getSigns()) {
        if (l.getBlock().getState() instanceof Sign) {
          Sign sign = (Sign) l.getBlock().getState();

          int total = players.size();
          if(getState() == GameState.INGAME) {
            sign.setLine(3, plugin.msg.getConfig().getString("sign-players").replaceAll("&", "§").replaceAll("%players%", String.valueOf(total)).replaceAll("%maxplayers%", String.valueOf(getMaxPlayers())));
          }else {
            sign.setLine(3, plugin.msg.getConfig().getString("sign-players").replaceAll("&", "§").replaceAll("%players%", String.valueOf(players.size())).replaceAll("%maxplayers%", String.valueOf(getMaxPlayers())));
          }

          if (getState() == GameState.INGAME) {
            sign.setLine(2, plugin.msg.getConfig().getString("sign-ingame").replaceAll("&", "§"));
          } else if (getState() == GameState.LOBBY) {
            sign.setLine(2, plugin.msg.getConfig().getString("sign-lobby").replaceAll("&", "§"));
          } else if (getState() == GameState.STARTING) {
            sign.setLine(2, plugin.msg.getConfig().getString("sign-starting").replaceAll("&", "§"));
          } else if (getState() == GameState.PREGAME) {
            sign.setLine(2, plugin.msg.getConfig().getString("sign-pregame").replaceAll("&", "§"));
          } else if (getState() == GameState.STOPPING) {
            sign.setLine(2, plugin.msg.getConfig().getString("sign-stopping").replaceAll("&", "§"));
          }
          // sign.update() writes the changed lines back to the block; without it the edits stay on
          // the state snapshot.
          sign.update();
        }

      }
    }
  }

  /**
   * Builds the list of sign locations from the single stored sign. It returns null when the arena
   * has none, which updateSigns avoids by checking the key first.
   */
  public List<Location> getSigns() {
    String arenaName = getName();
    if(!(plugin.arenasConfig.getConfig().contains("Signs."+arenaName))) {
      return null;
    }
    List<Location> locations = new ArrayList<Location>();
    double x = plugin.arenasConfig.getConfig().getDouble("Signs."+arenaName+".X");
    double y = plugin.arenasConfig.getConfig().getDouble("Signs."+arenaName+".Y");
    double z = plugin.arenasConfig.getConfig().getDouble("Signs."+arenaName+".Z");
    World world = Bukkit.getWorld(plugin.arenasConfig.getConfig().getString("Signs."+arenaName+".World"));
    Location location = new Location(world, x, y, z);
    locations.add(location);
    return locations;
  }

  /**
   * Deletes the arena's whole sign section and saves the file.
   */
  public void removeSign(Location loc) {
    String arenaName = getName();

    plugin.arenasConfig.getConfig().set("Signs."+arenaName, null);
    resetSigns();
    plugin.arenasConfig.save();
  }

  /**
   * If stored sign values are found, reads the coordinates and world, clears those keys and writes
   * the same values again.
   */
  private void resetSigns() {
    String arenaName = getName();

    if(plugin.arenasConfig.getConfig().contains("Signs."+arenaName+".X.")) {
      double x = plugin.arenasConfig.getConfig().getDouble("Signs."+arenaName+".X");
      double y = plugin.arenasConfig.getConfig().getDouble("Signs."+arenaName+".Y");
      double z = plugin.arenasConfig.getConfig().getDouble("Signs."+arenaName+".Z");
      String worldName = plugin.arenasConfig.getConfig().getString("Signs."+arenaName+".World");

      plugin.arenasConfig.getConfig().set("Signs."+arenaName+".X", null);
      plugin.arenasConfig.getConfig().set("Signs."+arenaName+".Y", null);
      plugin.arenasConfig.getConfig().set("Signs."+arenaName+".Z", null);
      plugin.arenasConfig.getConfig().set("Signs."+arenaName+".World", null);

      plugin.arenasConfig.getConfig().set("Signs."+arenaName+".X", x);
      plugin.arenasConfig.getConfig().set("Signs."+arenaName+".Y", y);
      plugin.arenasConfig.getConfig().set("Signs."+arenaName+".Z", z);
      plugin.arenasConfig.getConfig().set("Signs."+arenaName+".World", worldName);

    }
  }

  /**
   * Stores one sign location and saves at once. A later call overwrites it, so an arena has at
   * most one join sign.
   */
  public void addSign(Location loc) {
    String arenaName = getName();
    plugin.arenasConfig.getConfig().set("Signs."+arenaName+".X", loc.getX());
    plugin.arenasConfig.getConfig().set("Signs."+arenaName+".Y", loc.getY());
    plugin.arenasConfig.getConfig().set("Signs."+arenaName+".Z", loc.getZ());
    plugin.arenasConfig.getConfig().set("Signs."+arenaName+".World", loc.getWorld().getName());
    plugin.arenasConfig.save();
  }

  /**
   * Teleports each online player to a random spawn; with no spawns stored, they stay where they
   * are.
   */
  private void spawnPlayers() {
    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        Player player = Bukkit.getPlayer(s);
        Location loc = getRandomSpawn();
        if(loc != null) {
          player.teleport(loc);
        }
      }
    }
  }

  /**
   * Picks a spawn index from 1 to Counter-1. Counter holds the next free index, so with spawns 1
   * to 3 stored it is 4: nextInt(3) gives 0 to 2, and adding 1 gives 1 to 3. nextInt needs a
   * positive bound, so Counter must be at least 2, which addSpawn sets on the first spawn.
   */
  public Location getRandomSpawn() {
    Random rand = new Random();
    if(plugin.arenasConfig.getConfig().contains("Arenas."+getName()+".Spawns.Counter")) {
      int other = plugin.arenasConfig.getConfig().getInt("Arenas."+getName()+".Spawns.Counter")-1;
      int num = rand.nextInt(other)+1;
      return getSpawn(num);
    }
    return null;
  }

  /**
   * Reads spawn number id with its pitch and yaw; returns null when that spawn has no stored
   * world.
   */
  public Location getSpawn(int id) {
    if(plugin.arenasConfig.getConfig().contains("Arenas."+getName()+".Spawns."+id+".World")) {
      Location loc = new Location(Bukkit.getWorld(plugin.arenasConfig.getConfig().getString("Arenas."+getName()+".Spawns."+id+".World")), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spawns."+id+".X"), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spawns."+id+".Y"), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spawns."+id+".Z"));
      loc.setPitch((float) plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spawns."+id+".Pitch"));
      loc.setYaw((float) plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spawns."+id+".Yaw"));
      return loc;
    }
    return null;
  }

  /**
   * Appends a spawn. The first call writes spawn 1 with addDefault and sets Counter to 2. Later
   * calls write at index Counter and raise it, so the second spawn is 2 and Counter becomes 3.
   * getRandomSpawn relies on Counter being one past the last spawn.
   */
  public void addSpawn(Location loc) {
    if(!(plugin.arenasConfig.getConfig().contains("Arenas."+getName()+".Spawns.1.X"))) {
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spawns.Counter", 2);
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spawns.1.X", loc.getX());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spawns.1.Y", loc.getY());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spawns.1.Z", loc.getZ());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spawns.1.World", loc.getWorld().getName());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spawns.1.Pitch", loc.getPitch());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spawns.1.Yaw", loc.getYaw());
    }else{
      int counter = plugin.arenasConfig.getConfig().getInt("Arenas."+getName()+".Spawns.Counter");
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spawns."+counter+".X", loc.getX());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spawns."+counter+".Y", loc.getY());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spawns."+counter+".Z", loc.getZ());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spawns."+counter+".World", loc.getWorld().getName());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spawns."+counter+".Pitch", loc.getPitch());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spawns."+counter+".Yaw", loc.getYaw());
      counter++;
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spawns.Counter", counter);
    }
    plugin.arenasConfig.save();
  }

  /**
   * Refills health and food and sets SURVIVAL for every online active player.
   */
  public void healed() {
    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        Player player = Bukkit.getPlayer(s);
        player.setFoodLevel(20);
        player.setHealth(20.0);
        player.setGameMode(GameMode.SURVIVAL);
      }
    }
  }

  /**
   * Names only LOBBY and STARTING; any other state returns null, so callers must handle null.
   */
  public String getStateString() {
    String stateName = null;
    if(getState() == GameState.LOBBY) {
      stateName = "Lobby";
      return stateName;
    } else if(getState() == GameState.STARTING) {
      stateName = "Starting";
      return stateName;
    }
    return stateName;
  }

  /**
   * The same leave item as addLobbyItems, given on its own.
   */
  public void addLeaveItem(Player player) {

    final ItemStack leave = new ItemStack(plugin.getConfig().getInt("Leave.Item.ID"));
    final ItemMeta leaveMeta = leave.getItemMeta();
    leaveMeta.setDisplayName(plugin.getConfig().getString("Leave.Item.Name").replaceAll("&","§"));
    leave.setItemMeta(leaveMeta);
    player.getInventory().setItem(plugin.getConfig().getInt("Leave.Item.Slot"), leave);
  }

  /**
   * Gives a written book with one fixed rules page; title, author and slot come from the config.
   */
  public void onBookAdded(Player player) {
    List<String> pages = new ArrayList<String>();

    pages.add("§0§lRules\n§0§l-------------\n§f\n§51) Respect others\n§52) Do not cheat!\n3) Do not glitch\n4) Be nice in chat. No swearing.");
    ItemStack writtenBook = new ItemStack(Material.WRITTEN_BOOK);
    BookMeta bookMeta = (BookMeta) writtenBook.getItemMeta();
    bookMeta.setTitle(plugin.getConfig().getString("Book.Item.Name").replaceAll("&","§"));
    bookMeta.setAuthor(plugin.getConfig().getString("Book.Item.Author").replaceAll("&","§"));

    bookMeta.setPages(pages);
    writtenBook.setItemMeta(bookMeta);
    player.getInventory().setItem(plugin.getConfig().getInt("Book.Item.Slot"), writtenBook);
  }


  /**
   * Takes a player out of the arena, sends it to the global lobby with its saved inventory, then
   * checks whether the departure ends the countdown or the match. The win checks match
   * addSpectator's, with the leaving player already gone from players.
   */
  public void removePlayer(Player player) {
    if(this.players.contains(player.getUniqueId())) {
      this.players.remove(player.getUniqueId());
    }
    if(this.spectators.contains(player.getUniqueId())) {
      removeSpectator(player);
    }
    // Spectators were hidden from this player while it was playing.
    showSpectators(player);

    final Server server = plugin.getServer();
    final String packageName = server.getClass().getPackage().getName();
    final String version = packageName.substring(packageName.lastIndexOf('.') + 1);

    Location loc = plugin.getLobby();
    if(loc != null) {
      player.teleport(loc);
    }else{
      player.sendMessage(ChatColor.RED + "Global lobby is not set.");
    }

    setPlayer(player);
    Arenas.removeArena(player);
    updateSigns();
    // The arena items are cleared before restoreInventory puts the saved ones back.
    player.getInventory().clear();
    player.getInventory().setArmorContents(null);

    // A fresh empty scoreboard replaces the arena sidebar 20 ticks (one second) later.
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask( plugin, new Runnable()
    {
      @Override
      public void run()
      {
        player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
      }
    }, 20);

    restoreInventory(player);
    player.getLocation().setYaw(0);

    // A STARTING arena with one player left cancels the countdown and goes back to LOBBY, and the
    // signs are refreshed to show it.
    if(getState() == GameState.STARTING && players.size() == 1) {
      Bukkit.getScheduler().cancelTask(counter);
      setState(GameState.LOBBY);
      updateSigns();
      return;
    } else if(getState() == GameState.INGAME) {
      if (players.size() == 0) {
        stop();
        updateSigns();

        return;
      } else if (players.size() == 1) {
        setState(GameState.STOPPING);
        if (version.equalsIgnoreCase("v1_8_R2")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_8_R3")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_9_R1")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_9_R2")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_10_R1")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_11_R1")) {
          Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }

        if (version.equalsIgnoreCase("v1_12_R1")) {
          Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        Bukkit.getScheduler().cancelTask(timeID);
        Bukkit.getScheduler().cancelTask(time);
        for(String s : plugin.getConfig().getStringList("command-for-winner")) {
          if(getTops()[0] != null) {
            String replace = s.replaceAll("%winner%", getTops()[0].getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
          }
        }
        if(plugin.usingVault && getTops()[0] != null) {
          try {
            plugin.economy.depositPlayer(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
          }catch (NullPointerException e) {
            player.sendMessage(ChatColor.RED + "There is an error with Vault. Maybe setup your economy plugin");
            plugin.addCoins(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
          }
        }else if(getTops()[0] != null){
          plugin.addCoins(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
        }

        stop();
      }
    } else if (getState() == GameState.PREGAME) {
      if(players.size()==0){
        stop();
        updateSigns();
        return;
      } else if (players.size() == 1) {
        setState(GameState.STOPPING);
        if (version.equalsIgnoreCase("v1_8_R2")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_8_R3")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_9_R1")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if(version.equalsIgnoreCase("v1_9_R2")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_10_R1")) {
          Title winner = new Title(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        if (version.equalsIgnoreCase("v1_11_R1")) {
          Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }

        if (version.equalsIgnoreCase("v1_12_R1")) {
          Title_11 winner = new Title_11(plugin.msg.getConfig().getString("title-winner-message").replaceAll("&", "§").replaceAll("%winner%",Bukkit.getPlayer(players.get(0)).getName()));
          winner.setSubtitle(plugin.msg.getConfig().getString("subtitle-winner-message").replaceAll("&", "§"));
          winner.broadcast();
        }
        Bukkit.getScheduler().cancelTask(timeID);
        Bukkit.getScheduler().cancelTask(time);
        Bukkit.getScheduler().cancelTask(preID);
        Bukkit.getScheduler().cancelTask(counter);
        Bukkit.getScheduler().cancelTask(id);
        for(String s : plugin.getConfig().getStringList("command-for-winner")) {
          if(getTops()[0] != null) {
            String replace = s.replaceAll("%winner%", getTops()[0].getName());
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), replace);
          }
        }
        if(plugin.usingVault && getTops()[0] != null) {
          try {
            plugin.economy.depositPlayer(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
          }catch (NullPointerException e) {
            // In this branch, the Vault error message goes to the top scorer instead of the
            // leaving player.
            getTops()[0].sendMessage(ChatColor.RED + "There is an error with Vault. Maybe setup your economy plugin");
            plugin.addCoins(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
          }
        }else if(getTops()[0] != null){

          plugin.addCoins(getTops()[0], plugin.getConfig().getInt("coins-on-win"));
        }
        stop();
        return;
      }
    }

  }



  /**
   * Seconds of the restart countdown run by stop; stopTimer sets it back to 12.
   */
  public int RestartCountdown = 12;
  /**
   * Handle of the restart countdown task.
   */
  BukkitTask stop;
  public org.bukkit.scoreboard.Team team;
  /**
   * Lobby sidebar last built by lobby; each call replaces it.
   */
  public org.bukkit.scoreboard.Scoreboard boardstart;
  /**
   * In-game board shared by all active players. setInGame replaces it, and updateScoreboard and
   * add write into it.
   */
  public org.bukkit.scoreboard.Scoreboard sb;
  public org.bukkit.scoreboard.Objective obj1;
  org.bukkit.scoreboard.Team top1;
  org.bukkit.scoreboard.Team top2;
  org.bukkit.scoreboard.Team top3;
  org.bukkit.scoreboard.Team top4;
  org.bukkit.scoreboard.Team top5;
  /**
   * Current phase. getState and setState read and write it, and canStart and addPlayer read it
   * directly.
   */
  public GameState state;


  /**
   * Ends the match through a per-second task that starts one second after the call. The first run
   * lowers RestartCountdown from 12 to 11 and clears the sidebar. The second, at 10, clears it
   * again, sets STOPPING, announces game over, credits a played game and a victory to the top
   * scorer, and checks achievements. The twelfth reaches 0 and calls resetEverything, about twelve
   * seconds after the call.
   */
  public void stop() {
    if(getState() == GameState.LOBBY) {
      return;
    }
    // A stop during PREGAME keeps registering from turning the arena to INGAME later.
    if(registerTask != null) registerTask.cancel();
    stop = new BukkitRunnable(){
      public void run() {
        if (RestartCountdown != 0) {
          RestartCountdown--;
        }

        if (RestartCountdown == 12 || RestartCountdown == 11 || RestartCountdown == 10) {
          sb.clearSlot(DisplaySlot.SIDEBAR);
          if(players.size() == 1) {
            // When one player remains, the match clock is cancelled so it stops ticking during the
            // restart.
            if(timer != null) timer.cancel();
          }
        }
        if (RestartCountdown == 10) {
          Bukkit.getScheduler().cancelTask(time);
          state = GameState.STOPPING;
          sendAll(plugin.msg.getConfig().getString("game-over").replace('&', '§'));
          if(getTops()[0] != null) {
            // Only the top scorer gets a played game here; if no one scored above 0, the top slot
            // is null and nobody is credited.
            plugin.addPlayed(getTops()[0], 1);
            plugin.addVic(getTops()[0], 1);
          }
          // Victories are credited before the achievement checks, so a player reaching 1 victory
          // gets Win1 in the same run.
          for(UUID s : players){
            checkToGiveAchievements(Bukkit.getPlayer(s));
          }

          }

        if (RestartCountdown == 0) {
          resetEverything();
          cancel();
        }
      }
    }.runTaskTimer(plugin,20, 20);

  }

  /**
   * Empties the inventories of all players and spectators. Every listed UUID must be online, as
   * there is no null check.
   */
  public void clearInventory() {
    for(UUID s : players) {
      final Player player = Bukkit.getPlayer(s);
      player.getInventory().clear();
    }
    for(UUID s : spectators) {
      final Player player = Bukkit.getPlayer(s);
      player.getInventory().clear();
    }
  }

  /**
   * Gives every player and spectator the server's main scoreboard, with the same online
   * precondition as clearInventory.
   */
  public void resetScoreboard() {
    for(UUID s : players) {
      Bukkit.getPlayer(s).setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }
    for(UUID s : spectators) {
      Bukkit.getPlayer(s).setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
    }
  }


  /**
   * Sends every spectator and then every player to the global lobby with its saved inventory, and
   * gives each a fresh scoreboard one second later. It then empties the lists and the score and
   * lives maps, resets the clocks and leaders, and sets LOBBY so the arena can take new joins. In
   * LOBBY it does nothing.
   */
  public void resetEverything() {
    if(getState() == GameState.LOBBY) {
      return;
    }
    updateSigns();
    for(UUID s : spectators) {
      if(Bukkit.getPlayer(s) != null) {
        Player player = Bukkit.getPlayer(s);
        if(plugin.getLobby() != null) {
          player.teleport(plugin.getLobby());
        }else{
          player.sendMessage(ChatColor.RED + "Global lobby is not set.");
        }
        // Spectator inventories are cleared first because they still hold the spectator items.
        player.getInventory().clear();
        player.getInventory().setArmorContents(null);
        restoreInventory(player);
        Arenas.removeArena(player);
        // Those eliminated before this spectator are still hidden from it.
        showSpectators(player);
        player.setAllowFlight(false);
        player.setFlying(false);
        for (PotionEffect effect : player.getActivePotionEffects()) {
          player.removePotionEffect(effect.getType());
        }
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask( plugin, new Runnable()
        {
          @Override
          public void run()
          {
            player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
          }
        }, 20);
      }

    }

    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        Player player = Bukkit.getPlayer(s);
        if(plugin.getLobby() != null) {
          player.teleport(plugin.getLobby());
        }else{
          player.sendMessage(ChatColor.RED + "Global lobby is not set.");
        }
        restoreInventory(player);
        Arenas.removeArena(player);
        showSpectators(player);

        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask( plugin, new Runnable()
        {
          @Override
          public void run()
          {
            player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
          }
        }, 20);
      }
    }

    players.clear();
    // LOBBY is set before updateSigns, so the sign shows the lobby text.
    setState(GameState.LOBBY);
    updateSigns();
    scoreforplayers.clear();
    lives.clear();
    show();
    stopTimer();
    stopCountdown();
    resetTops();
    spectators.clear();
    if(timer != null) timer.cancel();
    // Match kills are cleared from plugin.IngameKills, so the next match starts at 0.
    plugin.IngameKills.clear();

  }

  /**
   * These defaults must stay in line with the field initialisers and setInGame's "10:00" prefix.
   */
  public void stopTimer() {
    GameCountdown = 600;
    GameMilis = 600000;
    RestartCountdown = 12;
  }

  /**
   * Cancels the start and pregame countdown tasks.
   */
  public void stopCountdown() {
    Bukkit.getScheduler().cancelTask(counter);
    Bukkit.getScheduler().cancelTask(preID);
  }

  /**
   * Empties the leader slots; getTops also does this on each call.
   */
  public void resetTops() {
    tops[0] = null;
    tops[1] = null;
    tops[2] = null;
    tops[3] = null;
    tops[4] = null;
  }

  /**
   * Read from "<name>.MinPlayers"; canStart compares the player count against it.
   */
  public int getMinPlayers(){
    return plugin.arenasConfig.getConfig().getInt(getName() + ".MinPlayers");
  }

  /**
   * Reads state directly. PREGAME and STOPPING are not excluded here, because addPlayer already
   * rejects joins in those states.
   */
  public boolean canStart() {
    if(state == GameState.INGAME || state == GameState.STARTING) {
      return false;
    }
    // With MinPlayers 2, the second join makes this true and addPlayer calls start.
    return players.size() >= getMinPlayers();
  }

  /**
   * Starts a per-second task that rebuilds the lobby sidebar, keeping stats and coins current. It
   * does so while Arenas.isInArena holds for the player and this arena is in LOBBY or STARTING. In
   * PREGAME and INGAME it does nothing, leaving the in-game board in place.
   */
  public void refresh(final Player p) {
    Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
      @Override
      public void run() {
        if (!Arenas.isInArena(p)) {
          return;
        }
        if(getState() == GameState.PREGAME) {
          return;
        }
        if(getState() == GameState.INGAME) {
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
   * Builds and shows a new lobby sidebar for one player with coins, arrows hit and fired,
   * victories, deaths, kills and games played. Coins come from the Vault balance cut to an int, so
   * 12.75 becomes 12, or from plugin.getCoins when Vault is off or throws a NullPointerException.
   * boardstart ends up holding the board of the last player built.
   */
  public void lobby(final Player p){
    boardstart = Bukkit.getScoreboardManager().getNewScoreboard();
    org.bukkit.scoreboard.Objective objective = boardstart.registerNewObjective("Test","Test2");
    objective.setDisplayName(plugin.msg.getConfig().getString("lobby-title-scoreboard").replaceAll("&","§"));
    objective.setDisplaySlot(DisplaySlot.SIDEBAR);
    team = boardstart.registerNewTeam("Start");
    team.setPrefix(ChatColor.YELLOW+"[Start]");
    org.bukkit.scoreboard.Score coinsScore = objective.getScore(plugin.msg.getConfig().getString("points-scoreboard").replaceAll("&","§"));

    if(plugin.usingVault) {
      try {
        coinsScore.setScore((int)plugin.economy.getBalance(p));
      }catch (NullPointerException e) {
        p.sendMessage(ChatColor.RED + "There is an error with Vault. Maybe setup your economy plugin");
        p.sendMessage(ChatColor.GREEN + "Switching to plugin coins system!");
        coinsScore.setScore(plugin.getCoins(p));
      }
    }else{
      coinsScore.setScore(plugin.getCoins(p));
    }


    org.bukkit.scoreboard.Score hitScore = objective.getScore(plugin.msg.getConfig().getString("arrowhit-scoreboard").replaceAll("&","§"));
    hitScore.setScore(plugin.getHit(p));
    org.bukkit.scoreboard.Score firedScore = objective.getScore(plugin.msg.getConfig().getString("arrowfired-scoreboard").replaceAll("&","§"));
    firedScore.setScore(plugin.getFired(p));
    org.bukkit.scoreboard.Score victoriesScore = objective.getScore(plugin.msg.getConfig().getString("victories-scoreboard").replaceAll("&","§"));
    victoriesScore.setScore(plugin.getVic(p));
    org.bukkit.scoreboard.Score deathsScore = objective.getScore(plugin.msg.getConfig().getString("deaths-scoreboard").replaceAll("&","§"));
    deathsScore.setScore(plugin.getDeaths(p));
    org.bukkit.scoreboard.Score killsScore = objective.getScore(plugin.msg.getConfig().getString("kills-scoreboard").replaceAll("&","§"));
    killsScore.setScore(plugin.getKills(p));
    org.bukkit.scoreboard.Score playedScore = objective.getScore(plugin.msg.getConfig().getString("gameplayed-scoreboard").replaceAll("&","§"));
    playedScore.setScore(plugin.getPlayed(p));

    p.setScoreboard(boardstart);
  }

/**
 * Builds a new in-game sidebar with rows scored 13 down to 1 and shows it to the player. The rows
 * are a blank, the time label, the time row, a blank, the leaders label, five leader rows, two
 * spacers and the server line. Blank rows use different colour codes and space counts, so each
 * entry is a distinct string; the sidebar keys rows by their text.
 */
public void setInGame(Player player) {
    sb = Bukkit.getScoreboardManager().getNewScoreboard();
    obj1 = sb.registerNewObjective("Test",getName());
    // the "countdown" team's prefix shows the remaining game time
    countdownTeam = sb.registerNewTeam("countdown");
    // The time row's entry is exactly the team's member string, so the team prefix is drawn before
    // it, and updateScoreboard can change the time by changing the prefix alone.
    countdownTeam.addEntry(ChatColor.GREEN.toString());

    obj1.setDisplayName(plugin.msg.getConfig().getString("ingame-title-scoreboard").replaceAll("&","§"));
    obj1.setDisplaySlot(DisplaySlot.SIDEBAR);
    Score r1 = obj1.getScore(ChatColor.DARK_BLUE + "        ");
    r1.setScore(13);
    org.bukkit.scoreboard.Score timeLeftScore = obj1.getScore(plugin.msg.getConfig().getString("time-left-scoreboard").replaceAll("&","§"));
    timeLeftScore.setScore(12);
    countdownTeam.setPrefix("10:00");
    Score r2 = obj1.getScore(ChatColor.GREEN.toString());
    r2.setScore(11);

    Score r3 = obj1.getScore(ChatColor.RED + "        ");
    r3.setScore(10);
    Score leadersScore = obj1.getScore(plugin.msg.getConfig().getString("leaders-scoreboard").replaceAll("&","§"));
    leadersScore.setScore(9);
    // Leader rows use the same texts and scores, 8 to 4, as updateScoreboard, so add later finds
    // and replaces them.
    Score leader1 = obj1.getScore(getTops()[0] == null ? plugin.msg.getConfig().getString("no-first-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("first-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[0]))).replaceAll("%name%",getTops()[0].getName()));
    leader1.setScore(8);
    Score leader2 = obj1.getScore(getTops()[1] == null ? plugin.msg.getConfig().getString("no-second-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("second-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[1]))).replaceAll("%name%",getTops()[1].getName()));
    leader2.setScore(7);
    Score leader3 = obj1.getScore(getTops()[2] == null ? plugin.msg.getConfig().getString("no-third-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("third-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[2]))).replaceAll("%name%",getTops()[2].getName()));
    leader3.setScore(6);
    Score leader4 = obj1.getScore(getTops()[3] == null ? plugin.msg.getConfig().getString("no-fourth-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("fourth-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[3]))).replaceAll("%name%",getTops()[3].getName()));
    leader4.setScore(5);
    Score leader5 = obj1.getScore(getTops()[4] == null ? plugin.msg.getConfig().getString("no-fivth-scoreboard").replaceAll("&","§"): plugin.msg.getConfig().getString("fivth-scoreboard").replaceAll("&","§").replaceAll("%score%", String.valueOf(scoreforplayers.get(getTops()[4]))).replaceAll("%name%",getTops()[4].getName()));
    leader5.setScore(4);

    Score r4 = obj1.getScore(ChatColor.RED + "          ");
    r4.setScore(3);
    Score r5 = obj1.getScore("§7---------------");
    r5.setScore(2);
    Score serverIpScore = obj1.getScore(plugin.msg.getConfig().getString("server-ip-scoreboard").replaceAll("&", "§"));
    serverIpScore.setScore(1);
    player.setScoreboard(sb);
  }

  /**
   * Joins a player unless it is already listed, the arena is in PREGAME, INGAME or STOPPING, the
   * player is in another arena, or the arena is full; each refusal sends a message. A join
   * teleports the player to the arena lobby, sets lives, shows the lobby board, saves and clears
   * the inventory, and hands out lobby items and the rules book. It then starts the countdown once
   * canStart passes.
   */
  public void addPlayer(Player player) {

    if(this.players.contains(player.getUniqueId())) {
      return;
    }

    Location mainLobby = getLobbySpawn();


    if(state == GameState.INGAME) {
      player.sendMessage(plugin.msg.getConfig().getString("arena-already-started").replaceAll("&","§").replaceAll("%arena%", getName()));
      return;
    }
    if(state == GameState.PREGAME){
      player.sendMessage(plugin.msg.getConfig().getString("arena-already-started").replaceAll("&","§").replaceAll("%arena%", getName()));
      return;
    }
    if(state == GameState.STOPPING) {
      player.sendMessage(plugin.msg.getConfig().getString("arena-stopping-message").replaceAll("&","§"));
      return;
    }

    if(Arenas.isInArena(player)) {
      player.sendMessage(plugin.msg.getConfig().getString("player-already-arena").replaceAll("&","§"));
      return;
    }
    // With MaxPlayers 8 and eight players present, the ninth join is turned away.
    if(players.size()>=getMaxPlayers()) {
      player.sendMessage(plugin.msg.getConfig().getString("arena-full-message").replaceAll("&","§"));
      return;
    }

    if(mainLobby == null) {
      player.sendMessage(ChatColor.RED + "Global lobby is not set. /oitc setgloballobby");
    }

    Location loc = getLobbySpawn();
    if(loc != null) {
      player.teleport(loc);
    }else{
      player.sendMessage(ChatColor.RED + "Waiting lobby is not set. /oitc setlobby <arena>");
    }

    lives.put(player, plugin.arenasConfig.getConfig().getInt(getName()+".Lives"));

    player.sendMessage(plugin.msg.getConfig().getString("player-joined-message").replaceAll("&", "§").replaceAll("%player%", player.getName()));
    // sendAll runs before the player is added to players, so the joiner gets the message once,
    // from the line above, not twice.
    sendAll(plugin.msg.getConfig().getString("player-joined-message").replaceAll("&", "§").replaceAll("%player%", player.getName()));
    lobby(player);
    players.add(player.getUniqueId());
    // storeAndClearInventory puts the player in ADVENTURE; SURVIVAL is set again below for the
    // lobby.
    storeAndClearInventory(player);
    player.getInventory().clear();
    player.getInventory().setArmorContents(null);
    player.setGameMode(GameMode.SURVIVAL);
    addLobbyItems(player);
    setPlayer(player);
    updateSigns();
    player.getLocation().setYaw(0);
    Arenas.addArena(player, this);
    onBookAdded(player);
    updateSigns();
    // canStart is checked after the add, so the join that reaches MinPlayers is the one that
    // starts the countdown.
    if(canStart()) {
      start();
    }
  }

  /**
   * Shows a countdown on the XP level bar of each online player.
   */
  public void setLevel(int countdown) {
    for(UUID s : players) {
      if(Bukkit.getPlayer(s) != null) {
        Player player = Bukkit.getPlayer(s);
        player.setLevel(countdown);
      }
    }
  }



    /**
     * Stores the spectator point with its pitch and yaw. The first time goes through addDefault
     * and later times through set; the file is saved after either.
     */
    public void addSpec(Location loc) {
      if(!(plugin.arenasConfig.getConfig().contains("Arenas."+getName()+".Spectator"))) {
        plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spectator.X", loc.getX());
        plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spectator.Y", loc.getY());
        plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spectator.Z", loc.getZ());
        plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spectator.World", loc.getWorld().getName());
        plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spectator.Pitch", loc.getPitch());
        plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Spectator.Yaw", loc.getYaw());

      }else{
        plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spectator.X", loc.getX());
        plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spectator.Y", loc.getY());
        plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spectator.Z", loc.getZ());
        plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spectator.World", loc.getWorld().getName());
        plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spectator.Pitch", loc.getPitch());
        plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Spectator.Yaw", loc.getYaw());
      }
      plugin.arenasConfig.save();
    }
  /**
   * Reads the spectator point; returns null when no world is stored, which addSpectator reports to
   * the player.
   */
  public Location getSpec() {
    if(plugin.arenasConfig.getConfig().contains("Arenas."+getName()+".Spectator.World")) {
      Location loc = new Location(Bukkit.getWorld(plugin.arenasConfig.getConfig().getString("Arenas."+getName()+".Spectator.World")), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spectator.X"), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spectator.Y"), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spectator.Z"));
      loc.setPitch((float) plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spectator.Pitch"));
      loc.setYaw((float) plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Spectator.Yaw"));
      return loc;
    }
    return null;
  }

  /**
   * Same storage pattern as addSpec, for the arena's waiting lobby.
   */
  public void setLobbySpawn(Location loc) {
    if(!(plugin.arenasConfig.getConfig().contains("Arenas."+getName()+".Lobby.Spawn"))) {
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Lobby.Spawn.X", loc.getX());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Lobby.Spawn.Y", loc.getY());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Lobby.Spawn.Z", loc.getZ());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Lobby.Spawn.World", loc.getWorld().getName());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Lobby.Spawn.Pitch", loc.getPitch());
      plugin.arenasConfig.getConfig().addDefault("Arenas."+getName()+".Lobby.Spawn.Yaw", loc.getYaw());
    }else{
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Lobby.Spawn.X", loc.getX());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Lobby.Spawn.Y", loc.getY());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Lobby.Spawn.Z", loc.getZ());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Lobby.Spawn.World", loc.getWorld().getName());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Lobby.Spawn.Pitch", loc.getPitch());
      plugin.arenasConfig.getConfig().set("Arenas."+getName()+".Lobby.Spawn.Yaw", loc.getYaw());
    }
    plugin.arenasConfig.save();
  }

  /**
   * Returns null when no world is stored; addPlayer then leaves the joiner where it is and warns.
   */
  public Location getLobbySpawn() {
    if(plugin.arenasConfig.getConfig().contains("Arenas."+getName()+".Lobby.Spawn.World")) {
      Location loc = new Location(Bukkit.getWorld(plugin.arenasConfig.getConfig().getString("Arenas."+getName()+".Lobby.Spawn.World")), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Lobby.Spawn.X"), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Lobby.Spawn.Y"), plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Lobby.Spawn.Z"));
      loc.setPitch((float) plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Lobby.Spawn.Pitch"));
      loc.setYaw((float) plugin.arenasConfig.getConfig().getDouble("Arenas."+getName()+".Lobby.Spawn.Yaw"));
      return loc;
    }
    return null;
  }

  public String getName() {
    return this.name;
  }

  public GameState getState() {
    return state;
  }

  public void setState(GameState state) {
    this.state = state;
  }

  /**
   * Creates the arena in LOBBY; no settings are read from the config here.
   */
  public Arena(String name, Main plugin) {
    this.name = name;
    this.plugin = plugin;
    state = GameState.LOBBY;
    // style formats a duration, not a time of day, so no zone offset may shift it.
    style.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Read from "<name>.getKillsToWin", with 0 for a missing key.
   */
  public int getKillstoWin() {
    return plugin.arenasConfig.getConfig().getInt(getName()+".getKillsToWin");
  }

}
