/*
 * Keeps a ledger of tracked container inventories in memory, keyed by server, dimension and
 * identity, plus a position index that maps block positions back to their owning key so a
 * container reached through any half resolves to the same entry. The ledger is loaded lazily from
 * a compressed NBT file, with the backup used if the primary fails to decode, and most public
 * methods call load first. Mutations bump a revision counter and mark the ledger dirty. tick
 * flushes once a short delay has passed: the snapshot is encoded on the calling thread and written
 * on a single background thread through a temp file, after which the backup is refreshed. tick
 * also rechecks stored block states against the loaded world every 20 calls.
 */
package dev.braralix.litematicainventories;

import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.SharedConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.slf4j.LoggerFactory;

public final class TrackedStorageStore {
    /**
     * Personal entries use dimension "player" and the player's UUID as identity; other entries use
     * the sorted, comma-joined packed positions built by createKey.
     */
    public record Key(String server, String dimension, String identity) {}

    /**
     * positions and states are parallel lists matched by index. An observedAt of 0 means never
     * stamped: removeOlderThan skips such entries and the observe paths treat them as due for a
     * stamp.
     */
    public record Entry(Key key, List<BlockPos> positions, List<String> states, int size, int dataVersion, CompoundTag data, boolean valid, String label, String group, long observedAt) {
        public Entry(Key key, List<BlockPos> positions, List<String> states, int size, int dataVersion, CompoundTag data, boolean valid, String label, String group) {
            this(key, positions, states, size, dataVersion, data, valid, label, group, 0L);
        }

        public Entry(Key key, List<BlockPos> positions, List<String> states, int size, int dataVersion, CompoundTag data, boolean valid) {
            this(key, positions, states, size, dataVersion, data, valid, "", "");
        }

        /**
         * Copies the lists and the tag so later changes by callers cannot reach a stored entry,
         * and turns a null label or group into an empty string.
         */
        public Entry {
            positions = List.copyOf(positions);
            states = List.copyOf(states);
            data = data.copy();
            label = label == null ? "" : label;
            group = group == null ? "" : group;
        }

        /**
         * Returns a copy. Code in this class often reads the field directly, for example old.data,
         * which skips this copy, but the constructor copies it again.
         */
        public CompoundTag data() {
            return data.copy();
        }

        /**
         * Depends on createKey storing "player" as the dimension of every ender chest key.
         */
        public boolean personal() {
            return key.dimension().equals("player");
        }
    }

    /**
     * Insertion order is kept, and it sets the order of snapshot results and of entries in the
     * saved file.
     */
    private static final Map<Key, Entry> entries = new LinkedHashMap<>();
    /**
     * Maps server, dimension and position to the owning key. Every removal from entries must also
     * drop that entry's positions here, or lookups return a key that no longer exists.
     */
    private static final Map<CacheKey, Key> positions = new HashMap<>();
    private static final Path FILE = StorageSettings.DIRECTORY.resolve("tracked-storages.nbt");
    /**
     * With one thread, writes run in the order they were submitted. The daemon flag means a
     * pending write does not keep the process alive.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "StoragesPlus-ledger");
        t.setDaemon(true);
        return t;
    });
    /**
     * Set before reading, so a failed load is not retried on every later call.
     */
    private static boolean loaded;
    /**
     * Stays false until a write succeeds when the primary file was missing or could not be
     * decoded. write uses it to copy an existing bad primary aside before replacing it.
     */
    private static boolean primaryValid;
    private static boolean dirty;
    /**
     * Set on the IO thread and read and cleared by tick on the caller's thread.
     */
    private static final AtomicBoolean writeFailed = new AtomicBoolean();
    private static long revision;
    /**
     * Deadline for the next automatic flush. It is set only when the ledger goes from clean to
     * dirty.
     */
    private static long due;
    private static int validationTicks;

    /**
     * Volatile because the IO thread both sets and clears it.
     */
    public static volatile String error = "";

    private static void failure(String message, Exception e) {
        error = message + ": " + e.getMessage();
        LoggerFactory.getLogger("StoragesPlus").error(message, e);
    }

