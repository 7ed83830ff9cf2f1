/*
 * Reads headwear item geometry from model JSON as free-form quads and bakes them into a static
 * model. Loader.read checks every entry of surface_mesh.quads and stores it as a Surface. Each
 * entry needs four 3D positions in pixel units, four UV pairs, a unit normal and a "#" texture
 * reference, and may carry a shade flag. bake then passes each surface through the model state and
 * the root transform, maps its UVs onto the resolved sprite and adds it as an unculled quad. The
 * baked model is tagged with HeadwearRenderTypes.GROUP.
 */
package com.miveren.miveren.clothing.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.client.model.geometry.IGeometryBakingContext;
import net.neoforged.neoforge.client.model.geometry.IGeometryLoader;
import net.neoforged.neoforge.client.model.geometry.IUnbakedGeometry;
import net.neoforged.neoforge.client.model.pipeline.QuadBakingVertexConsumer;

import org.joml.Vector3f;
import org.joml.Vector4f;

public final class HeadwearGeometry implements IUnbakedGeometry<HeadwearGeometry> {
    private final List<Surface> surfaces;

    /**
     * positions is 4x3 and uv is 4x2, both in 0-16 pixel units; normal has a length of 1.
     */
    private record Surface(float[][] positions, float[][] uv, float[] normal, String texture, boolean shade) {}

    /**
     * The list is stored as an unmodifiable copy, but the arrays inside each Surface are shared.
     */
    private HeadwearGeometry(List<Surface> surfaces) { this.surfaces = List.copyOf(surfaces); }

    @Override
    public BakedModel bake(IGeometryBakingContext context, ModelBaker baker,
            Function<Material, TextureAtlasSprite> spriteGetter, ModelState modelState, ItemOverrides overrides) {
        // The builder arguments mean no ambient occlusion, block light taken from the context, and
        // 3D GUI rendering; the particle sprite comes from the "particle" material.
        var model = new SimpleBakedModel.Builder(false, context.useBlockLight(), true,
                context.getTransforms(), overrides).particle(spriteGetter.apply(
                        context.getMaterial("particle")));
        // blockCenterToCorner makes the composed rotation turn about the block centre instead of
        // the origin.
        var transform = modelState.getRotation().compose(context.getRootTransform()).blockCenterToCorner();
        for (var surface : surfaces) {
            var sprite = spriteGetter.apply(context.getMaterial(surface.texture()));
            // The normal gets the same rotation so the shading and the face direction follow the
            // rotated geometry.
            var normal = new Vector3f(surface.normal()[0], surface.normal()[1], surface.normal()[2]);
            transform.transformNormal(normal);
            var builder = new QuadBakingVertexConsumer();
            builder.setSprite(sprite);
            builder.setTintIndex(-1);
            // The face direction is the axis nearest the rotated normal, e.g. (0, 0.9, 0.44) gives
            // UP.
            builder.setDirection(Direction.getNearest(normal.x(), normal.y(), normal.z()));
            builder.setShade(surface.shade());
            builder.setHasAmbientOcclusion(false);
            for (int i = 0; i < 4; i++) {
                var p = surface.positions()[i];
                // Pixel units are divided by 16 to get block units, e.g. 8 becomes 0.5; w starts
                // at 1.
                var position = new Vector4f(p[0] / 16f, p[1] / 16f, p[2] / 16f, 1f);
                transform.transformPosition(position);
                // Dividing by w undoes any projective scaling; for an affine transform w stays 1.
                builder.addVertex(position.x() / position.w(), position.y() / position.w(), position.z() / position.w())
                        .setColor(0xFFFFFFFF)
                        .setUv(sprite.getU(surface.uv()[i][0] / 16f), sprite.getV(surface.uv()[i][1] / 16f))
                        .setUv2(0, 0)
                        .setNormal(normal.x(), normal.y(), normal.z());
            }
            // The quad is unculled, so neighbouring blocks never cause it to be skipped.
            model.addUnculledFace(builder.bakeQuad());
        }
        return model.build(HeadwearRenderTypes.GROUP);
    }

    public static final class Loader implements IGeometryLoader<HeadwearGeometry> {
        @Override
        public HeadwearGeometry read(JsonObject json, JsonDeserializationContext context) {
            var mesh = json.getAsJsonObject("surface_mesh");
            // A missing mesh or a missing quads key fails model loading with a parse error.
            if (mesh == null || !mesh.has("quads")) throw new JsonParseException("Missing headwear surface_mesh.quads");
            var result = new ArrayList<Surface>();
            for (var value : mesh.getAsJsonArray("quads")) {
                var face = value.getAsJsonObject();
                // Exactly four rows are required, since every surface becomes one four-vertex
                // quad.
                var positions = matrix(face, "positions", 4, 3);
                var uv = matrix(face, "uv", 4, 2);
                var normal = vector(face.getAsJsonArray("normal"), 3);
                float lengthSquared = normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2];
                // The tolerance is 0.001 on the squared length, e.g. (0,0,1) passes but (0,0,0.9)
                // gives 0.81 and is rejected.
                if (Math.abs(lengthSquared - 1f) > 0.001f)
                    throw new JsonParseException("Invalid headwear face normal");
                var texture = face.get("texture").getAsString();
                // The "#" reference is resolved through context.getMaterial in bake.
                if (!texture.startsWith("#"))
                    throw new JsonParseException("Headwear textures must reference a model material");
                result.add(new Surface(positions, uv, normal, texture,
                        !face.has("shade") || face.get("shade").getAsBoolean()));
            }
            // A quads array with no entries is rejected instead of giving an empty model.
            if (result.isEmpty()) throw new JsonParseException("Empty headwear surface mesh");
            return new HeadwearGeometry(result);
        }

        private static float[][] matrix(JsonObject face, String name, int rows, int columns) {
            var values = face.getAsJsonArray(name);
            // Throws when the key is absent, when it is not an array, or when the number of rows
            // is wrong.
            if (values == null || values.size() != rows) throw new JsonParseException("Invalid headwear " + name);
            var result = new float[rows][];
            // Each row must itself be an array of exactly the given number of columns.
            for (int i = 0; i < rows; i++) result[i] = vector(values.get(i).getAsJsonArray(), columns);
            return result;
        }

        private static float[] vector(JsonArray values, int length) {
            if (values == null || values.size() != length) throw new JsonParseException("Invalid headwear vector");
            var result = new float[length];
            for (int i = 0; i < length; i++) {
                result[i] = values.get(i).getAsFloat();
                // NaN or infinite values are rejected here, so the normal check and the baking
                // step only see finite numbers.
                if (!Float.isFinite(result[i])) throw new JsonParseException("Non-finite headwear coordinate");
            }
            return result;
        }
    }
}
