/*
 * A cigarette item whose lit, mouth-fixed and passive-use flags live in the stack's item data. A
 * plain right-click starts an item use with no end, which counts as active smoking. Sneaking in
 * the air toggles mouth-fixed, and sneaking on a top face or road overlay places a
 * CigaretteEntity. Clicks with a mouth-fixed cigarette do a puff instead. The passive flag marks
 * toggle and puff uses so they give sparse smoke and no exhale on release. onUseTick and
 * inventoryTick spawn smoke on the server through CigaretteEvents, and the static helpers tell
 * other code which stack shows at the mouth.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.compat.ItemData;
import com.miveren.miveren.entity.CigaretteEntity;
import com.miveren.miveren.event.CigaretteEvents;
import com.miveren.miveren.util.EntityPlacementHelper;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CigaretteItem extends Item {
    /**
     * Keys into the stack's item data; a missing key reads as false.
     */
    private static final String TAG_LIT = "MiveRenLit";
    private static final String TAG_MOUTH_FIXED = "MiveRenMouthFixed";
    private static final String TAG_PASSIVE_USE = "MiveRenPassiveCigaretteUse";

    private final int variant;

    public CigaretteItem(Properties properties, int variant) {
        // The stack size is forced to one, so each stack's flags describe a single cigarette.
        super(properties.stacksTo(1));
        this.variant = variant;
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        if (player.isShiftKeyDown()) return InteractionResult.PASS;

        // Only mouth-fixed cigarettes puff here; otherwise PASS leaves the click to useOn and use.
        if (!isMouthFixed(stack)) return InteractionResult.PASS;
        beginFixedPuff(context.getLevel(), player, context.getHand(), stack);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Placement needs sneaking; a normal click passes so use starts active smoking.
        if (player == null || !player.isShiftKeyDown()) return InteractionResult.PASS;
        // Sneaking on any other face returns FAIL rather than PASS.
        if (!EntityPlacementHelper.isRoadOverlay(context)
            && context.getClickedFace() != Direction.UP) return InteractionResult.FAIL;

        Level level = context.getLevel();
        ItemStack stack = context.getItemInHand();
        Vec3 pos = EntityPlacementHelper.resolvePlacementPosition(context);

        if (!level.isClientSide()) {
            float yaw = player.getYRot();
            CigaretteEntity entity = new CigaretteEntity(level, pos.x, pos.y, pos.z, yaw, variant);
            // The stack shrinks and the sound plays only if addFreshEntity added the entity.
            if (!level.addFreshEntity(entity)) return InteractionResult.FAIL;
            level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ITEM_FRAME_PLACE, SoundSource.BLOCKS, 0.6F, 1.5F);
            // Creative players keep the cigarette after placing it.
            if (!player.isCreative()) stack.shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneaking in the air toggles mouth-fixed rather than placing.
        if (player.isShiftKeyDown()) {
            toggleMouthFixed(player, hand, stack);
            return InteractionResultHolder.consume(stack);
        }

        if (isMouthFixed(stack)) {
            beginFixedPuff(level, player, hand, stack);
            return InteractionResultHolder.consume(stack);
        }

        // This use leaves the passive flag unset, so the server treats it as active smoking.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entityLiving) {
        // 72000 ticks keeps the use going until release.
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        // Returning NONE keeps vanilla from applying its own use pose.
        return UseAnim.NONE;
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        // Auto-light once it is being used
        if (!ItemData.copy(stack).getBoolean(TAG_LIT)) ItemData.update(stack, tag -> tag.putBoolean(TAG_LIT, true));
        // The lit flag above is also set on the client, but smoke spawns only on the server.
        if (level.isClientSide() || !(level instanceof ServerLevel server)) return;
        boolean passiveUse = isPassiveUse(stack);
        // Active smoking puffs every 3 ticks and passive use every 12: at tickCount 36 both spawn,
        // and at 39 only active smoking does.
        int smokeInterval = passiveUse ? 12 : 3;
        if (livingEntity.tickCount % smokeInterval != 0) return;

        // Passive uses are cosmetic states, not active smoking. Their smoke is
        // sparse and only shown while mouth-fixed.
        if (passiveUse && !isMouthFixed(stack)) return;

        // The final true is the at-mouth argument that inventoryTick computes from findMouthStack.
        CigaretteEvents.spawnTipSmoke(server, livingEntity, livingEntity.getUsedItemHand(), true);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity livingEntity, int timeCharged) {
        // A passive use ends quietly: the flag is cleared and no exhale starts.
        if (isPassiveUse(stack)) {
            clearPassiveUse(stack);
            return;
        }

        // Elapsed ticks are the full duration minus what remains: releasing with 71990 left gives
        // 10 ticks and an exhale, while releasing with 72000 left gives 0 and nothing.
        int usedTicks = getUseDuration(stack, livingEntity) - timeCharged;
        if (level.isClientSide() || !(livingEntity instanceof Player player) || usedTicks <= 0) return;
        CigaretteEvents.beginExhale(player, 30);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // On the server a passive flag is cleared whenever the holder is not using exactly this
        // stack, compared by identity. This covers uses that end without releaseUsing reaching
        // this stack.
        if (!level.isClientSide() && isPassiveUse(stack) && (!(entity instanceof LivingEntity living)
            || !living.isUsingItem() || living.getUseItem() != stack)) clearPassiveUse(stack);
        if (level.isClientSide()) return;
        // Idle smoke every 12 ticks is only for lit stacks that are not in use; smoke during use
        // comes from onUseTick.
        if (!isLit(stack) || !(entity instanceof LivingEntity living) || living.isUsingItem() || living.tickCount % 12 != 0) return;

        // Lit cigarettes outside the two hands give no idle smoke.
        InteractionHand hand = getHeldHand(living, stack);
        if (hand == null || !(level instanceof ServerLevel server)) return;
        boolean atMouth = findMouthStack(living) == stack;
        CigaretteEvents.spawnTipSmoke(server, living, hand, atMouth);
    }

    public static boolean isLit(ItemStack stack) { return ItemData.has(stack) && ItemData.get(stack).getBoolean(TAG_LIT); }

    /**
     * Checks emptiness and the item type first, so it accepts any stack and returns false for
     * empty or non-cigarette ones.
     */
    public static boolean isMouthFixed(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof CigaretteItem
            && ItemData.has(stack) && ItemData.get(stack).getBoolean(TAG_MOUTH_FIXED);
    }

    /**
     * True only for active smoking: passive and mouth-fixed uses are excluded. The given stack
     * must also be the very object in the used hand.
     */
    public static boolean isBeingSmoked(LivingEntity livingEntity, ItemStack stack) {
        return livingEntity != null
            && livingEntity.isUsingItem()
            && livingEntity.getUseItem().getItem() instanceof CigaretteItem
            && !isPassiveUse(livingEntity.getUseItem())
            && !isMouthFixed(livingEntity.getUseItem())
            && livingEntity.getItemInHand(livingEntity.getUsedItemHand()) == stack;
    }

    /**
     * The order is a cigarette in active, non-passive use, then a mouth-fixed main-hand stack,
     * then a mouth-fixed off-hand stack, else EMPTY.
     */
    public static ItemStack findMouthStack(LivingEntity livingEntity) {
        if (livingEntity == null) return ItemStack.EMPTY;

        ItemStack used = livingEntity.getUseItem();
        if (livingEntity.isUsingItem() && used.getItem() instanceof CigaretteItem && !isPassiveUse(used)) return used;

        ItemStack mainHand = livingEntity.getMainHandItem();
        if (isMouthFixed(mainHand)) return mainHand;

        ItemStack offHand = livingEntity.getOffhandItem();
        if (isMouthFixed(offHand)) return offHand;

        return ItemStack.EMPTY;
    }

    public static boolean isDisplayedAtMouth(LivingEntity livingEntity, ItemStack stack) {
        // Compared by identity, so an equal copy of the mouth stack does not count.
        return livingEntity != null && !stack.isEmpty() && findMouthStack(livingEntity) == stack;
    }

    private static boolean isPassiveUse(ItemStack stack) {
        return ItemData.has(stack) && ItemData.get(stack).getBoolean(TAG_PASSIVE_USE);
    }

    private static void toggleMouthFixed(Player player, InteractionHand hand, ItemStack stack) {
        // Turning mouth-fixed on also lights the cigarette; turning it off clears only the mouth
        // flag and leaves it lit.
        boolean newValue = !isMouthFixed(stack);
        if (newValue) {
            ItemData.update(stack, tag -> tag.putBoolean(TAG_MOUTH_FIXED, true));
            ItemData.update(stack, tag -> tag.putBoolean(TAG_LIT, true));
        } else if (ItemData.has(stack)) {
            ItemData.update(stack, tag -> tag.remove(TAG_MOUTH_FIXED));
        }

        // The message is sent only from the server and is shown as an action-bar line, since the
        // second argument is true.
        if (!player.level().isClientSide()) {
            player.displayClientMessage(
                Component.translatable(newValue
                    ? "message.miveren.cigarette.mouth_fixed_on"
                    : "message.miveren.cigarette.mouth_fixed_off"
                ),
                true
            );
        }

        // Both directions start a passive use, so the release after a toggle clears the flag
        // instead of exhaling.
        beginPassiveUse(player, hand, stack);
    }

    /**
     * A puff is a passive use plus an exhale started at once on the server, not on release.
     */
    private static void beginFixedPuff(Level level, Player player, InteractionHand hand, ItemStack stack) {
        beginPassiveUse(player, hand, stack);
        if (!level.isClientSide()) CigaretteEvents.beginExhale(player, 30);
    }

    private static void beginPassiveUse(Player player, InteractionHand hand, ItemStack stack) {
        // The flag is set before startUsingItem, so the use is already passive on its first tick.
        ItemData.update(stack, tag -> tag.putBoolean(TAG_PASSIVE_USE, true));
        player.startUsingItem(hand);
    }

    private static void clearPassiveUse(ItemStack stack) {
        if (ItemData.has(stack)) ItemData.update(stack, tag -> tag.remove(TAG_PASSIVE_USE));
    }

    /**
     * Compares by identity and returns null when the stack is in neither hand.
     */
    private static InteractionHand getHeldHand(LivingEntity livingEntity, ItemStack stack) {
        if (livingEntity.getMainHandItem() == stack) return InteractionHand.MAIN_HAND;
        if (livingEntity.getOffhandItem() == stack) return InteractionHand.OFF_HAND;
        return null;
    }
}
