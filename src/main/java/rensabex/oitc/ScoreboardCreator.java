/*
 * Builds one sidebar scoreboard with a single objective and treats each score value as one line.
 * add replaces whatever text held that score, remove clears a line by its text, and update shows
 * the board to a player.
 */
package rensabex.oitc;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardCreator {

	private Scoreboard scoreboard;
	private Objective obj;

	public ScoreboardCreator(String displayname, String criteria, String name) {
		scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();
		obj = scoreboard.registerNewObjective(name, criteria);
		// Turns '&' colour codes into the section sign, so "&aOITC" is shown as green "OITC".
		obj.setDisplayName(displayname.replaceAll("&", "\u00a7"));
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
	}

	public void remove(String name) {
		scoreboard.resetScores(name);
	}

	public void add(String text, int score) {
		// Lines are keyed by score: with "Kills: 2" at 5, add("Kills: 3", 5) resets the old entry
		// first, leaving only "Kills: 3" at 5.
		for (String entry : scoreboard.getEntries()) {
			if (obj.getScore(entry).getScore() == score) {
				scoreboard.resetScores(entry);
				break;
			}
		}
		obj.getScore(text).setScore(score);
	}

	public void update(Player p) {
		p.setScoreboard(scoreboard);
	}

}
