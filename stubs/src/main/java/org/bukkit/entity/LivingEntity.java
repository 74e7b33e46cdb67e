// Stand-in for Bukkit's LivingEntity: a spawned NPC's body, eyes 1.62 above its feet, name shown.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity {

	private final Location location;

	public LivingEntity(Location location) {
		this.location = location;
	}

	public Location getEyeLocation() {
		return new Location(location.getWorld(), location.getX(), location.getY() + 1.62, location.getZ());
	}

	public boolean isCustomNameVisible() {
		// Always true here; Bukkit reports the entity's own setting.
		return true;
	}
}
