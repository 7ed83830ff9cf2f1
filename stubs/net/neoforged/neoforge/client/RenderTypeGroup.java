// Stand-in for the host type net.neoforged.neoforge.client.RenderTypeGroup: holds only the members the mod calls.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.RenderType;

/** The block and entity render types a baked model draws with. */
public record RenderTypeGroup(RenderType block, RenderType entity) {
}
