// Stand-in for Minecraft's net.minecraft.client.Minecraft (host stub; not Mojang's code).
package net.minecraft.client;

import fi.dy.masa.malilib.event.RenderEventHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.impl.game.minecraft.Hooks;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;

/**
 * The client, without a window. new Minecraft() starts it: the game directory comes from the
 * system property host.gameDir (default "run") and the mods' client entrypoints run last. The
 * GUI is a fixed 427x240 (scaled pixels). A run plays through the host operations below
 * (joinSingleplayer, joinServer, tick, extractFrame, disconnect, stop) and by calling screens,
 * gameMode and getConnection() as the game's input and network code would.
 */
public class Minecraft
{
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static final String PLAYER_NAME = "Player";
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    private ClientPacketListener connection;
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private final Camera camera = new Camera();
    private final DeltaTracker deltaTracker = new DeltaTracker() {};
    private final ProfilerFiller profiler = new ProfilerFiller() {};

    public Minecraft()
    {
        instance = this;
        gameDirectory = new File(System.getProperty("host.gameDir", "run"));
        Hooks.startClient(gameDirectory, this);
    }

    public static Minecraft getInstance()
    {
        return instance;
    }

    /**
     * Replaces the screen. The old one gets removed() and then its Fabric remove listeners; the
     * new one is initialised at the GUI size and then AFTER_INIT fires. null shows no screen.
     */
    public void setScreenAndShow(Screen screen)
    {
        Screen old = gui.screen();
        if (old != null && old != screen)
        {
            old.removed();
            ScreenEvents.fireRemove(old);
        }
        gui.setScreen(screen);
        if (screen != null)
        {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** One client tick: the screen's tick, the player's age, then END_CLIENT_TICK. */
    public void tick()
    {
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        if (player != null) player.tickCount++;
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * One frame with the mouse at (mouseX, mouseY): malilib's world-last renderers while in a
     * world, then the screen. The returned extractor holds what the screen drew.
     */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY)
    {
        if (level != null) RenderEventHandler.getInstance().onRenderWorldLast(deltaTracker, camera, 0.0F, profiler);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(new GuiRenderState());
        Screen screen = gui.screen();
        if (screen != null) screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    public boolean hasSingleplayerServer()
    {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer()
    {
        return singleplayerServer;
    }

    public ServerData getCurrentServer()
    {
        return currentServer;
    }

    public ClientPacketListener getConnection()
    {
        return connection;
    }

    /** Host side: plays the singleplayer world saved in <game dir>/saves/<name>. */
    public void joinSingleplayer(String name)
    {
        disconnect();
        singleplayerServer = new IntegratedServer(gameDirectory.toPath().resolve("saves").resolve(name));
        join();
    }

    /** Host side: plays on the server at the address, as typed in the server list. */
    public void joinServer(String address)
    {
        disconnect();
        currentServer = new ServerData(address, address);
        join();
    }

    /** An empty overworld (its chunks are loaded by the run as the server sends them) and the player at 0,0,0. */
    private void join()
    {
        connection = new ClientPacketListener(this);
        level = new ClientLevel(Level.OVERWORLD, new RegistryAccess() {});
        player = new LocalPlayer(this, level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)));
        gameMode = new MultiPlayerGameMode(this);
    }

    /** Leaves the world: DISCONNECT fires while level and server are still set, then the screen closes. */
    public void disconnect()
    {
        if (connection == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        setScreenAndShow(null);
        connection = null;
        level = null;
        player = null;
        gameMode = null;
        singleplayerServer = null;
        currentServer = null;
    }

    /** Shuts the client down: leaves the world if in one, then CLIENT_STOPPING fires. */
    public void stop()
    {
        disconnect();
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }
}
