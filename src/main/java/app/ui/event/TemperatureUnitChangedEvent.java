package app.ui.event;

/**
 * Posted on the event bus after the user switches the temperature unit.
 */
public class TemperatureUnitChangedEvent {
}
