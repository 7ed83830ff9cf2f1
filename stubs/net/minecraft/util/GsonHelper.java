// Stand-in for the host type net.minecraft.util.GsonHelper: holds only the members the mod calls.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

/**
 * Error messages here print the offending element itself, where the game's helper names only its
 * JSON type.
 */
public final class GsonHelper {
    private GsonHelper() {
    }

    public static JsonObject convertToJsonObject(JsonElement e, String name) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + e);
    }

    public static String getAsString(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        if (e == null) return fallback;
        if (e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
    }

    public static boolean getAsBoolean(JsonObject o, String key, boolean fallback) {
        JsonElement e = o.get(key);
        if (e == null) return fallback;
        if (e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + e);
    }

    public static float getAsFloat(JsonObject o, String key, float fallback) {
        JsonElement e = o.get(key);
        if (e == null) return fallback;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsFloat();
        throw new JsonSyntaxException("Expected " + key + " to be a Float, was " + e);
    }

    public static int getAsInt(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        if (e == null) return fallback;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsInt();
        throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + e);
    }

    public static JsonArray getAsJsonArray(JsonObject o, String key, JsonArray fallback) {
        JsonElement e = o.get(key);
        if (e == null) return fallback;
        if (e.isJsonArray()) return e.getAsJsonArray();
        // Throws JsonParseException, where the game's helper throws its subclass
        // JsonSyntaxException, so a catch of JsonSyntaxException alone misses this one.
        throw new JsonParseException("Expected " + key + " to be a JsonArray, was " + e);
    }
}
