// Stand-in for the host type net.neoforged.neoforge.client.event.RenderLivingEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

/** Posted around drawing a living entity. */
public abstract class RenderLivingEvent<T extends LivingEntity, M extends EntityModel<T>> extends Event {
    private final T entity;
    private final float partialTick;
    private final PoseStack poseStack;

    protected RenderLivingEvent(T entity, float partialTick, PoseStack poseStack) {
        this.entity = entity;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
    }

    public T getEntity() { return entity; }

    public float getPartialTick() { return partialTick; }

    public PoseStack getPoseStack() { return poseStack; }

    /** Before the entity is drawn; the pose stack may be moved. */
    public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
        public Pre(T entity, float partialTick, PoseStack poseStack) {
            super(entity, partialTick, poseStack);
        }
    }
}
