/*
 * Maps a client-side container menu to the storage block it was opened for, keeping only that
 * container's own slots in order. create accepts a menu only when its exact class, its menu type
 * and its slot layout match what the block state implies. The resulting record then copies and
 * compares slot contents and turns slots back into indices. Static helpers give per-block slot
 * counts, check whether a schematic palette holds any such block, and build or compare state
 * strings that ignore transient flags such as lit or open.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.schematic.container.ILitematicaBlockStatePalette;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.DispenserMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public record ContainerMenuAdapter(List<Slot> slots, List<BlockPos> halves, int halfSize)
{
    /**
     * Gives 27 for chests, trapped chests, barrels and shulker boxes, 3 for furnace types, 5 for
     * hoppers and brewing stands, 9 for dispensers and droppers, and 0 otherwise. A double chest
     * still reports 27 here.
     */
    public static int size(BlockState s)
    {
        Block b = s.getBlock();
        if (b == Blocks.CHEST || b == Blocks.TRAPPED_CHEST || b == Blocks.BARREL || b instanceof ShulkerBoxBlock)
            return 27;
        if (b == Blocks.FURNACE || b == Blocks.BLAST_FURNACE || b == Blocks.SMOKER)
            return 3;
        if (b == Blocks.HOPPER || b == Blocks.BREWING_STAND)
            return 5;
        return b == Blocks.DISPENSER || b == Blocks.DROPPER ? 9 : 0;
    }

    public static boolean hasStoragePalette(LitematicaBlockStateContainer container)
    {
        ILitematicaBlockStatePalette palette = container.getPalette();
        // Only palette entries are inspected, not which positions use them.
        for (int n = 0; n < palette.getPaletteSize(); n++)
        {
            BlockState state = palette.getBlockState(n);
            if (state != null && size(state) > 0) return true;
        }

        return false;
    }

    public static ContainerMenuAdapter create(AbstractContainerMenu menu, BlockPos pos, BlockState state)
    {
        if (!supportedMenu(menu)) return null;

        // Ender chests get 0 from size, so their 27 slots are set here only.
        int count = state.is(Blocks.ENDER_CHEST) ? 27 : size(state);
        if (count == 0) return null;

        MenuType<?> type = menu.getType();
        Block b = state.getBlock();
        // A LEFT or RIGHT chest half means the menu spans two blocks, so a 9x6 menu with twice the
        // slots is expected.
        boolean dbl = b instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE;
        // Barrels, ender chests and single chests all fall through to GENERIC_9x3.
        MenuType<?> expected = b == Blocks.FURNACE ? MenuType.FURNACE :
                b == Blocks.BLAST_FURNACE ? MenuType.BLAST_FURNACE :
                        b == Blocks.SMOKER ? MenuType.SMOKER :
                                b == Blocks.HOPPER ? MenuType.HOPPER :
                                        b == Blocks.BREWING_STAND ? MenuType.BREWING_STAND :
                                                b == Blocks.DISPENSER || b == Blocks.DROPPER ? MenuType.GENERIC_3x3
                                                        : b instanceof ShulkerBoxBlock ? MenuType.SHULKER_BOX
                                                        : dbl ? MenuType.GENERIC_9x6
                                                        : MenuType.GENERIC_9x3;
        if (type != expected)
            return null;

        // Player inventory slots are dropped; what remains must be exactly count slots, or 54 for
        // a double chest.
        List<Slot> slots = menu.slots.stream().filter(s -> !(s.container instanceof Inventory)).toList();
        if (slots.size() != count * (dbl ? 2 : 1))
            return null;

        // Each kept slot must sit at its own index within one shared container, which logical
        // depends on.
        for (int i = 0; i < slots.size(); i++)
            if (slots.get(i).getContainerSlot() != i || slots.get(i).container != slots.get(0).container) return null;

        if (!dbl) return new ContainerMenuAdapter(slots, List.of(pos.immutable()), count);
        BlockPos other = ChestBlock.getConnectedBlockPos(pos, state);
        // The RIGHT-type half is listed first, then its partner, and halfSize stays at one chest's
        // 27 slots.
        BlockPos first = state.getValue(ChestBlock.TYPE) == ChestType.RIGHT ? pos : other;
        return new ContainerMenuAdapter(slots, List.of(first.immutable(), (first.equals(pos) ? other : pos).immutable()), 27);
    }

    public static boolean supportedMenu(AbstractContainerMenu menu)
    {
        // Exact class comparison rejects subclasses of these menus.
        Class<?> type = menu.getClass();
        return type == ChestMenu.class || type == FurnaceMenu.class || type == BlastFurnaceMenu.class
                || type == SmokerMenu.class || type == HopperMenu.class || type == BrewingStandMenu.class
                || type == DispenserMenu.class || type == ShulkerBoxMenu.class;
    }

    public static String identityState(BlockState state)
    {
        // Chest identities add type and facing, so a single and a double chest at one position
        // differ; other blocks use only their registry id.
        String block = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        return state.getBlock() instanceof ChestBlock
                ? block + "/" + state.getValue(ChestBlock.TYPE) + "/" + state.getValue(ChestBlock.FACING)
                : block;
    }

    public static boolean matchesSnapshotState(String stored, BlockState current)
    {
        // Both strings get the same normalization chosen by the current block, so they match when
        // they differ only in transient flags.
        return normalizeTransient(stored, current).equals(normalizeTransient(current.toString(), current));
    }

    private static String normalizeTransient(String text, BlockState current)
    {
        // For a furnace, "lit=true" becomes "lit=false". Blocks not listed here are compared
        // unchanged.
        String[] names = current.getBlock() instanceof AbstractFurnaceBlock ? new String[]{"lit"} :
                current.is(Blocks.BARREL) ? new String[]{"open"} :
                        current.is(Blocks.BREWING_STAND) ? new String[]{"has_bottle_0", "has_bottle_1", "has_bottle_2"} :
                                current.is(Blocks.HOPPER) ? new String[]{"enabled"} :
                                        current.is(Blocks.DISPENSER) || current.is(Blocks.DROPPER) ? new String[]{"triggered"} : new String[0];
        for (String name : names)
            text = text.replace(name + "=true", name + "=false");

        return text;
    }

    public List<ItemStack> copyItems()
    {
        // Each stack is copied so the returned list stays fixed while the menu updates.
        return slots.stream().map(s -> s.getItem().copy()).toList();
    }

    public boolean matchesItems(List<ItemStack> saved)
    {
        // A null or differently sized list never matches; stacks are compared pairwise in slot
        // order by item, count and components.
        if (saved == null || saved.size() != slots.size()) return false;

        for (int n = 0; n < slots.size(); n++)
            if (!ItemStack.matches(saved.get(n), slots.get(n).getItem())) return false;

        return true;
    }

    public int logical(Slot slot)
    {
        int i = slot.getContainerSlot();
        // Gives -1 for slots outside this adapter, such as player inventory slots, or when the
        // slot at that index is a different object.
        return i >= 0 && i < slots.size() && slots.get(i) == slot ? i : -1;
    }
}
