/*
 * Runs as the Bukkit plugin entry point: onEnable registers the event listeners, fills in default
 * message texts, opens the messages.yml, Datas.yml and arenas.yml stores, checks for Vault and
 * builds one Arena per name in arena-list. The /oitc command handler edits arenas.yml and drives
 * those Arena objects through the Arenas registry. The stat, coin and achievement helpers read and
 * write per-UUID keys in Datas.yml and save to disk on every write. Action bars are sent by
 * reflection, using the server package version kept in nmsver. Anything that touches msg, data,
 * arenasConfig or nmsver needs onEnable to have run first, because those fields are assigned
 * there.
 */
package rensabex.oitc;

import rensabex.oitc.Achievements.AchievementManager;
import rensabex.oitc.Event.ActionBarMessageEvent;
import rensabex.oitc.Event.GameEvents;
import rensabex.oitc.Event.SignEvent;
import rensabex.oitc.Event.SpectatorListners;
import rensabex.oitc.Files.arenas;
import rensabex.oitc.Files.data;
import rensabex.oitc.Files.messages;
import rensabex.oitc.Game.Arena;
import rensabex.oitc.Game.Arenas;
import rensabex.oitc.Game.GameState;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Score;

/**
 * Registers itself as a listener in onEnable, next to the three listener objects built there; this
 * class declares no event handler methods of its own.
 */
public class Main extends JavaPlugin implements Listener {

    /**
     * Null until setupEconomy finds an Economy registration. It stays null when Vault is installed
     * without an economy provider, because onEnable ignores the boolean that setupEconomy returns.
     */
    public Economy economy = null;
    public messages msg;
    public data data;
    public arenas arenasConfig;
    /**
     * Starts true and is switched to false by either reflective action-bar sender when any step
     * throws. It is static, so a single failure marks it for every player and every later call.
     */
    public static boolean works = true;
    /**
     * Last dot-separated segment of the server class's package; a package ending in .v1_12_R1
     * gives v1_12_R1. It is spliced into the CraftBukkit and net.minecraft.server class names that
     * are looked up by reflection, and it picks the action-bar path. It stays null until onEnable
     * reaches its assignment.
     */
    public static String nmsver;
    /**
     * True for v1_7_* packages (and v1_8_R1). On those the pre-1.12 sender builds its chat
     * component by parsing JSON instead of constructing a text component directly.
     */
    private static boolean useOldMethods = false;
    public HashMap<UUID, Integer> IngameKills = new HashMap<UUID, Integer>();

    /**
     * Calls resetEverything on each arena held by the Arenas registry when the plugin is disabled.
     */
    public void onDisable() {
        for (Arena arena : Arenas.getArenas()) {
            arena.resetEverything();
        }
    }

    /**
     * Initialised while the plugin object is constructed. It points at the main config.yml
     * configuration, not at arenas.yml, which is held by arenasConfig.
     */
    public FileConfiguration arenas = getConfig();


    /*<--------------------------------------------------------
    
                    BOOLEANS TO CHECK
    
    ----------------------------------------------------------> */

    public boolean usingVault;
    public boolean usingBoss;


    /*<--------------------------------------------------------

                    LOBBY SYS

    ----------------------------------------------------------> */


    public void setLobby(Player p) {
        // Stores only the world name and x, y, z under the lobby section of arenas.yml. Yaw and
        // pitch are dropped, so getLobby hands back a location facing the default direction. The
        // file is saved straight away.
        arenasConfig.getConfig().set("lobby" + ".world", p.getLocation().getWorld().getName());
        arenasConfig.getConfig().set("lobby" + ".x", p.getLocation().getX());
        arenasConfig.getConfig().set("lobby" + ".y", p.getLocation().getY());
        arenasConfig.getConfig().set("lobby" + ".z", p.getLocation().getZ());
        arenasConfig.save();
    }

    public Location getLobby() {
        // Rebuilds the location from the same four keys. getDouble returns 0.0 for a missing
        // coordinate. Bukkit.getWorld returns null when no loaded world has the stored name, which
        // leaves the Location without a world.
        World w = Bukkit.getWorld(arenasConfig.getConfig().getString("lobby" + ".world"));
        double x = arenasConfig.getConfig().getDouble("lobby" + ".x");
        double y = arenasConfig.getConfig().getDouble("lobby" + ".y");
        double z = arenasConfig.getConfig().getDouble("lobby" + ".z");
        return new Location(w, x, y, z);
    }


    /*<--------------------------------------------------------

                    INT PLAYERS STATS

    ----------------------------------------------------------> */


    public int getPlayed(Player p) {
        // Read from PlayersPlayed.<uuid>.played in Datas.yml. getInt yields 0 when the key is
        // absent, so a player with no record counts as zero games.
        return data.getConfig().getInt("PlayersPlayed." + p.getUniqueId() + ".played");
    }

    public void addPlayed(Player player, int number) {
        // Read-modify-write: with 4 stored, addPlayed(p, 1) writes 5, and a negative number lowers
        // the count. Each call rewrites the whole Datas.yml file, and the same pattern holds for
        // every add and set method below.
        data.getConfig().set("PlayersPlayed." + player.getUniqueId() + ".played", getPlayed(player) + number);
        data.save();
    }

    public void setPlayed(Player p, int number) {
        // Overwrites the stored value outright, with no check on sign or range.
        data.getConfig().set("PlayersPlayed." + p.getUniqueId() + ".played", number);
        data.save();
    }

    public int getVic(Player p) {
        // Victories live under PlayersVic.<uuid>.vic, a section separate from the other stats.
        return data.getConfig().getInt("PlayersVic." + p.getUniqueId() + ".vic");
    }

    public void addVic(Player player, int number) {
        data.getConfig().set("PlayersVic." + player.getUniqueId() + ".vic", getVic(player) + number);
        data.save();
    }

    public void setVic(Player p, int number) {
        data.getConfig().set("PlayersVic." + p.getUniqueId() + ".vic", number);
        data.save();
    }

    public int getFired(Player p) {
        // Arrows-fired count, kept under PlayersFired.<uuid>.fired.
        return data.getConfig().getInt("PlayersFired." + p.getUniqueId() + ".fired");
    }

