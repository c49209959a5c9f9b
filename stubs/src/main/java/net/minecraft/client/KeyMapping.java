// Stand-in for Minecraft's net.minecraft.client.KeyMapping (host stub; not Mojang's code).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

/** A named key binding that counts its presses until consumeClick takes them. */
public class KeyMapping
{
    private final String name;
    private final InputConstants.Key defaultKey;
    private final InputConstants.Key key;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category)
    {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
    }

    /** Host side: a press of the key counts one click on every registered mapping bound to it. */
    public static void click(InputConstants.Key key)
    {
        for (KeyMapping mapping : Minecraft.getInstance().options.keyMappings)
        {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    public boolean consumeClick()
    {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName()
    {
        return name;
    }

    public InputConstants.Key getDefaultKey()
    {
        return defaultKey;
    }

    public record Category(Identifier id)
    {
    }
}
