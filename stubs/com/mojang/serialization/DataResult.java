// Stand-in for the host type com.mojang.serialization.DataResult: holds only the members the mod calls.
package com.mojang.serialization;

public class DataResult<R> {
}
