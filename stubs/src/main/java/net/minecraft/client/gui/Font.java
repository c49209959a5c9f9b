// Stand-in for Minecraft's net.minecraft.client.gui.Font (host stub; not Mojang's code).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A fixed-width font: every character is 6 px wide and a line 9 px high. A formatting code
 * (section sign and the next character) takes no width.
 */
public class Font
{
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text)
    {
        int chars = 0;
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == '\u00a7') i++;
            else chars++;
        }
        return chars * CHAR_WIDTH;
    }

    public int width(Component text)
    {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text)
    {
        return width(text.text());
    }

    /** The longest start of text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth)
    {
        int used = 0;
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == '\u00a7')
            {
                i++;
                continue;
            }
            used += CHAR_WIDTH;
            if (used > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    /** Wraps at line breaks and between words; a word wider than maxWidth is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth)
    {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1))
        {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1))
            {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (width(joined) <= maxWidth)
                {
                    line.setLength(0);
                    line.append(joined);
                    continue;
                }
                if (!line.isEmpty()) lines.add(FormattedCharSequence.forward(line.toString()));
                line.setLength(0);
                while (width(word) > maxWidth)
                {
                    String part = plainSubstrByWidth(word, maxWidth);
                    if (part.isEmpty()) part = word.substring(0, 1);
                    lines.add(FormattedCharSequence.forward(part));
                    word = word.substring(part.length());
                }
                line.append(word);
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }
}
