/*
 * User categories ranked by value, so that a stored type can only rise.
 */
package app.track.state;

public enum UserType {
    Unknown(-1),
    Organic(0),
    Own(1),
    Buy(2);

    public int value;

    private UserType(int value) { this.value = value; }
}
