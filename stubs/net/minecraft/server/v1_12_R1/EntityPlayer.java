// Stand-in of the Spigot 1.12.2 server internals (stubs/), reached by OITC through reflection.
package net.minecraft.server.v1_12_R1;

public class EntityPlayer {
    public PlayerConnection playerConnection;

    public EntityPlayer(PlayerConnection playerConnection) {
        this.playerConnection = playerConnection;
    }
}
