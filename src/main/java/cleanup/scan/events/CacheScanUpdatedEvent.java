package cleanup.scan.events;

public class CacheScanUpdatedEvent {
}
