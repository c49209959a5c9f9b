// Stand-in for Minecraft's net.minecraft.client.input.KeyEvent (host stub; not Mojang's code).
package net.minecraft.client.input;

/**
 * A key press given to a screen. Key codes are GLFW's, as the game's (org.lwjgl.glfw.GLFW):
 * 256 Escape, 257 Enter, 259 Backspace, 262/263 Right/Left, 335 keypad Enter.
 */
public record KeyEvent(int key, int scancode, int modifiers)
{
}
