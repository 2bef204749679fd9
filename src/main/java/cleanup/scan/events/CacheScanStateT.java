package cleanup.scan.events;

public class CacheScanStateT {
}
