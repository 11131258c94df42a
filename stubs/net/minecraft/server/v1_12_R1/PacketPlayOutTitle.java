// Stand-in of the Spigot 1.12.2 server internals (stubs/), reached by OITC through reflection.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutTitle implements Packet {
    final EnumTitleAction action;
    final IChatBaseComponent text;

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
        this.action = action;
        this.text = text;
    }

    public PacketPlayOutTitle(int fadeIn, int stay, int fadeOut) {
        this(EnumTitleAction.TIMES, null);
    }

    public enum EnumTitleAction {
        TITLE, SUBTITLE, ACTIONBAR, TIMES, CLEAR, RESET
    }
}
