/*
 * Settings screen that edits five colors of StorageSettings.INSTANCE as eight-digit hexadecimal
 * text. init lays out one label and one text box for each color, and each box writes straight into
 * the shared settings as the user types. onClose persists the settings and returns to the screen
 * that opened this one.
 */
package dev.braralix.litematicainventories;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ColorSettingsScreen extends Screen
{
    private final Screen parent;

    public ColorSettingsScreen(Screen parent)
    {
        super(Component.translatable("storage.colors"));
        this.parent = parent;
    }

    private void color(int y, String label, int value, IntConsumer setter)
    {
        // Each row is centered: a 150-wide label, a 10-pixel gap, then a 100-wide box, 260 pixels
        // in all from width/2-130.
        int x = width / 2 - 130;
        addRenderableWidget(new StringWidget(x, y, 150, 20, Component.translatable(label), font));
        EditBox box = new EditBox(font, x + 160, y, 100, 20, Component.literal("AARRGGBB"));
        box.setMaxLength(8);
        box.setValue(String.format("%08X", value));
        box.setResponder(v ->
        {
            try
            {
                // Shorter or non-hex input is ignored. Parsing as a long and then casting keeps
                // the top bit, so FF000000 becomes a negative int instead of overflowing as int
                // parsing would.
                if (v.length() == 8) setter.accept((int) Long.parseLong(v, 16));
            }
            catch (NumberFormatException ignored)
            {
            }
        });
        addRenderableWidget(box);
    }

    @Override
    protected void init()
    {
        // Rows are 24 pixels apart and never start above 35; in a 200-high window y is max(35, 10)
        // = 35.
        int y = Math.max(35, height / 2 - 90);
        StorageSettings c = StorageSettings.INSTANCE;
        color(y, "storage.diff.missing", c.missingColor, v -> c.missingColor = v);
        color(y + 24, "storage.diff.extra", c.extraColor, v -> c.extraColor = v);
        color(y + 48, "storage.color.count", c.countColor, v -> c.countColor = v);
        color(y + 72, "storage.diff.wrong", c.wrongColor, v -> c.wrongColor = v);
        color(y + 96, "storage.diff.unknown", c.unknownColor, v -> c.unknownColor = v);
        addRenderableWidget(Button.builder(Component.translatable("litematicainventories.done"), b -> onClose())
                .bounds(width / 2 - 60, y + 126, 120, 20).build());
    }

    @Override
    public void onClose()
    {
        // Edits are already live in the shared settings; this is where they are written out.
        StorageSettings.save();
        minecraft.setScreenAndShow(parent);
    }

    public boolean isPauseScreen()
    {
        return false;
    }
}
