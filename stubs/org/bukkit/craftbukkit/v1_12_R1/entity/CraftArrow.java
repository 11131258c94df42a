// Stand-in of the Spigot 1.12.2 arrow (stubs/): the shot that "shoot NAME [TARGET]" makes.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.projectiles.ProjectileSource;

public class CraftArrow extends CraftEntity implements Arrow {
    private final Player shooter;

    public CraftArrow(Player shooter, Location location) {
        super(location);
        this.shooter = shooter;
    }

    public ProjectileSource getShooter() {
        return shooter;
    }
}
