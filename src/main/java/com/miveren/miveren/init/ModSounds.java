/*
 * Registers sound events under the miveren namespace. Each field goes through registerSound, which
 * uses one string as both the registry path and the sound's location. The holders resolve only
 * after SOUNDS is registered on the mod event bus. Play code reads the SoundEvent from a holder,
 * grouped here by bowling, coaster, signal, darts and railroad crossing.
 */
package com.miveren.miveren.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    /**
     * Static fields initialize in order, so SOUNDS must stay above every registerSound call;
     * moving it below would pass a null register and throw during class loading.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "miveren");

    public static final DeferredHolder<SoundEvent, SoundEvent> BOWLING_ROLL = registerSound("bowling_roll");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOWLING_HIT = registerSound("bowling_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOWLING_STRIKE = registerSound("bowling_strike");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOWLING_SPARE = registerSound("bowling_spare");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOWLING_GUTTER = registerSound("bowling_gutter");
    public static final DeferredHolder<SoundEvent, SoundEvent> PIN_RESET = registerSound("pin_reset");
    public static final DeferredHolder<SoundEvent, SoundEvent> COASTER_RUNNING = registerSound("coaster_running");
    public static final DeferredHolder<SoundEvent, SoundEvent> COASTER_WIND = registerSound("coaster_wind");
    public static final DeferredHolder<SoundEvent, SoundEvent> COASTER_CHAIN_LIFT = registerSound("coaster_chain_lift");

    // 信号機
    public static final DeferredHolder<SoundEvent, SoundEvent> SIGNAL_BUTTON_CLICK = registerSound("signal_button_click");
    public static final DeferredHolder<SoundEvent, SoundEvent> SIGNAL_PEDESTRIAN_WALK = registerSound("signal_pedestrian_walk");
    public static final DeferredHolder<SoundEvent, SoundEvent> SIGNAL_PEDESTRIAN_WARN = registerSound("signal_pedestrian_warn");

    // ダーツ
    public static final DeferredHolder<SoundEvent, SoundEvent> DARTS_THROW = registerSound("darts_throw");
    public static final DeferredHolder<SoundEvent, SoundEvent> DARTS_HIT = registerSound("darts_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> DARTS_BULL_INNER = registerSound("darts_bull_inner");
    public static final DeferredHolder<SoundEvent, SoundEvent> DARTS_BULL_OUTER = registerSound("darts_bull_outer");
    public static final DeferredHolder<SoundEvent, SoundEvent> DARTS_ROUND_END = registerSound("darts_round_end");
    /**
     * The registered path is "railroad_crossing_humikiri01", with no underscore before the digits,
     * even though the field name has one; the string, not the field, sets the id.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> RAILROAD_CROSSING_HUMIKIRI_01 =
        registerSound("railroad_crossing_humikiri01");
    public static final DeferredHolder<SoundEvent, SoundEvent> RAILROAD_CROSSING_HUMIKIRI_02 =
        registerSound("railroad_crossing_humikiri02");


    /**
     * For example, "bowling_roll" yields the id miveren:bowling_roll for both the registry entry
     * and the event. A variable-range event has an audible distance that scales with the volume it
     * is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSound(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("miveren", name);
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }
}
