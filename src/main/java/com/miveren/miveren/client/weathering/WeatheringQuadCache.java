/*
 * Builds and caches flat textured quads that lay weathering marks over block faces. reload looks
 * up, for every tile of every pattern, a full-opacity sprite and one sprite per 5% opacity step in
 * the block atlas, and swaps in a fresh AtlasData holding them. quad picks a tile from the block
 * position and face so that neighbouring blocks continue the pattern, and rounds the mark's
 * opacity to a step. It then finds the sprite and returns a cached quad keyed by tile, face,
 * opacity and bounds, building one when absent. It returns null when no sprite exists for that
 * tile and opacity, which is every lookup before reload has run.
 */
package com.miveren.miveren.client.weathering;

import com.miveren.miveren.weathering.WeatheringMark;
import com.miveren.miveren.weathering.WeatheringPattern;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

final class WeatheringQuadCache {
    /**
     * Once the cache holds this many quads, further misses are built on every call and returned
     * without being stored.
     */
    private static final int MAX_QUADS = 8192;
    /**
     * Vertices are pushed this far out along the face normal, so the overlay is drawn just in
     * front of the face beneath rather than at the same depth.
     */
    private static final float SURFACE_OFFSET = 0.001F;
    private static final int OPACITY_STEP = 5;
    private static final int FULL_OPACITY = 100;
    /**
     * Volatile so a reload's replacement is seen whole by render threads, and the sprites and
     * quads inside it always belong together.
     */
    private static volatile AtlasData atlasData = new AtlasData(Map.of());

    private WeatheringQuadCache() {
    }

    static void reload(TextureAtlas atlas) {
        Map<OpacityTile, TextureAtlasSprite> sprites = new HashMap<>();
        for (WeatheringPattern pattern : WeatheringPattern.values()) {
            for (int row = 0; row < pattern.rows(); row++) {
                for (int col = 0; col < pattern.columns(); col++) {
                    Tile tile = new Tile(pattern, row, col);
                    ResourceLocation fullOpacityId = ResourceLocation.fromNamespaceAndPath(
                            "miveren",
                            "block/weathering/" + pattern.id() + "/" + row + "_" + col
                    );
                    putSprite(atlas, sprites, new OpacityTile(tile, FULL_OPACITY), fullOpacityId);
                    // Opacities 5 to 95 give 19 variant sprites per tile, plus the full-opacity
                    // one stored under key 100.
                    for (int opacity = OPACITY_STEP; opacity < FULL_OPACITY; opacity += OPACITY_STEP) {
                        ResourceLocation variantId = ResourceLocation.fromNamespaceAndPath(
                                "miveren",
                                "block/weathering_opacity/" + opacity + "/" + pattern.id() + "/" + row + "_" + col
                        );
                        putSprite(atlas, sprites, new OpacityTile(tile, opacity), variantId);
                    }
                }
            }
        }
        // The new AtlasData starts with an empty quad map, so quads baked against the previous
        // atlas's sprites are never reused.
        atlasData = new AtlasData(Map.copyOf(sprites));
    }

    static @Nullable BakedQuad quad(BlockPos pos, Direction direction, WeatheringMark mark) {
        // With no shape given, the quad covers the whole block and foundation stains use the
        // pattern's last row.
        return quad(pos, direction, mark, Bounds.FULL_BLOCK, WeatheringPattern.FOUNDATION_STAIN.rows() - 1);
    }

    static @Nullable BakedQuad quad(BlockPos pos, Direction direction, WeatheringMark mark, AABB shapeBounds) {
        return quad(pos, direction, mark, shapeBounds, WeatheringPattern.FOUNDATION_STAIN.rows() - 1);
    }

    static @Nullable BakedQuad quad(BlockPos pos, Direction direction, WeatheringMark mark, AABB shapeBounds, int foundationRow) {
        return quad(pos, direction, mark, Bounds.of(shapeBounds), foundationRow);
    }

    private static @Nullable BakedQuad quad(BlockPos pos, Direction direction, WeatheringMark mark, Bounds bounds, int foundationRow) {
        Tile tile = tileAt(pos, direction, mark.pattern(), foundationRow);
        int opacity = opacityLevel(mark.opacity());
        // Read the volatile field once so the sprite lookup and quad cache come from the same
        // AtlasData even if reload runs meanwhile.
        AtlasData atlas = atlasData;
        TextureAtlasSprite sprite = atlas.sprites.get(new OpacityTile(tile, opacity));
        if (sprite == null) {
            return null;
        }
        QuadKey key = new QuadKey(tile, direction, opacity, bounds);
        BakedQuad cached = atlas.quads.get(key);
        if (cached != null) {
            return cached;
        }
        BakedQuad created = createQuad(direction, sprite, bounds);
        if (atlas.quads.size() < MAX_QUADS) {
            // putIfAbsent returns any quad stored first by another thread, so callers racing on
            // one key end up sharing a single instance.
            BakedQuad previous = atlas.quads.putIfAbsent(key, created);
            return previous != null ? previous : created;
        }
        return created;
    }

