// Stand-in for Citizens' NPCSpawnEvent: an NPC has spawned.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

/**
 * Extends no Bukkit Event here, unlike Citizens' event.
 */
public class NPCSpawnEvent {

	private final NPC npc;

	public NPCSpawnEvent(NPC npc) {
		this.npc = npc;
	}

	public NPC getNPC() {
		return npc;
	}
}
