package cleanup.scan.events;

public class CacheScanStartedEvent {
}
