// Stand-in for the host type net.neoforged.neoforge.client.IArmPoseTransformer: holds only the members the mod calls.
package net.neoforged.neoforge.client;

public class IArmPoseTransformer {
}
