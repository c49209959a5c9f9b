// Stand-in for malilib's fi.dy.masa.malilib.registry.Registry (host stub; not masa's code).
package fi.dy.masa.malilib.registry;

import fi.dy.masa.malilib.util.nbt.NbtInventory;

public final class Registry
{
    public static final EntityDataRegistry ENTITY_DATA_REGISTRY = new EntityDataRegistry();

    public static final class EntityDataRegistry
    {
        private final ChestTracker chestTracker = new ChestTracker();

        public ChestTracker chestTracker()
        {
            return this.chestTracker;
        }
    }

    /**
     * Remembers the contents of the player's ender chest from the last time it was seen open.
     * Null until then.
     */
    public static final class ChestTracker
    {
        private NbtInventory enderCache;

        public NbtInventory getEnderCache()
        {
            return this.enderCache;
        }

        public void setEnderCache(NbtInventory inventory)
        {
            this.enderCache = inventory;
        }
    }

    private Registry() {}
}
