/*
 * Keeps per-server storage groups, one selected group per server, and per-schematic bindings that
 * override that selection, all in static maps. Group ids are random UUIDs mapped to display names;
 * "*" means all groups and "" means no group. Every public mutator calls TrackedStorageStore.load
 * first and, on success, changed(). changed() bumps a revision counter, notifies
 * TrackedStorageStore and calls ResourceAccounting.tick. selection() resolves a material list to a
 * group id and caches the answer per list until the revision or server changes. encode and restore
 * convert the three maps to and from NBT lists.
 */
package dev.braralix.litematicainventories;

import dev.braralix.litematicainventories.mixin.MaterialListPlacementAccess;
import dev.braralix.litematicainventories.mixin.MaterialListSchematicAccess;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

public final class StorageGroups {
    public static final String ALL = "*";

    /**
     * Maps server id to that server's groups as id to name, in creation order.
     */
    private static final Map<String, LinkedHashMap<String, String>> GROUPS = new LinkedHashMap<>();
    /**
     * Maps server id to the selection used by material lists whose schematic has no binding.
     */
    private static final Map<String, String> SELECTIONS = new LinkedHashMap<>();
    // Keyed by server + "\n" + schematic path
    private static final Map<String, String> BINDINGS = new LinkedHashMap<>();
    /**
     * Weak keys let a cached schematic path disappear together with its material list.
     */
    private static final Map<MaterialListBase, String> SCHEMATIC_KEYS = new WeakHashMap<>();
    /**
     * A cached resolved selection; it is reused only for the same server and revision.
     */
    private record Choice(String server, long revision, String selection) {}
    private static final Map<MaterialListBase, Choice> CHOICES = new WeakHashMap<>();
    /**
     * Incremented by changed() and restore, so any change makes every cached Choice stale.
     */
    private static long revision;

    private StorageGroups() {
    }

    public static long revision() {
        TrackedStorageStore.load();
        return revision;
    }

    public static String server() {
        return SessionContext.serverId(Minecraft.getInstance());
    }

    public static Map<String, String> groups(String server) {
        TrackedStorageStore.load();
        LinkedHashMap<String, String> values = GROUPS.get(server);
        // The view is read-only; changes go through create, rename and delete.
        return values == null ? Map.of() : Collections.unmodifiableMap(values);
    }

    public static String name(String server, String id) {
        // The special ids are checked before the lookup, so "*" and "" never fall through to the
        // unknown-group text.
        if (id.equals(ALL)) return Component.translatable("storages.groups.all").getString();
        if (id.isEmpty()) return Component.translatable("storages.groups.none").getString();
        return groups(server).getOrDefault(id, Component.translatable("storages.groups.unknown").getString());
    }

    /**
     * Strips surrounding whitespace and caps the result at 64 characters, e.g. "  Ores  " becomes
     * "Ores".
     */
    private static String clean(String name) {
        String result = name.strip();
        return result.length() <= 64 ? result : result.substring(0, 64);
    }