    /**
     * Tries the primary file, then the .bak file, and stops at the first one that decodes. If both
     * fail, entries stay empty and error holds the last failure. Decoding is capped at 256 MiB of
     * NBT.
     */
    public static void load() {
        if (loaded) return;
        loaded = true;
        for (Path p : List.of(FILE, FILE.resolveSibling("tracked-storages.nbt.bak"))) {
            if (!Files.exists(p)) continue;
            try {
                CompoundTag root = NbtIo.readCompressed(p, NbtAccounter.create(256L * 1024L * 1024L));
                // decode runs before any state is touched, so a rejected file leaves the ledger
                // unchanged.
                Map<Key, Entry> restored = decode(root);
                StorageGroups.restore(root.getCompoundOrEmpty("Organization"));
                entries.putAll(restored);
                entries.values().forEach(TrackedStorageStore::index);
                primaryValid = p.equals(FILE);
                if (!primaryValid) error = "Recovered tracked storage backup";
                ++revision;
                return;
            } catch (Exception e) {
                failure("Cannot load tracked storages " + p, e);
            }
        }
    }

    /**
     * Lets callers tell whether the ledger changed since they last read it, without copying it.
     */
    public static long revision() {
        load();
        return revision;
    }

    public static List<Entry> snapshot() {
        load();
        return List.copyOf(entries.values());
    }

    /**
     * Decided by the first block state of the opening alone.
     */
    public static boolean personal(ContainerRecorder.Opening o) {
        return o.states.getFirst().is(Blocks.ENDER_CHEST);
    }

    /**
     * Returns the key already stored on the opening. createKey is what builds it.
     */
    public static Key key(ContainerRecorder.Opening o) {
        return o.trackingKey;
    }
    /**
     * Example: halves packed as 5 and -3 sort to "-3,5", so opening either half of the pair gives
     * the same identity. orElseThrow fails if the adapter reports no halves.
     */
    static Key createKey(ContainerRecorder.Opening o) {
        if (personal(o)) return new Key(o.server, "player", o.playerId.toString());
        // Container identity is the sorted, comma-joined packed positions of its halves
        String id = o.adapter.halves().stream().map(BlockPos::asLong).sorted().map(String::valueOf).reduce((a, b) -> a + "," + b).orElseThrow();
        return new Key(o.server, o.dimension, id);
    }
    private static void index(Entry e) {
        for (BlockPos p : e.positions) positions.put(new CacheKey(e.key.server, e.key.dimension, p), e.key);
    }

    /**
     * Collects the exact key first, then any entry that owns one of the opened halves. This
     * catches an older entry stored under a different identity, such as a single chest that has
     * since become part of a double chest. The set removes duplicates.
     */
    private static Set<Key> matching(ContainerRecorder.Opening o) {
        LinkedHashSet<Key> keys = new LinkedHashSet<>();
        Key k = key(o);
        if (entries.containsKey(k)) keys.add(k);
        if (!personal(o)) {
            for (BlockPos p : o.adapter.halves()) {
                Key found = positions.get(new CacheKey(o.server, o.dimension, p));
                if (found != null) keys.add(found);
            }
        }
        return keys;
    }

    private static void removeMatching(ContainerRecorder.Opening o) {
        for (Key k : matching(o)) {
            Entry old = entries.remove(k);
            if (old != null) for (BlockPos p : old.positions) positions.remove(new CacheKey(k.server, k.dimension, p));
        }
    }
    /**
     * Personal openings match only by exact key, because their entries hold no positions.
     */
    public static boolean tracked(ContainerRecorder.Opening o) {
        load();
        if (o == null) return false;
        if (entries.containsKey(key(o))) return true;
        if (!personal(o)) for (BlockPos pos : o.adapter.halves()) if (positions.containsKey(new CacheKey(o.server, o.dimension, pos))) return true;
        return false;
    }
    /**
     * Does nothing unless the menu is synchronized. Untracking flushes at once. The 50000 limit is
     * the same as the cap decode enforces when loading.
     */
    public static void toggle(ContainerRecorder.Opening o) {
        load();
        if (o == null || !o.synchronizedMenu) return;
        if (tracked(o)) {
            removeMatching(o);
            changed();
            flush();
        } else {
            if (entries.size() >= 50000) { error = "Tracked storage limit reached (50000)"; return; }
            List<ItemStack> items = o.adapter.copyItems();
            // Storing the copied items lets a later observe skip re-encoding when the contents are
            // unchanged.
            if (observeNew(o, items)) o.resourcePrevious = items;
            flush();
        }
    }

