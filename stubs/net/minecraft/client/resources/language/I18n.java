// Stand-in for the host type net.minecraft.client.resources.language.I18n: holds only the members the mod calls.
package net.minecraft.client.resources.language;

import java.util.Map;

/** Client-side translation lookup over the loaded language; a missing key translates to itself. */
public class I18n {
    private static volatile Map<String, String> language = Map.of();

    private I18n() {
    }

    public static String get(String key, Object... args) {
        String pattern = language.getOrDefault(key, key);
        return args.length == 0 ? pattern : String.format(pattern, args);
    }

    public static boolean exists(String key) {
        return language.containsKey(key);
    }
}
