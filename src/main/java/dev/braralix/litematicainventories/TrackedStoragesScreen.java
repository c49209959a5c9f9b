/*
 * Shows the tracked storages of the current server as a scrolling table grouped under collapsible
 * group headers, filtered by group and by the search query, and lets a right-button drag move a
 * storage into another group. refresh rebuilds the filtered rows only when the store revision,
 * group revision, server, player, query or filter has changed. layout turns those rows into Lines
 * with pixel offsets, and updateVisible slices out the lines that fit at the current scroll;
 * drawing and hit testing both read that slice. A press, drag and release sequence carries the
 * dragged key between the three mouse handlers, and storageTick auto-scrolls during a drag.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.materials.MaterialListBase;
import fi.dy.masa.litematica.materials.MaterialListUtils;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;
import fi.dy.masa.malilib.render.GuiContext;
import fi.dy.masa.malilib.util.data.ItemType;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Grouped storage browser with drag and drop between groups. */
public class TrackedStoragesScreen extends StorageDashboard {

	/**
	 * Either "*" for all groups or a single group id; initStorages resets it to "*" once the id is
	 * no longer among the server's choices.
	 */
	private String filter = "*";
	private TrackedStorageStore.Key selectedStorage;
	private int tableY;
	/**
	 * Pixel offset into the table, kept between 0 and totalHeight minus the viewport.
	 */
	private int scroll;
	private int totalHeight;
	/**
	 * Collapsed group ids; their headers stay in the layout but their member rows are skipped.
	 */
	private final Set<String> collapsed = new HashSet<>();
	/**
	 * A header line has a null entry and height 22; a storage row has height 38; y is measured
	 * from the table top before scrolling.
	 */
	private record Line(String group, TrackedStorageStore.Entry entry, int y,
			int height) {}
	private List<Line> lines = List.of();
	// Slice of `lines` that fits in the viewport.
	private List<Line> visible = List.of();
	/**
	 * Member counts per group after filtering, shown in headers even while a group is collapsed.
	 */
	private final Map<String, Integer> groupSizes = new HashMap<>();
	/**
	 * Non-null from a right press on a storage row until release or cancelDrag.
	 */
	private TrackedStorageStore.Key pressedEntry;
	private boolean dragging;
	private double pressX, pressY;
	private double mouseX, mouseY;
	private long pressedAt;
	private List<TrackedStorageStore.Entry> rows = List.of();
	/**
	 * These six fields hold the inputs rows was last built from; refresh compares all of them and
	 * rebuilds on any difference.
	 */
	private long rowsRevision = -1;
	private long groupsRevision = -1;
	private String rowsServer = "", rowsPlayer = "", rowsQuery = "",
			rowsFilter = "";
	/**
	 * The rows list that lines was built from, compared by reference; setting it to null forces
	 * the next layout to rebuild.
	 */
	private List<TrackedStorageStore.Entry> layoutRows;
	private record Content(TrackedStorageStore.Entry entry,
			Map<String, Long> names) {}
	private final Map<TrackedStorageStore.Key, Content> contents =
			new HashMap<>();

	/**
	 * Returns item display name to total count, sorted by name, reusing the cache only while the
	 * store hands back the same Entry object. Stacks are decoded, counted per item type, then
	 * merged by hover name, so two types both named "Chest" with 3 and 5 give "Chest" 8. Having no
	 * level or a RuntimeException while decoding leaves the map empty, and that empty map is
	 * cached like any other result.
	 */
	private Map<String, Long> contents(TrackedStorageStore.Entry e) {
		Content cached = contents.get(e.key());
		if (cached != null && cached.entry() == e) return cached.names();
		TreeMap<String, Long> names = new TreeMap<>();
		if (mc.level != null) try {
			List<ItemStack> items = InventoryData.decode(e.data(), e.size(),
					mc.level.registryAccess());
			Object2IntOpenHashMap<ItemType> counts =
					MaterialListUtils.getInventoryItemCounts(new SimpleContainer(
							items.toArray(ItemStack[]::new)));
			counts.object2IntEntrySet().forEach(i -> names.merge(
					i.getKey().getStack().getHoverName().getString(),
					(long) i.getIntValue(), Long::sum));
		} catch (RuntimeException ignored) {
		}
		Map<String, Long> result = Collections.unmodifiableMap(names);
		contents.put(e.key(), new Content(e, result));
		return result;
	}

