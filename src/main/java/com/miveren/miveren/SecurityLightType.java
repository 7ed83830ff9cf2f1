/*
 * Gives the two-state on/off mode of a security light, serialized as "on" and "off". next flips
 * between them, so repeated calls alternate.
 */
package com.miveren.miveren;

import net.minecraft.util.StringRepresentable;

// セキュリティライトの点灯タイプ
public enum SecurityLightType implements StringRepresentable {
    ON("on"), OFF("off");

    private final String name;

    private SecurityLightType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    public SecurityLightType next() {
        return this == ON ? OFF : ON;
    }
}
