// Stand-in for the host type net.neoforged.neoforge.common.util.TriState: holds only the members the mod calls.
package net.neoforged.neoforge.common.util;

/** True, false, or no opinion (default). */
public enum TriState {
    DEFAULT,
    FALSE;

    public boolean isFalse() {
        return this == FALSE;
    }
}
