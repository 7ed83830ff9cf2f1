package com.miveren.miveren.entity;

import com.miveren.miveren.init.ModEntityTypes;
import com.miveren.miveren.init.ModItems;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown dart. It flies in an arc and sticks in the first dart board whose face it crosses: the
 * board gets the exact impact point, scores it and keeps the dart. A dart that hits a block first
 * drops as an item instead, unless it was thrown in creative mode.
 */
public class DartProjectileEntity extends Entity {

    /** Same arc as a snowball: 0.03 blocks per tick² down, 1% speed lost per tick. */
    private static final double GRAVITY = 0.03D;
    private static final double DRAG = 0.99D;

    private boolean dropOnMiss = true;

    public DartProjectileEntity(EntityType<? extends DartProjectileEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts the dart just below the thrower's eyes. A creative thrower's darts do not drop when
     * they miss, because the throw took none from the stack.
     */
    public DartProjectileEntity(Level level, LivingEntity shooter) {
        super(ModEntityTypes.DART_PROJECTILE.get(), level);
        Vec3 eye = shooter.getEyePosition();
        this.setPos(eye.x, eye.y - 0.1D, eye.z);
        this.dropOnMiss = !(shooter instanceof Player player && player.isCreative());
    }

    /**
     * Launches the dart along the given pitch and yaw (degrees, as on an entity) at velocity
     * blocks per tick. Inaccuracy 1 scatters the direction by up to about one degree. The
     * thrower's own motion is added, so a dart thrown while walking keeps that speed.
     */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        float dx = -Mth.sin(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        float dy = -Mth.sin((xRot + zRot) * Mth.DEG_TO_RAD);
        float dz = Mth.cos(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        RandomSource random = this.level().getRandom();
        double spread = 0.0172275D * inaccuracy;
        // Each axis gets a triangular spread around 0: the difference of two uniform values.
        Vec3 motion = new Vec3(dx, dy, dz).normalize()
                .add((random.nextDouble() - random.nextDouble()) * spread,
                        (random.nextDouble() - random.nextDouble()) * spread,
                        (random.nextDouble() - random.nextDouble()) * spread)
                .scale(velocity);
        Vec3 shooterMotion = shooter.getDeltaMovement();
        motion = motion.add(shooterMotion.x, 0.0D, shooterMotion.z);
        this.setDeltaMovement(motion);
        this.updateRotation(motion);
        this.yRotO = this.getYRot();
        this.xRotO = this.getXRot();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = this.position();
        Vec3 motion = this.getDeltaMovement();
        Vec3 to = from.add(motion);

        // The path this tick ends at the first block it meets.
        BlockHitResult blockHit = this.level().clip(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        boolean hitBlock = blockHit.getType() != HitResult.Type.MISS;
        if (hitBlock) {
            to = blockHit.getLocation();
        }

        // The impact point is where the path crosses the board's face box, not the board entity's
        // position: onDartHit projects this point onto the board plane to score it.
        DartsBoardEntity board = null;
        Vec3 impact = null;
        double nearest = Double.MAX_VALUE;
        for (DartsBoardEntity candidate : this.level().getEntitiesOfClass(DartsBoardEntity.class,
                this.getBoundingBox().expandTowards(motion.x, motion.y, motion.z).inflate(1.0D))) {
            Optional<Vec3> crossing = candidate.getBoundingBox().clip(from, to);
            if (crossing.isPresent() && from.distanceToSqr(crossing.get()) < nearest) {
                nearest = from.distanceToSqr(crossing.get());
                board = candidate;
                impact = crossing.get();
            }
        }

        // Both sides remove the dart; only the server scores it or drops the item.
        if (board != null) {
            if (!this.level().isClientSide()) {
                board.onDartHit(impact, this);
            }
            this.discard();
            return;
        }
        if (hitBlock) {
            if (!this.level().isClientSide() && dropOnMiss) {
                this.setPos(to.x, to.y, to.z);
                this.spawnAtLocation(ModItems.DART.get());
            }
            this.discard();
            return;
        }

        this.setPos(to.x, to.y, to.z);
        this.updateRotation(motion);
        Vec3 next = motion.scale(DRAG);
        if (!this.isNoGravity()) {
            next = next.add(0.0D, -GRAVITY, 0.0D);
        }
        this.setDeltaMovement(next);
    }

    /**
     * Points the dart along its flight: yaw from the horizontal direction, pitch from the climb.
     */
    private void updateRotation(Vec3 motion) {
        if (motion.lengthSqr() < 1.0E-7D) return;
        this.setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        this.setXRot((float) Math.toDegrees(Math.atan2(motion.y, motion.horizontalDistance())));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A tag without the key keeps the default, so an old dart still drops.
        if (tag.contains("DropOnMiss")) {
            this.dropOnMiss = tag.getBoolean("DropOnMiss");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putBoolean("DropOnMiss", this.dropOnMiss);
    }
}
