// Stand-in for HolographicDisplays' Hologram, also its own visibility manager: text lines at a location, seen by everyone or only by the players shown to.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Hologram {

	final JavaPlugin plugin;
	private final Location location;
	private final List<String> lines = new ArrayList<>();
	private boolean visibleByDefault = true;
	private final List<String> viewers = new ArrayList<>();

	Hologram(JavaPlugin plugin, Location location) {
		this.plugin = plugin;
		this.location = location;
	}

	public void appendTextLine(String text) {
		lines.add(text);
	}

	public void delete() {
		HologramsAPI.holograms.remove(this);
	}

	/**
	 * Returns the hologram itself; HolographicDisplays returns a separate VisibilityManager.
	 */
	public Hologram getVisibilityManager() {
		return this;
	}

	public void setVisibleByDefault(boolean visibleByDefault) {
		this.visibleByDefault = visibleByDefault;
	}

	public void showTo(Player player) {
		viewers.add(player.getName());
	}

	@Override
	public String toString() {
		return location + " seen by " + (visibleByDefault ? "everyone" : viewers) + ": " + lines;
	}
}
