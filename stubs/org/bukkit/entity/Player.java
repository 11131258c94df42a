// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    String getName();

    boolean isOp();

    boolean isSneaking();

    int getLevel();

    void setLevel(int level);

    void setExp(float exp);

    void setFoodLevel(int value);

    void setFlying(boolean value);

    void setAllowFlight(boolean flight);

    void setFlySpeed(float value) throws IllegalArgumentException;

    void setWalkSpeed(float value) throws IllegalArgumentException;

    @Deprecated
    void hidePlayer(Player player);

    @Deprecated
    void showPlayer(Player player);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard) throws IllegalArgumentException, IllegalStateException;

    void updateInventory();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    Spigot spigot();

    class Spigot {
        public void respawn() {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
