/*
 * Keeps the two refresh settings as static fields, writes their current values as config defaults,
 * and then reads them back from the config; Main calls setup before read at enable.
 */
package fr.selrirel.citizenshologram;

import org.bukkit.plugin.java.JavaPlugin;

public class SettingsManager {
	
	public static boolean enableHologramRefresh = true;
	public static int hologramRefreshDelay = 10;
	
	public static void setupPluginConfig(JavaPlugin pl) {
		pl.getConfig().addDefault("enableHologramRefresh", enableHologramRefresh);
		pl.getConfig().addDefault("hologramRefreshDelay", hologramRefreshDelay);
		pl.getConfig().options().copyDefaults(true);
		pl.saveConfig();
	}
	
	public static void readPluginConfig(JavaPlugin pl) {
		enableHologramRefresh = pl.getConfig().getBoolean("enableHologramRefresh", true);
		// The value is in seconds; Main multiplies it by 20 to get ticks.
		hologramRefreshDelay = pl.getConfig().getInt("hologramRefreshDelay", 10);
	}
	
}
