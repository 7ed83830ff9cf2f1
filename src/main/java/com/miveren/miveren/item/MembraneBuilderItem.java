/*
 * Turns the sequence of anchor blocks a player clicks into a membrane, keeping the pending list of
 * clicked positions in the item's own NBT between clicks. useOn loads the list, then either
 * appends the clicked position or closes the loop when the first anchor is clicked again with
 * three or more stored. Closing calls buildMembrane, which turns each position into a snap point
 * plus its block entity's offset and gives every anchor's block entity its own MembraneData copy.
 * The same stack tag carries the dye color and texture that the sneak-use settings menu works with
 * and that buildMembrane reads.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.TrussBasisBlock;
import com.miveren.miveren.block.entity.TrussBasisBlockEntity;
import com.miveren.miveren.client.gui.TrussBasisOffsetScreen;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.inventory.OmniTrussMenu;
import com.miveren.miveren.util.MembraneData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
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

/**
 * 垂木基準ブロックの膜スナッピングツール。
 *
 * <h3>操作方法</h3>
 * <ul>
 *   <li>垂木基準ブロック （{@link TrussBasisBlock}） を右クリック: 膜の頂点を追加</li>
 *   <li>sneak + 何もない場所を右クリック: 膜のテクスチャ・色設定を開く</li>
 *   <li>sneak + 垂木基準ブロック を右クリック: 位置オフセット設定を開く</li>
 *   <li>sneak + 垂木基準ブロック以外を右クリック: 登録済み頂点をリセット</li>
 * </ul>
 *
 * <h3>設計方針</h3>
 * 頂点位置は右クリックごとに即座に NBT へ保存する。
 * スナップ位置のベイクは最終確定時（{@link #buildMembrane}）に行う。
 */
public class MembraneBuilderItem extends Item {

    /**
     * Keys read from the stack tag by buildMembrane and the tooltip for the dye color index and
     * texture id of the membrane.
     */
    public static final String NBT_DYE_COLOR  = "OmniTrussDyeColor";
    public static final String NBT_TEXTURE_RL = "OmniTrussTextureRL";

    /**
     * Vertices are stored flat: the count under NBT_VERTEX_COUNT, and vertex i as three ints whose
     * keys are the prefix, i, then X, Y or Z, for example MemVertex2Y.
     */
    private static final String NBT_VERTEX_COUNT  = "MemVertexCount";
    private static final String NBT_VERTEX_PREFIX = "MemVertex";

    public MembraneBuilderItem(Properties props) { super(props); }

