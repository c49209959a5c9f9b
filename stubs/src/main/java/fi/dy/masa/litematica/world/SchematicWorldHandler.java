// Stand-in for Litematica's fi.dy.masa.litematica.world.SchematicWorldHandler (host stub; not masa's code).
package fi.dy.masa.litematica.world;

import net.minecraft.core.RegistryAccess;

public class SchematicWorldHandler
{
    public static final SchematicWorldHandler INSTANCE = new SchematicWorldHandler();

    private WorldSchematic world;

    /**
     * The schematic world, made on first use with the game's built-in registries.
     */
    public WorldSchematic getSchematicWorld()
    {
        if (this.world == null) this.world = new WorldSchematic(new RegistryAccess() {});
        return this.world;
    }

    /**
     * The schematic world's registries; usable without a client world.
     */
    public RegistryAccess getRegistryManager()
    {
        return this.getSchematicWorld().registryAccess();
    }
}
