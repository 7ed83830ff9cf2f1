// Stand-in for the host type net.minecraft.client.resources.model.ModelState: holds only the members the mod calls.
package net.minecraft.client.resources.model;

public interface ModelState {
}
