/* Stand-in for the host (Minecraft): chat colours; toString gives the section-sign code that colours the text after it. */
package net.minecraft;

public enum ChatFormatting {
    AQUA('b'), DARK_GRAY('8'), GOLD('6'), GRAY('7'), LIGHT_PURPLE('d'), WHITE('f');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }
}