    public void addFired(Player player, int number) {
        data.getConfig().set("PlayersFired." + player.getUniqueId() + ".fired", getFired(player) + number);
        data.save();
    }

    public void setFired(Player p, int number) {
        data.getConfig().set("PlayersFired." + p.getUniqueId() + ".fired", number);
        data.save();
    }

    public int getHit(Player p) {
        // Arrow-hit count, kept under PlayersHit.<uuid>.hit.
        return data.getConfig().getInt("PlayersHit." + p.getUniqueId() + ".hit");
    }

    public void addHit(Player player, int number) {
        data.getConfig().set("PlayersHit." + player.getUniqueId() + ".hit", getHit(player) + number);
        data.save();
    }

    public void setHit(Player p, int number) {
        data.getConfig().set("PlayersHit." + p.getUniqueId() + ".hit", number);
        data.save();
    }

    public int getKills(Player p) {
        // Kills use the singular leaf key kill under PlayersKills, so a hand edit of Datas.yml
        // must use that spelling.
        return data.getConfig().getInt("PlayersKills." + p.getUniqueId() + ".kill");
    }

    public void addKills(Player player, int number) {
        data.getConfig().set("PlayersKills." + player.getUniqueId() + ".kill", getKills(player) + number);
        data.save();
    }

    public void setKills(Player p, int number) {
        data.getConfig().set("PlayersKills." + p.getUniqueId() + ".kill", number);
        data.save();
    }

    public int getDeaths(Player p) {
        // Deaths likewise use the singular leaf key death under PlayersDeaths.
        return data.getConfig().getInt("PlayersDeaths." + p.getUniqueId() + ".death");
    }

    public void addDeaths(Player player, int number) {
        data.getConfig().set("PlayersDeaths." + player.getUniqueId() + ".death", getDeaths(player) + number);
        data.save();
    }

    public void setDeaths(Player p, int number) {
        data.getConfig().set("PlayersDeaths." + p.getUniqueId() + ".death", number);
        data.save();
    }

    public String prepareColors(String text) {
        // replaceAll treats its first argument as a regex, but & has no special meaning there and
        // § has none in the replacement. Every ampersand, including one meant literally, becomes
        // the section sign, so &6Points turns into §6Points.
        return text.replaceAll("&", "§");
    }


    /*<--------------------------------------------------------

                    ECONOMY

    ----------------------------------------------------------> */


