// Stand-in for the host type net.neoforged.neoforge.client.ChunkRenderTypeSet: holds only the members the mod calls.
package net.neoforged.neoforge.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.renderer.RenderType;

/** An ordered set of chunk render layers. */
public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    /**
     * Iterates in the order the types were added and takes any render type, where NeoForge orders
     * them by chunk layer.
     */
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        return new ChunkRenderTypeSet(new LinkedHashSet<>(List.of(types)));
    }

    public static ChunkRenderTypeSet union(ChunkRenderTypeSet... sets) {
        Set<RenderType> all = new LinkedHashSet<>();
        for (ChunkRenderTypeSet set : sets) all.addAll(set.types);
        return new ChunkRenderTypeSet(all);
    }

    public boolean contains(RenderType type) { return types.contains(type); }

    public List<RenderType> asList() { return List.copyOf(new ArrayList<>(types)); }

    @Override
    public Iterator<RenderType> iterator() { return asList().iterator(); }
}
