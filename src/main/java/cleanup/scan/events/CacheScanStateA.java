package cleanup.scan.events;

public class CacheScanStateA {
}
