// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType (host stub; not Mojang's code).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** A kind of menu; create builds the client's menu when the server opens one of this kind. */
public final class MenuType<T extends AbstractContainerMenu>
{
    /**
     * These kinds are not registered anywhere here, unlike Minecraft, where each is registered
     * with an id in BuiltInRegistries.MENU.
     */
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>(ChestMenu::threeRows);
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>(ChestMenu::sixRows);
    public static final MenuType<DispenserMenu> GENERIC_3x3 = new MenuType<>(DispenserMenu::new);
    public static final MenuType<FurnaceMenu> FURNACE = new MenuType<>(FurnaceMenu::new);
    public static final MenuType<BlastFurnaceMenu> BLAST_FURNACE = new MenuType<>(BlastFurnaceMenu::new);
    public static final MenuType<SmokerMenu> SMOKER = new MenuType<>(SmokerMenu::new);
    public static final MenuType<HopperMenu> HOPPER = new MenuType<>(HopperMenu::new);
    public static final MenuType<BrewingStandMenu> BREWING_STAND = new MenuType<>(BrewingStandMenu::new);
    public static final MenuType<ShulkerBoxMenu> SHULKER_BOX = new MenuType<>(ShulkerBoxMenu::new);
    public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>(CraftingMenu::new);

    private final MenuSupplier<T> constructor;

    /**
     * Takes no feature flags, unlike Minecraft's constructor, which also takes a FeatureFlagSet.
     */
    private MenuType(MenuSupplier<T> constructor)
    {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory)
    {
        return constructor.create(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu>
    {
        T create(int containerId, Inventory inventory);
    }
}
