/*
 * Builds a truss line between two truss basis blocks, drawn with a block model chosen in the
 * item's menu. All progress lives in the held stack's tag, edited through ItemData: the chosen
 * model id, a pending start position and an optional curve point. Sneak-use in the air opens the
 * settings menu. Clicking a curve point block stores a control point. Sneak-clicking a basis opens
 * its offset screen on the client. Otherwise the first basis click records the start, and the
 * second writes paired TrussLineData into both basis block entities on the server.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.TrussBasisBlock;
import com.miveren.miveren.block.TrussCurvePointBlock;
import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.client.gui.TrussBasisOffsetScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.ModelTrussMenu;
import com.miveren.miveren.util.OmniTrussType;
import com.miveren.miveren.util.TrussLineData;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ModelTrussBuilderItem extends Item {

    /**
     * Public so code outside this class can read or write the chosen model id; the value is a
     * block registry id string that isUsableModel checks.
     */
    public static final String NBT_MODEL_BLOCK_RL = "ModelTrussBlockRL";

    /**
     * The start flag plus the three integer coordinates below hold the first clicked basis between
     * the two clicks.
     */
    private static final String NBT_START_SET    = "ModelTrussStartSet";
    private static final String NBT_START_POS_X  = "ModelTrussStartPosX";
    private static final String NBT_START_POS_Y  = "ModelTrussStartPosY";
    private static final String NBT_START_POS_Z  = "ModelTrussStartPosZ";

    // 湾曲点設定
    private static final String NBT_CURVE_SET    = "ModelTrussCurveSet";
    /**
     * The curve point is stored as doubles because it is a snap point in world space, not a block
     * position.
     */
    private static final String NBT_CURVE_X      = "ModelTrussCurveX";
    private static final String NBT_CURVE_Y      = "ModelTrussCurveY";
    private static final String NBT_CURVE_Z      = "ModelTrussCurveZ";

    public ModelTrussBuilderItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
                // The same tag instance is handed to the server-side menu and also written into
                // the open packet, so the client menu starts from the same data.
                try (ItemData.Edit edit = ItemData.edit(stack)) {
                    CompoundTag nbt = edit.tag();
                    serverPlayer.openMenu(new MenuProvider() {
                        @Override
                        public Component getDisplayName() {
                            return Component.translatable("container.model_truss_builder");
                        }
                        @Override
                        public AbstractContainerMenu createMenu(int containerId, Inventory inv, Player p) {
                            return new ModelTrussMenu(containerId, inv, nbt);
                        }
                    }, buf -> buf.writeNbt(nbt));
                }
            }
            // Sneak-use returns success on both sides even though only the server opens the menu;
            // without sneaking the item passes.
            return InteractionResultHolder.success(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        if (player == null) return InteractionResult.PASS;

        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof TrussBasisBlock)) {
            // A curve point can be stored at any time, with or without a pending start. It is
            // written on both sides; only the server sends the chat message.
            if (state.getBlock() instanceof TrussCurvePointBlock) {
                try (ItemData.Edit edit = ItemData.edit(stack)) {
                    CompoundTag tag = edit.tag();
                    Vec3 curve = TrussCurvePointBlock.getSnapPoint(pos, state);
                    tag.putBoolean(NBT_CURVE_SET, true);
                    tag.putDouble(NBT_CURVE_X, curve.x);
                    tag.putDouble(NBT_CURVE_Y, curve.y);
                    tag.putDouble(NBT_CURVE_Z, curve.z);
                    if (!level.isClientSide) {
                        player.displayClientMessage(Component.translatable(
                            "msg.miveren.model_truss_builder.curve_set", String.format("%.1f, %.1f, %.1f", curve.x, curve.y, curve.z)), true);
                    }
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        // Shift+クリック：ハンドルオフセット調整GUIを開く
        if (player.isShiftKeyDown()) {
            // The offset screen is client-only, and the stack is left unchanged here.
            if (level.isClientSide) {
                TrussBasisOffsetScreen.open(pos);
            }
            return InteractionResult.SUCCESS;
        }

        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();

            // getString gives an empty string for a missing key, which isUsableModel rejects, so
            // no start is recorded until a valid model is chosen.
            String modelRL = tag.getString(NBT_MODEL_BLOCK_RL);
            if (!isUsableModel(modelRL)) {
                if (!level.isClientSide) {
                    player.displayClientMessage(Component.translatable("msg.miveren.model_truss_builder.model_not_selected"), true);
                }
                return InteractionResult.FAIL;
            }

            // 1回目：始点を記録
            if (!tag.getBoolean(NBT_START_SET)) {
                tag.putBoolean(NBT_START_SET, true);
                tag.putInt(NBT_START_POS_X, pos.getX());
                tag.putInt(NBT_START_POS_Y, pos.getY());
                tag.putInt(NBT_START_POS_Z, pos.getZ());
                if (!level.isClientSide) {
                    Vec3 snap = TrussBasisBlock.getSnapPoint(pos, state);
                    player.displayClientMessage(Component.translatable(
                        "msg.miveren.model_truss_builder.start_set",
                        formatVec(snap)), true);
                }
                return InteractionResult.SUCCESS;
            }

            // 2回目：終点クリック → 両端へ TrussLineData を書き込む
            BlockPos startPos = new BlockPos(
                tag.getInt(NBT_START_POS_X),
                tag.getInt(NBT_START_POS_Y),
                tag.getInt(NBT_START_POS_Z));

            // Clicking the start block again fails, but the start stays set, so clicking a
            // different basis next still completes the line.
            if (startPos.equals(pos)) {
                if (!level.isClientSide) {
                    player.displayClientMessage(Component.translatable("msg.miveren.model_truss_builder.same_block"), true);
                }
                return InteractionResult.FAIL;
            }

            if (!level.isClientSide) {
                // The pending tag is flushed before buildModelTruss opens its own edit on the same
                // stack to clear the curve flag.
                edit.flush();
                buildModelTruss(level, player, stack, startPos, pos, modelRL);
            }

            // The start is reset on both sides even when the server-side build reported a missing
            // basis, so a failed build still needs a fresh first click.
            tag.putBoolean(NBT_START_SET, false);
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * 始点・終点を解決し、両ベーシスブロックへ TrussLineData を記録する。
     */
    private void buildModelTruss(Level level, Player player, ItemStack stack,
                                 BlockPos startPos, BlockPos endPos, String modelRL) {
        // The start block was saved on an earlier click and may have been replaced since, so both
        // ends are checked again here.
        BlockState startState = level.getBlockState(startPos);
        BlockState endState = level.getBlockState(endPos);
        if (!(startState.getBlock() instanceof TrussBasisBlock)
                || !(endState.getBlock() instanceof TrussBasisBlock)) {
            player.displayClientMessage(Component.translatable("msg.miveren.model_truss_builder.basis_not_found"), true);
            return;
        }

        BlockEntity startBe = level.getBlockEntity(startPos);
        BlockEntity endBe   = level.getBlockEntity(endPos);
        if (!(startBe instanceof TrussBasisBlockEntity startBasis)
                || !(endBe instanceof TrussBasisBlockEntity endBasis)) {
            player.displayClientMessage(Component.translatable("msg.miveren.model_truss_builder.be_not_found"), true);
            return;
        }

        // Each endpoint is the block's snap point plus that basis entity's offset. For example,
        // snap (10.5, 64.0, 3.5) plus offset (0, 0.25, 0) gives (10.5, 64.25, 3.5).
        Vec3 startVec = TrussBasisBlock.getSnapPoint(startPos, startState)
                .add(startBasis.getOffsetX(), startBasis.getOffsetY(), startBasis.getOffsetZ());
        Vec3 endVec   = TrussBasisBlock.getSnapPoint(endPos,   endState)
                .add(endBasis.getOffsetX(),   endBasis.getOffsetY(),   endBasis.getOffsetZ());

        boolean hasCurve = false;
        Vec3 curve = Vec3.ZERO;
        // Reading the curve also clears its flag, so one stored curve point shapes only the next
        // line. The coordinates stay in the tag but are ignored until a curve point is set again.
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            hasCurve = tag.getBoolean(NBT_CURVE_SET);
            if (hasCurve) {
                curve = new Vec3(tag.getDouble(NBT_CURVE_X), tag.getDouble(NBT_CURVE_Y), tag.getDouble(NBT_CURVE_Z));
            }
            tag.putBoolean(NBT_CURVE_SET, false);
        }
        // Both halves carry the same random id, which ties the start-side and end-side records to
        // one line.
        UUID sharedId = UUID.randomUUID();

        // Both records hold identical start and end vectors. Only the other-basis position and the
        // side flag differ: the start basis points at endPos, and the end basis points at
        // startPos.
        TrussLineData startData = createLineData(sharedId, startVec, endVec, curve, hasCurve, modelRL, endPos, true);
        TrussLineData endData   = createLineData(sharedId, startVec, endVec, curve, hasCurve, modelRL, startPos, false);

        startBasis.addTrussLine(startData);
        endBasis.addTrussLine(endData);

        player.displayClientMessage(Component.translatable("msg.miveren.model_truss_builder.built"), true);

    }

    /**
     * Fills a MODEL-type TrussLineData field by field.
     */
    private TrussLineData createLineData(UUID lineId, Vec3 startVec, Vec3 endVec, Vec3 controlVec,
                                         boolean hasControl, String modelRL, BlockPos otherPos, boolean isStart) {
        TrussLineData data = new TrussLineData();
        data.lineId = lineId;
        data.startVec = startVec;
        data.endVec = endVec;
        data.trussType = OmniTrussType.MODEL;
        data.modelBlockRL = modelRL;
        data.otherBasisPos = otherPos;
        data.isStartSide = isStart;
        data.hasCurve = hasControl;
        // The control vector falls back to zero whenever there is no curve, whatever controlVec
        // was passed.
        data.controlVec = hasControl ? controlVec : Vec3.ZERO;
        return data;
    }

    /**
     * Accepts only ids that parse and name a registered block whose default state renders as a
     * plain model. Invisible blocks and blocks drawn by a block entity renderer are rejected.
     * Malformed ids make ResourceLocation.parse throw, and that is caught as false.
     */
    private boolean isUsableModel(String modelRL) {
        if (modelRL == null || modelRL.isEmpty()) return false;
        try {
            Block block = BuiltInRegistries.BLOCK
                .getOptional(ResourceLocation.parse(modelRL))
                .orElse(null);
            return block != null && block.defaultBlockState().getRenderShape() == RenderShape.MODEL;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The tooltip reads a copy of the tag, so hovering never edits the stack.
        CompoundTag tag = ItemData.copy(stack);
        String modelRL = tag.getString(NBT_MODEL_BLOCK_RL);
        Component modelName = Component.translatable("tooltip.miveren.model_truss_builder.no_model");
        // Unusable or missing ids fall back to the no-model label.
        if (isUsableModel(modelRL)) {
            Block block = BuiltInRegistries.BLOCK
                .getOptional(ResourceLocation.parse(modelRL))
                .orElse(null);
            if (block != null) modelName = Component.translatable(block.getDescriptionId());
        }

        tooltip.add(Component.translatable("tooltip.miveren.model_truss_builder.model", modelName));
        tooltip.add(Component.translatable(tag.getBoolean(NBT_START_SET)
            ? "tooltip.miveren.model_truss_builder.start_set"
            : "tooltip.miveren.model_truss_builder.click_to_start"));
        if (tag.getBoolean(NBT_CURVE_SET)) {
            tooltip.add(Component.translatable("tooltip.miveren.model_truss_builder.curve_set"));
        }
        tooltip.add(Component.translatable("tooltip.miveren.model_truss_builder.shift_click_settings"));
        tooltip.add(Component.translatable("tooltip.miveren.model_truss_builder.shift_click_offset"));
    }

    /**
     * Rounds each axis to one decimal, e.g. (10.5, 64.25, 3.5) becomes "(10.5, 64.3, 3.5)" in the
     * start message.
     */
    private String formatVec(Vec3 v) {
        return String.format("(%.1f, %.1f, %.1f)", v.x, v.y, v.z);
    }
}
