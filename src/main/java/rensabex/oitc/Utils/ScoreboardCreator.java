/*
 * Keeps one private scoreboard with a single sidebar objective. add keeps at most one entry per
 * score value, so scores act as fixed line slots, and update shows the board to a player.
 */
package rensabex.oitc.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardCreator {
    /**
     * Each instance builds its own new scoreboard, apart from the server's main one.
     */
    private Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
    private Objective obj;

    public ScoreboardCreator(String displayName, String name, String criteria) {
        this.obj = this.scoreboard.registerNewObjective(name, criteria);
        obj.setDisplayName((displayName).replaceAll("&", "§"));
        obj.setDisplaySlot(DisplaySlot.SIDEBAR);
    }

    public void remove(String entry) {
        this.scoreboard.resetScores(entry);
    }

    public void add(String entry, int score) {
        // replace whatever entry currently holds this score
        for (String s : scoreboard.getEntries()) {
            // Example: "Kills: 2" at score 5 is reset before "Kills: 3" takes score 5.
            if (obj.getScore(s).getScore() == score) {
                this.scoreboard.resetScores(s);
                break;
            }
        }
        obj.getScore(entry).setScore(score);
    }

    public void update(Player player) {
        // The same board object is set, so several players can view one instance.
        player.setScoreboard(scoreboard);
    }
}
