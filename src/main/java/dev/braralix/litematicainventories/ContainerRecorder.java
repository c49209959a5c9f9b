/*
 * Records the contents of block containers the player opens by pairing a recent main-hand block
 * use with the container screen that opens next. The use callback stores a Candidate, and the
 * screen-init handler turns it into the shared active Opening only if the use is under 2000 ms
 * old, in the same level, within 10 blocks of the player, and on an unchanged block. After that,
 * each client tick and each external call to received take a snapshot once the menu has been fully
 * synchronized. validate confirms the blocks are still the ones opened, and writeMenu stores one
 * NBT snapshot per half in the session cache. Closing the screen takes a final snapshot and
 * flushes both stores.
 */
package dev.braralix.litematicainventories;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.LoggerFactory;

public final class ContainerRecorder
{
    /**
     * The latest main-hand block use. The next container screen consumes it, and the tick handler
     * drops it after 2000 ms or when the level changes.
     */
    private static Candidate candidate;
    /**
     * The single container being recorded, or null. It is cleared on disconnect, on a menu, level
     * or server mismatch, and when validate fails.
     */
    private static Opening active;

    /**
     * Per-menu recording state. server and dimension are fixed at creation and build the cache
     * keys. states holds one block state per half, in the same order as adapter.halves(), so
     * validate and writeMenu index both lists with the same i.
     */
    public static final class Opening
    {
        public final ClientLevel world;
        public final AbstractContainerMenu menu;
        public final ContainerMenuAdapter adapter;
        public final String server;
        public final String dimension;
        public final List<BlockState> states;
        public final long created = System.currentTimeMillis();
        public final UUID playerId;
        public final TrackedStorageStore.Key trackingKey;
        /**
         * Set only by received with full true. snapshotMenu does nothing until then, so a menu
         * whose contents have not arrived is never recorded.
         */
        public boolean synchronizedMenu;
        /**
         * Used together with lastRecorded by writeMenu to skip unchanged contents. validate and
         * recordingChanged reset it to null to force the next write.
         */
        private List<ItemStack> previous;
        private long lastRecorded;
        /**
         * The item copy shared by resource tracking and the schematic write. It is replaced only
         * when the adapter reports that the live items differ from it.
         */
        private List<ItemStack> observedItems;
        List<ItemStack> resourcePrevious;

        Opening(ClientLevel world, AbstractContainerMenu menu, ContainerMenuAdapter adapter)
        {
            this.world = world;
            this.menu = menu;
            this.adapter = adapter;
            Minecraft client = Minecraft.getInstance();
            this.playerId = client.player.getUUID();
            this.server = SessionContext.serverId(client);
            this.dimension = SessionContext.dimensionId(client);
            // Copied into an ArrayList because validate replaces entries with set, which the list
            // returned by toList does not allow.
            this.states = new ArrayList<>(adapter.halves().stream().map(world::getBlockState).toList());
            // Runs after every other final field is assigned, because createKey receives this
            // Opening.
            this.trackingKey = TrackedStorageStore.createKey(this);
        }
    }

    /**
     * A block use waiting for its screen; time is wall-clock milliseconds.
     */
    private static final class Candidate
    {
        private final ClientLevel world;
        private final BlockPos pos;
        private final BlockState state;
        private final long time;

        private Candidate(ClientLevel world, BlockPos pos, BlockState state, long time)
        {
            this.world = world;
            this.pos = pos;
            this.state = state;
            this.time = time;
        }
    }

    public static Opening active()
    {
        return active;
    }

    /**
     * Drops all per-connection state, so nothing from the old server can match a screen or be
     * written on the next one.
     */
    public static void disconnected()
    {
        active = null;
        candidate = null;
        status = "";
        StorageOverlayRenderer.reset();
    }

    /**
     * Holds "unsupported" while a screen for an unrecognized container is open, and is otherwise
     * empty.
     */
    public static String status = "";

