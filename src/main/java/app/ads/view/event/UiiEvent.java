/*
 * Enum with two event values, OPEN and CLOSE, in that order.
 */
package app.ads.view.event;

public enum UiiEvent {
    OPEN,
    CLOSE
}
