/*
 * Helpers that build and save schematics, fill containers in the client world and read back drawn
 * text. They find labels, lines, positions and tooltips in a captured frame, and click the drawn
 * labels. Text lookups use the first drawn entry whose text starts with the given prefix.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.materials.MaterialListSchematic;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.selection.AreaSelection;
import fi.dy.masa.litematica.selection.Box;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class Materials
{
    /** Saved; needs 64 stone and 10 oak planks. */
    static MaterialListSchematic house(String name)
    {
        // The box spans x 0..7 and z 0..9, 8 × 10 = 80 cells.
        LitematicaSchematic s = schematic(name, new Box(BlockPos.ZERO, new BlockPos(7, 0, 9), "main"));
        // Fills rows of 8 along x: i 0..63 give stone on z 0..7, i 64..71 give planks on z 8, and
        // i 72 and 73 give planks at x 0 and 1 on z 9.
        for (int i = 0; i < 74; i++) s.getSubRegionContainer("main").set(i % 8, 0, i / 8, (i < 64 ? Blocks.STONE : Blocks.OAK_PLANKS).defaultBlockState());
        s.writeToFile(Path.of(System.getProperty("host.gameDir"), "schematics"), name, true);
        return new MaterialListSchematic(s, List.of("main"));
    }

    static LitematicaSchematic schematic(String name, Box... boxes)
    {
        AreaSelection area = new AreaSelection(name);
        for (Box box : boxes) area.addSubRegionBox(box);
        return LitematicaSchematic.createEmptySchematic(area);
    }

    /** A container with its saved items; returns its saved data. */
    static CompoundData put(LitematicaSchematic s, String region, BlockPos local, BlockState state, ItemStack... items)
    {
        s.getSubRegionContainer(region).set(local.getX(), local.getY(), local.getZ(), state);
        // The item list is encoded with the schematic world's registries, then converted to
        // malilib's data form.
        var data = DataConverterNbt.fromVanillaCompound(InventoryData.encode(List.of(items), SchematicWorldHandler.INSTANCE.getRegistryManager()));
        s.getBlockEntityMapForRegion(region).put(local, data);
        return data;
    }

    static void fill(BlockPos pos, BlockState state, ItemStack... items)
    {
        Host.place(pos, state);
        Host.content(Host.open(pos), items);
    }

    private static List<Drawn> texts(int mx, int my)
    {
        // Drops fills and item icons, so only text and tooltips remain.
        return Host.client().extractFrame(mx, my).recorded().stream().filter(d -> !d.kind().equals("fill") && !d.kind().equals("item")).toList();
    }

    private static Optional<Drawn> find(String first)
    {
        // Mouse at -1,-1 so nothing is hovered while drawing.
        return texts(-1, -1).stream().filter(d -> d.text().startsWith(first)).findFirst();
    }

    /** The texts on the line of the first one starting with first, from it rightwards. */
    static String line(String first)
    {
        var head = find(first).orElseThrow();
        // Keeps texts at the same y and at or right of the head, ordered by x and joined with
        // single spaces.
        return texts(-1, -1).stream().filter(d -> d.y() == head.y() && d.x() >= head.x()).sorted(Comparator.comparingInt(Drawn::x)).map(Drawn::text).collect(Collectors.joining(" "));
    }

    static int y(String first)
    {
        // Returns -1 when no text starts with first.
        return find(first).map(Drawn::y).orElse(-1);
    }

    static String tooltip(int mx, int my)
    {
        // Returns the first tooltip text drawn with the mouse at mx,my, or null when none shows.
        return texts(mx, my).stream().filter(d -> d.kind().equals("tooltip")).map(Drawn::text).findFirst().orElse(null);
    }

    static void click(String label)
    {
        var d = find(label).orElseThrow();
        // Presses one pixel inside the label's top-left corner; no release is sent.
        Host.client().gui.screen().mouseClicked(new MouseButtonEvent(d.x() + 1, d.y() + 1, 0), false);
    }

    private Materials()
    {
    }
}
