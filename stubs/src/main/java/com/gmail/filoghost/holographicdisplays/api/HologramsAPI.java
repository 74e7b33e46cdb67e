// Stand-in for the HolographicDisplays API: the holograms of every plug-in, kept until deleted.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class HologramsAPI {

	static final List<Hologram> holograms = new ArrayList<>();

	public static Hologram createHologram(JavaPlugin plugin, Location location) {
		Hologram hologram = new Hologram(plugin, location);
		holograms.add(hologram);
		return hologram;
	}

	public static List<Hologram> getHolograms(JavaPlugin plugin) {
		List<Hologram> list = new ArrayList<>();
		for (Hologram hologram : holograms)
			if (hologram.plugin == plugin)
				list.add(hologram);
		return list;
	}
}
