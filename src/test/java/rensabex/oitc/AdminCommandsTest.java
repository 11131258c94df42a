/*
 * Drives the plugin through Console scripts of console lines (joins, ops, teleports, player
 * commands and ticks) and checks both the chat each line prints and the YAML files as reread from
 * disk. Console.SETUP builds arena a1 with two spawns, a lobby and spectator point at z 30 and a
 * global lobby at z -30, and Console.PLAY starts a game there. The tests cover the files written
 * on enable, what disable restores, and the stored values and error replies of each /oitc admin
 * subcommand.
 */
package rensabex.oitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/** Enabling, disabling and the admin's /oitc commands. */
public class AdminCommandsTest {

    @Test
    public void enableWritesTheFourFilesAndLoadsTheListedArenas() throws Exception {
        // The folder is a new temporary one, so all four files and their defaults must have been
        // written by the enable itself.
        Console first = new Console(Console.SETUP);
        for (String name : new String[]{"config.yml", "messages.yml", "Datas.yml", "arenas.yml"}) {
            assertTrue(name, new File(first.folder, "plugins/OITC/" + name).isFile());
        }
        assertEquals("&c&lLeave", first.file("config.yml").getString("Leave.Item.Name"));
        assertEquals("&b[&6OITC&b]", first.file("messages.yml").getString("sign-header"));
        // After stop, a new Console on the same folder starts up as a restart would, and Bob can
        // join a1 only if the arena list in arenas.yml was read back.
        first.run("stop");
        Console again = new Console(first.folder);
        assertTrue(again.run("join Bob", "Bob /oitc join a1").contains("Bob> | OITC |  Bob has joined the game"));
    }

    @Test
    public void disableSendsPlayersToTheGlobalLobbyWithTheirOwnInventory() throws Exception {
        Console console = new Console(Console.SETUP);
        // Slot 3 and level 7 are set before Bob joins, so the checks after stop show that his own
        // items and level came back.
        console.player("Bob").getInventory().setItem(3, new ItemStack(Material.COMPASS, 2));
        console.player("Bob").setLevel(7);
        console.run(Console.PLAY);
        console.run("stop");
        // -30 is the global lobby's z set in SETUP.
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
        assertEquals(Material.COMPASS, console.player("Bob").getInventory().getItem(3).getType());
        // Slot 8 holds the kit's arrow during a game (see GameTest), so null shows the kit was
        // taken away.
        assertEquals(null, console.player("Bob").getInventory().getItem(8));
        assertEquals(7, console.player("Bob").getLevel());
    }

