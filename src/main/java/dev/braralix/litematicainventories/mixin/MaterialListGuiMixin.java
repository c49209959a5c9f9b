/*
 * Adds extra buttons to the Litematica material list screen and makes room for them. The buttons
 * open the storage material screen, open the tracked storages screen, and toggle tracked
 * resources. At the end of initGui the buttons are placed after the existing top row, wrapping
 * onto new 22-pixel rows when they do not fit. The number of extra rows is stored in
 * storage$extraRows. The browser height hook and the next initGui read that count, so the list is
 * moved down and shortened by the same amount and later put back.
 */
package dev.braralix.litematicainventories.mixin;

import dev.braralix.litematicainventories.ResourceAccounting;
import dev.braralix.litematicainventories.StorageMaterialList;
import dev.braralix.litematicainventories.StorageMaterialScreen;
import dev.braralix.litematicainventories.StorageSettings;
import dev.braralix.litematicainventories.TrackedStoragesScreen;

import fi.dy.masa.litematica.gui.GuiMaterialList;
import fi.dy.masa.malilib.gui.button.ButtonBase;
import fi.dy.masa.malilib.gui.button.ButtonGeneric;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The three width labels must be the same translation keys the buttons use. Otherwise the reserved
 * width and the drawn buttons disagree.
 */
@Mixin(value = GuiMaterialList.class, remap = false)
public abstract class MaterialListGuiMixin {
    /**
     * Created on the first click of the storage tab button and reused on later clicks, so that
     * screen keeps its state between visits.
     */
    @Unique
    private StorageMaterialScreen storage$tab;
    /**
     * Rows added below the first button row by the last initGui, computed as (y - 24) / 22.
     */
    @Unique
    private int storage$extraRows;

    /**
     * Reserves room for all three buttons, even when only two are shown. Each button is its text
     * width plus 10, plus a 2-pixel gap, so the total is three label widths plus 3 × 12 = 36.
     */
    @Inject(method = "getElementTotalWidth", at = @At("RETURN"), cancellable = true)
    private void storage$reserveButton(CallbackInfoReturnable<Integer> ci) {
        ci.setReturnValue(ci.getReturnValue() + Minecraft.getInstance().font.width(Component.translatable("storage.tab")) + Minecraft.getInstance().font.width(Component.translatable("storages.mode." + StorageSettings.INSTANCE.includeTrackedResources)) + Minecraft.getInstance().font.width(Component.translatable("storages.manager")) + 36);
    }

    /**
     * Shrinks the list by one 22-pixel button row for each extra row. For example, one wrapped row
     * makes the browser 22 pixels shorter.
     */
    @Inject(method = "getBrowserHeight", at = @At("RETURN"), cancellable = true)
    private void storage$listHeight(CallbackInfoReturnable<Integer> ci) {
        ci.setReturnValue(ci.getReturnValue() - storage$extraRows * 22);
    }

    /**
     * In combined mode the original count footer is skipped entirely. ResourceProgressMixin draws
     * its own progress line instead.
     */
    @Inject(method = "createCounts", at = @At("HEAD"), cancellable = true)
    private void storages$resourceFooter(CallbackInfo ci) {
        if (ResourceAccounting.combined()) ci.cancel();
    }

    /**
     * Before the layout is rebuilt, the list is put back at (10, 44) if a previous init had pushed
     * it down. Without this, repeated inits would stack the offsets.
     */
    @Inject(method = "initGui", at = @At("HEAD"))
    private void storage$resetLayout(CallbackInfo ci) {
        if (storage$extraRows > 0) {
            storage$extraRows = 0;
            GuiListLayoutAccess l = (GuiListLayoutAccess) this;
            l.storage$position(10, 44);
            l.storage$recreate();
        }
    }

    /**
     * Uses the same button order and key choice as the width reservation in storage$reserveButton.
     */
    @Inject(method = "initGui", at = @At("RETURN"))
    private void storage$buttons(CallbackInfo ci) {
        GuiMaterialList self = (GuiMaterialList) (Object) this;
        // Buttons start at x = 12 on the row at y = 24. That row is the only one where existing
        // screen buttons are looked at.
        int x = 12, y = 24;
        for (ButtonBase b : ((GuiBaseButtonsAccess) self).storage$buttons()) {
            // Moves the start past the rightmost existing button on that row, keeping a 2-pixel
            // gap.
            if (b.getY() == 24) x = Math.max(x, b.getX() + b.getWidth() + 2);
        }
        // With three actions the order is tab, manager, mode. With two, n = 0 is the manager and n
        // = 1 is the mode button, so the tab button is dropped when the list type is not
        // supported.
        int actions = StorageMaterialList.supports(self.getMaterialList()) ? 3 : 2;
        for (int n = 0; n < actions; n++) {
            boolean mode = n == actions - 1, manager = n == actions - 2;
            String key = mode ? "storages.mode." + StorageSettings.INSTANCE.includeTrackedResources : manager ? "storages.manager" : "storage.tab";
            // A button is never wider than the screen minus 24 pixels, so one long label still
            // fits on a wrapped row.
            int w = Math.min(self.getScreenWidth() - 24, Minecraft.getInstance().font.width(Component.translatable(key)) + 10);
            // The first row stops 155 pixels short of the right edge, and later rows stop 12
            // pixels short. When a button would cross the limit, it wraps to x = 12 on the next
            // row, 22 pixels lower.
            if (x + w > (y == 24 ? self.getScreenWidth() - 155 : self.getScreenWidth() - 12)) { x = 12; y += 22; }
            ButtonGeneric button = new ButtonGeneric(x, y, w, 20, Component.translatable(key).getString());
            if (mode) {
                // The toggle can only be clicked while resource tracking is on.
                button.setEnabled(StorageSettings.INSTANCE.resourceTracking);
                self.addButton(button, (sender, mouseButton) -> {
                    // After the flag is flipped and saved, the accounting is recomputed and the
                    // list refiltered. initGui is then rerun so the button label and layout follow
                    // the new mode.
                    StorageSettings.INSTANCE.includeTrackedResources = !StorageSettings.INSTANCE.includeTrackedResources;
                    StorageSettings.save();
                    ResourceAccounting.tick(Minecraft.getInstance());
                    self.getMaterialList().refreshPreFilteredList();
                    self.initGui();
                });
            } else if (manager) self.addButton(button, (sender, mouseButton) -> Minecraft.getInstance().setScreenAndShow(new TrackedStoragesScreen(self, self.getMaterialList())));
            else self.addButton(button, (sender, mouseButton) -> {
                if (storage$tab == null) storage$tab = new StorageMaterialScreen(self, new StorageMaterialList(self.getMaterialList()));
                Minecraft.getInstance().setScreenAndShow(storage$tab);
            });
            x += w+ 2;
        }
        // Each wrap adds 22 to y. For example, ending at y = 46 gives one extra row, and the list
        // moves to y = 66.
        storage$extraRows = (y - 24) / 22;
        // The list widget is only recreated and re-initialised when rows were actually added. The
        // no-row case keeps the layout restored by storage$resetLayout.
        if (storage$extraRows > 0) {
            GuiListLayoutAccess l = (GuiListLayoutAccess) self;
            l.storage$position(10, 44 + storage$extraRows * 22);
            l.storage$recreate();
            l.storage$list().initGui();
        }
    }
}
