/*
 * When run, calls refresh on the manager of the owning service.
 */
package c.g.a.g.f.scan;

public class ResidueRefreshTask implements Runnable {
    public final CleanService owner;

    public ResidueRefreshTask(CleanService service) {
        owner = service;
    }

    @Override
    public void run() {
        owner.manager.refresh();
    }
}
