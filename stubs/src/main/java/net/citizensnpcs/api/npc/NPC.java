// Stand-in for a Citizens NPC: a name, a UUID and a stored location; a spawned NPC has a body there.
package net.citizensnpcs.api.npc;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

public class NPC {

	private final String name;
	private final UUID uniqueId;
	private final Location location;
	boolean spawned;

	NPC(String name, UUID uniqueId, Location location) {
		this.name = name;
		this.uniqueId = uniqueId;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public Location getStoredLocation() {
		return location;
	}

	public boolean isSpawned() {
		return spawned;
	}

	public LivingEntity getEntity() {
		// A new body on each call, unlike Citizens, which keeps one entity.
		return spawned ? new LivingEntity(location) : null;
	}
}