	/**
	 * With a non-blank query, appends the first content name, in name order, that contains it:
	 * query "iron" over {"Iron Ingot"=12} yields "<group> · Iron Ingot ×12".
	 */
	private String detail(TrackedStorageStore.Entry e) {
		String group =
				StorageGroups.name(e.key().server(), e.group());
		String q = query.toLowerCase(Locale.ROOT);
		if (!q.isBlank())
			for (var item : contents(e).entrySet())
				if (item.getKey().toLowerCase(Locale.ROOT).contains(q))
					return group + " · " + item.getKey() + " ×" + item.getValue();
		return group;
	}

	public TrackedStoragesScreen(Screen parent, MaterialListBase list) {
		this(parent, list, 0, null);
	}

	protected TrackedStoragesScreen(Screen parent, MaterialListBase list,
			int initialTab, List<CacheKey> keys) {
		super(parent, list, initialTab, keys);
	}

	/**
	 * Space from the table top to 40px above the bottom, never under one storage row: height 300
	 * with tableY 84 gives 176.
	 */
	private int viewport() { return Math.max(38, height - tableY - 40); }

	/**
	 * Lays groups out in StorageGroups.choices order; an empty group still gets a header with
	 * count 0, and when rows is the same list as last time only the visible slice is recomputed.
	 */
	private void layout() {
		if (layoutRows == rows) { updateVisible(); return; }
		var result = new ArrayList<Line>();
		int y = 0;
		String server = StorageGroups.server();
		var grouped = rows.stream()
				.collect(Collectors.groupingBy(TrackedStorageStore.Entry::group));
		groupSizes.clear();
		for (String id : StorageGroups.choices(server)) {
			// "*" is a choice for the filter, not a real group, so it never gets a header.
			if (id.equals("*")
					|| !(filter.equals("*") || filter.equals(id)))
				continue;
			var members = grouped.getOrDefault(id, List.of());
			groupSizes.put(id, members.size());
			result.add(new Line(id, null, y, 22)); y += 22;
			if (collapsed.contains(id)) continue;
			for (var entry : members) {
				result.add(new Line(id, entry, y, 38)); y += 38;
			}
		}
		// visible is a subList view of this list, so lines is replaced whole instead of being
		// mutated.
		lines = List.copyOf(result);
		layoutRows = rows;
		totalHeight = y;
		updateVisible();
	}

