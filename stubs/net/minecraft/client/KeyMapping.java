// Stand-in for the host type net.minecraft.client.KeyMapping: holds only the members the mod calls.
package net.minecraft.client;

/** A named key binding: whether it is held, and how many presses are still waiting to be consumed. */
public class KeyMapping {
    private final String name;
    private final int defaultKey;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public boolean isDown() {
        return down;
    }

    /** Pressing (a change from up to down) counts one click. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    /** Takes one waiting click, if there is one. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
