// Stand-in for the host type net.minecraft.nbt.ByteTag: holds only the members the mod calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    @Override
    public byte getId() { return Tag.TAG_BYTE; }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public String toString() { return data + "b"; }
}
