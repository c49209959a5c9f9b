// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer (host stub; not Mojang's code).
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

/** The singleplayer server of a world saved in one directory. */
public class IntegratedServer
{
    private final Path saveDirectory;

    public IntegratedServer(Path saveDirectory)
    {
        this.saveDirectory = saveDirectory;
    }

    /** A path inside the save; LevelResource.ROOT is the save directory itself. */
    public Path getWorldPath(LevelResource resource)
    {
        return saveDirectory.resolve(resource.getId()).normalize();
    }
}
