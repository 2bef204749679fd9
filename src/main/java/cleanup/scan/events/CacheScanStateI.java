package cleanup.scan.events;

public class CacheScanStateI {
}
