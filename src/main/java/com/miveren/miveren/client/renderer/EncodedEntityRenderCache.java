/*
 * Records the vertex bytes an entity draw writes into a quad entity buffer, and copies them
 * straight back into the buffer on later calls for the same entity with the same geometry object,
 * matrices, light and shader state, skipping the draw callback. render is the entry point: it
 * checks the pipeline and sprites, clears everything when the level object changes, reads a
 * ShaderState, and looks up one of two Entry slots per entity in a weak map. The first sighting of
 * a key only remembers it, the second captures bytes through Recorder, and later ones replay.
 * Captured entries sit in an access-ordered map whose summed size is held under a cap by evicting
 * the least recently used. All of this is static state with no locking.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;

/** Caches encoded entity vertices and replays them on later renders with the same geometry, pose, light and shader state. */
public final class EncodedEntityRenderCache {
    /**
     * Cap on the summed length of all retained vertex arrays (32 MiB); a capture that pushes the
     * total past it evicts the least recently used entries.
     */
    private static final int MAX_BYTES = 32 * 1024 * 1024;
    /**
     * Largest single capture kept (2 MiB); a larger one marks its entry evicted, so that key keeps
     * drawing normally.
     */
    private static final int MAX_ENTRY_BYTES = 2 * 1024 * 1024;
    /**
     * Weak keys let an entity's slots go once nothing else references the entity; an entry is
     * reachable only through its Slots and RETAINED.
     */
    private static final Map<Entity, Slots> ENTITIES = new WeakHashMap<>();
    /**
     * Access-ordered map: get and put move an entry to the tail, so the first key in iteration is
     * the least recently recorded or replayed. The Boolean value carries nothing.
     */
    private static final LinkedHashMap<Entry, Boolean> RETAINED = new LinkedHashMap<>(16, 0.75F, true);
    private static final boolean SUPPORTED_PIPELINE = supportedPipeline();
    /**
     * Running sum of data lengths for retained entries, changed only in render and release.
     */
    private static int bytes;
    /**
     * Level of the last rendered entity, compared by reference.
     */
    private static Object level;

    private EncodedEntityRenderCache() {}

    /**
     * False when any of the four listed mods is loaded; sodium and iris are each accepted only
     * when absent or at the exact version knownVersion matches.
     */
    private static boolean supportedPipeline() {
        var mods = net.neoforged.fml.ModList.get();
        if (mods.isLoaded("oculus") || mods.isLoaded("embeddium") || mods.isLoaded("rubidium")
                || mods.isLoaded("vulkanmod")) {
            return false;
        }
        return (!mods.isLoaded("sodium") || knownVersion("sodium", "0.6.13"))
                && (!mods.isLoaded("iris") || knownVersion("iris", "1.8.12"));
    }

    /**
     * Matches the bare version, the version with the suffix appended, or for iris one extra local
     * build string; a missing mod container yields false.
     */
    private static boolean knownVersion(String id, String version) {
        return net.neoforged.fml.ModList.get().getModContainerById(id)
                .map(container -> {
                    String actual = container.getModInfo().getVersion().toString();
                    return actual.equals(version) || actual.equals(version + "+mc1.21.1")
                            || id.equals("iris") && version.equals("1.8.12")
                            && actual.equals("1.8.12-snapshot+mc1.21.1-local");
                })
                .orElse(false);
    }

    /**
     * Nulling data before clearing frees the arrays even for entries still referenced from a Slots
     * object.
     */
    public static void clear() {
        for (Entry entry : RETAINED.keySet()) {
            entry.data = null;
        }
        RETAINED.clear();
        ENTITIES.clear();
        bytes = 0;
        level = null;
        // Makes the next ShaderState.read build a new state instead of reusing the old one.
        ShaderState.last = null;
    }

