// Stand-in for the host type net.minecraft.util.RandomSource: holds only the members the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Backed by java.util.Random with a seed from a fresh Random, where the game uses its own
     * source class and seed generator and its interface has more methods.
     */
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public void setSeed(long s) { random.setSeed(s); }
            @Override public int nextInt() { return random.nextInt(); }
            @Override public int nextInt(int bound) { return random.nextInt(bound); }
            @Override public float nextFloat() { return random.nextFloat(); }
            @Override public double nextDouble() { return random.nextDouble(); }
        };
    }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    default int nextIntBetweenInclusive(int min, int max) {
        return nextInt(max - min + 1) + min;
    }
}
