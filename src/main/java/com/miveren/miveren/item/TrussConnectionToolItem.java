/*
 * Tool item that links two truss anchors with a metal beam and keeps its beam settings on the held
 * stack. A click on an anchor goes through handleConnect: the first click saves that anchor's
 * position, and the second click builds the beam between the two anchors and clears the saved
 * position. A click on any other block records that block's map color for later beams. A click in
 * the air either advances the configuration mode (while sneaking) or steps the setting that the
 * mode selects: beam size, start corner or end corner. All of this state lives in the stack's tag
 * under the NBT_ keys, which the tooltip reads back.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.TrussAnchorBlock;
import com.miveren.miveren.block.entity.TrussAnchorBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.compat.LegacyBlockPos;
import com.miveren.miveren.util.Corner;
import com.miveren.miveren.util.TrussType;

import java.util.List;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class TrussConnectionToolItem extends Item {

    // --- NBT Tags ---
    public static final String NBT_FIRST_POS = "first_pos";
    /**
     * Holds the picked RGB color. Once set it stays on the tool and is reused by every later
     * connection until another block is clicked.
     */
    public static final String NBT_COLOR = "beam_color";
    /**
     * Beam thickness in pixels. A missing key reads as 0, which every reader here treats as the 8
     * px default.
     */
    public static final String NBT_SIZE = "beam_size_px";
    /**
     * Serialized Corner names. A missing or empty string means Corner.CENTER.
     */
    public static final String NBT_START_CORNER = "start_corner";
    public static final String NBT_END_CORNER = "end_corner";
    /**
     * Stores ConfigMode.ordinal(), so reordering the enum constants changes the meaning of saved
     * stacks.
     */
    public static final String NBT_MODE = "config_mode";

    // Pilihan ukuran balok (px), diputar berurutan
    private static final int[] SIZES = {1, 4, 8, 12, 15};

    // Enum untuk mode utama Shift+Klik
    private enum ConfigMode {
        SIZE,
        START_CORNER,
        END_CORNER;

        /**
         * Wraps around: END_CORNER (ordinal 2) gives (2 + 1) % 3 = 0, which is SIZE.
         */
        public ConfigMode next() {
            return values()[(this.ordinal() + 1) % values().length];
        }
    }

    public TrussConnectionToolItem(Properties props) { super(props); }

    /**
     * Clicking an anchor feeds the two-click connect flow, and clicking anything else picks up
     * that block's color. Only the server changes the stack; the client and a missing player both
     * just report SUCCESS.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        if (level.isClientSide || player == null) return InteractionResult.SUCCESS;

        BlockPos clickedPos = ctx.getClickedPos();
        BlockEntity be = level.getBlockEntity(clickedPos);

        if (be instanceof TrussAnchorBlockEntity targetAnchor) {
            handleConnect(level, player, ctx.getItemInHand(), targetAnchor);
        } else {
            handleColorPick(player, ctx.getItemInHand(), level.getBlockState(clickedPos), level, clickedPos);
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * Sneak-clicking in the air advances the mode, and a plain click steps the value of the
     * current mode. The outer edit here only reads the mode, because each cycle method opens its
     * own edit on the same stack.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (level.isClientSide) return InteractionResultHolder.success(stack);

        if (player.isShiftKeyDown()) {
            cycleMode(player, stack);
        } else {
            // Klik Kanan Normal: Ubah nilai berdasarkan Mode saat ini
            try (ItemData.Edit edit = ItemData.edit(stack)) {
                CompoundTag tag = edit.tag();
                int modeOrdinal = tag.getInt(NBT_MODE);

                // Safety check agar tidak crash
                if (modeOrdinal < 0 || modeOrdinal >= ConfigMode.values().length) {
                    modeOrdinal = 0;
                }
                ConfigMode currentMode = ConfigMode.values()[modeOrdinal];

                switch (currentMode) {
                    case SIZE -> cycleSize(player, stack);
                    case START_CORNER -> cycleStartCorner(player, stack);
                    case END_CORNER -> cycleEndCorner(player, stack);
                }
            }
        }
        return InteractionResultHolder.success(stack);
    }

    /**
     * The first call stores the anchor's position. The second call reads and removes it, then adds
     * the same connection to both anchors. The start is removed before it is validated, so
     * clicking the same anchor twice, or a start that is no longer an anchor, clears the selection
     * and shows the not-found message.
     */
    private void handleConnect(Level level, Player player, ItemStack stack, TrussAnchorBlockEntity targetAnchor) {
        // PENTING: Gunakan ItemData.edit untuk membaca/mengubah data
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            int size = tag.getInt(NBT_SIZE);
            if (size == 0) size = 8; // Fallback ke default 8px

            if (tag.contains(NBT_FIRST_POS)) {
                BlockPos firstPos = ItemData.readBlockPos(tag, NBT_FIRST_POS);
                tag.remove(NBT_FIRST_POS);

                if (!firstPos.equals(targetAnchor.getBlockPos())
                        && level.getBlockEntity(firstPos) instanceof TrussAnchorBlockEntity firstAnchor) {
                    BlockState firstState = level.getBlockState(firstPos);
                    // The start corner is resolved against the first anchor's FACING and the end
                    // corner against the target's FACING, so each corner setting applies to its
                    // own anchor.
                    Direction firstFacing = firstState.getValue(TrussAnchorBlock.FACING);
                    String startCornerName = tag.getString(NBT_START_CORNER);
                    Corner startCorner = startCornerName.isEmpty() ? Corner.CENTER : Corner.bySerializedName(startCornerName);
                    Vec3 firstVec = startCorner.getPosition(firstPos, firstFacing);

                    BlockState targetState = targetAnchor.getBlockState();
                    Direction targetFacing = targetState.getValue(TrussAnchorBlock.FACING);
                    String endCornerName = tag.getString(NBT_END_CORNER);
                    Corner endCorner = endCornerName.isEmpty() ? Corner.CENTER : Corner.bySerializedName(endCornerName);
                    Vec3 targetVec = endCorner.getPosition(targetAnchor.getBlockPos(), targetFacing);

                    BlockPos targetPos = targetAnchor.getBlockPos();
                    Vec3 finalStartVec, finalEndVec;
                    // Endpoints are ordered by BlockPos.compareTo (Y, then Z, then X), so both
                    // anchors store the same start/end pair no matter which was clicked first. For
                    // example, first (5,64,0) and target (2,64,0) have equal Y and Z and an X
                    // difference of 3 > 0, so the target's point becomes the start.
                    if (firstPos.compareTo(targetPos) > 0) {
                        finalStartVec = targetVec;
                        finalEndVec = firstVec;
                    } else {
                        finalStartVec = firstVec;
                        finalEndVec = targetVec;
                    }

                    // Tambahkan koneksi dengan TIPE METAL secara Eksplisit
                    firstAnchor.addTrussConnection(finalStartVec, finalEndVec, size, TrussType.METAL);
                    targetAnchor.addTrussConnection(finalStartVec, finalEndVec, size, TrussType.METAL);

                    // The color is applied only after one has been picked. The tag keeps it
                    // afterwards, so later connections reuse it.
                    if (tag.contains(NBT_COLOR)) {
                        int color = tag.getInt(NBT_COLOR);
                        firstAnchor.setMaterialColor(color);
                        targetAnchor.setMaterialColor(color);
                    }

                    player.displayClientMessage(Component.translatable("msg.miveren.truss_connection.connected"), true);
                } else {
                    player.displayClientMessage(Component.translatable("msg.miveren.truss_connection.start_not_found").withStyle(ChatFormatting.RED), true);
                }
            } else {
                // With no pending start, this anchor becomes the start. It is written through
                // LegacyBlockPos and read back with ItemData.readBlockPos on the next anchor
                // click.
                tag.put(NBT_FIRST_POS, LegacyBlockPos.write(targetAnchor.getBlockPos()));
                player.displayClientMessage(Component.translatable("msg.miveren.truss_connection.start_set"), true);
            }
        }
    }

    // === LOGIKA UTAMA SHIFT+KLIK ===
    private void cycleMode(Player player, ItemStack stack) {
        // Gunakan ItemData.edit
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            // A missing mode reads as 0 (SIZE), so the first sneak-click moves to START_CORNER.
            CompoundTag tag = edit.tag();
            int modeOrdinal = tag.getInt(NBT_MODE);

            ConfigMode currentMode = ConfigMode.values()[modeOrdinal];
            ConfigMode nextMode = currentMode.next();

            tag.putInt(NBT_MODE, nextMode.ordinal());

            Component modeText = switch (nextMode) {
                case SIZE -> Component.translatable("msg.miveren.truss_connection.mode_size");
                case START_CORNER -> Component.translatable("msg.miveren.truss_connection.mode_start_corner");
                case END_CORNER -> Component.translatable("msg.miveren.truss_connection.mode_end_corner");
            };

            player.displayClientMessage(Component.translatable("msg.miveren.truss_connection.mode_switch").append(modeText), true);
        }
    }

    // === FUNGSI LOOPING UKURAN ===
    private void cycleSize(Player player, ItemStack stack) {
        // Gunakan ItemData.edit
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            // Steps through SIZES 1, 4, 8, 12, 15 and wraps: a missing size counts as 8 and goes
            // to 12, and 15 goes to 1.
            CompoundTag tag = edit.tag();
            int currentSize = tag.getInt(NBT_SIZE);
            if (currentSize == 0) currentSize = 8; // Default fallback

            // A stored size that is not in SIZES (for example 6) finds no match and restarts at
            // SIZES[0], which is 1 px.
            int nextSize = SIZES[0];
            for (int i = 0; i < SIZES.length; i++) {
                if (SIZES[i] == currentSize) {
                    nextSize = SIZES[(i + 1) % SIZES.length];
                    break;
                }
            }

            tag.putInt(NBT_SIZE, nextSize);
            player.displayClientMessage(Component.translatable("msg.miveren.truss_connection.size", nextSize), true);
        }
    }

    /**
     * Advances the start corner in Corner declaration order and wraps after the last constant. An
     * unset corner is taken as CENTER, so the first step gives the constant declared after CENTER.
     */
    private void cycleStartCorner(Player player, ItemStack stack) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            String currentName = tag.getString(NBT_START_CORNER);
            Corner current = currentName.isEmpty() ? Corner.CENTER : Corner.bySerializedName(currentName);
            Corner next = Corner.values()[(current.ordinal() + 1) % Corner.values().length];
            tag.putString(NBT_START_CORNER, next.getSerializedName());
            player.displayClientMessage(Component.translatable("msg.miveren.truss_connection.start_corner", next.getDisplayName()), true);
        }
    }

    /**
     * Uses the same stepping as cycleStartCorner but on NBT_END_CORNER, so the start and end
     * corners are chosen independently.
     */
    private void cycleEndCorner(Player player, ItemStack stack) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            String currentName = tag.getString(NBT_END_CORNER);
            Corner current = currentName.isEmpty() ? Corner.CENTER : Corner.bySerializedName(currentName);
            Corner next = Corner.values()[(current.ordinal() + 1) % Corner.values().length];
            tag.putString(NBT_END_CORNER, next.getSerializedName());
            player.displayClientMessage(Component.translatable("msg.miveren.truss_connection.end_corner", next.getDisplayName()), true);
        }
    }

    /**
     * Takes the clicked block's map color at that position and saves it for later connections.
     */
    private void handleColorPick(Player player, ItemStack stack, BlockState clickedState, Level level, BlockPos pos) {
        int color = clickedState.getMapColor(level, pos).col;
        
        // Update warna menggunakan ItemData
        ItemData.update(stack, itemTag -> itemTag.putInt(NBT_COLOR, color));
        
        // Masks to the low 24 bits before formatting, so the message shows six hex digits; for
        // example, 0x00FF00 prints #00FF00 rather than #FF00.
        String hexColor = String.format("#%06X", (0xFFFFFF & color));
        player.displayClientMessage(Component.translatable("msg.miveren.truss_connection.color_set", hexColor), true);
    }

    /**
     * Works on the tag from ItemData.copy and calls no edit or update, so building the tooltip
     * stores nothing. The line for the active mode gets the brighter style. Defaults match the
     * connect logic: a size of 0 shows 8, and empty corner names show center.
     */
    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Gunakan ItemData.copy untuk mendapatkan tag (read-only)
        CompoundTag tag = ItemData.copy(stack);

        int modeOrdinal = tag.getInt(NBT_MODE);
        ConfigMode currentMode = ConfigMode.values()[modeOrdinal];

        String modeString = "";
        switch(currentMode) {
            case SIZE:
                modeString = "Size";
                break;
            case START_CORNER:
                modeString = "Start Corner";
                break;
            case END_CORNER:
                modeString = "End Corner";
                break;
        }
        tooltip.add(Component.translatable("tooltip.miveren.truss_connection.current_mode", modeString).withStyle(ChatFormatting.YELLOW));

        tooltip.add(Component.translatable("tooltip.miveren.truss_connection.shift_mode").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.literal("")); // Spacer

        int size = tag.getInt(NBT_SIZE);
        if (size == 0) size = 8;

        tooltip.add(Component.translatable("tooltip.miveren.truss_connection.thickness", size)
                .withStyle(currentMode == ConfigMode.SIZE ? ChatFormatting.AQUA : ChatFormatting.DARK_AQUA));

        String startCornerSerializedName = tag.getString(NBT_START_CORNER);
        if (startCornerSerializedName.isEmpty()) startCornerSerializedName = "center";
        Corner startCorner = Corner.bySerializedName(startCornerSerializedName);
        tooltip.add(Component.translatable("tooltip.miveren.truss_connection.start_point", startCorner.getDisplayName())
                .withStyle(currentMode == ConfigMode.START_CORNER ? ChatFormatting.GREEN : ChatFormatting.DARK_GREEN));

        String endCornerSerializedName = tag.getString(NBT_END_CORNER);
        if (endCornerSerializedName.isEmpty()) endCornerSerializedName = "center";
        Corner endCorner = Corner.bySerializedName(endCornerSerializedName);
        tooltip.add(Component.translatable("tooltip.miveren.truss_connection.end_point", endCorner.getDisplayName())
                .withStyle(currentMode == ConfigMode.END_CORNER ? ChatFormatting.GOLD : ChatFormatting.DARK_AQUA));

        // Shown only between the first and second anchor click, while a start position is pending.
        if (tag.contains(NBT_FIRST_POS)) tooltip.add(Component.translatable("tooltip.miveren.truss_connection.start_ready").withStyle(ChatFormatting.LIGHT_PURPLE));
        if (tag.contains(NBT_COLOR)) {
            int c = tag.getInt(NBT_COLOR);
            String hex = String.format("#%06X", (0xFFFFFF & c));
            tooltip.add(Component.translatable("tooltip.miveren.truss_connection.saved_color", hex).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
    }
}
