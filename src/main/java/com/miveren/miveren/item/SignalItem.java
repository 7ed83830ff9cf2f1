/*
 * Base item carrying a fixed signal type and an optional signal pattern, both set once at
 * construction and exposed only through getters.
 */
package com.miveren.miveren.item;

import com.miveren.miveren.block.SignalPattern;
import com.miveren.miveren.block.SignalType;

import net.minecraft.world.item.Item;

public class SignalItem extends Item {
    private final SignalType signalType;
    private final SignalPattern signalPattern;

    public SignalItem(Properties properties, SignalType signalType, SignalPattern signalPattern) {
        super(properties);
        this.signalType = signalType;
        this.signalPattern = signalPattern;
    }

    public SignalItem(Properties properties, SignalType signalType) {
        super(properties);
        this.signalType = signalType;
        // The two-argument constructor leaves the pattern null, so callers of getSignalPattern
        // must handle null for such items.
        this.signalPattern = null;
    }

    public SignalType getSignalType() {
        return this.signalType;
    }

    public SignalPattern getSignalPattern() {
        return this.signalPattern;
    }
}
