// Stand-in for the host type net.neoforged.fml.common.Mod: holds only the members the mod calls.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.neoforged.api.distmarker.Dist;

/** Marks the mod's entry class; the value is the mod id. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();

    /** The sides on which the class is loaded. */
    Dist[] dist() default {Dist.CLIENT, Dist.DEDICATED_SERVER};
}
