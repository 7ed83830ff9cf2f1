// Stand-in for the host type net.neoforged.neoforge.client.model.data.ModelData: holds only the members the mod calls.
package net.neoforged.neoforge.client.model.data;

public class ModelData {
}
