/*
 * Rotates one arm of a signal pillar on the server, moving its side blocks and their contents to
 * the cells along the new angle. rotate first runs every check that does not touch the world:
 * tool, input, distance, loaded chunks, block type, revision, and free cells on the new path. It
 * then snapshots the old side blocks as SideRecords and plans where each payload goes and how old
 * positions redirect to new ones. Inside a cascade transaction it removes the old blocks, places
 * the new ones, restores payloads and updates the pillar, rolling back if a RuntimeException is
 * thrown. Only after a successful rebuild are redirects saved, loaded button controllers remapped
 * and street lights refreshed.
 */
package com.miveren.miveren.util;

import com.miveren.miveren.ConnectionToolItem;
import com.miveren.miveren.block.SignalPillarBlock;
import com.miveren.miveren.block.SignalPillarSideBlock;
import com.miveren.miveren.block.entity.PedestrianButtonController;
import com.miveren.miveren.block.entity.SignalPillarBlockEntity;
import com.miveren.miveren.block.entity.SignalPillarSideBlockEntity;
import com.miveren.miveren.init.ModBlocks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only helper; the private constructor blocks instantiation.
 */
public final class SignalPillarArmRotationManager {
/**
 * Squared so it compares directly with distanceToSqr, which allows 64 blocks from the pillar's
 * block center.
 */
private static final double MAX_EDIT_DISTANCE_SQR = 64.0D * 64.0D;
/**
 * In degrees; a wrapped change smaller than this is treated as no rotation at all.
 */
private static final float MIN_ANGLE_CHANGE = 0.001F;
/**
 * Added to the arm length to get the block radius scanned for button controllers, so length 5
 * gives 37.
 */
private static final int LINK_CONTROLLER_SEARCH_RADIUS = 32;

private SignalPillarArmRotationManager() {
}

/**
 * Outcome of rotate; each constant carries the translation key for the message sent to the player.
 */
public enum Result {
SUCCESS("message.miveren.signal_pillar_rotation.success"),
INVALID_TARGET("message.miveren.signal_pillar_rotation.invalid_target"),
TOOL_REQUIRED("message.miveren.signal_pillar_rotation.tool_required"),
TOO_FAR("message.miveren.signal_pillar_rotation.too_far"),
TARGET_CHANGED("message.miveren.signal_pillar_rotation.target_changed"),
CHUNK_UNLOADED("message.miveren.signal_pillar_rotation.chunk_unloaded"),
BLOCKED("message.miveren.signal_pillar_rotation.blocked"),
TOO_MANY_ATTACHMENTS("message.miveren.signal_pillar_rotation.too_many_attachments"),
FAILED("message.miveren.signal_pillar_rotation.failed");

private final String translationKey;

Result(String translationKey) {
this.translationKey = translationKey;
}

public String translationKey() {
return this.translationKey;
}

/**
 * A request below MIN_ANGLE_CHANGE also returns SUCCESS, so success does not imply that blocks
 * moved.
 */
public boolean success() {
return this == SUCCESS;
}
}

/**
 * expectedRevision must equal the pillar's current revision, so a request built from a stale view
 * is refused with TARGET_CHANGED. Every early return happens before any block is changed.
 */
public static Result rotate(ServerLevel level, ServerPlayer player, BlockPos parentPos, UUID armId,
long expectedRevision, float requestedAngleDegrees) {
if (player == null || !holdsConnectionTool(player)) {
return Result.TOOL_REQUIRED;
}
// Rejects NaN and infinite angles before they reach normalizeAngle.
if (parentPos == null || armId == null || !Float.isFinite(requestedAngleDegrees)) {
return Result.INVALID_TARGET;
}
if (player.distanceToSqr(Vec3.atCenterOf(parentPos)) > MAX_EDIT_DISTANCE_SQR) {
return Result.TOO_FAR;
}
if (!level.hasChunkAt(parentPos)) {
return Result.CHUNK_UNLOADED;
}

BlockState parentState = level.getBlockState(parentPos);
BlockEntity parentBlockEntity = level.getBlockEntity(parentPos);
if (!(parentState.getBlock() instanceof SignalPillarBlock)
|| !(parentBlockEntity instanceof SignalPillarBlockEntity pillar)) {
return Result.INVALID_TARGET;
}
if (pillar.getRevision() != expectedRevision) {
return Result.TARGET_CHANGED;
}
SignalPillarBlockEntity.ArmData arm = pillar.findArm(armId);
// Only arm lengths 1 to 16 are accepted.
if (arm == null || arm.length <= 0 || arm.length > 16) {
return Result.INVALID_TARGET;
}

float oldAngle = SignalPillarBlockEntity.normalizeAngle(arm.angleDegrees);
float newAngle = SignalPillarBlockEntity.normalizeAngle(requestedAngleDegrees);
// wrapDegrees gives the shortest signed turn: old 350 and new 10 give a delta of 20, not -340.
float delta = Mth.wrapDegrees(newAngle - oldAngle);
if (Math.abs(delta) < MIN_ANGLE_CHANGE) {
return Result.SUCCESS;
}

List<BlockPos> oldPath = SignalPillarSideBlock.calculateExtensionPath(parentPos, oldAngle, arm.length);
List<BlockPos> newPath = SignalPillarSideBlock.calculateExtensionPath(parentPos, newAngle, arm.length);
if (newPath.isEmpty()) {
return Result.INVALID_TARGET;
}

// The scanned blocks are joined with the computed old path, so a block owned by this arm is found
// even if it lies off the computed path; old-path cells without a matching block are filtered out
// later by owner checks.
Set<BlockPos> sourcePositions = findArmSideBlocks(level, parentPos, armId, arm.length);
sourcePositions.addAll(oldPath);
// Every chunk is checked before anything is changed, so an arm that is only partly loaded is never
// half rebuilt.
for (BlockPos pos : sourcePositions) {
if (!level.hasChunkAt(pos)) {
return Result.CHUNK_UNLOADED;
}
}
for (BlockPos pos : newPath) {
if (!level.hasChunkAt(pos)) {
return Result.CHUNK_UNLOADED;
}
if (!canOccupy(level, pos, parentPos, armId)) {
return Result.BLOCKED;
}
}

BlockPos oldTip = oldPath.isEmpty() ? null : oldPath.get(oldPath.size() - 1);
List<SideRecord> records = snapshotSides(level, sourcePositions, parentPos, armId, oldAngle, oldTip);
// Each dedicated payload needs a cell of its own, so four such records on a three-cell path return
// TOO_MANY_ATTACHMENTS before the world is touched.
long dedicatedPayloadCount = records.stream()
.filter(SideRecord::hasPayload)
.filter(SideRecord::requiresDedicatedDestination)
.count();
if (dedicatedPayloadCount > newPath.size()) {
return Result.TOO_MANY_ATTACHMENTS;
}

Map<BlockPos, BlockPos> payloadDestinations = assignPayloadDestinations(records, newPath, parentPos, newAngle, arm.length);
Map<BlockPos, BlockPos> redirects = buildRedirects(records, oldPath, payloadDestinations, newPath, parentPos, newAngle);
Map<BlockPos, SignalPillarSideBlockEntity.PayloadSnapshot> payloadByDestination = new LinkedHashMap<>();
// Dedicated payloads go into the map first; shared ones are merged into whatever already sits at
// the same destination. Copies are merged so each record's snapshot stays intact for rollback.
for (int pass = 0; pass < 2; pass++) {
boolean dedicatedPass = pass == 0;
for (SideRecord record : records) {
if (record.hasPayload() && record.requiresDedicatedDestination() == dedicatedPass) {
BlockPos destination = payloadDestinations.get(record.pos());
// A payload without a destination aborts here, while the world is still unchanged.
if (destination == null) {
return Result.FAILED;
}
payloadByDestination.merge(destination, record.payload().copy(),
SignalPillarSideBlockEntity.PayloadSnapshot::merge);
}
}
}

// A brown pillar gets the brown side block; any other pillar gets the plain one.
Block sideBlock = parentState.getBlock() == ModBlocks.BROWN_SIGNAL_PILLAR.get()
? ModBlocks.BROWN_SIGNAL_PILLAR_SIDE.get()
: ModBlocks.SIGNAL_PILLAR_SIDE.get();
int legacyRotation = SignalPillarBlockEntity.degreesToLegacyRotation(newAngle);
// The raw Property cast lets the int from degreesToLegacyRotation be set on ROTATION_16.
BlockState sideState = sideBlock.defaultBlockState()
.setValue((Property) SignalPillarSideBlock.ROTATION_16, legacyRotation);

// Stays false unless every step inside the try completes.
boolean rebuilt = false;
try (SignalPillarSideBlock.CascadeTransaction ignored = SignalPillarSideBlock.beginCascadeTransaction()) {
// Street light sources are removed while their blocks still exist, before removeArmSideBlocks
// clears them.
for (SideRecord record : records) {
if (record.hasStreetLight()) {
SignalPillarSideBlock.removeStreetLightSource(level, record.pos());
}
}
removeArmSideBlocks(level, sourcePositions, parentPos, armId);

for (BlockPos pos : newPath) {
// Throwing here, instead of returning, sends control to the catch block so the rollback runs.
if (!level.setBlock(pos, sideState, Block.UPDATE_ALL)) {
throw new IllegalStateException("Could not place signal arm proxy at " + pos);
}
if (!(level.getBlockEntity(pos) instanceof SignalPillarSideBlockEntity side)) {
throw new IllegalStateException("Signal arm proxy has no block entity at " + pos);
}
side.setArmData(parentPos, armId, newAngle, arm.length);
SignalPillarSideBlockEntity.PayloadSnapshot payload = payloadByDestination.get(pos);
if (payload != null) {
side.restorePayload(payload);
}
}
// Yaw is turned by delta only on cells that received a payload, after every cell has been placed.
for (BlockPos pos : payloadByDestination.keySet()) {
if (level.getBlockEntity(pos) instanceof SignalPillarSideBlockEntity side) {
side.rotatePayloadYaw(delta);
}
}

// A false return means the pillar's revision moved during the rebuild; the throw triggers the
// rollback.
if (!pillar.updateArm(armId, newAngle, arm.length, expectedRevision)) {
throw new IllegalStateException("Signal arm revision changed during rebuild");
}
rebuilt = true;
} catch (RuntimeException exception) {
rollback(level, parentPos, armId, oldAngle, arm.length, records, newPath, sideBlock);
return Result.FAILED;
}
if (!rebuilt) {
return Result.FAILED;
}

// Redirects and controller links are updated only after the rebuild succeeded.
SignalPositionRedirectSavedData.recordRedirects(level, redirects);
remapLoadedButtonControllers(level, parentPos, arm.length, redirects);

// Street lights are refreshed at their new cells once the pillar holds the new angle.
for (BlockPos pos : newPath) {
if (level.getBlockEntity(pos) instanceof SignalPillarSideBlockEntity side && hasStreetLight(side)) {
SignalPillarSideBlock.refreshStreetLightSource(level, pos);
}
}
return Result.SUCCESS;
}

/**
 * The tool in either hand is enough.
 */
private static boolean holdsConnectionTool(ServerPlayer player) {
return player.getMainHandItem().getItem() instanceof ConnectionToolItem
|| player.getOffhandItem().getItem() instanceof ConnectionToolItem;
}

/**
 * A cell is free if it is air or a side block owned by this same parent and arm; anything else is
 * BLOCKED.
 */
private static boolean canOccupy(ServerLevel level, BlockPos pos, BlockPos parentPos, UUID armId) {
BlockEntity blockEntity = level.getBlockEntity(pos);
if (blockEntity instanceof SignalPillarSideBlockEntity side) {
return parentPos.equals(side.getParentPos()) && armId.equals(side.getArmId());
}
return level.getBlockState(pos).isAir();
}

/**
 * Scans a square at the parent's Y level only, with a radius of at least 2. Length 3 gives radius
 * 4 and 81 columns; columns in unloaded chunks are skipped.
 */
private static Set<BlockPos> findArmSideBlocks(ServerLevel level, BlockPos parentPos, UUID armId, int length) {
int radius = Math.max(2, length + 1);
Set<BlockPos> result = new LinkedHashSet<>();
BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
for (int x = parentPos.getX() - radius; x <= parentPos.getX() + radius; x++) {
for (int z = parentPos.getZ() - radius; z <= parentPos.getZ() + radius; z++) {
cursor.set(x, parentPos.getY(), z);
if (!level.hasChunkAt(cursor)) {
continue;
}
BlockEntity blockEntity = level.getBlockEntity(cursor);
if (blockEntity instanceof SignalPillarSideBlockEntity side
&& parentPos.equals(side.getParentPos())
&& armId.equals(side.getArmId())) {
result.add(cursor.immutable());
}
}
}
return result;
}

/**
 * Records only side blocks owned by this arm. A record needs a dedicated destination when the
 * block has a button controller, a phase override of 0 or more, or a text-input signal. It is the
 * tip only if it sits on the old tip and has tip signals. List.sort is stable, so nearest-first
 * order keeps the set order for equal distances.
 */
private static List<SideRecord> snapshotSides(ServerLevel level, Set<BlockPos> positions, BlockPos parentPos, UUID armId,
float angleDegrees, BlockPos oldTip) {
List<SideRecord> records = new ArrayList<>();
for (BlockPos pos : positions) {
BlockEntity blockEntity = level.getBlockEntity(pos);
if (!(blockEntity instanceof SignalPillarSideBlockEntity side)
|| !parentPos.equals(side.getParentPos())
|| !armId.equals(side.getArmId())) {
continue;
}
boolean streetLight = hasStreetLight(side);
boolean hasEditableText = side.getSignals().stream().anyMatch(signal -> signal.type.hasTextInput())
|| side.getTipSignals().stream().anyMatch(signal -> signal.type.hasTextInput());
records.add(new SideRecord(
pos.immutable(),
side.snapshotPayload(),
side.hasPayload(),
streetLight,
side.hasButtonController() || side.getSignalPhaseOverride() >= 0 || hasEditableText,
projectedDistance(parentPos, pos, angleDegrees),
pos.equals(oldTip) && !side.getTipSignals().isEmpty()));
}
records.sort(Comparator.comparingDouble(SideRecord::distance));
return records;
}

/**
 * Both regular and tip signals are checked.
 */
private static boolean hasStreetLight(SignalPillarSideBlockEntity side) {
return side.getSignals().stream().anyMatch(signal -> signal.type.isStreetLight())
|| side.getTipSignals().stream().anyMatch(signal -> signal.type.isStreetLight());
}

/**
 * The shift binds after the addition or subtraction, and an arithmetic shift floors negatives: x
 * 10 with radius 37 gives chunks (-27>>4)=-2 through (47>>4)=2.
 */
private static void remapLoadedButtonControllers(ServerLevel level, BlockPos parentPos, int armLength,
Map<BlockPos, BlockPos> redirects) {
if (redirects.isEmpty()) {
return;
}
int radius = armLength + LINK_CONTROLLER_SEARCH_RADIUS;
int minChunkX = parentPos.getX() - radius >> 4;
int maxChunkX = parentPos.getX() + radius >> 4;
int minChunkZ = parentPos.getZ() - radius >> 4;
int maxChunkZ = parentPos.getZ() + radius >> 4;
for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
// getChunkNow returns only loaded chunks, so controllers in unloaded chunks are not remapped here.
LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
if (chunk == null) {
continue;
}
// The values are copied so that remapping cannot disturb the iteration over the chunk's block
// entity map.
for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
PedestrianButtonController controller = getButtonController(blockEntity);
if (controller == null) {
continue;
}
// Explicit redirects are applied first, then the level-based remap; either change marks the block
// dirty and sends an update.
boolean changed = controller.remapLinks(redirects);
changed |= controller.remapLinks(level);
if (changed) {
blockEntity.setChanged();
level.sendBlockUpdated(blockEntity.getBlockPos(), blockEntity.getBlockState(),
blockEntity.getBlockState(), Block.UPDATE_ALL);
}
}
}
}
}

