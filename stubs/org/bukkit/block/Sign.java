// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.block;

public interface Sign extends BlockState {
    String getLine(int index) throws IndexOutOfBoundsException;

    void setLine(int index, String line) throws IndexOutOfBoundsException;
}
