/*
 * Turns a roof catalog entry into baked quads for placed blocks, held items and block-state
 * previews, building all geometry at runtime rather than taking the wrapped model's quads.
 * getQuads picks one of three result caches, and on a miss bake loads OBJ meshes through load and
 * add, moves surface vertices with expandPerimeter, adds fascia strips with addAutomaticFascia,
 * adds attachment meshes, trims coplanar overlaps with cleanCoplanar, rotates to the block's
 * facing, cuts roof faces into tiles with chart, tiles, splitAll and clip, and turns polygons into
 * quads with emit. The caches and the resource manager are static and shared by every instance;
 * reload must run before the first bake, because load opens meshes through the manager it stores,
 * and it also empties every cache. Each vertex is a double array of position, normal and UV, with
 * two chart coordinates appended during charting.
 */
package com.miveren.miveren.client.model;

import com.miveren.miveren.roof.PrecisionRoofBlock;
import com.miveren.miveren.roof.PrecisionRoofBlockEntity;
import com.miveren.miveren.roof.RoofCatalog;
import com.miveren.miveren.roof.RoofChart;
import com.miveren.miveren.roof.RoofShape;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToDoubleFunction;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

/**
 * Only the display transforms and the members not overridden here still come from the wrapped
 * model; every quad comes from the generated roof geometry of the catalog entry.
 */
public final class PrecisionRoofBakedModel extends BakedModelWrapper<BakedModel> {
    // Tangent of 22.5 degrees.
    private static final double K = Math.tan(Math.PI / 8);
    /**
     * Shared tolerance for vertex equality, plane sides, collinearity and coplanarity tests
     * throughout the geometry code.
     */
    private static final double EPS = 1e-9;
    /**
     * Default amount that underside vertices of roof panels are lowered in add; with K about
     * 0.41421 it is about 0.0858 of a block.
     */
    private static final double COURSE_OVERLAP = 0.5 - K;

    /**
     * Carries the block position from getModelData to getQuads, where it is used only when the
     * snapshot has a chart.
     */
    private static final ModelProperty<BlockPos> POSITION = new ModelProperty<>();
    /**
     * Parsed OBJ triangles by mesh name; a plain HashMap, filled only through bake, which runs
     * inside the CACHE lock, and cleared by reload.
     */
    private static final Map<String, List<Face>> MESHES = new HashMap<>();
    /**
     * Set by reload; load opens every OBJ file through it.
     */
    private static ResourceManager resources;

