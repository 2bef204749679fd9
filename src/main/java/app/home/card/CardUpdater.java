package app.home.card;

/**
 * 可以根据垃圾扫描结果更新
 * 卡片状态的Updater
 */
public interface CardUpdater {

    /**
     * 更新卡片状态，垃圾扫描完成后，根据操作结果更新卡片UI
     *
     * @param needDelete 是否需要删除
     */
    void updateState(boolean needDelete);
}
