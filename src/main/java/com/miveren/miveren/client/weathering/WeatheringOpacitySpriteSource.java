/*
 * Supplies the block atlas with faded copies of every weathering tile. Each pattern row and column
 * texture is read once and given 19 in-memory variants, at alpha 5, 10, up to 95 percent, with ids
 * of the form block/weathering_opacity/<opacity>/<pattern>/<row>_<column>. The type is registered
 * through the mod-bus event, and the unit codec always decodes to the single INSTANCE. run walks
 * every tile, addVariants reads its file and metadata, and each AlphaSpriteSupplier builds one
 * sprite when the atlas loader calls it.
 */
package com.miveren.miveren.client.weathering;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.miveren.miveren.weathering.WeatheringPattern;

import java.io.IOException;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.renderer.texture.atlas.sources.LazyLoadedImage;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;

import org.slf4j.Logger;

/// Creates 5%-95% opacity variants of the weathering sprites.
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "miveren", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WeatheringOpacitySpriteSource implements SpriteSource {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int OPACITY_STEP = 5;
    private static final int FULL_OPACITY = 100;
    /**
     * 100 / 5 - 1 = 19, one for each opacity from 5 to 95 in steps of 5.
     */
    private static final int VARIANT_COUNT = FULL_OPACITY / OPACITY_STEP - 1;
    private static final WeatheringOpacitySpriteSource INSTANCE = new WeatheringOpacitySpriteSource();
    /**
     * The unit codec has no fields, so any JSON entry of this type yields INSTANCE.
     */
    private static final MapCodec<WeatheringOpacitySpriteSource> CODEC =
            MapCodec.unit(INSTANCE);

    @Nullable
    private static SpriteSourceType type;

    private WeatheringOpacitySpriteSource() {
    }

    @SubscribeEvent
    public static synchronized void register(RegisterSpriteSourceTypesEvent event) {
        if (type == null) {
            type = event.register(
                    ResourceLocation.fromNamespaceAndPath("miveren", "weathering_opacity"),
                    CODEC
            );
        }
    }

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        for (WeatheringPattern pattern : WeatheringPattern.values()) {
            for (int row = 0; row < pattern.rows(); row++) {
                for (int column = 0; column < pattern.columns(); column++) {
                    addVariants(resourceManager, output, pattern, row, column);
                }
            }
        }
    }

    private static void addVariants(ResourceManager resourceManager, Output output, WeatheringPattern pattern,
                                    int row, int column) {
        ResourceLocation sourceId = ResourceLocation.fromNamespaceAndPath("miveren",
                "block/weathering/" + pattern.id() + "/" + row + "_" + column);
        // The inherited converter maps the sprite id to its png path under textures.
        ResourceLocation sourceFile = TEXTURE_ID_CONVERTER.idToFile(sourceId);
        Optional<Resource> resource = resourceManager.getResource(sourceFile);
        // A missing tile is logged and skipped, so it gets no variants at all.
        if (resource.isEmpty()) {
            LOGGER.warn("Unable to find weathering texture {}", sourceFile);
            return;
        }

        ResourceMetadata metadata;
        AnimationMetadataSection animation;
        // Broken metadata also skips the tile rather than failing the whole atlas.
        try {
            metadata = resource.get().metadata();
            animation = metadata.getSection(AnimationMetadataSection.SERIALIZER)
                    .orElse(AnimationMetadataSection.EMPTY);
        } catch (Exception exception) {
            LOGGER.warn("Unable to parse weathering texture metadata from {}", sourceFile, exception);
            return;
        }

        // Shared by all variants; each supplier releases it once.
        LazyLoadedImage image = new LazyLoadedImage(sourceFile, resource.get(), VARIANT_COUNT);
        for (int opacity = OPACITY_STEP; opacity < FULL_OPACITY; opacity += OPACITY_STEP) {
            // For opacity 5, row 0 and column 1, the path is block/weathering_opacity/5/<pattern
            // id>/0_1.
            ResourceLocation variantId = ResourceLocation.fromNamespaceAndPath("miveren",
                    "block/weathering_opacity/" + opacity + "/" + pattern.id() + "/" + row + "_" + column
            );
            output.add(variantId, new AlphaSpriteSupplier(
                    image,
                    animation,
                    metadata,
                    variantId,
                    opacity
            ));
        }
    }

    @Override
    public SpriteSourceType type() {
        SpriteSourceType registeredType = type;
        if (registeredType == null) {
            throw new IllegalStateException("Weathering opacity sprite source has not been registered");
        }
        return registeredType;
    }

    private record AlphaSpriteSupplier(
            LazyLoadedImage source,
            AnimationMetadataSection animation,
            ResourceMetadata metadata,
            ResourceLocation targetId,
            int opacity
    ) implements SpriteSupplier {
        @Override
        @Nullable
        public SpriteContents apply(SpriteResourceLoader loader) {
            NativeImage transformed = null;
            try {
                // The copy has scaled alpha and is owned by this supplier; the shared source image
                // is left unchanged.
                transformed = source.get().mappedCopy(pixel -> scaleAlpha(pixel, opacity));
                FrameSize frameSize = animation.calculateFrameSize(
                        transformed.getWidth(),
                        transformed.getHeight()
                );
                // An image that does not split evenly into frames is logged, its copy is closed,
                // and null is returned.
                if (!Mth.isMultipleOf(transformed.getWidth(), frameSize.width())
                        || !Mth.isMultipleOf(transformed.getHeight(), frameSize.height())) {
                    LOGGER.error(
                            "Weathering image {} size {},{} is not a multiple of frame size {},{}",
                            targetId,
                            transformed.getWidth(),
                            transformed.getHeight(),
                            frameSize.width(),
                            frameSize.height()
                    );
                    transformed.close();
                    return null;
                }

                SpriteContents contents = new SpriteContents(targetId, frameSize, transformed, metadata);
                // Ownership passes to the SpriteContents; clearing the local keeps the catch block
                // from closing it.
                transformed = null;
                return contents;
            } catch (IOException | IllegalArgumentException exception) {
                LOGGER.error("Unable to create in-memory weathering sprite {}", targetId, exception);
                if (transformed != null) {
                    transformed.close();
                }
                return null;
            } finally {
                // Each apply releases the shared image exactly once, whether it succeeds or fails.
                source.release();
            }
        }

        @Override
        public void discard() {
            // Called for suppliers that are dropped without being applied, so their share of the
            // image is still released.
            source.release();
        }
    }

    /**
     * Scales only the top 8 alpha bits of an ABGR pixel and keeps the colour bits. For alpha 255
     * at opacity 50: 255 * 50 / 100f is 127.5, which rounds to 128.
     */
    static int scaleAlpha(int abgr, int opacity) {
        int alpha = abgr >>> 24;
        int scaledAlpha = Math.round(alpha * opacity / (float) FULL_OPACITY);
        return (scaledAlpha << 24) | (abgr & 0x00FF_FFFF);
    }
}
