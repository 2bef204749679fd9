/*
 * Carries whether a card has junk and its junk count, both set in the constructor.
 */
package app.home.card.state;

/**
 * 卡片需要的状态信息
 */
public class CardState {

    /**
     * 卡片是否包含垃圾
     */
    public boolean hasJunk;

    /**
     * 垃圾个数
     */
    public int junkCount;

    public CardState(boolean hasJunk, int junkCount) {
        this.hasJunk = hasJunk;
        this.junkCount = junkCount;
    }
}
