// Stand-in of the Spigot 1.12.2 entity base (stubs/): a place in the world, and what OITC asks of it.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public abstract class CraftEntity implements Entity {
    protected Location location;
    private boolean removed;

    protected CraftEntity(Location location) {
        this.location = location;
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

    /**
     * Empty here, as is setFallDistance; Spigot stores the fire ticks and fall distance on the
     * entity.
     */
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
