package rensabex.oitc.Utils;

import java.lang.reflect.Method;

import rensabex.oitc.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A title for 1.8 to 1.10 servers, sent as title packets through the server's own classes, which
 * are found by reflection from Main.nmsver, the version onEnable reads from the server's package.
 * Times are in seconds.
 */
public class Title {

    private String title;
    private String subtitle = "";
    private int fadeIn = -1;
    private int stay = -1;
    private int fadeOut = -1;

    public Title(String title) {
        this.title = title;
    }

    public Title(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        this.title = title;
        this.subtitle = subtitle;
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void send(Player player) {
        String nmsver = Main.nmsver;
        try {
            Class<?> craftPlayer = Class.forName("org.bukkit.craftbukkit." + nmsver + ".entity.CraftPlayer");
            Class<?> packet = Class.forName("net.minecraft.server." + nmsver + ".Packet");
            Class<?> titlePacket = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutTitle");
            Class<?> action = Class.forName("net.minecraft.server." + nmsver + ".PacketPlayOutTitle$EnumTitleAction");
            Class<?> component = Class.forName("net.minecraft.server." + nmsver + ".IChatBaseComponent");
            Class<?> text = Class.forName("net.minecraft.server." + nmsver + ".ChatComponentText");
            Object nmsPlayer = craftPlayer.getDeclaredMethod("getHandle").invoke(craftPlayer.cast(player));
            Object playerCon = nmsPlayer.getClass().getDeclaredField("playerConnection").get(nmsPlayer);
            Method sendpacket = playerCon.getClass().getDeclaredMethod("sendPacket", new Class<?>[]{packet});
            // Times are only sent when they were given; the client keeps its own otherwise.
            if (fadeIn >= 0) {
                sendpacket.invoke(playerCon, titlePacket.getConstructor(int.class, int.class, int.class)
                        .newInstance(fadeIn * 20, stay * 20, fadeOut * 20));
            }
            // The subtitle goes first: the client shows it with the next title.
            Object subtitleText = text.getConstructor(String.class).newInstance(subtitle);
            sendpacket.invoke(playerCon, titlePacket.getConstructor(action, component)
                    .newInstance(action.getField("SUBTITLE").get(null), subtitleText));
            Object titleText = text.getConstructor(String.class).newInstance(title);
            sendpacket.invoke(playerCon, titlePacket.getConstructor(action, component)
                    .newInstance(action.getField("TITLE").get(null), titleText));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void broadcast() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            send(player);
        }
    }
}
