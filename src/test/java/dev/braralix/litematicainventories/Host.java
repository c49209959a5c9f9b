package dev.braralix.litematicainventories;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Plays the host for the tests. Each test class runs in its own JVM inside the stand-in loader; the
 * first call starts the client on an empty game directory.
 */
final class Host
{
    static Minecraft client()
    {
        if (Minecraft.getInstance() == null)
        {
            wipe();
            new Minecraft();
        }
        return Minecraft.getInstance();
    }

    /** On an emptied game directory, the path of the mod's file, for a start on files a test writes. */
    static Path saved(String file) throws IOException
    {
        Path path = wipe().resolve("config/litematicainventories").resolve(file);
        Files.createDirectories(path.getParent());
        return path;
    }

    /** Empties the game directory, for a start on files a test writes itself. */
    static Path wipe()
    {
        Path dir = Path.of(System.getProperty("host.gameDir"));
        if (Files.exists(dir)) try (Stream<Path> files = Files.walk(dir))
        {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return dir;
    }

    static Minecraft world()
    {
        client().joinSingleplayer("world");
        return client();
    }

    static Path config(String file)
    {
        return StorageSettings.DIRECTORY.resolve(file);
    }

    /** The session cache's key of the position in the world being played. */
    static CacheKey key(BlockPos pos)
    {
        return new CacheKey(SessionContext.serverId(client()), SessionContext.dimensionId(client()), pos);
    }

    /** One press of a key mapping's key, seen at the next tick. */
    static void press(int key)
    {
        KeyMapping.click(InputConstants.Type.KEYBOARD.getOrCreate(key));
        client().tick();
    }

    static void place(BlockPos pos, BlockState state)
    {
        client().level.loadChunk(pos.getX() >> 4, pos.getZ() >> 4);
        client().level.setBlock(pos, state, 3);
    }

    /** Uses the block, as a right-click does; the server opens its menu. */
    static AbstractContainerMenu open(BlockPos pos)
    {
        var c = client();
        c.gameMode.useItemOn(c.player, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
        return c.player.containerMenu;
    }

    /** The server's content packet: the given stacks from slot 0, the rest empty. */
    static void content(AbstractContainerMenu menu, ItemStack... items)
    {
        List<ItemStack> all = new ArrayList<>(Collections.nCopies(menu.slots.size(), ItemStack.EMPTY));
        for (int i = 0; i < items.length; i++) all.set(i, items[i]);
        client().getConnection().handleContainerContent(new ClientboundContainerSetContentPacket(menu.containerId, 1, all, ItemStack.EMPTY));
    }

    /** Uses a chest holding the items, taps its tracking button (as TrackingButton does) and closes it. */
    static TrackedStorageStore.Key track(BlockPos pos, ItemStack... items)
    {
        return track(pos, net.minecraft.world.level.block.Blocks.CHEST.defaultBlockState(), items);
    }

    /** Uses a container of this state holding the items, taps its tracking button and closes it. */
    static TrackedStorageStore.Key track(BlockPos pos, BlockState state, ItemStack... items)
    {
        place(pos, state);
        content(open(pos), items);
        var opening = ContainerRecorder.active();
        TrackedStorageStore.toggle(opening);
        client().player.closeContainer();
        return opening.trackingKey;
    }

    /** A mouse button pressed and released at x, y on the screen shown. */
    static void click(double x, double y, int button)
    {
        var event = new net.minecraft.client.input.MouseButtonEvent(x, y, button);
        client().gui.screen().mouseClicked(event, false);
        if (client().gui.screen() != null) client().gui.screen().mouseReleased(event);
    }

    /** Typing on the screen shown; \b stands for Backspace and the character 27 for Escape. */
    static void type(String text)
    {
        for (char ch : text.toCharArray())
        {
            if (ch == '\b' || ch == 27) client().gui.screen().keyPressed(new net.minecraft.client.input.KeyEvent(ch == 27 ? 256 : 259, 0, 0));
            else client().gui.screen().charTyped(new net.minecraft.client.input.CharacterEvent(ch, 0));
        }
    }

    /** Starts the client as client() does, with this tracked-storage ledger saved before. */
    static Minecraft client(net.minecraft.nbt.CompoundTag ledger) throws IOException
    {
        net.minecraft.nbt.NbtIo.writeCompressed(ledger, saved("tracked-storages.nbt"));
        return new Minecraft();
    }

    /** Starts the client as client() does, on a game directory whose settings.json holds the text. */
    static Minecraft client(String settings) throws IOException
    {
        Files.writeString(saved("settings.json"), settings);
        return new Minecraft();
    }

    private Host()
    {
    }
}
