/*
 * Lets the player create, rename, cycle through and delete the storage groups of the current
 * server. The chosen group id and the name text live in fields, so they survive the initGui
 * rebuild that most buttons run after their action. Delete first opens a confirmation screen,
 * which returns to this screen afterwards.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.malilib.gui.GuiBase;
import fi.dy.masa.malilib.gui.GuiTextFieldGeneric;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;

import java.util.ArrayList;

import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class StorageGroupsScreen extends GuiBase {
    private final Screen previous;
    /**
     * Id that the cycle, rename and delete buttons act on; it is "" when the server has no groups.
     */
    private String chosen = "";
    private String name = "";

    public StorageGroupsScreen(Screen previous) {
        this.previous = previous;
        setParent(previous);
        this.title = TrackedStoragesScreen.tr("storages.groups.manage");
        this.useTitleHierarchy = false;
    }

    /**
     * Adds a full-width button that rebuilds the screen after its action, so the labels show the
     * new state.
     */
    private void button(int y, String key, Runnable action) {
        addButton(new ButtonGeneric(12, y, width - 24, 20, TrackedStoragesScreen.tr(key), new String[0]), (button, mouse) -> {
            action.run();
            initGui();
        });
    }

    @Override
    public void initGui() {
        super.initGui();
        String server = StorageGroups.server();
        ArrayList<String> ids = new ArrayList<>(StorageGroups.groups(server).keySet());
        // Falls back to the first group when the chosen id was deleted or belongs to another
        // server.
        if (!ids.contains(chosen)) chosen = ids.isEmpty() ? "" : ids.get(0);

        GuiTextFieldGeneric text = new GuiTextFieldGeneric(12, 32, width - 24, 18, font);
        text.setMaxLengthWrapper(64);
        text.setValueWrapper(name);
        text.setHint(Component.translatable("storages.groups.name"));
        addTextField(text, field -> {
            name = field.getValueWrapper();
            return true;
        });
        button(58, "storages.groups.create", () -> {
            String id = StorageGroups.create(server, name);
            // A null result (blank name or limit reached) leaves the choice unchanged; an existing
            // case-insensitive match becomes the chosen group.
            if (id != null) chosen = id;
        });
        addButton(new ButtonGeneric(12, 86, width - 24, 20, StorageGroups.name(server, chosen), new String[0]),
            (button, mouse) -> {
                if (!ids.isEmpty()) {
                    // Moves to the next group and copies its name into the field, ready for a
                    // rename. chosen is always in ids when ids is not empty, so indexOf never
                    // gives -1 here.
                    chosen = ids.get((ids.indexOf(chosen) + 1) % ids.size());
                    name = StorageGroups.name(server, chosen);
                    initGui();
                }
            });
        button(112, "storages.groups.rename", () -> StorageGroups.rename(server, chosen, name));
        addButton(new ButtonGeneric(12, 138, width - 24, 20, TrackedStoragesScreen.tr("storages.groups.delete"), new String[0]), (button, mouse) -> {
            if (!chosen.isEmpty()) {
                // The callback deletes only on confirmation and then reopens this screen either
                // way.
                mc.setScreenAndShow(new ConfirmScreen(yes -> {
                    if (yes) StorageGroups.delete(server, chosen);
                    mc.setScreenAndShow(this);
                }, Component.translatable("storages.groups.delete"), Component.translatable("storages.groups.delete.confirm")));
            }
        });
        button(170, "litematicainventories.done", this::onClose);
    }

    @Override
    public void onClose() {
        mc.setScreenAndShow(previous);
    }
}
