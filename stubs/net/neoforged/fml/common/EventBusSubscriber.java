// Stand-in for the host type net.neoforged.fml.common.EventBusSubscriber: holds only the members the mod calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

/** Marks a class whose static @SubscribeEvent methods the host registers on the chosen bus. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The sides on which the class is registered. */
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    String modid() default "";

    Bus bus() default Bus.GAME;

    /** Which bus the subscriber goes on. */
    enum Bus {
        /** NeoForge.EVENT_BUS, the game bus. */
        GAME,
        /** The mod's own event bus. */
        MOD
    }
}
