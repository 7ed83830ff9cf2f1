/*
 * Represents a standing bus-stop sign entity with one of four styles plus a company name and a
 * stop name, all held in synched entity data. Names pass through sanitizeText whenever they are
 * set, and yaw is snapped to 16 directions, with the bounding box rebuilt after each turn. Using
 * it with the main hand opens an edit screen on the client if canEdit allows. Breaking it drops an
 * item for its style whose custom data carries the names, which loadNamesFromItem can read back.
 * Gravity is off and motion is zeroed each tick.
 */
package com.miveren.miveren.entity;

import com.miveren.miveren.client.ClientScreenHelper;
import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BusStopEntity extends Entity {
	public static final String DEFAULT_COMPANY = "崎島バス";
	public static final String DEFAULT_STOP = "崎島駅前";
	/**
	 * A limit on code points kept, not on chars, enforced by sanitizeText.
	 */
	public static final int MAX_TEXT_LENGTH = 32;
	/**
	 * Custom-data key under which getPickResult stores the names compound and loadNamesFromItem
	 * reads it.
	 */
	public static final String ITEM_DATA_KEY = "BusStopData";

	private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.defineId(BusStopEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<String> COMPANY = SynchedEntityData.defineId(BusStopEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<String> STOP = SynchedEntityData.defineId(BusStopEntity.class, EntityDataSerializers.STRING);

	public BusStopEntity(EntityType<?> type, Level level) {
		super(type, level);
		this.setNoGravity(true);
		// Keeps blocks from being placed into the sign's box.
		this.blocksBuilding = true;
	}

	public BusStopEntity(Level level, double x, double y, double z, float yaw, int style) {
		// Yaw is set last, so the box rebuilt by setYRot uses the final position and rotation.
		this((EntityType<?>) ModEntityTypes.BUS_STOP.get(), level);
		this.setStyle(style);
		this.setPos(x, y, z);
		this.setYRot(yaw);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(STYLE, 0);
		builder.define(COMPANY, DEFAULT_COMPANY);
		builder.define(STOP, DEFAULT_STOP);
	}

	public int getStyle() {
		return this.entityData.get(STYLE);
	}

	public void setStyle(int style) {
		// Out-of-range values fall back to 0, so 4 or -1 store 0.
		this.entityData.set(STYLE, Integer.valueOf(style >= 0 && style < 4 ? style : 0));
	}

	public String getCompanyName() {
		return this.entityData.get(COMPANY);
	}

	public String getStopName() {
		return this.entityData.get(STOP);
	}

	/**
	 * Both names are cleaned here, the only place they are written after their defaults.
	 */
	public void setNames(String company, String stop) {
		this.entityData.set(COMPANY, sanitizeText(company));
		this.entityData.set(STOP, sanitizeText(stop));
	}

	/**
	 * Null or empty input gives an empty string. The text is read by code point. A section sign is
	 * dropped together with the code point after it. Control, format, line and paragraph separator
	 * and lone surrogate code points are dropped. Other code points are kept until 32 have been
	 * kept. Example: "A§cB\n" keeps A, skips § and c, keeps B and drops the newline, giving "AB".
	 */
	public static String sanitizeText(String input) {
		if (input == null || input.isEmpty()) {
			return "";
		}
		StringBuilder clean = new StringBuilder();
		int length = 0;
		for (int index = 0; index < input.length() && length < MAX_TEXT_LENGTH; ) {
			int codePoint = input.codePointAt(index);
			index += Character.charCount(codePoint);
			if (codePoint == '§') {
				// A trailing section sign with nothing after it is simply dropped.
				if (index < input.length()) {
					index += Character.charCount(input.codePointAt(index));
				}
				continue;
			}
			int type = Character.getType(codePoint);
			if (Character.isISOControl(codePoint)
					|| type == Character.FORMAT
					|| type == Character.LINE_SEPARATOR
					|| type == Character.PARAGRAPH_SEPARATOR
					|| (codePoint >= Character.MIN_SURROGATE && codePoint <= Character.MAX_SURROGATE)) {
				continue;
			}
			clean.appendCodePoint(codePoint);
			length++;
		}
		return clean.toString();
	}

	/**
	 * interact checks this before opening the screen; 64.0 is a squared distance, so the player
	 * must be within 8 blocks.
	 */
	public boolean canEdit(Player player) {
		return player != null
				&& this.isAlive()
				&& player.isAlive()
				&& player.level() == this.level()
				&& !player.isSpectator()
				&& player.getAbilities().mayBuild
				&& player.distanceToSqr(this) <= 64.0D
				&& this.level().mayInteract(player, this.blockPosition());
	}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand) {
		// Only the main hand acts, so one click doesn't run twice, once for each hand.
		if (hand != InteractionHand.MAIN_HAND) {
			return InteractionResult.PASS;
		}
		if (!this.canEdit(player)) {
			return InteractionResult.FAIL;
		}
		// The screen opens on the client only; the server side just reports success.
		if (this.level().isClientSide()) {
			ClientScreenHelper.openBusStopScreen(this);
		}
		return InteractionResult.sidedSuccess(this.level().isClientSide());
	}

	@Override
	public void setYRot(float yaw) {
		// NaN or infinite yaw becomes 0. It is rounded to the nearest 22.5-degree step and wrapped
		// into 0 to 337.5: -100 gives -4.44, which rounds to -4, and floorMod gives 12, so 270.
		float safe = Float.isFinite(yaw) ? yaw : 0.0F;
		super.setYRot(Math.floorMod(Math.round(safe / 22.5F), 16) * 22.5F);
		// The footprint depends on yaw, so the box is rebuilt after each turn.
		this.setBoundingBox(this.makeBoundingBox());
	}

	@Override
	protected AABB makeBoundingBox() {
		// Encloses a 0.75 by 0.5 footprint rotated by yaw, 2.75 tall from the feet. At 0 degrees
		// dx is 0.375 and dz 0.25; at 90 they swap; at 45 both are about 0.442.
		double angle = Math.toRadians(this.getYRot());
		double cos = Math.abs(Math.cos(angle));
		double sin = Math.abs(Math.sin(angle));
		double dx = 0.375D * cos + 0.25D * sin;
		double dz = 0.375D * sin + 0.25D * cos;
		return new AABB(this.getX() - dx, this.getY(), this.getZ() - dz,
				this.getX() + dx, this.getY() + 2.75D, this.getZ() + dz);
	}

	@Override
	public AABB getBoundingBoxForCulling() {
		return this.getBoundingBox().inflate(0.1D);
	}

	@Override
	public boolean isPickable() {
		return !this.isRemoved();
	}

	@Override
	public boolean canBeCollidedWith() {
		return !this.isRemoved();
	}

	@Override
	public boolean isPushable() {
		return false;
	}

	@Override
	public boolean isPushedByFluid() {
		return false;
	}

	@Override
	public void tick() {
		// Motion is cleared before and after the base tick, so no built-up motion moves the sign.
		this.setNoGravity(true);
		this.setDeltaMovement(Vec3.ZERO);
		super.tick();
		this.setDeltaMovement(Vec3.ZERO);
	}

	private Item itemForStyle() {
		// Style 0, and any value not listed, maps to the round blue item; setStyle keeps stored
		// values within 0 to 3.
		return switch (this.getStyle()) {
			case 1 -> ModItems.BUS_STOP_ROUND_ORANGE.get();
			case 2 -> ModItems.BUS_STOP_FRAME_GREEN.get();
			case 3 -> ModItems.BUS_STOP_BOX_BLUE.get();
			default -> ModItems.BUS_STOP_ROUND_BLUE.get();
		};
	}

	/**
	 * The names go under ITEM_DATA_KEY in the item's custom data, the layout loadNamesFromItem
	 * reads.
	 */
	public ItemStack getPickResult() {
		ItemStack item = new ItemStack(this.itemForStyle());
		CompoundTag names = new CompoundTag();
		names.putString("CompanyName", this.getCompanyName());
		names.putString("StopName", this.getStopName());
		CustomData.update(DataComponents.CUSTOM_DATA, item, data -> data.put(ITEM_DATA_KEY, names));
		return item;
	}

	public void loadNamesFromItem(ItemStack item) {
		// Items without custom data read as an empty tag and leave the names unchanged.
		CompoundTag data = item.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		if (!data.contains(ITEM_DATA_KEY, Tag.TAG_COMPOUND)) {
			return;
		}
		CompoundTag names = data.getCompound(ITEM_DATA_KEY);
		// A names compound missing a key resets that name to its default rather than keeping the
		// current one.
		this.setNames(
				names.contains("CompanyName", Tag.TAG_STRING) ? names.getString("CompanyName") : DEFAULT_COMPANY,
				names.contains("StopName", Tag.TAG_STRING) ? names.getString("StopName") : DEFAULT_STOP);
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Zero or negative damage, a source the sign is invulnerable to, or an already removed
		// sign all leave the sign in place.
		if (this.isRemoved() || this.isInvulnerableTo(source) || amount <= 0.0F) {
			return false;
		}
		if (source.getEntity() instanceof Player player
				&& (!player.isAlive()
						|| player.isSpectator()
						|| !player.getAbilities().mayBuild
						|| !this.level().mayInteract(player, this.blockPosition()))) {
			return false;
		}
		// The client reports the hit but leaves the drop and removal to the server.
		if (this.level().isClientSide()) {
			return true;
		}
		// The drop is built before discard, so it carries the current style and names.
		ItemStack drop = this.getPickResult();
		// Instabuild players leave no item, and neither does any break while doEntityDrops is off;
		// non-player damage still drops the item.
		boolean creative = source.getEntity() instanceof Player player && player.getAbilities().instabuild;
		this.discard();
		if (!creative && this.level().getGameRules().getBoolean(GameRules.RULE_DOENTITYDROPS)) {
			this.spawnAtLocation(drop);
		}
		this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
				SoundEvents.METAL_BREAK, SoundSource.BLOCKS, 0.8F, 1.0F);
		return true;
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		// A missing Style reads as 0, and missing names fall back to the defaults; all pass
		// through the same checks as setStyle and setNames.
		this.setStyle(tag.getInt("Style"));
		this.setNames(
				tag.contains("CompanyName", Tag.TAG_STRING) ? tag.getString("CompanyName") : DEFAULT_COMPANY,
				tag.contains("StopName", Tag.TAG_STRING) ? tag.getString("StopName") : DEFAULT_STOP);
		this.setNoGravity(true);
		// Rebuilds the box from the loaded position and yaw.
		this.setBoundingBox(this.makeBoundingBox());
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.putInt("Style", this.getStyle());
		tag.putString("CompanyName", this.getCompanyName());
		tag.putString("StopName", this.getStopName());
	}

	@Override
	public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
		return super.getAddEntityPacket(entity);
	}
}
