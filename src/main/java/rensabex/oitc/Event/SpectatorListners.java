/*
 * Cancels any entity-on-entity damage whose direct damager is a player that Main.isSpectator
 * reports as spectating.
 */
package rensabex.oitc.Event;

import rensabex.oitc.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * A spectator cannot hurt anyone.
 */
public class SpectatorListners implements Listener {

    Main plugin;

    public SpectatorListners(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onSpectatorDamage(EntityDamageByEntityEvent e) {
        // The instanceof test runs first, so the cast is never tried on a mob or other non-player
        // damager.
        if (e.getDamager() instanceof Player && plugin.isSpectator((Player) e.getDamager())) {
            e.setCancelled(true);
        }
    }
}