/**
 * The pillar is checked before the side block; returns null when neither has a controller.
 */
private static PedestrianButtonController getButtonController(BlockEntity blockEntity) {
if (blockEntity instanceof SignalPillarBlockEntity pillar && pillar.hasButtonController()) {
return pillar.getButtonController();
}
if (blockEntity instanceof SignalPillarSideBlockEntity side && side.hasButtonController()) {
return side.getButtonController();
}
return null;
}

/**
 * Assignment runs in priority order over nearest-first records. The tip payload goes to the new
 * tip; a dedicated tip that finds the cell taken takes the free cell nearest the full length.
 * Dedicated payloads whose old cell is on the new path keep it, and the rest take the free cell
 * nearest their clamped old distance. Shared payloads keep their own cell if free, else the
 * nearest free cell, else the nearest path cell even if already taken.
 */
private static Map<BlockPos, BlockPos> assignPayloadDestinations(List<SideRecord> records, List<BlockPos> newPath,
BlockPos parentPos, float newAngle, int length) {
Map<BlockPos, BlockPos> result = new LinkedHashMap<>();
Set<BlockPos> available = new LinkedHashSet<>(newPath);

for (SideRecord record : records) {
if (!record.hasPayload() || !record.tip()) {
continue;
}
// A non-dedicated tip takes the new tip without removing it from available, so later payloads may
// share it.
BlockPos destination = newPath.get(newPath.size() - 1);
if (record.requiresDedicatedDestination() && !available.remove(destination)) {
destination = closestAvailable(available, parentPos, newAngle, length);
if (destination != null) {
available.remove(destination);
}
}
if (destination != null) {
result.put(record.pos(), destination);
}
}

for (SideRecord record : records) {
if (record.hasPayload() && record.requiresDedicatedDestination()
&& !result.containsKey(record.pos()) && available.remove(record.pos())) {
result.put(record.pos(), record.pos());
}
}
for (SideRecord record : records) {
if (!record.hasPayload() || !record.requiresDedicatedDestination() || result.containsKey(record.pos())) {
continue;
}
BlockPos destination = closestAvailable(available, parentPos, newAngle,
Mth.clamp(record.distance(), 0.0D, length));
if (destination != null) {
available.remove(destination);
result.put(record.pos(), destination);
}
}
for (SideRecord record : records) {
if (!record.hasPayload() || result.containsKey(record.pos())) {
continue;
}
BlockPos destination = available.contains(record.pos())
? record.pos()
: closestAvailable(available, parentPos, newAngle, Mth.clamp(record.distance(), 0.0D, length));
if (destination != null) {
available.remove(destination);
result.put(record.pos(), destination);
} else {
destination = closest(newPath, parentPos, newAngle, Mth.clamp(record.distance(), 0.0D, length));
if (destination != null) {
result.put(record.pos(), destination);
}
}
}
return result;
}

