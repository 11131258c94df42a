// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
    Material getType();

    boolean update();

    boolean update(boolean force);
}
