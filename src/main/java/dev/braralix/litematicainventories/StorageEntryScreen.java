/*
 * Edits the label and group of one tracked storage entry. The constructor copies the entry's
 * stored label and group into fields, and initGui rebuilds every widget from those fields, so
 * edits survive the rebuild that the group button triggers. Nothing is written to
 * TrackedStorageStore until save is pressed. Save then calls ResourceAccounting.tick and returns
 * to the previous screen; cancel returns without writing.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.GuiTextFieldGeneric;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;

import java.util.ArrayList;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class StorageEntryScreen extends GuiBase {
    private final Screen previous;
    private final TrackedStorageStore.Key key;
    /**
     * Working copy of the label, updated on every keystroke; it starts empty when the entry is
     * missing.
     */
    private String label;
    private String group;

    public StorageEntryScreen(Screen previous, TrackedStorageStore.Key key) {
        this.previous = previous;
        this.key = key;
        TrackedStorageStore.Entry entry = TrackedStorageStore.get(key);
        this.label = entry == null ? "" : entry.label();
        this.group = entry == null ? "" : entry.group();
        setParent(previous);
        this.title = TrackedStoragesScreen.tr("storages.edit");
        this.useTitleHierarchy = false;
    }

    @Override
    public void initGui() {
        super.initGui();
        int x = 12;
        int buttonWidth = this.width - 24;
        // The entry is looked up again on every rebuild, and the screen closes if it has been
        // removed since.
        TrackedStorageStore.Entry entry = TrackedStorageStore.get(this.key);
        if (entry == null) {
            this.onClose();
            return;
        }

        this.addLabel(x, 30, buttonWidth, 12, 0xFFFFFFFF, new String[]{TrackedStoragesScreen.name(entry)});
        this.addLabel(x, 47, buttonWidth, 12, 0xFFAAAAAA, new String[]{TrackedStoragesScreen.coordinates(entry)});
        GuiTextFieldGeneric namefield = new GuiTextFieldGeneric(x, 70, buttonWidth, 18, this.font);
        namefield.setMaxLengthWrapper(80);
        // Seeding the field from this.label rather than the entry keeps typed text across
        // rebuilds.
        namefield.setValueWrapper(this.label);
        namefield.setHint(Component.translatable("storages.label"));
        this.addTextField(namefield, field -> {
            this.label = field.getValueWrapper();
            return true;
        });
        this.addButton(new ButtonGeneric(x, 98, buttonWidth, 20,
                TrackedStoragesScreen.tr("storages.manager.filter", StorageGroups.name(this.key.server(), this.group)),
                new String[0]), (button, mouse) -> {
            // Cycles through the server's choices without "*", so an entry can hold no group ("")
            // or a real group id but never "all". For example, choices ["*", "", a, b] become ["",
            // a, b]. From "" the next index picks a, and from b the modulo wraps back to "". An
            // unknown group gives indexOf -1, so the cycle starts at the first choice.
            ArrayList<String> choices = new ArrayList<>(StorageGroups.choices(this.key.server()));
            choices.remove("*");
            this.group = choices.get((choices.indexOf(this.group) + 1) % choices.size());
            // Rebuilding updates the button text with the new group name, and the label text is
            // kept through this.label.
            this.initGui();
        });
        this.addButton(new ButtonGeneric(x, 126, buttonWidth, 20,
                TrackedStoragesScreen.tr("storages.save"), new String[0]), (button, mouse) -> {
            TrackedStorageStore.edit(this.key, this.label, this.group);
            // Runs before onClose, so the accounting already sees the saved label and group.
            ResourceAccounting.tick(this.mc);
            this.onClose();
        });
        this.addButton(new ButtonGeneric(x, 152, buttonWidth, 20,
                Component.translatable("gui.cancel").getString(), new String[0]), (button, mouse) -> this.onClose());
    }

    @Override
    public void onClose() {
        this.mc.setScreenAndShow(this.previous);
    }
}
