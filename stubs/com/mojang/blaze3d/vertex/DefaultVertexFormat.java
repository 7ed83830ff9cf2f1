// Stand-in for the host type com.mojang.blaze3d.vertex.DefaultVertexFormat: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

import static com.mojang.blaze3d.vertex.VertexFormatElement.COLOR;
import static com.mojang.blaze3d.vertex.VertexFormatElement.NORMAL;
import static com.mojang.blaze3d.vertex.VertexFormatElement.POSITION;
import static com.mojang.blaze3d.vertex.VertexFormatElement.UV0;
import static com.mojang.blaze3d.vertex.VertexFormatElement.UV1;
import static com.mojang.blaze3d.vertex.VertexFormatElement.UV2;

public class DefaultVertexFormat {
    /** 32 bytes: position, colour, texture uv, light, normal. */
    public static final VertexFormat BLOCK = new VertexFormat(POSITION, COLOR, UV0, UV2, NORMAL);
    /** 36 bytes: position, colour, texture uv, overlay, light, normal. */
    public static final VertexFormat NEW_ENTITY = new VertexFormat(POSITION, COLOR, UV0, UV1, UV2, NORMAL);
    /** 16 bytes: position, colour. */
    public static final VertexFormat POSITION_COLOR = new VertexFormat(POSITION, COLOR);

    private DefaultVertexFormat() {
    }
}
