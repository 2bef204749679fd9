/*
 * Wraps a FloatTitleScrollView header and shows a byte total from CpuStats as a scaled number with
 * a unit. The number is coloured by size. The constructor makes the scan view and the progress bar
 * visible.
 */
package app.clean.view;

import android.content.Context;
import android.view.View;

import cleanup.scan.events.CpuStats;
import app.ui.color.ColorPalette;
import app.config.AppConfig;
import app.clean.event.CleanMainPresenter;
import app.ui.base2.ViewWrapper;

import app.util.StringUtils;

import com.pelmezo.cleanmst.ui.view.FloatTitleScrollView;

public class CleanHeaderPage extends ViewWrapper
{

	public FloatTitleScrollView scrollView;
	public Context appContext;
	public boolean scanning;

	public CleanHeaderPage(Context context, View view)
	{
		setContentView(view);
		appContext = context.getApplicationContext();
		scanning = false;
		scrollView = (FloatTitleScrollView)view;
		scrollView.setScanViewVisibility(View.VISIBLE);
		scrollView.setProgressBarVisibility(View.VISIBLE);
		AppConfig.instance.appPrefs.getCurrentThemeId();
	}

	public final void showTotalSize()
	{
		// The running apps' memory counts when the list shows it: the first-install list does not.
		long l = CpuStats.getTotalSize(!CleanMainPresenter.isFirstInstallClean());
		// The raw count as an int is kept only for the byte case. The other branches overwrite it.
		String s = StringUtils.newBuilder("").append((int)l).toString();
		String s1;
		// The thresholds are 2^30 for GB, 2^20 for MB and 1024 for KB. For example, 1,572,864
		// bytes shows "1.5" with "MB".
		if (l >= 0x40000000L)
		{
			s1 = "GB";
			// String.format without a Locale uses the default locale, so the decimal separator can
			// be a comma.
			s = String.format("%.2f", new Object[] {
					Float.valueOf((float)l / (float) 0x40000000L)
			});
		} else
		if (l >= 0x100000L)
		{
			s1 = "MB";
			s = String.format("%.1f", new Object[] {
					Float.valueOf((float)l / (float) 0x100000L)
			});
		} else
		if (l >= 1024L)
		{
			// The KB value is truncated toward zero. For example, 1536 bytes shows "1".
			s = StringUtils.newBuilder("").append((int)((float)l / 1024F)).toString();
			s1 = "KB";
		} else
		{
			s1 = "B";
		}
		scrollView.numberTextView.setText(s);
		scrollView.unitTextView.setText(s1);
		int i;
		// 300 MB and above is highlighted.
		if (l >= 0x12c00000L)
		{
			i = ColorPalette.red;
		} else
		{
			i = ColorPalette.textMain;
		}
		scrollView.setNumberTextColor(i);
	}
}
