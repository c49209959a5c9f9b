// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (host stub; not Mojang's code).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

/**
 * With nothing open, containerMenu is null here, where the game's player holds its own inventory
 * menu, and nothing here advances tickCount.
 */
public abstract class Player
{
    private final Level level;
    private final UUID uuid;
    private final Inventory inventory = new Inventory(this);
    /** The open menu; null while no container is open. */
    public AbstractContainerMenu containerMenu;
    public int tickCount;
    private double x;
    private double y;
    private double z;

    protected Player(Level level, UUID uuid)
    {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level()
    {
        return level;
    }

    public UUID getUUID()
    {
        return uuid;
    }

    public Inventory getInventory()
    {
        return inventory;
    }

    public void setPos(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition()
    {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}