    /**
     * Overload with no sprites; when sodium is loaded Sprites.canReplay rejects null, so this path
     * then always draws normally.
     */
    public static void render(
            Entity entity,
            Object geometry,
            com.mojang.blaze3d.vertex.PoseStack pose,
            int light,
            MultiBufferSource buffers,
            java.util.function.Consumer<MultiBufferSource> draw) {
        render(entity, geometry, pose, light, buffers, null, draw);
    }

    /**
     * With Iris loaded, runs ready on the builder for its side effect: completeBoundary may end a
     * pending vertex. The result is ignored.
     */
    public static void finishQuadForBulk(com.mojang.blaze3d.vertex.VertexConsumer consumer) {
        if (SUPPORTED_PIPELINE && Iris.LOADED && consumer instanceof BufferBuilder builder) {
            ready(builder);
        }
    }

    /**
     * Calls draw exactly once unless a replay succeeds. Trace for one key: the first call
     * remembers an empty entry and draws; the second finds the entry with data null, draws through
     * a Recorder and stores the bytes; the third finds data and appends it without calling draw.
     */
    public static void render(
            Entity entity,
            Object geometry,
            com.mojang.blaze3d.vertex.PoseStack pose,
            int light,
            MultiBufferSource buffers,
            TextureAtlasSprite[] sprites,
            java.util.function.Consumer<MultiBufferSource> draw) {
        if (!SUPPORTED_PIPELINE || !Sprites.canReplay(sprites)) {
            draw.accept(buffers);
            return;
        }
        // A different level object wipes every entity's slots and all retained bytes before this
        // call continues.
        if (level != entity.level()) {
            clear();
            level = entity.level();
        }
        // null means the Iris state could not be read or a mode is on under which nothing is
        // cached or replayed.
        ShaderState shader = ShaderState.read();
        if (shader == null) {
            draw.accept(buffers);
            return;
        }
        Slots slots = ENTITIES.computeIfAbsent(entity, ignored -> new Slots());
        Entry entry = slots.find(geometry, pose, light, shader);
        // Only the key is stored on a first sighting, so a pose seen once costs no byte copy.
        if (entry == null) {
            slots.remember(new Entry(geometry, pose, light, shader));
            draw.accept(buffers);
            return;
        }
        // An evicted entry never records again; it keeps drawing normally until remember pushes it
        // out of the slots.
        if (entry.evicted) {
            draw.accept(buffers);
            return;
        }
        // If replay returns false, the code falls through and records afresh; the get refreshes
        // the entry's place in the access order.
        if (entry.data != null && entry.replay(buffers, sprites)) {
            RETAINED.get(entry);
            return;
        }

        // The recorder forwards every getBuffer call to the real source, so the draw still lands
        // in the frame while its written range is measured.
        Recorder recorder = new Recorder(buffers);
        draw.accept(recorder);
        Captured captured = recorder.finish();
        if (recorder.oversized) {
            entry.evicted = true;
            release(entry);
        }
        // release first takes any older data of this entry out of bytes so it is not counted
        // twice; put then places the entry at the tail as most recent.
        if (captured != null) {
            release(entry);
            entry.type = captured.type;
            entry.format = captured.format;
            entry.data = captured.data;
            bytes += captured.data.length;
            RETAINED.put(entry, Boolean.TRUE);
            // Evicts from the head. The new entry is at the tail and is at most 2 MiB, so older
            // entries go first; e.g. 31 MiB held plus a 2 MiB capture gives 33 MiB and evicts
            // oldest entries until the total is at most 32 MiB.
            while (bytes > MAX_BYTES && !RETAINED.isEmpty()) {
                Entry evicted = RETAINED.keySet().iterator().next();
                evicted.evicted = true;
                release(evicted);
            }
        }
    }

    /**
     * Can be called repeatedly: with data already null nothing is subtracted, and removing an
     * absent key does nothing.
     */
    private static void release(Entry entry) {
        if (entry.data != null) {
            bytes -= entry.data.length;
        }
        entry.data = null;
        RETAINED.remove(entry);
    }

