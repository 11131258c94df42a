// Stand-in of the Spigot 1.12.2 server internals (stubs/), reached by OITC through reflection.
package net.minecraft.server.v1_12_R1;

public class ChatComponentText implements IChatBaseComponent {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
