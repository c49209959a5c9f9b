// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (host stub; not Mojang's code).
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

/** The player's 36 slots: hotbar 0-8, then the main inventory 9-35. */
public class Inventory extends SimpleContainer
{
    public static final int INVENTORY_SIZE = 36;
    public final Player player;

    public Inventory(Player player)
    {
        super(INVENTORY_SIZE);
        this.player = player;
    }
}
