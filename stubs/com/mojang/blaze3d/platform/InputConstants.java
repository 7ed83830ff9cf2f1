// Stand-in for the host type com.mojang.blaze3d.platform.InputConstants: holds only the members the mod calls.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key queries against a window. The stand-in reads no keyboard: the keys held in each window are
 * the ones the host (or a test) reports through {@link #setKeyDown}.
 */
public class InputConstants {
    private static final Map<Long, Set<Integer>> HELD = new ConcurrentHashMap<>();

    private InputConstants() {
    }

    /** Stand-in for the keyboard: records a key going down or up in a window. */
    public static void setKeyDown(long window, int key, boolean down) {
        Set<Integer> keys = HELD.computeIfAbsent(window, w -> ConcurrentHashMap.newKeySet());
        if (down) {
            keys.add(key);
        } else {
            keys.remove(key);
        }
    }

    public static boolean isKeyDown(long window, int key) {
        Set<Integer> keys = HELD.get(window);
        return keys != null && keys.contains(key);
    }
}