    public static String create(String server, String name) {
        TrackedStorageStore.load();
        name = clean(name);
        if (name.isBlank()) return null;
        LinkedHashMap<String, String> groups = GROUPS.computeIfAbsent(server, ignored -> new LinkedHashMap<>());
        // Names are unique per server regardless of case: creating "ores" when "Ores" exists
        // returns the existing id and changes nothing.
        for (var entry : groups.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) return entry.getKey();
        }
        // At 256 groups on one server, creation returns null, just as it does for a blank name.
        if (groups.size() >= 256) return null;
        String id = UUID.randomUUID().toString();
        groups.put(id, name);
        changed();
        return id;
    }

    public static void rename(String server, String id, String name) {
        TrackedStorageStore.load();
        name = clean(name);
        // Blank names and ids unknown for this server are ignored without any change or revision
        // bump.
        if (name.isBlank() || !groups(server).containsKey(id)) return;
        GROUPS.get(server).put(id, name);
        changed();
    }

    public static void delete(String server, String id) {
        TrackedStorageStore.load();
        if (!groups(server).containsKey(id)) return;
        GROUPS.get(server).remove(id);
        // A server selection that pointed at the deleted group falls back to all, and
        // TrackedStorageStore.ungroup is called with the same server and id.
        if (id.equals(SELECTIONS.get(server))) SELECTIONS.put(server, ALL);
        // Binding keys begin with the server and a newline, so this prefix limits removal to this
        // server's bindings.
        BINDINGS.entrySet().removeIf(entry -> entry.getKey().startsWith(server + "\n") && entry.getValue().equals(id));
        TrackedStorageStore.ungroup(server, id);
        changed();
    }

    private static boolean valid(String server, String selection) {
        LinkedHashMap<String, String> values = GROUPS.get(server);
        // Accepts "*", "", or an existing id of this server; && binds tighter than ||, so the null
        // check only guards the lookup.
        return selection.equals(ALL) || selection.isEmpty() || values != null && values.containsKey(selection);
    }

    public static void select(String server, String selection) {
        TrackedStorageStore.load();
        if (!valid(server, selection)) return;
        SELECTIONS.put(server, selection);
        changed();
    }

    public static String schematicId(MaterialListBase list) {
        if (list == null) return null;
        // Once computed, the path is cached; lists without a schematic file are not cached and are
        // resolved again on each call.
        if (SCHEMATIC_KEYS.containsKey(list)) return SCHEMATIC_KEYS.get(list);
        // Lists built from a placement read the schematic through that placement, and lists built
        // from a schematic read it directly, both via the mixin accessors.
        LitematicaSchematic schematic = list instanceof MaterialListPlacementAccess accessor
            ? accessor.storage$placement().getSchematic()
            : list instanceof MaterialListSchematicAccess accessor ? accessor.storage$schematic() : null;
        if (schematic == null || schematic.getFile() == null) return null;
        // An absolute, normalized path makes different spellings of the same file share one
        // binding key.
        String id = schematic.getFile().toAbsolutePath().normalize().toString();
        SCHEMATIC_KEYS.put(list, id);
        return id;
    }

    public static boolean bound(String server, MaterialListBase list) {
        TrackedStorageStore.load();
        String schematic = schematicId(list);
        return schematic != null && BINDINGS.containsKey(server + "\n" + schematic);
    }

    public static void bind(String server, MaterialListBase list, String selection) {
        TrackedStorageStore.load();
        String schematic = schematicId(list);
        if (schematic == null || !valid(server, selection)) return;
        // A binding is stored even when it equals the server selection, so later selection changes
        // do not affect this schematic.
        BINDINGS.put(server + "\n" + schematic, selection);
        changed();
    }

    public static void unbind(String server, MaterialListBase list) {
        TrackedStorageStore.load();
        String schematic = schematicId(list);
        // changed() runs only when a binding was actually removed.
        if (schematic != null && BINDINGS.remove(server + "\n" + schematic) != null) changed();
    }

    public static String selection(MaterialListBase list) {
        return selection(server(), list);
    }

    public static String selection(String server, MaterialListBase list) {
        TrackedStorageStore.load();
        Choice cached = CHOICES.get(list);
        // A cached value is returned only if no change happened since and the server is the same;
        // switching servers recomputes.
        if (cached != null && cached.revision() == revision && cached.server().equals(server)) {
            return cached.selection();
        }
        String schematic = schematicId(list);
        // A binding for the list's schematic wins over the server selection, which defaults to
        // "*". For example, binding "g1" with selection "" gives "g1"; no binding and no selection
        // gives "*".
        String selection = schematic == null ? null : BINDINGS.get(server + "\n" + schematic);
        if (selection == null) selection = SELECTIONS.getOrDefault(server, ALL);
        // An id that names no existing group falls back to "*"; restore stores selections and
        // bindings without checking them against the groups.
        String result = valid(server, selection) ? selection : ALL;
        CHOICES.put(list, new Choice(server, revision, result));
        return result;
    }

    public static List<String> choices(String server) {
        // The order is all, then no group, then group ids in creation order; screens cycle through
        // this list by index.
        ArrayList<String> result = new ArrayList<>();
        result.add(ALL);
        result.add("");
        result.addAll(groups(server).keySet());
        return result;
    }

    private static void changed() {
        // The revision is bumped before anyone is notified, so code that calls selection() during
        // the notification recomputes instead of reading a stale cache.
        revision++;
        TrackedStorageStore.organizationChanged();
        ResourceAccounting.tick(Minecraft.getInstance());
    }

    public static CompoundTag encode() {
        CompoundTag root = new CompoundTag();
        ListTag groups = new ListTag();
        // Groups are flattened to one record per group, with its server stored under the "World"
        // key.
        GROUPS.forEach((server, values) -> values.forEach((id, name) -> {
            CompoundTag node = new CompoundTag();
            node.putString("World", server);
            node.putString("Id", id);
            node.putString("Name", name);
            groups.add(node);
        }));
        root.put("Groups", groups);
        ListTag selections = new ListTag();
        SELECTIONS.forEach((key, value) -> {
            CompoundTag node = new CompoundTag();
            node.putString("Key", key);
            node.putString("Value", value);
            selections.add(node);
        });
        root.put("Selections", selections);
        ListTag bindings = new ListTag();
        BINDINGS.forEach((key, value) -> {
            CompoundTag node = new CompoundTag();
            node.putString("Key", key);
            node.putString("Value", value);
            bindings.add(node);
        });
        root.put("Bindings", bindings);
        return root;
    }

    public static void restore(CompoundTag root) {
        var groups = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        var selections = new LinkedHashMap<String, String>();
        var bindings = new LinkedHashMap<String, String>();
        // Every record is checked and the new maps are built first. A bad record throws before the
        // live maps are touched, so a failed restore leaves the current state as it was.
        for (Tag raw : root.getListOrEmpty("Groups")) {
            if (!(raw instanceof CompoundTag node)) continue;
            String server = node.getStringOr("World", "");
            String id = node.getStringOr("Id", "");
            String name = clean(node.getStringOr("Name", ""));
            // "*" is rejected as an id because it would collide with the all-groups value.
            if (server.isBlank() || id.isBlank() || id.equals(ALL) || name.isBlank()) {
                throw new IllegalArgumentException("Invalid storage group");
            }
            LinkedHashMap<String, String> values = groups.computeIfAbsent(server, ignored -> new LinkedHashMap<>());
            values.put(id, name);
            // The same 256-per-server limit as create applies, plus at most 10,000 servers.
            if (values.size() > 256 || groups.size() > 10_000) throw new IllegalArgumentException("Too many storage groups");
        }
        for (Tag raw : root.getListOrEmpty("Selections")) {
            if (raw instanceof CompoundTag node) {
                // A missing value defaults to "*"; the key is stored as read, even when it is
                // empty.
                selections.put(node.getStringOr("Key", ""), node.getStringOr("Value", ALL));
            }
        }
        for (Tag raw : root.getListOrEmpty("Bindings")) {
            if (raw instanceof CompoundTag node) {
                bindings.put(node.getStringOr("Key", ""), node.getStringOr("Value", ALL));
            }
        }
        if (selections.size() > 10_000 || bindings.size() > 10_000) throw new IllegalArgumentException("Too many group selections");
        GROUPS.clear();
        GROUPS.putAll(groups);
        SELECTIONS.clear();
        SELECTIONS.putAll(selections);
        BINDINGS.clear();
        BINDINGS.putAll(bindings);
        // Caches are cleared and the revision bumped so no list keeps a selection from the old
        // data; changed() is not called here.
        SCHEMATIC_KEYS.clear();
        CHOICES.clear();
        revision++;
    }
}
