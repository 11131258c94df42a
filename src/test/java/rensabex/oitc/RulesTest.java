/*
 * Checks the rules the game rests on through the same scripted Console: the leaderboard order,
 * what a leave does in each phase of an arena, and lives given to a player who joins by sign.
 * Several tests count ticks so that an action lands inside a given phase, so changing a countdown
 * or grace length shifts them.
 */
package rensabex.oitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the game rests on: the leaders' order, the endings of a leave, and lives from a sign. */
public class RulesTest {

    /**
     * Adds a third player, Carl, to a1 and lets one tick pass.
     */
    private static final String[] THREE = {"join Carl", "Carl /oitc join a1", "tick 1"};

    /**
     * Bob is hit once by Carl and twice by Alice. The board must list Alice before Carl, leave Bob
     * out with no points, and fill the empty third place. The numbers after '=' fall from 9 to 6
     * and fix the row order, while the number before each name is the score.
     */
    @Test
    public void theLeadersAreTheScorersAboveZeroHighestFirst() throws Exception {
        Console console = new Console(Console.SETUP, THREE, Console.PLAY);
        console.run("shoot Carl Bob", "tick 2", "shoot Alice Bob", "tick 2", "shoot Alice Carl", "tick 20");
        String board = console.run("show Bob");
        assertTrue(board, board.contains("Bob board: Leaders = 9\nBob board: 2 - Alice = 8\nBob board: 1 - Carl = 7\n"
                + "Bob board: No Third, yet = 6\n"));
        assertFalse(board.contains("- Bob"));
    }

    @Test
    public void leavingDuringTheCountdownWithOneLeftGoesBackToTheLobby() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"sign Alice 5 64 5 oitc|a1||",
                "Bob /oitc join a1", "tick 1", "Alice /oitc join a1", "tick 41", "Alice /oitc leave"});
        assertTrue(console.run("block 5 64 5").contains("Waiting | 1/8]"));
        assertTrue(console.run("tick 600", "show Bob").contains("Bob slot 8: BED x 1 named 'Leave'"));
        assertTrue(console.run("Alice /oitc join a1", "tick 1").contains("Alice has joined the game"));
        assertTrue(console.run("block 5 64 5").contains("Starting | 2/8]"));
    }

    @Test
    public void leavingTheCountdownLeavesTheOtherArenasCountdownRunning() throws Exception {
        // a2's countdown is the first task; Alice leaves a1 when a1 has one second left.
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc create a2 8", "Alice /oitc setmin a2 2",
                "join Carl", "join Dan", "Carl /oitc join a2", "Dan /oitc join a2", "tick 1",
                "Bob /oitc join a1", "Alice /oitc join a1", "tick 470"});
        // A level of 2 shows that a1's countdown is near its end. Alice's leave must stop only
        // that countdown, so a2 still reaches its grace period.
        assertTrue(console.run("show Alice").contains("level 2,"));
        assertTrue(console.run("Alice /oitc leave", "tick 200").contains("Carl> | OITC | Grace peroid is started!"));
    }

    @Test
    public void anArenaStoppedInItsPregameDoesNotGoOnToPlay() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Bob /oitc join a1", "tick 1", "Alice /oitc join a1", "tick 530"});
        console.run("Alice /oitc stop a1", "tick 170");
        assertFalse(console.run("shoot Alice Bob").contains("KILL"));
    }

    @Test
    public void leavingAGameWithOneLeftMakesThatPlayerTheWinner() throws Exception {
        Console console = new Console(Console.SETUP, Console.PLAY);
        console.run("shoot Alice Bob", "tick 2");
        String won = console.run("Bob /oitc leave");
        assertTrue(won.contains("Alice title> Alice | is the WINNER"));
        assertTrue(won.contains("console> say Alice has won a game of OITC"));
        assertTrue(console.run("tick 40").contains("Alice> | OITC | Game Over."));
    }

    @Test
    public void leavingBeforeAnyKillStillEndsTheGame() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Bob /oitc join a1", "tick 1", "Alice /oitc join a1", "tick 550"});
        assertTrue(console.run("kick Bob").contains("Alice title> Alice | is the WINNER"));
        assertTrue(console.run("tick 300").contains("Alice> | OITC | Game Over."));
        assertEquals(-30, console.player("Alice").getLocation().getZ(), 0);
        console.run("join Bob", "Bob /oitc join a1", "tick 1", "Alice /oitc join a1", "tick 700", "quit Bob", "tick 300");
        assertEquals(-30, console.player("Alice").getLocation().getZ(), 0);
    }

    @Test
    public void aSignJoinerGetsTheArenasLives() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc setlives a1 3",
                "sign Alice 5 64 5 oitc|a1||"});
        assertFalse(console.run("click Bob 5 64 5").contains("Lives is not added"));
        console.run("tick 1", "Alice /oitc join a1", "tick 700");
        assertTrue(console.run("show Bob").contains("Bob slot 7: REDSTONE x 3"));
    }
}
