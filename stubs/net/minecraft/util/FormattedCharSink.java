// Stand-in for the host type net.minecraft.util.FormattedCharSink: holds only the members the mod calls.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, int codePoint);
}
