// Stand-in for the host type net.neoforged.fml.ModContainer: holds only the members the mod calls.
package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

/** One loaded mod. */
public class ModContainer {
    private final IModInfo modInfo;

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
    }

    public IModInfo getModInfo() { return modInfo; }
}
