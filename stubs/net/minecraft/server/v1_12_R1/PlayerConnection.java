// Stand-in of the Spigot 1.12.2 server internals (stubs/), reached by OITC through reflection.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

/** Hands each packet's text to the player: the action bar is kept for show, a title printed. */
public class PlayerConnection {
    private final CraftPlayer player;
    private String subtitle = "";

    public PlayerConnection(CraftPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        if (packet instanceof PacketPlayOutChat) {
            PacketPlayOutChat chat = (PacketPlayOutChat) packet;
            if (chat.type == ChatMessageType.GAME_INFO) {
                player.setActionBar(chat.component.getText());
            } else {
                player.sendMessage(chat.component.getText());
            }
        } else if (packet instanceof PacketPlayOutTitle) {
            PacketPlayOutTitle title = (PacketPlayOutTitle) packet;
            if (title.action == PacketPlayOutTitle.EnumTitleAction.SUBTITLE) {
                subtitle = title.text.getText();
            } else if (title.action == PacketPlayOutTitle.EnumTitleAction.TITLE) {
                player.sendTitle(title.text.getText(), subtitle, 10, 70, 20);
                subtitle = "";
            }
        }
    }
}