    /**
     * Fast path: when the items equal the last stored list, only the timestamp is refreshed, and
     * at most once every 60 s. Example: observedAt 1000 and now 50000 gives 49000, which is under
     * 60000, so nothing changes and no write is scheduled.
     */
    public static void observe(ContainerRecorder.Opening o, List<ItemStack> items) {
        load();
        if (!StorageSettings.INSTANCE.resourceTracking || !o.synchronizedMenu || !tracked(o)) return;
        Entry old = entries.get(key(o));
        if (old != null && old.valid && old.dataVersion == SharedConstants.getCurrentVersion().dataVersion().version()
                && o.resourcePrevious != null && ItemStack.listMatches(o.resourcePrevious, items)) {
            long now = System.currentTimeMillis();
            if (old.observedAt == 0L || now - old.observedAt >= 60000L) {
                entries.put(old.key, new Entry(old.key, old.positions, old.states, old.size, old.dataVersion, old.data, true, old.label, old.group, now));
                changed();
            }
            return;
        }
        if (observeNew(o, items)) o.resourcePrevious = items;
    }

    /**
     * Returns false only when encoding throws. Callers then leave resourcePrevious as it was, so
     * the next observe encodes again.
     */
    private static boolean observeNew(ContainerRecorder.Opening o, List<ItemStack> items) {
        try {
            Key k = key(o);
            CompoundTag data = InventoryData.encode(items, o.world.registryAccess());
            List<String> states = personal(o) ? List.of() : o.states.stream().map(ContainerMenuAdapter::identityState).toList();
            Entry old = entries.get(k);
            int version = SharedConstants.getCurrentVersion().dataVersion().version();
            // Same contents, block states and data version: only refresh the stamp, on the same 60
            // s rule as observe.
            if (old != null && old.valid && old.dataVersion == version && old.states.equals(states) && old.data.equals(data)) {
                long now = System.currentTimeMillis();
                if (old.observedAt == 0L || now - old.observedAt >= 60000L) {
                    entries.put(k, new Entry(k, old.positions, old.states, old.size, old.dataVersion, old.data, true, old.label, old.group, now));
                    changed();
                }
                return true;
            }
            // Keep label and group from any entry this container replaces
            Entry details = old;
            // Falls back to the first matching entry, so a chest extended to a double chest keeps
            // its label and group under the new key.
            if (details == null) for (Key matched : matching(o)) { details = entries.get(matched); if (details != null) break; }
            // Removes the old entries and their index positions before inserting, so no position
            // stays linked to a replaced key.
            removeMatching(o);
            // Personal entries store no positions or states, which is the shape decode requires
            // for "player" keys.
            Entry entry = new Entry(k, personal(o) ? List.of() : o.adapter.halves(), personal(o) ? List.of() : states, items.size(), version, data, true, details == null ? "" : details.label(), details == null ? "" : details.group(), System.currentTimeMillis());
            entries.put(k, entry);
            index(entry);
            changed();
            return true;
        } catch (RuntimeException e) {
            failure("Cannot serialize tracked storage", e);
            return false;
        }
    }
    public static Entry get(Key key) {
        load();
        return entries.get(key);
    }

    /**
     * The label is stripped and cut to 80 characters. A group that is not empty and not known for
     * the key's server cancels the whole edit. An edit that changes nothing returns early and
     * causes no write.
     */
    public static void edit(Key key, String label, String group) {
        load();
        Entry e = entries.get(key);
        if (e == null) return;
        String name = label.strip();
        if (name.length() > 80) name = name.substring(0, 80);
        if (!group.isEmpty() && !StorageGroups.groups(key.server()).containsKey(group)) return;
        if (e.label.equals(name) && e.group.equals(group)) return;
        entries.put(key, new Entry(key, e.positions, e.states, e.size, e.dataVersion, e.data, e.valid, name, group, e.observedAt));
        changed();
        flush();
    }

