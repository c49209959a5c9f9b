// Stand-in for Minecraft's net.minecraft.client.input.KeyEvent (host stub; not Mojang's code).
package net.minecraft.client.input;

/**
 * A key press given to a screen. Screens read the codes the mod reads: 40 Enter, 41 Escape,
 * 42 Backspace, 79/80 Right/Left, 88 keypad Enter.
 */
public record KeyEvent(int key, int scancode, int modifiers)
{
}
