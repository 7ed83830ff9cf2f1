/*
 * Three anchor kinds, each exposing a fixed lowercase string through getSerializedName, as
 * StringRepresentable requires.
 */
package com.miveren.miveren.util;

import net.minecraft.util.StringRepresentable;

public enum AnchorType implements StringRepresentable {
    DEFAULT("default"),
    BACK_CONNECT("back"),
    SIDE_CONNECT("side");

    private final String name;

    AnchorType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
