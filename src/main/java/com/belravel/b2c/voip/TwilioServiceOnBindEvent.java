package com.belravel.b2c.voip;

/**
 * Posted when the Twilio call service binds, so the call screen hands it the current call.
 */
public final class TwilioServiceOnBindEvent {
}
