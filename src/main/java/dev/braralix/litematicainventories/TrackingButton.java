/*
 * Draws a small toggle button on container screens that marks the open container as tracked, and
 * lets the player drag it somewhere else. The enclosing screen feeds it presses, drags and
 * releases. A short press toggles tracking through TrackedStorageStore, while a hold or a move
 * becomes a drag. The position is stored in StorageSettings per menu class, as an offset from the
 * container image's top-right corner, and is written back when a drag ends.
 */
package dev.braralix.litematicainventories;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class TrackingButton extends AbstractWidget {
    /**
     * The whole 1328×1184 texture is scaled into the 16×14 button when drawn.
     */
    private static final Identifier ICON = Identifier.fromNamespaceAndPath("litematicainventories", "textures/gui/tracking.png");
    private final AbstractContainerScreen<?> screen;
    private final int left;
    private final int top;
    private final int imageWidth;
    /**
     * Settings key for the saved position, so each menu class keeps its own spot.
     */
    private final String layout;
    private boolean dragging;
    private boolean pressed;
    private long pressedAt;
    private double pressX;
    private double pressY;
    /**
     * Cursor offset inside the button at press time, kept during a drag so the button does not
     * jump under the cursor.
     */
    private double grabX;
    private double grabY;

    public TrackingButton(AbstractContainerScreen<?> screen, int left, int top, int imageWidth) {
        super(0, 0, 16, 14, Component.translatable("storages.track.add"));
        this.screen = screen;
        this.left = left;
        this.top = top;
        this.imageWidth = imageWidth;
        this.layout = screen.getMenu().getClass().getName() + ".header-v2";
        position();
    }

    private ContainerRecorder.Opening opening() {
        var current = ContainerRecorder.active();
        // Only the recorder's current opening for this screen's own menu counts; otherwise the
        // button is hidden.
        return current != null && current.menu == screen.getMenu() ? current : null;
    }

    private boolean shown() {
        return StorageSettings.INSTANCE.showTrackingButton && opening() != null;
    }

    /**
     * Uses the saved offset, or by default 34 px left of the image's right edge and 3 px below its
     * top, then clamps onto the screen. Example: left 100, imageWidth 176, nothing saved gives x =
     * 242, which finishDrag would save back as offset -34.
     */
    private void position() {
        var saved = StorageSettings.INSTANCE.trackingPositions.get(layout);
        int x;
        int y;
        if (saved != null) {
            x = left + imageWidth + saved.x();
            y = top + saved.y();
        } else {
            x = left + imageWidth - 34;
            y = top + 3;
        }
        setX(Math.clamp(x, 0, Math.max(0, screen.width - width)));
        setY(Math.clamp(y, 0, Math.max(0, screen.height - height)));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!shown()) return;
        // 350_000_000 ns is 350 ms: holding that long starts a drag even if the mouse never moves.
        if (pressed && System.nanoTime() - pressedAt >= 350_000_000L) dragging = true;
        // Repositioning during a drag would snap the button back to its saved spot.
        if (!dragging) position();
        var current = opening();
        active = true;
        boolean tracked = TrackedStorageStore.tracked(current);
        boolean edit = StorageSettings.arrangeTrackingButton;
        int x = getX(), y = getY();
        graphics.blit(RenderPipelines.GUI_TEXTURED, ICON, x, y, 0, 0, 16, 14, 1328, 1184, 1328, 1184);
        // A 3×3 green square in the bottom-right corner marks a tracked container.
        if (tracked) graphics.fill(x + 12, y + 10, x + 15, y + 13, 0xFF55DD77);
        // Arrange mode wins, then disabled tracking, then an unsynchronized menu, and only then
        // add or remove.
        var text = Component.translatable(edit ? "storages.track.drag"
                : !StorageSettings.INSTANCE.resourceTracking ? "storages.disabled"
                : !current.synchronizedMenu ? "storage.status.sync"
                : tracked ? "storages.track.remove" : "storages.track.add");
        setMessage(text);
        if (isHovered && !pressed) {
            graphics.setTooltipForNextFrame(Minecraft.getInstance().font,
                    List.of(text, Component.translatable("storages.track.hold")),
                    Optional.empty(), mouseX, mouseY);
        }
    }

    /**
     * A hidden button reports no hover, so the screen does not route clicks to it.
     */
    @Override
    public boolean isMouseOver(double x, double y) { return shown() && super.isMouseOver(x, y); }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        pressed = true;
        pressedAt = System.nanoTime();
        pressX = event.x();
        pressY = event.y();
        grabX = event.x() - getX();
        grabY = event.y() - getY();
        dragging = StorageSettings.arrangeTrackingButton;
    }

    public boolean dragging() { return dragging; }
    public boolean pressed() { return pressed; }

    /**
     * Becomes a drag once the cursor is 4 px from the press point or 350 ms pass; a move of 3
     * right and 3 down is about 4.24 px and starts it.
     */
    public void drag(MouseButtonEvent event) {
        if (!pressed) return;
        if (Math.hypot(event.x() - pressX, event.y() - pressY) >= 4
                || System.nanoTime() - pressedAt >= 350_000_000L) dragging = true;
        if (!dragging) return;
        setX(Math.clamp((int) (event.x() - grabX), 0, Math.max(0, screen.width - width)));
        setY(Math.clamp((int) (event.y() - grabY), 0, Math.max(0, screen.height - height)));
    }

    /**
     * A release after a drag or a 350 ms hold saves the position; a quicker release over the
     * button toggles tracking, but only for a synchronized menu with resource tracking on.
     */
    public void onRelease(MouseButtonEvent event) {
        if (!pressed) return;
        boolean moved = dragging || System.nanoTime() - pressedAt >= 350_000_000L;
        pressed = false;
        if (moved) {
            dragging = true;
            finishDrag();
        } else if (isMouseOver(event.x(), event.y())) {
            var current = opening();
            if (current != null && current.synchronizedMenu && StorageSettings.INSTANCE.resourceTracking) {
                TrackedStorageStore.toggle(current);
            }
        }
    }

    /**
     * Rectangle overlap of the button placed at x, y against each slot's 16×16 area, with slot
     * coordinates relative to the image's left and top.
     */
    private boolean coversSlot(int x, int y) {
        return screen.getMenu().slots.stream().anyMatch(s -> x < left + s.x + 16 && x + width > left + s.x
                && y < top + s.y + 16 && y + height > top + s.y);
    }

    /**
     * If the drop lands over a slot, the button moves to the nearest of seven candidates that is
     * on screen and clear of slots: left of the image, right of it, above it, or a screen corner;
     * if none fits it stays where dropped.
     */
    public void finishDrag() {
        pressed = false;
        // A press that never became a drag saves nothing.
        if (!dragging) return;
        dragging = false;
        if (coversSlot(getX(), getY())) {
            int bestX = getX(), bestY = getY();
            long distance = Long.MAX_VALUE;
            int[][] candidates = {
                    {left - 24, getY()}, {left + imageWidth + 2, getY()}, {getX(), top - 24},
                    {0, 0}, {screen.width - 22, 0}, {0, screen.height - 22},
                    {screen.width - 22, screen.height - 22}
            };
            for (var point : candidates) {
                if (point[0] < 0 || point[1] < 0 || point[0] + width > screen.width
                        || point[1] + height > screen.height || coversSlot(point[0], point[1])) continue;
                // Squared distance in long, enough to compare candidates.
                long d = (long) (point[0] - getX()) * (point[0] - getX())
                        + (long) (point[1] - getY()) * (point[1] - getY());
                if (d < distance) {
                    distance = d;
                    bestX = point[0];
                    bestY = point[1];
                }
            }
            setX(bestX);
            setY(bestY);
        }
        // Stored relative to the image's right edge and top, as position() reads it back.
        StorageSettings.INSTANCE.trackingPositions.put(layout,
                new StorageSettings.ButtonPosition(getX() - left - imageWidth, getY() - top));
        StorageSettings.save();
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
