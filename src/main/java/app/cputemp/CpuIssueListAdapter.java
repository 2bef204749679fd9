/*
 * A CPU item group of RunningAppInfo entries; its getType returns 1, while CpuTempListAdapter
 * returns 2.
 */
package app.cputemp;

import app.ui.expandlist.RunningAppInfo;

import java.util.List;

public class CpuIssueListAdapter extends BaseCpuAdapter<RunningAppInfo> {

    public CpuIssueListAdapter(List<RunningAppInfo> appItems) {
        super(appItems);
    }

    @Override
    public int getType() {
        return 1;
    }
}
