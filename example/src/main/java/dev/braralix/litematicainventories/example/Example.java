package dev.braralix.litematicainventories.example;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Runs inside the stand-in loader (HostLauncher): starts the client, so the mod's client
 * entrypoint runs, joins a singleplayer world and plays a player's part, printing what the mod did.
 */
public final class Example
{
    public static void main(String[] args) throws Exception
    {
        Minecraft client = new Minecraft();
        for (KeyMapping key : client.options.keyMappings)
            System.out.println("key mapping " + key.getName() + " on key " + key.getDefaultKey().getValue());
        client.joinSingleplayer("example");

        // Key 82 toggles recording.
        KeyMapping.click(InputConstants.Type.KEYBOARD.getOrCreate(82));
        client.tick();
        System.out.println("action bar: " + client.player.overlayMessage().getString());

        // A chest holding two stacks is used, its contents arrive and it is closed.
        BlockPos pos = new BlockPos(2, 64, 3);
        client.level.loadChunk(0, 0);
        client.player.setPos(0.5, 64, 0.5);
        client.level.setBlock(pos, Blocks.CHEST.defaultBlockState(), 3);
        client.gameMode.useItemOn(client.player, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(2.5, 64.5, 3.5), Direction.UP, pos, false));
        AbstractContainerMenu menu = client.player.containerMenu;
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(menu.slots.size(), ItemStack.EMPTY));
        items.set(0, new ItemStack(Items.DIAMOND, 5));
        items.set(4, new ItemStack(Items.OAK_PLANKS, 32));
        client.getConnection().handleContainerContent(new ClientboundContainerSetContentPacket(menu.containerId, 1, items, ItemStack.EMPTY));
        System.out.println("opened " + client.gui.screen().getClass().getSimpleName() + " with " + menu.slots.size() + " slots");

        // A tap on the tracking button, found where the screen draws its icon, tracks the chest.
        var icon = client.extractFrame(0, 0).recorded().stream().filter(d -> d.kind().equals("blit")).findFirst().orElseThrow();
        var tap = new MouseButtonEvent(icon.x() + 8, icon.y() + 7, 0);
        client.gui.screen().mouseClicked(tap, false);
        client.gui.screen().mouseReleased(tap);
        client.player.closeContainer();

        // Key 67 opens the settings dashboard; the texts of its first frame are printed.
        KeyMapping.click(InputConstants.Type.KEYBOARD.getOrCreate(67));
        client.tick();
        System.out.println(client.gui.screen().getClass().getSimpleName() + " draws " + client.extractFrame(0, 0).recorded().stream()
                .filter(d -> d.kind().equals("text")).map(d -> d.text()).toList());
        client.stop();

        Path config = FabricLoader.getInstance().getConfigDir();
        try (Stream<Path> files = Files.walk(config))
        {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList())
                System.out.println("wrote " + config.relativize(file) + " (" + Files.size(file) + " bytes)");
        }
    }

    private Example()
    {
    }
}
