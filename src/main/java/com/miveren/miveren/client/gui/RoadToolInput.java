/*
 * Checks each text field by parsing its trimmed text as an integer and comparing it with the
 * min/max rule for that tool and key. Invalid fields turn red and get a tooltip showing the range;
 * valid ones turn light grey and lose any tooltip. It returns the range message of the first
 * invalid field in the map's iteration order, or null when none is invalid.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.util.RoadToolSettings;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * Checks typed road tool values against their allowed ranges, marking invalid
 * fields and returning the first range error.
 */
public final class RoadToolInput {
    private RoadToolInput() {}

    @Nullable
    public static Component validate(RoadToolSettings.Tool tool, Map<String, EditBox> fields) {
        Component error = null;
        for (Map.Entry<String, EditBox> entry : fields.entrySet()) {
            RoadToolSettings.Rule rule = RoadToolSettings.rule(tool, entry.getKey());
            EditBox field = entry.getValue();
            if (field == null) {
                continue;
            }
            // Text that is not an integer, including empty text, counts as invalid.
            boolean valid;
            try {
                int value = Integer.parseInt(field.getValue().trim());
                valid = value >= rule.min() && value <= rule.max();
            } catch (NumberFormatException ex) {
                valid = false;
            }
            Component range = Component.translatable("msg.miveren.road_tool.range", rule.min(), rule.max());
            field.setTextColor(valid ? 0xE0E0E0 : 0xFF5555);
            field.setTooltip(valid ? null : Tooltip.create(range));
            if (!valid && error == null) {
                error = range;
            }
        }
        return error;
    }
}
