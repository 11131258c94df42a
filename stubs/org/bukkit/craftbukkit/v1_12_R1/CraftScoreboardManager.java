// Stand-in of the Spigot 1.12.2 scoreboards (stubs/): boards, objectives, scores and teams.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class CraftScoreboardManager implements ScoreboardManager {
    private final CraftScoreboard main = new CraftScoreboard();

    public CraftScoreboard getMainScoreboard() {
        return main;
    }

    public CraftScoreboard getNewScoreboard() {
        return new CraftScoreboard();
    }

    public static class CraftScoreboard implements Scoreboard {
        private final Map<String, CraftObjective> objectives = new LinkedHashMap<String, CraftObjective>();
        private final Map<DisplaySlot, CraftObjective> slots = new EnumMap<DisplaySlot, CraftObjective>(DisplaySlot.class);
        private final Map<String, CraftTeam> teams = new LinkedHashMap<String, CraftTeam>();

        public Objective registerNewObjective(String name, String criteria) {
            if (objectives.containsKey(name)) {
                throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            }
            CraftObjective objective = new CraftObjective(this, name);
            objectives.put(name, objective);
            return objective;
        }

        public Objective getObjective(DisplaySlot slot) {
            return slots.get(slot);
        }

        public Team registerNewTeam(String name) {
            if (teams.containsKey(name)) {
                throw new IllegalArgumentException("Team name '" + name + "' is already in use");
            }
            CraftTeam team = new CraftTeam();
            teams.put(name, team);
            return team;
        }

        public Team getTeam(String name) {
            return teams.get(name);
        }

        public Team getEntryTeam(String entry) {
            for (CraftTeam team : teams.values()) {
                if (team.entries.contains(entry)) {
                    return team;
                }
            }
            return null;
        }

        public Set<String> getEntries() {
            Set<String> entries = new LinkedHashSet<String>();
            for (CraftObjective objective : objectives.values()) {
                entries.addAll(objective.scores.keySet());
            }
            return entries;
        }

        public void resetScores(String entry) {
            for (CraftObjective objective : objectives.values()) {
                objective.scores.remove(entry);
            }
        }

        public void clearSlot(DisplaySlot slot) {
            slots.remove(slot);
        }

        /** The sidebar as a client shows it: the title, then each line with its team prefix, highest score first. */
        public List<String> sidebar() {
            List<String> lines = new ArrayList<String>();
            final CraftObjective objective = slots.get(DisplaySlot.SIDEBAR);
            if (objective == null) {
                return lines;
            }
            lines.add(objective.displayName);
            List<String> entries = new ArrayList<String>(objective.scores.keySet());
            Collections.sort(entries, new Comparator<String>() {
                public int compare(String a, String b) {
                    return objective.scores.get(b) - objective.scores.get(a);
                }
            });
            for (String entry : entries) {
                Team team = getEntryTeam(entry);
                lines.add((team == null ? "" : team.getPrefix()) + entry + " = " + objective.scores.get(entry));
            }
            return lines;
        }
    }

    static class CraftObjective implements Objective {
        final CraftScoreboard board;
        final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
        String displayName;

        CraftObjective(CraftScoreboard board, String name) {
            this.board = board;
            this.displayName = name;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setDisplaySlot(DisplaySlot slot) {
            board.slots.values().remove(this);
            if (slot != null) {
                board.slots.put(slot, this);
            }
        }

        public Score getScore(final String entry) {
            return new Score() {
                public int getScore() {
                    Integer score = scores.get(entry);
                    return score == null ? 0 : score;
                }

                public void setScore(int score) {
                    scores.put(entry, score);
                }
            };
        }
    }

    static class CraftTeam implements Team {
        final Set<String> entries = new LinkedHashSet<String>();
        String prefix = "";

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void addEntry(String entry) {
            entries.add(entry);
        }
    }
}
