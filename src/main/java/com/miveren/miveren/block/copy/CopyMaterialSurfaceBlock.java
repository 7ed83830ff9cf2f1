package com.miveren.miveren.block.copy;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Copy-material piece fixed to the face it was placed against: a vertical slab, a thin surface or
 * centre panel, a button, or (through CopyMaterialPillarBlock) a beam or rod along the attachment
 * axis. Its shape is the Kind's canonical shape, oriented by ATTACHMENT; the connection tool
 * cycles the attachment.
 */
public class CopyMaterialSurfaceBlock extends AbstractAttachedCopyMaterialBlock {
    /**
     * Canonical shapes use local X as right, Y as outward from the attached face and Z as
     * forward, in pixels; y = 0 is the attached side.
     */
    public enum Kind {
        /** Half a block thick against the attached face. */
        VERTICAL_SLAB(Block.box(0.0D, 0.0D, 0.0D, 16.0D, 8.0D, 16.0D)),
        /** One pixel thick over the whole attached face. */
        SURFACE_PANEL(Block.box(0.0D, 0.0D, 0.0D, 16.0D, 1.0D, 16.0D)),
        /** Two pixels thick, halfway out from the attached face. */
        CENTER_PANEL(Block.box(0.0D, 7.0D, 0.0D, 16.0D, 9.0D, 16.0D)),
        /** A 6 by 4 pixel button, 2 pixels proud of the face. */
        BUTTON(Block.box(5.0D, 0.0D, 6.0D, 11.0D, 2.0D, 10.0D)),
        /** 8-pixel square beam along the attachment axis. */
        THICK_BEAM(Block.box(4.0D, 0.0D, 4.0D, 12.0D, 16.0D, 12.0D)),
        /** 4-pixel square beam along the attachment axis. */
        BEAM(Block.box(6.0D, 0.0D, 6.0D, 10.0D, 16.0D, 10.0D)),
        /** 2-pixel square rod along the attachment axis. */
        THIN_ROD(Block.box(7.0D, 0.0D, 7.0D, 9.0D, 16.0D, 9.0D));

        private final VoxelShape canonicalShape;

        Kind(VoxelShape canonicalShape) {
            this.canonicalShape = canonicalShape;
        }

        public VoxelShape canonicalShape() {
            return canonicalShape;
        }
    }

    private final Kind kind;

    public CopyMaterialSurfaceBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    protected VoxelShape canonicalShape(BlockState state) {
        return kind.canonicalShape();
    }
}
