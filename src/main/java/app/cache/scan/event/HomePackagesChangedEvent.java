package app.cache.scan.event;

/**
 * 桌面应用信息变化的事件
 */
public class HomePackagesChangedEvent {

}
