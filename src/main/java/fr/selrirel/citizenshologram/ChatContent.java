package fr.selrirel.citizenshologram;

import org.bukkit.ChatColor;

public class ChatContent {

	/**
	 * Turns & colour codes into Minecraft's section-sign codes: "&aHi" gives "§aHi".
	 */
	public static String translateColorCodes(String text) {
		// An & not followed by a colour or format code stays as is.
		return ChatColor.translateAlternateColorCodes('&', text);
	}
	
}
