// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (host stub; not Mojang's code).
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.impl.launch.HostClassLoader;

/**
 * The one Component kind of the stand-in. A translation is looked up in the English table: the
 * game's own few keys plus assets/<id>/lang/en_us.json of every mod whose fabric.mod.json the
 * context class loader sees. An unknown key reads as the key itself, as in the game.
 */
public final class MutableComponent implements Component
{
    /**
     * Only these game keys translate here, so any other vanilla key, such as an item or block
     * name, reads back as the key itself, while the game's English table holds all of them.
     */
    private static final Map<String, String> GAME_KEYS = Map.ofEntries(
            Map.entry("gui.cancel", "Cancel"), Map.entry("gui.done", "Done"),
            Map.entry("gui.yes", "Yes"), Map.entry("gui.no", "No"),
            Map.entry("container.inventory", "Inventory"), Map.entry("container.chest", "Chest"),
            Map.entry("container.chestDouble", "Large Chest"), Map.entry("container.barrel", "Barrel"),
            Map.entry("container.enderchest", "Ender Chest"), Map.entry("container.furnace", "Furnace"),
            Map.entry("container.blast_furnace", "Blast Furnace"), Map.entry("container.smoker", "Smoker"),
            Map.entry("container.hopper", "Item Hopper"), Map.entry("container.brewing", "Brewing Stand"),
            Map.entry("container.dispenser", "Dispenser"), Map.entry("container.dropper", "Dropper"),
            Map.entry("container.shulkerBox", "Shulker Box"));
    private static volatile Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;

    MutableComponent(String literal, String key, Object[] args)
    {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public String getString()
    {
        if (key == null) return literal;
        String pattern = language().get(key);
        return pattern == null ? key : format(pattern, args);
    }

    @Override
    public String toString()
    {
        return getString();
    }

    /** Equal when the literal text, or the key and arguments, are equal (item names compare this way). */
    @Override
    public boolean equals(Object other)
    {
        return other instanceof MutableComponent c && java.util.Objects.equals(c.literal, literal) && java.util.Objects.equals(c.key, key) && java.util.Arrays.equals(c.args, args);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hash(literal, key, java.util.Arrays.hashCode(args));
    }

    /** Fills %s and %n$s from the arguments (components by their text) and turns %% into %. */
    private static String format(String pattern, Object[] args)
    {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length())
            {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < pattern.length() && Character.isDigit(pattern.charAt(end))) end++;
            if (pattern.charAt(i + 1) == '%')
            {
                out.append('%');
                i++;
            }
            else if (pattern.charAt(end) == 's' && end == i + 1)
            {
                out.append(argument(args, next++));
                i = end;
            }
            else if (end > i + 1 && end + 1 < pattern.length() && pattern.charAt(end) == '$' && pattern.charAt(end + 1) == 's')
            {
                out.append(argument(args, Integer.parseInt(pattern.substring(i + 1, end)) - 1));
                i = end + 1;
            }
            else out.append(c);
        }
        return out.toString();
    }

    private static String argument(Object[] args, int index)
    {
        if (index < 0 || index >= args.length) return "";
        Object arg = args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    private static Map<String, String> language()
    {
        Map<String, String> table = language;
        if (table != null) return table;
        synchronized (MutableComponent.class)
        {
            if (language == null) language = load();
            return language;
        }
    }

    /**
     * Only en_us files are read, and the table is built once, on first use, from the context class
     * loader, while the game loads the selected language from its resource packs and rebuilds it
     * on reload.
     */
    private static Map<String, String> load()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = MutableComponent.class.getClassLoader();
        Map<String, String> table = new HashMap<>(GAME_KEYS);
        try
        {
            for (JsonObject mod : HostClassLoader.modJsons(loader))
            {
                String id = mod.get("id").getAsString();
                for (URL lang : Collections.list(loader.getResources("assets/" + id + "/lang/en_us.json")))
                {
                    try (Reader reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8))
                    {
                        JsonObject entries = JsonParser.parseReader(reader).getAsJsonObject();
                        entries.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
            throw new IllegalStateException("Cannot read the language files", e);
        }
        return Map.copyOf(table);
    }
}
