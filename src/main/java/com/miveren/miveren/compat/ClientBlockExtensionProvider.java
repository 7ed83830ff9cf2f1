/*
 * Contract for blocks that hand their client-side IClientBlockExtensions to a supplied consumer.
 */
package com.miveren.miveren.compat;

import java.util.function.Consumer;

import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

public interface ClientBlockExtensionProvider {
    void registerClientExtension(Consumer<IClientBlockExtensions> registry);
}
