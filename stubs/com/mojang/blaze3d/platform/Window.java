// Stand-in for the host type com.mojang.blaze3d.platform.Window: holds only the members the mod calls.
package com.mojang.blaze3d.platform;

/** The game window: a framebuffer size and a gui scale; the gui-scaled size is derived from them. */
public class Window {
    private final long handle = 0L;
    private final int width = 854;
    private final int height = 480;
    private final double guiScale = 2.0D;

    /** The native handle; the stand-in opens no native window, so it is 0. */
    public long getWindow() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
