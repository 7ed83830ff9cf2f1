// Stand-in for the host type net.neoforged.neoforge.client.model.pipeline.VertexConsumerWrapper: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.pipeline;

public class VertexConsumerWrapper {
}