    /**
     * Two-entry history per entity, so an entity that alternates between two keys hits on both.
     */
    private static final class Slots {
        private Entry recent;
        private Entry previous;

        Entry find(Object geometry, com.mojang.blaze3d.vertex.PoseStack pose, int light, ShaderState shader) {
            if (recent != null && recent.matches(geometry, pose, light, shader)) {
                return recent;
            }
            // A hit on previous swaps the two, making the matched entry recent.
            if (previous != null && previous.matches(geometry, pose, light, shader)) {
                Entry found = previous;
                previous = recent;
                recent = found;
                return found;
            }
            return null;
        }

        /**
         * The displaced previous entry loses its bytes and its place in RETAINED but is not marked
         * evicted; nothing references it afterwards.
         */
        void remember(Entry entry) {
            if (previous != null) {
                release(previous);
            }
            previous = recent;
            recent = entry;
        }
    }

    /**
     * Key fields are fixed at construction; type, format and data are filled in by the first
     * successful capture.
     */
    private static final class Entry {
        final Object geometry;
        final Matrix4f pose;
        final Matrix3f normal;
        final int light;
        final ShaderState shader;
        RenderType type;
        com.mojang.blaze3d.vertex.VertexFormat format;
        byte[] data;
        boolean evicted;

        Entry(Object geometry, com.mojang.blaze3d.vertex.PoseStack pose, int light, ShaderState shader) {
            this.geometry = geometry;
            // Matrices are copied so the key keeps this call's values even if the stack's matrices
            // change later.
            this.pose = new Matrix4f(pose.last().pose());
            this.normal = new Matrix3f(pose.last().normal());
            this.light = light;
            this.shader = shader;
        }

        /**
         * Geometry compares by identity and matrices by exact float equality, so any tiny pose
         * difference is a miss.
         */
        boolean matches(Object geometry, com.mojang.blaze3d.vertex.PoseStack pose, int light, ShaderState shader) {
            return this.geometry == geometry
                    && this.light == light
                    && this.shader.matches(shader)
                    && this.pose.equals(pose.last().pose())
                    && normal.equals(pose.last().normal());
        }

        /**
         * Appends the cached bytes directly into the builder's native memory and moves its
         * counters as if the vertices had been written one by one. Returns false before writing
         * anything if the buffer for the stored type is not a plain builder in the recorded format
         * at a quad boundary, or sprites cannot be marked.
         */
        boolean replay(MultiBufferSource source, TextureAtlasSprite[] sprites) {
            com.mojang.blaze3d.vertex.VertexConsumer consumer = source.getBuffer(type);
            if (!(consumer instanceof BufferBuilder builder) || builder.format != format || !ready(builder)) {
                return false;
            }
            if (!Sprites.activate(sprites)) {
                return false;
            }
            // finish only stores lengths equal to count times vertexSize, so this division is
            // exact; e.g. 128 bytes at vertexSize 32 gives 4.
            int count = data.length / builder.vertexSize;
            // Refuses a replay whose vertex count would overflow int.
            if (builder.vertices > Integer.MAX_VALUE - count) {
                return false;
            }
            // reserve grows the buffer as needed and returns the address where the new bytes
            // start.
            long target = builder.buffer.reserve(data.length);
            MemoryUtil.memByteBuffer(target, data.length).put(data);
            builder.vertices += count;
            // Points at the start of the last vertex: target 1000, 128 bytes, vertexSize 32 gives
            // 1096.
            builder.vertexPointer = target + data.length - builder.vertexSize;
            // No elements left to fill, so the next vertex written starts fresh.
            builder.elementsToFill = 0;
            Iris.afterAppend(builder);
            return true;
        }
    }

    private record Captured(RenderType type, com.mojang.blaze3d.vertex.VertexFormat format, byte[] data) {}

