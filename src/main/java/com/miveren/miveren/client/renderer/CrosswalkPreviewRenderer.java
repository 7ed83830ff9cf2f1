/*
 * Draws a translucent, ground-hugging preview for the crosswalk tool, but only while it is in the
 * main hand and its custom data marks a first point A. The block under the crosshair acts as a
 * live target. With only A stored, a strip runs from A to the target and a green cross marks A.
 * Once B is also stored, stripes are laid along AB, reaching sideways toward the target, with
 * green and blue crosses on A and B. All quads go into one BufferBuilder that onRenderLevel opens
 * and submits through ClientMeshDraw, so the drawing helpers only append vertices and must run
 * between those two steps.
 */
package com.miveren.miveren.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.miveren.miveren.block.RoadLineBlock;
import com.miveren.miveren.item.CrosswalkToolItem;
import com.miveren.miveren.util.SupportSurfaceHeight;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * 斑馬線道具預覽渲染器
 * 
 * 功能：
 * - 顯示第一點（起始點）的位置標記
 * - 顯示第一點到瞄準方塊的連提線預覽
 * - 顯示第二點後的完整斑馬線預覽
 * - 實時計算斑馬線條紋位置
 * 
 * 使用方式：
 * - 只在手持 CrosswalkToolItem 時顯示
 */
@OnlyIn(Dist.CLIENT)
public class CrosswalkPreviewRenderer {
    
    /**
     * Half the stripe's width measured along AB, so each stripe is 0.703125 wide; stripe centres
     * are also offset by this amount so a stripe starts exactly at its step distance.
     */
    private static final float CROSSWALK_HALF_WIDTH = 0.3515625F;  // 斑馬線條紋半寬
    /**
     * Each stripe reaches this far past both ends of its sideways span: before the AB line and
     * beyond the target's distance.
     */
    private static final float LINE_EXTEND = 0.2f;                 // 條紋兩端延伸距離
    /**
     * Lifts every preview quad slightly above the surface height it is placed at, so it does not
     * share a plane with the block face.
     */
    private static final float Y_OFFSET = 0.02f;                   // Y 軸偏移
    private static final float PR = 1.0f;                          // 預覽顏色 - 白色 RGB
    private static final float PG = 1.0f;
    private static final float PB = 1.0f;
    /**
     * Alpha used only for stripes; the A-to-target strip uses a fixed 0.7, and markers pass their
     * own alpha.
     */
    private static final float PA = 0.5f;                          // 預覽透明度
    private static final float MARKER_SIZE = 0.08f;                // 方塊標記大小
    /**
     * The A-to-target strip is therefore 0.12 blocks wide.
     */
    private static final float LINE_HALF_WIDTH = 0.06f;            // 起點 -> 瞄準方塊預覽線的半寬
    
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once for each render stage, so without this check the preview would be
        // drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null) return;
        
        // 檢查是否手持斑馬線道具
        ItemStack mainHand = player.getMainHandItem();
        // Only the main hand is checked; holding the tool in the off hand shows nothing.
        if (!(mainHand.getItem() instanceof CrosswalkToolItem)) {
            return;
        }
        
        // 讀取道具資料
        var customData = mainHand.getOrDefault(
            DataComponents.CUSTOM_DATA,
            CustomData.EMPTY
        );
        // An item with no custom data yields the empty tag, so every key read below falls back to
        // false or 0.
        CompoundTag tag = customData.copyTag();
        boolean hasPointA = tag != null && tag.getBoolean("HasPointA");
        boolean hasPointB = tag != null && tag.getBoolean("HasPointB");
        
        if (!hasPointA) {
            return;  // 必須有第一點才顯示預覽
        }
        
        // 取得鼠標瞄準的方塊
        HitResult hitResult = mc.hitResult;
        // A BlockHitResult can still have type MISS, so both the class and the type are checked.
        if (!(hitResult instanceof BlockHitResult blockHit) || hitResult.getType() == HitResult.Type.MISS) {
            return;
        }
        
        BlockPos targetPos = blockHit.getBlockPos();
        // Coordinates missing from the tag read as 0.
        BlockPos pointA = new BlockPos(tag.getInt("PointAX"), tag.getInt("PointAY"), tag.getInt("PointAZ"));
        
