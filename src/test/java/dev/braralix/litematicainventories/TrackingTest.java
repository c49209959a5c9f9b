package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.junit.jupiter.api.Test;

class TrackingTest
{
    private static final BlockState CHEST = Blocks.CHEST.defaultBlockState();

    private static <T> T widget(Class<T> type)
    {
        return Minecraft.getInstance().gui.screen().children().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** A left press on the widget, dragged by (dx, dy) unless both are 0, and released. */
    private static void click(AbstractWidget w, int dx, int dy)
    {
        var screen = Minecraft.getInstance().gui.screen();
        int x = w.getX() + 4, y = w.getY() + 4;
        screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
        if (dx != 0 || dy != 0) screen.mouseDragged(new MouseButtonEvent(x + dx, y + dy, 0), dx, dy);
        screen.mouseReleased(new MouseButtonEvent(x + dx, y + dy, 0));
    }

    private static String tooltip(AbstractWidget w)
    {
        return Minecraft.getInstance().extractFrame(w.getX() + 4, w.getY() + 4).recorded().stream()
                .filter(d -> d.kind().equals("tooltip")).findFirst().orElseThrow().text().split("\n")[0];
    }

    private static ContainerRecorder.Opening open(BlockPos pos, ItemStack... items)
    {
        Host.content(Host.open(pos), items);
        return ContainerRecorder.active();
    }

    /** Right-clicks the title field, erases its text, types the name and ends with the key. */
    private static void rename(String name, int key)
    {
        var screen = Minecraft.getInstance().gui.screen();
        var field = widget(ContainerNameField.class);
        screen.mouseClicked(new MouseButtonEvent(field.getX() + 2, field.getY() + 2, 1), false);
        for (int i = field.getValue().length(); i > 0; i--) screen.keyPressed(new KeyEvent(259, 0, 0));
        name.chars().forEach(ch -> screen.charTyped(new CharacterEvent(ch, 0)));
        screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    /** The stored label ("-" for no entry), and what a frame draws on the title's row. */
    private static String shown(ContainerRecorder.Opening o)
    {
        int y = widget(ContainerNameField.class).getY();
        var entry = TrackedStorageStore.get(o.trackingKey);
        return (entry == null ? "-" : entry.label()) + " / " + Minecraft.getInstance().extractFrame(0, 0).recorded().stream()
                .filter(d -> d.kind().equals("text") && d.y() == y).map(d -> d.text()).toList();
    }

    @Test
    void aNameTypedIntoTheTitleIsStoredAndShownInsteadOfIt()
    {
        BlockPos pos = new BlockPos(2, 0, 1);
        Host.world();
        Host.place(pos, CHEST);
        var opening = open(pos, new ItemStack(Items.DIAMOND, 4));
        // Untracked, the title is not editable.
        rename("Nope", 257);
        assertEquals("- / [Chest]", shown(opening));
        TrackedStorageStore.toggle(opening);
        assertEquals(" / [Chest]", shown(opening));
        rename(" Ore box ", 257);
        assertEquals("Ore box / [Ore box]", shown(opening));
        rename("Gold", 256);
        assertEquals("Ore box / [Ore box]", shown(opening));
        rename("Chest", 335);
        assertEquals(" / [Chest]", shown(opening));
        Minecraft.getInstance().player.closeContainer();
    }

    @Test
    void aTapTracksTheChestWhichIsFollowedAndADragMovesTheButton() throws Exception
    {
        var c = Host.world();
        BlockPos pos = new BlockPos(1, 0, 2);
        Host.place(pos, CHEST);
        var menu = Host.open(pos);
        var button = widget(TrackingButton.class);
        // Before the contents arrive, and with resource tracking off, a tap does nothing and the tooltip says why.
        click(button, 0, 0);
        assertEquals("Waiting for the container contents", tooltip(button));
        Host.content(menu, new ItemStack(Items.DIAMOND, 5), new ItemStack(Items.COAL, 2));
        var key = ContainerRecorder.active().trackingKey;
        StorageSettings.INSTANCE.resourceTracking = false;
        click(button, 0, 0);
        assertEquals("Resource tracking is off", tooltip(button));
        StorageSettings.INSTANCE.resourceTracking = true;
        assertNull(TrackedStorageStore.get(key));
        click(button, 0, 0);
        assertEquals("Stop tracking this storage", tooltip(button));
        // The release hook takes only the button's left release: a right release over a slot is left alone.
        var panel = c.extractFrame(0, 0).recorded().getFirst();
        assertFalse(c.gui.screen().mouseReleased(new MouseButtonEvent(panel.x() + menu.slots.get(20).x + 8, panel.y() + menu.slots.get(20).y + 8, 1)));
        c.getConnection().handleContainerSetSlot(new ClientboundContainerSetSlotPacket(menu.containerId, 2, 1, new ItemStack(Items.COAL, 9)));

        // Dragged 30 px it follows; its offset from the panel's top right is saved under the menu class.
        int x = button.getX();
        click(button, -30, 0);
        assertEquals(x - 30, button.getX());
        var places = StorageSettings.INSTANCE.trackingPositions;
        String layout = ChestMenu.class.getName() + ".header-v2";
        assertEquals(new StorageSettings.ButtonPosition(-64, 3), places.get(layout));
        assertTrue(Files.readString(Host.config("settings.json")).contains("\"x\": -64"));
        // Dropped over the slots it goes to the nearest free place, right of the panel.
        click(button, 0, 60);
        assertEquals(new StorageSettings.ButtonPosition(2, 63), places.get(layout));
        var place = List.of(button.getX(), button.getY());
        c.player.closeContainer();

        // A server update keeping the chest's identity leaves the entry valid; turning the chest does not.
        c.level.setServerVerifiedBlockState(pos, CHEST.setValue(BlockStateProperties.WATERLOGGED, true), 3);
        assertTrue(TrackedStorageStore.current(TrackedStorageStore.get(key), c));
        c.level.setServerVerifiedBlockState(pos, CHEST.setValue(ChestBlock.FACING, Direction.EAST), 3);
        TrackedStorageStore.awaitWrites();
        var saved = TrackedStorageStore.decode(NbtIo.readCompressed(Host.config("tracked-storages.nbt"), NbtAccounter.create(1 << 20))).get(key);
        assertEquals(List.of(List.of(pos), List.of("minecraft:chest/SINGLE/north"), false), List.of(saved.positions(), saved.states(), saved.valid()));
        assertEquals("{Items:[{id:\"minecraft:diamond\",count:5,Slot:0b},{id:\"minecraft:coal\",count:9,Slot:1b}]}", saved.data().toString());
        assertTrue(Files.exists(Host.config("tracked-storages.nbt.bak")));

        // The next screen of that menu shows the button there; the entry follows the turned chest; a tap untracks.
        open(pos);
        button = widget(TrackingButton.class);
        assertEquals(place, List.of(button.getX(), button.getY()));
        assertTrue(TrackedStorageStore.get(key).valid());
        click(button, 0, 0);
        assertNull(TrackedStorageStore.get(key));
        c.player.closeContainer();
        places.clear();
    }

    @Test
    void identityIsThePositionsOrThePlayerAGrownChestKeepsItsLabelAndTicksCheckTheBlocks()
    {
        var c = Host.world();
        BlockPos left = new BlockPos(4, 0, 1), right = left.relative(Direction.EAST), ender = new BlockPos(0, 0, 5);
        Host.place(left, CHEST);
        var single = open(left, new ItemStack(Items.IRON_INGOT, 3));
        TrackedStorageStore.toggle(single);
        assertEquals(String.valueOf(left.asLong()), single.trackingKey.identity());
        TrackedStorageStore.edit(single.trackingKey, "Iron", "");
        c.player.closeContainer();

        // The chest becomes the left half of a double chest: its entry is found by position and replaced.
        c.level.setServerVerifiedBlockState(left, CHEST.setValue(ChestBlock.TYPE, ChestType.LEFT), 3);
        c.level.setServerVerifiedBlockState(right, CHEST.setValue(ChestBlock.TYPE, ChestType.RIGHT), 3);
        Host.press(82);
        var large = open(left, new ItemStack(Items.IRON_INGOT, 3));
        var entry = TrackedStorageStore.get(large.trackingKey);
        assertEquals(left.asLong() + "," + right.asLong(), large.trackingKey.identity());
        assertEquals(List.of(List.of(right, left), 54, "Iron", true), List.of(entry.positions(), entry.size(), entry.label(), entry.valid()));
        assertNull(TrackedStorageStore.get(single.trackingKey));
        c.player.closeContainer();
        assertNotNull(SessionInventoryCache.get(new CacheKey(large.server, large.dimension, left)));
        // A change without the server's update is found by the check every 20 ticks.
        c.level.setBlock(right, Blocks.BARREL.defaultBlockState(), 3);
        for (int i = 0; i < 20; i++) c.tick();
        assertFalse(TrackedStorageStore.get(large.trackingKey).valid());

        // An ender chest is the player's own entry and never goes to the session cache.
        Host.place(ender, Blocks.ENDER_CHEST.defaultBlockState());
        var personal = open(ender, new ItemStack(Items.DIAMOND, 1));
        TrackedStorageStore.toggle(personal);
        c.player.closeContainer();
        Host.press(82);
        assertEquals(new TrackedStorageStore.Key(personal.server, "player", c.player.getUUID().toString()), personal.trackingKey);
        entry = TrackedStorageStore.get(personal.trackingKey);
        assertTrue(entry.personal() && entry.positions().isEmpty() && TrackedStorageStore.current(entry, c));
        assertNull(SessionInventoryCache.get(new CacheKey(personal.server, personal.dimension, ender)));
    }
}
