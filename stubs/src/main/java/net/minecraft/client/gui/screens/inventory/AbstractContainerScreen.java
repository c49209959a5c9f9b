// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (host stub; not Mojang's code).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The screen of an open menu: a panel imageWidth x imageHeight centred on the screen, its slots
 * at their menu positions inside it. A frame draws the labels, every slot through extractSlot,
 * then the widgets, then the hovered slot's tooltip. The stand-in shows every menu in this one
 * screen class; the panel height follows the lowest slot, as the game's screens are laid out.
 */
public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen
{
    protected final T menu;
    protected final int imageWidth;
    protected final int imageHeight;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected Slot hoveredSlot;
    private final Component playerInventoryTitle = Component.translatable("container.inventory");

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title)
    {
        super(title);
        this.menu = menu;
        this.imageWidth = 176;
        this.imageHeight = menu.slots.stream().mapToInt(slot -> slot.y + 24).max().orElse(166);
    }

    public T getMenu()
    {
        return menu;
    }

    @Override
    protected void init()
    {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        extractContents(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        extractTooltip(graphics, mouseX, mouseY);
    }

    /** The panel's contents, drawn relative to its top left corner. */
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick)
    {
        hoveredSlot = slotAt(mouseX, mouseY);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.translate(leftPos, topPos);
        extractLabels(graphics, mouseX, mouseY);
        for (Slot slot : menu.slots) extractSlot(graphics, slot, mouseX, mouseY);
        graphics.translate(-leftPos, -topPos);
    }

    /** The title first, then the player inventory's label. */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY)
    {
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, 8, imageHeight - 94, 0xFF404040, false);
    }

    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY)
    {
        ItemStack stack = slot.getItem();
        graphics.item(stack, slot.x, slot.y);
        graphics.itemDecorations(font, stack, slot.x, slot.y);
    }

    /** The hovered slot's item tooltip; an empty slot has none. */
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY)
    {
        if (hoveredSlot != null && hoveredSlot.hasItem())
        {
            graphics.setTooltipForNextFrame(font, getTooltipFromContainerItem(hoveredSlot.getItem()), Optional.empty(), mouseX, mouseY);
        }
    }

    protected List<Component> getTooltipFromContainerItem(ItemStack stack)
    {
        return List.of(stack.getHoverName());
    }

    private Slot slotAt(double mouseX, double mouseY)
    {
        for (Slot slot : menu.slots)
        {
            double x = mouseX - leftPos - slot.x, y = mouseY - topPos - slot.y;
            if (x >= -1 && y >= -1 && x < 17 && y < 17) return slot;
        }
        return null;
    }

    @Override
    public boolean keyPressed(KeyEvent event)
    {
        return super.keyPressed(event);
    }

    /** Widgets first; any other click inside the panel is the panel's. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick)
    {
        if (super.mouseClicked(event, doubleClick)) return true;
        return event.x() >= leftPos && event.y() >= topPos && event.x() < leftPos + imageWidth && event.y() < topPos + imageHeight;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY)
    {
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event)
    {
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical)
    {
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public void removed()
    {
        hoveredSlot = null;
    }

    /** Closing the screen closes the menu on the player, which returns to no screen. */
    @Override
    public void onClose()
    {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen()
    {
        return false;
    }
}
