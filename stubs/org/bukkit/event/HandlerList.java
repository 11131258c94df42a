// Stand-in of the Spigot 1.12.2 API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package org.bukkit.event;

/** Bukkit keeps each event's handlers here; the stand-in's plug-in manager keeps them itself. */
public class HandlerList {
}
