/*
 * Plays whole games in arena a1 on the Console built by SETUP and PLAY, moving time forward with
 * tick lines at 20 ticks a second and inspecting players with show, which prints their place,
 * board, slots, effects, visibility and action bar. Fights are scripted with shoot, hit and fall
 * lines. Results are checked both in the printed chat and titles and in the per-UUID counters of
 * Datas.yml. The tests cover the countdown, kit, lives, spectators, winning by kills or by being
 * last, the time limit, the achievement menus and the cancellable action bar event.
 */
package rensabex.oitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

/** A game from its countdown to its end. */
public class GameTest {

    /** Sets a1's kills to win in arenas.yml and rereads the files. */
    private static void killsToWin(Console console, int kills) throws Exception {
        // The key is written straight into arenas.yml and then reread by reloadConfig. Callers do
        // this before PLAY, because reloadConfig stops a running game (see AdminCommandsTest).
        FileConfiguration arenas = console.file("arenas.yml");
        arenas.set("a1.getKillsToWin", kills);
        arenas.save(new File(console.folder, "plugins/OITC/arenas.yml"));
        console.run("Alice /oitc reloadConfig");
    }

    @Test
    public void theCountdownRunsOnTheLevelThenTheKitIsGiven() throws Exception {
        // PLAY's tick 700 is left out, so the game stands at the very start of its countdown.
        Console console = new Console(Console.SETUP, new String[]{"Bob /oitc join a1", "tick 1", "Alice /oitc join a1"});
        // The countdown shows on the level: 25 after one tick and 20 after 100 more, which is one
        // second per 20 ticks.
        assertTrue(console.run("tick 1", "show Bob").contains("level 25,"));
        assertTrue(console.run("tick 100", "show Bob").contains("level 20,"));
        // By this point the pregame has begun: players stand on a spawn, the board shows the grace
        // time left and no bow has been handed out yet.
        String pregame = console.run("tick 420");
        assertTrue(pregame.contains("Bob> | OITC | Grace peroid is started!"));
        String shown = console.run("show Bob");
        // Either of SETUP's two spawns may be picked, hence the [12]0 in the pattern.
        assertTrue(shown.matches("(?s).*Bob at world [12]0\\.0 64\\.0 [12]0\\.0.*"));
        assertTrue(shown.contains("Bob board: Time Left = 12"));
        assertFalse(shown.contains("BOW"));
        // 180 ticks later the grace period is over. The board shows the game clock starting at
        // 09:59, and the kit is in place: a sword in slot 0, a bow in slot 1, five redstone in
        // slot 7 for the five default lives and one arrow in slot 8.
        shown = console.run("tick 180", "show Bob");
        assertTrue(shown.contains("Bob board: 09:59 = 11"));
        assertTrue(shown.contains("Bob slot 0: STONE_SWORD x 1 named 'OITC Sword'"));
        assertTrue(shown.contains("Bob slot 1: BOW x 1"));
        assertTrue(shown.contains("Bob slot 7: REDSTONE x 5"));
        assertTrue(shown.contains("Bob slot 8: ARROW x 1"));
    }

    @Test
    public void anArrowKillsAndIsCountedOnce() throws Exception {
        Console console = new Console(Console.SETUP, Console.PLAY);
        // A single arrow kills, and it prints a title for the shooter and a chat line for each of
        // the two players.
        String shot = console.run("shoot Alice Bob");
        assertTrue(shot.contains("Alice title> + 1 KILL | "));
        assertTrue(shot.contains("Alice> | OITC |  You killed Bob"));
        assertTrue(shot.contains("Bob> | OITC |  Alice killed you !"));
        // After 20 ticks the board lists Alice with 1 kill, and she again holds one arrow in slot
        // 8, so the arrow spent on the kill has been replaced.
        assertTrue(console.run("tick 20", "show Alice").contains("Alice board: 1 - Alice = 8"));
        assertTrue(console.run("show Alice").contains("Alice slot 8: ARROW x 1"));
        // Each counter is exactly 1, so the single shot was not counted twice.
        assertEquals(1, console.stat("Alice", "PlayersHit", "hit"));
        assertEquals(1, console.stat("Alice", "PlayersFired", "fired"));
        assertEquals(1, console.stat("Alice", "PlayersKills", "kill"));
        assertEquals(1, console.stat("Bob", "PlayersDeaths", "death"));
        // A shot at oneself, or before the game is on, hurts nobody.
        console.run("shoot Bob");
        // Only the fired counter is checked; the self-shot still counts as one fired for Bob.
        assertEquals(1, console.stat("Bob", "PlayersFired", "fired"));
    }

