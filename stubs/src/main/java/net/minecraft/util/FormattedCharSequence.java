// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (host stub; not Mojang's code).
package net.minecraft.util;

/** One line of text ready to draw, as Font.split makes it. */
@FunctionalInterface
public interface FormattedCharSequence
{
    /** The plain characters of the line. */
    String text();

    static FormattedCharSequence forward(String text)
    {
        return () -> text;
    }
}
