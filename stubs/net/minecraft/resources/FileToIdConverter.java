// Stand-in for the host type net.minecraft.resources.FileToIdConverter: holds only the members the mod calls.
package net.minecraft.resources;

/** Maps an id to a file location under a folder with an extension, e.g. ns:block/x to ns:textures/block/x.png. */
public class FileToIdConverter {
    private final String prefix;
    private final String extension;

    public FileToIdConverter(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public ResourceLocation idToFile(ResourceLocation id) {
        return id.withPath(prefix + "/" + id.getPath() + extension);
    }
}
