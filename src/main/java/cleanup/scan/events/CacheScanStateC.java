package cleanup.scan.events;

public class CacheScanStateC {
}
