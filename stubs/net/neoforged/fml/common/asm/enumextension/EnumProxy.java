// Stand-in for the host type net.neoforged.fml.common.asm.enumextension.EnumProxy: holds only the members the mod calls.
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

/**
 * Names an enum constant that the loader adds to a host enum with the given constructor arguments.
 * The stand-in has no class transformer, so no constant is ever added and getValue() fails clearly.
 */
public class EnumProxy<E extends Enum<E>> {
    private final Class<E> enumClass;
    private final List<Object> arguments;

    public EnumProxy(Class<E> enumClass, Object... arguments) {
        this.enumClass = enumClass;
        this.arguments = List.of(arguments);
    }

    public E getValue() {
        throw new IllegalStateException("Enum extension of " + enumClass.getName() + " with arguments " + arguments
                + " is not applied: the stand-in host has no loader to add enum constants");
    }
}
