// Stand-in for the host type net.neoforged.neoforge.common.util.BlockSnapshot: holds only the members the mod calls.
package net.neoforged.neoforge.common.util;

public class BlockSnapshot {
}
