/*
 * Borderless text field that shows and edits the label of a tracked storage while its menu is
 * open. synchronize takes the container's own title. It hides the field unless the recorder's
 * active opening for this menu is synchronized and tracked, and otherwise shows the stored label
 * or falls back to the title. begin or a focus gain starts an edit. finish runs on Enter, on
 * Escape, or when the field loses its storage. It stores the stripped text through
 * TrackedStorageStore.edit and reloads.
 */
package dev.braralix.litematicainventories;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.lwjgl.glfw.GLFW;

public final class ContainerNameField extends EditBox
{
    private final AbstractContainerMenu menu;
    private TrackedStorageStore.Key key;
    /**
     * The last title given to synchronize; shown when no label is stored.
     */
    private String fallback = "";
    /**
     * Set from the start of an edit until finish; saving requires it, so a plain unfocus never
     * writes.
     */
    private boolean editing;

    public ContainerNameField(AbstractContainerMenu menu, int x, int y, int width)
    {
        super(Minecraft.getInstance().font, x, y, width, 10, Component.translatable("storages.label"));
        this.menu = menu;
        setMaxLength(80);
        setBordered(false);
        setTextShadow(false);
        setTextColor(0xFF404040);
        setTextColorUneditable(0xFF404040);
        visible = false;
    }

    private ContainerRecorder.Opening opening()
    {
        ContainerRecorder.Opening o = ContainerRecorder.active();
        // Only the recorder's active opening for this exact menu counts, and only once it is
        // synchronized.
        return o != null && o.menu == menu && o.synchronizedMenu ? o : null;
    }

    public boolean available()
    {
        ContainerRecorder.Opening o = opening();
        return o != null && TrackedStorageStore.tracked(o);
    }

    @Override
    public void setFocused(boolean focused)
    {
        super.setFocused(focused);
        // Focus starts an edit only after synchronize has set a key and shown the field.
        if (focused && visible && key != null) editing = true;
    }

    private void reload()
    {
        ContainerRecorder.Opening o = opening();
        TrackedStorageStore.Entry e = o == null ? null : TrackedStorageStore.get(o.trackingKey);
        setValue(e != null && !e.label().isBlank() ? e.label() : fallback);
    }

    public void synchronize(Component original)
    {
        fallback = original.getString();
        boolean show = available();

        if (!show)
        {
            // Losing availability mid-edit saves the typed text before hiding.
            if (editing) finish(true);
            visible = false;
            setFocused(false);
            return;
        }

        key = opening().trackingKey;
        if (!visible)
        {
            reload();
            visible = true;
            setFocused(false);
        }
        else if (!isFocused())
        {
            // While unfocused, a pending edit is saved and the text is refreshed from the store;
            // setValue runs only when the text changed.
            if (editing) finish(true);
            String prior = getValue();
            ContainerRecorder.Opening o = opening();
            TrackedStorageStore.Entry e = TrackedStorageStore.get(o.trackingKey);
            String text = e != null && !e.label().isBlank() ? e.label() : fallback;
            if (!prior.equals(text)) setValue(text);
        }
    }

    public void begin()
    {
        if (visible && available())
        {
            editing = true;
            setFocused(true);
        }
    }

    public void finish(boolean save)
    {
        if (save && editing && key != null)
        {
            TrackedStorageStore.Entry e = TrackedStorageStore.get(key);
            if (e != null)
            {
                String text = getValue().strip();
                // Text equal to the title is stored as an empty label, so the field keeps
                // following the title; the entry's group is kept.
                TrackedStorageStore.edit(e.key(), text.equals(fallback) ? "" : text, e.group());
            }
        }
        editing = false;
        setFocused(false);
        Screen screen = Minecraft.getInstance().gui.screen();
        // Also clears the screen's focus if it still points at this field.
        if (screen != null && screen.getFocused() == this) screen.setFocused(null);
        if (available()) reload();
    }

    @Override
    public boolean keyPressed(KeyEvent event)
    {
        // Enter saves and Escape discards; both return true, so the key is not passed on.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER)
        {
            finish(true);
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_ESCAPE)
        {
            finish(false);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float dt)
    {
        if (!visible) return;
        // Draws a one-pixel outline two pixels outside the text, blue-grey when focused and light
        // grey otherwise, then the field itself.
        int x = getX() - 2, y = getY() - 2, w = getWidth() + 4, h = getHeight() + 2;
        int color = isFocused() ? 0xFF74889A : 0xFF999999;
        g.fill(x, y, x + w, y + 1, color);
        g.fill(x, y + h - 1, x + w, y + h, color);
        g.fill(x, y, x + 1, y + h, color);
        g.fill(x + w - 1, y, x + w, y + h, color);
        super.extractWidgetRenderState(g, mx, my, dt);
    }
}
