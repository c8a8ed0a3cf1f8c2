/* Stand-in for the host (Minecraft): a key binding; presses queue up until the game consumes them. */
package net.minecraft.client;

public class KeyMapping {
    private int clickCount;

    /** One press of the key. */
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