/**
 * Each record maps to its payload destination, or to the new-path cell nearest its old distance.
 * Each other old-path cell uses index plus one as its distance, so the third cell maps to the cell
 * projecting nearest 3. Positions that stay in place are left out.
 */
private static Map<BlockPos, BlockPos> buildRedirects(List<SideRecord> records, List<BlockPos> oldPath,
Map<BlockPos, BlockPos> payloadDestinations, List<BlockPos> newPath, BlockPos parentPos, float newAngle) {
Map<BlockPos, BlockPos> result = new LinkedHashMap<>();
for (SideRecord record : records) {
BlockPos destination = payloadDestinations.get(record.pos());
if (destination == null) {
destination = closest(newPath, parentPos, newAngle, record.distance());
}
if (destination != null && !record.pos().equals(destination)) {
result.put(record.pos(), destination);
}
}
for (BlockPos oldPos : oldPath) {
if (result.containsKey(oldPos)) {
continue;
}
double oldDistance = Math.max(0.0D, oldPath.indexOf(oldPos) + 1.0D);
BlockPos destination = closest(newPath, parentPos, newAngle, oldDistance);
if (destination != null && !oldPos.equals(destination)) {
result.put(oldPos, destination);
}
}
return result;
}

/**
 * Same search as closest over a set of still unclaimed cells; on a tie Stream.min keeps the
 * earlier element.
 */
