// Stand-in for Fabric Loader's net.fabricmc.api.Environment (host stub; not Fabric's code).
package net.fabricmc.api;

public @interface Environment
{
    EnvType value();
}