        Level level = player.level();
        Vec3 camPos = mc.gameRenderer.getMainCamera().getPosition();
        
        // 開始渲染
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Vertices below use absolute world coordinates, so the pose is shifted by the camera
        // position to make them camera-relative.
        poseStack.translate(-camPos.x, -camPos.y, -camPos.z);
        
        // Blending gives translucency, disabling culling keeps the flat quads visible from below,
        // and turning off depth writes stops the preview hiding geometry drawn after it; all three
        // are restored after the draw.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        
        Matrix4f mat = poseStack.last().pose();
        // QUADS mode turns every four consecutive vertices into one quad, so each helper must emit
        // vertices in groups of four and in perimeter order.
        BufferBuilder buf = Tesselator.getInstance().begin(
            VertexFormat.Mode.QUADS,
            DefaultVertexFormat.POSITION_COLOR
        );
        
        // 繪製第一點標記（無論是否有第二點都要顯示）
        if (hasPointA && !hasPointB) {
            // 有第一點，但沒有第二點：顯示線段預覽 + 第一點標記
            drawLinePreview(buf, mat, level, pointA, targetPos);
            // hasPointA is already known to be true here, so the branches are chosen by hasPointB
            // alone.
            drawPointMarker(buf, mat, level, pointA, 0.2f, 1.0f, 0.2f, 0.9f);
        }
        else if (hasPointA && hasPointB) {
            // 有完整兩點：顯示完整斑馬線預覽
            BlockPos pointB = new BlockPos(tag.getInt("PointBX"), tag.getInt("PointBY"), tag.getInt("PointBZ"));
            // The targeted block acts as a third point C that decides which side of AB the stripes
            // grow toward and how far they reach.
            drawCrosswalkStripes(buf, mat, level, pointA, pointB, targetPos);
            drawPointMarker(buf, mat, level, pointA, 0.2f, 1.0f, 0.2f, 0.9f);  // 第一點 - 綠色
            drawPointMarker(buf, mat, level, pointB, 0.2f, 0.5f, 1.0f, 0.9f);  // 第二點 - 藍色
        }
        
        ClientMeshDraw.draw(buf);

