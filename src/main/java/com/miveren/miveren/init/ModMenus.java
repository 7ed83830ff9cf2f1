/*
 * Registers nine menu types under the miveren namespace through one DeferredRegister. Each
 * holder's supplier runs only when the register fires, and it builds a MenuType from the menu
 * class's constructor. Other code opens a menu by getting the MenuType from its holder.
 */
package com.miveren.miveren.init;

import com.miveren.miveren.inventory.MimicryEavesMenu;
import com.miveren.miveren.inventory.ModelTrussMenu;
import com.miveren.miveren.inventory.OmniTrussMenu;
import com.miveren.miveren.inventory.RoadBranchMenu;
import com.miveren.miveren.inventory.RoadPaverMenu;
import com.miveren.miveren.inventory.TextDisplayMenu;
import com.miveren.miveren.inventory.TextureLineToolMenu;
import com.miveren.miveren.inventory.TextureWallToolMenu;
import com.miveren.miveren.inventory.YBranchMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holders resolve only after MENUS is registered on the mod event bus, so calling get() earlier
 * fails. Each path below becomes "miveren:<path>", and renaming one changes the saved id.
 */
public class ModMenus {
    /**
     * This must be declared before the holders below, because each holder calls MENUS.register
     * during static initialization and would hit a null register otherwise.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, "miveren");

    /**
     * IMenuTypeExtension.create wraps the constructor as a factory that also receives the extra
     * buffer the server sends when opening the menu, so each menu class needs a constructor of
     * that shape.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<RoadPaverMenu>> ROAD_PAVER_MENU = MENUS.register(
            "road_paver_menu", () -> IMenuTypeExtension.create(RoadPaverMenu::new)
    );

    public static final DeferredHolder<MenuType<?>, MenuType<RoadBranchMenu>> ROAD_BRANCH_MENU = MENUS.register(
            "road_branch_menu", () -> IMenuTypeExtension.create(RoadBranchMenu::new)
    );

    public static final DeferredHolder<MenuType<?>, MenuType<YBranchMenu>> Y_BRANCH_MENU = MENUS.register(
            "y_branch_menu", () -> IMenuTypeExtension.create(YBranchMenu::new)
    );

    public static final DeferredHolder<MenuType<?>, MenuType<OmniTrussMenu>> OMNI_TRUSS_MENU =
        MENUS.register("omni_truss_menu", () -> IMenuTypeExtension.create(OmniTrussMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ModelTrussMenu>> MODEL_TRUSS_MENU =
        MENUS.register("model_truss_menu", () -> IMenuTypeExtension.create(ModelTrussMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TextureLineToolMenu>> TEXTURE_LINE_TOOL_MENU =
        MENUS.register("texture_line_tool_menu", () -> IMenuTypeExtension.create(TextureLineToolMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TextureWallToolMenu>> TEXTURE_WALL_TOOL_MENU =
        MENUS.register("texture_wall_tool_menu", () -> IMenuTypeExtension.create(TextureWallToolMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<TextDisplayMenu>> TEXT_DISPLAY_MENU =
        MENUS.register("text_display_menu", () -> IMenuTypeExtension.create(TextDisplayMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<MimicryEavesMenu>> MIMICRY_EAVES_MENU =
        MENUS.register("mimicry_eaves_menu", () -> IMenuTypeExtension.create(MimicryEavesMenu::new));
}
