/*
 * Callbacks StageController sends in the order first, middle, final, plus reset when a sequence
 * ends or times out.
 */
package c.g.a.g.d.t.w.rocket;

public interface StageListener {
    void onFinalStep(int state, int originX, int originY);

    void onMiddleStep(int originX, int originY);

    void onFirstStep(int state, int originX, int originY);

    void onReset();
}
