/*
 * A CPU item group of CpuTempItem entries; its getType returns 2.
 */
package app.cputemp;

import java.util.List;

public class CpuTempListAdapter extends BaseCpuAdapter<CpuTempItem> {
    public CpuTempListAdapter(List<CpuTempItem> appItems) {
        super(appItems);
    }

    @Override
    public int getType() {
        return 2;
    }
}
