/*
 * Saves a map of container snapshots, keyed by world, dimension and position, as a compressed NBT
 * file and loads it back. Loads and writes run on one daemon thread, so they never overlap.
 * schedule debounces writes: it cancels the pending task and starts a new one after 750 ms, or at
 * once. Loading tries the main file and then its .bak copy. The primaryValid flag that loading
 * sets tells write whether to first keep a timestamped copy of an unreadable main file. Failures
 * are reported through the volatile error string and the writeFailed flag that takeWriteFailure
 * consumes.
 */
package dev.braralix.litematicainventories;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

import org.slf4j.LoggerFactory;

public final class PersistentInventoryStore {
    /**
     * A single thread runs tasks in the order they are submitted, which awaitWrites relies on. It
     * is a daemon thread, so it does not keep the JVM alive.
     */
    private static final ScheduledExecutorService IO = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "StoragePreview-cache");
        t.setDaemon(true);
        return t;
    });
    /**
     * Holds the most recently scheduled write and is guarded by the class monitor in both schedule
     * and awaitWrites.
     */
    private static ScheduledFuture<?> pending;
    private static final Path FILE = StorageSettings.DIRECTORY.resolve("containers.nbt");
    public static volatile String error = "";
    /**
     * True only after the main file itself was loaded or written successfully. It is false while
     * the data came from the backup or nothing was read.
     */
    private static boolean primaryValid;
    private static final AtomicBoolean writeFailed = new AtomicBoolean();

    /**
     * Reports whether a write failed since the last call and clears the flag, so each failure is
     * reported once.
     */
    public static boolean takeWriteFailure() {
        return writeFailed.getAndSet(false);
    }

    public static CompletableFuture<Map<CacheKey, ContainerSnapshot>> loadAsync() {
        return CompletableFuture.supplyAsync(PersistentInventoryStore::load, IO);
    }

    public static Map<CacheKey, ContainerSnapshot> load() {
        // The backup is tried only when the main file is missing or fails to load; the first file
        // that parses completely wins.
        for (Path p : List.of(FILE, FILE.resolveSibling("containers.nbt.bak"))) {
            if (!Files.exists(p)) continue;
            try {
                // The accounter caps the amount of decompressed data read at 256 MiB.
                CompoundTag root = NbtIo.readCompressed(p, NbtAccounter.create(256 * 1024 * 1024));
                // Any validation failure throws, so the whole file is rejected and the next
                // candidate is tried; a partial map is never returned.
                if (root.getIntOr("Schema", 0) != 1) throw new IllegalArgumentException("Unsupported cache schema");
                Map<CacheKey, ContainerSnapshot> result = new HashMap<>();
                for (Tag raw : root.getListOrEmpty("Entries")) {
                    if (!(raw instanceof CompoundTag e)) throw new IllegalArgumentException("Invalid entry");
                    int slots = e.getIntOr("Size", 0);
                    // Each entry must have 1 to 54 slots and a Data compound that contains an
                    // Items tag.
                    if (slots < 1 || slots > 54 || !e.getCompoundOrEmpty("Data").contains("Items")) throw new IllegalArgumentException("Invalid inventory");
                    CacheKey key = new CacheKey(e.getStringOr("World", ""), e.getStringOr("Dimension", ""), BlockPos.of(e.getLongOr("Pos", 0L)));
                    result.put(key, new ContainerSnapshot(e.getStringOr("Block", ""), e.getStringOr("State", ""), slots, e.getLongOr("Observed", 0L), e.getIntOr("DataVersion", 0), e.getCompoundOrEmpty("Data")));
                    // Checked after the put, so a file with 200,001 or more entries is rejected.
                    if (result.size() > 200_000) throw new IllegalArgumentException("Cache entry limit");
                }
                // A result from the backup leaves primaryValid false, so the next write first
                // keeps a copy of the unreadable main file.
                primaryValid = p.equals(FILE);
                if (!primaryValid) error = "Recovered cache backup";
                return result;
            } catch (Exception ex) {
                error = "Cannot read cache: " + ex.getMessage();
                LoggerFactory.getLogger("StoragePreview").error("Cache read failed: {}", p, ex);
            }
        }
        // Missing or unreadable files give an empty map; error holds the message of the last
        // failed read, if there was one.
        return new HashMap<>();
    }

    /**
     * Builds the Schema 1 layout that load parses, so the keys written here must match the names
     * and limits checked there.
     */
    public static CompoundTag encode(Map<CacheKey, ContainerSnapshot> cache) {
        CompoundTag root = new CompoundTag();
        root.putInt("Schema", 1);
        ListTag entries = new ListTag();
        cache.forEach((k, s) -> {
            CompoundTag e = new CompoundTag();
            e.putString("World", k.server());
            e.putString("Dimension", k.dimension());
            e.putLong("Pos", k.pos().asLong());
            e.putString("Block", s.blockId());
            e.putString("State", s.state());
            e.putInt("Size", s.slots());
            e.putLong("Observed", s.observedAt());
            e.putInt("DataVersion", s.dataVersion());
            e.put("Data", s.blockEntityData());
            entries.add(e);
        });
        root.put("Entries", entries);
        return root;
    }

    /**
     * Cancelling with false lets a write that is already running finish, and the replacement runs
     * after it on the same thread. The tag is read later on the IO thread, so it must not be
     * changed after this call.
     */
    public static synchronized void schedule(CompoundTag detached, boolean immediate) {
        if (pending != null) pending.cancel(false);
        // Without immediate, repeated calls within 750 ms collapse into one write of the latest
        // tag.
        pending = IO.schedule(() -> write(detached), immediate ? 0 : 750, TimeUnit.MILLISECONDS);
    }

    private static void write(CompoundTag tag) {
        try {
            Files.createDirectories(FILE.getParent());
            // If the main file was never read successfully, it is kept under a timestamped name
            // before it is replaced.
            if (!primaryValid && Files.exists(FILE)) Files.copy(FILE, FILE.resolveSibling("containers.unreadable-" + System.currentTimeMillis() + ".nbt"), StandardCopyOption.REPLACE_EXISTING);
            Path temp = FILE.resolveSibling("containers.nbt.tmp");
            // Writing to a temp file and then moving it over the main file leaves the old file
            // intact if writing fails partway.
            NbtIo.writeCompressed(tag, temp);
            // Forces the temp file's content and metadata to disk before the move.
            try (FileChannel channel = FileChannel.open(temp, StandardOpenOption.WRITE)) { channel.force(true); }
            replace(temp, FILE); primaryValid = true;
            // The backup is refreshed from the new main file through its own temp file and move,
            // so the .bak is never left half written.
            Path backupTemp = FILE.resolveSibling("backup.tmp");
            Files.copy(FILE, backupTemp, StandardCopyOption.REPLACE_EXISTING);
            replace(backupTemp, FILE.resolveSibling("containers.nbt.bak"));
            error = "";
        } catch (Exception ex) {
            writeFailed.set(true);
            error = "Cache write failed: " + ex.getMessage();
            LoggerFactory.getLogger("StoragePreview").error(error, ex);
        }
    }

    /**
     * Tries an atomic replacing move first and falls back to a plain replacing move where the
     * filesystem cannot move atomically.
     */
    public static void replace(Path from, Path to) throws IOException {
        try {
            Files.move(from, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(from, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Waits up to 10 s for the latest scheduled write. It then waits for an empty task queued
     * behind it, which finishes only after every earlier IO task has run. That second wait gets
     * what is left of the same deadline, and at least 1 ns.
     */
    public static void awaitWrites() {
        try {
            ScheduledFuture<?> scheduled;
            synchronized (PersistentInventoryStore.class) { scheduled = pending; }
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            // get on a cancelled future would throw, so it is skipped; the empty task below still
            // waits for whatever is running.
            if (scheduled != null && !scheduled.isCancelled()) scheduled.get(10, TimeUnit.SECONDS);
            IO.submit(() -> {}).get(Math.max(1, deadline - System.nanoTime()), TimeUnit.NANOSECONDS);
        } catch (Exception e) {
            error = "Cache flush failed: " + e.getMessage();
            LoggerFactory.getLogger("StoragePreview").error(error, e);
        }
    }
}
