// Stand-in for the host type net.neoforged.fml.common.asm.enumextension.EnumProxy: holds only the members the mod calls.
package net.neoforged.fml.common.asm.enumextension;

public class EnumProxy {
}