    public static void initialize()
    {
        UseBlockCallback.EVENT.register((player, world, hand, hit) ->
        {
            // The position is made immutable before it is stored. Returning PASS leaves the
            // interaction itself unaffected.
            if (hand == InteractionHand.MAIN_HAND && world instanceof ClientLevel level)
            {
                candidate = new Candidate(level, hit.getBlockPos().immutable(), level.getBlockState(hit.getBlockPos()), System.currentTimeMillis());
            }

            return InteractionResult.PASS;
        });
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) ->
            {
                if (!(screen instanceof AbstractContainerScreen<?> menuScreen)) return;
                // A second init of the same menu's screen keeps the existing Opening instead of
                // resetting it.
                if (active != null && active.menu == menuScreen.getMenu()) return;

                // The candidate is consumed even when it is rejected, so one click can never pair
                // with a later screen.
                Candidate hit = candidate;
                candidate = null;
                active = null;
                status = "";

                // For example, a use 2500 ms before the screen opens is ignored. distSqr above 100
                // means the block is more than 10 blocks away.
                if (hit == null || hit.world != client.level || System.currentTimeMillis() - hit.time > 2000) return;
                if (client.player == null) return;
                if (client.player.blockPosition().distSqr(hit.pos) > 100.0D) return;
                // A block changed between the click and the screen would be attributed the wrong
                // contents.
                if (!client.level.getBlockState(hit.pos).equals(hit.state)) return;

                ContainerMenuAdapter adapter = ContainerMenuAdapter.create(menuScreen.getMenu(), hit.pos, hit.state);

                if (adapter == null)
                {
                    status = "unsupported";
                    // Resets the status when this screen closes.
                    ScreenEvents.remove(screen).register(closed -> status = "");
                    return;
                }

                for (BlockPos pos : adapter.halves())
                {
                    // Recording needs every half loaded and backed by a block entity; otherwise no
                    // Opening is created.
                    if (!ClientChunks.loaded(client.level, pos) || client.level.getBlockEntity(pos) == null) return;
                }

                Opening opening = new Opening(client.level, menuScreen.getMenu(), adapter);
                active = opening;
                StorageLocator.opened(opening);
                // The check against active keeps a close from snapshotting or clearing an Opening
                // that has since been replaced.
                ScreenEvents.remove(screen).register(closed ->
                {
                    if (active == opening)
                    {
                        snapshotMenu(opening);
                        active = null;
                        SessionInventoryCache.flush();
                        TrackedStorageStore.flush();
                    }
                });
            });
        ClientTickEvents.END_CLIENT_TICK.register(client ->
        {
            // The tick handler expires the candidate, then drops the active Opening if the level,
            // player, open menu or server id no longer match. Otherwise it snapshots with full
            // false, which never sets synchronizedMenu.
            if (candidate != null && (candidate.world != client.level || System.currentTimeMillis() - candidate.time > 2000))
                candidate = null;
            if (active != null && (active.world != client.level || client.player == null || client.player.containerMenu != active.menu || !SessionContext.serverId(client).equals(active.server)))
            {
                active = null;
                candidate = null;
                SessionInventoryCache.flush();
            }
            if (active != null) received(active.menu.containerId, false);
        });
    }

    /**
     * Checks each half in turn. An unloaded chunk stops recording. A changed identity state means
     * the block was replaced, so every half's cache entry is removed. Any other state change
     * updates states and clears previous so the next write happens. Returns true only if every
     * half passes.
     */
    private static boolean validate(Opening opening)
    {
        for (int i = 0; i < opening.adapter.halves().size(); i++)
        {
            if (!ClientChunks.loaded(opening.world, opening.adapter.halves().get(i)))
            {
                active = null;
                return false;
            }

            BlockState current = opening.world.getBlockState(opening.adapter.halves().get(i));

            if (!ContainerMenuAdapter.identityState(current).equals(ContainerMenuAdapter.identityState(opening.states.get(i))))
            {
                for (BlockPos pos : opening.adapter.halves())
                {
                    SessionInventoryCache.remove(new CacheKey(opening.server, opening.dimension, pos));
                }

                active = null;
                return false;
            }

            if (!current.equals(opening.states.get(i)))
            {
                opening.states.set(i, current);
                opening.previous = null;
            }
        }

        return true;
    }

    /**
     * Snapshots only for the active menu with a matching container id; full marks the menu as
     * synchronized first.
     */
    public static void received(int menuId, boolean full)
    {
        Opening opening = active;
        Minecraft minecraft = Minecraft.getInstance();

        if (opening == null || opening.world != minecraft.level || minecraft.player == null || minecraft.player.containerMenu != opening.menu || menuId != opening.menu.containerId) return;
        if (full) opening.synchronizedMenu = true;
        snapshotMenu(opening);
    }

    /**
     * Checks run in order: synchronized, same level, then validate, which may clear active. With
     * both resource tracking and schematic recording off, the item copy is skipped entirely.
     */
    private static void snapshotMenu(Opening opening)
    {
        if (!opening.synchronizedMenu || Minecraft.getInstance().level != opening.world || !validate(opening)) return;

        boolean resources = StorageSettings.INSTANCE.resourceTracking && TrackedStorageStore.tracked(opening);
        boolean schematic = SessionInventoryCache.isRecording() && !TrackedStorageStore.personal(opening);

        if (!resources && !schematic) return;

        if (!opening.adapter.matchesItems(opening.observedItems))
        {
            opening.observedItems = opening.adapter.copyItems();
        }

        if (resources) TrackedStorageStore.observe(opening, opening.observedItems);
        if (!schematic) return;

        // A serialization failure is stored in PersistentInventoryStore.error, logged, and shown
        // as an overlay message instead of propagating out of the event.
        try
        {
            writeMenu(opening, opening.observedItems);
        }
        catch (RuntimeException exception)
        {
            PersistentInventoryStore.error = "Inventory serialization failed: " + exception.getMessage();
            LoggerFactory.getLogger("StoragePreview").error(PersistentInventoryStore.error, exception);
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player != null) minecraft.player.sendOverlayMessage(Component.translatable("storage.serialization_error"));
        }
    }

    private static void writeMenu(Opening opening, List<ItemStack> items)
    {
        long now = System.currentTimeMillis();

        // Identical contents are rewritten at most once a minute. A tick 30 s later is skipped,
        // while one 61 s later writes again and refreshes observedAt.
        if (opening.previous != null && ItemStack.listMatches(opening.previous, items) && now - opening.lastRecorded < 60_000L) return;

        for (int i = 0; i < opening.adapter.halves().size(); i++)
        {
            BlockPos pos = opening.adapter.halves().get(i);
            BlockEntity be = opening.world.getBlockEntity(pos);

            // A half without a block entity is skipped, yet previous and lastRecorded are still
            // updated below.
            if (be == null) continue;

            int size = opening.adapter.halfSize();
            // Half i owns slots i*size up to (i+1)*size. With halfSize 27, half 1 takes indices 27
            // to 53. If items is shorter, subList throws, and the catch in snapshotMenu handles
            // it.
            List<ItemStack> slice = items.subList(i * size, (i + 1) * size);
            CompoundTag blockEntityData = InventoryData.encode(slice, opening.world.registryAccess());
            blockEntityData.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()).toString());

            SessionInventoryCache.put(
                new CacheKey(opening.server, opening.dimension, pos),
                new ContainerSnapshot(
                    BuiltInRegistries.BLOCK.getKey(opening.states.get(i).getBlock()).toString(),
                    opening.states.get(i).toString(),
                    size,
                    System.currentTimeMillis(),
                    SharedConstants.getCurrentVersion().dataVersion().version(),
                    blockEntityData));
        }

        opening.previous = items;
        opening.lastRecorded = now;
    }

    /**
     * Forces the next snapshot of the active menu to write.
     */
    public static void recordingChanged()
    {
        if (active != null) active.previous = null;
    }
}
