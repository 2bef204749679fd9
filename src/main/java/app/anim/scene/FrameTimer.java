/*
 * Advances a frame clock. Each tick updates a frames-per-second sample, then adds speed times
 * frameDuration to lastFrameTime. frameDuration starts at 16 ms and becomes 1000/fps whenever a
 * measured rate above 25 is published.
 */
package app.anim.scene;

public class FrameTimer implements SceneListenerMarker {

    public long lastFrameTime;
    public long frameDuration = 16;
    public float speed = 1;

    public FrameTimer() {
        this.frameDuration = 16;
    }

    public void tick() {
        // Count frames per one-second window; restart the window after a gap
        FpsSample sampler = this.sampler;
        // A window that never started, or one older than 1100 ms, is treated as a gap. The count
        // restarts without publishing a rate.
        if(sampler.windowStart == 0 || System.currentTimeMillis() - sampler.windowStart >= 1100){
            sampler.windowStart = System.currentTimeMillis();
            sampler.frameCount = 0;
        }else {
            sampler.frameCount++;
            // Once a window reaches 1000 ms, its count becomes fps and a new window opens. For
            // example, 60 frames gives a frameDuration of 1000/60 = 16 ms by integer division.
            if(System.currentTimeMillis() - sampler.windowStart >= 1000){
                sampler.fps = sampler.frameCount;
                sampler.windowStart = System.currentTimeMillis();
                sampler.frameCount = 0;
            }
        }

        int fps = sampler.fps;
        // fps is zeroed right after it is read. frameDuration therefore changes only on the tick
        // that closes a window, and otherwise keeps its last value.
        sampler.fps = 0 ;
        if(fps > 25 ){
            this.frameDuration = 1000/fps;
        }

        // speed scales each step. With speed 0.5 and 16 ms, the clock gains 8 ms per tick,
        // truncated to a long.
        this.lastFrameTime = (long) (this.lastFrameTime + this.speed * this.frameDuration);

    }

    public final FpsSample sampler = new FpsSample();

    public class FpsSample {
        public long windowStart;
        public int frameCount;
        public int fps;
    }

}
