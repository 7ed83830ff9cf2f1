// Stand-in for the host type com.mojang.blaze3d.vertex.DefaultVertexFormat: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
}