    @Test
    public void eachDeathCostsALifeAndTheLastMakesASpectator() throws Exception {
        // Carl joins first and lives are set to 2, so three players play and one death leaves Bob
        // with a single life.
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc setlives a1 2", "join Carl",
                "Carl /oitc join a1", "tick 1"}, Console.PLAY);
        console.run("shoot Alice Bob", "tick 2");
        String shown = console.run("show Bob");
        assertTrue(shown.matches("(?s).*Bob at world [12]0\\.0 64\\.0 [12]0\\.0.*"));
        // One redstone now stands for Bob's one remaining life, and the bow comes back with the
        // respawn.
        assertTrue(shown.contains("Bob slot 7: REDSTONE x 1"));
        assertTrue(shown.contains("Bob slot 1: BOW x 1"));
        // The second death uses his last life and prints the elimination.
        assertTrue(console.run("shoot Carl Bob", "tick 2").contains("Bob has been elimanted from the game"));
        shown = console.run("show Bob");
        // An eliminated player goes to the spectator point at z 30, flies while invisible, is
        // hidden from those still playing and holds only the Spectate compass and the Leave bed.
        assertTrue(shown.contains("Bob at world 0.0 64.0 30.0"));
        assertTrue(shown.contains("flight allowed, flying, effects [INVISIBILITY"));
        assertTrue(shown.contains("Bob cannot be seen by [Alice, Carl]"));
        assertTrue(shown.contains("Bob slot 0: COMPASS x 1 named 'Spectate'"));
        assertTrue(shown.contains("Bob slot 8: BED x 1 named 'Leave'"));
        assertFalse(shown.contains("BOW"));
        // A player who leaves sees the spectator again, and so does everyone once the spectator leaves.
        assertTrue(console.run("Carl /oitc leave", "show Bob").contains("Bob cannot be seen by [Alice]\n"));
        assertFalse(console.run("Bob /oitc leave", "show Bob").contains("Bob cannot be seen by [Alice"));
    }

    @Test
    public void aDeathWithNoKillerCostsALife() throws Exception {
        Console console = new Console(Console.SETUP);
        FileConfiguration config = console.file("config.yml");
        // Fall damage is turned on and the files are reread before PLAY, so a 30-block fall can
        // cost a life with no killer.
        config.set("disable-fall-damage", false);
        config.save(new File(console.folder, "plugins/OITC/config.yml"));
        console.run("Alice /oitc reloadConfig");
        console.run(Console.PLAY);
        // A failing listener would log "Could not pass event"; instead the death takes Bob from
        // five lives to four.
        assertFalse(console.run("fall Bob 30", "tick 2").contains("Could not pass event"));
        assertTrue(console.run("show Bob").contains("Bob slot 7: REDSTONE x 4"));
    }

    @Test
    public void theLastPlayerWithLivesWins() throws Exception {
        // With one life each, the first kill leaves Alice as the only player with lives.
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc setlives a1 1"}, Console.PLAY);
        String won = console.run("shoot Alice Bob", "tick 2");
        assertTrue(won.contains("Bob title> Alice | is the WINNER"));
        assertTrue(won.contains("console> say Alice has won a game of OITC"));
        // The coins are paid as soon as she wins, while victories and games played are checked
        // only once Game Over has printed.
        assertEquals(10, console.stat("Alice", "PlayersCOINS", "coin"));
        assertTrue(console.run("tick 40").contains("Alice> | OITC | Game Over."));
        assertEquals(1, console.stat("Alice", "PlayersVic", "vic"));
        assertEquals(1, console.stat("Alice", "PlayersPlayed", "played"));
        console.run("tick 200");
        // After 200 more ticks Bob is back at the global lobby and Alice's kit is gone.
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
        assertFalse(console.run("show Alice").contains("BOW"));
        // A second game in the arena ends the same way.
        console.run(Console.PLAY);
        console.run("shoot Alice Bob", "tick 2");
        assertTrue(console.run("tick 40").contains("Alice> | OITC | Game Over."));
        assertEquals(2, console.stat("Alice", "PlayersVic", "vic"));
        console.run("tick 200");
        assertEquals(-30, console.player("Alice").getLocation().getZ(), 0);
    }

    @Test
    public void reachingTheKillsToWinWinsWithOneVictoryAndTheFirstAchievement() throws Exception {
        Console console = new Console(Console.SETUP);
        // Kills to win is set to 2 before PLAY, so the first kill must not win and the second
        // must.
        killsToWin(console, 2);
        console.run(Console.PLAY);
        assertFalse(console.run("shoot Alice Bob", "tick 2").contains("WINNER"));
        String won = console.run("shoot Alice Bob", "tick 2");
        assertTrue(won.contains("Bob title> Alice | is the WINNER"));
        assertTrue(won.contains("console> say Alice has won a game of OITC"));
        // The game is over: the last one shot is back at a spawn with the kit, and a shot before
        // the arena stops neither kills nor wins again.
        assertTrue(console.run("show Bob").matches("(?s).*Bob at world [12]0\\.0 64\\.0 [12]0\\.0.*BOW.*"));
        assertFalse(console.run("shoot Alice Bob", "tick 2").contains("WINNER"));
        // Coins stay at 10 after the extra shot, so the win reward was paid only once.
        assertEquals(10, console.stat("Alice", "PlayersCOINS", "coin"));
        String over = console.run("tick 140");
        assertTrue(over.contains("Bob> | OITC | Game Over."));
        // The achievement message reaches Alice when the game ends, and Datas.yml records the
        // achievement under her UUID.
        assertTrue(over.contains("Alice> How did I do that?"));
        assertEquals(1, console.stat("Alice", "PlayersVic", "vic"));
        assertEquals(1, console.stat("Alice", "PlayersPlayed", "played"));
        assertEquals(1, console.stat("Bob", "PlayersPlayed", "played"));
        // Bob has 2 deaths, one for each of Alice's kills before the win; the shot after the win
        // added none.
        assertEquals(2, console.stat("Bob", "PlayersDeaths", "death"));
        assertTrue(console.file("Datas.yml").contains(console.player("Alice").getUniqueId() + ".AchievementsDate.How did I do that?"));
    }

    @Test
    public void theGameStopsWhenTheTimeRunsOut() throws Exception {
        Console console = new Console(Console.SETUP, Console.PLAY);
        // After 11980 ticks the ten-minute clock reads 00:01, and the game ends within 300 more
        // ticks.
        assertTrue(console.run("tick 11980", "show Bob").contains("Bob board: 00:01 = 11"));
        assertTrue(console.run("tick 300").contains("Bob> | OITC | Game Over."));
        assertEquals(-30, console.player("Bob").getLocation().getZ(), 0);
    }

    @Test
    public void theAchievementsItemOpensTheMenusAndTheirButtonsSwitchThem() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc setlives a1 1"}, Console.PLAY);
        // Bob's death ends the one-life game. After 300 ticks Alice rejoins a1 and uses the item
        // in hotbar slot 4 in the waiting lobby.
        console.run("shoot Alice Bob", "tick 300", "Alice /oitc join a1", "hold Alice 4", "use Alice");
        String green = console.run("show Alice");
        assertTrue(green.contains("Alice has open '[AM] Green Achievement Menu'"));
        // The achievement earned by winning is listed in the green menu, while one not yet earned
        // is listed in the red menu.
        assertTrue(green.contains("Alice open slot 0: STAINED_CLAY x 1 (5) named 'How did I do that?'"));
        // Slot 53 switches from green to red, and slot 52 switches back.
        assertTrue(console.run("invclick Alice 53", "show Alice").contains("Alice has open '[AM] Red Achievement Menu'"));
        String red = console.run("show Alice");
        assertTrue(red.contains("Alice open slot 1: STAINED_CLAY x 1 (14) named 'Getting into this'"));
        assertFalse(red.contains("open slot 0:"));
        assertTrue(console.run("invclick Alice 52", "show Alice").contains("Alice has open '[AM] Green Achievement Menu'"));
        // Each player sees their own achievements in the shared menus.
        assertFalse(console.run("Bob /oitc join a1", "hold Bob 4", "use Bob", "show Bob").contains("Bob open slot 0:"));
        // After both players switch to red, Alice's view still has nothing in slot 0, so Bob's
        // clicks did not change her menu.
        assertFalse(console.run("invclick Bob 53", "invclick Alice 53", "show Alice").contains("Alice open slot 0:"));
    }

    @Test
    public void aSpectatorOpensThePlayersHeadsAndGoesToTheOneClicked() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc setlives a1 1", "join Carl",
                "Carl /oitc join a1", "tick 1"}, Console.PLAY);
        // Alice's shot eliminates Bob at once, and his compass in slot 0 opens a menu of the
        // remaining players' heads.
        console.run("shoot Alice Bob", "tick 2", "hold Bob 0", "use Bob");
        String menu = console.run("show Bob");
        assertTrue(menu.contains("Bob has open 'Who do you want to spectate?'"));
        assertTrue(menu.contains("Bob open slot 1: SKULL_ITEM x 1 named 'Alice'"));
        // Alice moves first, so the click must take Bob to where she stands now, 7 70 7.
        console.run("tp Alice 7 70 7", "invclick Bob 1");
        assertTrue(console.run("show Bob").contains("Bob at world 7.0 70.0 7.0"));
        // Once the game is over, a spectator sees the one eliminated before him again.
        assertTrue(console.run("shoot Carl Alice", "tick 300", "show Bob").contains("Bob cannot be seen by []"));
    }

    @Test
    public void aSpectatorCannotHurtAnyone() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc setlives a1 1", "join Carl",
                "Carl /oitc join a1", "tick 1"}, Console.PLAY);
        // Once eliminated, Bob hits Carl, who is still in the game, and Dan, who is outside it;
        // then Carl hits Dan as a control.
        console.run("shoot Alice Bob", "tick 2", "hit Bob Carl", "join Dan", "hit Bob Dan", "hit Carl Dan");
        // Carl keeps his full 20 health and Dan loses only the one point from Carl's hit, so both
        // of Bob's hits were cancelled.
        assertTrue(console.run("show Carl").contains("Carl health 20.0"));
        assertTrue(console.run("show Dan").contains("Dan health 19.0"));
    }

    @Test
    public void killsAndLivesShowOnTheActionBarUnlessAnotherPluginCancelsIt() throws Exception {
        Console console = new Console(Console.SETUP, Console.PLAY);
        console.run("shoot Alice Bob", "tick 20");
        // After one kill the bars read 1 kill and 5 lives for Alice, and 0 kills and 4 lives for
        // Bob.
        assertTrue(console.run("show Alice").contains("Alice action bar: Kills >> 1 ▌ Lives Left >> 5"));
        assertTrue(console.run("show Bob").contains("Bob action bar: Kills >> 0 ▌ Lives Left >> 4"));
        // The listener matches the event by its name and cancels every ActionBarMessageEvent.
        console.server.registerEvents(new Listener() {
            @EventHandler
            public void onEvent(Event event) {
                if (event.getEventName().equals("ActionBarMessageEvent")) {
                    ((Cancellable) event).setCancelled(true);
                }
            }
        }, console.server.getPlugin("OITC"));
        console.run("shoot Bob Alice", "tick 20");
        // Bob now has a kill, yet his bar still shows the earlier 0 kills, so the cancelled
        // message never reached him.
        assertTrue(console.run("show Bob").contains("Bob action bar: Kills >> 0 ▌ Lives Left >> 4"));
    }

    @Test
    public void withoutVaultTheWinnerGetsThePluginsOwnCoins() throws Exception {
        Console console = new Console(Console.SETUP, new String[]{"Alice /oitc setlives a1 1"}, Console.PLAY);
        console.run("shoot Alice Bob", "tick 300", "Alice /oitc join a1");
        // With no Vault present, the 10 coins for the win are kept in Datas.yml and show as Points
        // on the board once Alice rejoins.
        assertEquals(10, console.stat("Alice", "PlayersCOINS", "coin"));
        assertTrue(console.run("show Alice").contains("Alice board: Points = 10"));
    }
}
