package app.chat.time;

/**
 * EventBus event posted when a screen becomes visible (true) or hidden (false).
 */
public class ScreenVisibilityEvent {

    public final boolean visible;

    public ScreenVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
