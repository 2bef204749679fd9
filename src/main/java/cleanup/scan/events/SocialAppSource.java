/*
 * Three sources, each holding a mutable done flag shared app-wide, which toString appends.
 */
package cleanup.scan.events;

public enum SocialAppSource {
    WHATSAPP,
    FACEBOOK,
    TWITTER;

    public String toString() {
        return super.toString() + " : mIsDone=" + done + "}";
    }

    public boolean done = false;
}
