// Stand-in for Fabric Loader's net.fabricmc.loader.impl.game.minecraft.Hooks (host stub; not Fabric's code).
package net.fabricmc.loader.impl.game.minecraft;

import java.io.File;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Hooks
{
    private static boolean started;

    // Called by the game as it starts; runs every client entrypoint once per JVM.
    public static synchronized void startClient(File runDir, Object gameInstance)
    {
        if (started)
        {
            return;
        }
        started = true;
        for (ClientModInitializer initializer : FabricLoaderImpl.INSTANCE.getEntrypoints("client", ClientModInitializer.class))
        {
            initializer.onInitializeClient();
        }
    }
}
