/*
 * Draws the wires from a node block entity to every position it is connected to, in one colour per
 * channel. render finds the source anchor and hands off to renderConnections. renderConnections is
 * public and static, so other renderers can pass their own anchor. For each target it either
 * routes the wire underground through a trench or draws a sagging aerial curve. Both paths are
 * broken into straight pieces that go through drawSegment, addQuad and addVertex. All coordinates
 * are relative to the source block's origin in the pose the caller supplies.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.miveren.miveren.block.IRSWireAnchorProvider;
import com.miveren.miveren.block.InsulatorBlock;
import com.miveren.miveren.block.RoadLayerBlock;
import com.miveren.miveren.block.entity.RSNodeBlockEntity;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class RSWireRenderer<T extends RSNodeBlockEntity> implements BlockEntityRenderer<T> {

    /**
     * Eight RGB triples indexed by channel number; renderConnections clamps the channel into 0..7,
     * so a negative channel takes the first entry and any channel above 7 takes the last.
     */
    private static final int[][] CH_COLORS = {
        {0xFF, 0x55, 0x55}, {0x55, 0x55, 0xFF}, {0x55, 0xFF, 0x55}, {0xFF, 0xFF, 0x55},
        {0xAA, 0x00, 0xAA}, {0xFF, 0xAA, 0x00}, {0x55, 0xFF, 0xFF}, {0xFF, 0xFF, 0xFF}
    };

    /**
     * Each aerial wire is split into this many straight pieces; every piece emits 16 vertices (two
     * double-wound quads), so one aerial wire costs 256 vertices.
     */
    private static final int   SEGMENTS = 16;
    /**
     * Midpoint drop as a fraction of the straight-line span length: a 10-block span hangs 1.5
     * blocks below its chord at the middle.
     */
    private static final float SAG_FACTOR  = 0.15f;
    /**
     * Half the wire thickness; drawSegment scales both of its cross-section axes to this length.
     */
    private static final float HALF_W   = 0.015f;

    /**
     * The renderer keeps no per-instance state, so the provider context is not used.
     */
    public RSWireRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(T be, float partialTick, PoseStack pose, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // The source falls back to a higher default anchor (y 0.75) than targets do (y 0.5) when
        // its block supplies no anchor of its own.
        Vec3 localSrc = getWireOffset(be.getLevel(), be.getBlockPos(), new Vec3(0.5, 0.75, 0.5));
        renderConnections(be.getConnections(), be.getBlockPos(), be.getBlockState(), localSrc,
                be.getLevel(), pose, bufferSource);
    }

    public static void renderConnections(Map<Integer, List<BlockPos>> connections, BlockPos srcPos,
                                         BlockState srcState, Vec3 src, Level level,
                                         PoseStack pose, MultiBufferSource bufferSource) {
        // Nothing is drawn when there are no channels or no level to read light and block states
        // from.
        if (connections.isEmpty()) return;
        if (level == null) return;

        // The wire texture is taken from the source block's particle sprite.
        TextureAtlasSprite sprite = Minecraft.getInstance()
            .getBlockRenderer().getBlockModel(srcState)
            .getParticleIcon();
        // Every vertex uses the sprite's centre UV, so the whole wire samples one point of that
        // sprite, tinted by the channel colour.
        float uMid = (sprite.getU0() + sprite.getU1()) * 0.5f;
        float vMid = (sprite.getV0() + sprite.getV1()) * 0.5f;

        VertexConsumer vc = bufferSource.getBuffer(
            net.minecraft.client.renderer.RenderType.entitySolid(InventoryMenu.BLOCK_ATLAS));
        Matrix4f mat   = pose.last().pose();
        // Light is sampled once at the source position and reused for every wire, including wires
        // that end in darker places.
        int      light  = LevelRenderer.getLightColor(level, srcPos);
        float    srcX   = (float) src.x;
        float    srcY   = (float) src.y;
        float    srcZ   = (float) src.z;

        // The source state is already known, so it is passed as a hint to skip a second block
        // lookup.
        Double srcUndergroundDepth = getUndergroundBurialDepth(level, srcPos, srcState);

        for (Map.Entry<Integer, List<BlockPos>> entry : connections.entrySet()) {
            int ch = entry.getKey();
            int[] c = CH_COLORS[Math.max(0, Math.min(ch, CH_COLORS.length - 1))];

            for (BlockPos tgtPos : entry.getValue()) {
                // Target coordinates become source-relative by adding the block delta to the
                // target's anchor, e.g. a target two blocks east with anchor x 0.5 gives rendDX
                // 2.5.
                Vec3 tgtAnchor = getWireOffset(level, tgtPos, new Vec3(0.5, 0.5, 0.5));
                float rendDX = (tgtPos.getX() - srcPos.getX()) + (float) tgtAnchor.x;
                float rendDY = (tgtPos.getY() - srcPos.getY()) + (float) tgtAnchor.y;
                float rendDZ = (tgtPos.getZ() - srcPos.getZ()) + (float) tgtAnchor.z;

                Double tgtUndergroundDepth = getUndergroundBurialDepth(level, tgtPos, null);
                // The wire goes underground if either end asks for it, and uses the lower of the
                // two depths; only when neither end is buried does it fall through to the aerial
                // curve.
                Double sharedUndergroundDepth = deeperDepth(srcUndergroundDepth, tgtUndergroundDepth);
                if (sharedUndergroundDepth != null) {
                    // Each end is clamped to lie at least below the road surface at its own
                    // position; the target's value gets the block Y delta added to make it
                    // source-relative.
                    float srcRendY = endpointBurialDepth(level, srcPos, sharedUndergroundDepth).floatValue();
                    float tgtRendY = (float) (tgtPos.getY() - srcPos.getY())
                            + endpointBurialDepth(level, tgtPos, sharedUndergroundDepth).floatValue();
                    drawUndergroundConnection(vc, mat, new Vec3(srcX, srcRendY, srcZ),
                            new Vec3(rendDX, tgtRendY, rendDZ), light, uMid, vMid, c[0], c[1], c[2]);
                    continue;
                }

                // The sag is scaled by the full sloped length, so steep spans sag as much as level
                // spans of the same length.
                float dX = rendDX - srcX;
                float dZ = rendDZ - srcZ;
                float slopeLen = (float) Math.sqrt(dX * dX + (rendDY - srcY) * (rendDY - srcY) + dZ * dZ);
                float sag = slopeLen * SAG_FACTOR;

                // Parabolic sag, deepest at the midpoint of the span
                float px = srcX, py = srcY, pz = srcZ;
                for (int j = 1; j <= SEGMENTS; j++) {
                    float t  = (float) j / SEGMENTS;
                    float nx = srcX + dX * t;
                    // 4t(1-t) is 0 at both ends and 1 at t = 0.5, so the curve meets both anchors
                    // exactly and dips by the full sag at the midpoint; at t = 0.25 the dip is
                    // 0.75 of the sag.
                    float ny = srcY + (rendDY - srcY) * t - sag * (4 * t * (1 - t));
                    float nz = srcZ + dZ * t;
                    drawSegment(vc, mat, new Vec3(px, py, pz), new Vec3(nx, ny, nz),
                        light, uMid, vMid, c[0], c[1], c[2]);
                    // Each piece starts where the previous one ended, giving a continuous
                    // polyline.
                    px = nx; py = ny; pz = nz;
                }
            }
        }
    }

    private static void drawUndergroundConnection(VertexConsumer vc, Matrix4f mat,
                                                  Vec3 srcRend, Vec3 tgtRend,
                                                  int light, float uMid, float vMid,
                                                  int r, int g, int b) {
        // The trench runs at the lower of the two endpoint heights, giving three straight runs:
        // down from the source, across, and up to the target; a zero-length vertical run is
        // dropped by drawSegment.
        double trenchY = Math.min(srcRend.y, tgtRend.y);
        Vec3 srcTrench = new Vec3(srcRend.x, trenchY, srcRend.z);
        Vec3 tgtTrench = new Vec3(tgtRend.x, trenchY, tgtRend.z);

        drawSegment(vc, mat, srcRend,   srcTrench, light, uMid, vMid, r, g, b);
        drawSegment(vc, mat, srcTrench, tgtTrench, light, uMid, vMid, r, g, b);
        drawSegment(vc, mat, tgtTrench, tgtRend,   light, uMid, vMid, r, g, b);
    }

    /**
     * Null means "not buried"; with two depths the smaller y (deeper) wins, e.g. -0.5 and -1.2
     * give -1.2.
     */
    private static Double deeperDepth(Double a, Double b) {
        if (a == null) return b;
        if (b == null) return a;
        return Math.min(a, b);
    }

    /**
     * The result is never above 0.25 below the road surface: with a gap height of 0, a shared
     * depth of -1 stays -1 but -0.1 becomes -0.25.
     */
    private static Double endpointBurialDepth(Level level, BlockPos pos, Double sharedDepth) {
        double roadSurfaceRelative = -0.25d - RoadLayerBlock.getGapHeight(level, pos);
        return Math.min(sharedDepth, roadSurfaceRelative);
    }

    /**
     * Returns null when the level is missing, the chunk is not loaded, the block is not an anchor
     * provider, or the provider declines underground routing. Otherwise it returns the provider's
     * anchor y, or -0.25 when the provider gives no anchor.
     */
    private static Double getUndergroundBurialDepth(Level level, BlockPos pos, BlockState stateHint) {
        if (level == null || !level.hasChunkAt(pos)) {
            return null;
        }
        BlockState state = stateHint != null ? stateHint : level.getBlockState(pos);
        if (state.getBlock() instanceof IRSWireAnchorProvider provider
                && provider.shouldRouteRSWireUnderground(level, pos, state)) {
            Vec3 anchor = provider.getRSWireAnchorOffset(level, pos, state);
            return anchor != null ? anchor.y : -0.25d;
        }
        return null;
    }

    /**
     * Precedence is the provider's own anchor, then an insulator offset along its facing, then the
     * caller's default; an unloaded chunk always yields the default.
     */
    private static Vec3 getWireOffset(Level level, BlockPos pos, Vec3 defaultOffset) {
        if (level.hasChunkAt(pos)) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof IRSWireAnchorProvider provider) {
                Vec3 anchor = provider.getRSWireAnchorOffset(level, pos, state);
                if (anchor != null) {
                    return anchor;
                }
            }
            // An insulator anchors 1/16 block from its centre along FACING, e.g. facing north
            // (step z -1) gives (0.5, 0.5, 0.4375).
            if (state.getBlock() instanceof InsulatorBlock && state.hasProperty(InsulatorBlock.FACING)) {
                Direction dir = state.getValue(InsulatorBlock.FACING);
                return new Vec3(
                        0.5 + dir.getStepX() * 0.0625,
                        0.5 + dir.getStepY() * 0.0625,
                        0.5 + dir.getStepZ() * 0.0625);
            }
        }
        return defaultOffset;
    }

    private static void drawSegment(VertexConsumer vc, Matrix4f mat, Vec3 a, Vec3 b,
            int light, float u, float v, int r, int g, int bc) {
        Vec3 dir = b.subtract(a);
        // Pieces shorter than 0.0001 blocks are skipped, which also avoids normalizing a zero
        // vector.
        if (dir.lengthSqr() < 1e-8) return;
        dir = dir.normalize();
        // Crossing with a reference nearly parallel to the wire would give a near-zero vector, so
        // mostly vertical wires use the X axis instead of Y.
        Vec3 ref = Math.abs(dir.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 right = dir.cross(ref).normalize().scale(HALF_W);
        Vec3 up    = right.cross(dir).normalize().scale(HALF_W);

        // The two quads lie along the diagonals of the cross-section, forming an X-shaped profile
        // that shows some width from any viewing angle.
        addQuad(vc, mat,
            a.add(right).add(up),
            a.subtract(right).subtract(up),
            b.subtract(right).subtract(up),
            b.add(right).add(up),
            light, u, v, r, g, bc);
        addQuad(vc, mat,
            a.add(right).subtract(up),
            a.subtract(right).add(up),
            b.subtract(right).add(up),
            b.add(right).subtract(up),
            light, u, v, r, g, bc);
    }

    // Emits the quad in both windings so it is visible from either side
    private static void addQuad(VertexConsumer vc, Matrix4f mat,
            Vec3 v1, Vec3 v2, Vec3 v3, Vec3 v4,
            int light, float u, float v, int r, int g, int b) {
        addVertex(vc, mat, v1, light, u, v, r, g, b);
        addVertex(vc, mat, v2, light, u, v, r, g, b);
        addVertex(vc, mat, v3, light, u, v, r, g, b);
        addVertex(vc, mat, v4, light, u, v, r, g, b);
        addVertex(vc, mat, v4, light, u, v, r, g, b);
        addVertex(vc, mat, v3, light, u, v, r, g, b);
        addVertex(vc, mat, v2, light, u, v, r, g, b);
        addVertex(vc, mat, v1, light, u, v, r, g, b);
    }

    /**
     * Full alpha and a fixed upward normal, so shading does not change with the wire's direction.
     */
    private static void addVertex(VertexConsumer vc, Matrix4f mat, Vec3 p,
            int light, float u, float v, int r, int g, int b) {
        vc.addVertex(mat, (float) p.x, (float) p.y, (float) p.z)
            .setColor(r, g, b, 0xFF)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(0, 1, 0);
    }

    /**
     * Wires reach far outside the node's own block, so the renderer must keep drawing them when
     * the block itself is off screen.
     */
    @Override
    public boolean shouldRenderOffScreen(T be) {
        return true;
    }

    /**
     * Returns 128, a larger reach than the alarm (192) and barrier (256) renderers return for
     * themselves.
     */
    public int getViewDistance() {
        return 128;
    }
}
