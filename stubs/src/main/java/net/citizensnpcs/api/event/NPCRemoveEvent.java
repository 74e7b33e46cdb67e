// Stand-in for Citizens' NPCRemoveEvent: an NPC is being removed.
package net.citizensnpcs.api.event;

import net.citizensnpcs.api.npc.NPC;

/**
 * Extends no Bukkit Event here, unlike Citizens' event.
 */
public class NPCRemoveEvent {

	private final NPC npc;

	public NPCRemoveEvent(NPC npc) {
		this.npc = npc;
	}

	public NPC getNPC() {
		return npc;
	}
}