    /**
     * Pass-through buffer source that snapshots the first builder it hands out, so finish can tell
     * whether the draw appended one contiguous run of whole quads to it.
     */
    private static final class Recorder implements MultiBufferSource {
        private final MultiBufferSource source;
        private int requests;
        private RenderType type;
        private BufferBuilder builder;
        private com.mojang.blaze3d.vertex.ByteBufferBuilder buffer;
        private int start;
        private int vertices;
        private int nextResultOffset;
        private int resultCount;
        private int generation;
        private boolean oversized;

        Recorder(MultiBufferSource source) {
            this.source = source;
        }

        @Override
        public com.mojang.blaze3d.vertex.VertexConsumer getBuffer(RenderType type) {
            com.mojang.blaze3d.vertex.VertexConsumer consumer = source.getBuffer(type);
            // Only the first request is tracked; a second request makes finish return null, since
            // the draw used more than one buffer.
            if (++requests == 1 && consumer instanceof BufferBuilder candidate && ready(candidate)) {
                this.type = type;
                this.builder = candidate;
                this.buffer = candidate.buffer;
                this.start = buffer.writeOffset;
                this.vertices = candidate.vertices;
                // finish rejects the capture if any of these buffer counters changed during the
                // draw.
                this.nextResultOffset = buffer.nextResultOffset;
                this.resultCount = buffer.resultCount;
                this.generation = buffer.generation;
            }
            return consumer;
        }

        /**
         * Returns null for anything not capturable; that leaves the entry's data unchanged.
         */
        Captured finish() {
            if (requests != 1
                    || builder == null
                    || builder.buffer != buffer
                    || buffer.nextResultOffset != nextResultOffset
                    || buffer.resultCount != resultCount
                    || buffer.generation != generation
                    || !ready(builder)) {
                return null;
            }
            int count = builder.vertices - vertices;
            int size = buffer.writeOffset - start;
            // Requires whole quads and size equal to count times vertexSize, e.g. 8 vertices at
            // vertexSize 32 must span 256 bytes; the long cast keeps the product from overflowing.
            if (count <= 0 || count % 4 != 0 || size <= 0 || size != (long) count * builder.vertexSize) {
                return null;
            }
            // oversized makes render mark the entry evicted and release it.
            if (size > MAX_ENTRY_BYTES) {
                oversized = true;
                return null;
            }
            byte[] copy = new byte[size];
            // Copies the native range into a heap array so later reuse of the buffer does not
            // change the cached bytes.
            MemoryUtil.memByteBuffer(buffer.pointer + start, size).get(copy);
            return new Captured(type, builder.format, copy);
        }
    }

    /**
     * True when the builder sits at a clean quad boundary: exact class (no subclasses), building,
     * entity format, quads mode, whole quads, memory allocated, no partly written vertex. With
     * Iris loaded, completeBoundary may end a pending vertex, so this is not a pure check.
     */
    private static boolean ready(BufferBuilder builder) {
        return builder != null
                && builder.getClass() == BufferBuilder.class
                && builder.building
                && (builder.format == DefaultVertexFormat.NEW_ENTITY || builder.format == Iris.ENTITY_FORMAT)
                && builder.vertexSize == builder.format.getVertexSize()
                && builder.mode == com.mojang.blaze3d.vertex.VertexFormat.Mode.QUADS
                && builder.vertices % 4 == 0
                && builder.buffer.pointer != 0L
                && Iris.completeBoundary(builder)
                && builder.elementsToFill == 0;
    }

    /**
     * Each helper returns null on any lookup failure, so callers test for null instead of
     * catching.
     */
    private static final class Reflection {
        static java.lang.reflect.Field field(Class<?> owner, String name) {
            try {
                java.lang.reflect.Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return null;
            }
        }

        static java.lang.reflect.Field field(String owner, String name) {
            try {
                return field(Class.forName(owner), name);
            } catch (ClassNotFoundException | LinkageError ignored) {
                return null;
            }
        }

