/*
 * Mutable holder for a membrane: an id, a list of vertex points, a list of block positions, a
 * texture string, a dye color index and an anchor flag. The fields are public and are edited
 * directly by callers. fromNBT starts from the constructor defaults and overwrites each field from
 * the tag. toNBT writes the same keys, so the two must be changed together.
 */
package com.miveren.miveren.util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.Vec3;

public class MembraneData {
    public UUID membraneId;
    public List<Vec3> vertices;
    public List<BlockPos> basisPositions;
    public String textureRL;
    public int dyeColorIndex;
    public boolean isAnchor;

    public MembraneData() {
        // Each new instance gets a random id, which fromNBT then replaces with the stored one.
        this.membraneId = UUID.randomUUID();
        this.vertices = new ArrayList<>();
        this.basisPositions = new ArrayList<>();
        this.textureRL = "";
        this.dyeColorIndex = 0;
        this.isAnchor = false;
    }

    public static MembraneData fromNBT(CompoundTag tag) {
        MembraneData data = new MembraneData();
        data.membraneId = tag.getUUID("MemId");
        data.textureRL = tag.getString("TextureRL");
        data.dyeColorIndex = tag.getInt("DyeColor");
        data.isAnchor = tag.getBoolean("IsAnchor");

        // 10 is the NBT compound type id; getList returns an empty list when the stored list holds
        // another element type, which leaves the vertices empty.
        ListTag vertList = tag.getList("Vertices", 10);
        for (int i = 0; i < vertList.size(); i++) {
            CompoundTag vt = vertList.getCompound(i);
            data.vertices.add(new Vec3(
                vt.getDouble("X"),
                vt.getDouble("Y"),
                vt.getDouble("Z")
            ));
        }

        // Basis positions are stored as X/Y/Z int compounds, not as packed longs like the
        // positions in EditableLineSavedData.
        ListTag posList = tag.getList("BasisPos", 10);
        for (int i = 0; i < posList.size(); i++) {
            CompoundTag pt = posList.getCompound(i);
            data.basisPositions.add(new BlockPos(
                pt.getInt("X"),
                pt.getInt("Y"),
                pt.getInt("Z")
            ));
        }

        return data;
    }

    /**
     * Vertices and basis positions are written in list order, and fromNBT reads them back in that
     * same order.
     */
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("MemId", this.membraneId);
        tag.putString("TextureRL", this.textureRL);
        tag.putInt("DyeColor", this.dyeColorIndex);
        tag.putBoolean("IsAnchor", this.isAnchor);

        ListTag vertList = new ListTag();
        for (Vec3 v : this.vertices) {
            CompoundTag vt = new CompoundTag();
            vt.putDouble("X", v.x);
            vt.putDouble("Y", v.y);
            vt.putDouble("Z", v.z);
            vertList.add(vt);
        }
        tag.put("Vertices", vertList);

        ListTag posList = new ListTag();
        for (BlockPos p : this.basisPositions) {
            CompoundTag pt = new CompoundTag();
            pt.putInt("X", p.getX());
            pt.putInt("Y", p.getY());
            pt.putInt("Z", p.getZ());
            posList.add(pt);
        }
        tag.put("BasisPos", posList);

        return tag;
    }
}
