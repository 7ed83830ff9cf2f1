// Stand-in for the host type net.minecraft.world.level.block.SoundType: holds only the members the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** The sounds a block makes, with their volume and pitch. */
public class SoundType {
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, SoundEvents.WOOD_BREAK, SoundEvents.WOOD_PLACE);
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_BREAK, SoundEvents.STONE_PLACE);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F, SoundEvents.METAL_BREAK, SoundEvents.METAL_PLACE);
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F, SoundEvents.WOOL_BREAK, SoundEvents.WOOL_PLACE);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, sound("block.glass.break"), sound("block.glass.place"));
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, sound("block.grass.break"), sound("block.grass.place"));
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F, sound("block.gravel.break"), sound("block.gravel.place"));

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent placeSound;

    /**
     * Takes only a break and a place sound, unlike the game's SoundType, which also holds step,
     * hit and fall sounds.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.placeSound = placeSound;
    }

    /** A vanilla sound event that the sound stand-in does not list. */
    private static SoundEvent sound(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
