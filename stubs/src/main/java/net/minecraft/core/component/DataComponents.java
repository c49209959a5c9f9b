// Stand-in for Minecraft's net.minecraft.core.component.DataComponents (host stub; not Mojang's code).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents
{
    /** A plain-text name, stored as its string. */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", new Codec<>()
    {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component input)
        {
            // Only getString's plain text is stored, so style and translation keys are lost; the
            // game's custom_name codec keeps the full component.
            return DataResult.success(ops.createString(input.getString()));
        }

        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input)
        {
            return ops.getStringValue(input).map(Component::literal);
        }
    });
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container", ItemContainerContents.CODEC);

    private DataComponents()
    {
    }

    private static <T> DataComponentType<T> register(String name, Codec<T> codec)
    {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), new DataComponentType<>(codec));
    }
}
