/*
 * Keeps two static registries: a list of loaded arenas that is searched by exact name, and a map
 * from each player's UUID to the arena that player is in. Lookups go through the UUID, so any
 * Player object for the same account finds the same arena.
 */
package rensabex.oitc.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Every loaded arena, and the arena each player is in.
 */
public class Arenas {

    private static final List<Arena> arenas = new ArrayList<Arena>();
    private static final HashMap<UUID, Arena> playerArenas = new HashMap<UUID, Arena>();

    public static void addArena(Arena arena) {
        arenas.add(arena);
    }

    public static List<Arena> getArenas() {
        return arenas;
    }

    /**
     * Searches in list order with case-sensitive equals. If two arenas share a name the first one
     * wins, and null comes back when none matches.
     */
    public static Arena getArena(String name) {
        for (Arena arena : arenas) {
            if (arena.getName().equals(name)) {
                return arena;
            }
        }
        return null;
    }

    /**
     * put replaces any earlier entry, so a player maps to at most one arena.
     */
    public static void addArena(Player player, Arena arena) {
        playerArenas.put(player.getUniqueId(), arena);
    }

    /**
     * Null when the player is in no arena.
     */
    public static Arena getArena(Player player) {
        return playerArenas.get(player.getUniqueId());
    }

    public static boolean isInArena(Player player) {
        return playerArenas.containsKey(player.getUniqueId());
    }

    public static void removeArena(Player player) {
        playerArenas.remove(player.getUniqueId());
    }
}