private static BlockPos closestAvailable(Set<BlockPos> candidates, BlockPos parentPos, float angleDegrees, double targetDistance) {
if (candidates.isEmpty()) {
return null;
}
return candidates.stream()
.min(Comparator.comparingDouble(pos -> Math.abs(projectedDistance(parentPos, pos, angleDegrees) - targetDistance)))
.orElse(null);
}

private static BlockPos closest(List<BlockPos> candidates, BlockPos parentPos, float angleDegrees, double targetDistance) {
if (candidates.isEmpty()) {
return null;
}
return candidates.stream()
.min(Comparator.comparingDouble(pos -> Math.abs(projectedDistance(parentPos, pos, angleDegrees) - targetDistance)))
.orElse(null);
}

/**
 * Dot product of the center-to-center offset with the unit direction (-sin, cos): angle 0 points
 * to +Z and 90 to -X. A block three cells toward +Z gives 3.0 at 0 degrees and 0.0 at 90 degrees.
 */
private static double projectedDistance(BlockPos parentPos, BlockPos pos, float angleDegrees) {
double radians = Math.toRadians(angleDegrees);
double directionX = -Math.sin(radians);
double directionZ = Math.cos(radians);
double offsetX = pos.getX() + 0.5D - (parentPos.getX() + 0.5D);
double offsetZ = pos.getZ() + 0.5D - (parentPos.getZ() + 0.5D);
return offsetX * directionX + offsetZ * directionZ;
}

