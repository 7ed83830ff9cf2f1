/*
 * Lists the three parts of a gentle slope as lowercase names, which lets them serve as block state
 * property values.
 */
package com.miveren.miveren.block.copy;

import net.minecraft.util.StringRepresentable;

public enum GentleSlopePart implements StringRepresentable {
    TIP("tip"), LOWER("lower"), UPPER("upper");
    private final String serializedName;
    GentleSlopePart(String serializedName) { this.serializedName = serializedName; }
    @Override public String getSerializedName() { return serializedName; }
}
