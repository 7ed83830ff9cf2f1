// Stand-in for the host type com.mojang.blaze3d.systems.RenderSystem: holds only the members the mod calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
