// Stand-in of the Spigot 1.12.2 server internals (stubs/), reached by OITC through reflection.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutChat implements Packet {
    final IChatBaseComponent component;
    final ChatMessageType type;

    public PacketPlayOutChat(IChatBaseComponent component, ChatMessageType type) {
        this.component = component;
        this.type = type;
    }
}
