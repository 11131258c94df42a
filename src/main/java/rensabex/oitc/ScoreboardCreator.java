package rensabex.oitc;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardCreator {

	private Scoreboard s;
	private Objective obj;

	public ScoreboardCreator(String displayname, String criteria, String name) {
		s = Bukkit.getScoreboardManager().getNewScoreboard();
		obj = s.registerNewObjective(name, criteria);
		// Turns '&' colour codes into section-sign codes, so "&aTop" becomes a green title.
		obj.setDisplayName(displayname.replaceAll("&", "\u00a7"));
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
	}

	public void remove(String name) {
		s.resetScores(name);
	}

	/**
	 * Each score value holds one line, so an entry already at this score is cleared before the new
	 * text takes it.
	 */
	public void add(String text, int integer) {
		for (String a : s.getEntries()) {
			if (obj.getScore(a).getScore() == integer) {
				s.resetScores(a);
				break;
			}
		}
		obj.getScore(text).setScore(integer);
	}

	public void update(Player p) {
		p.setScoreboard(s);
	}

}
