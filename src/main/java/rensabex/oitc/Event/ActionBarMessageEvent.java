/*
 * Carries a player and the action bar text about to be sent to them through Bukkit's event system,
 * where listeners can read both values and cancel the send. One static handler list backs both
 * getHandlers and getHandlerList, the pair of methods Bukkit looks up for each event type.
 */
package rensabex.oitc.Event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before an action bar is sent; another plug-in may cancel it, and then nothing is sent.
 */
public class ActionBarMessageEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final String message;
    /**
     * Starts false, so the message is sent unless some listener calls setCancelled(true).
     */
    private boolean cancelled = false;

    public ActionBarMessageEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
