package app.model.flags;

/**
 * Carries no fields, so instances differ only by their type.
 */
public class EmptyStubB {
}
