/*
 * Empty class with no fields and a constructor that does nothing.
 */
package app.ads.events.load;

public class MessageStub {

    public MessageStub() {
    }
}
