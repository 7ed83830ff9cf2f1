// Stand-in for the host type net.minecraft.nbt.LongTag: holds only the members the mod calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    public byte getId() { return Tag.TAG_LONG; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public String toString() { return data + "L"; }
}
