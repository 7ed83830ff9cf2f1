// Stand-in for the host type com.mojang.logging.LogUtils: holds only the members the mod calls.
package com.mojang.logging;

public class LogUtils {
}
