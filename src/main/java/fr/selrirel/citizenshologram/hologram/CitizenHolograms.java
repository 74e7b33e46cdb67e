package fr.selrirel.citizenshologram.hologram;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.citizensnpcs.api.npc.NPC;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class CitizenHolograms {

    /**
     * Shared mutable list, filled by loadHolograms and written back by saveHolograms.
     */
    public static List<CitizenHologram> holograms = new ArrayList<CitizenHologram>();

    /**
     * Get a registered hologram
     * @param npcUUID
     * @return A CitizenHologram Object representing the hologram, return null if not found
     */
    public static CitizenHologram getHologramByNPC(UUID npcUUID){
        for(CitizenHologram ch : holograms){
            // Matching is by UUID value, not by reference, and the first hologram whose NPC
            // matches wins if the list holds duplicates.
            if(ch.getRelatedNPC().compareTo(npcUUID)==0){
                return ch;
            }
        }
        return null;
    }

    /**
     * Check if the npc given has a related hologram
     * @param npc
     * @return true if the npc has a related hologram, false otherwise
     */
    public static boolean containsNPC(NPC npc){
        return getHologramByNPC(npc.getUniqueId())!=null;
    }

    /**
     * Load all informations about the holograms saved in the Data.yml file.
     * @param pl
     */
    public static void loadHolograms(JavaPlugin pl){
        if(Files.exists(pl.getDataFolder().toPath().resolve("Data.yml"))){
            YamlConfiguration file = YamlConfiguration.loadConfiguration(pl.getDataFolder().toPath().resolve("Data.yml").toFile());
            if(file.contains("Data")){
                // Each top-level key under Data is an NPC UUID string; a key that is not a valid
                // UUID makes UUID.fromString throw and stops the load there.
                Set<String> holos = file.getConfigurationSection("Data").getKeys(false);
                for(String holo : holos){
                    CitizenHologram ch = new CitizenHologram(
                            UUID.fromString(holo),
                            file.getString("Data." + holo + ".holotxt"),
                            UUID.fromString(file.getString("Data." + holo + ".world")),
                            file.getDouble("Data." + holo + ".x"),
                            file.getDouble("Data." + holo + ".z"));
                    holograms.add(ch);
                }
            }
        }else{
            // With no Data.yml yet, saving the current list writes a file at once, so later loads
            // find one even if it holds no holograms.
            saveHolograms(pl);
        }
    }

    /**
     * Save all informations about the holograms in the Data.yml file.
     * @param pl
     */
    public static void saveHolograms(JavaPlugin pl){
        // A fresh configuration is built on every save, so entries removed from the list are
        // dropped from the file rather than merged with old ones.
        YamlConfiguration file = new YamlConfiguration();
        for(CitizenHologram ch : holograms){
            file.set("Data." + ch.getRelatedNPC().toString() +  ".holotxt", ch.getText());
            file.set("Data." + ch.getRelatedNPC().toString() +  ".world", ch.getWorld().toString());
            file.set("Data." + ch.getRelatedNPC().toString() +  ".x", ch.getX());
            file.set("Data." + ch.getRelatedNPC().toString() +  ".z", ch.getZ());
        }
        try {
            file.save(pl.getDataFolder().toPath().resolve("Data.yml").toFile());
        } catch (IOException e) {
            // A failed write is only printed; holograms stay in memory and the caller is not told.
            e.printStackTrace();
        }
    }
}
