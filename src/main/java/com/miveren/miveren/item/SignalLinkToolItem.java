/*
 * Links a pedestrian-button controller on a signal pillar or pillar side block to vehicle and
 * pedestrian signals on nearby pillars, with all work done on the server. The first right-click on
 * a block that owns a button stores that owner's position in the stack's custom data and
 * initialises its controller. Each later click re-resolves that stored source, following saved
 * position redirects, and checks a 32-block Manhattan range. It then adds the clicked target's
 * position to the controller's car and/or pedestrian link lists. The stored source stays on the
 * stack after a successful link, so one source can be linked to many targets in turn, and
 * shift-right-click clears every link of the clicked owner.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.SignalType;
import com.miveren.miveren.block.entity.PedestrianButtonController;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.util.SignalPositionRedirectSavedData;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SignalLinkToolItem extends Item {

    /**
     * The coordinate keys are only read once HasLinkSource is true, because a missing int tag
     * reads back as 0 and cannot be told apart from a real zero coordinate.
     */
    private static final String TAG_LINK_SOURCE_X = "LinkSourceX";
    private static final String TAG_LINK_SOURCE_Y = "LinkSourceY";
    private static final String TAG_LINK_SOURCE_Z = "LinkSourceZ";
    private static final String TAG_HAS_SOURCE = "HasLinkSource";

    /** 원본 기둥과 대상 기둥 사이 최대 거리 (블록 단위, 맨해튼 거리) */
    private static final int MAX_LINK_DISTANCE = 32;

    /**
     * owner is the block entity whose signals are checked, linkPos is the position given to the
     * controller, and a non-null armId limits a parent pillar's signals to that one arm.
     */
    private record SignalTarget(BlockEntity owner, BlockPos linkPos, UUID armId) {}

    public SignalLinkToolItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        BlockPos clickedPos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();

        // Client-side calls and calls with no player return SUCCESS without changing anything, so
        // every link change happens only on the server.
        if (level.isClientSide || player == null) return InteractionResult.SUCCESS;

        BlockEntity be = level.getBlockEntity(clickedPos);
        // Resolved before the type check with parent-owned arm buttons disallowed, so a pillar
        // counts only when its button sits on the pillar itself, while a tip side block can still
        // resolve to its parent pillar when the button is on that arm.
        BlockEntity buttonOwner = resolveButtonOwner(level, be, false);
        boolean isPillar = be instanceof SignalPillarBlockEntity;
        boolean isSide = be instanceof SignalPillarSideBlockEntity;

        if (!isPillar && !isSide) {
            player.displayClientMessage(Component.translatable("msg.miveren.signal_link.click_pillar").withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }

        // Shift+우클릭: 연결 전부 해제
        if (player.isShiftKeyDown()) {
            // Clearing acts on the clicked block's owner and leaves any source already stored on
            // the stack untouched.
            return handleClearLinks(level, player, buttonOwner);
        }

        if (!hasLinkSource(stack)) {
            if (buttonOwner == null) {
                player.displayClientMessage(Component.translatable("msg.miveren.signal_link.click_button_pillar").withStyle(ChatFormatting.YELLOW), true);
                return InteractionResult.FAIL;
            }

            // The owner's position is stored, not the clicked one, so clicking the tip of an arm
            // whose button belongs to the parent pillar stores the parent's position.
            setLinkSource(stack, buttonOwner.getBlockPos());
            if (buttonOwner instanceof SignalPillarBlockEntity pillarOwner) {
                pillarOwner.initButtonController();
            } else {
                ((SignalPillarSideBlockEntity) buttonOwner).initButtonController();
            }
            player.displayClientMessage(Component.translatable("msg.miveren.signal_link.source_set").withStyle(ChatFormatting.GREEN), true);
            return InteractionResult.SUCCESS;
        }

        BlockPos sourcePos = getLinkSource(stack);
        if (level instanceof ServerLevel serverLevel) {
            // This may rewrite both the local position and the stack data when the source has
            // moved to another owner or been redirected.
            sourcePos = resolveStoredSource(serverLevel, stack, sourcePos);
        }

        // Distance range check
        if (sourcePos.distManhattan(clickedPos) > MAX_LINK_DISTANCE) {
            player.displayClientMessage(
                    Component.translatable("msg.miveren.signal_link.too_far", MAX_LINK_DISTANCE)
                            .withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }

        BlockEntity sourceBe = level.hasChunkAt(sourcePos) ? resolveButtonOwner(level, level.getBlockEntity(sourcePos), true) : null;
        PedestrianButtonController controller = getController(sourceBe);
        if (controller == null) {
            player.displayClientMessage(Component.translatable("msg.miveren.signal_link.source_invalid").withStyle(ChatFormatting.RED), true);
            if (level.hasChunkAt(sourcePos)) clearLinkSource(stack);
            return InteractionResult.FAIL;
        }

        // Check if target pillar has signals
        SignalTarget target = resolveSignalTarget(level, be);
        BlockEntity targetBe = target.owner();

        boolean hasVehicleSignal = false;
        boolean hasPedSignal = false;

        if (targetBe instanceof SignalPillarSideBlockEntity sideTarget) {
            List<SignalPillarSideBlockEntity.SignalData> signals = sideTarget.getSignals();
            hasVehicleSignal = signals.stream().anyMatch(s -> isButtonVehicleSignal(s.type));
            hasPedSignal = signals.stream().anyMatch(s -> isButtonPedestrianSignal(s.type));
        } else if (targetBe instanceof SignalPillarBlockEntity pillarTarget) {
            List<SignalPillarBlockEntity.SignalData> signals = pillarTarget.getAttachedSignals();
            // armId is null when a pillar was clicked directly, so all its attached signals count;
            // it is set only when a side tip was redirected to its parent.
            hasVehicleSignal = signals.stream().anyMatch(s -> belongsToTargetArm(s, target.armId()) && isButtonVehicleSignal(s.type));
            hasPedSignal = signals.stream().anyMatch(s -> belongsToTargetArm(s, target.armId()) && isButtonPedestrianSignal(s.type));
        }

        if (!hasVehicleSignal && !hasPedSignal) {
            player.displayClientMessage(
                    Component.translatable("msg.miveren.signal_link.no_signal").withStyle(ChatFormatting.YELLOW), true);
            return InteractionResult.FAIL;
        }

        // Add signals separately
        boolean carAdded = hasVehicleSignal && controller.addCarSignalLink(target.linkPos());
        boolean pedAdded = hasPedSignal && controller.addPedSignalLink(target.linkPos());

        if (!carAdded && !pedAdded) {
            MutableComponent msg = Component.empty();
            if (hasVehicleSignal) msg.append(Component.translatable("msg.miveren.signal_link.car_full"));
            if (hasPedSignal) {
                if (hasVehicleSignal) msg.append(" / ");
                msg.append(Component.translatable("msg.miveren.signal_link.ped_full"));
            }
            player.displayClientMessage(msg.withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }

        // Runs only after at least one add succeeded. It resets the target's phase override to 0
        // and pushes the source's changed controller state to clients.
        setPhaseOverrideOnTarget(targetBe, 0);
        syncSourceBlock(sourceBe);

        MutableComponent result = Component.empty();
        if (carAdded) {
            result.append(Component.translatable("msg.miveren.signal_link.car_linked",
                    controller.getLinkedCarSignals().size()));
        }
        if (pedAdded) {
            if (carAdded) result.append(" / ");
            result.append(Component.translatable("msg.miveren.signal_link.ped_linked",
                    controller.getLinkedPedSignals().size()));
        }

        player.displayClientMessage(result.withStyle(ChatFormatting.AQUA), true);
        return InteractionResult.SUCCESS;
    }

    /**
     * Returns null for null input, for other block entity types, and for pillars or sides that
     * have no controller yet.
     */
    private PedestrianButtonController getController(BlockEntity be) {
        if (be instanceof SignalPillarBlockEntity spbe && spbe.hasButtonController()) {
            return spbe.getButtonController();
        }
        if (be instanceof SignalPillarSideBlockEntity sbe && sbe.hasButtonController()) {
            return sbe.getButtonController();
        }
        return null;
    }

    /**
     * 팔에 신호등이 있는 경우(부모 기둥 경유) 부모 위치도 허용.
     */
    private SignalTarget resolveSignalTarget(Level level, BlockEntity clickedBe) {
        if (clickedBe instanceof SignalPillarSideBlockEntity sideBe) {
            boolean hasVehicleOnPillarDirection = sideBe.getSignals().stream()
                    .anyMatch(signal -> isButtonVehicleSignal(signal.type) || isButtonPedestrianSignal(signal.type));

            if (hasVehicleOnPillarDirection) {
                return new SignalTarget(sideBe, sideBe.getBlockPos(), null);
            }

            BlockPos parentPos = sideBe.getParentPos();
            UUID armId = sideBe.getArmId();
            if (sideBe.isTipBlock() && parentPos != null && armId != null && level.hasChunkAt(parentPos)) {
                BlockEntity parent = level.getBlockEntity(parentPos);
                if (parent instanceof SignalPillarBlockEntity pillarBe) {
                    boolean hasParentArmVehicleSignal = pillarBe.getAttachedSignals().stream()
                            .anyMatch(signal -> belongsToTargetArm(signal, armId)
                                    && (isButtonVehicleSignal(signal.type) || isButtonPedestrianSignal(signal.type)));
                    if (hasParentArmVehicleSignal) {
                        return new SignalTarget(pillarBe, parentPos.immutable(), armId);
                    }
                }
            }

            return new SignalTarget(sideBe, sideBe.getBlockPos(), null);
        }

        return new SignalTarget(clickedBe, clickedBe.getBlockPos(), null);
    }

    /**
     * A null armId matches every signal; otherwise only signals tagged with the same arm match.
     */
    private static boolean belongsToTargetArm(SignalPillarBlockEntity.SignalData signal, UUID armId) {
        return armId == null || armId.equals(signal.armId);
    }

    /**
     * A pillar qualifies through any button attachment when parent-owned arm buttons are allowed,
     * or only through a button on the pillar itself when not. A side block qualifies through its
     * own attachment; failing that, a tip defers to its loaded parent if the parent has a button
     * on this arm. Anything else yields null.
     */
    private BlockEntity resolveButtonOwner(Level level, BlockEntity be, boolean allowParentOwnedArmButton) {
        if (be instanceof SignalPillarBlockEntity spbe) {
            return (allowParentOwnedArmButton ? spbe.hasPedestrianButtonAttachment() : spbe.hasPedestrianButtonOnPillar()) ? spbe : null;
        }
        if (be instanceof SignalPillarSideBlockEntity sbe) {
            if (sbe.hasPedestrianButtonAttachment()) return sbe;
            BlockPos parentPos = sbe.getParentPos();
            if (sbe.isTipBlock() && parentPos != null && level.hasChunkAt(parentPos)) {
                BlockEntity parent = level.getBlockEntity(parentPos);
                if (parent instanceof SignalPillarBlockEntity parentPillar
                        && parentPillar.hasPedestrianButtonOnArm(sbe.getArmId())) {
                    return parentPillar;
                }
            }
            return null;
        }
        return null;
    }

    private void syncSourceBlock(BlockEntity be) {
        be.setChanged();
        if (be.getLevel() != null) {
            // Flag 3 both notifies neighbours and sends the block update to clients.
            be.getLevel().sendBlockUpdated(be.getBlockPos(), be.getBlockState(), be.getBlockState(), 3);
        }
    }

    private void setPhaseOverrideOnTarget(BlockEntity be, int phase) {
        if (be instanceof SignalPillarSideBlockEntity sbe) {
            sbe.setSignalPhaseOverride(phase);
        } else if (be instanceof SignalPillarBlockEntity spbe) {
            spbe.setSignalPhaseOverride(phase);
        }
    }

    private InteractionResult handleClearLinks(Level level, Player player, BlockEntity be) {
        PedestrianButtonController controller = getController(be);
        if (controller != null) {
            controller.clearLinks(level);
            syncSourceBlock(be);
            player.displayClientMessage(
                    Component.translatable("msg.miveren.signal_link.cleared").withStyle(ChatFormatting.YELLOW), true);
        } else {
            player.displayClientMessage(
                    Component.translatable("msg.miveren.signal_link.no_button").withStyle(ChatFormatting.RED), true);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Only the default and brown-default types count as vehicle signals for button links; other
     * signal types are ignored.
     */
    private static boolean isButtonVehicleSignal(SignalType type) {
        return type == SignalType.DEFAULT || type == SignalType.BROWN_DEFAULT;
    }

    private static boolean isButtonPedestrianSignal(SignalType type) {
        return type == SignalType.PEDESTRIAN || type == SignalType.BROWN_PEDESTRIAN;
    }

    private boolean hasLinkSource(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        return tag != null && tag.getBoolean(TAG_HAS_SOURCE);
    }

    private BlockPos getLinkSource(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        // Falls back to the origin when there is no data; useOn reads this only after
        // hasLinkSource returned true.
        if (tag == null) return BlockPos.ZERO;
        return new BlockPos(tag.getInt(TAG_LINK_SOURCE_X), tag.getInt(TAG_LINK_SOURCE_Y), tag.getInt(TAG_LINK_SOURCE_Z));
    }

    private void setLinkSource(ItemStack stack, BlockPos pos) {
        try (ItemData.Edit edit = ItemData.edit(stack)) {
            CompoundTag tag = edit.tag();
            tag.putBoolean(TAG_HAS_SOURCE, true);
            tag.putInt(TAG_LINK_SOURCE_X, pos.getX());
            tag.putInt(TAG_LINK_SOURCE_Y, pos.getY());
            tag.putInt(TAG_LINK_SOURCE_Z, pos.getZ());
        }
    }

    /**
     * Removes all four keys and writes the tag back, so hasLinkSource turns false; nothing happens
     * when the stack has no data.
     */
    private void clearLinkSource(ItemStack stack) {
        CompoundTag tag = ItemData.get(stack);
        if (tag != null) {
            tag.remove(TAG_HAS_SOURCE);
            tag.remove(TAG_LINK_SOURCE_X);
            tag.remove(TAG_LINK_SOURCE_Y);
            tag.remove(TAG_LINK_SOURCE_Z);
            ItemData.set(stack, tag);
        }
    }

    /**
     * Keeps the stored position if it still resolves to an owner with a controller, updating the
     * stack when that owner is a parent at another position. Otherwise it asks the redirect data.
     * An unchanged redirect, or a loaded redirect target without a controller, keeps the stored
     * position. An unloaded redirect target is adopted blindly and saved to the stack, so useOn
     * then fails on the unloaded chunk without clearing it.
     */
    private BlockPos resolveStoredSource(ServerLevel level, ItemStack stack, BlockPos storedPos) {
        boolean storedLoaded = level.hasChunkAt(storedPos);
        BlockEntity current = storedLoaded ? level.getBlockEntity(storedPos) : null;
        BlockEntity currentOwner = resolveButtonOwner(level, current, true);
        if (getController(currentOwner) != null) {
            BlockPos ownerPos = currentOwner.getBlockPos();
            if (!ownerPos.equals(storedPos)) setLinkSource(stack, ownerPos);
            return ownerPos;
        }

        BlockPos redirected = SignalPositionRedirectSavedData.resolve(level, storedPos);
        if (redirected.equals(storedPos)) return storedPos;

        boolean redirectedLoaded = level.hasChunkAt(redirected);
        BlockEntity redirectedEntity = redirectedLoaded ? level.getBlockEntity(redirected) : null;
        BlockEntity redirectedOwner = redirectedLoaded ? resolveButtonOwner(level, redirectedEntity, true) : null;
        if (redirectedLoaded && getController(redirectedOwner) == null) return storedPos;

        // A loaded redirect target may itself defer to a parent pillar, so the owner's position is
        // preferred over the raw redirect position.
        BlockPos resolved = redirectedOwner != null ? redirectedOwner.getBlockPos() : redirected;
        setLinkSource(stack, resolved);
        return resolved;
    }
}
