/*
 * Handles two player commands that attach a hologram text to the player's selected Citizens NPC or
 * detach it. Creating joins the arguments into one text, deletes the holograms already shown for
 * that NPC, builds a new one for each online player in Main.holograms, then replaces the NPC's
 * saved record in CitizenHolograms and saves. Removing deletes the saved record and any live
 * per-player holograms, then saves. Both paths need a player sender, the matching permission and a
 * selected NPC.
 */
package fr.selrirel.citizenshologram;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

import fr.selrirel.citizenshologram.hologram.CitizenHologram;
import fr.selrirel.citizenshologram.hologram.CitizenHolograms;

import java.util.HashMap;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CitizensHologramCommand implements CommandExecutor{

	public Main plugin = null;
	
	public CitizensHologramCommand(Main main) {
		plugin = main;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args) {
		if(sender instanceof Player){
			Player p = (Player) sender;
			// The selection is read before the command name is checked and may be null; each
			// branch below rejects null on its own.
			NPC npc = CitizensAPI.getDefaultNPCSelector().getSelected(p);
			if(cmd.getName().equalsIgnoreCase("citizenshologram") && p.hasPermission("citizenshologram.create")){
				// Only the usage text is sent here, and execution continues: with an NPC selected,
				// no block below runs and the method ends by returning false.
				if(args.length == 0)
					p.sendMessage("the command is citizenshologram <text>");
				if(npc == null){
					p.sendMessage(ChatColor.RED + "You must have a NPC selected to do this command.");
					return false;
				}
				if(args.length >= 1){
					// Arguments are rejoined with single spaces, so {"Hello", "&aworld|Line2"}
					// gives "Hello &aworld|Line2"; createHolo later splits that on "|" into two
					// lines.
					StringBuilder npcholo = new StringBuilder();
					for(int i = 0; i < args.length; i++){
						if(i > 0)
							npcholo.append(" ");
						npcholo.append(args[i]);
					}
					// Remove the old hologram if exist :
					if(Main.holograms.containsKey(npc.getUniqueId())){
						for (Player pl : Main.holograms.get(npc.getUniqueId()).keySet()) {
							Main.holograms.get(npc.getUniqueId()).get(pl).delete();
						}
						// The inner map is emptied but kept under the NPC id, so the spawn loop
						// below reuses it.
						Main.holograms.get(npc.getUniqueId()).clear();
					}
					// Spawn the new hologram :
					for(Player pl : Bukkit.getOnlinePlayers()){
						if(!Main.holograms.containsKey(npc.getUniqueId()))
								Main.holograms.put(npc.getUniqueId(), new HashMap<Player, Hologram>());
						// Each player gets a separate hologram because createHolo resolves
						// placeholders for that player and makes the hologram visible to that
						// player alone.
						Main.holograms.get(npc.getUniqueId()).put(pl, Main.createHolo(pl, npc.getUniqueId(), npc.getStoredLocation().getWorld(), npc.getStoredLocation().getX(), npc.getStoredLocation().getZ(), npcholo.toString()));
					}
					// Save that hologram :
					CitizenHologram ch = new CitizenHologram(npc.getUniqueId(), npcholo.toString(), npc.getStoredLocation().getWorld().getUID(), npc.getStoredLocation().getX(), npc.getStoredLocation().getZ());
					// The NPC's older record is replaced by the new one.
					CitizenHolograms.holograms.remove(CitizenHolograms.getHologramByNPC(npc.getUniqueId()));
					CitizenHolograms.holograms.add(ch);
					CitizenHolograms.saveHolograms(Main.instance);
					return true;
				}
			}
			// This is a separate check rather than an else branch, so a create call with no
			// arguments also reaches it and fails its name test.
			if(cmd.getName().equalsIgnoreCase("citizenshologramremove") && p.hasPermission("citizenshologram.remove")){
				if(npc == null){
					p.sendMessage(ChatColor.RED + "You must have a NPC selected to do this command.");
					return false;
				}
				UUID id = npc.getUniqueId();
				CitizenHologram ch = CitizenHolograms.getHologramByNPC(id);
				if(ch == null){
					p.sendMessage(ChatColor.RED + "This NPC has no hologram.");
					return false;
				}
				p.sendMessage("The citizens " + npc.getName() + " Hologram clear " + ch.getText());
				// The saved record is removed first; live holograms exist only if the NPC spawned
				// or the create command ran since enable.
				CitizenHolograms.holograms.remove(ch);
				// Remove the hologram, if the NPC has spawned since the start :
				if(Main.holograms.containsKey(id)){
					for (Player pl : Main.holograms.get(id).keySet()) {
						if(Main.holograms.get(id).containsKey(pl))
							Main.holograms.get(id).get(pl).delete();
					}
					// The whole entry is dropped, unlike on create, so that onPlayerJoin and
					// spawnHoloWhenAvailable no longer build holograms for this NPC.
					Main.holograms.remove(id);
				}
				CitizenHolograms.saveHolograms(Main.instance);
				return true;
			}
		}
		return false;
	}
	
}
