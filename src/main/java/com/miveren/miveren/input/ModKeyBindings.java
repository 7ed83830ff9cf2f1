package com.miveren.miveren.input;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.common.util.Lazy;

import org.lwjgl.glfw.GLFW;

/**
 * Key mappings for undoing and redoing road builds. ClientEvents registers them and, while either
 * Ctrl key is held, sends ServerboundUndoRedoPacket when one is pressed, so Ctrl+Z undoes and
 * Ctrl+Y redoes by default. They are made lazily because a KeyMapping may only be built once the
 * client is up, when the registration event asks for it.
 */
public final class ModKeyBindings {
    private static final String CATEGORY = "key.categories.miveren";

    public static final Lazy<KeyMapping> UNDO_KEY = Lazy.of(
            () -> new KeyMapping("key.miveren.undo", GLFW.GLFW_KEY_Z, CATEGORY));
    public static final Lazy<KeyMapping> REDO_KEY = Lazy.of(
            () -> new KeyMapping("key.miveren.redo", GLFW.GLFW_KEY_Y, CATEGORY));

    private ModKeyBindings() {
    }
}
