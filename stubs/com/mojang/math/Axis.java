// Stand-in for the host type com.mojang.math.Axis: holds only the members the mod calls.
package com.mojang.math;

public class Axis {
}
