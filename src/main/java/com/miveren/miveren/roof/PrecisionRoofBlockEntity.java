/*
 * Holds the per-position roof data for PrecisionRoofBlock: current shape, an optional material
 * override, named attachments, the chart and a four-bit mask of exposed edges. Each setter funnels
 * into changed(), which drops the cached collision shape, republishes an immutable Snapshot, marks
 * the entity dirty and, on the server, pushes the data to clients. Readers such as the block's
 * shape code and the model data go through snapshot(), whose vertical offset always comes from the
 * current block state. Saving, loading, client sync and a one-time migration of old free offsets
 * into block state all work on the same fields.
 */
package com.miveren.miveren.roof;

import com.miveren.miveren.block.entity.ModBlockEntities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public final class PrecisionRoofBlockEntity extends BlockEntity {
    /**
     * Model-data keys: DATA carries the snapshot, POS an immutable copy of the position.
     */
    public static final ModelProperty<Snapshot> DATA = new ModelProperty<>();
    public static final ModelProperty<BlockPos> POS = new ModelProperty<>();

    /**
     * Immutable view handed to shapes and models; the compact constructor copies attachments and
     * keeps only the low four bits of exposedEdges, so 0x1F becomes 15.
     */
    public record Snapshot(String shape, double offset, String materialOverride, Map<String, String> attachments, RoofChart chart, int exposedEdges) {
        public Snapshot { attachments = Map.copyOf(attachments); exposedEdges &= 15; }
        /**
         * The short form marks all four edges exposed.
         */
        public Snapshot(String shape, double offset, String materialOverride, Map<String, String> attachments, RoofChart chart) { this(shape, offset, materialOverride, attachments, chart, 15); }
        public boolean exposed(Direction worldDirection) {
            // Vertical directions are never exposed; a horizontal one tests the bit at index
            // RoofShape.turns(direction), so if turns returns 2 the mask bit 4 is checked.
            return worldDirection.getAxis().isHorizontal() && (exposedEdges & (1 << RoofShape.turns(worldDirection))) != 0;
        }
    }

    /**
     * Kept to one of RoofShape.choices for the entry by initializeShape and loadAdditional, which
     * fall back to the entry default.
     */
    private String shape;
    private String materialOverride = "";
    private final Map<String, String> attachments = new LinkedHashMap<>();
    private RoofChart chart;
    /**
     * Edge bit mask; starts with all four edges set, but non-surface entries reset it to 0 in the
     * constructor.
     */
    private int exposedEdges = 15;
    /**
     * volatile so a thread calling snapshot() or getModelData sees a fully built record; it is
     * replaced whole on each publish, never mutated.
     */
    private volatile Snapshot publishedSnapshot;
    /**
     * Cache valid only for the exact cachedState instance; block states are shared per property
     * combination, so a reference check catches any state change.
     */
    private VoxelShape cachedShape;
    private BlockState cachedState;
    /**
     * Offset read from saves older than layout version 2; set by loadAdditional and cleared by
     * onLoad or initializeShape.
     */
    private Double legacyOffset;

    public PrecisionRoofBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PRECISION_ROOF_BE.get(), pos, state);
        shape = entry().defaultShape();
        chart = RoofChart.single(pos, facing());
        if (!RoofShape.isSurface(entry())) exposedEdges = 0;
        // Publishing here means snapshot() never reads null before the first change.
        publish();
    }

    /**
     * Casts the current block, so the entity only works under a PrecisionRoofBlock.
     */
    public RoofCatalog.Entry entry() { return ((PrecisionRoofBlock) getBlockState().getBlock()).getEntry(); }
    public Direction facing() { return getBlockState().getValue(PrecisionRoofBlock.FACING); }
    public Snapshot snapshot() {
        Snapshot value = publishedSnapshot;
        double actual = offset();
        // The offset lives in block state, which can change (SHIFTED flipping in updateShape)
        // without republishing; then a copy with the live value is returned, e.g. published 0.0
        // but now shifted gives -0.5.
        return value.offset() == actual ? value : new Snapshot(value.shape(), actual, value.materialOverride(), value.attachments(), value.chart(), value.exposedEdges());
    }
    public String shape() { return shape; }
    public double offset() { return PrecisionRoofBlock.offset(getBlockState()); }
    /**
     * Absolute roof height: at y=64 a top-half state gives 64.5, a shifted one 63.5.
     */
    public double datum() { return worldPosition.getY() + offset(); }
    private void publish() { publishedSnapshot = new Snapshot(shape, offset(), materialOverride, attachments, chart, exposedEdges); }

    public void initializeShape(String next) {
        // An unknown shape name falls back to the entry default rather than being rejected.
        shape = RoofShape.choices(entry()).contains(next) ? next : entry().defaultShape();
        // Clearing legacyOffset stops a later onLoad from overriding the half already chosen.
        legacyOffset = null;
        changed(); RoofPlacement.invalidate(level); scheduleRefresh();
    }

    public void setAutomaticShape(String next) {
        // Only ROOF and EAVE pieces take automatic shapes; an equal name skips changed(), so no
        // needless client update is sent.
        if ((entry().kind() == RoofCatalog.Kind.ROOF || entry().kind() == RoofCatalog.Kind.EAVE) && !shape.equals(next)) { shape = next; changed(); }
    }

    /**
     * The mask is stored as given; Snapshot and loadAdditional keep only its low four bits.
     */
    public void setExposedEdges(int mask) { if (exposedEdges != mask) { exposedEdges = mask; changed(); } }
    public void clearAttachments() { attachments.clear(); changed(); }
    public void setChart(RoofChart next) { if (!next.equals(chart)) { chart = next; changed(); } }

    public VoxelShape collisionShape() {
        BlockState state = getBlockState();
        // Rebuilt lazily after changed() nulls the cache or the block state instance changes.
        if (cachedShape == null || cachedState != state) { cachedShape = RoofShape.attached(entry(), snapshot(), facing()); cachedState = state; }
        return cachedShape;
    }

    /**
     * Order matters: the cache is cleared and the snapshot republished before model data and
     * clients are notified, so both read the new values.
     */
    private void changed() {
        cachedShape = null;
        publish();
        setChanged();
        requestModelDataUpdate();
        // Same old and new state with UPDATE_CLIENTS just resends the entity data through
        // getUpdatePacket.
        if (level != null && !level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    public void scheduleRefresh() { if (level != null && !level.isClientSide) level.scheduleTick(worldPosition, getBlockState().getBlock(), 1); }

    @Override public ModelData getModelData() { return ModelData.builder().with(DATA, snapshot()).with(POS, worldPosition.immutable()).build(); }

    @Override public void onLoad() {
        super.onLoad();
        // Older saves stored a free offset; map it to the closest bottom/shifted or top block state.
        if (legacyOffset != null && level != null && !level.isClientSide) {
            double requested = legacyOffset; legacyOffset = null;
            BlockState state = getBlockState();
            BlockState bottom = state.setValue(PrecisionRoofBlock.HALF, Half.BOTTOM);
            bottom = bottom.setValue(PrecisionRoofBlock.SHIFTED, RoofPlacement.shifted(bottom, level, worldPosition));
            BlockState top = state.setValue(PrecisionRoofBlock.HALF, Half.TOP).setValue(PrecisionRoofBlock.SHIFTED, false);
            // Ties go to the bottom state: requested 0.3 with an unshifted bottom (0.0) picks top,
            // since 0.2 < 0.3; requested -0.4 with a shifted bottom (-0.5) picks bottom.
            BlockState migrated = Math.abs(requested - PrecisionRoofBlock.offset(bottom)) <= Math.abs(requested - 0.5D) ? bottom : top;
            if (migrated != state) level.setBlock(worldPosition, migrated, Block.UPDATE_ALL);
            // changed() runs even when the state is unchanged, so the migration is saved and
            // synced.
            changed();
        }
        requestModelDataUpdate();
        // Every load requests new model data, and on the server schedules a refresh tick so
        // placement is re-evaluated.
        scheduleRefresh();
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Writing version 2 makes later loads ignore any RoofOffset key.
        tag.putInt("RoofLayoutVersion", 2);
        tag.putString("RoofShape", shape);
        tag.putString("MaterialOverride", materialOverride);
        tag.put("RoofChart", chart.save());
        tag.putInt("ExposedEdges", exposedEdges);
        CompoundTag fittings = new CompoundTag();
        // Attachments are written key by key in insertion order.
        attachments.forEach(fittings::putString);
        tag.put("Attachments", fittings);
    }

    @Override public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        String saved = tag.getString("RoofShape");
        shape = RoofShape.choices(entry()).contains(saved) ? saved : entry().defaultShape();
        // A missing version reads as 0, so a legacy offset is taken only from old saves holding a
        // finite RoofOffset.
        legacyOffset = tag.getInt("RoofLayoutVersion") < 2 && tag.contains("RoofOffset") && Double.isFinite(tag.getDouble("RoofOffset")) ? tag.getDouble("RoofOffset") : null;
        materialOverride = tag.getString("MaterialOverride");
        if (!materialOverride.isEmpty()) {
            // An unknown material throws IllegalArgumentException and is reset to no override.
            try { RoofCatalog.material(materialOverride); }
            catch (IllegalArgumentException ignored) { materialOverride = ""; }
        }
        // RoofChart.load also receives the position and facing, the same inputs RoofChart.single
        // uses in the constructor.
        chart = RoofChart.load(tag.getCompound("RoofChart"), worldPosition, facing());
        // A tag without ExposedEdges gets the same default as a new entity.
        exposedEdges = tag.contains("ExposedEdges") ? tag.getInt("ExposedEdges") & 15 : RoofShape.isSurface(entry()) ? 15 : 0;
        attachments.clear();
        CompoundTag fittingTag = tag.getCompound("Attachments");
        // Entries whose id is not in the catalog, or whose key RoofPlacement rejects, are dropped
        // silently.
        for (String key : fittingTag.getAllKeys()) {
            try {
                String id = fittingTag.getString(key);
                RoofCatalog.Entry fitting = RoofCatalog.entry(id);
                if (RoofPlacement.validAttachmentKey(key, fitting)) attachments.put(key, id);
            } catch (IllegalArgumentException ignored) { }
        }
        // loadAdditional bypasses changed(), so it clears the cache and republishes itself,
        // without marking dirty or sending updates.
        cachedShape = null; publish(); requestModelDataUpdate();
    }

    /**
     * The initial chunk data uses the full save format, so clients receive every field.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { CompoundTag tag = super.getUpdateTag(registries); saveAdditional(tag, registries); return tag; }
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    @Override public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        // After loading on the client, sendBlockUpdated makes the renderer rebuild this block with
        // the new model data.
        if (packet.getTag() != null) loadWithComponents(packet.getTag(), registries);
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
    @Override public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Same reload-then-rerender path as onDataPacket, for data arriving with the chunk.
        loadWithComponents(tag, registries);
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }
}
