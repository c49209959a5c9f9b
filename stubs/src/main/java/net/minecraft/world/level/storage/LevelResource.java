// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelResource (host stub; not Mojang's code).
package net.minecraft.world.level.storage;

/** A path inside a world's save folder. */
public final class LevelResource
{
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
