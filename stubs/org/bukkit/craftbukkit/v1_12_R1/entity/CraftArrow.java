// Stand-in of the Spigot 1.12.2 arrow (stubs/): the shot that "shoot NAME [TARGET]" makes.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.projectiles.ProjectileSource;

public class CraftArrow implements Arrow {
    private final Player shooter;
    private Location location;
    private boolean removed;

    public CraftArrow(Player shooter, Location location) {
        this.shooter = shooter;
        this.location = location;
    }

    public ProjectileSource getShooter() {
        return shooter;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setFireTicks(int ticks) {
    }

    public void setFallDistance(float distance) {
    }

    public boolean isInsideVehicle() {
        return false;
    }

    public boolean leaveVehicle() {
        return false;
    }
}
