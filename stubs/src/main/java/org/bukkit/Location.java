// Stand-in for Bukkit's Location: a world and a position in it.
package org.bukkit;

import java.util.Locale;

/**
 * No yaw or pitch here, unlike Bukkit's Location.
 */
public class Location {

	private final World world;
	private final double x;
	private double y;
	private final double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	@Override
	public String toString() {
		return String.format(Locale.ROOT, "%s %.2f %.2f %.2f", world, x, y, z);
	}
}
