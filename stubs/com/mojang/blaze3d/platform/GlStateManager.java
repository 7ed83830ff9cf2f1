// Stand-in for the host type com.mojang.blaze3d.platform.GlStateManager: holds only the members the mod calls.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    private GlStateManager() {
    }

    public enum SourceFactor {
        ONE,
        SRC_ALPHA
    }

    public enum DestFactor {
        ONE_MINUS_SRC_ALPHA,
        ZERO
    }
}
