package com.app.core.event;

/**
 * Posted when the profile has been saved, so screens showing it reload.
 */
public final class ProfileRefreshEvent {
}
