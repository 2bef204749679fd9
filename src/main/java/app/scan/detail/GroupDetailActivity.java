/*
 * Screen that shows one scan group's detail list under a collapsing title area. onCreate binds the
 * layout's title bar, scroll view and list. showPageInfo then writes a byte size into the scroll
 * view's number and unit labels, so it needs onCreate to have run first.
 */
package app.scan.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.base.BaseComponent;
import app.startup.util.AutoStartUtil;
import app.storage2.StorageUtil;
import app.storage2.size.FormattedSize;
import app.util.AppUtils;

import com.pelmezo.cleanmst.R;
import com.pelmezo.cleanmst.core.common.ui.CommonTitle;
import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;

public class GroupDetailActivity extends BaseComponent {

    public CommonTitle titleBar;
    public ListView listView;
    public Context appContext;
    public FloatTitleScrollView scrollView; // 空间大小滚动区域

    /**
     * The back button closes the activity, and the title panel is hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_deep_clean_layout);
        appContext = getApplicationContext();
        titleBar = (CommonTitle) findViewById(R.id.common_deep_clean_single_title);
        titleBar.hidePanel();
        titleBar.setOnBackListener(new BackClickListener(this));

        // Pads the top block by the status bar height so its content is not drawn under the status
        // bar.
        AutoStartUtil.padHeightWithStatusBar(findViewById(R.id.common_deep_clean_main_top));

        scrollView = (FloatTitleScrollView) findViewById(R.id.common_deep_clean_single_scrollview);
        listView = (ListView) findViewById(R.id.common_deep_clean_single_list);
        // The footer is added before any adapter is set, which older ListView versions require.
        listView.addFooterView(AppUtils.createFooterView(this));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        findViewById(R.id.common_deep_clean_single_list_no_content);
    }

    /**
     * Formats the size in decimal units, then shows the number and unit in separate labels.
     */
    public void showPageInfo(long value) {
        FormattedSize sizeInfo = StorageUtil.formatSizeDecimal(value);
        this.scrollView.numberTextView.setText(sizeInfo.number);
        this.scrollView.suggestTextView.setText(getString(R.string.deep_clean_single_page_title_suggestion));
        this.scrollView.unitTextView.setText(sizeInfo.unit.symbol);
    }
}
