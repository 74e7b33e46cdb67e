// Stand-in for the Citizens API: its one NPC registry is also the default NPC selector.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public class CitizensAPI {

	private static final NPCRegistry registry = new NPCRegistry();

	public static NPCRegistry getNPCRegistry() {
		return registry;
	}

	/**
	 * Gives the registry; Citizens returns a separate NPCSelector.
	 */
	public static NPCRegistry getDefaultNPCSelector() {
		return registry;
	}
}
