// Stand-in for Minecraft's net.minecraft.network.chat.Component (host stub; not Mojang's code).
package net.minecraft.network.chat;

/** A piece of text: literal, or a translation key with arguments resolved when read. */
public interface Component
{
    String getString();

    static MutableComponent literal(String text)
    {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args)
    {
        return new MutableComponent(null, key, args.clone());
    }

    static MutableComponent empty()
    {
        return literal("");
    }
}
