/*
 * Handles client-only input and view effects. Undo and redo key mappings are registered on the mod
 * bus. A press of either key while Ctrl is held sends a serverboundUndoRedoPacket, true for undo
 * and false for redo. On each client tick while a DartItem is in either hand, a small sway is
 * added to the player's yaw and pitch. Two static fields remember the offset applied last tick, so
 * it is subtracted before the new one is added, and the player's own aim is never lost. The offset
 * is removed once no dart is held.
 */
package com.miveren.miveren.event;

import com.mojang.blaze3d.platform.InputConstants;
import com.miveren.miveren.input.ModKeyBindings;
import com.miveren.miveren.item.DartItem;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundUndoRedoPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public class ClientEvents {

    // 1. 모드 버스 이벤트 (키 등록 전용)
    @EventBusSubscriber(modid = "miveren", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ClientModBusEvents {
        /**
         * The mappings must be registered here for the consumeClick calls in onKeyInput to receive
         * presses.
         */
        @SubscribeEvent
        public static void onKeyRegister(RegisterKeyMappingsEvent event) {
            event.register(ModKeyBindings.UNDO_KEY.get());
            event.register(ModKeyBindings.REDO_KEY.get());
        }
    }

    // 2. 게임 버스 이벤트 (인풋 및 틱 처리)
    @EventBusSubscriber(modid = "miveren", value = Dist.CLIENT)
    public static class ClientForgeEvents {

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            Minecraft mc = Minecraft.getInstance();
            // With no player, for example on the title screen, no packet is sent.
            if (mc.player == null) return;

            // Ctrl is read directly from the GLFW window rather than through a key mapping, so
            // either the left or the right control key counts.
            long window = mc.getWindow().getWindow();
            boolean isCtrlDown = InputConstants.isKeyDown(window, GLFW.GLFW_KEY_LEFT_CONTROL) ||
                    InputConstants.isKeyDown(window, GLFW.GLFW_KEY_RIGHT_CONTROL);

            if (isCtrlDown) {
                // Each consumeClick takes one queued press, so one packet is sent per press.
                if (ModKeyBindings.UNDO_KEY.get().consumeClick()) {
                    ModMessages.sendToServer(new ServerboundUndoRedoPacket(true));
                }
                if (ModKeyBindings.REDO_KEY.get().consumeClick()) {
                    ModMessages.sendToServer(new ServerboundUndoRedoPacket(false));
                }
            }
        }

        // 부드럽게 인계받기 위해 이전 틱에 더했던 값을 기억할 변수 2개
        private static float prevYawSway = 0.0F;
        /**
         * Together these hold the offset currently baked into the rotation; zero means nothing is
         * applied.
         */
        private static float prevPitchSway = 0.0F;

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer player = mc.player;

            // With no player there is no rotation to restore, so any remaining offset is simply
            // discarded, for example after leaving a world.
            if (player == null) {
                prevYawSway = 0.0F;
                prevPitchSway = 0.0F;
                return;
            }

            ItemStack mainHand = player.getMainHandItem();
            ItemStack offHand = player.getOffhandItem();
            // A dart in either hand enables the sway.
            boolean holdingDart = (!mainHand.isEmpty() && mainHand.getItem() instanceof DartItem) ||
                    (!offHand.isEmpty() && offHand.getItem() instanceof DartItem);

            if (!holdingDart) {
                // 비추적 구간: 현재 각도에서 빼던 값을 빼주고 변수를 0으로 밀어버림 (강제 점프 방지)
                if (prevYawSway != 0.0F || prevPitchSway != 0.0F) {
                    player.setYRot(player.getYRot() - prevYawSway);
                    player.setXRot(player.getXRot() - prevPitchSway);
                    prevYawSway = 0.0F;
                    prevPitchSway = 0.0F;
                }
                return;
            }

            // 이전 틱 값을 빼고 새로운 값을 더합니다
            double t = player.tickCount;
            // The three sines are weighted 0.5, 0.3 and 0.2, summing to 1, so each sway stays
            // within ±0.8 degrees. At t=0, yaw is 0.8·(0 + 0.3·sin 1 + 0.2·sin 2.5) ≈ 0.30.
            double swayAmplitude = 0.8;

            float newYawSway = (float) (swayAmplitude * (Math.sin(t * 0.065) * 0.5 + Math.sin(t * 0.15 + 1.0) * 0.3 + Math.sin(t * 0.3 + 2.5) * 0.2));
            float newPitchSway = (float) (swayAmplitude * (Math.sin(t * 0.06 + 0.5) * 0.5 + Math.sin(t * 0.17 + 2.0) * 0.3 + Math.sin(t * 0.33 + 4.0) * 0.2));

            // 360도 랩핑 없이 델타를 그대로 적용합니다.
            player.setYRot(player.getYRot() - prevYawSway + newYawSway);
            player.setXRot(player.getXRot() - prevPitchSway + newPitchSway);

            // 다음 틱을 위해 계산된 이번 값을 기억시킵니다.
            prevYawSway = newYawSway;
            prevPitchSway = newPitchSway;
        }
    }
}
