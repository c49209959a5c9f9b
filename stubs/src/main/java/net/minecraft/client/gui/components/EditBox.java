// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox (host stub; not Mojang's code).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field. While focused it takes typed characters at the cursor (up to the maximum
 * length), Backspace, Delete, Left, Right, Home and End; Enter and Escape are left to the caller.
 * Every change of the value reaches the responder.
 */
public class EditBox extends AbstractWidget
{
    private static final int KEY_BACKSPACE = GLFW.GLFW_KEY_BACKSPACE;
    private static final int KEY_DELETE = GLFW.GLFW_KEY_DELETE;
    private static final int KEY_RIGHT = GLFW.GLFW_KEY_RIGHT;
    private static final int KEY_LEFT = GLFW.GLFW_KEY_LEFT;
    private static final int KEY_HOME = GLFW.GLFW_KEY_HOME;
    private static final int KEY_END = GLFW.GLFW_KEY_END;
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean textShadow = true;
    private int textColor = 0xFFE0E0E0;
    private int textColorUneditable = 0xFF707070;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message)
    {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String text)
    {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void setMaxLength(int length)
    {
        maxLength = length;
        if (value.length() > length) setValue(value);
    }

    public void setResponder(Consumer<String> responder)
    {
        this.responder = responder;
    }

    public void setHint(Component hint)
    {
        this.hint = hint;
    }

    public void setBordered(boolean bordered)
    {
        this.bordered = bordered;
    }

    public void setTextShadow(boolean textShadow)
    {
        this.textShadow = textShadow;
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }

    public void setTextColorUneditable(int color)
    {
        textColorUneditable = color;
    }

    private void changed()
    {
        if (responder != null) responder.accept(value);
    }

    /** Inserts at the cursor what fits, leaving out the section sign and control characters. */
    public void insertText(String text)
    {
        StringBuilder allowed = new StringBuilder();
        text.codePoints().filter(c -> c >= ' ' && c != 127 && c != '\u00a7').forEach(allowed::appendCodePoint);
        int room = maxLength - value.length();
        if (room <= 0 || allowed.isEmpty()) return;
        String insert = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        value = value.substring(0, cursor) + insert + value.substring(cursor);
        cursor += insert.length();
        changed();
    }

    private boolean canConsumeInput()
    {
        // The stub tests active where the game's box tests its own editable flag, and it has no
        // setEditable.
        return visible && active && isFocused();
    }

    @Override
    public boolean charTyped(CharacterEvent event)
    {
        if (!canConsumeInput()) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event)
    {
        // Only single-step edits and cursor moves are handled here; the game's box also handles
        // Shift selection, Ctrl word moves and deletes, select-all, copy, cut and paste, which
        // this stub leaves unhandled (false).
        if (!canConsumeInput()) return false;
        switch (event.key())
        {
            case KEY_BACKSPACE ->
            {
                if (cursor > 0)
                {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case KEY_DELETE ->
            {
                if (cursor < value.length())
                {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case KEY_HOME -> cursor = 0;
            case KEY_END -> cursor = value.length();
            default ->
            {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        int x = getX(), y = getY();
        if (bordered)
        {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x, textY = bordered ? y + (height - 8) / 2 : y;
        int inner = bordered ? width - 8 : width;
        if (value.isEmpty() && hint != null && !isFocused())
        {
            graphics.text(font, font.plainSubstrByWidth(hint.getString(), inner), textX, textY, 0xFF808080, textShadow);
            return;
        }
        // The value is always cut from its start, so a cursor past the shown part is drawn at its
        // end; the game's box scrolls the view to keep the cursor shown.
        String shown = font.plainSubstrByWidth(value, inner);
        graphics.text(font, shown, textX, textY, active ? textColor : textColorUneditable, textShadow);
        if (isFocused())
        {
            int cursorX = textX + font.width(shown.substring(0, Math.min(cursor, shown.length())));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + font.lineHeight, 0xFFD0D0D0);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output)
    {
        output.add(NarratedElementType.TITLE, Component.literal(value));
    }
}
