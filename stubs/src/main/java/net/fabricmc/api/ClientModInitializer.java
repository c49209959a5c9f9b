// Stand-in for Fabric Loader's net.fabricmc.api.ClientModInitializer (host stub; not Fabric's code).
package net.fabricmc.api;

public interface ClientModInitializer
{
    void onInitializeClient();
}