        /**
         * getMethod finds public methods only, inherited ones included.
         */
        static java.lang.reflect.Method method(String owner, String name, Class<?>... parameters) {
            try {
                return Class.forName(owner).getMethod(name, parameters);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return null;
            }
        }

        /**
         * Reads a static field; null when the field is missing or unreadable.
         */
        static Object value(String owner, String name) {
            java.lang.reflect.Field field = field(owner, name);
            try {
                return field == null ? null : field.get(null);
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }
    }

    /**
     * With sodium loaded, replay marks each given sprite active itself through the reflected
     * method, and caching is off when the method or sprites are missing.
     */
    private static final class Sprites {
        static final boolean REQUIRED = net.neoforged.fml.ModList.get().isLoaded("sodium");
        static final Object API = REQUIRED
                ? Reflection.value("net.caffeinemc.mods.sodium.api.texture.SpriteUtil", "INSTANCE")
                : null;
        static final java.lang.reflect.Method MARK = REQUIRED
                ? Reflection.method("net.caffeinemc.mods.sodium.api.texture.SpriteUtil", "markSpriteActive",
                        TextureAtlasSprite.class)
                : null;

        static boolean canReplay(TextureAtlasSprite[] sprites) {
            // && binds tighter than ||, so this reads: not required, or API, MARK and sprites all
            // present.
            return !REQUIRED || API != null && MARK != null && sprites != null;
        }

        static boolean activate(TextureAtlasSprite[] sprites) {
            if (!REQUIRED) {
                return true;
            }
            try {
                // null sprites are skipped; an exception from the called method arrives as a
                // ReflectiveOperationException and yields false.
                for (TextureAtlasSprite sprite : sprites) {
                    if (sprite != null) {
                        MARK.invoke(API, sprite);
                    }
                }
                return true;
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return false;
            }
        }
    }

    /**
     * Reaches Iris fields on BufferBuilder by reflection; every member is null or zero when Iris
     * is absent.
     */
    private static final class Iris {
        static final boolean LOADED = net.neoforged.fml.ModList.get().isLoaded("iris");
        static final Object ENTITY_FORMAT = LOADED
                ? Reflection.value("net.irisshaders.iris.vertices.IrisVertexFormats", "ENTITY")
                : null;
        static final java.lang.reflect.Field COUNT = LOADED ? Reflection.field(BufferBuilder.class, "iris$vertexCount") : null;
        static final java.lang.reflect.Field SKIP = LOADED ? Reflection.field(BufferBuilder.class, "skipEndVertexOnce") : null;
        static final java.lang.reflect.Field EXTENDING = LOADED ? Reflection.field(BufferBuilder.class, "extending") : null;
        /**
         * Bits of the two Iris elements; a pending element outside this mask counts as an
         * unfinished vertex.
         */
        static final int DEFERRED_MASK = deferredMask();
        /**
         * With Iris loaded, every reflected piece must be found; otherwise completeBoundary
         * returns false and no builder is ever ready.
         */
        static final boolean AVAILABLE = !LOADED || ENTITY_FORMAT != null && COUNT != null
                && SKIP != null && EXTENDING != null && DEFERRED_MASK != 0;

        static int deferredMask() {
            if (!LOADED) {
                return 0;
            }
            Object mid = Reflection.value("net.irisshaders.iris.vertices.IrisVertexFormats", "MID_TEXTURE_ELEMENT");
            Object tangent = Reflection.value("net.irisshaders.iris.vertices.IrisVertexFormats", "TANGENT_ELEMENT");
            if (mid instanceof com.mojang.blaze3d.vertex.VertexFormatElement m
                    && tangent instanceof com.mojang.blaze3d.vertex.VertexFormatElement t) {
                return m.mask() | t.mask();
            }
            return 0;
        }

