// Stand-in for the host type com.mojang.datafixers.types.Type: only named by BlockEntityType.Builder.build,
// to which the mod passes null (no data-fixer type).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
