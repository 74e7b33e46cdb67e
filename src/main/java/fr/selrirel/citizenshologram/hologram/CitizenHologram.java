package fr.selrirel.citizenshologram.hologram;

import java.util.UUID;

/**
 * A saved hologram: its text, the NPC it stands above and that NPC's world and position.
 */
public class CitizenHologram {

    private UUID relatedNPC;
    private String text;
    private UUID world;
    /**
     * Only the horizontal position is kept; no height is stored with the record.
     */
    private double x;
    private double z;

    /**
     * Values are kept as given and nothing is checked, nulls included.
     */
    public CitizenHologram(UUID relatedNPC, String text, UUID world, double x, double z){
        this.relatedNPC = relatedNPC;
        this.text = text;
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public UUID getRelatedNPC(){
        return relatedNPC;
    }

    public String getText(){
        return text;
    }

    public UUID getWorld(){
        return world;
    }

    public double getX(){
        return x;
    }

    public double getZ(){
        return z;
    }
}
