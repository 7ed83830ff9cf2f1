// Stand-in for the host type net.neoforged.neoforge.client.event.InputEvent: holds only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Keyboard and mouse input events. */
public abstract class InputEvent extends Event {
    /** Posted for each key press, repeat or release (GLFW key code and action). */
    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.action = action;
        }

        public int getKey() { return key; }

        public int getAction() { return action; }
    }

    /** Posted when the mouse wheel turns; cancelling stops the scroll. */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() { return scrollDeltaY; }
    }

    /**
     * Posted when the attack, use or pick-block key mapping fires; cancelling stops the action.
     * The hand swings unless a listener says otherwise.
     */
    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        /** Which interaction key fired. */
        public enum Kind { ATTACK, USE_ITEM }

        private final Kind kind;
        private final InteractionHand hand;
        private boolean handSwing = true;

        public InteractionKeyMappingTriggered(Kind kind, InteractionHand hand) {
            this.kind = kind;
            this.hand = hand;
        }

        public boolean isAttack() { return kind == Kind.ATTACK; }

        public boolean isUseItem() { return kind == Kind.USE_ITEM; }

        public InteractionHand getHand() { return hand; }

        public void setSwingHand(boolean value) { this.handSwing = value; }
    }
}
