// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.scoreboard;

public interface Score {
    int getScore() throws IllegalStateException;

    void setScore(int score) throws IllegalStateException;
}
