/*
 * Wraps the item CUSTOM_DATA component as a CompoundTag: reads hand back copies, and writes go
 * through CustomData set or update. Edit works on a private copy and, when flushed or closed,
 * writes back only the keys that changed. readBlockPos accepts both the NbtUtils position form and
 * an older compound with X, Y and Z ints.
 */
package com.miveren.miveren.compat;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

public final class ItemData {
    private ItemData() {
    }

    public static boolean has(ItemStack stack) {
        return stack.has(DataComponents.CUSTOM_DATA);
    }

    @Nullable
    public static CompoundTag get(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // copyTag returns a copy, so changing the result does not change the stack.
        return data == null ? null : data.copyTag();
    }

    public static CompoundTag copy(ItemStack stack) {
        // Unlike get, this never returns null; a stack without custom data gives an empty tag.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static void set(ItemStack stack, @Nullable CompoundTag tag) {
        // A null tag removes the component entirely instead of storing an empty one.
        if (tag == null) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
        }
    }

    public static void update(ItemStack stack, Consumer<CompoundTag> change) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, change);
    }

    @Nullable
    public static CompoundTag element(ItemStack stack, String key) {
        CompoundTag tag = get(stack);
        // Returns null when there is no custom data or the key is absent or not a compound.
        return tag != null && tag.contains(key, Tag.TAG_COMPOUND) ? tag.getCompound(key) : null;
    }

    public static Edit edit(ItemStack stack) {
        return new Edit(stack);
    }

    public static BlockPos readBlockPos(CompoundTag parent, String key) {
        // If the NbtUtils form is absent, the key is read as an X/Y/Z compound; a missing key
        // reads as an empty compound and yields (0,0,0).
        return NbtUtils.readBlockPos(parent, key).orElseGet(() -> {
            CompoundTag old = parent.getCompound(key);
            return new BlockPos(old.getInt("X"), old.getInt("Y"), old.getInt("Z"));
        });
    }

    /**
     * Meant for try-with-resources: callers mutate tag(), and close writes the difference back to
     * the stack.
     */
    public static final class Edit implements AutoCloseable {
        private final ItemStack stack;
        private CompoundTag before;
        private final CompoundTag edited;

        private Edit(ItemStack stack) {
            this.stack = stack;
            this.before = ItemData.copy(stack);
            this.edited = before.copy();
        }

        public CompoundTag tag() {
            return edited;
        }

        @Override
        public void close() {
            flush();
        }

        public void flush() {
            // Nothing is written when nothing changed, so the stack's component is left untouched.
            if (before.equals(edited)) {
                return;
            }
            ItemData.update(stack, current -> {
                // Keys dropped from the copy are removed, and added or changed keys are copied in;
                // untouched keys are not written, so values other code set on the stack for them
                // since the Edit opened survive.
                for (String key : before.getAllKeys()) {
                    if (!edited.contains(key)) {
                        current.remove(key);
                    }
                }
                for (String key : edited.getAllKeys()) {
                    Tag value = edited.get(key);
                    if (!Objects.equals(before.get(key), value)) {
                        current.put(key, value.copy());
                    }
                }
            });
            // Resets the snapshot so a later flush or close writes only newer changes; flush
            // followed by close with no further edits writes nothing.
            before = edited.copy();
        }
    }
}
