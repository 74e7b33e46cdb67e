// Stand-in for Bukkit's World: a name, and a UID that stays the same for that name.
package org.bukkit;

import java.util.UUID;

public class World {

	private final String name;

	public World(String name) {
		this.name = name;
	}

	public UUID getUID() {
		// Derived from the name here; Bukkit worlds keep a stored UID instead.
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	@Override
	public String toString() {
		return name;
	}
}
