/*
 * Three parts, each with a fixed lowercase string that getSerializedName returns wherever
 * StringRepresentable values are written out.
 */
package com.miveren.miveren.block.property;

import net.minecraft.util.StringRepresentable;

/**
 * 三格多方块的部位标记。
 */
public enum TripleBlockPart implements StringRepresentable {
    TOP("top"),
    MIDDLE("middle"),
    BOTTOM("bottom");

    private final String name;

    TripleBlockPart(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
