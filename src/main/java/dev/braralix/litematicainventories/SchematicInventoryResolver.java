/*
 * Maps world positions back into Litematica schematic placements and reads the container contents
 * saved there, so an opened container can be compared with what the schematic expects. resolve
 * picks a placement, and resolvePlacement asks at for each container half. at converts the world
 * position into each enabled sub-region's local array index with local, read decodes the saved
 * block entity, transform turns the saved block state into its placed orientation, and merge
 * combines overlapping sub-regions. Results are Expected records, where known false means the
 * contents cannot be relied on and conflict true means sources disagreed or the placed block
 * differs.
 */
package dev.braralix.litematicainventories;

import fi.dy.masa.litematica.data.DataManager;
import fi.dy.masa.litematica.schematic.LitematicaSchematic;
import fi.dy.masa.litematica.schematic.container.LitematicaBlockStateContainer;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacement;
import fi.dy.masa.litematica.schematic.placement.SchematicPlacementManager;
import fi.dy.masa.litematica.schematic.placement.SubRegionPlacement;
import fi.dy.masa.litematica.util.PositionUtils;
import fi.dy.masa.litematica.world.SchematicWorldHandler;
import fi.dy.masa.malilib.util.data.tag.CompoundData;
import fi.dy.masa.malilib.util.data.tag.converter.DataConverterNbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class SchematicInventoryResolver {
  /**
   * pos is the world position, items are the decoded slots when known, observed is the recording
   * time in epoch milliseconds or 0 when absent, and source is the placement and sub-region path.
   */
  public record Expected(BlockPos pos, BlockState state, List<ItemStack> items, boolean known, boolean conflict, long observed, String source) {
    public boolean stale() {
      // An observation with observed 0, or a ttlHours of 0, never goes stale. With ttlHours 24 the
      // limit is 24 × 3,600,000 = 86,400,000 ms, so a reading older than one day is stale.
      return observed > 0 && StorageSettings.INSTANCE.ttlHours > 0 && System.currentTimeMillis() - observed > StorageSettings.INSTANCE.ttlHours * 3_600_000L;
    }
  }

  /**
   * Area sizes may be negative along an axis, so the minimum corner can lie below zero; adding
   * this offset turns a zero-based array index into a region-relative position.
   */
  private static BlockPos minOffset(LitematicaSchematic schematic, String subRegionName) {
    BlockPos end = PositionUtils.getRelativeEndPositionFromAreaSize(schematic.getAreaSize(subRegionName));
    return PositionUtils.getMinCorner(BlockPos.ZERO, end);
  }

  /**
   * Local schematic-array coordinate to world coordinate.
   */
  public static BlockPos world(SchematicPlacement placement, String subRegionName, BlockPos local) {
    // Applies the placement transform to the shifted index, then adds the sub-region offset
    // (mirrored and rotated by the placement) and the placement origin; local undoes these steps
    // in reverse order.
    var subRegion = placement.getRelativeSubRegionPlacement(subRegionName);
    BlockPos transformedArray = PositionUtils.getTransformedPlacementPosition(local.offset(minOffset(placement.getSchematic(), subRegionName)), placement, subRegion);
    return transformedArray
      .offset(PositionUtils.getTransformedBlockPos(subRegion.getPos(), placement.getMirror(), placement.getRotation()))
      .offset(placement.getOrigin());
  }

  /**
   * Inverse of world: removes the origin and the transformed sub-region offset, undoes the
   * sub-region's own mirror and rotation, then the placement's, and finally removes the min-corner
   * offset to get the array index that at bounds-checks.
   */
  public static BlockPos local(SchematicPlacement placement, String subRegionName, BlockPos world) {
    var subRegion = placement.getRelativeSubRegionPlacement(subRegionName);
    BlockPos adjusted = world.subtract(placement.getOrigin()).subtract(PositionUtils.getTransformedBlockPos(subRegion.getPos(), placement.getMirror(), placement.getRotation()));
    adjusted = PositionUtils.getReverseTransformedBlockPos(adjusted, subRegion.getMirror(), subRegion.getRotation());
    adjusted = PositionUtils.getReverseTransformedBlockPos(adjusted, placement.getMirror(), placement.getRotation());
    return adjusted.subtract(minOffset(placement.getSchematic(), subRegionName));
  }

  /**
   * Returns null when the block at local has no container slots; otherwise it returns an Expected
   * whose known flag is set only when the saved data decodes.
   */
  public static Expected read(LitematicaSchematic schematic, String subRegionName, BlockPos local, BlockPos world, String source) {
    var blocks = schematic.getSubRegionContainer(subRegionName);
    var state = blocks.get(local.getX(), local.getY(), local.getZ());
    int maxSlots = ContainerMenuAdapter.size(state);
    if (maxSlots == 0) return null;
    var blockEntities = schematic.getBlockEntityMapForRegion(subRegionName);
    var tag = blockEntities == null ? null : blockEntities.get(local);
    // Without a saved block entity the contents are simply unknown.
    if (tag == null) return new Expected(world, state, List.of(), false, false, 0, source);
    var nbt = DataConverterNbt.toVanillaCompound(tag);
    var envelope = nbt.getCompoundOrEmpty(InventoryData.OBSERVATION);
    long observed = envelope.getLongOr("Observed", 0);
    // Envelopes carrying Schema must be schema 1, marked Complete and sized to the block's slot
    // count; e.g. a Size of 27 for a block whose size is 54 is reported as incomplete. Tags
    // without Schema skip this check and are decoded directly.
    if (envelope.contains("Schema") && (envelope.getIntOr("Schema", 0) != 1 || !envelope.getBooleanOr("Complete", false) || envelope.getIntOr("Size", 0) != maxSlots)) {
      return new Expected(world, state, List.of(), false, false, observed, source + " (incomplete)");
    }
    try {
      var client = Minecraft.getInstance();
      // Decoding uses the live world's registries when a level is loaded, falling back to the
      // schematic world's registry manager otherwise.
      var access = client.level != null ? client.level.registryAccess() : SchematicWorldHandler.INSTANCE.getRegistryManager();
      return new Expected(world, state, InventoryData.decode(nbt, maxSlots, access), true, false, observed, source);
    } catch (Exception exception) {
      // Unknown item IDs or component data make the contents unknown instead of failing.
      return new Expected(world, state, List.of(), false, false, observed, source + " (unknown item/component)");
    }
  }

  /**
   * Only the block state is reoriented; pos is already a world position and items are kept as they
   * are.
   */
  public static Expected transform(Expected expected, SchematicPlacement placement, String subRegionName) {
    var subRegion = placement.getRelativeSubRegionPlacement(subRegionName);
    Mirror mirror = subRegion.getMirror();
    // Both mirrors are applied before the single combined rotation, so a quarter-turn placement
    // rotation swaps the sub-region's FRONT_BACK and LEFT_RIGHT axes; e.g. LEFT_RIGHT under
    // CLOCKWISE_90 becomes FRONT_BACK. A half turn leaves it unchanged.
    if (mirror != Mirror.NONE && (placement.getRotation() == Rotation.CLOCKWISE_90 || placement.getRotation() == Rotation.COUNTERCLOCKWISE_90)) {
      mirror = mirror == Mirror.FRONT_BACK ? Mirror.LEFT_RIGHT : Mirror.FRONT_BACK;
    }
    BlockState state = expected.state.mirror(placement.getMirror()).mirror(mirror).rotate(placement.getRotation().getRotated(subRegion.getRotation()));
    return new Expected(expected.pos, state, expected.items, expected.known, expected.conflict, expected.observed, expected.source);
  }

  /**
   * Returns null when the placement is disabled or no enabled sub-region holds a container at the
   * position; otherwise returns the merge of every covering sub-region.
   */
  public static Expected at(SchematicPlacement placement, BlockPos world) {
    if (!placement.isEnabled()) return null;
    Expected result = null;
    // Sorted region names give a deterministic merge order.
    for (String subRegion : new TreeSet<>(placement.getEnabledRelativeSubRegionPlacements().keySet())) {
      BlockPos local = local(placement, subRegion, world);
      BlockPos area = placement.getSchematic().getAreaSize(subRegion);
      // Bounds use absolute sizes because area sizes can be negative; a region of size (-3, 2, 4)
      // accepts local x from 0 to 2.
      if (local.getX() < 0 || local.getY() < 0 || local.getZ() < 0 || local.getX() >= Math.abs(area.getX()) || local.getY() >= Math.abs(area.getY()) || local.getZ() >= Math.abs(area.getZ())) continue;
      Expected expected = read(placement.getSchematic(), subRegion, local, world, placement.getName() + " / " + subRegion);
      if (expected != null) result = merge(result, transform(expected, placement, subRegion));
    }
    return result;
  }

  /**
   * The blocks must match. For chests the chest type must match too, and for non-single halves so
   * must the facing, so a double-chest half only matches a half paired the same way.
   */
  public static boolean compatible(BlockState expected, BlockState actual) {
    if (expected.getBlock() != actual.getBlock()) return false;
    if (expected.getBlock() instanceof ChestBlock) {
      var layer = expected.getValue(ChestBlock.TYPE);
      return layer == actual.getValue(ChestBlock.TYPE)
        && (layer == ChestType.SINGLE || expected.getValue(ChestBlock.FACING) == actual.getValue(ChestBlock.FACING));
    }
    return true;
  }

  /**
   * null acts as the identity so at can fold from an empty result. Any difference in known flag,
   * state or items gives a conflict with no items, observed 0 and both sources joined, e.g. "P / a
   * / P / b"; once conflicting, every later merge stays conflicting.
   */
  public static Expected merge(Expected first, Expected second) {
    if (first == null) return second;
    if (first.conflict || second.conflict || first.known != second.known || !first.state.equals(second.state)
      // Keep vanilla's order-sensitive item/count/component equality for the complete container state.
      || (first.known && !ItemStack.listMatches(first.items, second.items)))
      return new Expected(first.pos, first.state, List.of(), false, true, 0, first.source + " / " + second.source);
    return first;
  }

  public record Resolution(SchematicPlacement placement, List<Expected> halves, String status) {}

  /**
   * The selected placement wins whenever it covers any half. Otherwise exactly one other enabled
   * placement must cover the opening: two or more give "ambiguous" and none gives "no_placement",
   * both with a null placement and empty halves.
   */
  public static Resolution resolve(ContainerRecorder.Opening opening) {
    var manager = DataManager.getSchematicPlacementManager();
    var selected = manager.getSelectedSchematicPlacement();
    Resolution selectedResult = null;
    if (selected != null && selected.isEnabled()) {
      selectedResult = resolvePlacement(opening, selected);
      if (selectedResult != null) return selectedResult;
    }
    Resolution match = null;
    for (var placement : manager.getAllSchematicsPlacements()) {
      if (placement == selected || !placement.isEnabled()) continue;
      var result = resolvePlacement(opening, placement);
      if (result == null) continue;
      if (match != null) return new Resolution(null, List.of(), "ambiguous");
      match = result;
    }
    return match == null ? new Resolution(null, List.of(), "no_placement") : match;
  }

  /**
   * halves stays parallel by index to opening.adapter.halves() and opening.states, with null where
   * the placement has no container; the placement counts only if at least one half is non-null.
   */
  private static Resolution resolvePlacement(ContainerRecorder.Opening opening, SchematicPlacement placement) {
    List<Expected> halves = new ArrayList<>();
    for (int index = 0; index < opening.adapter.halves().size(); index++) {
      var expected = at(placement, opening.adapter.halves().get(index));
      // A live block that differs from the placed one, e.g. a single chest where the schematic has
      // a left half, is kept as a conflict with no items rather than dropped.
      if (expected != null && !compatible(expected.state, opening.states.get(index))) {
        expected = new Expected(expected.pos, expected.state, List.of(), false, true, 0, expected.source);
      }
      halves.add(expected);
    }
    return halves.stream().anyMatch(Objects::nonNull) ? new Resolution(placement, Collections.unmodifiableList(halves), "ready") : null;
  }
}
