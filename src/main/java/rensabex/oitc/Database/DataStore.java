/*
 * Keeps each player's kills, deaths, wins, games played, arrows hit and arrows fired in a
 * player_data table keyed by UUID, using the connection the plugin holds. saveData creates the
 * table. createData adds a row seeded from the plugin's in-memory stats when none exists. loadData
 * copies a stored row into those stats, and unloadData writes them back. Every method does nothing
 * unless plugin.useData() is true, and SQL errors are printed and swallowed, so callers get no
 * failure signal; the table must exist before the other methods run, and a row must be created
 * before unloadData can store anything.
 */
package rensabex.oitc.Database;

import rensabex.oitc.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DataStore {

	/**
	 * Source of the database connection and of the per-player stats that these methods read and
	 * write.
	 */
	Main plugin;

	public DataStore(Main main) {
		this.plugin = main;
	}

	/**
	 * Only makes sure the table exists and writes no player data; running it again is harmless
	 * because of IF NOT EXISTS.
	 */
	public void saveData() {
		if (plugin.useData()) {
			try {
				Statement statement = plugin.getData().createStatement();
				statement.executeUpdate("CREATE TABLE IF NOT EXISTS `player_data` "
						+ "(`uuid` VARCHAR(36), `name` VARCHAR(32), "
						+ "`kills` INT, `deaths` INT, "
						+ "`wins` INT, `gamesplayed` INT, "
						+ "`arrowhit` INT, `arrowfired` INT);");
				statement.close();
				System.out.println("Database create table done!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void createData(Player p) {
		if (plugin.useData()) {
			try {
				Connection con = plugin.getData();
				Statement statement = con.createStatement();
				ResultSet rs = statement
						.executeQuery("SELECT * FROM `player_data` WHERE uuid = '"
								+ p.getUniqueId() + "';");
				// Inserts only when no row has this UUID, so repeat calls for a known player leave
				// the stored stats untouched.
				if (!rs.next()) {
					// The new row starts from the stats the plugin holds for the player.
					PreparedStatement ps = con.prepareStatement("INSERT INTO `player_data` (`uuid`, `name`, "
							+ "`kills`, `deaths`, `wins`, `gamesplayed` ,`arrowhit`"
							+ " ,`arrowfired`) VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
					ps.setString(1, p.getUniqueId().toString());
					ps.setString(2, p.getName());
					ps.setInt(3, plugin.getKills(p));
					ps.setInt(4, plugin.getDeaths(p));
					ps.setInt(5, plugin.getVic(p));
					ps.setInt(6, plugin.getPlayed(p));
					ps.setInt(7, plugin.getHit(p));
					ps.setInt(8, plugin.getFired(p));
					ps.executeUpdate();
					ps.close();
				}
				// Closing the statement also closes its result set.
				statement.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void loadData(final Player p) {
		// The query runs in an async task, so this method returns at once and the stats setters
		// are called later from that task rather than from the main thread.
		Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
			@Override
			public void run() {
				if (plugin.useData()) {
					Connection conn = plugin.getData();
					PreparedStatement ps = null;
					ResultSet rs = null;
					try {
						StringBuilder queryBuilder = new StringBuilder();
						queryBuilder.append("SELECT `name`, `kills`, `deaths`, ");
						queryBuilder.append("`wins`, `gamesplayed`, `arrowhit`, `arrowfired` ");
						queryBuilder.append("FROM `player_data` ");
						queryBuilder.append("WHERE `uuid` = ? ");
						queryBuilder.append("LIMIT 1;");
						ps = conn.prepareStatement(queryBuilder.toString());
						ps.setString(1, p.getPlayer().getUniqueId().toString());
						rs = ps.executeQuery();

						// With no stored row for the UUID, the in-memory stats are left as they
						// were.
						if (rs != null && rs.next()) {
							plugin.setPlayed(p, rs.getInt("gamesplayed"));
							plugin.setVic(p, rs.getInt("wins"));
							plugin.setKills(p, rs.getInt("kills"));
							plugin.setDeaths(p, rs.getInt("deaths"));
							plugin.setFired(p, rs.getInt("arrowfired"));
							plugin.setHit(p, rs.getInt("arrowhit"));
						}
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						if (ps != null) {
							try {
								ps.close();
							} catch (SQLException e) {
							}
						}
					}
				}
			}
		});
	}


	/**
	 * Runs on the caller's thread; if the player has no row yet, the UPDATE matches nothing and
	 * the stats are not stored.
	 */
	public void unloadData(Player p) {
		if (plugin.useData()) {
			Connection conn = plugin.getData();
			PreparedStatement ps = null;
			try {
				StringBuilder queryBuilder =  new StringBuilder();
				queryBuilder.append("UPDATE `player_data` SET ");
				queryBuilder.append(" `gamesplayed` = ?, `wins` = ?, ");
				queryBuilder.append("`kills` = ?, `deaths` = ?, ");
				queryBuilder.append("`arrowhit` = ?, `arrowfired` = ? ");
				queryBuilder.append("WHERE `uuid` = ?;");
				ps = conn.prepareStatement(queryBuilder.toString());
				// Parameters follow the SET clause order (gamesplayed, wins, kills, deaths,
				// arrowhit, arrowfired), then the UUID for the WHERE clause as parameter 7.
				ps.setInt(1, plugin.getPlayed(p));
				ps.setInt(2, plugin.getVic(p));
				ps.setInt(3, plugin.getKills(p));
				ps.setInt(4, plugin.getDeaths(p));
				ps.setInt(5, plugin.getHit(p));
				ps.setInt(6, plugin.getFired(p));
				ps.setString(7, p.getPlayer().getUniqueId().toString());
				ps.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				if (ps != null) {
					try {
						ps.close();
					} catch (SQLException e) {
					}
				}
			}
		}
	}
}
