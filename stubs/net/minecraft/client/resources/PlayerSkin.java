// Stand-in for the host type net.minecraft.client.resources.PlayerSkin: holds only the members the mod calls.
package net.minecraft.client.resources;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A player's skin texture and which arm model it uses. */
public record PlayerSkin(ResourceLocation texture, @Nullable ResourceLocation capeTexture, Model model) {
    /** The two player arm models: wide (4 px arms) and slim (3 px arms). */
    public enum Model {
        SLIM("slim"),
        WIDE("default");

        private final String id;

        Model(String id) {
            this.id = id;
        }
    }
}
