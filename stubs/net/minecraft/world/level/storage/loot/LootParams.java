// Stand-in for the host type net.minecraft.world.level.storage.loot.LootParams: holds only the members the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** The inputs of a loot roll: the level and the parameters that are known. */
public class LootParams {
    private LootParams() {
    }

    /** Collects the parameters for a loot roll in a level. */
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public ServerLevel getLevel() {
            return level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            if (value == null) params.remove(param);
            else params.put(param, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public <T> T getOptionalParameter(LootContextParam<T> param) {
            return (T) params.get(param);
        }
    }
}