/**
 * Removes only blocks still owned by this arm, so foreign blocks at listed positions survive.
 */
private static void removeArmSideBlocks(ServerLevel level, Set<BlockPos> positions, BlockPos parentPos, UUID armId) {
for (BlockPos pos : positions) {
BlockEntity blockEntity = level.getBlockEntity(pos);
if (blockEntity instanceof SignalPillarSideBlockEntity side
&& parentPos.equals(side.getParentPos())
&& armId.equals(side.getArmId())) {
level.removeBlock(pos, false);
}
}
}

/**
 * Clears any cells placed on the new path, then places each recorded block back at its old
 * position with the old rotation and its own snapshot rather than the merged copy. Any exception
 * during rollback is swallowed.
 */
private static void rollback(ServerLevel level, BlockPos parentPos, UUID armId, float oldAngle, int length,
List<SideRecord> records, List<BlockPos> newPath, Block sideBlock) {
int oldLegacyRotation = SignalPillarBlockEntity.degreesToLegacyRotation(oldAngle);
BlockState oldSideState = sideBlock.defaultBlockState()
.setValue((Property) SignalPillarSideBlock.ROTATION_16, oldLegacyRotation);
try (SignalPillarSideBlock.CascadeTransaction ignored = SignalPillarSideBlock.beginCascadeTransaction()) {
removeArmSideBlocks(level, new LinkedHashSet<>(newPath), parentPos, armId);
for (SideRecord record : records) {
level.setBlock(record.pos(), oldSideState, Block.UPDATE_ALL);
if (level.getBlockEntity(record.pos()) instanceof SignalPillarSideBlockEntity side) {
side.setArmData(parentPos, armId, oldAngle, length);
side.restorePayload(record.payload());
if (record.hasStreetLight()) {
SignalPillarSideBlock.refreshStreetLightSource(level, record.pos());
}
}
}
} catch (RuntimeException ignored) {
// Rollback is best effort.
}
}

/**
 * Taken before removal; payload is reused both for the new placement and for rollback.
 */
private record SideRecord(
BlockPos pos,
SignalPillarSideBlockEntity.PayloadSnapshot payload,
boolean hasPayload,
boolean hasStreetLight,
boolean requiresDedicatedDestination,
double distance,
boolean tip) {
}
}