    private static void putSprite(
            TextureAtlas atlas,
            Map<OpacityTile, TextureAtlasSprite> sprites,
            OpacityTile key,
            ResourceLocation id
    ) {
        TextureAtlasSprite sprite = atlas.getSprite(id);
        // Sprites that resolve to the missing texture are left out, so quad returns null for them
        // instead of drawing the missing-texture image.
        if (!sprite.contents().name().equals(MissingTextureAtlasSprite.getLocation())) {
            sprites.put(key, sprite);
        }
    }

    /**
     * Rounds to the nearest multiple of 5 within 5 to 100, matching the keys stored by reload. For
     * example, 0 becomes 1, then (1+2)/5*5 = 0, which is raised to 5; 47 gives 49/5*5 = 45; 48
     * gives 50; 150 clamps to 100 and stays 100.
     */
    static int opacityLevel(int opacity) {
        int clamped = Math.max(1, Math.min(FULL_OPACITY, opacity));
        return Math.min(FULL_OPACITY, Math.max(OPACITY_STEP, ((clamped + OPACITY_STEP / 2) / OPACITY_STEP) * OPACITY_STEP));
    }

    /**
     * Column and row come from the block's world coordinates, so adjacent blocks show consecutive
     * tiles. North and east use -coordinate-1, so the column grows as x or z decreases. Side rows
     * use -y-1, so with 4 rows y=0 gives row 3 and y=3 gives row 0.
     */
    private static Tile tileAt(BlockPos pos, Direction direction, WeatheringPattern pattern, int foundationRow) {
        int columnCoordinate = switch (direction) {
            case NORTH -> -pos.getX() - 1;
            case SOUTH -> pos.getX();
            case EAST -> -pos.getZ() - 1;
            case WEST -> pos.getZ();
            case UP, DOWN -> pos.getX();
        };
        int rowCoordinate = switch (direction) {
            case UP -> pos.getZ();
            case DOWN -> -pos.getZ() - 1;
            default -> -pos.getY() - 1;
        };
        // On side faces, foundation stains ignore height and always use the given row; floorMod
        // keeps negative coordinates and rows inside 0..rows-1.
        int row = pattern == WeatheringPattern.FOUNDATION_STAIN && direction.getAxis() != Direction.Axis.Y
                ? Math.floorMod(foundationRow, pattern.rows())
                : Math.floorMod(rowCoordinate, pattern.rows());
        return new Tile(pattern, row, Math.floorMod(columnCoordinate, pattern.columns()));
    }