    public static void remove(Key key) {
        load();
        Entry old = entries.remove(key);
        if (old == null) return;
        for (BlockPos pos : old.positions) positions.remove(new CacheKey(key.server, key.dimension, pos));
        changed();
        flush();
    }

    /**
     * Replacing values through the entry set is allowed while iterating. It marks the ledger
     * changed even if no entry matched, and leaves the write to tick.
     */
    public static void ungroup(String server, String group) {
        load();
        for (Map.Entry<Key, Entry> item : entries.entrySet()) {
            Entry e = item.getValue();
            if (e.key.server.equals(server) && e.group.equals(group))
                item.setValue(new Entry(e.key, e.positions, e.states, e.size, e.dataVersion, e.data, e.valid, e.label, "", e.observedAt));
        }
        changed();
    }

    public static int removeOlderThan(long hours) {
        // Example: 24 hours gives a cutoff of now minus 86,400,000 ms. The upper bound keeps hours
        // times 3,600,000 well inside the long range.
        if (hours < 1L || hours > 876000L) return 0;
        load();
        long cutoff = System.currentTimeMillis() - hours * 3_600_000L;
        // Keys are collected first so the map is not changed while the stream walks it. Entries
        // with observedAt 0 are never removed here.
        List<Key> keys = entries.values().stream().filter(e -> e.observedAt > 0L && e.observedAt < cutoff).map(Entry::key).toList();
        for (Key key : keys) {
            Entry e = entries.remove(key);
            for (BlockPos pos : e.positions) positions.remove(new CacheKey(key.server, key.dimension, pos));
        }
        if (!keys.isEmpty()) {
            changed();
            flush();
        }
        return keys.size();
    }

    /**
     * Group data is written into the same file under Organization, so a group change must mark the
     * ledger dirty too.
     */
    public static void organizationChanged() {
        load();
        changed();
        flush();
    }
    /**
     * Example: changes at 0 ms and 400 ms both lead to a flush at 500 ms, because due is set only
     * by the first of them.
     */
    private static void changed() {
        ++revision;
        if (!dirty) due = System.currentTimeMillis() + 500L;
        dirty = true;
    }
    public static void clear() {
        load();
        entries.clear();
        positions.clear();
        changed();
        flush();
    }

    /**
     * Checks only valid, non-personal entries on the current server and dimension, and only
     * positions in loaded chunks, so unloaded blocks never invalidate an entry. invalidate
     * replaces the value under an existing key, which does not change the map's structure, so the
     * loop goes on.
     */
    public static void validateLoaded(Minecraft c) {
        load();
        if (c.level == null || c.player == null) return;
        String server = SessionContext.serverId(c), dim = SessionContext.dimensionId(c);
        for (Entry e : entries.values()) {
            if (!e.valid || e.personal() || !e.key.server().equals(server) || !e.key.dimension().equals(dim)) continue;
            for (int n = 0; n < e.positions.size(); n++) {
                BlockPos pos = e.positions.get(n);
                if (ClientChunks.loaded(c.level, pos) && !ContainerMenuAdapter.identityState(c.level.getBlockState(pos)).equals(e.states.get(n))) {
                    invalidate(e); break;
                }
            }
        }
    }

    /**
     * Keeps the stored data but marks it invalid, so current rejects the entry until it is
     * observed again.
     */
    private static void invalidate(Entry e) {
        entries.put(e.key, new Entry(e.key, e.positions, e.states, e.size, e.dataVersion, e.data, false, e.label, e.group, e.observedAt));
        changed();
    }

