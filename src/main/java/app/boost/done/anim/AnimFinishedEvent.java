/*
 * Empty event that RippleLayer posts on the bus when its fade-in ends.
 */
package app.boost.done.anim;

public class AnimFinishedEvent {
}
