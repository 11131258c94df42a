/*
 * Drives the plug-in through a scripted Console and checks joining, the waiting lobby, leaving,
 * signs and the arena rules. Each test builds a Console from Console.SETUP plus extra script
 * lines, then feeds it more lines with run. It then checks the printed output, the player state
 * read through player, the blocks and the saved arenas.yml. Expected texts are matched as
 * substrings, so the exact spacing after the '| OITC |' prefix is part of what each test fixes. A
 * z of 30 marks the arena lobby and -30 the global lobby.
 */
package rensabex.oitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/** Joining, the waiting lobby, leaving, signs and the rules. */
public class LobbyTest {

    /**
     * Gives Bob two compasses in slot 3 and level 7 before he joins, so the checks can show what
     * joining does: Bob is moved to z 30, his level drops to 0 and the compasses are gone. He is
     * given the bed in slot 8, the nether star in slot 4 and the rules book in slot 0, and a board
     * whose Points start at 0.
     */
    @Test
    public void joinSavesAndClearsThePlayerAndGivesTheLobbyItemsAndBoard() throws Exception {
        Console console = new Console(Console.SETUP);
        console.player("Bob").getInventory().setItem(3, new ItemStack(Material.COMPASS, 2));
        console.player("Bob").setLevel(7);
        assertTrue(console.run("Bob /oitc join a1").contains("Bob> | OITC |  Bob has joined the game"));
        String shown = console.run("show Bob");
        assertTrue(shown.contains("Bob at world 0.0 64.0 30.0"));
        assertTrue(shown.contains("level 0,"));
        assertFalse(shown.contains("COMPASS"));
        assertTrue(shown.contains("Bob slot 8: BED x 1 named 'Leave'"));
        assertTrue(shown.contains("Bob slot 4: NETHER_STAR x 1 named 'Achievements'"));
        assertTrue(shown.contains("Bob slot 0: WRITTEN_BOOK x 1 book 'Rules' by 'OITC', 1 page(s)"));
        assertTrue(shown.contains("Bob board: Statistics\nBob board: Points = 0"));
    }

