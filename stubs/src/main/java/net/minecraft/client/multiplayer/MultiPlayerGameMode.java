// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode (host stub; not Mojang's code).
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;

/** The player's interactions with the world. */
public class MultiPlayerGameMode
{
    private final Minecraft minecraft;
    private int containerCounter;

    public MultiPlayerGameMode(Minecraft minecraft)
    {
        this.minecraft = minecraft;
    }

    /**
     * Uses the block the hit names. UseBlockCallback listeners come first; when they all pass,
     * a container block or a crafting table opens as the server opens it: a new menu of the
     * block's kind with the next container id becomes the player's open menu and its screen is
     * shown. The contents follow as the server's ClientboundContainerSetContentPacket, which the
     * caller delivers.
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit)
    {
        ClientLevel level = minecraft.level;
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (result != InteractionResult.PASS) return result;
        BlockState state = level.getBlockState(hit.getBlockPos());
        Block block = state.getBlock();
        boolean chest = block instanceof ChestBlock, large = chest && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE;
        MenuType<?> type = large ? MenuType.GENERIC_9x6
                : chest || block == Blocks.BARREL || block == Blocks.ENDER_CHEST ? MenuType.GENERIC_9x3
                : block == Blocks.FURNACE ? MenuType.FURNACE
                : block == Blocks.BLAST_FURNACE ? MenuType.BLAST_FURNACE
                : block == Blocks.SMOKER ? MenuType.SMOKER
                : block == Blocks.HOPPER ? MenuType.HOPPER
                : block == Blocks.BREWING_STAND ? MenuType.BREWING_STAND
                : block == Blocks.DISPENSER || block == Blocks.DROPPER ? MenuType.GENERIC_3x3
                : block instanceof ShulkerBoxBlock ? MenuType.SHULKER_BOX
                : block == Blocks.CRAFTING_TABLE ? MenuType.CRAFTING : null;
        if (type == null) return InteractionResult.PASS;
        String title = large ? "container.chestDouble" : chest ? "container.chest"
                : block == Blocks.BARREL ? "container.barrel" : block == Blocks.ENDER_CHEST ? "container.enderchest"
                : block == Blocks.FURNACE ? "container.furnace" : block == Blocks.BLAST_FURNACE ? "container.blast_furnace"
                : block == Blocks.SMOKER ? "container.smoker" : block == Blocks.HOPPER ? "container.hopper"
                : block == Blocks.BREWING_STAND ? "container.brewing" : block == Blocks.DISPENSER ? "container.dispenser"
                : block == Blocks.DROPPER ? "container.dropper" : block == Blocks.CRAFTING_TABLE ? "container.crafting"
                : "container.shulkerBox";
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = type.create(containerCounter, player.getInventory());
        player.containerMenu = menu;
        minecraft.setScreenAndShow(new AbstractContainerScreen<>(menu, player.getInventory(), Component.translatable(title)));
        return InteractionResult.SUCCESS;
    }
}
