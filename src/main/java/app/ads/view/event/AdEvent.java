package app.ads.view.event;

/**
 * Enum identifying the type of event for the ad.
 */
public enum AdEvent {
    CLICKED,
    LEFT_APPLICATION,
    IMPRESSION,
    OPENED,
    CLOSED
}
