/*
 * Invisible block whose outline and collision come from truss lines kept in its block entity.
 * getShape asks the entity for its shape and passes createCollisionShape as the builder. That
 * builder samples each line along its spline, sweeps the line's profile cross-section along it
 * into a 16 by 16 by 16 voxel grid local to this block, and merges solid runs into boxes. Light
 * passes through freely, and replacing the block asks OmniTrussLineManager to remove the lines
 * stored here.
 */
package com.miveren.miveren.block;

import com.mojang.serialization.MapCodec;
import com.miveren.miveren.block.entity.OmniTrussBlockEntity;
import com.miveren.miveren.util.OmniTrussLineData;
import com.miveren.miveren.util.OmniTrussLineManager;
import com.miveren.miveren.util.OmniTrussProfile;
import com.miveren.miveren.util.OmniTrussSpline;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class OmniTrussBlock extends BaseEntityBlock {
    /**
     * One voxel, that is one pixel, as a fraction of a block.
     */
    private static final double VOXEL = 1.0D / 16.0D;

    public OmniTrussBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new OmniTrussBlockEntity(pos, state);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public int getLightBlock(BlockState state, BlockGetter world, BlockPos pos) {
        return 0;
    }

    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter world, BlockPos pos) {
        return true;
    }

    @Override
    public float getShadeBrightness(BlockState state, BlockGetter world, BlockPos pos) {
        return 1.0F;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        // A position without an OmniTrussBlockEntity gets an empty shape.
        if (!(world.getBlockEntity(pos) instanceof OmniTrussBlockEntity truss)) return Shapes.empty();
        return truss.getOrCreateCollisionShape(() -> createCollisionShape(truss, pos));
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        // Collision uses exactly the outline shape.
        return getShape(state, world, pos, ctx);
    }

    private VoxelShape createCollisionShape(OmniTrussBlockEntity truss, BlockPos origin) {
        boolean[] solid = new boolean[16 * 16 * 16];
        for (OmniTrussLineData line : truss.getLines()) {
            rasterizeLine(line, origin, solid);
        }
        VoxelShape shape = Shapes.empty();
        int idx;
        for (int y = 0; y < 16; y++) {
            for (int z = 0; z < 16; z++) {
                int start = -1;
                // x runs one past the grid so that a run reaching x = 15 is still closed. For
                // example, solid x 3..5 in one row gives box(3, y, z, 6, y + 1, z + 1).
                for (int x = 0; x <= 16; x++) {
                    idx = x < 16 ? index(x, y, z) : -1;
                    boolean current = idx >= 0 && solid[idx];
                    if (current && start < 0) start = x;
                    if ((!current || x == 16) && start >= 0) {
                        // Boxes are joined without simplifying, and the result is optimized once
                        // at the end.
                        shape = Shapes.joinUnoptimized(shape, Block.box(start, y, z, x, y + 1, z + 1), BooleanOp.OR);
                        start = -1;
                    }
                }
            }
        }
        return shape.optimize();
    }

    private void rasterizeLine(OmniTrussLineData line, BlockPos origin, boolean[] solid) {
        // Samples are spaced half a voxel (1/32 block) apart.
        List<OmniTrussSpline.Sample> samples = OmniTrussSpline.sample(line.getNodes(), VOXEL * 0.5D);
        Vec3 previousNormal = null;
        // sizePx is the full width in pixels, so dividing by 32 gives half the width in blocks.
        // Profiles other than RECTANGLE are as tall as they are wide. For example, sizePx 4 gives
        // halfW 0.125 and maxX 2, so ix steps through -2..2 across offsets -0.125..0.125.
        double halfW = line.getSizePx() / 32.0D;
        double halfH = line.getProfile() == com.miveren.miveren.util.OmniTrussProfile.RECTANGLE
                ? line.getThicknessPx() / 32.0D : halfW;
        int maxX = Math.max(1, (int) Math.ceil(halfW / VOXEL));
        int maxY = Math.max(1, (int) Math.ceil(halfH / VOXEL));
        for (OmniTrussSpline.Sample sample : samples) {
            Vec3 tangent = sample.tangent();
            // The previous sample's normal is fed back in. The frame is then re-orthogonalized so
            // that tangent, normal and binormal are mutually perpendicular.
            Vec3 normal = OmniTrussSpline.transportNormal(previousNormal, tangent, line.getProfileNormal());
            Vec3 binormal = tangent.cross(normal).normalize();
            normal = binormal.cross(tangent).normalize();
            previousNormal = normal;
            for (int ix = -maxX; ix <= maxX; ix++) {
                // Offsets are clamped to the half-size, so the outer step lands on the profile
                // edge even when the size is not a whole number of voxels.
                double offsetX = Math.max(-halfW, Math.min(halfW, ix * VOXEL));
                for (int iy = -maxY; iy <= maxY; iy++) {
                    double offsetY = Math.max(-halfH, Math.min(halfH, iy * VOXEL));
                    if (!insideProfile(line.getProfile(), offsetX, offsetY, halfW, halfH)) continue;
                    Vec3 point = sample.position().add(normal.scale(offsetX)).add(binormal.scale(offsetY));
                    markVoxel(point, origin, solid);
                }
            }
        }
    }

    private boolean insideProfile(com.miveren.miveren.util.OmniTrussProfile profile, double x, double y, double halfW, double halfH) {
        // An H beam is two flanges of thickness web at top and bottom plus a central web of width
        // web. For example, halfW = halfH = 0.25 gives web 0.125, flanges where |y| >= 0.125 and
        // the web where |x| <= 0.0625.
        if (profile == com.miveren.miveren.util.OmniTrussProfile.H_BEAM) {
            double web = Math.max(VOXEL * 0.5D, halfW * 0.5D);
            return Math.abs(y) >= halfH - web || Math.abs(x) <= web * 0.5D;
        }
        if (profile == com.miveren.miveren.util.OmniTrussProfile.OCTAGON) {
            // Coordinates are normalised to the half-size, which is at least one voxel. max + (√2
            // − 1)·min <= 1 describes a regular octagon, and 1.05 allows a little beyond its
            // edges.
            double ax = Math.abs(x) / Math.max(VOXEL, halfW);
            double ay = Math.abs(y) / Math.max(VOXEL, halfH);
            return Math.max(ax, ay) + 0.41421356237D * Math.min(ax, ay) <= 1.05D;
        }
        // Any other profile fills the whole rectangle.
        return true;
    }

    private void markVoxel(Vec3 world, BlockPos origin, boolean[] solid) {
        int x = (int) Math.floor((world.x - origin.getX()) * 16.0D);
        int y = (int) Math.floor((world.y - origin.getY()) * 16.0D);
        int z = (int) Math.floor((world.z - origin.getZ()) * 16.0D);
        // Points outside this block are dropped, so a line crossing several blocks fills only its
        // own share here.
        if (x < 0 || x >= 16 || y < 0 || y >= 16 || z < 0 || z >= 16) return;
        solid[index(x, y, z)] = true;
    }

    private static int index(int x, int y, int z) {
        // The index covers 0..4095, with x varying fastest, then z, then y.
        return x + z * 16 + y * 256;
    }

    @Override
    public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean moved) {
        // Runs only when the block is replaced by a different block, on the server, and while the
        // line manager reports it is not mutating.
        if (!state.is(newState.getBlock()) && !world.isClientSide
                && !OmniTrussLineManager.isMutating()
                && world.getBlockEntity(pos) instanceof OmniTrussBlockEntity truss) {
            OmniTrussLineManager.removeLinesAt(world, pos, truss);
        }
        super.onRemove(state, world, pos, newState, moved);
    }

    @Override
    public float getDestroyProgress(BlockState state, Player player, BlockGetter world, BlockPos pos) {
        // Progress per tick is fixed whatever the tool or player, so breaking takes 20 ticks.
        return 0.05F;
    }

    @Override
    protected MapCodec<? extends OmniTrussBlock> codec() {
        // The codec rebuilds the block from its properties alone.
        return simpleCodec(OmniTrussBlock::new);
    }
}