    private boolean setupEconomy() {
        // Asks Bukkit's services manager for whichever plugin registered an Economy service. The
        // result is true only when a non-null provider was obtained.
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }
        return (economy != null);
    }

    public int getCoins(Player p) {
        // Plugin-side coin balance, kept under PlayersCOINS.<uuid>.coin in Datas.yml. None of
        // these coin methods goes through the Vault economy field.
        return data.getConfig().getInt("PlayersCOINS." + p.getUniqueId() + ".coin");
    }

    public void setCoins(Player p, int number) {
        data.getConfig().set("PlayersCOINS." + p.getUniqueId() + ".coin", number);
        data.save();
    }

    public void addCoins(Player p, int number) {
        data.getConfig().set("PlayersCOINS." + p.getUniqueId() + ".coin", getCoins(p) + number);
        data.save();
    }

    public void removeCoins(Player p, int number) {
        // No floor is applied: a balance of 3 minus 5 is stored as -2, so callers must check
        // getCoins first if negative balances are not wanted.
        data.getConfig().set("PlayersCOINS." + p.getUniqueId() + ".coin", getCoins(p) - number);
        data.save();
    }


    /*<--------------------------------------------------------

                    ON ENABLE

    ----------------------------------------------------------> */


    public void onEnable() {
        // Takes the last package segment of the server class, the same value later stored in
        // nmsver.
        String pkg = getServer().getClass().getPackage().getName();
        String version = pkg.substring(pkg.lastIndexOf('.') + 1);
        // Listeners are registered before the version check. On the rejected version they stay in
        // place until disablePlugin unregisters everything the plugin owns.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        Bukkit.getServer().getPluginManager().registerEvents(new SignEvent(this), this);
        Bukkit.getServer().getPluginManager().registerEvents(new SpectatorListners(this), this);
        Bukkit.getServer().getPluginManager().registerEvents(new GameEvents(this), this);
        // Only the exact v1_8_R1 package is turned away. Because of the return, no files are
        // created and nmsver stays null on that server.
        if (version.equalsIgnoreCase("v1_8_R1")) {
            Bukkit.getPluginManager().disablePlugin(this);
            getLogger().log(Level.WARNING, "Your version is not supported please upgrade to 1.8.3 or higher!");
            return;
        }

        //<--- Files ---->//
        getConfig().options().copyDefaults(true);
        saveConfig();

        // With copyDefaults on, each addDefault below only fills a key the file lacks. Text
        // already edited in messages.yml is kept, and the later save writes the merged result.
        msg = new messages(new File(getDataFolder() + "/messages.yml"));
        msg.getConfig().options().copyDefaults(true);

        // Multi-line achievement announcement. givePlayerAchievement sends each line in turn after
        // substituting %achievementName% and %achievementDesc%.
        final ArrayList<String> achievementMessage = new ArrayList<String>();
        achievementMessage.add("§8§l■ ■ ■ ■ ■ ■ ■  §a§lACHIEVEMENT GET! §8§l■ ■ ■ ■ ■ ■ ■");
        achievementMessage.add("§b§lName");
        achievementMessage.add("§7%achievementName%");
        achievementMessage.add("§b§lDescription");
        achievementMessage.add("§7%achievementDesc%");
        achievementMessage.add("§8§l■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■ ■");
        msg.getConfig().addDefault("achievement-message", achievementMessage);
        // These texts use & colour codes, which are turned into section signs wherever they are
        // read.
        msg.getConfig().addDefault("points-scoreboard", "&6Points");
        msg.getConfig().addDefault("arrowhit-scoreboard", "&6Arrow Hit");
        msg.getConfig().addDefault("arrowfired-scoreboard", "&6Arrow Fired");
        msg.getConfig().addDefault("victories-scoreboard", "&6Victories");
        msg.getConfig().addDefault("deaths-scoreboard", "&6Deaths");
        msg.getConfig().addDefault("kills-scoreboard", "&6Kills");
        msg.getConfig().addDefault("gameplayed-scoreboard", "&6Games Played");
        msg.getConfig().addDefault("lobby-title-scoreboard", "&bStatistics");
        msg.getConfig().addDefault("time-left-scoreboard", "&c&lTime Left");
        msg.getConfig().addDefault("leaders-scoreboard", "&e&lLeaders");
        msg.getConfig().addDefault("no-first-scoreboard", "&7No First, yet");
        msg.getConfig().addDefault("no-second-scoreboard", "&7No Second, yet");
        msg.getConfig().addDefault("no-third-scoreboard", "&7No Third, yet");
        msg.getConfig().addDefault("no-fourth-scoreboard", "&7No fourth, yet");
        msg.getConfig().addDefault("no-fivth-scoreboard", "&7No fivth, yet");
        msg.getConfig().addDefault("server-ip-scoreboard", "&aYourServer&9IP");
        msg.getConfig().addDefault("title-on-kill", "&a&l+ &b&l1 KILL");
        msg.getConfig().addDefault("ingame-title-scoreboard", "&e&lServerName &8>> &3&lOITC");
        msg.getConfig().addDefault("player-elimanted-message", "&8&l| &3&lOITC &8&l| &6%name% &7has been elimanted from the game");
        msg.getConfig().addDefault("game-over", "&8&l| &3&lOITC &8&l| &c&lGame Over. &6The game will restart in 10 seconds!");
        msg.getConfig().addDefault("player-killed-message", "&8&l| &3&lOITC &8&l| &6%player% &7has been killed!");
        msg.getConfig().addDefault("arena-stopping-message", "&8&l| &3&lOITC &8&l| &7This arena is on stopping state!");
        msg.getConfig().addDefault("first-scoreboard", "&a%score% &8- &7%name%");
        msg.getConfig().addDefault("second-scoreboard", "&a%score% &8- &7%name%");
        msg.getConfig().addDefault("third-scoreboard", "&a%score% &8- &7%name%");
        msg.getConfig().addDefault("fourth-scoreboard", "&a%score% &8- &7%name%");
        msg.getConfig().addDefault("fivth-scoreboard", "&a%score% &8- &7%name%");
        msg.getConfig().addDefault("title-winner-message", "&e%winner%");
        msg.getConfig().addDefault("subtitle-winner-message", "&9is the WINNER");
        msg.getConfig().addDefault("not-enough-players", "&8&l| &3&lOITC &8&l| &6Not enough players to start!");
        msg.getConfig().addDefault("game-starting-message", "&8&l| &3&lOITC &8&l| &6Grace peroid is started!");
        msg.getConfig().addDefault("time-left-message", "&8&l| &3&lOITC &8&l| &7You set time left for %arena%, timer is now: %time%");
        msg.getConfig().addDefault("arena-created-message", "&8&l| &3&lOITC &8&l| &7Arena created!");
        msg.getConfig().addDefault("not-an-number", "&8&l| &3&lOITC &8&l| &cThe max players you entered is not an number please try again");
        msg.getConfig().addDefault("add-spawn-message", "&8&l| &3&lOITC &8&l| &7You have added spawn for %arena%");
        msg.getConfig().addDefault("arena-already-created", "&8&l| &3&lOITC &8&l| &7 &7%arena% is already created !");
        msg.getConfig().addDefault("arena-not-exits", "&8&l| &3&lOITC &8&l| &7 &7%arena% is not exits");
        msg.getConfig().addDefault("arena-deleted-message", "&8&l| &3&lOITC &8&l| &7 &7You deleted arena %arena%!");
        msg.getConfig().addDefault("reload-command-message", "&8&l| &3&lOITC &8&l| &7 &7Reloaded!");
        msg.getConfig().addDefault("setmain-lobby-message", "&8&l| &3&lOITC &8&l| &7 &7You set main lobby for OITC");
        msg.getConfig().addDefault("arena-started-message", "&8&l| &3&lOITC &8&l| &7 &7%player% has started arena %arena%!");
        msg.getConfig().addDefault("set-lobby-message", "&8&l| &3&lOITC &8&l| &7 &7You have set lobby for arena %arena%");
        msg.getConfig().addDefault("arena-stopped-message", "&8&l| &3&lOITC &8&l| &7 &7%player% has stopped arena %arena%!");
        msg.getConfig().addDefault("killed-player-message", "&8&l| &3&lOITC &8&l| &7 &7You killed %player%");
        msg.getConfig().addDefault("died-message", "&8&l| &3&lOITC &8&l| &7 &c%killer% killed you !");
        msg.getConfig().addDefault("win-message", "&8&l| &3&lOITC &8&l| &7 &7%winner% has win the game in arena %arena%");
        msg.getConfig().addDefault("arena-already-started", "&8&l| &3&lOITC &8&l| &7 &c%arena% is already started");
        msg.getConfig().addDefault("player-joined-message", "&8&l| &3&lOITC &8&l| &7 &7%player% has joined the game");
        // This key is declared again further down. The later addDefault replaces this default, so
        // "This arena is full!" is what a fresh messages.yml receives.
        msg.getConfig().addDefault("arena-full-message", "&8&l| &3&lOITC &8&l| &7 &cThat arena is full !");
        msg.getConfig().addDefault("player-leave-message", "&8&l| &3&lOITC &8&l| &7 &7%player% has left the game");
        msg.getConfig().addDefault("arena-ingame-message", "&8&l| &3&lOITC &8&l| &7 &cThat arena is ingame");
        msg.getConfig().addDefault("setmin-players-message", "&8&l| &3&lOITC &8&l| &7 &7You set min players for %arena% min players: %min%");
        msg.getConfig().addDefault("setmax-players-message", "&8&l| &3&lOITC &8&l| &7 &7You set max players for %arena% max players: %max%");
        // The countdown value goes in through the %max% placeholder, the same one the setcountdown
        // command replaces.
        msg.getConfig().addDefault("setcountdown-players-message", "&8&l| &3&lOITC &8&l| &7 &7You set countdown players for %arena% countdown timer: %max%");
        msg.getConfig().addDefault("need-more-players", "&8&l| &3&lOITC &8&l| &7 &cYou can''t start arena with 1 player");
        msg.getConfig().addDefault("player-already-arena", "&8&l| &3&lOITC &8&l| &7 &7You are already in an arena, If you want to leave type /oitc leave");
        msg.getConfig().addDefault("arena-full-message", "&8&l| &3&lOITC &8&l| &7 &7This arena is full!");
        msg.getConfig().addDefault("add-spec-message", "&8&l| &3&lOITC &8&l| &7You have added spectator location for %arena%");
        msg.getConfig().addDefault("set-live-message", "&8&l| &3&lOITC &8&l| &7 &7You set lives for %arena%. lives: %lives%");
        msg.getConfig().addDefault("actionbar-text", "Kills &7&l>> &e%kills% &7&l▌ &fLives Left &7&l>> &e%lives%");
        msg.getConfig().addDefault("sign-header", "&b[&6OITC&b]");
        msg.getConfig().addDefault("sign-arena", "&a%arena%");
        msg.getConfig().addDefault("sign-starting", "&6Starting");
        msg.getConfig().addDefault("sign-ingame", "&4In-Game");
        msg.getConfig().addDefault("sign-lobby", "&aWaiting");
        msg.getConfig().addDefault("sign-pregame", "&cPreGame");
        msg.getConfig().addDefault("sign-stopping", "&4&lStopping");
        msg.getConfig().addDefault("sign-players", "&5%players%/%maxplayers%");
        // Saving here creates messages.yml on first run and adds any newly introduced default keys
        // on later runs.
        msg.save();

        // Holds per-player stats, coins and achievements, all keyed by UUID.
        data = new data(new File(getDataFolder() + "/Datas.yml"));
        data.getConfig().options().copyDefaults(true);
        data.save();

        // Holds arena-list, the global lobby and each arena's settings, spawns and related
        // sections.
        arenasConfig = new arenas(new File(getDataFolder() + "/arenas.yml"));
        arenasConfig.getConfig().options().copyDefaults(true);
        arenasConfig.save();

        nmsver = Bukkit.getServer().getClass().getPackage().getName();
        nmsver = nmsver.substring(nmsver.lastIndexOf(".") + 1);
        // v1_8_R1 has already returned above, so in practice only a v1_7_* package sets the flag
        // here.
        if (nmsver.equalsIgnoreCase("v1_8_R1") || nmsver.startsWith("v1_7_")) {
            useOldMethods = true;
        }
        // Only the presence of a plugin named Vault is tested. setupEconomy's boolean is not used,
        // so usingVault can be true while economy is still null.
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            this.setupEconomy();
            usingVault = true;
            Bukkit.getServer().getConsoleSender().sendMessage("[OITC] The plugin decect Vault plugin switching to Vault economy");
        } else {
            usingVault = false;
            Bukkit.getServer().getConsoleSender().sendMessage("[OITC] You didn't installed Vault plugin switching to Plugin coins!");
        }
        // Rebuilds one Arena per stored name and registers it. getStringList returns an empty list
        // when arena-list is absent, which leaves no arenas on a fresh install.
        for (String a : arenasConfig.getConfig().getStringList("arena-list")) {
            Arena arena = new Arena(a, this);
            Arenas.addArena(arena);
        }
    }

    public void setupMode(Player player) {

    }

    /**
     * Send the action bar.
     *
     * @param player player to send the action bar to.
     * @param message message to send.
     */
    public void sendActionBar(Player player, String message) {
        if (!player.isOnline()) {
            return; // Player may have logged out
        }
        // The custom event is fired first, so another listener can cancel the bar before any
        // reflection work is done.
        ActionBarMessageEvent actionBarMessageEvent = new ActionBarMessageEvent(player, message);

        Bukkit.getPluginManager().callEvent(actionBarMessageEvent);

        if (actionBarMessageEvent.isCancelled()) // If cancelled by other plugin
        {
            return;
        }

        // Only v1_12_* packages take the ChatMessageType path. Every other version string, older
        // or newer, goes to the pre-1.12 sender.
        if (nmsver.startsWith("v1_12_")) {
            sendActionBarPost112(player, message);
        } else {
            sendActionBarPre112(player, message);
        }

    }

    /**
     * For 1.12
     *
     * @param player player to send the action bar to.
     * @param message message to send.
     */
    private static void sendActionBarPost112(Player player, String message) {
        if (!player.isOnline()) {
            return; // Player may have logged out
        }
        try {
            // Every class here is looked up by a name built from nmsver. A server whose internals
            // are laid out differently makes forName throw, and execution lands in the catch.
            Class<?> c1 = Class.forName("org.bukkit.craftbukkit." + nmsver + ".entity.CraftPlayer");
            Object p = c1.cast(player);
            Class<?> ppoc = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutChat");
            Class<?> packet = Class.forName("net.minecraft.server." + nmsver + ".Packet");
            Class<?> c3 = Class.forName("net.minecraft.server." + nmsver + ".ChatComponentText");
            Class<?> c4 = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
            Class<?> cm = Class.forName("net.minecraft.server." + nmsver + ".ChatMessageType");
            Object chatm = null;
            // Picks the enum constant whose toString is GAME_INFO. If none matches, chatm stays
            // null and is passed to the packet constructor as is.
            Object[] chatms = cm.getEnumConstants();
            for (Object obj : chatms) {
                if (obj.toString().equals("GAME_INFO")) {
                    chatm = obj;
                }
            }
            // Wraps the raw message in a plain text component, so section-sign colour codes in it
            // are handed over unchanged.
            Object o = c3.getConstructor(new Class<?>[]{String.class}).newInstance(message);
            Object ppoc2 = ppoc.getConstructor(new Class<?>[]{c4, cm}).newInstance(o, chatm);
            // getHandle yields the server-side player, whose playerConnection field supplies
            // sendPacket. getDeclaredMethod and getDeclaredField look only at the exact runtime
            // class, not at its superclasses.
            Method getHandle = c1.getDeclaredMethod("getHandle");
            Object nmsPlayer = getHandle.invoke(p);
            Field con = nmsPlayer.getClass().getDeclaredField("playerConnection");
            Object playerCon = con.get(nmsPlayer);
            Method sendpacket = playerCon.getClass().getDeclaredMethod("sendPacket", new Class<?>[]{packet});
            sendpacket.invoke(playerCon, ppoc2);
        } catch (Exception ex) {
            ex.printStackTrace();
            works = false;
        }
    }

    /**
     * For versions before 1.12.
     *
     * @param player player to send the action bar to.
     * @param message message to send.
     */
    private static void sendActionBarPre112(Player player, String message) {
        if (!player.isOnline()) {
            return; // Player may have logged out
        }
        try {
            Class<?> c1 = Class.forName("org.bukkit.craftbukkit." + nmsver + ".entity.CraftPlayer");
            Object p = c1.cast(player);
            Object ppoc;
            // Both branches below build the same packet class with a byte chat position of 2, the
            // action-bar slot.
            Class<?> c4 = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutChat");
            Class<?> packet = Class.forName("net.minecraft.server." + nmsver + ".Packet");
            // useOldMethods selects the route that goes through ChatSerializer and a JSON string.
            if (useOldMethods) {
                Class<?> c2 = Class.forName("net.minecraft.server." + nmsver + ".ChatSerializer");
                Class<?> c3 = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
                Method m3 = c2.getDeclaredMethod("a", String.class);
                // Escape the message so it stays a single JSON string value
                String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
                // A message He said "hi" is escaped to He said \"hi\" and wrapped as {"text": "He
                // said \"hi\""}. ChatSerializer.a parses that into a component, which is cast to
                // IChatBaseComponent.
                Object cbc = c3.cast(m3.invoke(c2, "{\"text\": \"" + escaped + "\"}"));
                ppoc = c4.getConstructor(new Class<?>[]{c3, byte.class}).newInstance(cbc, (byte) 2);
            } else {
                Class<?> c2 = Class.forName("net.minecraft.server." + nmsver + ".ChatComponentText");
                Class<?> c3 = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
                // Later pre-1.12 servers build the text component directly, so this branch needs
                // no JSON escaping.
                Object o = c2.getConstructor(new Class<?>[]{String.class}).newInstance(message);
                ppoc = c4.getConstructor(new Class<?>[]{c3, byte.class}).newInstance(o, (byte) 2);
            }
            Method getHandle = c1.getDeclaredMethod("getHandle");
            Object nmsPlayer = getHandle.invoke(p);
            Field con = nmsPlayer.getClass().getDeclaredField("playerConnection");
            Object playerCon = con.get(nmsPlayer);
            Method sendpacket = playerCon.getClass().getDeclaredMethod("sendPacket", new Class<?>[]{packet});
            sendpacket.invoke(playerCon, ppoc);
        } catch (Exception ex) {
            ex.printStackTrace();
            works = false;
        }
    }

    /**
     * Send a action bar.
     *
     * @param player  Player to send the message to.
     * @param message Message to send.
     * @param time    How long to show the message, in ticks. A negative value never clears it.
     */
    public void sendActionBar(final Player player, final String message, int time) {
        // The first send happens at once, so the bar shows even when time is 0.
        sendActionBar(player, message);
        // The clear runs one tick after the full duration: time 100 schedules the empty bar at
        // tick 101. A negative time skips this, and the loop below cannot run either, so the bar
        // is sent just once.
        if (time >= 0) {
            // Sends empty message at the end of the duration.
            new BukkitRunnable() {

                @Override
                public void run() {
                    // Each scheduled runnable goes back through the two-argument sendActionBar, so
                    // the online check and the cancellable event run again at that tick.
                    sendActionBar(player, "");
                }
            }.runTaskLater(this, time + 1);
        }
        // Re-sends the messages every 2 seconds so it doesn't go away from the player's screen.
        while (time > 40) {
            time -= 40;
            new BukkitRunnable() {

                @Override
                public void run() {
                    sendActionBar(player, message);
                }
            }.runTaskLater(this, time);
        }
    }

    /**
     * Returns true at the first arena in the Arenas registry that reports the player as a
     * spectator. With no arenas registered it returns false.
     */
    public boolean isSpectator(Player player) {
        for (Arena arena : Arenas.getArenas()) {
            if (arena.isSpectator(player)) {
                return true;
            }
        }
        return false;
    }

    public void createarena(String name, Player p, Integer max) {
        // The name check uses case-sensitive List.contains, so Arena and arena count as different
        // arenas.
        List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
        if (arenas.contains(name)) {
            p.sendMessage(msg.getConfig().getString("arena-already-created").replaceAll("&", "§").replace("%arena%", name));
            return;
        }
        // The list entry is saved and the Arena registered before its settings are written. The
        // defaults below are stored by the second save: 25 kills to win, 3 minimum players, a
        // countdown of 25, 5 lives, the creator's world and the given maximum.
        arenas.add(name);
        arenasConfig.getConfig().set("arena-list", arenas);
        Arena arena = new Arena(name, this);
        arenasConfig.save();
        p.sendMessage(msg.getConfig().getString("arena-created-message").replaceAll("&", "§").replace("%arena%", name));
        Arenas.addArena(arena);
        arenasConfig.getConfig().set(name + ".getKillsToWin", 25);
        arenasConfig.getConfig().set(name + ".MinPlayers", 3);
        arenasConfig.getConfig().set(name + ".Countdown", 25);
        arenasConfig.getConfig().set(name + ".Lives", 5);
        arenasConfig.getConfig().set(name + ".World", p.getLocation().getWorld().getName());
        arenasConfig.getConfig().set(name + ".MaxPlayers", max);
        arenasConfig.save();
    }

    public void removearena(String name, Player p) {
        // Mirrors createarena's existence check. It then clears the Spawns.<name> and
        // Arenas.<name> sections and the top-level <name> section, followed by one save.
        List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
        if (!arenas.contains(name)) {
            p.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", name));
            return;
        }
        arenas.remove(name);
        arenasConfig.getConfig().set("arena-list", arenas);
        // Setting a path to null removes that whole section from the YAML.
        arenasConfig.getConfig().set("Spawns" + "." + name, null);
        arenasConfig.getConfig().set("Arenas" + "." + name, null);
        arenasConfig.getConfig().set(name, null);
        arenasConfig.save();
        p.sendMessage(msg.getConfig().getString("arena-deleted-message").replaceAll("&", "§").replace("%arena%", name));
    }

    public boolean isInt(String s) {
        // parseInt rejects null, blanks, decimals, surrounding spaces and values outside the int
        // range. 3000000000 gives false, while -5 and +5 give true.
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Handles only the oitc label, compared case-insensitively, and only for player senders;
     * console input falls through to the final return. Subcommands are matched first by argument
     * count and then by name. Unknown names and missing permissions produce no reply. Because true
     * is always returned, Bukkit never prints the command's usage line.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (label.equalsIgnoreCase("oitc") ) {

            if (sender instanceof Player) {
                Player player = (Player) sender;
                // With no arguments it prints the player help, and adds the admin lines only for
                // holders of OITC.admin.
                if (args.length == 0) {
                    player.sendMessage(ChatColor.AQUA + "/oitc join <arena> " + ChatColor.GOLD + "to join arena");
                    player.sendMessage(ChatColor.AQUA + "/oitc leave " + ChatColor.GOLD + "to leave the arena");
                    if (player.hasPermission("OITC.admin")) {
                        player.sendMessage(ChatColor.AQUA + "/oitc create <arena> <max> " + ChatColor.GOLD
                                + "to create the arena");
                        player.sendMessage(ChatColor.AQUA + "/oitc remove <arena> " + ChatColor.GOLD + "to remove the arena");
                        player.sendMessage(ChatColor.AQUA + "/oitc list " + ChatColor.GOLD + "to see the arenas");
                        player.sendMessage(ChatColor.AQUA + "/oitc addspec <arena> " + ChatColor.GOLD + "to add a spectator location");
                        player.sendMessage(ChatColor.AQUA + "/oitc list " + ChatColor.GOLD + "to remove the hologram");
                        player.sendMessage(ChatColor.AQUA + "/oitc join <arena>" + ChatColor.GOLD + "to join arena");
                        player.sendMessage(ChatColor.AQUA + "/oitc reloadConfig" + ChatColor.GOLD + "to reload the config");
                        player.sendMessage(ChatColor.AQUA + "/oitc addspawn <arena> " + ChatColor.GOLD + "to add player spawn");
                        player.sendMessage(ChatColor.AQUA + "/oitc setgloballobby " + ChatColor.GOLD + "to set main lobby for OITC");
                        player.sendMessage(ChatColor.AQUA + "/oitc setlobby <arena> " + ChatColor.GOLD + "to set lobby for arena");
                        player.sendMessage(ChatColor.AQUA + "/oitc start <arena> " + ChatColor.GOLD + "to start");
                        player.sendMessage(ChatColor.AQUA + "/oitc stop <arena> " + ChatColor.GOLD + "to stop");
                        player.sendMessage(ChatColor.AQUA + "/oitc setmin <arena> <number> " + ChatColor.GOLD + "to set min players");
                        player.sendMessage(ChatColor.AQUA + "/oitc setmax <arena> <number> " + ChatColor.GOLD + "to set max players");
                    }
                }

                // The arena's existence is checked against arena-list in arenas.yml before
                // Arenas.getArena is used. Every arena subcommand below repeats this pattern.
                if (args.length == 2) {
                    if (args[0].equalsIgnoreCase("addspawn")) {
                        if (player.hasPermission("OITC.admin")) {

                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }

                            Arena arena = Arenas.getArena(args[1]);
                            // The spawn is the admin's current location, including facing, passed
                            // as is to Arena.addSpawn.
                            arena.addSpawn(player.getLocation());
                            player.sendMessage(msg.getConfig().getString("add-spawn-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()));

                        }
                    }

                    if (args[0].equalsIgnoreCase("addspec")) {
                        if (player.hasPermission("OITC.admin")) {

                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }

                            Arena arena = Arenas.getArena(args[1]);
                            // Same flow as addspawn, but the admin's position is stored as a
                            // spectator location.
                            arena.addSpec(player.getLocation());
                            player.sendMessage(msg.getConfig().getString("add-spec-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()));

                        }
                    }

                }

                // Three-argument subcommands: setmin, setmax, setcountdown, setlives and create.
                // Each setter writes a single key in arenas.yml, and only after isInt accepts the
                // number; zero and negative values are accepted.
                if (args.length == 3) {
                    if (args[0].equalsIgnoreCase("setmin")) {
                        if (player.hasPermission("OITC.admin")) {
                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }
                            Arena arena = Arenas.getArena(args[1]);
                            if (isInt(args[2])) {
                                arenasConfig.getConfig().set(arena.getName() + ".MinPlayers", Integer.parseInt(args[2]));
                                // The confirmation echoes args[2] as typed: +5 is shown as +5,
                                // while 5 is stored.
                                player.sendMessage(msg.getConfig().getString("setmin-players-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()).replaceAll("%min%", args[2]));
                                arenasConfig.save();
                            } else {
                                player.sendMessage(msg.getConfig().getString("not-an-number").replaceAll("&", "§"));
                            }
                        }
                    }

                    if (args[0].equalsIgnoreCase("setmax")) {
                        if (player.hasPermission("OITC.admin")) {
                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }
                            Arena arena = Arenas.getArena(args[1]);
                            if (isInt(args[2])) {
                                arenasConfig.getConfig().set(arena.getName() + ".MaxPlayers", Integer.parseInt(args[2]));
                                player.sendMessage(msg.getConfig().getString("setmax-players-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()).replaceAll("%max%", args[2]));
                                arenasConfig.save();
                            } else {
                                player.sendMessage(msg.getConfig().getString("not-an-number").replaceAll("&", "§"));
                            }
                        }
                    }

                    if (args[0].equalsIgnoreCase("setcountdown")) {
                        if (player.hasPermission("OITC.admin")) {
                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }
                            Arena arena = Arenas.getArena(args[1]);
                            if (isInt(args[2])) {
                                arenasConfig.getConfig().set(arena.getName() + ".Countdown", Integer.parseInt(args[2]));
                                player.sendMessage(msg.getConfig().getString("setcountdown-players-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()).replaceAll("%max%", args[2]));
                                arenasConfig.save();
                            } else {
                                player.sendMessage(msg.getConfig().getString("not-an-number").replaceAll("&", "§"));
                            }
                        }
                    }

                    if (args[0].equalsIgnoreCase("setlives")) {
                        if (player.hasPermission("OITC.admin")) {
                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }
                            Arena arena = Arenas.getArena(args[1]);
                            if (isInt(args[2])) {
                                arenasConfig.getConfig().set(arena.getName() + ".Lives", Integer.parseInt(args[2]));
                                player.sendMessage(msg.getConfig().getString("set-live-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()).replaceAll("%lives%", args[2]));
                                arenasConfig.save();
                            } else {
                                player.sendMessage(msg.getConfig().getString("not-an-number").replaceAll("&", "§"));
                            }
                        }
                    }

                    if (args[0].equalsIgnoreCase("create")) {
                        if (player.hasPermission("OITC.admin")) {
                            // The maximum must parse as an int before createarena runs.
                            // createarena's own duplicate check handles names that already exist.
                            if (isInt(args[2])) {
                                createarena(args[1], player, Integer.parseInt(args[2]));
                            } else {
                                player.sendMessage(msg.getConfig().getString("not-an-number").replaceAll("&", "§"));
                            }
                        }

                    }
                }

                // One-argument subcommands. leave is the only one here without a permission check.
                if (args.length == 1) {
                    if (args[0].equalsIgnoreCase("leave")) {

                        // Leaving does nothing, and says nothing, when the player is not in any
                        // arena.
                        if (Arenas.isInArena(player)) {
                            Arena arena = Arenas.getArena(player);
                            arena.removePlayer(player);
                        }

                    }



                    if (args[0].equalsIgnoreCase("list")) {
                        if (player.hasPermission("OITC.admin")) {
                            player.sendMessage(ChatColor.YELLOW + "Arenas List");
                            player.sendMessage(ChatColor.YELLOW.toString() + ChatColor.STRIKETHROUGH + "=============");
                            // Lists names straight from arenas.yml's arena-list, not from the
                            // Arena objects held by the Arenas registry.
                            for (String ars : arenasConfig.getConfig().getStringList("arena-list")) {
                                player.sendMessage(ChatColor.YELLOW + "Arena: " + ChatColor.RED + ars);
                            }
                        }
                    }

                    // create with no name or maximum only prints the usage hint, and only to
                    // admins.
                    if (args[0].equalsIgnoreCase("create")) {
                        if (player.hasPermission("OITC.admin")) {
                            player.sendMessage(ChatColor.RED + "Wrong args please use /oitc create <arena> <max>");
                        }
                    }

                    if (args[0].equalsIgnoreCase("reloadConfig")) {
                        if (player.hasPermission("OITC.admin")) {
                            // Every arena is stopped before the configs are re-read. Any in-memory
                            // config value not yet saved is then replaced by what the files hold.
                            for (Arena arena : Arenas.getArenas()) {
                                arena.stop();
                            }
                            reloadConfig();
                            msg.reload();
                            arenasConfig.reload();
                            data.reload();
                            player.sendMessage(msg.getConfig().getString("reload-command-message").replaceAll("&", "§"));
                        }
                    }

                    if (args[0].equalsIgnoreCase("setgloballobby")) {
                        if (player.hasPermission("OITC.admin")) {
                            // The confirmation is sent before setLobby saves the location.
                            player.sendMessage(msg.getConfig().getString("setmain-lobby-message").replaceAll("&", "§"));
                            setLobby(player);
                        }
                    }
                }

                // This second two-argument block is a separate if. It runs after the
                // addspawn/addspec block has checked the same input.
                if (args.length == 2) {
                    if (args[0].equalsIgnoreCase("start")) {
                        if (player.hasPermission("OITC.admin")) {
                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }
                            Arena arena = Arenas.getArena(args[1]);
                            // A start request is ignored silently while the arena is INGAME or
                            // STARTING. Any other state goes on to the player-count check.
                            if (arena.getState() == GameState.INGAME) {
                                return true;
                            }
                            if (arena.getState() == GameState.STARTING) {
                                return true;
                            }
                            // At least two entries in arena.players are needed here; the
                            // configured MinPlayers value is not read in this branch.
                            if (arena.players.size() >= 2) {
                                arena.start();
                                // After start, the broadcast goes to the arena through sendAll,
                                // and then the signs are refreshed.
                                arena.sendAll(msg.getConfig().getString("arena-started-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()).replaceAll("%player%", player.getName()));
                                arena.updateSigns();
                            } else {
                                player.sendMessage(msg.getConfig().getString("need-more-players").replaceAll("&", "§"));
                            }
                        }
                    }

                    if (args[0].equalsIgnoreCase("create")) {
                        if (player.hasPermission("OITC.admin")) {
                            player.sendMessage(ChatColor.RED + "Wrong arguments please use /oitc create <arena> <max>");
                        }
                    }

                    if (args[0].equalsIgnoreCase("join")) {
                        // Joining has no permission check. Capacity and state rules are left to
                        // Arena.addPlayer.
                        List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                        if (!arenas.contains(args[1])) {
                            player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                            return true;
                        }
                        Arena arena = Arenas.getArena(args[1]);
                        arena.addPlayer(player);
                    }

                    if (args[0].equalsIgnoreCase("setlobby")) {
                        if (player.hasPermission("OITC.admin")) {
                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }
                            Arena arena = Arenas.getArena(args[1]);
                            // The lobby spawn is the admin's current location, handed to Arena as
                            // is.
                            arena.setLobbySpawn(player.getLocation());
                            player.sendMessage(msg.getConfig().getString("set-lobby-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()));
                        }
                    }

                    if (args[0].equalsIgnoreCase("stop")) {
                        if (player.hasPermission("OITC.admin")) {
                            List<String> arenas = arenasConfig.getConfig().getStringList("arena-list");
                            if (!arenas.contains(args[1])) {
                                player.sendMessage(msg.getConfig().getString("arena-not-exits").replaceAll("&", "§").replace("%arena%", args[1]));
                                return true;
                            }
                            Arena arena = Arenas.getArena(args[1]);
                            // Returns without any message when arena.state equals GameState.LOBBY.
                            if (arena.state == GameState.LOBBY) {
                                return true;
                            }
                            // Stopping is allowed from any state except LOBBY. The stop notice
                            // goes to the arena's players, and then the signs are refreshed.
                            arena.stop();
                            arena.sendAll(msg.getConfig().getString("arena-stopped-message").replaceAll("&", "§").replaceAll("%arena%", arena.getName()).replaceAll("%player%", player.getName()));
                            arena.updateSigns();
                        }
                    }


                    if (args[0].equalsIgnoreCase("remove")) {
                        if (player.hasPermission("OITC.admin")) {
                            // removearena sends its own success or not-found reply.
                            removearena(args[1], player);
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean hasPlayerAchievement(Player player, AchievementManager achievement) {
        // Any non-null value at <uuid>.Achievements.<name> counts as owned, whatever its type.
        if (data.getConfig().get(player.getUniqueId() + ".Achievements." + achievement.getName()) != null) {
            return true;
        }
        return false;
    }


    public void givePlayerAchievement(Player player, AchievementManager achievement) {
        // Runs only for an achievement the player does not have yet, so repeated calls neither
        // re-announce it nor overwrite the first recorded date.
        if (!hasPlayerAchievement(player, achievement)) {
            // Day-month-year joined by dashes, formatted in the server's default time zone.
            String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(System.currentTimeMillis());
            data.getConfig().set(player.getUniqueId() + ".Achievements." + achievement.getName(), true);
            data.getConfig().set(player.getUniqueId() + ".AchievementsDate." + achievement.getName(), currentDate);

            for (String string : msg.getConfig().getStringList("achievement-message")) {
                // The template's & codes become section signs first. Ampersand codes that arrive
                // with the achievement name or description are then converted by
                // translateAlternateColorCodes.
                String replace = string.replaceAll("&", "§").replaceAll("%achievementName%", achievement.getName()).replaceAll("%achievementDesc%", achievement.getDescription());
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', replace));
            }
            // Saved once, after both keys are set and every line has been sent.
            data.save();
        }
    }

    /*<--------------------------------------------------------

                    UPDATE SCOREBOARD

    ----------------------------------------------------------> */


    public void updateKills(Player player) {
        // The player must be in an arena, because that arena's obj1 objective is written directly.
        // Slots 0 to 4 of getTops map to scoreboard scores 8 down to 4, and an empty slot shows
        // its no-…-scoreboard text. A first place with 7 points shows as §a7 §8- §7 followed by
        // the name, at score 8.
        Arena arena = Arenas.getArena(player);
        Score score8 = arena.obj1.getScore(arena.getTops()[0] == null ? msg.getConfig().getString("no-first-scoreboard").replaceAll("&", "§") : msg.getConfig().getString("first-scoreboard").replaceAll("&", "§").replaceAll("%score%", String.valueOf(arena.scoreforplayers.get(arena.getTops()[0]))).replaceAll("%name%", arena.getTops()[0].getName()));
        score8.setScore(8);

        Score score7 = arena.obj1.getScore(arena.getTops()[1] == null ? msg.getConfig().getString("no-second-scoreboard").replaceAll("&", "§") : msg.getConfig().getString("second-scoreboard").replaceAll("&", "§").replaceAll("%score%", String.valueOf(arena.scoreforplayers.get(arena.getTops()[1]))).replaceAll("%name%", arena.getTops()[1].getName()));
        score7.setScore(7);

        Score score6 = arena.obj1.getScore(arena.getTops()[2] == null ? msg.getConfig().getString("no-third-scoreboard").replaceAll("&", "§") : msg.getConfig().getString("third-scoreboard").replaceAll("&", "§").replaceAll("%score%", String.valueOf(arena.scoreforplayers.get(arena.getTops()[2]))).replaceAll("%name%", arena.getTops()[2].getName()));
        score6.setScore(6);

        Score score5 = arena.obj1.getScore(arena.getTops()[3] == null ? msg.getConfig().getString("no-fourth-scoreboard").replaceAll("&", "§") : msg.getConfig().getString("fourth-scoreboard").replaceAll("&", "§").replaceAll("%score%", String.valueOf(arena.scoreforplayers.get(arena.getTops()[3]))).replaceAll("%name%", arena.getTops()[3].getName()));
        score5.setScore(5);

        Score score4 = arena.obj1.getScore(arena.getTops()[4] == null ? msg.getConfig().getString("no-fivth-scoreboard").replaceAll("&", "§") : msg.getConfig().getString("fivth-scoreboard").replaceAll("&", "§").replaceAll("%score%", String.valueOf(arena.scoreforplayers.get(arena.getTops()[4]))).replaceAll("%name%", arena.getTops()[4].getName()));
        score4.setScore(4);
    }

    public void addArrow(Player killer) {
        // Gives exactly one arrow; addItem merges it into an existing arrow stack when there is
        // room.
        ItemStack arrow = new ItemStack(Material.ARROW, 1);
        killer.getInventory().addItem(arrow);
    }

    public void setInventory(Player player) {
        // Requires the player to be registered with an arena. The kit comes from the config.yml
        // keys arrow-number, sword-id and sword-name.
        Arena arena = Arenas.getArena(player);
        ItemStack bow = new ItemStack(Material.BOW, 1);
        // getInt returns 0 when arrow-number is missing, which gives an arrow stack of amount 0.
        ItemStack arrow = new ItemStack(Material.ARROW, getConfig().getInt("arrow-number"));
        // sword-id is a numeric item id passed to the int-based ItemStack constructor.
        ItemStack sword = new ItemStack(getConfig().getInt("sword-id"), 1);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName(getConfig().getString("sword-name").replaceAll("&", "§"));
        sword.setItemMeta(meta);
        ItemStack lives = new ItemStack(Material.REDSTONE, 1);
        // Clearing first means the sword and bow added below land in the first empty slots, 0 and
        // 1. Arrows and lives are pinned to slots 8 and 7.
        player.getInventory().clear();
        // The redstone stack's amount mirrors the player's remaining lives, so 3 lives shows 3
        // redstone. A player missing from arena.lives keeps a single redstone and gets an error
        // message.
        if (arena.lives.containsKey(player)) {
            lives.setAmount(arena.lives.get(player));
        } else {
            player.sendMessage(ChatColor.RED + "Error: You are not added to lives.");
        }
        player.getInventory().addItem(sword);
        player.getInventory().addItem(bow);
        player.getInventory().setItem(8, arrow);
        player.getInventory().setItem(7, lives);
        // Pushes the rebuilt inventory to the client.
        player.updateInventory();
    }
}
