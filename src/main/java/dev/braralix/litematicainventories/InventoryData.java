/*
 * Converts between a list of item stacks and an NBT compound whose "Items" list records each
 * non-empty stack with its slot index. encode drops empty stacks and decode restores them, so only
 * occupied slots are stored.
 */
package dev.braralix.litematicainventories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

public final class InventoryData
{
    public static final String OBSERVATION = "litematicainventories:observation";

    public static CompoundTag encode(List<ItemStack> items, HolderLookup.Provider registries)
    {
        ListTag list = new ListTag();
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);

        for (int i = 0; i < items.size(); i++)
        {
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) continue;
            // Any codec failure throws through getOrThrow. ContainerRecorder catches it as a
            // RuntimeException.
            Tag encoded = ItemStack.CODEC.encodeStart(ops, stack).getOrThrow();
            if (!(encoded instanceof CompoundTag item)) throw new IllegalArgumentException("Invalid encoded stack");
            // The byte key matches vanilla serialized blocks and the generic item list.
            item.putByte("Slot", (byte) i);
            list.add(item);
        }

        CompoundTag root = new CompoundTag();
        root.put("Items", list);
        return root;
    }

    public static List<ItemStack> decode(CompoundTag root, int slots, HolderLookup.Provider registries)
    {
        Tag raw = root.get("Items");
        if (!(raw instanceof ListTag list)) throw new IllegalArgumentException("Unknown inventory");

        // Positioning by slot prevents a compact or reordered item list from shifting its contents.
        List<ItemStack> result = new ArrayList<>(Collections.nCopies(slots, ItemStack.EMPTY));
        // Records each slot already filled, so a second entry for the same slot is rejected
        // instead of overwriting the first.
        Set<Integer> seen = new HashSet<>();
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);

        for (Tag element : list)
        {
            if (!(element instanceof CompoundTag item)) throw new IllegalArgumentException("Invalid stack");
            int slot = item.getIntOr("Slot", -1);
            // A missing Slot reads as -1 and is rejected. With slots 27, an entry for slot 27 also
            // throws. One bad entry fails the whole decode rather than returning partial contents.
            if (slot < 0 || slot >= slots || !seen.add(slot)) throw new IllegalArgumentException("Invalid slot: " + slot);
            result.set(slot, ItemStack.CODEC.parse(ops, item).getOrThrow());
        }

        return result;
    }
}
