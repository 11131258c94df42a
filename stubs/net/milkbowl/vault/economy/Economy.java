// Stand-in of the Vault 1.4+ economy API (stubs/, not shipped in the plug-in's jar): only what OITC calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