        /**
         * Without extension, a boundary just means nothing pending. When extending, only deferred
         * elements may be pending; with no vertices or the skip flag set, the counter and
         * elementsToFill must both be zero; otherwise the counter must be 3, and then the vertex
         * is ended here before checking again.
         */
        static boolean completeBoundary(BufferBuilder builder) {
            if (!LOADED) {
                return builder.elementsToFill == 0;
            }
            if (!AVAILABLE) {
                return false;
            }
            try {
                if (!EXTENDING.getBoolean(builder)) {
                    return builder.elementsToFill == 0;
                }
                if (builder.format != ENTITY_FORMAT || (builder.elementsToFill & ~DEFERRED_MASK) != 0) {
                    return false;
                }
                int pending = COUNT.getInt(builder);
                if (builder.vertices == 0) {
                    return pending == 0 && builder.elementsToFill == 0;
                }
                if (SKIP.getBoolean(builder)) {
                    return pending == 0 && builder.elementsToFill == 0;
                }
                if (pending != 3) {
                    return false;
                }
                // End the pending vertex here and mark it so it is not ended a second time.
                builder.endLastVertex();
                SKIP.setBoolean(builder, true);
                return COUNT.getInt(builder) == 0 && builder.elementsToFill == 0;
            } catch (IllegalAccessException ex) {
                // A failure after all fields were found becomes an unchecked exception instead of
                // false.
                throw new IllegalStateException("Iris buffer access changed after adapter initialization", ex);
            }
        }

        /**
         * Called after replay so the builder does not end the last replayed vertex again.
         */
        static void afterAppend(BufferBuilder builder) {
            if (!LOADED) {
                return;
            }
            try {
                if (EXTENDING.getBoolean(builder)) {
                    // The appended vertices are complete, so the next end-of-vertex step is skipped.
                    SKIP.setBoolean(builder, true);
                }
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException("Iris buffer access changed after adapter initialization", ex);
            }
        }
    }