    /**
     * Does not call load. It relies on the position index, which is empty until something has
     * loaded the ledger.
     */
    public static void blockChanged(BlockPos pos) {
        Minecraft c = Minecraft.getInstance();
        if (c.level == null || !ClientChunks.loaded(c.level, pos)) return;
        String server = SessionContext.serverId(c), dim = SessionContext.dimensionId(c);
        Key key = positions.get(new CacheKey(server, dim, pos));
        Entry e = key == null ? null : entries.get(key);
        if (e == null || !e.valid) return;
        int n = e.positions.indexOf(pos);
        if (n >= 0 && !ContainerMenuAdapter.identityState(c.level.getBlockState(pos)).equals(e.states.get(n))) invalidate(e);
    }
    public static boolean current(Entry e, Minecraft c) {
        return c.level != null && c.player != null && current(e, SessionContext.serverId(c), c.player.getUUID().toString());
    }
    /**
     * Requires a valid entry with the current data version on the same server. A personal entry
     * must also belong to the given player UUID.
     */
    static boolean current(Entry e, String server, String player) {
        return e.valid && e.dataVersion == SharedConstants.getCurrentVersion().dataVersion().version() && e.key.server().equals(server) && (!e.personal() || e.key.identity().equals(player));
    }

    public static void tick(Minecraft c) {
        // After a failed write, marks the ledger dirty again and retries after one second.
        if (writeFailed.getAndSet(false)) {
            dirty = true;
            due = System.currentTimeMillis() + 1000L;
        }
        if (++validationTicks >= 20) {
            validationTicks = 0;
            validateLoaded(c);
        }
        if (dirty && System.currentTimeMillis() >= due) flush();
    }
    /**
     * Encodes on the calling thread, so the IO thread works on a detached tag that later changes
     * cannot reach. dirty is cleared before the write; a failure sets it again through writeFailed
     * in tick.
     */
    public static void flush() {
        load();
        if (!dirty) return;
        CompoundTag detached = encode(entries);
        dirty = false;
        IO.submit(() -> write(detached));
    }

    public static void awaitWrites() {
        flush();
        // The empty task can finish only after every earlier write, because the executor has one
        // thread. The wait is limited to 15 seconds.
        try { IO.submit(() -> {}).get(15, TimeUnit.SECONDS); }
        catch (Exception e) { failure("Tracked storage flush failed", e); }
    }

    /**
     * The steps run in this order: write the temp file, force it to disk, replace the primary,
     * then copy the primary to a temp file and replace the backup. The backup therefore changes
     * only after a primary write has succeeded.
     */
    private static void write(CompoundTag data) {
        try {
            Files.createDirectories(FILE.getParent());
            // Keep an unreadable primary file aside instead of overwriting it
            if (!primaryValid && Files.exists(FILE)) Files.copy(FILE, FILE.resolveSibling("tracked-unreadable-" + System.currentTimeMillis() + ".nbt"));
            Path temp = FILE.resolveSibling("tracked-storages.nbt.tmp");
            Path backupTemp = FILE.resolveSibling("tracked-storages.backup.tmp");
            NbtIo.writeCompressed(data, temp);
            // force(true) writes both the contents and the file metadata to disk before the
            // rename.
            try (FileChannel channel = FileChannel.open(temp, StandardOpenOption.WRITE)) { channel.force(true); }
            PersistentInventoryStore.replace(temp, FILE);
            primaryValid = true;
            Files.copy(FILE, backupTemp, StandardCopyOption.REPLACE_EXISTING);
            PersistentInventoryStore.replace(backupTemp, FILE.resolveSibling("tracked-storages.nbt.bak"));
            error = "";
        } catch (Exception e) {
            writeFailed.set(true);
            failure("Cannot save tracked storages", e);
        }
    }
    /**
     * Schema 1 must match the check in decode. Personal entries write an empty Positions list.
     */
    public static CompoundTag encode(Map<Key, Entry> source) {
        CompoundTag root = new CompoundTag();
        root.putInt("Schema", 1);
        ListTag list = new ListTag();
        for (Entry e : source.values()) {
            CompoundTag n = new CompoundTag();
            n.putString("World", e.key.server);
            n.putString("Dimension", e.key.dimension);
            n.putString("Identity", e.key.identity);
            n.putInt("Size", e.size);
            n.putInt("DataVersion", e.dataVersion);
            n.putBoolean("Valid", e.valid);
            n.putString("Label", e.label);
            n.putString("Group", e.group);
            n.putLong("Observed", e.observedAt);
            n.put("Data", e.data());
            ListTag positions = new ListTag();
            for (int i = 0; i < e.positions.size(); i++) {
                CompoundTag p = new CompoundTag();
                p.putLong("Pos", e.positions.get(i).asLong());
                p.putString("State", e.states.get(i));
                positions.add(p);
            }
            n.put("Positions", positions);
            list.add(n);
        }
        root.put("Entries", list);
        root.put("Organization", StorageGroups.encode());
        return root;
    }

