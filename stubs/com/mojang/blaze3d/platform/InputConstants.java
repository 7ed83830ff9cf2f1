// Stand-in for the host type com.mojang.blaze3d.platform.InputConstants: holds only the members the mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
}