    /**
     * Snapshot of Iris inputs that affect written vertices; matches compares the object fields by
     * identity.
     */
    private record ShaderState(
            Object pack,
            Object items,
            Object blocks,
            Object entities,
            int entity,
            int blockEntity,
            int item,
            boolean renderingLevel,
            boolean extended,
            boolean skipExtension) {
        /**
         * Returned whenever Iris is absent, so all such calls share one state that matches itself.
         */
        static final ShaderState VANILLA =
                new ShaderState(null, null, null, null, 0, 0, 0, false, false, false);
        static final java.lang.reflect.Method PACK = Iris.LOADED
                ? Reflection.method("net.irisshaders.iris.Iris", "getCurrentPack")
                : null;
        static final Object SETTINGS = Iris.LOADED
                ? Reflection.value("net.irisshaders.iris.shaderpack.materialmap.WorldRenderingSettings", "INSTANCE")
                : null;
        static final Object STATE = Iris.LOADED
                ? Reflection.value("net.irisshaders.iris.uniforms.CapturedRenderingState", "INSTANCE")
                : null;
        static final java.lang.reflect.Method ITEMS = Reflection.method(
                "net.irisshaders.iris.shaderpack.materialmap.WorldRenderingSettings", "getItemIds");
        static final java.lang.reflect.Method BLOCKS = Reflection.method(
                "net.irisshaders.iris.shaderpack.materialmap.WorldRenderingSettings", "getBlockStateIds");
        static final java.lang.reflect.Method ENTITIES = Reflection.method(
                "net.irisshaders.iris.shaderpack.materialmap.WorldRenderingSettings", "getEntityIds");
        static final java.lang.reflect.Method ENTITY = Reflection.method(
                "net.irisshaders.iris.uniforms.CapturedRenderingState", "getCurrentRenderedEntity");
        static final java.lang.reflect.Method BLOCK_ENTITY = Reflection.method(
                "net.irisshaders.iris.uniforms.CapturedRenderingState", "getCurrentRenderedBlockEntity");
        static final java.lang.reflect.Method ITEM = Reflection.method(
                "net.irisshaders.iris.uniforms.CapturedRenderingState", "getCurrentRenderedItem");
        static final java.lang.reflect.Field LEVEL = Reflection.field(
                "net.irisshaders.iris.vertices.ImmediateState", "isRenderingLevel");
        static final java.lang.reflect.Field EXTENDED = Reflection.field(
                "net.irisshaders.iris.vertices.ImmediateState", "renderWithExtendedVertexFormat");
        static final Object SKIP_EXTENSION = Reflection.value(
                "net.irisshaders.iris.vertices.ImmediateState", "skipExtension");
        static final java.lang.reflect.Field TESSELLATION = Reflection.field(
                "net.irisshaders.iris.vertices.ImmediateState", "usingTessellation");
        static final java.lang.reflect.Field BYPASS = Reflection.field(
                "net.irisshaders.iris.vertices.ImmediateState", "bypass");
        static final java.lang.reflect.Field MERGE = Reflection.field(
                "net.irisshaders.iris.vertices.ImmediateState", "mergeRendering");
        /**
         * Last state built; reusing it keeps identity stable across calls. clear resets it.
         */
        static ShaderState last;

        boolean matches(ShaderState other) {
            return pack == other.pack
                    && items == other.items
                    && blocks == other.blocks
                    && entities == other.entities
                    && entity == other.entity
                    && blockEntity == other.blockEntity
                    && item == other.item
                    && renderingLevel == other.renderingLevel
                    && extended == other.extended
                    && skipExtension == other.skipExtension;
        }

        /**
         * Returns VANILLA without Iris; null when any reflected member is missing, tessellation,
         * bypass or merge is on, or a call fails; otherwise the current snapshot, reusing last
         * when every field is equal.
         */
        static ShaderState read() {
            if (!Iris.LOADED) {
                return VANILLA;
            }
            if (!Iris.AVAILABLE
                    || PACK == null
                    || SETTINGS == null
                    || STATE == null
                    || ITEMS == null
                    || BLOCKS == null
                    || ENTITIES == null
                    || ENTITY == null
                    || BLOCK_ENTITY == null
                    || ITEM == null
                    || LEVEL == null
                    || EXTENDED == null
                    || !(SKIP_EXTENSION instanceof ThreadLocal<?>)
                    || TESSELLATION == null
                    || BYPASS == null
                    || MERGE == null) {
                return null;
            }
            try {
                if (TESSELLATION.getBoolean(null)
                        || BYPASS.getBoolean(null)
                        || MERGE.getBoolean(null)) {
                    return null;
                }
                // An empty Optional becomes a null pack.
                Object pack = ((java.util.Optional<?>) PACK.invoke(null)).orElse(null);
                Object items = ITEMS.invoke(SETTINGS);
                Object blocks = BLOCKS.invoke(SETTINGS);
                Object entities = ENTITIES.invoke(SETTINGS);
                int entity = (int) ENTITY.invoke(STATE);
                int blockEntity = (int) BLOCK_ENTITY.invoke(STATE);
                int item = (int) ITEM.invoke(STATE);
                boolean renderingLevel = LEVEL.getBoolean(null);
                boolean extended = EXTENDED.getBoolean(null);
                boolean skipExtension = Boolean.TRUE.equals(((ThreadLocal<?>) SKIP_EXTENSION).get());
                // Same comparison as matches, so an unchanged state returns the very same object.
                if (last != null
                        && last.pack == pack
                        && last.items == items
                        && last.blocks == blocks
                        && last.entities == entities
                        && last.entity == entity
                        && last.blockEntity == blockEntity
                        && last.item == item
                        && last.renderingLevel == renderingLevel
                        && last.extended == extended
                        && last.skipExtension == skipExtension) {
                    return last;
                }
                return last = new ShaderState(pack, items, blocks, entities, entity, blockEntity, item,
                        renderingLevel, extended, skipExtension);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                return null;
            }
        }
    }
}
