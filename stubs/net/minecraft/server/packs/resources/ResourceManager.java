// Stand-in for the host type net.minecraft.server.packs.resources.ResourceManager: holds only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Looks resources up by location across the loaded packs. */
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    /** Every resource under the folder whose location passes the filter. */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);

    default Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        return getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
    }
}
