package rensabex.oitc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.Main;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

/**
 * The stand-in server with the plug-in enabled in a fresh temporary folder, driven by console lines
 * as README's start command drives it.
 */
class Console {
    /** An admin's setup of arena a1: spawns, waiting lobby, spectator point and global lobby. */
    static final String[] SETUP = {"join Alice", "op Alice", "Alice /oitc create a1 8",
            "tp Alice 10 64 10", "Alice /oitc addspawn a1", "tp Alice 20 64 20", "Alice /oitc addspawn a1",
            "tp Alice 0 64 30", "Alice /oitc setlobby a1", "Alice /oitc addspec a1",
            "tp Alice 0 64 -30", "Alice /oitc setgloballobby", "Alice /oitc setmin a1 2", "join Bob"};
    /** Bob and then Alice join a1; the countdown and the pregame take them to INGAME. */
    static final String[] PLAY = {"Bob /oitc join a1", "tick 1", "Alice /oitc join a1", "tick 700"};

    final File folder;
    final CraftServer server;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int read = 0;

    Console(String[]... scripts) throws Exception {
        this(Files.createTempDirectory("oitc").toFile(), scripts);
    }

    /** A server in the given folder, as a restart finds it. */
    Console(File folder, String[]... scripts) throws Exception {
        this.folder = folder;
        server = new CraftServer(folder, new PrintStream(bytes, true, "UTF-8"));
        server.loadPlugin();
        for (String[] script : scripts) {
            run(script);
        }
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) throws Exception {
        for (String line : lines) {
            Main.execute(server, line);
        }
        String all = bytes.toString("UTF-8");
        String printed = all.substring(read);
        read = all.length();
        return printed;
    }

    /** One of the plug-in's files as it is on disk. */
    FileConfiguration file(String name) {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/OITC/" + name));
    }

    CraftPlayer player(String name) {
        return server.getPlayerExact(name);
    }

    /** A player's stat in Datas.yml, e.g. stat("Bob", "PlayersDeaths", "death"). */
    int stat(String name, String section, String key) {
        return file("Datas.yml").getInt(section + "." + player(name).getUniqueId() + "." + key);
    }
}
