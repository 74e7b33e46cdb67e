package fr.selrirel.citizenshologram;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plain stand-in for the bStats metrics class: nothing is sent.
 */
public class Metrics {

	/**
	 * The plug-in is neither kept nor used, so creating one does nothing.
	 */
	public Metrics(JavaPlugin plugin) {
	}
	
}
