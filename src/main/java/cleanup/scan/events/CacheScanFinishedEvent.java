package cleanup.scan.events;

public class CacheScanFinishedEvent {
}