    // ════════════════════════════════════════════════════════════════════
    //  右クリック（空中）: 設定GUI を開く
    // ════════════════════════════════════════════════════════════════════

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only a sneaking use opens the menu; a plain use in the air passes.
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide && player instanceof ServerPlayer sp) {
                // The live tag from the edit backs the server-side menu, and writeNbt sends it in
                // the open packet so the client can build its menu from the same values.
                try (ItemData.Edit edit = ItemData.edit(stack)) {
                    CompoundTag tag = edit.tag();
                    sp.openMenu(new MenuProvider() {
                        @Override public Component getDisplayName() {
                            return Component.translatable("container.membrane_builder");
                        }
                        @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) {
                            return new OmniTrussMenu(id, inv, tag);
                        }
                    }, buf -> buf.writeNbt(tag));
                }
            }
            return InteractionResultHolder.success(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    // ════════════════════════════════════════════════════════════════════
    //  ブロック右クリック
    // ════════════════════════════════════════════════════════════════════

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level  level  = context.getLevel();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();

        // Every branch below checks sneaking or messages the player, so a use without a player
        // passes.
        if (player == null) return InteractionResult.PASS;

        BlockPos   clickedPos   = context.getClickedPos();
        BlockState clickedState = level.getBlockState(clickedPos);

        // ── 垂木基準ブロック以外 ──────────────────────────────────────────
        if (!(clickedState.getBlock() instanceof TrussBasisBlock)) {
            // Sneaking on any other block clears the list; a plain click passes on.
            if (player.isShiftKeyDown()) {
                resetVertices(stack, player, level);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        // ── Shift + 垂木基準ブロック: オフセット設定GUI ───────────────────
        if (player.isShiftKeyDown()) {
            // The screen exists only on the client, so the server just returns SUCCESS.
            if (level.isClientSide) {
                TrussBasisOffsetScreen.open(clickedPos);
            }
            return InteractionResult.SUCCESS;
        }

        // ── 通常操作: 頂点追加 ───────────────────────────────────────────
        // ItemData.edit ブロックのスコープを抜けるとき NBT が自動保存される
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            List<BlockPos> currentVertices = loadVertices(tag);

            // Clicking the first stored vertex again closes the polygon. With A and B stored,
            // clicking A fails with a message; with A, B and C stored, clicking A builds a
            // triangle.
            if (!currentVertices.isEmpty()
                    && currentVertices.get(0).equals(clickedPos)) {
                if (currentVertices.size() < 3) {
                    if (!level.isClientSide) {
                        player.displayClientMessage(
                                Component.translatable("msg.miveren.membrane_builder.at_least_3_vertices_are_required"), true);
                    }
                    return InteractionResult.FAIL;
                }
                if (!level.isClientSide) {
                    // 膜生成前に NBT をスタックへ確定させる
                    edit.flush();
                    buildMembrane(level, player, stack, currentVertices);
                }
                // The list is cleared on both sides, even when buildMembrane stopped early on a
                // missing anchor, so a failed build also discards the vertices.
                clearVertices(tag);
                return InteractionResult.SUCCESS;
            }

            // Any repeat other than the first vertex is refused, since clicking the first is
            // handled above as closing.
            if (currentVertices.contains(clickedPos)) {
                if (!level.isClientSide) {
                    player.displayClientMessage(
                            Component.translatable("msg.miveren.membrane_builder.this_anchor_has_already_been_added"), true);
                }
                return InteractionResult.FAIL;
            }

            // The list keeps click order, and that order becomes the vertex order of the membrane.
            currentVertices.add(clickedPos);
            saveVertices(tag, currentVertices);

            if (!level.isClientSide) {
                // The preview uses the same snap point plus offset as buildMembrane, but here a
                // missing block entity only drops the offset instead of failing.
                net.minecraft.world.phys.Vec3 snap = TrussBasisBlock.getSnapPoint(clickedPos, clickedState);
                if (level.getBlockEntity(clickedPos) instanceof TrussBasisBlockEntity basisBE) {
                    snap = snap.add(basisBE.getOffsetX(), basisBE.getOffsetY(), basisBE.getOffsetZ());
                }
                MutableComponent msg = Component.translatable("msg.miveren.membrane_builder.vertex_set",
                                currentVertices.size(), formatVec(snap));
                // The hint appears from the third vertex on, matching the minimum needed to close.
                if (currentVertices.size() >= 3) {
                    msg.append(Component.translatable("msg.miveren.membrane_builder.close_hint"));
                }
                player.displayClientMessage(msg, true);
            }

            return InteractionResult.SUCCESS;
        }
    }

    // ════════════════════════════════════════════════════════════════════
    //  膜の最終生成
    // ════════════════════════════════════════════════════════════════════

    private void buildMembrane(Level level, Player player, ItemStack stack,
                               List<BlockPos> vertexPositions) {
        // Both lists are filled in the same order as vertexPositions, so index i refers to the
        // same anchor in all three.
        List<net.minecraft.world.phys.Vec3> snapPoints  = new ArrayList<>();
        List<TrussBasisBlockEntity>         basisEntities = new ArrayList<>();

        // Every vertex is checked before anything is written, so one missing anchor aborts the
        // whole build. The message number is 1-based: if the third block is gone, two points were
        // added, giving 2 + 1 = 3.
        for (BlockPos pos : vertexPositions) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof TrussBasisBlock)) {
                player.displayClientMessage(
                        Component.translatable("msg.miveren.membrane_builder.the_anchor_block_for_vertex_was_not_found", snapPoints.size() + 1), true);
                return;
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof TrussBasisBlockEntity basisBE) {
                net.minecraft.world.phys.Vec3 snap = TrussBasisBlock.getSnapPoint(pos, state)
                        .add(basisBE.getOffsetX(), basisBE.getOffsetY(), basisBE.getOffsetZ());
                snapPoints.add(snap);
                basisEntities.add(basisBE);
            } else {
                player.displayClientMessage(
                        Component.translatable("msg.miveren.membrane_builder.the_block_entity_was_not_found"), true);
                return;
            }
        }

        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            // CompoundTag returns 0 and an empty string for missing keys, so an unset stack builds
            // with dye index 0 and an empty texture id.
            int dyeColor  = tag.getInt(NBT_DYE_COLOR);
            String textureRL = tag.getString(NBT_TEXTURE_RL);

            // One id is shared by all copies, tying the entries on the different anchors to a
            // single membrane.
            UUID membraneId = UUID.randomUUID();

            // Each anchor gets its own MembraneData with fresh list copies; only the first clicked
            // anchor, index 0, is marked as the anchor.
            for (int i = 0; i < basisEntities.size(); i++) {
                MembraneData data = new MembraneData();
                data.membraneId      = membraneId;
                data.vertices        = new ArrayList<>(snapPoints);
                data.basisPositions  = new ArrayList<>(vertexPositions);
                data.textureRL       = textureRL;
                data.dyeColorIndex   = dyeColor;
                data.isAnchor        = (i == 0);
                basisEntities.get(i).addMembrane(data);
            }

            player.displayClientMessage(
                    Component.translatable("msg.miveren.membrane_builder.membrane_roof_built_vertices", vertexPositions.size()), true);
        }
    }

    // ════════════════════════════════════════════════════════════════════
    //  NBT 頂点ヘルパー
    // ════════════════════════════════════════════════════════════════════

    private List<BlockPos> loadVertices(CompoundTag tag) {
        List<BlockPos> vertices = new ArrayList<>();
        // A missing count reads as 0, giving an empty list.
        int count = tag.getInt(NBT_VERTEX_COUNT);
        for (int i = 0; i < count; i++) {
            String prefix = NBT_VERTEX_PREFIX + i;
            // Only the X key is checked; an index without it is skipped, so the list can be
            // shorter than the stored count.
            if (tag.contains(prefix + "X")) {
                vertices.add(new BlockPos(
                        tag.getInt(prefix + "X"),
                        tag.getInt(prefix + "Y"),
                        tag.getInt(prefix + "Z")));
            }
        }
        return vertices;
    }

    private void saveVertices(CompoundTag tag, List<BlockPos> vertices) {
        tag.putInt(NBT_VERTEX_COUNT, vertices.size());
        // Indices 0 to size minus 1 are overwritten in place; higher entries are not touched.
        for (int i = 0; i < vertices.size(); i++) {
            String prefix = NBT_VERTEX_PREFIX + i;
            BlockPos p = vertices.get(i);
            tag.putInt(prefix + "X", p.getX());
            tag.putInt(prefix + "Y", p.getY());
            tag.putInt(prefix + "Z", p.getZ());
        }
    }

    private void clearVertices(CompoundTag tag) {
        // The old count tells which indexed keys exist; resetting it to 0 then makes loadVertices
        // return an empty list.
        int old = tag.getInt(NBT_VERTEX_COUNT);
        for (int i = 0; i < old; i++) {
            String prefix = NBT_VERTEX_PREFIX + i;
            tag.remove(prefix + "X");
            tag.remove(prefix + "Y");
            tag.remove(prefix + "Z");
        }
        tag.putInt(NBT_VERTEX_COUNT, 0);
    }

    private void resetVertices(ItemStack stack, Player player, Level level) {
        // The tag is cleared on both sides, but the chat message is sent only from the server.
        ItemData.update(stack, this::clearVertices);
        if (!level.isClientSide) {
            player.displayClientMessage(Component.translatable("msg.miveren.membrane_builder.vertices_reset"), true);
        }
    }

    // ════════════════════════════════════════════════════════════════════
    //  ツールチップ
    // ════════════════════════════════════════════════════════════════════

    @Override
    public void appendHoverText(ItemStack stack, @Nullable TooltipContext context,
                                List<Component> tooltip, TooltipFlag flag) {
        CompoundTag      tag         = ItemData.copy(stack);
        int              dyeColor    = tag.getInt(NBT_DYE_COLOR);
        int              vertexCount = tag.getInt(NBT_VERTEX_COUNT);

        // Index 0 is treated the same as no color and shows no line.
        if (dyeColor > 0) {
            tooltip.add(Component.translatable("msg.miveren.membrane_builder.color", dyeColor));
        }
        // The count shown is the stored value, not the number of vertices loadVertices would find.
        if (vertexCount > 0) {
            tooltip.add(Component.translatable("msg.miveren.membrane_builder.vertices_set_click_the_first_anchor_to_close", vertexCount));
        } else {
            tooltip.add(Component.translatable("msg.miveren.membrane_builder.rightclick_an_anchor_block_to_add_a_vertex"));
        }
        tooltip.add(Component.translatable("msg.miveren.membrane_builder.shift_rightclick_in_the_air_settings"));
        tooltip.add(Component.translatable("msg.miveren.membrane_builder.shift_rightclick_an_anchor_adjust_position"));
        tooltip.add(Component.translatable("msg.miveren.membrane_builder.shift_rightclick_another_block_reset_vertices"));
    }

    // ── ユーティリティ ────────────────────────────────────────────────────

    private String formatVec(net.minecraft.world.phys.Vec3 v) {
        // One decimal per axis, for example a snap point of 10.5, 64 and -3.25 prints as (10.5,
        // 64.0, -3.2) or (10.5, 64.0, -3.3), depending on rounding.
        return String.format("(%.1f, %.1f, %.1f)", v.x, v.y, v.z);
    }
}
