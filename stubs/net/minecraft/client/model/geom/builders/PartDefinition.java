// Stand-in for the host type net.minecraft.client.model.geom.builders.PartDefinition: holds only the members the mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** One part of a model mesh: its boxes, pose and named children. */
public class PartDefinition {
    private final List<CubeListBuilder.CubeDefinition> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.CubeDefinition> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose);
        children.put(name, child);
        return child;
    }

    /** Makes the model part tree for a texture of the given size. */
    public ModelPart bake(int textureWidth, int textureHeight) {
        List<ModelPart.Cube> baked = new ArrayList<>();
        for (CubeListBuilder.CubeDefinition cube : cubes) {
            baked.add(new ModelPart.Cube(cube.texU(), cube.texV(), cube.x(), cube.y(), cube.z(), cube.width(),
                    cube.height(), cube.depth(), cube.grow().growX, cube.grow().growY, cube.grow().growZ, cube.mirror(),
                    textureWidth, textureHeight));
        }
        Map<String, ModelPart> bakedChildren = new LinkedHashMap<>();
        children.forEach((name, child) -> bakedChildren.put(name, child.bake(textureWidth, textureHeight)));
        ModelPart part = new ModelPart(baked, bakedChildren);
        part.loadPose(pose);
        return part;
    }
}
