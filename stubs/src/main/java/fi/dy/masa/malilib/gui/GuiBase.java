// Stand-in for malilib's fi.dy.masa.malilib.gui.GuiBase (host stub; not masa's code).
package fi.dy.masa.malilib.gui;

import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.IButtonActionListener;
import fi.dy.masa.malilib.gui.interfaces.ITextFieldListener;
import fi.dy.masa.malilib.render.GuiContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * malilib's screen: buttons with action listeners, text fields with change listeners and text
 * labels, rebuilt by initGui, drawn through a GuiContext and fed the game's input.
 */
public abstract class GuiBase extends Screen
{
    private record Label(int x, int y, int width, int height, int color, String[] lines) {}

    protected final Minecraft mc = Minecraft.getInstance();
    protected final List<ButtonBase> buttons = new ArrayList<>();
    private final List<GuiTextFieldGeneric> textFields = new ArrayList<>();
    private final List<Label> labels = new ArrayList<>();
    protected String title = "";
    protected boolean useTitleHierarchy = true;
    private Screen parent;

    protected GuiBase()
    {
        super(Component.empty());
    }

    public GuiBase setParent(Screen parent)
    {
        this.parent = parent;
        return this;
    }

    public String getTitleString()
    {
        return this.useTitleHierarchy && this.parent instanceof GuiBase gui ? gui.getTitleString() + " => " + this.title : this.title;
    }

    public int getScreenWidth()
    {
        return this.width;
    }

    public int getScreenHeight()
    {
        return this.height;
    }

    @Override
    protected void init()
    {
        this.initGui();
    }

    /**
     * Drops every button, text field and label; subclasses add theirs after calling this.
     */
    public void initGui()
    {
        this.buttons.clear();
        this.textFields.clear();
        this.labels.clear();
    }

    public <T extends ButtonBase> T addButton(T button, IButtonActionListener listener)
    {
        button.setActionListener(listener);
        this.buttons.add(button);
        return button;
    }

    /**
     * The listener runs after every change of the text; a false answer marks the text invalid (red).
     */
    public <T extends GuiTextFieldGeneric> void addTextField(T field, ITextFieldListener<T> listener)
    {
        field.setResponder(text -> field.setTextColor(listener == null || listener.onTextChange(field) ? 0xFFE0E0E0 : 0xFFFF5555));
        this.textFields.add(field);
    }

    public void addLabel(int x, int y, int width, int height, int textColor, String... lines)
    {
        this.labels.add(new Label(x, y, width, height, textColor, lines));
    }

    @Override
    public void onClose()
    {
        this.mc.setScreenAndShow(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks)
    {
        GuiContext ctx = new GuiContext(graphics);
        this.drawScreenBackground(ctx, mouseX, mouseY);
        this.drawTitle(ctx, mouseX, mouseY, partialTicks);
        this.drawContents(ctx, mouseX, mouseY, partialTicks);
        for (ButtonBase button : this.buttons) button.render(ctx, mouseX, mouseY, false);
        for (GuiTextFieldGeneric tf : this.textFields) tf.extractRenderState(graphics, mouseX, mouseY, partialTicks);
        for (Label label : this.labels)
        {
            for (int i = 0; i < label.lines().length; i++) ctx.text(this.font, label.lines()[i], label.x(), label.y() + i * 10, label.color());
        }
        for (ButtonBase button : this.buttons)
        {
            if (!button.getHoverStrings().isEmpty() && button.isMouseOver(mouseX, mouseY))
            {
                List<Component> lines = new ArrayList<>();
                for (String line : button.getHoverStrings()) lines.add(Component.literal(line));
                graphics.setTooltipForNextFrame(this.font, lines, Optional.empty(), mouseX, mouseY);
            }
        }
    }

    protected void drawScreenBackground(GuiContext ctx, int mouseX, int mouseY)
    {
        ctx.fill(0, 0, this.width, this.height, 0xB0000000);
    }

    protected void drawTitle(GuiContext ctx, int mouseX, int mouseY, float partialTicks)
    {
        ctx.text(this.font, this.getTitleString(), 10, 6, 0xFFFFFFFF);
    }

    protected void drawContents(GuiContext ctx, int mouseX, int mouseY, float partialTicks)
    {
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        return this.onMouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event)
    {
        return this.onMouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy)
    {
        return this.onMouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical)
    {
        return this.onMouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean keyPressed(KeyEvent event)
    {
        return this.onKeyTyped(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event)
    {
        for (GuiTextFieldGeneric tf : this.textFields) if (tf.isFocused()) return tf.charTyped(event);
        return false;
    }

    /**
     * A click goes to the first button under the mouse; otherwise it focuses the text field under
     * the mouse (and unfocuses the others).
     */
    public boolean onMouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        int mx = (int) event.x(), my = (int) event.y();
        for (ButtonBase button : List.copyOf(this.buttons)) if (button.onMouseClicked(mx, my, event.button())) return true;
        boolean handled = false;
        for (GuiTextFieldGeneric tf : this.textFields)
        {
            boolean over = tf.isMouseOver(event.x(), event.y());
            tf.setFocused(over);
            if (over)
            {
                tf.mouseClicked(event, doubleClick);
                handled = true;
            }
        }
        return handled;
    }

    public boolean onMouseReleased(MouseButtonEvent event)
    {
        return false;
    }

    public boolean onMouseDragged(MouseButtonEvent event, double dx, double dy)
    {
        return false;
    }

    public boolean onMouseScrolled(double mouseX, double mouseY, double horizontal, double vertical)
    {
        return false;
    }

    /**
     * Keys go to the focused text field; otherwise the game's handling applies (Escape closes).
     */
    public boolean onKeyTyped(KeyEvent event)
    {
        for (GuiTextFieldGeneric tf : this.textFields) if (tf.isFocused() && tf.keyPressed(event)) return true;
        return super.keyPressed(event);
    }
}
