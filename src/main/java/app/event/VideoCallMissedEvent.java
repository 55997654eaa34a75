package app.event;

/**
 * Posted when a push message says a video call was missed.
 */
public final class VideoCallMissedEvent {
}
