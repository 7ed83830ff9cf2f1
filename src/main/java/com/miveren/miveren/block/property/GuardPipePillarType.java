/*
 * Four positions, each with a fixed lowercase string that getSerializedName returns wherever
 * StringRepresentable values are written out.
 */
package com.miveren.miveren.block.property;

import net.minecraft.util.StringRepresentable;

/**
 * 护栏柱子在连续护栏中的位置。
 */
public enum GuardPipePillarType implements StringRepresentable {
    NONE("none"),
    START("start"),
    CENTER("center"),
    END("end");

    private final String name;

    GuardPipePillarType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