    /**
     * The setup makes a second arena, a2, with room for one player and puts Carl in it. Bob
     * therefore hits the full check, zz was never created, and Carl, still in a2, is refused a1.
     */
    @Test
    public void joinRefusesFullRunningStoppingAlreadyJoinedAndUnknownArenas() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"join Carl", "op Carl", "Alice /oitc create a2 1",
                "Carl /oitc join a2"});
        assertTrue(console.run("Bob /oitc join a2").contains("Bob> | OITC |  This arena is full!"));
        assertTrue(console.run("Bob /oitc join zz").contains("Bob> | OITC |  zz is not exits"));
        assertTrue(console.run("Carl /oitc join a1").contains("Carl> | OITC |  You are already in an arena"));
        // Carl leaves a2 so that the later refusals come from a1's state rather than from his
        // being in an arena. One life lets a single shot from Alice end the game, which puts a1
        // into its stopping state.
        console.run("Carl /oitc leave", "Alice /oitc setlives a1 1");
        console.run(Console.PLAY);
        assertTrue(console.run("Carl /oitc join a1").contains("Carl> | OITC |  a1 is already started"));
        console.run("shoot Alice Bob", "tick 2");
        assertTrue(console.run("Carl /oitc join a1").contains("Carl> | OITC | This arena is on stopping state!"));
    }

    /**
     * Filling slot 3 and setting level 7 before the join lets the test see both restored after the
     * leave. It also checks that the bed in slot 8 is gone and that Bob stands at z -30, not at
     * the arena's z 30.
     */
    @Test
    public void leaveGivesBackTheOwnInventoryAndLevelAtTheGlobalLobby() throws Exception {
        Console console = new Console(Console.SETUP);
        console.player("Bob").getInventory().setItem(3, new ItemStack(Material.COMPASS, 2));
        console.player("Bob").setLevel(7);
        console.run("Bob /oitc join a1", "Bob /oitc leave");
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
        assertEquals(2, console.player("Bob").getInventory().getItem(3).getAmount());
        assertNull(console.player("Bob").getInventory().getItem(8));
        assertEquals(7, console.player("Bob").getLevel());
        // A second join must succeed, so the leave has to take Bob out of a1 as well as move him.
        assertTrue(console.run("Bob /oitc join a1").contains("Bob has joined the game"));
    }

    /**
     * With a1's minimum raised to 5 the countdown never starts by itself, so only the start
     * command can begin the game. It refuses with Bob alone and accepts once Alice has joined,
     * even though 2 players is below the minimum.
     */
    @Test
    public void startNeedsTwoPlayersAndStopEndsARunningGame() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc setmin a1 5", "Bob /oitc join a1"});
        assertTrue(console.run("Alice /oitc start a1").contains("Alice> | OITC |  You can''t start arena with 1 player"));
        console.run("Alice /oitc join a1");
        assertTrue(console.run("Alice /oitc start a1").contains("Bob> | OITC |  Alice has started arena a1!"));
        // After 700 ticks the game is running and Bob holds the bow in slot 1. The stop is
        // announced to him, Game Over comes within 240 ticks, and he ends at z -30.
        assertTrue(console.run("tick 700", "show Bob").contains("Bob slot 1: BOW x 1"));
        assertTrue(console.run("Alice /oitc stop a1").contains("Bob> | OITC |  Alice has stopped arena a1!"));
        assertTrue(console.run("tick 240").contains("Bob> | OITC | Game Over."));
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
    }

    /**
     * The sign line gives oitc and a1 as the sign's first two lines and leaves the last two empty.
     * The plug-in rewrites it as a join sign showing a1's state and its player count out of 8.
     */
    @Test
    public void aSignJoinsAndFollowsTheArenaAndOnlyASneakingAdminBreaksIt() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"sign Alice 5 64 5 oitc|a1||"});
        assertTrue(console.run("block 5 64 5").contains("SIGN_POST [[OITC] | a1 | Waiting | 0/8]"));
        assertTrue(console.run("click Bob 5 64 5").contains("Bob> | OITC |  Bob has joined the game"));
        assertTrue(console.run("block 5 64 5").contains("Waiting | 1/8]"));
        // Two players and one tick turn the sign to Starting.
        console.run("Alice /oitc join a1", "tick 1");
        assertTrue(console.run("block 5 64 5").contains("Starting | 2/8]"));
        // After Alice leaves, breaks by Bob and by a standing Alice leave the sign in place,
        // showing 1/8. Only a sneaking Alice removes the block and its Signs.a1 entry in
        // arenas.yml.
        console.run("Alice /oitc leave", "break Bob 5 64 5", "break Alice 5 64 5");
        assertTrue(console.run("block 5 64 5").contains("Waiting | 1/8]"));
        console.run("sneak Alice on", "break Alice 5 64 5");
        assertTrue(console.run("block 5 64 5").contains("AIR"));
        assertFalse(console.file("arenas.yml").contains("Signs.a1"));
    }

    @Test
    public void theLeaveItemLeavesTheArena() throws Exception {
        // Using the bed held in slot 8 must act as /oitc leave: Bob ends at z -30 and can join
        // again.
        Console console = new Console(Console.SETUP, new String[]{"Bob /oitc join a1", "hold Bob 8", "use Bob"});
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
        assertTrue(console.run("Bob /oitc join a1").contains("Bob has joined the game"));
    }

    @Test
    public void theLobbyBoardShowsTheStatsOfDatasYml() throws Exception {
        File folder = java.nio.file.Files.createTempDirectory("oitc").toFile();
        new File(folder, "plugins/OITC").mkdirs();
        String bob = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes("UTF-8")).toString();
        FileWriter writer = new FileWriter(new File(folder, "plugins/OITC/Datas.yml"));
        writer.write("PlayersCOINS:\n  " + bob + ":\n    coin: 40\nPlayersHit:\n  " + bob + ":\n    hit: 3\n"
                + "PlayersFired:\n  " + bob + ":\n    fired: 9\nPlayersVic:\n  " + bob + ":\n    vic: 2\n"
                + "PlayersDeaths:\n  " + bob + ":\n    death: 5\nPlayersKills:\n  " + bob + ":\n    kill: 4\n"
                + "PlayersPlayed:\n  " + bob + ":\n    played: 6\n");
        writer.close();
        Console console = new Console(folder, Console.SETUP);
        String board = console.run("Bob /oitc join a1", "show Bob");
        // The distinct numbers 40, 9, 6, 5, 4, 3 and 2 show which key feeds each board line and in
        // which order: coin as Points, then fired, played, death, kill, hit and vic.
        assertTrue(board, board.contains("Bob board: Statistics\nBob board: Points = 40\nBob board: Arrow Fired = 9\n"
                + "Bob board: Games Played = 6\nBob board: Deaths = 5\nBob board: Kills = 4\nBob board: Arrow Hit = 3\n"
                + "Bob board: Victories = 2\n"));
    }

    @Test
    public void theArenaRulesHoldForItsPlayers() throws Exception {
        // Bob joins a1 and then quits, then joins again and is kicked, rejoining the server each
        // time. PLAY must show him joining a1 once more, so both quitting and being kicked took
        // him out of the arena.
        Console console = new Console(Console.SETUP, new String[]{"Bob /oitc join a1", "quit Bob", "join Bob",
                "Bob /oitc join a1", "kick Bob", "join Bob"});
        assertTrue(console.run(Console.PLAY).contains("Bob> | OITC |  Bob has joined the game"));
        // The arena cancels each of these actions: the sword and bow stay in slots 0 and 1, health
        // and food stay at 20, and no block appears at 1 1 1.
        console.run("hold Bob 0", "drop Bob", "place Bob 1 1 1", "hunger Bob", "fall Bob 5", "invclick Bob 1");
        String shown = console.run("show Bob", "block 1 1 1");
        assertTrue(shown.contains("Bob slot 0: STONE_SWORD"));
        assertTrue(shown.contains("Bob slot 1: BOW"));
        assertTrue(shown.contains("Bob health 20.0, food 20,"));
        assertTrue(shown.contains("block 1 1 1: AIR"));
        // Outside an arena the same actions take effect.
        console.run("join Dan", "hunger Dan", "fall Dan 5", "place Dan 1 1 1", "break Bob 1 1 1");
        assertTrue(console.run("show Dan").contains("Dan health 15.0, food 19,"));
        assertTrue(console.run("block 1 1 1").contains("STONE"));
    }

    @Test
    public void theCommandBlockerLetsNonAdminsUseOnlyTheArenaCommands() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Bob /oitc join a1"});
        assertTrue(console.run("Bob /oitc").contains("Bob> /oitc join <arena> to join arena"));
        assertEquals("> Bob /oitc lobby\n", console.run("Bob /oitc lobby"));
        assertEquals("> Bob /spawn\n", console.run("Bob /spawn"));
        assertEquals("> Bob /oitc join a1\n", console.run("Bob /oitc join a1"));
        // Alice is in no arena and gets Unknown command, as Bob does once he has left. Since /OITC
        // LEAVE in upper case still takes Bob out, the command matching ignores case.
        assertTrue(console.run("Alice /spawn").contains("Alice> Unknown command."));
        console.run("Bob /OITC LEAVE");
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
        assertTrue(console.run("Bob /spawn").contains("Bob> Unknown command."));
    }
}
