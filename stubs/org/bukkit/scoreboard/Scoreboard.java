// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria) throws IllegalArgumentException;

    Objective getObjective(DisplaySlot slot) throws IllegalArgumentException;

    Team registerNewTeam(String name) throws IllegalArgumentException;

    Team getTeam(String teamName) throws IllegalArgumentException;

    Team getEntryTeam(String entry) throws IllegalArgumentException;

    Set<String> getEntries();

    void resetScores(String entry) throws IllegalArgumentException;

    void clearSlot(DisplaySlot slot) throws IllegalArgumentException;
}
