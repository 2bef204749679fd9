package com.cleaner.app.function.boost.event;

/** Posted when a boost has been started; its type is the only signal. */
public class BoostStartedEvent {
}