    @Test
    public void disableAlsoResetsAnArenaThatNeverStartedAndThoseAfterIt() throws Exception {
        // a2 is created after a1, so it comes later in the arena list. Bob and Alice play a2 past
        // its countdown, while Carl and Dave reach a1 only 20 ticks before stop, so a1 has not
        // started when stop must reset it and then go on to a2.
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc create a2 8",
                "tp Alice 50 64 10", "Alice /oitc addspawn a2", "tp Alice 60 64 20", "Alice /oitc addspawn a2",
                "Alice /oitc setlobby a2", "Alice /oitc setmin a2 2", "Bob /oitc join a2", "tick 1",
                "Alice /oitc join a2", "tick 700", "join Carl", "join Dave", "Carl /oitc join a1", "tick 1",
                "Dave /oitc join a1", "tick 20"});
        // Any exception thrown during stop would appear in the printed log.
        assertFalse(console.run("stop").contains("Exception"));
        assertEquals(-30, console.player("Carl").getLocation().getZ(), 0);
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
        // Slot 1 holds the kit's bow, so null shows Bob's game inventory was cleared.
        assertEquals(null, console.player("Bob").getInventory().getItem(1));
    }

    @Test
    public void helpShowsTheAdminLinesToAdminsOnly() throws Exception {
        Console console = new Console(Console.SETUP);
        // Bob is not an op, so the create line must be missing for him, while Alice, opped in
        // SETUP, gets it.
        String player = console.run("Bob /oitc");
        assertTrue(player.contains("Bob> /oitc join <arena> to join arena"));
        assertFalse(player.contains("/oitc create"));
        assertTrue(console.run("Alice /oitc").contains("Alice> /oitc create <arena> <max> to create the arena"));
    }

    @Test
    public void createStoresTheArenaWithItsDefaults() throws Exception {
        // SETUP is not used here; create takes the world from where Alice stands.
        Console console = new Console(new String[]{"join Alice", "op Alice", "tp Alice 3 70 4"});
        assertTrue(console.run("Alice /oitc create a1 8").contains("Alice> | OITC | Arena created!"));
        FileConfiguration arenas = console.file("arenas.yml");
        assertEquals("[a1]", arenas.getStringList("arena-list").toString());
        assertEquals(8, arenas.getInt("a1.MaxPlayers"));
        // These four values are defaults written by create; only MaxPlayers comes from the
        // command.
        assertEquals(25, arenas.getInt("a1.getKillsToWin"));
        assertEquals(3, arenas.getInt("a1.MinPlayers"));
        assertEquals(25, arenas.getInt("a1.Countdown"));
        assertEquals(5, arenas.getInt("a1.Lives"));
        assertEquals("world", arenas.getString("a1.World"));
    }

    @Test
    public void createAnswersEachWrongUse() throws Exception {
        Console console = new Console(new String[]{"join Alice", "op Alice", "Alice /oitc create a1 8"});
        // Each wrong form gets its own reply; note that the zero-argument reply says "args" and
        // the one-argument reply says "arguments".
        assertTrue(console.run("Alice /oitc create a1 4").contains("a1 is already created !"));
        assertTrue(console.run("Alice /oitc create a2 x").contains("is not an number"));
        assertTrue(console.run("Alice /oitc create a2").contains("Wrong arguments please use /oitc create <arena> <max>"));
        assertTrue(console.run("Alice /oitc create").contains("Wrong args please use /oitc create <arena> <max>"));
        // None of the failed calls changed the stored arena: the list still holds only a1 and its
        // max is still 8.
        assertEquals("[a1]", console.file("arenas.yml").getStringList("arena-list").toString());
        assertEquals(8, console.file("arenas.yml").getInt("a1.MaxPlayers"));
    }

    @Test
    public void removeDropsTheArenaAndItsSections() throws Exception {
        Console console = new Console(new String[]{"join Alice", "op Alice", "Alice /oitc create a1 8",
                "Alice /oitc create a2 8", "Alice /oitc reloadConfig"});
        assertTrue(console.run("Alice /oitc remove a1").contains("You deleted arena a1!"));
        FileConfiguration arenas = console.file("arenas.yml");
        assertEquals("[a2]", arenas.getStringList("arena-list").toString());
        // Both the list entry and a1's whole section are gone, while a2's section stays.
        assertFalse(arenas.contains("a1"));
        assertTrue(arenas.contains("a2.MaxPlayers"));
        // A second remove finds no a1 and gets the not-exists reply.
        assertTrue(console.run("Alice /oitc remove a1").contains("a1 is not exits"));
    }

    @Test
    public void listShowsTheArenas() throws Exception {
        Console console = new Console(new String[]{"join Alice", "op Alice", "Alice /oitc create a1 8",
                "Alice /oitc create b2 4"});
        // Arenas print one per line in the order they were created.
        assertTrue(console.run("Alice /oitc list").contains("Alice> Arena: a1\nAlice> Arena: b2\n"));
    }

    @Test
    public void placesAreStoredWhereThePlayerStands() throws Exception {
        Console console = new Console(Console.SETUP);
        FileConfiguration arenas = console.file("arenas.yml");
        // Counter is 3 after SETUP's two addspawn calls, so it holds the next free index rather
        // than the count; spawns 1 and 2 hold SETUP's teleports to 10 and 20.
        assertEquals(3, arenas.getInt("Arenas.a1.Spawns.Counter"));
        assertEquals(10, arenas.getDouble("Arenas.a1.Spawns.1.X"), 0);
        assertEquals(20, arenas.getDouble("Arenas.a1.Spawns.2.Z"), 0);
        // The lobby and the spectator point were both set at 0 64 30. The global lobby sits at the
        // top level under "lobby", not under Arenas.
        assertEquals(30, arenas.getDouble("Arenas.a1.Lobby.Spawn.Z"), 0);
        assertEquals(30, arenas.getDouble("Arenas.a1.Spectator.Z"), 0);
        assertEquals(-30, arenas.getDouble("lobby.z"), 0);
        assertTrue(console.run("tp Alice 1 64 1", "Alice /oitc addspawn a1").contains("You have added spawn for a1"));
        // One more addspawn moves Counter from 3 to 4.
        assertEquals(4, console.file("arenas.yml").getInt("Arenas.a1.Spawns.Counter"));
        assertTrue(console.run("Alice /oitc addspawn zz").contains("zz is not exits"));
    }

    @Test
    public void settersStoreTheNumberUnderTheArena() throws Exception {
        Console console = new Console(Console.SETUP);
        String said = console.run("Alice /oitc setmin a1 4", "Alice /oitc setmax a1 6",
                "Alice /oitc setcountdown a1 9", "Alice /oitc setlives a1 2");
        assertTrue(said.contains("You set lives for a1. lives: 2"));
        FileConfiguration arenas = console.file("arenas.yml");
        assertEquals(4, arenas.getInt("a1.MinPlayers"));
        assertEquals(6, arenas.getInt("a1.MaxPlayers"));
        assertEquals(9, arenas.getInt("a1.Countdown"));
        assertEquals(2, arenas.getInt("a1.Lives"));
        // A non-number is refused and the earlier value 2 is kept.
        assertTrue(console.run("Alice /oitc setlives a1 many").contains("is not an number"));
        assertEquals(2, console.file("arenas.yml").getInt("a1.Lives"));
    }

    @Test
    public void reloadConfigStopsTheArenasAndRereadsTheFiles() throws Exception {
        // SETUP followed by PLAY leaves a game running in a1 when the reload comes.
        Console console = new Console(Console.SETUP, Console.PLAY);
        FileConfiguration messages = console.file("messages.yml");
        // The new text is written straight to disk, so seeing it printed proves that reloadConfig
        // rereads messages.yml; the &a code does not reach the printed line.
        messages.set("reload-command-message", "&aFresh!");
        messages.save(new File(console.folder, "plugins/OITC/messages.yml"));
        assertTrue(console.run("Alice /oitc reloadConfig").contains("Alice> Fresh!"));
        // The reload stopped the running game, which ends with Game Over within 300 ticks and
        // sends Bob to the global lobby at z -30.
        assertTrue(console.run("tick 300").contains("Bob> | OITC | Game Over."));
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
        // Spawns written with addDefault before the reload are still saved after it.
        console.run("tp Alice 5 64 5", "Alice /oitc addspawn a1", "Alice /oitc create a2 8", "Alice /oitc addspawn a2");
        // a1's old spawn at x 10 survives, and a2's spawn at x 5, written after the reload, is on
        // disk too.
        assertEquals(10, console.file("arenas.yml").getDouble("Arenas.a1.Spawns.1.X"), 0);
        assertEquals(5, console.file("arenas.yml").getDouble("Arenas.a2.Spawns.1.X"), 0);
    }
}
