// Stand-in for the host type net.neoforged.neoforge.client.model.BakedModelWrapper: holds only the members the mod calls.
package net.neoforged.neoforge.client.model;

public class BakedModelWrapper {
}
