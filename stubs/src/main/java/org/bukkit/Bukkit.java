// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import java.util.Collection;
import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * These return the server itself, not Bukkit's separate PluginManager and BukkitScheduler.
	 */
	public static Server getPluginManager() {
		return server;
	}

	public static Server getScheduler() {
		return server;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}
}
