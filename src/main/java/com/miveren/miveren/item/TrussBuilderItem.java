/*
 * Builds truss lines between two truss basis blocks through a click sequence whose state lives in
 * the held stack's tag. A first use on a basis stores its block position. An optional use on a
 * curve point stores a snapped control point. A second use on a different basis makes the server
 * check both basis blocks and block entities and give each a TrussLineData record sharing one
 * random line id. Beam size, per-axis thickness, dye and texture come from the same tag, which the
 * settings menu opened by sneaking in the air receives. Sneaking on a basis instead opens an
 * offset screen on the client. A non-positive size falls back to 4 px, and readThickness clamps
 * thicknesses to the size.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.TrussBasisBlock;
import com.miveren.miveren.block.TrussCurvePointBlock;
import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.client.gui.TrussBasisOffsetScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.OmniTrussMenu;
import com.miveren.miveren.util.OmniTrussType;
import com.miveren.miveren.util.TrussLineData;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class TrussBuilderItem extends Item {
    /**
     * Public keys for the appearance settings; buildTruss and the tooltip both read them with the
     * same defaults.
     */
    public static final String NBT_SIZE_PX = "OmniTrussSizePx";
    public static final String NBT_DYE_COLOR = "OmniTrussDyeColor";
    public static final String NBT_TEXTURE_RL = "OmniTrussTextureRL";
    public static final String NBT_THICKNESS_X_PX = "TrussBuilderThicknessXPx";
    public static final String NBT_THICKNESS_Y_PX = "TrussBuilderThicknessYPx";
    public static final String NBT_THICKNESS_Z_PX = "TrussBuilderThicknessZPx";

    /**
     * A flag plus the integer block coordinates of the first basis clicked; the flag, not the
     * coordinates, decides whether a start exists.
     */
    private static final String NBT_START_SET = "TrussBuilderStartSet";
    private static final String NBT_START_POS_X = "TrussBuilderStartPosX";
    private static final String NBT_START_POS_Y = "TrussBuilderStartPosY";
    private static final String NBT_START_POS_Z = "TrussBuilderStartPosZ";

    /**
     * A flag plus the double coordinates of the pending curve control point; the next build uses
     * it and clears it.
     */
    private static final String NBT_CURVE_SET = "TrussBuilderCurveSet";
    private static final String NBT_CURVE_X = "TrussBuilderCurveX";
    private static final String NBT_CURVE_Y = "TrussBuilderCurveY";
    private static final String NBT_CURVE_Z = "TrussBuilderCurveZ";

    public TrussBuilderItem(Properties properties) {
        super(properties);
    }

    /**
     * Sneak-use in the air opens the settings menu on the server. The stack's tag is passed to the
     * server-side menu and written into the open packet for the client. Sneaking returns success
     * on both sides; otherwise the result is pass.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (player.isShiftKeyDown()) {
            if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
                try (ItemData.Edit edit = ItemData.edit(stack)) {
                    CompoundTag tag = edit.tag();
                    serverPlayer.openMenu(new MenuProvider() {
                        @Override
                        public Component getDisplayName() {
                            return Component.translatable("container.truss_builder");
                        }

                        @Override
                        public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                            return new OmniTrussMenu(id, inv, tag);
                        }
                    }, buf -> buf.writeNbt(tag));
                }
            }
            return InteractionResultHolder.success(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    /**
     * Cases are checked in order: a curve point, any other non-basis block (PASS), sneaking on a
     * basis (offset screen), and then start or end selection.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        if (player == null) return InteractionResult.PASS;

        BlockPos clickedPos = context.getClickedPos();
        BlockState clickedState = level.getBlockState(clickedPos);
        if (!(clickedState.getBlock() instanceof TrussBasisBlock)) {
            if (clickedState.getBlock() instanceof TrussCurvePointBlock) {
                // The curve point is written on both sides but only the server sends the message;
                // a later curve click overwrites it.
                try (ItemData.Edit edit = ItemData.edit(stack)) {
                    CompoundTag tag = edit.tag();
                    Vec3 snap = TrussCurvePointBlock.getSnapPoint(clickedPos, clickedState);
                    tag.putBoolean(NBT_CURVE_SET, true);
                    tag.putDouble(NBT_CURVE_X, snap.x);
                    tag.putDouble(NBT_CURVE_Y, snap.y);
                    tag.putDouble(NBT_CURVE_Z, snap.z);
                    if (!level.isClientSide) {
                        player.displayClientMessage(Component.translatable("msg.miveren.truss_builder.curve_set",
                            String.format("%.1f, %.1f, %.1f", snap.x, snap.y, snap.z)), true);
                    }
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        if (player.isShiftKeyDown()) {
            // The offset screen opens only on the client; the server just reports success.
            if (level.isClientSide) {
                TrussBasisOffsetScreen.open(clickedPos);
            }
            return InteractionResult.SUCCESS;
        }

        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            // The first click stores the block position, not the snap point. Snap points and basis
            // offsets are read when the line is built, so offsets changed in between are used.
            if (!tag.getBoolean(NBT_START_SET)) {
                tag.putBoolean(NBT_START_SET, true);
                tag.putInt(NBT_START_POS_X, clickedPos.getX());
                tag.putInt(NBT_START_POS_Y, clickedPos.getY());
                tag.putInt(NBT_START_POS_Z, clickedPos.getZ());
                if (!level.isClientSide) {
                    Vec3 snap = TrussBasisBlock.getSnapPoint(clickedPos, clickedState);
                    player.displayClientMessage(Component.translatable("msg.miveren.truss_builder.start_set",
                        formatVec(snap)), true);
                }
                return InteractionResult.SUCCESS;
            }

            BlockPos startPos = new BlockPos(tag.getInt(NBT_START_POS_X), tag.getInt(NBT_START_POS_Y), tag.getInt(NBT_START_POS_Z));
            // Clicking the start block again fails and keeps the start, so another end can be
            // chosen.
            if (startPos.equals(clickedPos)) {
                if (!level.isClientSide) {
                    player.displayClientMessage(Component.translatable("msg.miveren.truss_builder.same_block"), true);
                }
                return InteractionResult.FAIL;
            }

            if (!level.isClientSide) {
                edit.flush();  // write pending changes before buildTruss opens its own edit
                // Only the server builds; the client just clears its copy of the start flag below.
                buildTruss(level, player, stack, startPos, clickedPos);
            }
            // The start is cleared after any second click on a different basis, even when
            // buildTruss stopped with a message, so the next click begins a new line.
            tag.putBoolean(NBT_START_SET, false);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Checks that both ends still hold basis blocks with basis block entities, since the start may
     * have changed since the first click. Each failure sends a message and returns before the tag
     * edit, so a pending curve point stays stored.
     */
    private void buildTruss(Level level, Player player, ItemStack stack, BlockPos startPos, BlockPos endPos) {
        BlockState startState = level.getBlockState(startPos);
        BlockState endState = level.getBlockState(endPos);
        if (!(startState.getBlock() instanceof TrussBasisBlock) || !(endState.getBlock() instanceof TrussBasisBlock)) {
            player.displayClientMessage(Component.translatable("msg.miveren.truss_builder.basis_not_found"), true);
            return;
        }

        BlockEntity startBE = level.getBlockEntity(startPos);
        BlockEntity endBE = level.getBlockEntity(endPos);
        if (!(startBE instanceof TrussBasisBlockEntity startBasis) || !(endBE instanceof TrussBasisBlockEntity endBasis)) {
            player.displayClientMessage(Component.translatable("msg.miveren.truss_builder.be_not_found"), true);
            return;
        }

        // Each end is the basis snap point plus that basis's stored offset. For example, a snap
        // point of (10.5, 64.5, 3.5) with an offset of (0, 0.25, 0) gives (10.5, 64.75, 3.5).
        Vec3 startVec = TrussBasisBlock.getSnapPoint(startPos, startState).add(startBasis.getOffsetX(), startBasis.getOffsetY(), startBasis.getOffsetZ());
        Vec3 endVec = TrussBasisBlock.getSnapPoint(endPos, endState).add(endBasis.getOffsetX(), endBasis.getOffsetY(), endBasis.getOffsetZ());

        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();

            Vec3 controlVec = null;
            boolean hasCurve = tag.getBoolean(NBT_CURVE_SET);
            if (hasCurve) {
                controlVec = new Vec3(tag.getDouble(NBT_CURVE_X), tag.getDouble(NBT_CURVE_Y), tag.getDouble(NBT_CURVE_Z));
            }
            // Cleared on every build, so a curve point shapes only one line.
            tag.putBoolean(NBT_CURVE_SET, false);

            int sizePx = tag.getInt(NBT_SIZE_PX);
            // An absent size reads as 0, so it becomes 4 px here, the same default the tooltip
            // shows.
            if (sizePx <= 0) sizePx = 4;
            int thicknessXPx = readThickness(tag, NBT_THICKNESS_X_PX, sizePx);
            int thicknessYPx = readThickness(tag, NBT_THICKNESS_Y_PX, sizePx);
            int thicknessZPx = readThickness(tag, NBT_THICKNESS_Z_PX, sizePx);
            int dyeColor = tag.getInt(NBT_DYE_COLOR);
            String textureRL = tag.getString(NBT_TEXTURE_RL);
            // Both records share this id, so the pair can be matched as one line.
            UUID lineId = UUID.randomUUID();

            // The start basis's record points at the end basis with isStartSide true. Both records
            // keep the same startVec and endVec, not swapped ones.
            TrussLineData dataA = new TrussLineData();
            dataA.lineId = lineId;
            dataA.startVec = startVec;
            dataA.endVec = endVec;
            dataA.sizePx = sizePx;
            dataA.thicknessXPx = thicknessXPx;
            dataA.thicknessYPx = thicknessYPx;
            dataA.thicknessZPx = thicknessZPx;
            dataA.dyeColorIndex = dyeColor;
            dataA.textureRL = textureRL;
            dataA.trussType = OmniTrussType.BEAM;
            dataA.otherBasisPos = endPos;
            dataA.isStartSide = true;
            if (hasCurve && controlVec != null) {
                dataA.hasCurve = true;
                dataA.controlVec = controlVec;
            }

            // A mirror of dataA for the end basis: it points back at startPos and has isStartSide
            // set to false.
            TrussLineData dataB = new TrussLineData();
            dataB.lineId = lineId;
            dataB.startVec = startVec;
            dataB.endVec = endVec;
            dataB.sizePx = sizePx;
            dataB.thicknessXPx = thicknessXPx;
            dataB.thicknessYPx = thicknessYPx;
            dataB.thicknessZPx = thicknessZPx;
            dataB.dyeColorIndex = dyeColor;
            dataB.textureRL = textureRL;
            dataB.trussType = OmniTrussType.BEAM;
            dataB.otherBasisPos = startPos;
            dataB.isStartSide = false;
            if (hasCurve && controlVec != null) {
                dataB.hasCurve = true;
                dataB.controlVec = controlVec;
            }

            // Each basis block entity stores its own record of the line.
            startBasis.addTrussLine(dataA);
            endBasis.addTrussLine(dataB);

            player.displayClientMessage(Component.translatable("msg.miveren.truss_builder.built"), true);
        }
    }

    /**
     * Clears both the start and curve flags in one edit; the message is sent only from the server.
     */
    private void resetStartPoint(ItemStack stack, Player player, Level level) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            tag.putBoolean(NBT_START_SET, false);
            tag.putBoolean(NBT_CURVE_SET, false);
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("msg.miveren.truss_builder.reset"), true);
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Reads the tag without opening an edit, using the same defaults as buildTruss so the
        // tooltip shows what a build would use.
        CompoundTag tag = ItemData.copy(stack);
        int sizePx = tag.getInt(NBT_SIZE_PX);
        if (sizePx <= 0) sizePx = 4;
        int thicknessXPx = readThickness(tag, NBT_THICKNESS_X_PX, sizePx);
        int thicknessYPx = readThickness(tag, NBT_THICKNESS_Y_PX, sizePx);
        int thicknessZPx = readThickness(tag, NBT_THICKNESS_Z_PX, sizePx);
        int dyeColor = tag.getInt(NBT_DYE_COLOR);

        tooltip.add(Component.translatable("tooltip.miveren.truss_builder.beam_size", sizePx));
        tooltip.add(Component.translatable("tooltip.miveren.truss_builder.thickness_xyz", thicknessXPx, thicknessYPx, thicknessZPx));
        // An absent dye reads as 0, so no colour line is shown for it.
        if (dyeColor > 0) {
            tooltip.add(Component.translatable("tooltip.miveren.truss_builder.color", dyeColor));
        }
        // Shows either the pending start or the hint to click a start, never both.
        if (tag.getBoolean(NBT_START_SET)) {
            tooltip.add(Component.translatable("tooltip.miveren.truss_builder.start_set"));
        } else {
            tooltip.add(Component.translatable("tooltip.miveren.truss_builder.click_to_start"));
        }
        if (tag.getBoolean(NBT_CURVE_SET)) {
            tooltip.add(Component.translatable("tooltip.miveren.truss_builder.curve_set"));
        }
        tooltip.add(Component.translatable("tooltip.miveren.truss_builder.shift_click_settings"));
        tooltip.add(Component.translatable("tooltip.miveren.truss_builder.shift_click_offset"));
    }

    private String formatVec(Vec3 v) {
        // One decimal per axis, e.g. "(10.5, 64.0, 3.5)".
        return String.format("(%.1f, %.1f, %.1f)", v.x, v.y, v.z);
    }

    /**
     * Clamps a stored thickness to between 1 and the beam size, and uses the size when the key is
     * absent. With sizePx 4: a stored 6 gives 4, a stored 0 gives 1, and a missing key gives 4.
     */
    private static int readThickness(CompoundTag tag, String key, int sizePx) {
        int fallback = Math.max(1, sizePx);
        int value = tag.contains(key) ? tag.getInt(key) : fallback;
        return Math.max(1, Math.min(fallback, value));
    }
}
