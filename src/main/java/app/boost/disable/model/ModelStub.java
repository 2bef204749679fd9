package app.boost.disable.model;

/**
 * Posted when the user leaves the disable screen while apps are still being disabled.
 */
public class ModelStub {
}