    /**
     * Access-ordered LinkedHashMap used as an LRU cache of placed-block results; its monitor is
     * also the lock for every bake and for reload.
     */
    private static final Map<Key, Layers> CACHE = new LinkedHashMap<>(128, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Key, Layers> entry) {
            // Drops the least recently accessed entry once a put pushes the size past 128, so the
            // map holds at most 128 results.
            return size() > 128;
        }
    };
    /**
     * Item results keyed only by entry id, since items have no state, facing or snapshot; a
     * ConcurrentHashMap so getQuads can read it without taking the lock.
     */
    private static final Map<String, Layers> ITEM_CACHE = new ConcurrentHashMap<>();
    /**
     * Results for block states rendered without block-entity data, keyed by entry, facing and the
     * offset read from the state.
     */
    private static final Map<PreviewKey, Layers> PREVIEW_CACHE = new ConcurrentHashMap<>();
    /**
     * Base geometry of pieces without attachments, shared by every entry whose kind, profile,
     * pitch, shape, facing and exposed edges match; faces carry an empty material, so the cached
     * lists do not depend on material.
     */
    private static final Map<GeometryKey, List<Face>> GEOMETRY_CACHE =
            new LinkedHashMap<>(128, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<GeometryKey, List<Face>> entry) {
                    // Cap is 256 entries even though the initial capacity is 128.
                    return size() > 256;
                }
            };

    private final RoofCatalog.Entry entry;

    public PrecisionRoofBakedModel(BakedModel original, RoofCatalog.Entry entry) {
        super(original);
        this.entry = entry;
    }

    /**
     * Holds the same lock getQuads bakes under, so no bake runs while the manager is being swapped
     * or caches are cleared; every later lookup re-reads OBJ files and rebakes.
     */
    public static void reload(ResourceManager manager) {
        synchronized (CACHE) {
            resources = manager;
            MESHES.clear();
            CACHE.clear();
            ITEM_CACHE.clear();
            PREVIEW_CACHE.clear();
            GEOMETRY_CACHE.clear();
        }
    }

    @Override
    public ModelData getModelData(
            BlockAndTintGetter level,
            BlockPos pos,
            BlockState state,
            ModelData data
    ) {
        // Stores an immutable copy because the position passed in may be a mutable instance reused
        // by the caller.
        var builder = data.derive().with(POSITION, pos.immutable());
        // The block entity is queried only when the incoming data does not already carry a
        // snapshot.
        if (data.get(PrecisionRoofBlockEntity.DATA) == null
                && level.getBlockEntity(pos) instanceof PrecisionRoofBlockEntity roof) {
            builder.with(PrecisionRoofBlockEntity.DATA, roof.snapshot());
        }
        return builder.build();
    }

    @Override
    public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource random
    ) {
        // Empty data and a null layer make the full overload return every quad of the item or
        // state.
        return getQuads(state, side, random, ModelData.EMPTY, null);
    }

    @Override
    public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource random,
            ModelData data,
            @Nullable net.minecraft.client.renderer.RenderType layer
    ) {
        // All quads are returned for the null side; face-culled queries always get an empty list.
        if (side != null) {
            return List.of();
        }

        // Item rendering has no state, so items are always baked facing NORTH.
        var facing = state == null
                ? Direction.NORTH
                : state.getValue(PrecisionRoofBlock.FACING);
        var snapshot = data.get(PrecisionRoofBlockEntity.DATA);
        // Three paths: item (no state, no snapshot), preview (state, no snapshot) and placed block
        // (snapshot present), the last going through the LRU CACHE.
        boolean item = state == null && snapshot == null;
        boolean preview = state != null && snapshot == null;
        var previewKey = preview
                ? new PreviewKey(entry.id(), facing, PrecisionRoofBlock.offset(state))
                : null;
        // Lock-free fast path for the two ConcurrentHashMap caches; the placed-block path always
        // goes through the lock because CACHE is an access-ordered LinkedHashMap that changes even
        // on reads.
        var quick = item ? ITEM_CACHE.get(entry.id()) : preview
                ? PREVIEW_CACHE.get(previewKey)
                : null;
        if (quick != null) {
            return selectLayer(quick, layer, data);
        }

        // The offset from the block state always wins: a missing snapshot is replaced by a default
        // one with the entry's default shape, an empty material override, no attachments and no
        // chart, and a snapshot with a stale offset is copied with the state's offset.
        if (state != null) {
            double offset = PrecisionRoofBlock.offset(state);
            snapshot = snapshot == null
                    ? new PrecisionRoofBlockEntity.Snapshot(
                            entry.defaultShape(),
                            offset,
                            "",
                            Map.of(),
                            null
                    )
                    : snapshot.offset() == offset
                            ? snapshot
                            : new PrecisionRoofBlockEntity.Snapshot(
                                    snapshot.shape(),
                                    offset,
                                    snapshot.materialOverride(),
                                    snapshot.attachments(),
                                    snapshot.chart(),
                                    snapshot.exposedEdges()
                            );
        }

        // Position enters the key only when there is a chart, so blocks without a chart share one
        // cached result regardless of where they stand.
        var position = snapshot == null || snapshot.chart() == null
                ? null
                : data.get(POSITION);
        // Effectively final copy so the bake lambdas can capture the rebuilt snapshot.
        var meshSnapshot = snapshot;
        var key = new Key(entry.id(), facing, meshSnapshot, position);
        Layers result;
        // All three computeIfAbsent calls run under the lock because bake also fills the
        // unsynchronized MESHES and GEOMETRY_CACHE maps.
        synchronized (CACHE) {
            // Previews bake with the rebuilt snapshot but never with a position, so they are never
            // charted.
            result = item
                    ? ITEM_CACHE.computeIfAbsent(
                            entry.id(),
                            ignored -> bake(facing, null, null)
                    ) : preview ? PREVIEW_CACHE.computeIfAbsent(
                            previewKey,
                            ignored -> bake(facing, meshSnapshot, null)
                    ) : CACHE.computeIfAbsent(
                            key,
                            ignored -> bake(facing, meshSnapshot, position)
                    );
        }
        return selectLayer(result, layer, data);
    }

    private static List<BakedQuad> selectLayer(
            Layers result,
            @Nullable net.minecraft.client.renderer.RenderType layer,
            ModelData data
    ) {
        // Null layer returns everything; the translucent layer returns everything for virtual
        // preview data, matching getRenderTypes, which gives such data only that layer; otherwise
        // translucent and cutoutMipped get their own lists and any other layer gets nothing.
        return layer == null || layer == net.minecraft.client.renderer.RenderType.translucent()
                && RoofPreviewModelData.isVirtual(data)
                ? result.all
                : layer == net.minecraft.client.renderer.RenderType.translucent()
                ? result.translucent
                : layer == net.minecraft.client.renderer.RenderType.cutoutMipped()
                ? result.opaque
                : List.of();
    }

    @Override
    public boolean useAmbientOcclusion() {
        return false;
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public boolean isGui3d() {
        return true;
    }

    @Override
    public net.neoforged.neoforge.client.ChunkRenderTypeSet getRenderTypes(
            BlockState state,
            RandomSource random,
            ModelData data
    ) {
        // Virtual preview data is drawn in the translucent layer alone, so selectLayer hands that
        // layer every quad; real blocks use both cutoutMipped and translucent.
        return RoofPreviewModelData.isVirtual(data)
                ? net.neoforged.neoforge.client.ChunkRenderTypeSet.of(net.minecraft.client.renderer.RenderType.translucent())
                : net.neoforged.neoforge.client.ChunkRenderTypeSet.of(
                        net.minecraft.client.renderer.RenderType.cutoutMipped(),
                        net.minecraft.client.renderer.RenderType.translucent()
                );
    }

    @Override
    public List<net.minecraft.client.renderer.RenderType> getRenderTypes(ItemStack state, boolean fabulous) {
        // Items use the fallback render type NeoForge picks for this model and stack.
        return List.of(net.neoforged.neoforge.client.RenderTypeHelper.getFallbackItemRenderType(state, this, fabulous));
    }

    @Override
    public List<BakedModel> getRenderPasses(ItemStack itemStack, boolean fabulous) {
        // A single render pass using this model, so item rendering reaches the generated quads
        // rather than the wrapped model's.
        return List.of(this);
    }

    @Override
    public BakedModel applyTransform(
            net.minecraft.world.item.ItemDisplayContext transformType,
            com.mojang.blaze3d.vertex.PoseStack poseStack,
            boolean applyLeftHandTransform
    ) {
        // Display transforms come from the wrapped model, but this model is returned so rendering
        // continues with the generated quads.
        originalModel.applyTransform(transformType, poseStack, applyLeftHandTransform);
        return this;
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        // Gable entries use the "wall" slot, which sprite always maps to the white gable wall
        // texture; other kinds use the first roof tile texture of the entry's material.
        return sprite(
                entry.material(),
                entry.kind() == RoofCatalog.Kind.GABLE ? "wall" : "roof_r0c0"
        );
    }

    /**
     * Runs only inside the CACHE lock. A null snapshot means item rendering: default shape, entry
     * material, zero offset and no chart.
     */
    private Layers bake(
            Direction facing,
            @Nullable PrecisionRoofBlockEntity.Snapshot snapshot,
            @Nullable BlockPos position
    ) {
        String shape = snapshot == null ? entry.defaultShape() : snapshot.shape();
        // An empty material override means the entry's own material.
        String material = snapshot == null || snapshot.materialOverride().isEmpty()
                ? entry.material()
                : snapshot.materialOverride();
        double offset = snapshot == null ? 0 : snapshot.offset();
        var chart = snapshot == null ? null : snapshot.chart();

        // Pieces with attachments skip GEOMETRY_CACHE because their base list gets attachment
        // faces appended and is then cleaned together with them.
        boolean fittings = snapshot != null && !snapshot.attachments().isEmpty();
        List<Face> base;
        if (!fittings) {
            // With no snapshot all exposed-edge bits are set: 15 is 0b1111, one bit per side as
            // indexed in hasFascia.
            var geometryKey = new GeometryKey(
                    entry.kind(),
                    entry.profile(),
                    entry.pitch(),
                    shape,
                    facing,
                    snapshot == null ? 15 : snapshot.exposedEdges()
            );
            // cleanCoplanar runs here only for surface entries; List.copyOf stores an unmodifiable
            // list, which is safe to share because the attachment loop never adds to it when there
            // are no attachments.
            base = GEOMETRY_CACHE.computeIfAbsent(geometryKey, ignored -> {
                var raw = baseGeometry(shape, facing, geometryKey.exposed());
                return List.copyOf(
                        RoofShape.isSurface(entry) ? cleanCoplanar(raw) : raw
                );
            });
        } else {
            // A fresh mutable list, since attachment faces are appended to it below.
            base = baseGeometry(shape, facing, snapshot.exposedEdges());
        }
        List<Face> faces = base;
        if (snapshot != null) {
            // Attachment keys are slot names; values are catalog ids resolved to entries.
            for (var attachment : snapshot.attachments().entrySet()) {
                String slot = attachment.getKey();
                var part = RoofCatalog.entry(attachment.getValue());
                // Parts of kind FASCIA add no faces in this loop; for surface entries fascia
                // strips already come from addAutomaticFascia in baseGeometry.
                if (part.kind() == RoofCatalog.Kind.FASCIA) {
                    continue;
                }
                // The slot prefix picks the mesh and the "right" suffix mirrors it across x; for
                // example "gable_right" on a shape other than "ridge" loads
                // gable_finishes/slope_left and mirrors it, and "fascia_left" on "ridge" loads
                // fascia_ridge unmirrored.
                if (slot.startsWith("fascia_") || slot.startsWith("gable_")) {
                    boolean fascia = slot.startsWith("fascia_");
                    boolean right = slot.endsWith("right");
                    String mesh = shape.equals("ridge")
                            ? "ridge"
                            : "slope_left";
                    if (fascia) {
                        mesh = shape.equals("ridge") ? "fascia_ridge" : "fascia_left";
                    }
                    add(faces, "gable_finishes/" + mesh, part.material(), 0, 0, right);
                } else if (slot.startsWith("accessory:")) {
                    var accessory = slot.substring("accessory:".length());
                    double lift = 0, setback = 0;
                    // Any accessory ending in ridge_cap is moved: back by half a block on the
                    // "slope_ridge" shape, otherwise down by K/2, about 0.207.
                    if (accessory.endsWith("ridge_cap")) {
                        if (shape.equals("slope_ridge")) {
                            setback = .5;
                        } else {
                            lift = -K * .5;
                        }
                    }
                    // Only hip caps and valley flashing mirror, and only on shapes whose name ends
                    // in "right".
                    boolean right = (accessory.equals("hip_cap")
                            || accessory.equals("valley_flashing")) && shape.endsWith("right");
                    // A canopy frame on a translucent roof material takes the part's own material
                    // instead, so emit routes it by that material's translucency.
                    String materialOverride = accessory.equals("canopy_frame")
                            && RoofCatalog.material(material).translucent()
                            ? part.material() : material;
                    add(faces, "accessories/" + accessory, materialOverride, lift, setback, right);
                }
            }
        }
        // After attachments are merged, coplanar cleaning runs for every entry kind, not only
        // surfaces.
        if (fittings) {
            faces = cleanCoplanar(faces);
        }

        List<BakedQuad> opaque = new ArrayList<>();
        List<BakedQuad> translucent = new ArrayList<>();
        for (var face : faces) {
            List<double[]> vertices = new ArrayList<>();
            for (double[] source : face.vertices) {
                double[] vertex = source.clone();
                // Rotation happens about the block centre, one quarter turn per step mapping (x,
                // z) to (-z, x); for EAST, one step takes (1, y, 0) through (0.5, -0.5) to (0.5,
                // 0.5), that is (1, y, 1). Normals turn the same way.
                double x = source[0] - .5, z = source[2] - .5;
                double nx = source[3], nz = source[5];
                for (int i = 0; i < turns(facing); i++) {
                    double quarterX = x;
                    x = -z;
                    z = quarterX;

                    double quarterNormalX = nx;
                    nx = -nz;
                    nz = quarterNormalX;
                }
                vertex[0] = x + .5;
                vertex[2] = z + .5;
                // The vertical offset is applied after rotation and only to position, so normals
                // and UVs are unaffected.
                vertex[1] += offset;
                vertex[3] = nx;
                vertex[5] = nz;
                vertices.add(vertex);
            }
            // Base geometry and fascia carry an empty material, so they take the resolved material
            // here; attachment faces keep their own.
            String faceMaterial = face.material.isEmpty() ? material : face.material;
            // Only "roof" faces are charted, and only with both a chart and a position; every
            // other face passes through as one polygon.
            List<List<double[]>> parts = face.slot.equals("roof") && chart != null && position != null
                    ? chart(vertices, chart, position)
                    : List.of(vertices);
            for (var part : parts) {
                // Roof parts are cut into unit tiles whose slot names select one of the tile
                // textures; other slots are emitted unchanged.
                if (face.slot.equals("roof")) {
                    for (var tile : tiles(part)) {
                        emit(tile.vertices, faceMaterial, tile.slot, opaque, translucent);
                    }
                } else {
                    emit(part, faceMaterial, face.slot, opaque, translucent);
                }
            }
        }
        // The combined list puts opaque quads first; all three lists are stored unmodifiable
        // because the result is shared through the caches.
        List<BakedQuad> all = new ArrayList<>(opaque);
        all.addAll(translucent);
        return new Layers(List.copyOf(opaque), List.copyOf(translucent), List.copyOf(all));
    }

    private List<Face> baseGeometry(String shape, Direction facing, int exposed) {
        List<Face> result = new ArrayList<>();
        // Roof kinds pick a folder by pitch and prefix the profile, so pitch 45 with shape "ridge"
        // loads geometry45/<profile>_ridge; any other pitch uses geometry/.
        String folder = switch (entry.kind()) {
            case FASCIA, GABLE -> "gable_finishes/";
            case ACCESSORY -> "accessories/";
            default -> (entry.pitch() == 45.0 ? "geometry45/" : "geometry/") + entry.profile() + "_";
        };
        // curved_canopy always loads from accessories/, whatever the entry kind.
        if (shape.equals("curved_canopy")) folder = "accessories/";
        // Uses the entry's own course overlap rather than the default COURSE_OVERLAP.
        add(result, folder + shape, "", 0, 0, false, RoofShape.courseOverlap(entry));
        // Perimeter expansion runs before fascia is added, so only the loaded mesh faces are moved
        // and the fascia strips keep their computed positions.
        if (RoofShape.isSurface(entry)) {
            expandPerimeter(result, entry, shape, facing, exposed);
            addAutomaticFascia(result, entry, shape, "", facing, exposed);
        }
        return result;
    }

    /**
     * Quarter turns from NORTH in the direction used by the bake rotation; the default covers
     * NORTH and the vertical directions. hasFascia also uses the result as a bit index.
     */
    private static int turns(Direction facing) {
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    /**
     * Replaces each face in place with one whose positions come from RoofShape.expandedVertex,
     * keeping its slot, material and UVs.
     */
    private static void expandPerimeter(
            List<Face> result,
            RoofCatalog.Entry entry,
            String shape,
            Direction facing,
            int exposed
    ) {
        for (int face = 0; face < result.size(); face++) {
            var source = result.get(face);
            List<double[]> vertices = new ArrayList<>();
            for (var point : source.vertices) {
                var copy = point.clone();
                double[] changed = RoofShape.expandedVertex(
                        entry,
                        shape,
                        facing,
                        exposed,
                        copy[0],
                        copy[1],
                        copy[2]
                );
                // Only x, y and z are replaced; normal and UV stay as cloned until the normal is
                // recomputed below.
                System.arraycopy(changed, 0, copy, 0, 3);
                vertices.add(copy);
            }
            // The new normal is the cross product of the first two edges of the moved face,
            // written to every vertex; if the face collapsed to zero area the old normals are
            // kept.
            double[] first = vertices.get(0), second = vertices.get(1), third = vertices.get(2);
            double normalX = (second[1] - first[1]) * (third[2] - first[2])
                    - (second[2] - first[2]) * (third[1] - first[1]);
            double normalY = (second[2] - first[2]) * (third[0] - first[0])
                    - (second[0] - first[0]) * (third[2] - first[2]);
            double normalZ = (second[0] - first[0]) * (third[1] - first[1])
                    - (second[1] - first[1]) * (third[0] - first[0]);
            double length = Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
            if (length > EPS) {
                for (double[] vertex : vertices) {
                    vertex[3] = normalX / length;
                    vertex[4] = normalY / length;
                    vertex[5] = normalZ / length;
                }
            }
            result.set(face, new Face(source.slot, source.material, vertices));
        }
    }

    /**
     * For each local side with fascia, builds a strip of sixteen sections whose bottom and top
     * heights come from RoofShape, so the strip follows the roof line. The outer face sits 0.00625
     * outside the block edge and the inner face 0.07625 inside it.
     */
    private static void addAutomaticFascia(
            List<Face> result,
            RoofCatalog.Entry entry,
            String shape,
            String material,
            Direction facing,
            int exposed
    ) {
        for (var side : Direction.Plane.HORIZONTAL) {
            if (!hasFascia(shape, side, facing, exposed)) {
                continue;
            }
            // Strips on east and west run along z; the start and end checks look at the
            // perpendicular neighbours, north and south or west and east.
            boolean alongZ = side == Direction.WEST || side == Direction.EAST;
            boolean start = hasFascia(
                    shape,
                    alongZ ? Direction.NORTH : Direction.WEST,
                    facing,
                    exposed
            );
            boolean end = hasFascia(
                    shape,
                    alongZ ? Direction.SOUTH : Direction.EAST,
                    facing,
                    exposed
            );
            // Where a neighbouring side also has fascia, the outer face reaches to the neighbour's
            // outer plane (-0.00625 to 1.00625) and the inner face stops at its inner plane
            // (0.07625 to 0.92375), so the two strips meet in a mitred corner.
            double outerA = start ? -.00625 : 0, outerB = end ? 1.00625 : 1;
            double innerA = start ? .07625 : 0, innerB = end ? .92375 : 1;
            List<Face> outer = new ArrayList<>(), inner = new ArrayList<>();
            // Each section samples fasciaBottom and fasciaTop at its own ends; outer and inner
            // sections are merged back by appendStrips where they stay in one plane with one UV
            // mapping.
            int sections = 16;
            for (int section = 0; section < sections; section++) {
                double from = section / (double) sections;
                double to = (section + 1) / (double) sections;
                double exteriorA = lerp(outerA, outerB, from);
                double exteriorB = lerp(outerA, outerB, to);
                double interiorA = lerp(innerA, innerB, from);
                double interiorB = lerp(innerA, innerB, to);
                // Footprint of one section in x and z: 0 outer start, 1 inner start, 2 inner end,
                // 3 outer end.
                double[][] horizontal = {
                        edgePoint(side, exteriorA, -.00625),
                        edgePoint(side, interiorA, .07625),
                        edgePoint(side, interiorB, .07625),
                        edgePoint(side, exteriorB, -.00625)
                };
                // Corners 0 to 3 are the footprint at fascia bottom height and 4 to 7 the same
                // points at top height.
                double[][] corners = new double[8][3];
                for (int corner = 0; corner < 4; corner++) {
                    double x = horizontal[corner][0], z = horizontal[corner][1];
                    corners[corner] = new double[]{
                            x, RoofShape.fasciaBottom(entry, shape, x, z), z
                    };
                    corners[corner + 4] = new double[]{
                            x, RoofShape.fasciaTop(entry, shape, x, z), z
                    };
                }
                // Outer and inner faces go to separate lists so consecutive sections can be
                // joined; U runs from the section's fraction to the next, spreading the texture
                // over the whole strip.
                fasciaFace(
                        outer,
                        corners,
                        new int[]{0, 3, 7, 4},
                        material,
                        from,
                        to
                );
                fasciaFace(
                        inner,
                        corners,
                        new int[]{1, 2, 6, 5},
                        material,
                        from,
                        to
                );
                // Top and bottom faces are added to the result directly, one face or triangle pair
                // per section.
                fasciaFace(
                        result,
                        corners,
                        new int[]{4, 7, 6, 5},
                        material,
                        from,
                        to
                );
                fasciaFace(
                        result,
                        corners,
                        new int[]{0, 3, 2, 1},
                        material,
                        from,
                        to
                );
                // An open start or end gets a cap face whose U spans only 0 to 0.07 of the
                // texture.
                if (section == 0 && !start) {
                    fasciaFace(
                            result,
                            corners,
                            new int[]{0, 4, 5, 1},
                            material,
                            0,
                            7 / 100D
                    );
                }
                if (section == sections - 1 && !end) {
                    fasciaFace(
                            result,
                            corners,
                            new int[]{3, 2, 6, 7},
                            material,
                            0,
                            7 / 100D
                    );
                }
            }
            // Outer and inner strips are appended last, after all per-section top, bottom and cap
            // faces.
            appendStrips(result, outer);
            appendStrips(result, inner);
        }
    }

    private static double lerp(double from, double to, double factor) {
        return from + (to - from) * factor;
    }

    private static boolean hasFascia(
            String shape,
            Direction side,
            Direction facing,
            int exposed
    ) {
        // Turns the local side by the facing's quarter turns to get the world side; its bit in
        // exposed must be set. For facing EAST, local NORTH becomes EAST, which tests bit 1 (value
        // 2).
        Direction worldSide = side;
        for (int turn = 0; turn < turns(facing); turn++) {
            worldSide = worldSide.getClockWise();
        }
        // Both conditions must hold: the world side is exposed and RoofShape marks that local side
        // as a fascia edge of the shape.
        return (exposed & 1 << turns(worldSide)) != 0
                && RoofShape.fasciaEdge(shape, side);
    }

    /**
     * Returns an (x, z) point on the given block edge: factor runs along the edge and inset moves
     * toward the block centre, so EAST with factor 0.5 and inset 0.07625 gives (0.92375, 0.5). The
     * default covers SOUTH.
     */
    private static double[] edgePoint(Direction edge, double factor, double inset) {
        return switch (edge) {
            case EAST -> new double[]{1 - inset, factor};
            case WEST -> new double[]{inset, factor};
            case NORTH -> new double[]{factor, inset};
            default -> new double[]{factor, 1 - inset};
        };
    }

    private static void fasciaFace(
            List<Face> result,
            double[][] corners,
            int[] order,
            String material,
            double left,
            double right
    ) {
        // The centre of all eight corners is the reference point for deciding which way each
        // triangle faces.
        double[] center = new double[3];
        for (double[] corner : corners) {
            for (int axis = 0; axis < 3; axis++) {
                center[axis] += corner[axis] / 8;
            }
        }
        // UVs follow the positions in order: order[0] at (left, 1), order[1] at (right, 1),
        // order[2] at (right, 0) and order[3] at (left, 0).
        double[][] uvs = {
                {left, 1},
                {right, 1},
                {right, 0},
                {left, 0}
        };
        List<Face> triangles = new ArrayList<>(2);
        // The quad is split into triangles 0-1-2 and 0-2-3 so each gets its own normal; zero-area
        // triangles are dropped.
        for (var triangle : new int[][]{{0, 1, 2}, {0, 2, 3}}) {
            var first = corners[order[triangle[0]]];
            var second = corners[order[triangle[1]]];
            var third = corners[order[triangle[2]]];
            double normalX = (second[1] - first[1]) * (third[2] - first[2])
                    - (second[2] - first[2]) * (third[1] - first[1]);
            double normalY = (second[2] - first[2]) * (third[0] - first[0])
                    - (second[0] - first[0]) * (third[2] - first[2]);
            double normalZ = (second[0] - first[0]) * (third[1] - first[1])
                    - (second[1] - first[1]) * (third[0] - first[0]);
            double length = Math.sqrt(
                    normalX * normalX + normalY * normalY + normalZ * normalZ
            );
            if (length < EPS) {
                continue;
            }
            // Flip the triangle so its normal points away from the centre of the block.
            double outward = normalX * ((first[0] + second[0] + third[0]) / 3 - center[0])
                    + normalY * ((first[1] + second[1] + third[1]) / 3 - center[1])
                    + normalZ * ((first[2] + second[2] + third[2]) / 3 - center[2]);
            if (outward < 0) {
                normalX = -normalX;
                normalY = -normalY;
                normalZ = -normalZ;
            }
            List<double[]> vertices = new ArrayList<>();
            for (int index : triangle) {
                var source = corners[order[index]];
                vertices.add(new double[]{
                        source[0], source[1], source[2], normalX / length, normalY / length,
                        normalZ / length, uvs[index][0], uvs[index][1]
                });
            }
            // Reversing the vertices keeps the winding consistent with the flipped normal.
            if (outward < 0) {
                Collections.reverse(vertices);
            }
            triangles.add(new Face("edge", material, vertices));
        }
        // Two surviving triangles are merged back into one quad when joinFaces allows it;
        // otherwise the one or two triangles are added as they are.
        var merged = triangles.size() == 2
                ? joinFaces(triangles.get(0), triangles.get(1))
                : null;
        if (merged != null) {
            result.add(merged);
        } else {
            result.addAll(triangles);
        }
    }


    /**
     * Greedily merges each face into the accumulated one; when a join fails, the accumulated face
     * is flushed and the new face starts a new run. Order is preserved, and an empty list adds
     * nothing.
     */
    private static void appendStrips(List<Face> result, List<Face> strips) {
        Face pending = null;
        for (var strip : strips) {
            var joined = pending == null ? null : joinFaces(pending, strip);
            if (joined != null) {
                pending = joined;
            } else {
                if (pending != null) {
                    result.add(pending);
                }
                pending = strip;
            }
        }
        if (pending != null) {
            result.add(pending);
        }
    }

    /**
     * Merges two faces into one convex quad when they share an edge traversed in opposite
     * directions, have the same slot and material, and lie in one plane with one UV mapping;
     * otherwise returns null.
     */
    private static Face joinFaces(Face a, Face b) {
        if (!a.slot.equals(b.slot) || !a.material.equals(b.material)) {
            return null;
        }
        var av = a.vertices;
        var bv = b.vertices;
        if (!sameMapping(av, bv)) {
            return null;
        }
        // The first shared edge found decides the outcome; if that merge fails, null is returned
        // without trying other edges.
        for (int ai = 0; ai < av.size(); ai++) {
            for (int bi = 0; bi < bv.size(); bi++) {
                if (!sameVertex(av.get(ai), bv.get((bi + 1) % bv.size()))
                        || !sameVertex(av.get((ai + 1) % av.size()), bv.get(bi))) {
                    continue;
                }
                // The boundary walks a from the vertex after the shared edge all the way round to
                // its start, then b's vertices that are not on the shared edge; two triangles give
                // four points.
                var boundary = new ArrayList<double[]>();
                for (int i = 1; i <= av.size(); i++) {
                    boundary.add(av.get((ai + i) % av.size()));
                }
                for (int i = 2; i < bv.size(); i++) {
                    boundary.add(bv.get((bi + i) % bv.size()));
                }
                // Drop vertices lying on the straight line between their neighbours.
                boolean changed;
                do {
                    changed = false;
                    if (boundary.size() <= 3) {
                        break;
                    }
                    for (int i = 0; i < boundary.size(); i++) {
                        var prev = boundary.get((i + boundary.size() - 1)
                                % boundary.size());
                        var point = boundary.get(i);
                        var next = boundary.get((i + 1) % boundary.size());
                        // Projection uses position only, but the collinearity test below compares
                        // all eight components, so a vertex is dropped only when its normal and UV
                        // also lie on the neighbours' interpolation.
                        double lengthSq = 0, projection = 0;
                        for (int axis = 0; axis < 3; axis++) {
                            lengthSq += (next[axis] - prev[axis])
                                    * (next[axis] - prev[axis]);
                            projection += (point[axis] - prev[axis])
                                    * (next[axis] - prev[axis]);
                        }
                        // Neighbours at the same position give no direction to test against, so
                        // that vertex is kept.
                        if (lengthSq < 1e-18) {
                            continue;
                        }
                        double t = projection / lengthSq;
                        boolean collinear = t >= 0 && t <= 1;
                        for (int part = 0; part < 8 && collinear; part++) {
                            double interpolated = prev[part]
                                    + (next[part] - prev[part]) * t;
                            collinear = Math.abs(point[part] - interpolated) < EPS;
                        }
                        if (collinear) {
                            boundary.remove(i);
                            changed = true;
                            break;
                        }
                    }
                } while (changed);
                // Only quads are accepted; a merge that reduces to a triangle or leaves more than
                // four corners is rejected.
                if (boundary.size() != 4) {
                    return null;
                }
                // Only accept a convex quad.
                var first = boundary.get(0);
                // Every corner's turn, dotted with the first vertex's normal, must be positive,
                // which demands convexity and a winding counter-clockwise about that normal.
                for (int i = 0; i < 4; i++) {
                    var point = boundary.get(i);
                    var next = boundary.get((i + 1) % 4);
                    var after = boundary.get((i + 2) % 4);
                    double x = (next[1] - point[1]) * (after[2] - next[2])
                            - (next[2] - point[2]) * (after[1] - next[1]);
                    double y = (next[2] - point[2]) * (after[0] - next[0])
                            - (next[0] - point[0]) * (after[2] - next[2]);
                    double z = (next[0] - point[0]) * (after[1] - next[1])
                            - (next[1] - point[1]) * (after[0] - next[0]);
                    if (x * first[3] + y * first[4] + z * first[5] <= 1e-18) {
                        return null;
                    }
                }
                return new Face(a.slot, a.material, List.copyOf(boundary));
            }
        }
        return null;
    }

    /**
     * All eight components, position, normal and UV, must agree within EPS.
     */
    private static boolean sameVertex(double[] a, double[] b) {
        for (int index = 0; index < 8; index++) {
            if (Math.abs(a[index] - b[index]) >= EPS) {
                return false;
            }
        }
        return true;
    }

    /**
     * Projects along the dominant axis of a's first normal, for example normal (0, 1, 0) gives
     * axis 1 with u = z and v = x, and uses a's first three vertices as an affine frame.
     */
    private static boolean sameMapping(List<double[]> a, List<double[]> b) {
        var p = a.get(0);
        var q = a.get(1);
        var r = a.get(2);
        int axis = 0;
        for (int component = 1; component < 3; component++) {
            if (Math.abs(p[component + 3]) > Math.abs(p[axis + 3])) {
                axis = component;
            }
        }
        int u = (axis + 1) % 3;
        int v = (axis + 2) % 3;
        double determinant = (q[u] - p[u]) * (r[v] - p[v])
                - (q[v] - p[v]) * (r[u] - p[u]);
        // A first triangle that is degenerate in projection has no frame, so no merge is allowed.
        if (Math.abs(determinant) < 1e-18) {
            return false;
        }
        // Every vertex of both faces must share the frame's normal, lie in its plane, and have the
        // UV predicted by its barycentric position in the frame, so merging never changes how the
        // texture maps.
        for (var polygon : List.of(a, b)) {
            for (var vertex : polygon) {
                double plane = 0;
                for (int component = 0; component < 3; component++) {
                    plane += (vertex[component] - p[component]) * p[component + 3];
                    if (Math.abs(vertex[component + 3] - p[component + 3]) >= EPS) {
                        return false;
                    }
                }
                if (Math.abs(plane) >= EPS) {
                    return false;
                }
                double alpha = ((vertex[u] - p[u]) * (r[v] - p[v])
                        - (vertex[v] - p[v]) * (r[u] - p[u])) / determinant;
                double beta = ((q[u] - p[u]) * (vertex[v] - p[v])
                        - (q[v] - p[v]) * (vertex[u] - p[u])) / determinant;
                for (int component = 6; component < 8; component++) {
                    double predicted = p[component]
                            + alpha * (q[component] - p[component])
                            + beta * (r[component] - p[component]);
                    if (Math.abs(vertex[component] - predicted) >= EPS) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uses the default COURSE_OVERLAP for attachments and finishes.
     */
    private static void add(
            List<Face> result,
            String mesh,
            String material,
            double dy,
            double dz,
            boolean mirror
    ) {
        add(result, mesh, material, dy, dz, mirror, COURSE_OVERLAP);
    }

    private static void add(
            List<Face> result,
            String mesh,
            String material,
            double dy,
            double dz,
            boolean mirror,
            double courseOverlap
    ) {
        // Roof-panel underside vertices are matched by exact position, so any vertex of any face
        // sharing such a position is lowered too and the faces stay joined.
        boolean roofPanel = mesh.startsWith("geometry/")
                || mesh.startsWith("geometry45/");
        boolean fascia = mesh.startsWith("gable_finishes/fascia");
        List<Face> source = load(mesh);
        Set<MeshPosition> underside = new HashSet<>();
        if (roofPanel) {
            for (var face : source) {
                if (face.slot.equals("underside")) {
                    for (var vertex : face.vertices) {
                        underside.add(MeshPosition.of(vertex));
                    }
                }
            }
        }
        // Every vertex is cloned before it is changed because load shares the same arrays across
        // triangles and across calls.
        for (var f : source) {
            List<double[]> vertices = new ArrayList<>();
            for (double[] a : f.vertices) {
                double[] p = a.clone();
                p[1] += dy;
                p[2] += dz;
                // The membership test uses the raw mesh position, before dy and dz are added.
                if (roofPanel && underside.contains(MeshPosition.of(a))) {
                    p[1] -= courseOverlap;
                }
                if (fascia) {
                    // Fascia meshes shift an extra 1/32 along x.
                    p[0] += .03125d;
                }
                if (f.slot.equals("wall")) {
                    // Wall faces are squeezed along x into 0.00625 to 0.94375 before any
                    // mirroring.
                    p[0] = .00625d + p[0] * .9375d;
                }
                // Mirroring flips x and the normal's x; reversing the vertex order keeps the front
                // face pointing the same way.
                if (mirror) {
                    p[0] = 1 - p[0];
                    p[3] = -p[3];
                }
                vertices.add(p);
            }
            if (mirror) {
                Collections.reverse(vertices);
            }
            result.add(new Face(f.slot, material, vertices));
        }
    }

    private static List<Face> load(String name) {
        // Results are cached by mesh name under models/roof22/ in the miveren namespace. Each face
        // vertex becomes [x, y, z, nx, ny, nz, u, v]; faces need all three v/vt/vn indices.
        return MESHES.computeIfAbsent(name, ignored -> {
            var path = ResourceLocation.fromNamespaceAndPath(
                    "miveren",
                    "models/roof22/" + name + ".obj"
            );
            List<double[]> positions = new ArrayList<>(), normals = new ArrayList<>(), uvs = new ArrayList<>();
            List<Face> faces = new ArrayList<>();
            // Faces take the slot named by the latest usemtl line, "roof" before any.
            String slot = "roof";
            try (var in = new BufferedReader(new InputStreamReader(
                    resources.getResourceOrThrow(path).open(), StandardCharsets.UTF_8
            ))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] a = line.trim().split("\\s+");
                    // Line types other than v, vt, vn, usemtl and f are ignored.
                    switch (a[0]) {
                        case "v" -> positions.add(new double[]{Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])});
                        case "vt" -> uvs.add(new double[]{Double.parseDouble(a[1]), Double.parseDouble(a[2])});
                        case "vn" -> normals.add(new double[]{Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])});
                        case "usemtl" -> slot = a[1];
                        case "f" -> {
                            List<double[]> polygon = new ArrayList<>();
                            for (int i = 1; i < a.length; i++) {
                                String[] ids = a[i].split("/");
                                var p = positions.get(Integer.parseInt(ids[0]) - 1);
                                var t = uvs.get(Integer.parseInt(ids[1]) - 1);
                                var n = normals.get(Integer.parseInt(ids[2]) - 1);
                                polygon.add(new double[]{p[0],p[1],p[2],n[0],n[1],n[2],t[0],t[1]});
                            }
                            // Polygons are fan-triangulated around their first vertex, so one
                            // array can appear in several triangles.
                            for (int i = 1; i + 1 < polygon.size(); i++) {
                                faces.add(new Face(slot, "", List.of(polygon.get(0), polygon.get(i), polygon.get(i + 1))));
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException exception) {
                // Read and parse failures, including a bad index or a missing resource manager,
                // become one exception naming the path; computeIfAbsent then stores nothing, so a
                // later call retries.
                throw new IllegalStateException("Cannot load roof OBJ " + path, exception);
            }
            return List.copyOf(faces);
        });
    }

    /**
     * Appends chart coordinates at indices 8 and 9, cuts the polygon along the folds of the chart
     * mode, then replaces the UVs at 6 and 7 with distances derived from those coordinates.
     */
    private static List<List<double[]>> chart(
            List<double[]> input,
            RoofChart chart,
            BlockPos position
    ) {
        List<double[]> vertices = new ArrayList<>();
        for (double[] source : input) {
            double[] vertex = Arrays.copyOf(source, 10);
            // Chart coordinates are the block's offset from the chart origin plus the local vertex
            // position, then rotated by the chart facing.
            double worldX = (double) position.getX() - chart.origin().getX() + source[0];
            double worldZ = (double) position.getZ() - chart.origin().getZ() + source[2];
            switch (chart.facing()) {
                case EAST -> {
                    vertex[8] = worldZ;
                    vertex[9] = -worldX;
                }
                case SOUTH -> {
                    vertex[8] = -worldX;
                    vertex[9] = -worldZ;
                }
                case WEST -> {
                    vertex[8] = -worldZ;
                    vertex[9] = worldX;
                }
                default -> {
                    vertex[8] = worldX;
                    vertex[9] = worldZ;
                }
            }
            vertices.add(vertex);
        }

        double width = chart.width(), depth = chart.depth();
        List<ToDoubleFunction<double[]>> planes = new ArrayList<>();
        // Each UV formula below is built from min and max, which bend along these lines; cutting
        // there first keeps the UV linear inside every piece so interpolation stays exact. The hip
        // lines are x = width/2, z = depth/2, x = z, x + z = depth, x + z = width and width - x =
        // depth - z.
        switch (chart.mode()) {
            case "hip" -> {
                planes.add(point -> point[8] - width / 2);
                planes.add(point -> point[9] - depth / 2);
                planes.add(point -> point[8] - point[9]);
                planes.add(point -> point[8] + point[9] - depth);
                planes.add(point -> width - point[8] - point[9]);
                planes.add(point -> width - depth - point[8] + point[9]);
            }
            // Unknown modes add no planes and keep the raw chart coordinates as UVs.
            case "gable" -> planes.add(point -> point[9] - depth / 2);
            case "valley" -> planes.add(point -> point[8] - point[9]);
        }

        List<List<double[]>> polygons = new ArrayList<>(List.of(vertices));
        for (var plane : planes) {
            polygons = splitAll(polygons, plane);
        }
        for (var polygon : polygons) {
            for (double[] vertex : polygon) {
                double x = vertex[8], z = vertex[9];
                switch (chart.mode()) {
                    case "hip" -> {
                        // Hip UVs measure distance to the nearest edge in x and z and put the
                        // larger in U; with width 4 and depth 2, the point (1, 0.5) gives U 1 and
                        // V 0.5.
                        double dx = Math.min(x, width - x), dz = Math.min(z, depth - z);
                        vertex[6] = Math.max(dx, dz); vertex[7] = Math.min(dx, dz);
                    }
                    case "gable" -> {
                        vertex[6] = x; vertex[7] = Math.min(z, depth - z);
                    }
                    case "valley" -> {
                        vertex[6] = Math.min(x, z); vertex[7] = Math.max(x, z);
                    }
                    default -> {
                        vertex[6] = x; vertex[7] = z;
                    }
                }
            }
        }
        return polygons;
    }

    /**
     * Cuts a polygon along every whole-number line of U, then of V, and names each piece by its
     * cell. For example an average UV of (5.2, 0.4) lies in cell 5, 0, becomes slot "roof_r0c2"
     * with UVs local to that cell.
     */
    private static List<Face> tiles(List<double[]> polygon) {
        List<List<double[]>> parts = new ArrayList<>(List.of(polygon));
        for (int axis : new int[]{6, 7}) {
            // Cut ranges come from the uncut polygon; a line is cut only when it lies strictly
            // inside the range.
            double min = polygon.stream().mapToDouble(p -> p[axis]).min().orElse(0);
            double max = polygon.stream().mapToDouble(p -> p[axis]).max().orElse(0);
            for (int line = (int) Math.floor(min) + 1; line < Math.ceil(max); line++) {
                int value = line;
                parts = splitAll(parts, p -> p[axis] - value);
            }
        }
        List<Face> result = new ArrayList<>();
        for (var part : parts) {
            // Adding 1e-8 keeps an average that lands a hair under a whole number in the cell it
            // belongs to.
            int r = (int) Math.floor(part.stream().mapToDouble(p -> p[6]).average().orElse(0) + 1e-8);
            int c = (int) Math.floor(part.stream().mapToDouble(p -> p[7]).average().orElse(0) + 1e-8);
            for (double[] p : part) {
                // The arrays are changed in place; UVs are made local to the cell and clamped to
                // 0..1.
                p[6] = Math.max(0, Math.min(1, p[6] - r));
                p[7] = Math.max(0, Math.min(1, p[7] - c));
            }
            // The number after r is the V cell and the number after c the U cell, each taken
            // modulo 3, so tile textures repeat every three cells.
            result.add(new Face("roof_r" + Math.floorMod(c, 3) + "c" + Math.floorMod(r, 3), "", part));
        }
        return result;
    }

    private static List<List<double[]>> splitAll(
            List<List<double[]>> input,
            ToDoubleFunction<double[]> plane
    ) {
        List<List<double[]>> result = new ArrayList<>();
        for (var polygon : input) {
            double min = polygon.stream().mapToDouble(plane).min().orElse(0);
            double max = polygon.stream().mapToDouble(plane).max().orElse(0);
            // A polygon lying on one side, points within EPS counting as on the line, is kept
            // whole; an empty polygon also passes since its min and max default to 0.
            if (min >= -EPS || max <= EPS) {
                result.add(polygon);
                continue;
            }
            // The positive part comes first, then the negative one; pieces with fewer than three
            // points are dropped.
            for (int sign : new int[]{1, -1}) {
                var part = clip(polygon, plane, sign);
                if (part.size() >= 3) {
                    result.add(part);
                }
            }
        }
        return result;
    }

    /**
     * Keeps the part where sign times the plane value is at least -EPS, inserting a crossing point
     * on each edge that strictly changes side; the crossing interpolates every component, so
     * normal, UV and chart coordinates follow. With da 0.3 and db -0.1, t is 0.75.
     */
    private static List<double[]> clip(
            List<double[]> polygon,
            ToDoubleFunction<double[]> plane,
            int sign
    ) {
        List<double[]> result = new ArrayList<>();
        for (int i = 0; i < polygon.size(); i++) {
            double[] a = polygon.get(i), b = polygon.get((i + 1) % polygon.size());
            double da = sign * plane.applyAsDouble(a), db = sign * plane.applyAsDouble(b);
            if (da >= -EPS) {
                result.add(a.clone());
            }
            if (da > EPS && db < -EPS || da < -EPS && db > EPS) {
                double t = da / (da - db);
                double[] point = new double[a.length];
                for (int j = 0; j < point.length; j++) {
                    point[j] = a[j] + t * (b[j] - a[j]);
                }
                result.add(point);
            }
        }
        return result;
    }

    private static void emit(
            List<double[]> polygon,
            String material,
            String slot,
            List<BakedQuad> opaque,
            List<BakedQuad> translucent
    ) {
        var sprite = sprite(material, slot);
        // Wall faces always go to the opaque list; other faces go to translucent when their
        // material is translucent.
        var output = !slot.equals("wall") && RoofCatalog.material(material).translucent()
                ? translucent
                : opaque;
        // Four-vertex polygons become one quad; a triangle repeats its last vertex; larger
        // polygons are fanned into triangles, each emitted as a quad with a repeated last vertex.
        for (int i = 1; i + 1 < polygon.size(); i++) {
            double[][] source = {
                    polygon.get(0),
                    polygon.get(i),
                    polygon.get(i + 1),
                    polygon.get(i + 1)
            };
            if (polygon.size() == 4) {
                source[3] = polygon.get(3);
            }
            double[] normal = source[0];
            // The first vertex's normal serves the whole quad, packed as signed bytes in x, y and
            // z order.
            int normalBits = packSigned(normal[3])
                    | packSigned(normal[4]) << 8
                    | packSigned(normal[5]) << 16;
            int[] data = new int[32];
            for (int v = 0; v < 4; v++) {
                int base = v * 8;
                for (int axis = 0; axis < 3; axis++) {
                    data[base + axis] = Float.floatToRawIntBits((float) source[v][axis]);
                }
                // Each vertex takes eight ints: position floats, colour -1 (all channels full),
                // sprite U and V, packed light 0 and normal.
                data[base + 3] = -1;
                data[base + 4] = Float.floatToRawIntBits(sprite.getU((float) (source[v][6] * 16) / 16));
                data[base + 5] = Float.floatToRawIntBits(sprite.getV((float) (source[v][7] * 16) / 16));
                data[base + 6] = 0;
                data[base + 7] = normalBits;
            }
            // Tint index -1 means no tint; the cull direction is the axis nearest the normal, with
            // shading on.
            output.add(new BakedQuad(data, -1, Direction.getNearest((float) normal[3], (float) normal[4], (float) normal[5]), sprite, true, false));
            if (polygon.size() == 4) {
                break;
            }
        }
    }

    private static TextureAtlasSprite sprite(String material, String slot) {
        // Wall slots always use the white gable wall texture whatever the material; other slots
        // map to block/roof22/<material>/<material>_<slot>, with "roof_" cut from tile slots, so
        // "roof_r0c2" becomes <material>_r0c2.
        String relative = slot.equals("wall")
                ? "block/roof22/gable_wall_white"
                : "block/roof22/" + material + "/" + material + "_" + (slot.startsWith("roof_r") ? slot.substring(5) : slot);
        return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                .apply(ResourceLocation.fromNamespaceAndPath("miveren", relative));
    }

    // Cuts away the parts of axis-aligned faces that are covered by faces later in the list lying in the same plane.
    private static List<Face> cleanCoplanar(List<Face> faces) {
        // Walks from the end, so a later face cuts earlier ones and never the reverse; the output
        // list is therefore in reverse order, and each visible remainder becomes its own face.
        Map<String, List<Face>> seen = new HashMap<>();
        List<Face> result = new ArrayList<>();
        for (int index = faces.size() - 1; index >= 0; index--) {
            var face = faces.get(index);
            int axis = -1;
            for (int candidate = 0; candidate < 3; candidate++) {
                // Only wall, edge and ridge faces take part, and ridge faces only when they face
                // along x or z; a face qualifies when its first normal is ±1 on that axis and
                // every vertex has the same coordinate there.
                if (face.slot.equals("wall") || face.slot.equals("edge")
                        || (face.slot.equals("ridge") && candidate != 1)) {
                    int checked = candidate;
                    double value = face.vertices.get(0)[candidate];
                    if (Math.abs(Math.abs(face.vertices.get(0)[candidate + 3]) - 1) < 1e-7
                            && face.vertices.stream().allMatch(point -> Math.abs(point[checked] - value) < EPS)) {
                        axis = candidate;
                        break;
                    }
                }
            }
            if (axis < 0) {
                result.add(face);
                continue;
            }
            // Faces share a key only with the same axis, the same coordinate to eight decimals and
            // the same normal direction, so back-to-back faces never cut each other; a +x face at
            // 1.00625 gives "0:100625000:1.0".
            String key = axis + ":" + Math.round(face.vertices.get(0)[axis] * 1e8) + ":" + Math.signum(face.vertices.get(0)[axis + 3]);
            var covers = seen.computeIfAbsent(key, ignored -> new ArrayList<>());
            List<List<double[]>> visible = new ArrayList<>(List.of(face.vertices));
            int u = (axis + 1) % 3, v = (axis + 2) % 3;
            // Each cover is subtracted in its full original shape, not what remained of it.
            for (var old : covers) {
                List<List<double[]>> next = new ArrayList<>();
                for (var polygon : visible) {
                    next.addAll(subtract(polygon, old.vertices, u, v));
                }
                visible = next;
            }
            for (var polygon : visible) {
                result.add(new Face(face.slot, face.material, List.copyOf(polygon)));
            }
            covers.add(face);
        }
        return result;
    }

    private static List<List<double[]>> subtract(
            List<double[]> polygon,
            List<double[]> cover,
            int u,
            int v
    ) {
        // Projected bounding boxes that do not overlap, touching counting as apart, return the
        // polygon untouched.
        for (int axis : new int[]{u, v}) {
            double polyMin = Double.POSITIVE_INFINITY, polyMax = Double.NEGATIVE_INFINITY;
            double coverMin = Double.POSITIVE_INFINITY, coverMax = Double.NEGATIVE_INFINITY;
            for (var point : polygon) { polyMin = Math.min(polyMin, point[axis]); polyMax = Math.max(polyMax, point[axis]); }
            for (var point : cover) { coverMin = Math.min(coverMin, point[axis]); coverMax = Math.max(coverMax, point[axis]); }
            if (polyMax <= coverMin || coverMax <= polyMin) return List.of(polygon);
        }
        // The shoelace sign of the cover sets the edge-function sign so that inside the cover is
        // positive whatever its winding.
        double orientation = 0;
        for (int i = 0; i < cover.size(); i++) {
            double[] a = cover.get(i), b = cover.get((i + 1) % cover.size());
            orientation += a[u] * b[v] - b[u] * a[v];
        }
        double sign = Math.signum(orientation);
        List<double[]> inside = polygon;
        List<List<double[]>> outside = new ArrayList<>();
        // Each cover edge peels off the outside part as a result piece and keeps the inside part
        // for the next edge; the cover is treated as the intersection of its edges' inner
        // half-planes, which equals its area when convex.
        for (int i = 0; i < cover.size(); i++) {
            double[] a = cover.get(i), b = cover.get((i + 1) % cover.size());
            ToDoubleFunction<double[]> plane = point ->
                    sign * ((b[u] - a[u]) * (point[v] - a[v]) - (b[v] - a[v]) * (point[u] - a[u]));
            var part = clip(inside, plane, -1);
            if (validArea(part, u, v)) outside.add(part);
            inside = clip(inside, plane, 1);
            // Once nothing is left inside, the remaining edges cannot produce more pieces.
            if (!validArea(inside, u, v)) break;
        }
        return outside;
    }

    /**
     * Twice the signed area in the (u, v) projection must exceed 1e-12, so slivers and collapsed
     * pieces are dropped.
     */
    private static boolean validArea(List<double[]> polygon, int u, int v) {
        if (polygon.size() < 3) return false;
        double value = 0;
        for (int i = 0; i < polygon.size(); i++) {
            double[] a = polygon.get(i), b = polygon.get((i + 1) % polygon.size());
            value += a[u] * b[v] - b[u] * a[v];
        }
        return Math.abs(value) > 1e-12;
    }

    private static int packSigned(double value) {
        // Scales a normal component from -1..1 to a signed byte and keeps its low eight bits; -1
        // becomes -127, stored as 129, and 0.5 becomes 64.
        return (byte) (int) Math.round(value * 127) & 255;
    }

    /**
     * Position is null unless the snapshot has a chart, so uncharted blocks with equal entry,
     * facing and snapshot share one entry.
     */
    private record Key(
            String entry,
            Direction facing,
            @Nullable PrecisionRoofBlockEntity.Snapshot data,
            @Nullable BlockPos position
    ) {
    }

    private record PreviewKey(
            String entry,
            Direction facing,
            double offset
    ) {
    }

    private record GeometryKey(
            RoofCatalog.Kind kind,
            String profile,
            double pitch,
            String shape,
            Direction facing,
            int exposed
    ) {
    }

    /**
     * Exact-coordinate key for matching underside vertices in add; values are compared without
     * tolerance.
     */
    private record MeshPosition(double x, double y, double z) {
        static MeshPosition of(double[] vertex) {
            return new MeshPosition(vertex[0], vertex[1], vertex[2]);
        }
    }

    /**
     * Vertices are double arrays of position, normal and UV; material is empty when the bake
     * material should apply.
     */
    private record Face(String slot, String material, List<double[]> vertices) {
    }

    /**
     * The all list holds the opaque quads followed by the translucent ones.
     */
    private record Layers(
            List<BakedQuad> opaque,
            List<BakedQuad> translucent,
            List<BakedQuad> all
    ) {
    }
}
