// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    void remove();

    void setFireTicks(int ticks);

    void setFallDistance(float distance);

    boolean isInsideVehicle();

    boolean leaveVehicle();
}
