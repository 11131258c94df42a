/*
 * Holds a title, a subtitle and three timings, and sends them with Player.sendTitle to one player
 * or to every online player. The five-argument constructor takes seconds and stores ticks at 20
 * per second, while the one-argument constructor keeps the tick defaults.
 */
package rensabex.oitc.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A title for 1.11 and 1.12 servers, through the API's Player.sendTitle. Times are in seconds.
 */
public class Title_11 {

    private String title;
    private String subtitle = "";
    // Bukkit's own defaults, in ticks
    private int fadeIn = 10;
    private int stay = 70;
    private int fadeOut = 20;

    public Title_11(String title) {
        this.title = title;
    }

    public Title_11(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        this.title = title;
        this.subtitle = subtitle;
        // For example, arguments 1, 3 and 1 are stored as 20, 60 and 20 ticks.
        this.fadeIn = fadeIn * 20;
        this.stay = stay * 20;
        this.fadeOut = fadeOut * 20;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void send(Player player) {
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    public void broadcast() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            send(player);
        }
    }
}
