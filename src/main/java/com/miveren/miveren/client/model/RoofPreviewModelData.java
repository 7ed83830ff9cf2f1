/*
 * Tells whether a ModelData instance is the virtual data exposed by the two named rendering
 * classes. On first use it reflectively reads each class's public static VIRTUAL_DATA field and
 * records the properties and values that data carries. Any later data containing all of those
 * pairs counts as virtual. If a class is missing or its field has an unexpected shape, that marker
 * is simply left out.
 */
package com.miveren.miveren.client.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;

public final class RoofPreviewModelData {
    private static final String[] MARKER_OWNERS = {
            "com.jozufozu.flywheel.core.model.ModelUtil",
            "net.createmod.ponder.render.VirtualRenderHelper"
    };

    private RoofPreviewModelData() {
    }

    public static boolean isVirtual(@Nullable ModelData data) {
        // Null or empty data cannot carry any marker properties.
        if (data == null || data == ModelData.EMPTY) {
            return false;
        }
        for (Marker marker : KnownMarkers.VALUES) {
            if (marker.matches(data)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A holder class, so the reflection runs only when isVirtual first reads VALUES and not when
     * this class loads.
     */
    private static final class KnownMarkers {
        private static final List<Marker> VALUES = resolveMarkers();
    }

    private static List<Marker> resolveMarkers() {
        List<Marker> markers = new ArrayList<>(MARKER_OWNERS.length);
        for (String owner : MARKER_OWNERS) {
            try {
                // Loaded without initializing; reading the static field below does initialize the
                // class.
                Class<?> type = Class.forName(owner, false, RoofPreviewModelData.class.getClassLoader());
                Field field = type.getField("VIRTUAL_DATA");
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = field.get(null);
                if (!(value instanceof ModelData virtualData) || virtualData == ModelData.EMPTY) {
                    continue;
                }
                List<ExpectedProperty> properties = new ArrayList<>();
                for (ModelProperty<?> property : virtualData.getProperties()) {
                    properties.add(new ExpectedProperty(property, virtualData.get(property)));
                }
                // A marker with no properties would match every ModelData, so it is dropped.
                if (!properties.isEmpty()) {
                    markers.add(new Marker(List.copyOf(properties)));
                }
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                // Each marker API is an optional integration.
            }
        }
        return List.copyOf(markers);
    }

    private record ExpectedProperty(ModelProperty<?> property, @Nullable Object value) {
        boolean matches(ModelData data) {
            // The property must be present, so a missing property never matches an expected null
            // value.
            return data.has(property) && Objects.equals(value, data.get(property));
        }
    }

    private record Marker(List<ExpectedProperty> properties) {
        boolean matches(ModelData data) {
            for (ExpectedProperty property : properties) {
                if (!property.matches(data)) {
                    return false;
                }
            }
            return true;
        }
    }
}
