/*
 * Plugin entry point that shows each NPC's saved hologram text through HolographicDisplays, as a
 * separate hologram for every online player. Main.holograms is the shared live state, mapping an
 * NPC id to each player's own hologram, while the records in CitizenHolograms hold the text. On
 * enable it loads config and records, registers commands and listeners, builds holograms for NPCs
 * that exist, and can schedule a periodic rebuild. Join, quit, NPC spawn and NPC remove events
 * keep the map in step, and a key in the map marks an NPC whose holograms are kept up.
 */
package fr.selrirel.citizenshologram;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import fr.selrirel.citizenshologram.hologram.CitizenHologram;
import fr.selrirel.citizenshologram.hologram.CitizenHolograms;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.NPCRemoveEvent;
import net.citizensnpcs.api.event.NPCSpawnEvent;
import net.citizensnpcs.api.npc.NPC;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Set first in onEnable; createHolo uses it as the hologram owner, and the command and the
	 * other methods pass it when saving.
	 */
	public static JavaPlugin instance;
	
	/**
	 * The inner map holds one entry for each online player who has been given that NPC's hologram.
	 */
	public static HashMap<UUID, HashMap<Player, Hologram>> holograms = new HashMap<UUID, HashMap<Player, Hologram>>(); // npc id , player, hologram
	
	public static boolean isPlaceholderInstalled = false;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		instance = this; // set the instance for use
		
		// Plugin settings :
		SettingsManager.setupPluginConfig(this);
		// Setup runs first so that the defaults are written to the config before they are read
		// back.
		SettingsManager.readPluginConfig(this);
		
		CitizenHolograms.loadHolograms(this);
		// Saving right after loading rewrites the file from the list that was just loaded.
		CitizenHolograms.saveHolograms(this);
		
		new Metrics(this);
		
		// Checked once at enable; createHolo then chooses whether to resolve placeholders for each
		// player.
		isPlaceholderInstalled = Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
		
		getCommand("citizenshologram").setExecutor(new CitizensHologramCommand(this));
		getCommand("citizenshologramremove").setExecutor(new CitizensHologramCommand(this));

		getServer().getPluginManager().registerEvents(this, this);

		// Holograms are built from the saved records only while the live map is still empty.
		if(holograms.size() == 0)
			for (CitizenHologram ch : CitizenHolograms.holograms) {
				NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(ch.getRelatedNPC());
				if(npc != null){
					// The entry must exist before the call below, because spawnHoloWhenAvailable
					// returns at once when it is missing.
					holograms.put(ch.getRelatedNPC(), new HashMap<Player, Hologram>()); // Setup NPC and holo
					// Spawn hologram for connected players
					for(Player pl : Bukkit.getOnlinePlayers()){
						spawnHoloWhenAvailable(pl, npc, ch);
					}
				}
			}
		// Refresh the hologram content :
		
		if(SettingsManager.enableHologramRefresh)
			Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
				@Override
				public void run() {
					// The delay is in seconds and the scheduler counts ticks at 20 per second, so
					// the default of 10 gives 200 ticks before the first run and between runs.
					for (UUID id : holograms.keySet()) {
						for (Player pl : holograms.get(id).keySet()) {
							holograms.get(id).get(pl).delete();
							NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(id);
							// Each hologram is deleted and rebuilt rather than edited, so the
							// placeholder values are worked out again for that player.
							holograms.get(id).put(pl, createHolo(pl, id, npc.getStoredLocation().getWorld(), npc.getStoredLocation().getX(), npc.getStoredLocation().getZ(), CitizenHolograms.getHologramByNPC(id).getText()));
						}
					}
				}
			}, SettingsManager.hologramRefreshDelay * 20, SettingsManager.hologramRefreshDelay * 20);
	}
	
	/**
	 * Splits the text on "|" into lines and places the hologram at the given x and z, with a
	 * height taken from the NPC. Commons-lang split merges adjacent separators, so "a||b" gives
	 * two lines. For a living entity with eyes at y=65.0, a visible name and 3 lines, the hologram
	 * goes to 65.0+1+2*0.2=66.4; with the name hidden it goes to 65.0+0.65+0.4=66.05. Any other
	 * entity uses the stored y plus 1.65 plus 0.2 for each extra line. The y taken from the stored
	 * location is overwritten in every branch.
	 */
	public static Hologram createHolo(Player pl, UUID npc_id, World w, double x, double z, String txt){
		NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(npc_id);
		List<String> strings = Arrays.asList(StringUtils.split(txt, "|"));
		// NPC LOCATION :
		Location loc = new Location(w, x, npc.getStoredLocation().getY(), z);
		// check if the NPC name is shown or not 
		if(npc.getEntity() instanceof LivingEntity){
			if(npc.getEntity().isCustomNameVisible())
				loc.setY(((LivingEntity) npc.getEntity()).getEyeLocation().getY() + 1 + (strings.size() - 1) * 0.2);
			else
				loc.setY(((LivingEntity) npc.getEntity()).getEyeLocation().getY() + 0.65 + (strings.size() - 1) * 0.2);
		}else
			loc.setY(npc.getStoredLocation().getY() + 1.65 + (strings.size() - 1) * 0.2);
		Hologram holo = HologramsAPI.createHologram(instance, loc);
		if(isPlaceholderInstalled){
			for(String str : strings)
				holo.appendTextLine(ChatContent.translateColorCodes(PlaceholderAPI.setPlaceholders(pl, str)));
		}else{
			for(String str : strings)
				holo.appendTextLine(ChatContent.translateColorCodes(str));
		}
		// Hidden from everyone and then shown to pl only, so each player sees only their own copy.
		holo.getVisibilityManager().setVisibleByDefault(false);
		holo.getVisibilityManager().showTo(pl);
		return holo;
	}

	@Override
	public void onDisable() {
		// Deletes every hologram this plugin owns, then empties the map so no deleted handles stay
		// in it.
		for (Hologram hologram : HologramsAPI.getHolograms(this)) {
			hologram.delete();
		}
		holograms.clear();
	}
	
	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent event){
		// Spawn missing npc hologram for the new player :
		Bukkit.getScheduler().runTaskLater(this, new Runnable(){
			@Override
			public void run() {
				// Runs 30 ticks after the join; NPCs that already have a hologram for this player
				// are skipped.
				for(final UUID npc : holograms.keySet()){
					if(!holograms.get(npc).containsKey(event.getPlayer())){
						NPC holoNpc = CitizensAPI.getNPCRegistry().getByUniqueId(npc);
						CitizenHologram ch = CitizenHolograms.getHologramByNPC(holoNpc.getUniqueId());
						spawnHoloWhenAvailable(event.getPlayer(), holoNpc, ch);
					}
				}
			}
		}, 30);
	}
	
	/**
	 * Retries every 10 ticks until the NPC is spawned, while the player is online and the NPC's
	 * map entry exists.
	 */
	public void spawnHoloWhenAvailable(final Player player, final NPC npc, final CitizenHologram ch){
		// Ends the retry chain once the player has left or the NPC's entry was removed by the
		// remove command or an NPC removal.
		if(!Bukkit.getOnlinePlayers().contains(player) || !holograms.containsKey(npc.getUniqueId()))
			return;
		if(npc.isSpawned()){
			holograms.get(npc.getUniqueId()).put(player, createHolo(player, npc.getUniqueId(), npc.getStoredLocation().getWorld(), npc.getStoredLocation().getX(), npc.getStoredLocation().getZ(), ch.getText()));
		}else{
			// The check is repeated 10 ticks later until the NPC is spawned.
			Bukkit.getScheduler().runTaskLater(this, new Runnable(){
				@Override
				public void run() {
					spawnHoloWhenAvailable(player, npc, ch);
				}
			}, 10);
		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event){
		for(UUID npc : holograms.keySet()){
			if(holograms.get(npc).containsKey(event.getPlayer())){
				holograms.get(npc).get(event.getPlayer()).delete();
				// The entry is removed so that a later join builds a new hologram for this player.
				holograms.get(npc).remove(event.getPlayer());
			}
		}
	}

	@EventHandler
	public void onNPCSpawn(final NPCSpawnEvent e){
		// The entry is put in at once, so a repeated spawn event before the delayed task runs does
		// not pass this check again; the holograms are built 30 ticks later.
		if(CitizenHolograms.containsNPC(e.getNPC()) && !holograms.containsKey(e.getNPC().getUniqueId())){
			// Add the NPC on the hologram list
			holograms.put(e.getNPC().getUniqueId(), new HashMap<Player, Hologram>());
			// Spawn the hologram
			Bukkit.getScheduler().runTaskLater(this, new Runnable(){
				@Override
				public void run() {
					for(Player pl : Bukkit.getOnlinePlayers()){
						holograms.get(e.getNPC().getUniqueId()).put(pl, createHolo(pl, e.getNPC().getUniqueId(), e.getNPC().getStoredLocation().getWorld(), e.getNPC().getStoredLocation().getX(), e.getNPC().getStoredLocation().getZ(), 
								CitizenHolograms.getHologramByNPC(e.getNPC().getUniqueId()).getText()));
					}
				}
			}, 30);
		}
	}
	
	@EventHandler
	public void onNPCRemove(final NPCRemoveEvent e){
		UUID id = e.getNPC().getUniqueId();
		// The saved record is removed and the file saved whether or not live holograms exist for
		// this NPC.
		CitizenHolograms.holograms.remove(CitizenHolograms.getHologramByNPC(id));
		if(holograms.containsKey(id)){
			// Remove the hologram
			for (Player pl : holograms.get(id).keySet()) {
				holograms.get(id).get(pl).delete();
			}
			holograms.remove(id);
		}
		CitizenHolograms.saveHolograms(this);
	}
	
}