	/** Binary-search the first line at the scroll offset, then collect the lines that fit fully. */
	private void updateVisible() {
		scroll = Math.clamp(scroll, 0, Math.max(0, totalHeight - viewport()));
		int low = 0, high = lines.size();
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (lines.get(mid).y() < scroll) low = mid + 1; else high = mid;
		}
		int end = low;
		while (end < lines.size()
				&& lines.get(end).y() + lines.get(end).height() <= scroll + viewport()) end++;
		visible = lines.subList(low, end);
	}

	private List<Line> visibleLines() { return visible; }

	/**
	 * Only hits inside the table, inset 8px from each side, and only among visible lines, turning
	 * screen y back into layout y by adding scroll.
	 */
	private Line hit(double x, double y) {
		if (x < 8 || x > leftRight - 8 || y < tableY
				|| y >= tableY + viewport()) return null;
		for (var l : visibleLines())
			if (y >= tableY + l.y() - scroll
					&& y < tableY + l.y() - scroll + l.height()) return l;
		return null;
	}

	/**
	 * Keeps the label and changes only the group; does nothing if the entry is gone from the
	 * store.
	 */
	private void move(TrackedStorageStore.Key key, String group) {
		TrackedStorageStore.Entry e = TrackedStorageStore.get(key);
		if (e != null) {
			TrackedStorageStore.edit(key, e.label(), group);
			ResourceAccounting.tick(mc);
		}
	}

	/**
	 * Buttons are 20px high, and the text is trimmed to the width minus 8px, with at least 10px
	 * kept.
	 */
	private ButtonGeneric button(int x, int y, int w, String text,
			Runnable action) {
		ButtonGeneric b = new ButtonGeneric(x, y, w, 20,
				font.plainSubstrByWidth(text, Math.max(10, w - 8)));
		addButton(b, (ignored, mouse) -> action.run());
		return b;
	}

	/**
	 * A personal entry shows an ender chest; otherwise the block id is the part of the first state
	 * before the first "/", so "minecraft:barrel/facing=up" gives "minecraft:barrel". With no
	 * states "minecraft:chest" is used, and an id that does not parse gives a plain chest.
	 */
	public static ItemStack icon(TrackedStorageStore.Entry e) {
		if (e.personal()) return new ItemStack(Items.ENDER_CHEST);
		String id = e.states().isEmpty() ? "minecraft:chest"
				: e.states().getFirst().split("/", 2)[0];
		Identifier parsed = Identifier.tryParse(id);
		return parsed == null ? new ItemStack(Items.CHEST)
				: new ItemStack(BuiltInRegistries.BLOCK.getValue(parsed).asItem());
	}

	/**
	 * A blank label falls back to the hover name of the icon item.
	 */
	public static String name(TrackedStorageStore.Entry e) {
		return e.label().isBlank() ? icon(e).getHoverName().getString()
				: e.label();
	}

	/**
	 * Joins all positions, then the dimension with "minecraft:" stripped, for example "10, 64, -3
	 * / 11, 64, -3 · overworld".
	 */
	public static String coordinates(TrackedStorageStore.Entry e) {
		if (e.personal()) return tr("storages.manager.personal");
		String coords = e.positions().stream()
				.map(p -> p.getX() + ", " + p.getY() + ", " + p.getZ())
				.reduce((a, b) -> a + " / " + b).orElse("");
		return coords + " · " + e.key().dimension().replace("minecraft:", "");
	}

	/**
	 * Any change to the six inputs rebuilds rows; an empty query keeps every row, because
	 * contains("") is true.
	 */
	private void refresh() {
		String world = StorageGroups.server();
		String q = query.toLowerCase(Locale.ROOT);
		LocalPlayer player = mc.player;
		String playerId = player == null ? "" : player.getUUID().toString();
		long revision = TrackedStorageStore.revision();
		long organization = StorageGroups.revision();
		if (rowsRevision == revision && groupsRevision == organization
				&& rowsServer.equals(world) && rowsPlayer.equals(playerId)
				&& rowsQuery.equals(q) && rowsFilter.equals(filter)) { layout(); return; }
		rowsRevision = revision;
		groupsRevision = organization;
		rowsServer = world; rowsPlayer = playerId;
		rowsQuery = q; rowsFilter = filter;
		layoutRows = null;
		List<TrackedStorageStore.Entry> snapshot = TrackedStorageStore.snapshot();
		HashSet<TrackedStorageStore.Key> retained = new HashSet<>();
		for (var e : snapshot) retained.add(e.key());
		// Drops cached contents for storages that are no longer in the store.
		contents.keySet().retainAll(retained);
		// Personal storages are kept only for the player whose UUID matches the key identity; rows
		// are sorted by display name, then identity.
		rows = snapshot.stream().filter(entry -> entry.key().server().equals(world)
				&& (!entry.personal() || player != null
				&& entry.key().identity().equals(playerId)))
				.filter(entry -> filter.equals("*")
				|| filter.equals(entry.group()))
				.filter(entry -> (name(entry) + " " + coordinates(entry) + " "
				+ StorageGroups.name(world, entry.group()))
				.toLowerCase(Locale.ROOT).contains(q)
				|| contents(entry).keySet().stream()
				.anyMatch(n -> n.toLowerCase(Locale.ROOT).contains(q)))
				.sorted(Comparator.comparing(TrackedStoragesScreen::name)
				.thenComparing(entry -> entry.key().identity())).toList();
		layout();
	}

	/**
	 * Builds the side panel text: coordinates, group, validity, age, and up to eight content
	 * lines.
	 */
	private void selectStorage(TrackedStorageStore.Entry e) {
		selectedStorage = e.key();
		var body = new StringBuilder(coordinates(e)).append("\n")
				.append(tr("storages.manager.filter",
						StorageGroups.name(e.key().server(), e.group())))
				.append("\n").append(tr(e.valid() ? "storages.manager.saved"
						: "storages.manager.invalid"));
		// Age is in whole hours and floored at zero: 5,400,000 ms ago shows 1.
		if (e.observedAt() > 0) body.append("\n").append(
					tr("dashboard.observed", Math.max(0,
					(System.currentTimeMillis() - e.observedAt()) / 3_600_000)));
		int count = 0;
		for (var item : contents(e).entrySet()) {
			// The ninth item is replaced by "..." and the loop stops.
			if (count++ == 8) { body.append("\n..."); break; }
			body.append("\n").append(item.getKey()).append(" x")
					.append(item.getValue());
		}
		body.append("\n\n").append(tr("storages.groups.drag"));
		describe("storage:" + e.key().identity(), name(e), body.toString());
	}

	/**
	 * Runs on every initGui, so each click handler that calls initGui rebuilds the buttons and
	 * reruns refresh.
	 */
	@Override protected void initStorages() {
		String server = StorageGroups.server();
		if (!StorageGroups.choices(server).contains(filter)) filter = "*";
		// Two columns share the left panel width with a 4px gap.
		int w = leftRight - 16, col = (w - 4) / 2;
		String selection = StorageGroups.selection(server, materialList);
		button("filter", 8, 34, col, tr("storages.manager.filter",
				StorageGroups.name(server, filter)), () -> {
			List<String> ids = StorageGroups.choices(server);
			// Cycles with wrap-around: with choices [*, a, b] and filter b it goes back to "*"; an
			// unknown id has index -1 and lands on the first choice.
			filter = ids.get((ids.indexOf(filter) + 1) % ids.size());
			scroll = 0; initGui();
		});
		button("count", 12 + col, 34, col, tr("storages.manager.count",
				StorageGroups.name(server, selection)), () -> {
			List<String> ids = StorageGroups.choices(server);
			String next = ids.get((ids.indexOf(StorageGroups.selection(
					server, materialList)) + 1) % ids.size());
			// A list bound to a group rebinds to the next group, and an unbound one changes the
			// server-wide selection.
			if (StorageGroups.bound(server, materialList))
				StorageGroups.bind(server, materialList, next);
			else StorageGroups.select(server, next);
			ResourceAccounting.tick(mc); initGui();
		}).setHoverStrings(tr("storages.manager.count.help"));
		button("storages.groups.manage", 8, 58, col,
				tr("storages.groups.manage"), () -> mc.setScreenAndShow(
				new StorageGroupsScreen(this)));
		var bind = button("binding", 12 + col, 58, col, tr(
				StorageGroups.bound(server, materialList) ? "storages.groups.unbind"
				: "storages.groups.bind"), () -> {
			if (StorageGroups.bound(server, materialList))
				StorageGroups.unbind(server, materialList);
			else StorageGroups.bind(server, materialList,
					StorageGroups.selection(server, materialList));
			initGui();
		});
		// Binding needs a schematic id; without one the button is disabled and its hover text asks
		// for a save first.
		bind.setEnabled(StorageGroups.schematicId(materialList) != null);
		bind.setHoverStrings(StorageGroups.schematicId(materialList) == null
				? tr("storages.groups.save_first")
				: tr("storages.groups.for", materialList.getName()));
		tableY = 84;
		refresh();
		// Keeps the previous selection if it survived filtering, else picks the first row, else
		// shows the placeholder text.
		TrackedStorageStore.Entry chosen = rows.stream().filter(e -> e.key()
				.equals(selectedStorage)).findFirst()
				.orElse(rows.isEmpty() ? null : rows.getFirst());
		if (chosen != null) selectStorage(chosen);
		else { selectedStorage = null; describe("storage:none",
				tr("dashboard.info.title"), tr("dashboard.info.storage")); }
		// Three action buttons split the rail with 4px gaps.
		int actionW = (railWidth - 16) / 3;
		var locate = button("storages.locate", railX + 4, 34, actionW,
				tr("storages.locate"), () -> {
			TrackedStorageStore.Entry e = TrackedStorageStore.get(selectedStorage);
			// Settings are saved and the screen closes only when show reports success.
			if (e != null && StorageLocator.show(e)) { StorageSettings.save();
				mc.setScreenAndShow(null); }
		});
		locate.setEnabled(chosen != null && StorageLocator.canShow(chosen));
		button("storages.edit", railX + 8 + actionW, 34, actionW,
				tr("storages.edit"), () -> { if (selectedStorage != null)
				mc.setScreenAndShow(new StorageEntryScreen(this, selectedStorage)); })
				.setEnabled(chosen != null);
		button("storages.remove", railX + 12 + 2 * actionW, 34, actionW,
				tr("storages.remove"), () -> {
			TrackedStorageStore.Entry e = TrackedStorageStore.get(selectedStorage);
			// The confirmation returns to this screen whether or not the storage was removed.
			if (e != null) mc.setScreenAndShow(new ConfirmScreen(yes -> {
				if (yes) TrackedStorageStore.remove(e.key());
				mc.setScreenAndShow(this);
			}, Component.translatable("storages.remove"),
					Component.literal(name(e) + " / " + coordinates(e))));
		}).setEnabled(chosen != null);
		// Scrolls up or down one full viewport, clamped at both ends.
		button("scroll.up", 8, height - 28, 26, "<", () -> {
			scroll = Math.max(0, scroll - viewport()); initGui();
		});
		button("scroll.down", 38, height - 28, 26, ">", () -> {
			scroll = Math.min(Math.max(0, totalHeight - viewport()),
					scroll + viewport()); initGui();
		});
		button("storages.locate.clear", 72, height - 28,
				Math.max(40, leftRight - 80), tr("storages.locate.clear"),
				StorageLocator::clear);
	}

	/**
	 * Header, selected and plain rows get different fills; during a drag, every line in the group
	 * under the cursor gets a blue overlay marking the drop target.
	 */
	@Override protected void drawStorageBackground(GuiContext g, int mx, int my) {
		Line over = hit(mx, my);
		for (var l : visibleLines()) {
			int y = tableY + l.y() - scroll;
			g.fill(8, y, leftRight - 8, y + l.height() - 1,
					l.entry() == null ? 0xb0202020
					: l.entry().key().equals(selectedStorage) ? 0xa0405068 : 0x80303030);
			if (dragging && over != null && over.group().equals(l.group()))
				g.fill(8, y, leftRight - 8, y + l.height() - 1, 0x505599ff);
		}
	}

	/**
	 * Headers draw an arrow, the name and member count, plus a rule out to the panel edge. Storage
	 * rows draw icon, name (grey when invalid), detail and coordinates, and the tooltip appears
	 * only when not dragging. The dragged name follows the cursor and is hidden within 20px of the
	 * panel edge.
	 */
	@Override protected void drawStorages(GuiContext g, int mx, int my, float dt) {
		int textWidth = Math.max(55, leftRight - 50);
		Line hovered = hit(mx, my);
		for (var l : visibleLines()) {
			int y = tableY + l.y() - scroll;
			TrackedStorageStore.Entry e = l.entry();
			if (e == null) {
				String label = (collapsed.contains(l.group()) ? "▶ " : "▼ ")
						+ StorageGroups.name(StorageGroups.server(), l.group())
						+ " (" + groupSizes.getOrDefault(l.group(), 0) + ")";
				label = font.plainSubstrByWidth(label, leftRight - 28);
				g.text(font, label, 14, y + 6, 0xffdddddd);
				// Rule from the end of the label to the panel edge.
				int end = 20 + font.width(label);
				if (end < leftRight - 14)
					g.fill(end, y + 11, leftRight - 14, y + 12, 0xff777777);
				continue;
			}
			g.item(icon(e), 13, y + 3);
			g.text(font, font.plainSubstrByWidth(name(e), textWidth),
					33, y + 3, e.valid() ? 0xffffffff : 0xff999999);
			g.text(font, font.plainSubstrByWidth(detail(e), textWidth),
					33, y + 14, 0xffaaaaaa);
			g.text(font, font.plainSubstrByWidth(coordinates(e), leftRight - 26),
					13, y + 26, 0xffcccccc);
			if (!dragging && mx < leftRight && hovered == l)
				g.getGuiGraphics().setTooltipForNextFrame(font, List.of(
						Component.literal(name(e)),
						Component.literal(coordinates(e)),
						Component.literal(StorageGroups.name(e.key().server(), e.group())),
						Component.translatable(e.valid()
								? "storages.manager.saved" : "storages.manager.invalid"),
						Component.translatable("storages.groups.drag")),
						Optional.empty(), mx, my);
		}
		if (dragging && pressedEntry != null && mx < leftRight - 20) {
			TrackedStorageStore.Entry e = TrackedStorageStore.get(pressedEntry);
			if (e != null) {
				g.fill(mx + 8, my + 8, Math.min(leftRight, mx + font.width(name(e)) + 22),
						my + 24, 0xdd101010);
				g.text(font, font.plainSubstrByWidth(name(e), Math.max(20, leftRight - mx - 18)),
						mx + 12, my + 12, 0xffffffff);
			}
		}
		// The empty notice appears only when a search produced no rows, not when the store is
		// empty.
		if (rows.isEmpty() && !query.isBlank())
			g.text(font, tr("storages.manager.empty"), 12, tableY + 26, 0xffaaaaaa);
	}

	/**
	 * Button 1, the right button, on a header toggles collapse: add returns false when the group
	 * is already collapsed, so it is removed instead. On a storage row it selects it and records
	 * the press without starting a drag yet.
	 */
	@Override protected boolean storageClick(MouseButtonEvent event, boolean doubleClick) {
		if (event.button() == 1) {
			Line l = hit(event.x(), event.y());
			if (l != null && l.entry() == null) {
				if (!collapsed.add(l.group())) collapsed.remove(l.group());
				layoutRows = null; initGui(); return true;
			}
			if (l != null) {
				selectStorage(l.entry());
				pressedEntry = l.entry().key(); pressX = mouseX = event.x();
				pressY = mouseY = event.y(); pressedAt = System.nanoTime();
				dragging = false; return true;
			}
		}
		return false;
	}

	/**
	 * A press becomes a drag after 4px of movement or 350 ms held, and stays one until release or
	 * cancel.
	 */
	@Override protected boolean storageDrag(MouseButtonEvent event, double dx, double dy) {
		if (pressedEntry == null) return false;
		mouseX = event.x(); mouseY = event.y();
		if (Math.hypot(mouseX - pressX, mouseY - pressY) >= 4
				|| System.nanoTime() - pressedAt >= 350_000_000L) dragging = true;
		return true;
	}

	/**
	 * Moves only after a real drag: dropping on a header or on any row of a group moves the
	 * storage into that group, while a plain click just leaves it selected.
	 */
	@Override protected boolean storageRelease(MouseButtonEvent event) {
		if (pressedEntry == null || event.button() != 1) return false;
		Line l = hit(event.x(), event.y());
		if (dragging && l != null) move(pressedEntry, l.group());
		pressedEntry = null; dragging = false; initGui(); return true;
	}

	/**
	 * Each wheel notch moves one storage row height; a negative value scrolls down.
	 */
	@Override protected boolean storageScroll(double x, double y, double v) {
		if (x < leftRight && y >= tableY && v != 0) {
			scroll = Math.clamp(scroll + (v < 0 ? 38 : -38), 0,
					Math.max(0, totalHeight - viewport())); initGui(); return true;
		}
		return false;
	}

	/**
	 * Rebuilds when the store or groups changed elsewhere. While dragging within 14px of the
	 * table's top or bottom, it scrolls 8px per tick; mouseY is only updated by drags, so a cursor
	 * held still near an edge keeps scrolling.
	 */
	@Override protected void storageTick() {
		if (rowsRevision != TrackedStorageStore.revision()
				|| groupsRevision != StorageGroups.revision()) { initGui(); return; }
		if (dragging && (mouseY < tableY + 14 || mouseY > tableY + viewport() - 14)) {
			int old = scroll;
			scroll = Math.clamp(scroll + (mouseY < tableY + 14 ? -8 : 8), 0,
					Math.max(0, totalHeight - viewport()));
			if (old != scroll) initGui();
		}
	}

	/**
	 * Ends the press without moving anything.
	 */
	@Override protected void cancelDrag() { pressedEntry = null; dragging = false; }
}
