/*
 * Turns clicked block positions into polygon vertices kept in the stack's item data, then fills
 * the enclosed area with slope concrete that follows a fitted plane. useOn loads the vertex list
 * inside an ItemData.edit block and then does one of three things: it appends a new position, it
 * rejects a duplicate, or, when the first vertex is clicked again with at least three stored, it
 * builds the slope on the server and clears the list. buildSlope fits y = ax + bz + c by least
 * squares and picks the steeper axis and its facing. It then fills each column of the vertex
 * bounding box whose center lies inside the polygon. Sneak-use, in the air or on a block, resets
 * the list.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.SlopeConcreteBlock;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.init.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SlopeToolItem extends Item {

    /**
     * Each vertex takes three int keys built from the prefix and its index, e.g. SlopeVertex0X,
     * SlopeVertex0Y and SlopeVertex0Z; the count key bounds which indices are read or removed.
     */
    private static final String NBT_VERTEX_COUNT = "SlopeVertexCount";
    private static final String NBT_VERTEX_PREFIX = "SlopeVertex";

    public SlopeToolItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Only sneak-use in the air does anything: it clears the vertices. A plain use passes. The
        // message is sent only from the server so it shows once, while both sides return success.
        if (player.isShiftKeyDown()) {
            ItemData.update(stack, this::clearVertices);
            
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("msg.miveren.slope.reset"), true);
            }
            return InteractionResultHolder.success(stack);
        }

        return InteractionResultHolder.pass(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // With no player there is no sneak state and nobody to message, so the click is ignored.
        if (player == null) return InteractionResult.PASS;

        if (player.isShiftKeyDown()) {
            ItemData.update(stack, this::clearVertices);
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("msg.miveren.slope.reset"), true);
            }
            return InteractionResult.SUCCESS;
        }

        BlockPos pos = context.getClickedPos();
        Direction face = context.getClickedFace();

        if (face == Direction.UP) {
            pos = pos.above();
        } else if (face == Direction.DOWN) {
        }

        // Vertices are stored as the clicked block itself
        BlockPos blockPos = context.getClickedPos();
        
        // Transaction: read + modify + write
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            // The list is rebuilt from the tag on every click, so the tag is the only record of
            // the vertices between clicks.
            List<BlockPos> vertices = loadVertices(tag);
            
            // Check: First vertex clicked again to close the loop
            if (!vertices.isEmpty() && vertices.get(0).equals(blockPos)) {
                // Closing the loop with one or two vertices fails and leaves the list as it is,
                // e.g. two stored vertices and a click on the first again.
                if (vertices.size() < 3) {
                    if (!level.isClientSide) {
                        player.displayClientMessage(Component.translatable("msg.miveren.slope.need_3_vertices"), true);
                    }
                    return InteractionResult.FAIL;
                }
                
                // Trigger Build
                if (!level.isClientSide) {
                    // Only the server places blocks. The client still runs clearVertices on its
                    // tag and returns success.
                    buildSlope(level, player, vertices);
                }
                
                // Clear all after building
                clearVertices(tag);
                return InteractionResult.SUCCESS;
            }
            
            // Check: duplicate vertex
            if (vertices.contains(blockPos)) {
                   // A repeat of any vertex other than the first is refused without changing the
                   // stored list.
                   if (!level.isClientSide) {
                       player.displayClientMessage(Component.translatable("msg.miveren.slope.duplicate"), true);
                   }
                   return InteractionResult.FAIL;
            }
            
            // Add Vertex
            vertices.add(blockPos);
            // The list here only grows, so rewriting indices 0 to size-1 and the count leaves no
            // stale keys inside the counted range.
            saveVertices(tag, vertices);
            
            if (!level.isClientSide) {
                // From the third vertex on, the message tells the player that clicking the first
                // vertex again will build.
                if (vertices.size() >= 3) {
                    player.displayClientMessage(Component.translatable("msg.miveren.slope.vertex_set_confirm", vertices.size(), blockPos.toShortString()), true);
                } else {
                    player.displayClientMessage(Component.translatable("msg.miveren.slope.vertex_set", vertices.size(), blockPos.toShortString()), true);
                }
            }
            
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * Runs only on the server, with three or more vertices. Each inside column is filled with full
     * blocks from one below the lowest vertex up to the plane height. A layered block goes at the
     * same height on the neighbour in the facing direction when that neighbour is outside the
     * polygon. The player is told how many columns were filled.
     */
    private void buildSlope(Level level, Player player, List<BlockPos> vertices) {
        // Fit plane: y = ax + bz + c
        double[] coeffs = fitPlane(vertices);
        // Example: vertices (0,64,0), (4,68,0) and (0,64,4) lie on one plane, so the fit is exact
        // with a = 1, b = 0 and c = 64, and the facing becomes EAST.
        double a = coeffs[0]; // dY/dX
        double b = coeffs[1]; // dY/dZ
        double c = coeffs[2]; // Base offset
        
        // Determine Slope Direction
        double absA = Math.abs(a);
        double absB = Math.abs(b);
        // Ties go to X, the same rule determineSlopeFacing uses, so the axis the height follows
        // always matches the facing.
        boolean slopeAlongX = absA >= absB;
        
        // Calculate Centroid
        double centroidX = 0;
        double centroidZ = 0;
        for (BlockPos v : vertices) {
            centroidX += v.getX();
            centroidZ += v.getZ();
        }
        // The centroid pins the minor axis. When the slope runs along X, the height depends only
        // on x, with z fixed at centroidZ, so every row across the slope gets the same profile.
        centroidX /= vertices.size();
        centroidZ /= vertices.size();
        
        // The bounding box limits which columns are tested. minY, the lowest vertex, sets a common
        // base for every column.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        for (BlockPos v : vertices) {
            minX = Math.min(minX, v.getX());
            maxX = Math.max(maxX, v.getX());
            minZ = Math.min(minZ, v.getZ());
            maxZ = Math.max(maxZ, v.getZ());
            minY = Math.min(minY, v.getY());
        }
        
        // Calculate facing direction once (it's the same for all blocks)
        Direction facing = determineSlopeFacing(a, b);
        // The step lies on one horizontal axis only, e.g. EAST gives dx = 1 and dz = 0.
        int dx = facing.getStepX();
        int dz = facing.getStepZ();
        
        int count = 0;
        
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Check if (x,z) is inside polygon using ray casting
                if (isInsidePolygon(x + 0.5, z + 0.5, vertices)) {
                    double Y_val;
                    // The height is sampled at integer x or z, not at the block center used for
                    // the inside test.
                    if (slopeAlongX) {
                        Y_val = a * x + b * centroidZ + c;
                    } else {
                        Y_val = a * centroidX + b * z + c;
                    }

                    // Example: Y_val = 64.2 and minY = 62 give Ymax = 65, Ymin = 61 and height =
                    // 4, so blocks go at y = 61 through 65.
                    int Ymax = (int) Math.ceil(Y_val);
                    int Ymin = minY - 1;
                    
                    int height = Ymax - Ymin;
                    
                    // When the plane sits at or below one under the lowest vertex, the height is
                    // zero or less: the column gets nothing and is not counted.
                    if (height > 0) {
                        for (int y = Ymin; y <= Ymax; y++) {
                            double t = (double) (y - Ymin) / height;
                            // t runs from 0 at the bottom to 1 at the top, so layers fall from 8
                            // to 1. With height 4 the layers for y = 61 to 65 are 8, 6, 4, 3 and
                            // 1, since Math.round(3.5) is 4 and Math.round(5.25) is 5.
                            int layers = 8 - (int)Math.round(t * 7);
                            layers = Math.max(1, Math.min(8, layers));
                            
                            // Set the full block (8 layers) at the slope position
                            int fullVariant = level.getRandom().nextInt(5) + 1; // 1 to 5
                            // Each block draws its own variant from 1 to 5. Flag 3 triggers block
                            // updates and sends the change to clients.
                            BlockState fullState = ModBlocks.SLOPE_CONCRETE.get().defaultBlockState()
                                    .setValue(SlopeConcreteBlock.LAYERS, 8)
                                    .setValue(SlopeConcreteBlock.FACING, facing)
                                    .setValue(SlopeConcreteBlock.VARIANT, fullVariant);
                            level.setBlock(new BlockPos(x, y, z), fullState, 3);
                            
                            // Set the layered slope block one step along the facing
                            int variant = level.getRandom().nextInt(5) + 1; // 1 to 5
                            BlockState state = ModBlocks.SLOPE_CONCRETE.get().defaultBlockState()
                                    .setValue(SlopeConcreteBlock.LAYERS, layers)
                                    .setValue(SlopeConcreteBlock.FACING, facing)
                                    .setValue(SlopeConcreteBlock.VARIANT, variant);
                            // Skipped where this lands on another filled column, so that
                            // column keeps its full blocks.
                            if (!isInsidePolygon(x + dx + 0.5, z + dz + 0.5, vertices)) {
                                // The layered block sits outside the polygon at the same y as the
                                // full block it pairs with, one step toward the facing.
                                level.setBlock(new BlockPos(x + dx, y, z + dz), state, 3);
                            }
                        }
                        // count is a number of columns, not of placed blocks.
                        count++;
                    }
                }
            }
        }
        // buildSlope is only called on the server, so this message is sent once.
        player.displayClientMessage(Component.translatable("msg.miveren.slope.built", count), true);
    }
    
    /**
     * Fit a plane through 3D points: y = ax + bz + c
     * Uses least squares regression
     */
    private double[] fitPlane(List<BlockPos> vertices) {
        // Setup: minimize sum((y - (ax + bz + c))^2)
        // Normal equations: A^T * A * [a, b, c]^T = A^T * Y
        int n = vertices.size();
        
        // These sums are the entries of the normal equations shown below; with exactly three
        // non-collinear vertices the fit passes through all of them.
        double sumX = 0, sumZ = 0, sumY = 0;
        double sumXX = 0, sumZZ = 0, sumXZ = 0;
        double sumXY = 0, sumZY = 0;
        
        for (BlockPos v : vertices) {
            double x = v.getX();
            double z = v.getZ();
            double y = v.getY();
            
            sumX += x;
            sumZ += z;
            sumY += y;
            sumXX += x * x;
            sumZZ += z * z;
            sumXZ += x * z;
            sumXY += x * y;
            sumZY += z * y;
        }
        
        // Solving 3x3 system using Gaussian elimination
        // | sumXX  sumXZ  sumX |   | a |   | sumXY |
        // | sumXZ  sumZZ  sumZ | * | b | = | sumZY |
        // | sumX   sumZ   n    |   | c |   | sumY  |
        
        double[][] aug = {
            {sumXX, sumXZ, sumX, sumXY},
            {sumXZ, sumZZ, sumZ, sumZY},
            {sumX,  sumZ,  n,    sumY }
        };
        
        // Gaussian elimination
        for (int i = 0; i < 3; i++) {
            // Find pivot
            int maxRow = i;
            // Partial pivoting moves the row with the largest magnitude in column i to the top,
            // which keeps the division factors at 1 or less in size.
            for (int k = i + 1; k < 3; k++) {
                if (Math.abs(aug[k][i]) > Math.abs(aug[maxRow][i])) {
                    maxRow = k;
                }
            }
            double[] temp = aug[i];
            aug[i] = aug[maxRow];
            aug[maxRow] = temp;
            
            // Eliminate
            if (Math.abs(aug[i][i]) < 1e-10) continue;
            // A pivot below 1e-10 means the column is degenerate, e.g. when the vertices are
            // collinear in X/Z, so elimination skips it instead of dividing by nearly zero.
            for (int k = i + 1; k < 3; k++) {
                double factor = aug[k][i] / aug[i][i];
                for (int j = i; j < 4; j++) {
                    aug[k][j] -= factor * aug[i][j];
                }
            }
        }
        
        // Back substitution
        double[] result = new double[3];
        for (int i = 2; i >= 0; i--) {
            // A near-zero diagonal gives that coefficient 0, so a degenerate fit drops that term
            // instead of producing infinities.
            if (Math.abs(aug[i][i]) < 1e-10) {
                result[i] = 0;
            } else {
                result[i] = aug[i][3];
                for (int j = i + 1; j < 3; j++) {
                    result[i] -= aug[i][j] * result[j];
                }
                result[i] /= aug[i][i];
            }
        }
        
        return result; // [a, b, c] where y = ax + bz + c
    }
    
    /**
     * Determines terrace facing: the direction where the terrace RISES (high side).
     */
    private Direction determineSlopeFacing(double a, double b) {
        double absA = Math.abs(a);
        double absB = Math.abs(b);
        
        // A flat fit with a = b = 0 takes the X branch and returns WEST, because a > 0 is false.
        if (absA >= absB) {
            // Slope changes along X axis
            // If a > 0, Y increases with X, so high side is EAST
            return a > 0 ? Direction.EAST : Direction.WEST;
        } else {
            // Slope changes along Z axis
            // If b > 0, Y increases with Z, so high side is SOUTH
            return b > 0 ? Direction.SOUTH : Direction.NORTH;
        }
    }
    
    /**
     * Check if a point is inside a polygon using ray casting (crossing number).
     * Uses center coordinates of blocks for accuracy.
     */
    private boolean isInsidePolygon(double px, double pz, List<BlockPos> vertices) {
        // j trails i, so each edge, including the closing edge from the last vertex back to the
        // first, is tested once. The division in the crossing test is reached only when zi and zj
        // fall on opposite sides of pz, so zj - zi is never zero there.
        int n = vertices.size();
        boolean inside = false;
        
        // Ray casting algorithm: count edge crossings
        for (int i = 0, j = n - 1; i < n; j = i++) {
            // Use CENTER of blocks for accurate polygon boundary
            double xi = vertices.get(i).getX() + 0.5;
            double zi = vertices.get(i).getZ() + 0.5;
            double xj = vertices.get(j).getX() + 0.5;
            double zj = vertices.get(j).getZ() + 0.5;
            
            // Check if edge crosses the horizontal ray from point going right
            if (((zi > pz) != (zj > pz)) && 
                (px < (xj - xi) * (pz - zi) / (zj - zi) + xi)) {
                // Each crossing to the right of the point flips the state, so an odd count means
                // inside.
                inside = !inside;
            }
        }
        
        return inside;
    }
    
    /**
     * A missing count reads as 0 and gives an empty list. An index whose X key is absent is
     * skipped, so the list can be shorter than the stored count.
     */
    private List<BlockPos> loadVertices(CompoundTag tag) {
        List<BlockPos> vertices = new ArrayList<>();
        int count = tag.getInt(NBT_VERTEX_COUNT);
        for (int i = 0; i < count; i++) {
            String prefix = NBT_VERTEX_PREFIX + i;
            if (tag.contains(prefix + "X")) {
                vertices.add(new BlockPos(
                    tag.getInt(prefix + "X"),
                    tag.getInt(prefix + "Y"),
                    tag.getInt(prefix + "Z")
                ));
            }
        }
        return vertices;
    }
    
    private void saveVertices(CompoundTag tag, List<BlockPos> vertices) {
        tag.putInt(NBT_VERTEX_COUNT, vertices.size());
        for (int i = 0; i < vertices.size(); i++) {
            String prefix = NBT_VERTEX_PREFIX + i;
            BlockPos p = vertices.get(i);
            tag.putInt(prefix + "X", p.getX());
            tag.putInt(prefix + "Y", p.getY());
            tag.putInt(prefix + "Z", p.getZ());
        }
    }

    /**
     * Only keys below the old count are removed. Setting the count to 0 is what makes later loads
     * see an empty list.
     */
    private void clearVertices(CompoundTag tag) {
        int old = tag.getInt(NBT_VERTEX_COUNT);
        for (int i = 0; i < old; i++) {
            String prefix = NBT_VERTEX_PREFIX + i;
            tag.remove(prefix + "X");
            tag.remove(prefix + "Y");
            tag.remove(prefix + "Z");
        }
        tag.putInt(NBT_VERTEX_COUNT, 0);
    }

    /**
     * Example: 0 vertices show the add hint; 2 show only the count; 3 or more add the confirm
     * hint. The reset hint is always shown.
     */
    @Override
    public void appendHoverText(ItemStack stack, @Nullable Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = ItemData.copy(stack);
        int count = tag.getInt(NBT_VERTEX_COUNT);
        if (count > 0) {
            tooltip.add(Component.translatable("tooltip.miveren.slope.vertex_count", count));
            if (count >= 3) {
                tooltip.add(Component.translatable("tooltip.miveren.slope.hint_confirm"));
            }
        } else {
            tooltip.add(Component.translatable("tooltip.miveren.slope.hint_add"));
        }
        tooltip.add(Component.translatable("tooltip.miveren.slope.hint_reset"));
    }
}
