// Stand-in for the host type net.minecraft.advancements.CriteriaTriggers: holds only the members the mod calls.
package net.minecraft.advancements;

public class CriteriaTriggers {
}
