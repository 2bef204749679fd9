package cleanup.scan.events;

public class CacheScanStateB {
}
