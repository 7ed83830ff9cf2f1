// Stand-in for the host type com.mojang.blaze3d.vertex.ByteBufferBuilder: holds only the members the mod calls.
package com.mojang.blaze3d.vertex;

/**
 * Keeps the byte bookkeeping of a vertex buffer (write offset, results, generation). The stand-in
 * owns no native memory, so its pointer stays 0; vertices are kept by BufferBuilder as objects.
 * The fields are public because the mod reads them directly.
 */
public class ByteBufferBuilder implements AutoCloseable {
    public long pointer;
    public int capacity;
    public int writeOffset;
    public int nextResultOffset;
    public int resultCount;
    public int generation;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    /** Reserves the given number of bytes and returns the address where they start. */
    public long reserve(int bytes) {
        int start = writeOffset;
        int required = start + bytes;
        if (required > capacity) {
            capacity = Math.max(required, capacity * 2);
        }
        writeOffset = required;
        return pointer + start;
    }

    /** Ends a result: the bytes written since the last result become one result. */
    void finishResult() {
        if (writeOffset > nextResultOffset) {
            nextResultOffset = writeOffset;
            resultCount++;
        }
    }

    public void clear() {
        writeOffset = 0;
        nextResultOffset = 0;
        resultCount = 0;
        generation++;
    }

    @Override
    public void close() {
        clear();
    }
}
