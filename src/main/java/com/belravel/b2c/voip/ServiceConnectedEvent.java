package com.belravel.b2c.voip;

/**
 * Posted when the call service has been bound (MainApplication.getCallService() is set).
 */
public final class ServiceConnectedEvent {
}
