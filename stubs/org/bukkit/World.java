// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();

    Block getBlockAt(int x, int y, int z);

    Location getSpawnLocation();
}