        // Undoes the render state set before drawing, in reverse, then pops the camera
        // translation.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        poseStack.popPose();
    }
    
    /**
     * 繪製第一點到瞄準方塊的線段預覽
     */
    private static void drawLinePreview(BufferBuilder buf, Matrix4f mat, 
                                       Level level, BlockPos from, BlockPos to) {
        // Both ends sit at block centres in X and Z; their heights come from
        // SupportSurfaceHeight.getWorldTopY plus Y_OFFSET.
        float x1 = from.getX() + 0.5f;
        float y1 = (float) SupportSurfaceHeight.getWorldTopY(level, from) + Y_OFFSET;
        float z1 = from.getZ() + 0.5f;
        
        float x2 = to.getX() + 0.5f;
        float y2 = (float) SupportSurfaceHeight.getWorldTopY(level, to) + Y_OFFSET;
        float z2 = to.getZ() + 0.5f;
        
        // 計算方向
        float dx = x2 - x1;
        float dz = z2 - z1;
        // Only the horizontal distance is measured; the height difference is covered by
        // interpolation below.
        float length = (float) Math.sqrt(dx * dx + dz * dz);
        // When A and the target are in the same column there is no direction, and skipping avoids
        // dividing by zero.
        if (length < 0.001f) return;
        
        // Unit horizontal perpendicular to the A-to-target direction, used to give the strip its
        // width.
        float nx = -dz / length;
        float nz = dx / length;
        
        float halfWidth = LINE_HALF_WIDTH;
        
        // 繪製連接線（帶傾斜的四邊形）
        int segments = Math.max(2, (int) (length * 4));
        for (int i = 0; i < segments; i++) {
            float t1 = (float) i / segments;
            float t2 = (float) (i + 1) / segments;
            
            float sx1 = x1 + dx * t1;
            float sz1 = z1 + dz * t1;
            // Height runs linearly from y1 to y2, so the strip slopes between the two endpoint
            // surfaces.
            float sy1 = y1 + (y2 - y1) * t1;
            
            float sx2 = x1 + dx * t2;
            float sz2 = z1 + dz * t2;
            float sy2 = y1 + (y2 - y1) * t2;
            
            // The corners go near-left, near-right, far-right, far-left, giving one quad per
            // segment.
            buf.addVertex(mat, sx1 + nx * halfWidth, sy1, sz1 + nz * halfWidth)
               .setColor(PR, PG, PB, 0.7f);
            buf.addVertex(mat, sx1 - nx * halfWidth, sy1, sz1 - nz * halfWidth)
               .setColor(PR, PG, PB, 0.7f);
            buf.addVertex(mat, sx2 - nx * halfWidth, sy2, sz2 - nz * halfWidth)
               .setColor(PR, PG, PB, 0.7f);
            buf.addVertex(mat, sx2 + nx * halfWidth, sy2, sz2 + nz * halfWidth)
               .setColor(PR, PG, PB, 0.7f);
        }
    }
    
    /**
     * 計算及繪製斑馬線條紋
     * 
     * 算法原理：
     * 1. 計算 AB 線段方向和法線
     * 2. 根據 C 點相對於 AB 線的位置，確定傾斜的法線方向（左側或右側）
     * 3. 沿著 AB 方向以 stepSize 為間隔，生成條紋段
     * 4. 每個條紋段向法線方向延伸至 C 點的投影位置
     */
    private static void drawCrosswalkStripes(BufferBuilder buf, Matrix4f mat,
                                            Level level, BlockPos pointA, BlockPos pointB, BlockPos pointC) {
        // All three points are taken at block centres in X and Z; their Y values are used only as
        // the base for the surface search.
        double fromX = pointA.getX() + 0.5;
        double fromZ = pointA.getZ() + 0.5;
        double endX = pointB.getX() + 0.5;
        double endZ = pointB.getZ() + 0.5;
        double cX = pointC.getX() + 0.5;
        double cZ = pointC.getZ() + 0.5;
        
        // 計算 AB 方向
        double dx = endX - fromX;
        double dz = endZ - fromZ;
        double length = Math.sqrt(dx * dx + dz * dz);
        if (length < 0.001) return;
        
        // AB 單位方向及其法線向量
        double nx = dx / length;
        double nz = dz / length;
        // Unit perpendicular to AB, flipped below so it points toward C.
        double fpx = -nz;
        double fpz = nx;
        
        // C 點相對於 AB 線的投影距離
        double rx = cX - fromX;
        double rz = cZ - fromZ;
        // Signed sideways distance of C from line AB. Example: A=(0,0,0), B=(4,0,0) and C=(2,0,-3)
        // give n=(1,0), fp=(0,1) and rz=-3, so projPerp is -3; the normal flips to (0,-1) and the
        // stripes are 3 long.
        double projPerp = rx * fpx + rz * fpz;
        
        // 如果 C 點在右側，反轉法線
        if (projPerp < 0) {
            fpx = -fpx;
            fpz = -fpz;
        }
        
        // 條紋延伸距離
        double stripeLength = Math.abs(projPerp);
        // If C lies within 0.1 of the AB line the stripes would have no length, so nothing is
        // drawn.
        if (stripeLength < 0.1) return;
        
        // 斑馬線參數
        double stepSize = 1.35;
        double stripeOverlapExtension = LINE_EXTEND;
        
        // 生成條紋段
        for (double currentDist = 0; currentDist < length; currentDist += stepSize) {
            // 條紋中心點
            double sCenterX = fromX + nx * (currentDist + CROSSWALK_HALF_WIDTH);
            double sCenterZ = fromZ + nz * (currentDist + CROSSWALK_HALF_WIDTH);
            
            // 條紋四個角
            double fStartDist = -stripeOverlapExtension;
            double fEndDist = stripeLength + stripeOverlapExtension;
            
            double sHalfWidth = CROSSWALK_HALF_WIDTH;
            
            // p1 and p2 lie on the AB side, 0.2 behind the line; p3 and p4 lie 0.2 past C's
            // distance. The order p1, p2, p3, p4 walks the rectangle's edge.
            double p1X = sCenterX - nx * sHalfWidth + fpx * fStartDist;
            double p1Z = sCenterZ - nz * sHalfWidth + fpz * fStartDist;
            
            double p2X = sCenterX + nx * sHalfWidth + fpx * fStartDist;
            double p2Z = sCenterZ + nz * sHalfWidth + fpz * fStartDist;
            
            double p3X = sCenterX + nx * sHalfWidth + fpx * fEndDist;
            double p3Z = sCenterZ + nz * sHalfWidth + fpz * fEndDist;
            
            double p4X = sCenterX - nx * sHalfWidth + fpx * fEndDist;
            double p4Z = sCenterZ - nz * sHalfWidth + fpz * fEndDist;
            
            // 獲取表面高度
            double midX = (p1X + p3X) * 0.5;
            double midZ = (p1Z + p3Z) * 0.5;
            int stripeX = (int) Math.floor(midX);
            int stripeZ = (int) Math.floor(midZ);
            // The search starts from the highest Y among A, B and C.
            int surfaceY = findSurfaceY(level, stripeX, stripeZ, Math.max(pointA.getY(), Math.max(pointB.getY(), pointC.getY())));
            float stripeY = getYOffset(level, new BlockPos(stripeX, surfaceY + 1, stripeZ));
            
            // 添加四個頂點（以四邊形繪製）
            float fA = PA;
            buf.addVertex(mat, (float)p1X, stripeY, (float)p1Z)
               .setColor(PR, PG, PB, fA);
            buf.addVertex(mat, (float)p2X, stripeY, (float)p2Z)
               .setColor(PR, PG, PB, fA);
            buf.addVertex(mat, (float)p3X, stripeY, (float)p3Z)
               .setColor(PR, PG, PB, fA);
            buf.addVertex(mat, (float)p4X, stripeY, (float)p4Z)
               .setColor(PR, PG, PB, fA);
        }
    }
    
    /**
     * 繪製點標記（貼在路面上）
     * 顯示為交叉的四邊形
     */
    private static void drawPointMarker(BufferBuilder buf, Matrix4f mat, 
                                       Level level, BlockPos pos, 
                                       float r, float g, float b, float a) {
        float x = pos.getX() + 0.5f;
        // The marker searches down from the point's own Y and is always a flat cross centred on
        // the block.
        int surfaceY = findSurfaceY(level, pos.getX(), pos.getZ(), pos.getY());
        float y = getYOffset(level, new BlockPos(pos.getX(), surfaceY + 1, pos.getZ()));
        float z = pos.getZ() + 0.5f;
        
        // Each arm is 0.8 long and 0.16 wide.
        float size = 0.4f;
        
        // 繪製兩個交叉的細長四邊形
        // X 方向
        buf.addVertex(mat, x - size, y, z - 0.08f)
           .setColor(r, g, b, a);
        buf.addVertex(mat, x - size, y, z + 0.08f)
           .setColor(r, g, b, a);
        buf.addVertex(mat, x + size, y, z + 0.08f)
           .setColor(r, g, b, a);
        buf.addVertex(mat, x + size, y, z - 0.08f)
           .setColor(r, g, b, a);
        
        // Z 方向
        buf.addVertex(mat, x - 0.08f, y, z - size)
           .setColor(r, g, b, a);
        buf.addVertex(mat, x + 0.08f, y, z - size)
           .setColor(r, g, b, a);
        buf.addVertex(mat, x + 0.08f, y, z + size)
           .setColor(r, g, b, a);
        buf.addVertex(mat, x - 0.08f, y, z + size)
           .setColor(r, g, b, a);
    }
    
    /**
     * 尋找方塊的實際表面高度
     */
    private static int findSurfaceY(Level level, int x, int z, int baseY) {
        // 從基準高度上方一格向下查找
        for (int y = baseY + 1; y >= baseY - 10; y--) {
            BlockPos checkPos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(checkPos);
            
            // 找到第一個不是空氣也不是道路標線的方塊
            if (!state.isAir() && !(state.getBlock() instanceof RoadLineBlock)) {
                return y;
            }
        }
        return baseY;
    }

    private static float getYOffset(Level level, BlockPos blockAboveSurface) {
        // Starting from the block just above the surface, adds the SupportSurfaceHeight offset and
        // then Y_OFFSET; for a surface at 64 this is 65 + offset + 0.02.
        return blockAboveSurface.getY() + SupportSurfaceHeight.getVerticalOffset(level, blockAboveSurface) + Y_OFFSET;
    }
}
