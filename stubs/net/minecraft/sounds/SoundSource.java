// Stand-in for the host type net.minecraft.sounds.SoundSource: holds only the members the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"),
    BLOCKS("block"),
    NEUTRAL("neutral"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
