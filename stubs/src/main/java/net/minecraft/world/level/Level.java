// Stand-in for Minecraft's net.minecraft.world.level.Level (host stub; not Mojang's code).
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Block states and block entities by position, in the chunks this level holds. */
public abstract class Level
{
    private static final ResourceKey<Level> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final Set<Long> chunks = new HashSet<>();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess)
    {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    public ResourceKey<Level> dimension()
    {
        return dimension;
    }

    public RegistryAccess registryAccess()
    {
        return registryAccess;
    }

    public boolean hasChunk(int chunkX, int chunkZ)
    {
        return chunks.contains(chunkKey(chunkX, chunkZ));
    }

    /** Makes the chunk present (empty: all air) as the server's chunk data would. */
    public void loadChunk(int chunkX, int chunkZ)
    {
        chunks.add(chunkKey(chunkX, chunkZ));
    }

    /** Drops the chunk with its blocks and block entities. */
    public void unloadChunk(int chunkX, int chunkZ)
    {
        chunks.remove(chunkKey(chunkX, chunkZ));
        states.keySet().removeIf(pos -> pos.getX() >> 4 == chunkX && pos.getZ() >> 4 == chunkZ);
        blockEntities.keySet().removeIf(pos -> pos.getX() >> 4 == chunkX && pos.getZ() >> 4 == chunkZ);
    }

    private static long chunkKey(int chunkX, int chunkZ)
    {
        return (long) chunkX & 0xFFFFFFFFL | ((long) chunkZ & 0xFFFFFFFFL) << 32;
    }

    public BlockState getBlockState(BlockPos pos)
    {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos)
    {
        return blockEntities.get(pos);
    }

    /**
     * Places the state in a loaded chunk. A block entity is kept while the block stays the same,
     * made anew when the block changes to one that has one, and removed otherwise.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags)
    {
        if (!hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (state.is(Blocks.AIR)) states.remove(pos);
        else states.put(pos, state);
        BlockEntity entity = blockEntities.get(pos);
        if (!state.hasBlockEntity()) blockEntities.remove(pos);
        else if (entity != null && old.getBlock() == state.getBlock()) entity.setBlockState(state);
        else blockEntities.put(pos, new BlockEntity(state.getBlock().getBlockEntityType(), pos, state));
        return true;
    }
}
