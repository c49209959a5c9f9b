/*
 * Checks the state that start-up leaves behind: three key mappings in order with their default key
 * codes, an empty session cache and tracked store, and the mixins applied to the listed game and
 * Litematica classes. Each target class is loaded and initialised. Every merged method or field,
 * and every interface from a package containing .mixin., adds a mixin name to one set, and the
 * size of that set is checked.
 */
package dev.braralix.litematicainventories;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.lang.reflect.AnnotatedElement;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class StartTest
{
    /**
     * These are the classes whose woven members are collected. Names go into a set, so a mixin
     * found in several of these classes counts once.
     */
    private static final List<String> TARGETS = List.of("net.minecraft.client.multiplayer.ClientLevel",
            "net.minecraft.client.multiplayer.ClientPacketListener", "net.minecraft.client.gui.screens.inventory.AbstractContainerScreen",
            "net.minecraft.client.renderer.state.gui.GuiRenderState", "fi.dy.masa.malilib.gui.GuiBase", "fi.dy.masa.malilib.gui.GuiListBase",
            "fi.dy.masa.litematica.gui.GuiMaterialList", "fi.dy.masa.litematica.materials.MaterialListPlacement",
            "fi.dy.masa.litematica.materials.MaterialListSchematic", "fi.dy.masa.litematica.materials.MaterialListBase",
            "fi.dy.masa.litematica.gui.widgets.WidgetListMaterialList", "fi.dy.masa.litematica.materials.MaterialListHudRenderer",
            "fi.dy.masa.litematica.gui.widgets.WidgetMaterialListEntry", "fi.dy.masa.litematica.materials.MaterialListSorter",
            "fi.dy.masa.litematica.schematic.LitematicaSchematic", "fi.dy.masa.litematica.scheduler.tasks.TaskSaveSchematic");

    @Test
    void startRegistersKeysLoadsStateAndWeavesEveryMixin() throws Exception
    {
        var client = Host.client();
        assertEquals(List.of("key.litematicainventories.toggle_recording=82", "key.litematicainventories.clear_cache=66", "key.litematicainventories.open_settings=67"),
                Arrays.stream(client.options.keyMappings).map(k -> k.getName() + "=" + k.getDefaultKey().getValue()).toList());
        assertEquals(0, SessionInventoryCache.size());
        assertTrue(TrackedStorageStore.snapshot().isEmpty());
        Set<String> woven = new HashSet<>();
        for (String target : TARGETS)
        {
            // Merged members carry the name of their mixin; accessor mixins are implemented.
            Class<?> type = Class.forName(target, true, getClass().getClassLoader());
            // Fields are cast to AnnotatedElement so that methods and fields can share one stream.
            Stream.concat(Arrays.stream(type.getDeclaredMethods()), Arrays.stream(type.getDeclaredFields()).map(f -> (AnnotatedElement) f))
                    .map(m -> m.getAnnotation(MixinMerged.class)).filter(Objects::nonNull).forEach(m -> woven.add(m.mixin()));
            Arrays.stream(type.getInterfaces()).filter(i -> i.getName().contains(".mixin.")).forEach(i -> woven.add(i.getName()));
        }
        // When the count is not 18, the failure message lists the names that were found.
        assertEquals(18, woven.size(), woven.toString());
        // MaterialListBase must also implement ResourceListRevision.
        assertTrue(ResourceListRevision.class.isAssignableFrom(fi.dy.masa.litematica.materials.MaterialListBase.class));
    }
}