    /**
     * Any invalid entry rejects the whole file, so load falls back to the backup. Rules: key parts
     * not blank, size 1 to 54, and an Items list present. Player keys need no positions, a UUID
     * identity and size 27. Other keys need one or two distinct positions whose canonical join
     * equals the identity, no blank states, size 54 for two positions or 3, 5, 9 or 27 for one,
     * and no position shared with another entry.
     */
    public static Map<Key, Entry> decode(CompoundTag root) {
        if (root.getIntOr("Schema", 0) != 1) throw new IllegalArgumentException("Unknown tracked storage schema");
        LinkedHashMap<Key, Entry> restored = new LinkedHashMap<>();
        HashSet<CacheKey> occupied = new HashSet<>();
        for (var raw : root.getListOrEmpty("Entries")) {
            if (!(raw instanceof CompoundTag e)) throw new IllegalArgumentException("Invalid tracked storage");
            Key k = new Key(e.getStringOr("World", ""), e.getStringOr("Dimension", ""), e.getStringOr("Identity", ""));
            int size = e.getIntOr("Size", 0); var data = e.getCompoundOrEmpty("Data");
            if (k.server.isBlank() || k.dimension.isBlank() || k.identity.isBlank() || size < 1 || size > 54 || !(data.get("Items") instanceof ListTag)) throw new IllegalArgumentException("Invalid tracked inventory");
            ArrayList<BlockPos> positions = new ArrayList<>(); ArrayList<String> states = new ArrayList<>();
            for (var p : e.getListOrEmpty("Positions")) {
                if (!(p instanceof CompoundTag n)) throw new IllegalArgumentException("Invalid position");
                positions.add(BlockPos.of(n.getLongOr("Pos", 0L))); states.add(n.getStringOr("State", ""));
            }
            if (k.dimension.equals("player") ? !positions.isEmpty() : positions.size() < 1 || positions.size() > 2 || positions.size() != new HashSet<>(positions).size()) throw new IllegalArgumentException("Invalid topology");
            if (k.dimension.equals("player")) {
                UUID.fromString(k.identity); if (size != 27) throw new IllegalArgumentException("Invalid ender inventory");
            } else {
                String canonical = positions.stream().map(BlockPos::asLong).sorted().map(String::valueOf).reduce((a, b) -> a + "," + b).orElseThrow();
                if (!canonical.equals(k.identity) || states.stream().anyMatch(String::isBlank) || (positions.size() == 2 ? size != 54 : !Set.of(3, 5, 9, 27).contains(size))) throw new IllegalArgumentException("Invalid container identity");
                for (BlockPos pos : positions) if (!occupied.add(new CacheKey(k.server, k.dimension, pos))) throw new IllegalArgumentException("Overlapping tracked storages");
            }
            // A negative Observed value is stored as 0, which marks the entry as never stamped.
            Entry entry = new Entry(k, positions, states, size, e.getIntOr("DataVersion", 0), data, e.getBooleanOr("Valid", false), e.getStringOr("Label", ""), e.getStringOr("Group", ""), Math.max(0L, e.getLongOr("Observed", 0L)));
            // Rejects a key seen twice, or a ledger with more than 50,000 entries.
            if (restored.put(k, entry) != null || restored.size() > 50_000) throw new IllegalArgumentException("Duplicate/oversized ledger");
        }
        return restored;
    }

    private TrackedStorageStore() {}
}
