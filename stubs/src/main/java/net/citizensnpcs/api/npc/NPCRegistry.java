// Stand-in for Citizens' NPC registry and selector, keeping the NPCs in plugins/Citizens/saves.yml.
package net.citizensnpcs.api.npc;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.event.NPCSpawnEvent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class NPCRegistry {

	private final File file = new File("plugins/Citizens/saves.yml");
	private final TreeMap<Integer, NPC> npcs = new TreeMap<>();
	private final Map<String, NPC> selected = new HashMap<>(); // by player name

	public NPC getByUniqueId(UUID uniqueId) {
		for (NPC npc : npcs.values())
			if (npc.getUniqueId().equals(uniqueId))
				return npc;
		return null;
	}

	public NPC getSelected(CommandSender sender) {
		return selected.get(((Player) sender).getName());
	}

	// Once the server has started: the saved NPCs, those that were spawned spawned again.
	public void load() throws Exception {
		YamlConfiguration saves = YamlConfiguration.loadConfiguration(file);
		if (saves.contains("npc"))
			for (String id : saves.getConfigurationSection("npc").getKeys(false)) {
				String[] words = saves.getString("npc." + id).split(" ");
				NPC npc = put(Integer.valueOf(id), words, UUID.fromString(words[4]));
				if (Boolean.parseBoolean(words[5]))
					spawn(npc);
			}
	}

	// The console's npc lines: create NAME X Y Z, select PLAYER ID, spawn ID, despawn ID, remove ID.
	public void run(String[] words) throws Exception {
		if (words[1].equals("create")) {
			int id = npcs.isEmpty() ? 0 : npcs.lastKey() + 1;
			spawn(put(id, Arrays.copyOfRange(words, 2, 6), UUID.randomUUID()));
			System.out.println("NPC " + words[2] + " created with id " + id);
		} else if (words[1].equals("select")) {
			selected.put(words[2], npcs.get(Integer.valueOf(words[3])));
		} else {
			NPC npc = npcs.get(Integer.valueOf(words[2]));
			if (words[1].equals("spawn"))
				spawn(npc);
			else if (words[1].equals("despawn"))
				npc.spawned = false;
			else if (words[1].equals("remove")) {
				Bukkit.getPluginManager().callEvent(new NPCRemoveEvent(npc));
				npcs.remove(Integer.valueOf(words[2]));
			}
		}
		// Each NPC is saved as: NAME X Y Z UUID SPAWNED
		YamlConfiguration saves = new YamlConfiguration();
		for (Map.Entry<Integer, NPC> entry : npcs.entrySet()) {
			NPC npc = entry.getValue();
			Location location = npc.getStoredLocation();
			saves.set("npc." + entry.getKey(), npc.getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ() + " " + npc.getUniqueId() + " " + npc.spawned);
		}
		saves.save(file);
	}

	// NAME X Y Z, in the world "world"
	private NPC put(int id, String[] words, UUID uniqueId) {
		NPC npc = new NPC(words[0], uniqueId, new Location(new World("world"), Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
		npcs.put(id, npc);
		return npc;
	}

	private void spawn(NPC npc) throws Exception {
		npc.spawned = true;
		Bukkit.getPluginManager().callEvent(new NPCSpawnEvent(npc));
	}
}
