// Stand-in for the host type com.mojang.serialization.MapCodec: holds only the members the mod calls.
package com.mojang.serialization;

public class MapCodec<A> {
}
