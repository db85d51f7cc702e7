/*
 * Event type with no fields; its constructor takes a boolean refresh flag.
 */
package app.ads.view.event;

public final class RefreshEvent {

    public RefreshEvent(boolean refresh) {
    }
}