    private static BakedQuad createQuad(Direction direction, TextureAtlasSprite sprite, Bounds bounds) {
        // Each corner here pairs by index with the matching entry in the uv array below, so both
        // lists must keep the same order.
        float[][] vertices = switch (direction) {
            case NORTH -> new float[][]{
                    {bounds.maxX, bounds.maxY, bounds.minZ},
                    {bounds.maxX, bounds.minY, bounds.minZ},
                    {bounds.minX, bounds.minY, bounds.minZ},
                    {bounds.minX, bounds.maxY, bounds.minZ}
            };
            case SOUTH -> new float[][]{
                    {bounds.minX, bounds.maxY, bounds.maxZ},
                    {bounds.minX, bounds.minY, bounds.maxZ},
                    {bounds.maxX, bounds.minY, bounds.maxZ},
                    {bounds.maxX, bounds.maxY, bounds.maxZ}
            };
            case UP -> new float[][]{
                    {bounds.minX, bounds.maxY, bounds.minZ},
                    {bounds.minX, bounds.maxY, bounds.maxZ},
                    {bounds.maxX, bounds.maxY, bounds.maxZ},
                    {bounds.maxX, bounds.maxY, bounds.minZ}
            };
            case DOWN -> new float[][]{
                    {bounds.minX, bounds.minY, bounds.maxZ},
                    {bounds.minX, bounds.minY, bounds.minZ},
                    {bounds.maxX, bounds.minY, bounds.minZ},
                    {bounds.maxX, bounds.minY, bounds.maxZ}
            };
            case EAST -> new float[][]{
                    {bounds.maxX, bounds.maxY, bounds.maxZ},
                    {bounds.maxX, bounds.minY, bounds.maxZ},
                    {bounds.maxX, bounds.minY, bounds.minZ},
                    {bounds.maxX, bounds.maxY, bounds.minZ}
            };
            case WEST -> new float[][]{
                    {bounds.minX, bounds.maxY, bounds.minZ},
                    {bounds.minX, bounds.minY, bounds.minZ},
                    {bounds.minX, bounds.minY, bounds.maxZ},
                    {bounds.minX, bounds.maxY, bounds.maxZ}
            };
        };
        // UVs come from the same bounds, so a partial shape shows the matching slice of the tile.
        // 1-y puts the top of the face at the top of the texture, and north and east flip u to
        // match the mirrored columns. A south face with maxY 0.5 samples v from 0.5 to 1, the
        // lower half.
        float[][] u = switch (direction) {
            case NORTH -> uv(1.0F - bounds.maxX, 1.0F - bounds.maxY, 1.0F - bounds.maxX, 1.0F - bounds.minY, 1.0F - bounds.minX, 1.0F - bounds.minY, 1.0F - bounds.minX, 1.0F - bounds.maxY);
            case SOUTH -> uv(bounds.minX, 1.0F - bounds.maxY, bounds.minX, 1.0F - bounds.minY, bounds.maxX, 1.0F - bounds.minY, bounds.maxX, 1.0F - bounds.maxY);
            case UP -> uv(bounds.minX, bounds.minZ, bounds.minX, bounds.maxZ, bounds.maxX, bounds.maxZ, bounds.maxX, bounds.minZ);
            case DOWN -> uv(bounds.minX, 1.0F - bounds.maxZ, bounds.minX, 1.0F - bounds.minZ, bounds.maxX, 1.0F - bounds.minZ, bounds.maxX, 1.0F - bounds.maxZ);
            case EAST -> uv(1.0F - bounds.maxZ, 1.0F - bounds.maxY, 1.0F - bounds.maxZ, 1.0F - bounds.minY, 1.0F - bounds.minZ, 1.0F - bounds.minY, 1.0F - bounds.minZ, 1.0F - bounds.maxY);
            case WEST -> uv(bounds.minZ, 1.0F - bounds.maxY, bounds.minZ, 1.0F - bounds.minY, bounds.maxZ, 1.0F - bounds.minY, bounds.maxZ, 1.0F - bounds.maxY);
        };
        int color = 0xFFFFFFFF;
        // Each axis step times 127 is packed as a signed byte: x in the low byte, then y, then z.
        // For example, a step of -1 gives -127 & 0xFF = 0x81.
        int normal = (direction.getStepX() * 127 & 0xFF)
                | ((direction.getStepY() * 127 & 0xFF) << 8)
                | ((direction.getStepZ() * 127 & 0xFF) << 16);
        // Per vertex: position (3), color, u, v, lightmap, packed normal; nudged slightly off the surface.
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            int offset = i * 8;
            data[offset] = Float.floatToRawIntBits(vertices[i][0] + direction.getStepX() * SURFACE_OFFSET);
            data[offset + 1] = Float.floatToRawIntBits(vertices[i][1] + direction.getStepY() * SURFACE_OFFSET);
            data[offset + 2] = Float.floatToRawIntBits(vertices[i][2] + direction.getStepZ() * SURFACE_OFFSET);
            data[offset + 3] = color;
            // UVs are held in 0..16 texel units and divided back to 0..1 fractions for the
            // sprite's own coordinate mapping.
            data[offset + 4] = Float.floatToRawIntBits(sprite.getU(u[i][0] / 16.0F));
            data[offset + 5] = Float.floatToRawIntBits(sprite.getV(u[i][1] / 16.0F));
            // The lightmap slot is left 0 in the vertex data.
            data[offset + 6] = 0;
            data[offset + 7] = normal;
        }
        // A tint index of -1 leaves the quad untinted.
        return new BakedQuad(data, -1, direction, sprite, true, true);
    }

    private static float[][] uv(float... values) {
        float[][] result = new float[4][2];
        for (int i = 0; i < 4; i++) {
            result[i][0] = atlasCoordinate(values[i * 2]);
            result[i][1] = atlasCoordinate(values[i * 2 + 1]);
        }
        return result;
    }

    /**
     * Clamps to 0..1 and scales to 16 texels, pulling exact edges in by 0.008. So 0 becomes 0.008,
     * 1 becomes 15.992 and 0.5 becomes 8, which keeps sampling inside the sprite's own area of the
     * atlas.
     */
    private static float atlasCoordinate(float value) {
        float coordinate = Math.max(0.0F, Math.min(1.0F, value)) * 16.0F;
        if (coordinate <= 0.0F) {
            return 0.008F;
        }
        if (coordinate >= 16.0F) {
            return 15.992F;
        }
        return coordinate;
    }

    private record Tile(WeatheringPattern pattern, int row, int column) {
    }

    private record OpacityTile(Tile tile, int opacity) {
    }

    private record QuadKey(Tile tile, Direction direction, int opacity, Bounds bounds) {
    }

    /**
     * The shape is held as floats clamped to the unit cube; record equality lets identical shapes
     * share one QuadKey entry.
     */
    private record Bounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        private static final Bounds FULL_BLOCK = new Bounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);

        private static Bounds of(AABB bounds) {
            return new Bounds(
                    clamp(bounds.minX),
                    clamp(bounds.minY),
                    clamp(bounds.minZ),
                    clamp(bounds.maxX),
                    clamp(bounds.maxY),
                    clamp(bounds.maxZ)
            );
        }

        private static float clamp(double value) {
            return (float) Math.max(0.0, Math.min(1.0, value));
        }
    }

    /**
     * Holds the sprites and the quads built from them, so a single volatile swap replaces both at
     * once.
     */
    private static final class AtlasData {
        private final Map<OpacityTile, TextureAtlasSprite> sprites;
        private final Map<QuadKey, BakedQuad> quads = new ConcurrentHashMap<>();

        private AtlasData(Map<OpacityTile, TextureAtlasSprite> sprites) {
            this.sprites = sprites;
        }
    }
}
