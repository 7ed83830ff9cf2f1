// Stand-in for the host type net.minecraft.world.flag.FeatureFlagSet: holds only the members the mod calls.
// Created by the level helper (Level.enabledFeatures returns it); the stand-in has no feature flags,
// so a set is a set of flag names.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<String> flags;

    private FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet of() {
        return new FeatureFlagSet(Set.of());
    }

    public boolean isSubsetOf(FeatureFlagSet other) {
        return other.flags.containsAll(flags);
    }
}
