// Stand-in for the host type net.minecraft.world.entity.EntityType: holds only the members the mod calls.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: how to make one, its category and its size. */
public class EntityType<T extends Entity> {
    /** Players are made by the host, never through the type's factory. */
    public static final EntityType<Player> PLAYER =
            Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).build("player");

    public static final EntityType<ItemEntity> ITEM =
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).build("item");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final int clientTrackingRange;
    private final int updateInterval;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions,
            int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    /** A new entity of this type in {@code level} (not yet added to it). */
    public T create(Level level) {
        return factory.create(this, level);
    }

    /**
     * The entity a saved tag names by its "id", made by that type and loaded from the tag; empty
     * for an id no registered type has.
     */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(tag.getString("id")))
                .<Entity>map(type -> type.create(level))
                .map(entity -> {
                    entity.load(tag);
                    return entity;
                });
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    /**
     * Makes an entity of a type. The host declares the parameter as {@code EntityType<T>}; here it
     * is raw, because the mod passes constructor references of entity classes that have several
     * constructors (e.g. {@code BeerCaseEntity::new}) to {@link Builder#of}, and javac can only
     * infer T for such inexact references when the parameter type does not mention T.
     */
    @FunctionalInterface
    @SuppressWarnings("rawtypes")
    public interface EntityFactory<T extends Entity> {
        T create(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = new EntityDimensions(dimensions.width(), dimensions.height(), eyeHeight, dimensions.fixed());
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** The id is only used by the host for data fixing; the registry decides the real id. */
        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, dimensions, clientTrackingRange, updateInterval);
        }
    }
}
