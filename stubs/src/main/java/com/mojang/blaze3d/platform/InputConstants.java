// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants (host stub; not Mojang's code).
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys and the keyboard state. There is no window: the host (a run or test) sets which keys are
 * held with setKeyDown, and isKeyDown reads that set.
 */
public final class InputConstants
{
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    public static boolean isKeyDown(int key)
    {
        return DOWN.contains(key);
    }

    /** Host side: presses or releases a key on the stand-in keyboard. */
    public static void setKeyDown(int key, boolean down)
    {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }

    public enum Type
    {
        KEYBOARD,
        MOUSE;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        public Key getOrCreate(int value)
        {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    /** One key of one input type; equal type and value give the same instance. */
    public static final class Key
    {
        private final Type type;
        private final int value;

        private Key(Type type, int value)
        {
            this.type = type;
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    private InputConstants()
    {
    }
}
