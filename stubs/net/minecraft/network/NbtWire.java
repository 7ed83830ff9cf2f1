// Part of the stand-in host (not a host type): the NBT binary layout FriendlyByteBuf.writeNbt/readNbt use.
package net.minecraft.network;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Network NBT: a type byte (0 for no tag), then the unnamed root compound's payload. */
final class NbtWire {
    private static final int MAX_DEPTH = 512;

    private NbtWire() {}

    static void writeCompoundOrNull(FriendlyByteBuf buf, CompoundTag tag) {
        try (DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(buf.unwrap()))) {
            if (tag == null) {
                out.writeByte(Tag.TAG_END);
            } else {
                out.writeByte(Tag.TAG_COMPOUND);
                writePayload(out, tag);
            }
        } catch (IOException e) {
            // The host wraps this in Netty's EncoderException rather than UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    static CompoundTag readCompoundOrNull(FriendlyByteBuf buf) {
        try {
            DataInputStream in = new DataInputStream(new ByteBufInputStream(buf.unwrap()));
            byte type = in.readByte();
            if (type == Tag.TAG_END) return null;
            if (type != Tag.TAG_COMPOUND) throw new IllegalArgumentException("Root tag must be a compound, was type " + type);
            return (CompoundTag) readPayload(in, type, 0);
        } catch (IOException e) {
            // The host wraps this in Netty's DecoderException rather than UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    private static void writePayload(DataOutput out, Tag tag) throws IOException {
        switch (tag.getId()) {
            case Tag.TAG_BYTE -> out.writeByte(((NumericTag) tag).getAsByte());
            case Tag.TAG_SHORT -> out.writeShort(((NumericTag) tag).getAsShort());
            case Tag.TAG_INT -> out.writeInt(((NumericTag) tag).getAsInt());
            case Tag.TAG_LONG -> out.writeLong(((NumericTag) tag).getAsLong());
            case Tag.TAG_FLOAT -> out.writeFloat(((NumericTag) tag).getAsFloat());
            case Tag.TAG_DOUBLE -> out.writeDouble(((NumericTag) tag).getAsDouble());
            case Tag.TAG_STRING -> out.writeUTF(tag.getAsString());
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] data = ((ByteArrayTag) tag).getAsArray();
                out.writeInt(data.length);
                out.write(data);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] data = ((IntArrayTag) tag).getAsArray();
                out.writeInt(data.length);
                for (int v : data) out.writeInt(v);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] data = ((LongArrayTag) tag).getAsArray();
                out.writeInt(data.length);
                for (long v : data) out.writeLong(v);
            }
            case Tag.TAG_LIST -> {
                ListTag list = (ListTag) tag;
                out.writeByte(list.isEmpty() ? Tag.TAG_END : list.get(0).getId());
                out.writeInt(list.size());
                for (Tag element : list) writePayload(out, element);
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = (CompoundTag) tag;
                for (String key : compound.getAllKeys()) {
                    Tag value = compound.get(key);
                    out.writeByte(value.getId());
                    out.writeUTF(key);
                    writePayload(out, value);
                }
                out.writeByte(Tag.TAG_END);
            }
            default -> throw new IllegalArgumentException("Unknown tag type " + tag.getId());
        }
    }

    private static Tag readPayload(DataInput in, byte type, int depth) throws IOException {
        // Only nesting depth is bounded here; array and list lengths are checked just for sign,
        // while the host's reader also charges every tag against a byte quota and stops when it
        // runs out.
        if (depth > MAX_DEPTH) throw new IllegalArgumentException("NBT nested deeper than " + MAX_DEPTH);
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
            case Tag.TAG_BYTE_ARRAY: {
                byte[] data = new byte[checkedLength(in.readInt())];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] data = new int[checkedLength(in.readInt())];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                long[] data = new long[checkedLength(in.readInt())];
                for (int i = 0; i < data.length; i++) data[i] = in.readLong();
                return new LongArrayTag(data);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int size = checkedLength(in.readInt());
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(readPayload(in, elementType, depth + 1));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                byte entryType;
                while ((entryType = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(in, entryType, depth + 1));
                }
                return compound;
            }
            default:
                throw new IllegalArgumentException("Unknown tag type " + type);
        }
    }

    private static int checkedLength(int length) {
        if (length < 0) throw new IllegalArgumentException("Negative NBT length " + length);
        return length;
    }
}
