/*
 * Builds a full-screen accessibility-overlay window that shows a rotating settings icon, a percent
 * counter driven by a progress bar and four step indicators, then can switch to an error state
 * with a retry area. The constructor inflates the layout, finds every view, prepares windowManager
 * and layoutParams, and enters the loading state. setLoading(true) creates settingsAnimator and
 * progressBarAnimator, and init calls it, so both exist before setLoading(false) or
 * restartProgress touch them. showResult later swaps one spinning wheel for its result icon, one
 * step at a time. OverlayCloseListener reads windowManager, rootView and context to take the
 * window down.
 */
package app.accessibility

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.stats.Analytics
import app.stats.event.TimeInfo
import com.pelmezo.cleanmst.R
import com.pelmezo.cleanmst.core.common.ui.CommonTitle
import com.pelmezo.cleanmst.core.common.ui.ZoomRelativeLayout
import com.pelmezo.cleanmst.ui.view.ProgressWheel

/**
 * 负载shua开启的进度动画
 * 可以展示shua开启的步数
 */
class AccessibilityOverlay(val context: Context) {
    /**
     * Nothing in this class changes it. OverlayCloseListener sets it back to false when the
     * overlay is closed.
     */
    var isVisible = false
    lateinit var windowManager: WindowManager
    lateinit var rootView: View
    lateinit var layoutParams: WindowManager.LayoutParams

    lateinit var titleBar: CommonTitle
    lateinit var settingsIv: ImageView
    lateinit var percentTv: TextView
    lateinit var percentIconTv: TextView
    lateinit var progressBar: ProgressBar
    lateinit var progressIv1: ImageView
    lateinit var progressIv2: ImageView
    lateinit var progressIv3: ImageView
    lateinit var progressIv4: ImageView
    lateinit var progressWheel1: ProgressWheel
    lateinit var progressWheel2: ProgressWheel
    lateinit var progressWheel3: ProgressWheel
    lateinit var progressWheel4: ProgressWheel
    lateinit var retryLayout: ZoomRelativeLayout

    lateinit var settingsAnimator: ObjectAnimator
    lateinit var progressBarAnimator: ObjectAnimator

    init {
        // The same WindowManager is used later by OverlayCloseListener to remove rootView, so it
        // must be the one the view is added with.
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        rootView = LayoutInflater.from(context)
            .inflate(R.layout.flow_accessibility_settings, null)
        // MATCH_PARENT in both directions with TRANSLUCENT format lets the layout cover the whole
        // screen, and transparent areas stay see-through.
        layoutParams = WindowManager.LayoutParams().apply {
            alpha = 1f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
            format = PixelFormat.TRANSLUCENT

            // FLAG_NOT_FOCUSABLE keeps key input away from this window. FLAG_KEEP_SCREEN_ON holds
            // the display on for as long as the overlay is attached.
            flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or
                    WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            // Android accepts this window type only from an accessibility service, so the window
            // can be added only when context is such a service.
            type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        }
        val commonTitleBack = rootView.findViewById<ImageView>(R.id.common_title_back_sign)
        // Swaps the title's back arrow for a close icon, because the back action closes the
        // overlay.
        commonTitleBack.setImageResource(R.drawable.exit_ad_close)

        val commonTitle = rootView.findViewById<CommonTitle>(R.id.title_layout)
        titleBar = commonTitle
        // An empty title name and a hidden panel leave only the close button visible in the title
        // bar.
        commonTitle.hidePanel()
        commonTitle.setOnBackListener(OverlayCloseListener(this))
        commonTitle.setTitleName("")

        settingsIv = rootView.findViewById(R.id.iv_settings)
        percentTv = rootView.findViewById(R.id.tv_percent)
        percentIconTv = rootView.findViewById(R.id.tv_percent_icon)
        progressBar = rootView.findViewById(R.id.progress_bar)
        progressIv1 = rootView.findViewById(R.id.iv_progress_1)
        progressIv2 = rootView.findViewById(R.id.iv_progress_2)
        progressIv3 = rootView.findViewById(R.id.iv_progress_3)
        progressIv4 = rootView.findViewById(R.id.iv_progress_4)
        progressWheel1 = rootView.findViewById(R.id.progress_wheel_1)
        progressWheel2 = rootView.findViewById(R.id.progress_wheel_2)
        progressWheel3 = rootView.findViewById(R.id.progress_wheel_3)
        progressWheel4 = rootView.findViewById(R.id.progress_wheel_4)
        retryLayout = rootView.findViewById(R.id.layout_retry)
        // Taps on the retry area are handed to UnsuccessClickListener together with this overlay.
        retryLayout.setOnClickListener(UnsuccessClickListener(this))
        // Besides showing the loading UI, this call creates settingsAnimator and
        // progressBarAnimator. Those lateinit fields are read by setLoading(false) and
        // restartProgress, and reading them before this point would throw.
        setLoading(true)
        // stat
        val event = TimeInfo().apply {
            // The event name is stored in the field called hour.
            hour = "f000_zdsq_jd_show"
        }
        Analytics.report(event)
    }


    /**
     * Toggles between the loading screen (true) and the error screen (false). Only the loading
     * branch resets the step wheels and icons.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            // set animations
            settingsAnimator = ObjectAnimator.ofFloat(settingsIv, "rotation", 0f, 360f).apply {
                duration = 2000
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
            // Starts the counter over again from 0 and runs it to 100 percent.
            animateProgress(0, 100)
            progressWheel1.visibility = View.VISIBLE
            progressWheel2.visibility = View.VISIBLE
            progressWheel3.visibility = View.VISIBLE
            progressWheel4.visibility = View.VISIBLE
            progressWheel1.startSpinning()
            progressWheel2.startSpinning()
            progressWheel3.startSpinning()
            progressWheel4.startSpinning()
            // The result icons stay hidden until showResult reveals each one in place of its
            // wheel.
            progressIv1.visibility = View.GONE
            progressIv2.visibility = View.GONE
            progressIv3.visibility = View.GONE
            progressIv4.visibility = View.GONE
            settingsIv.setImageResource(R.drawable.settingcorner)
            percentTv.visibility = View.VISIBLE
            percentIconTv.visibility = View.VISIBLE
            // The text is reset to "%" because the error branch reuses this view for the error
            // message.
            percentIconTv.text = "%"
            progressBar.visibility = View.VISIBLE
            // Hiding the title bar also hides its close button, so the overlay cannot be closed
            // while loading.
            titleBar.visibility = View.INVISIBLE
            retryLayout.visibility = View.GONE
        } else {
            // end() jumps to 360 degrees, which looks the same as 0, and stops the infinite
            // repeat.
            settingsAnimator.end()
            percentIconTv.setText(R.string.accessibility_error)
            settingsIv.setImageResource(R.drawable.alert)
            percentTv.visibility = View.GONE
            // INVISIBLE keeps the bar's space in the layout, so the views around it do not shift.
            progressBar.visibility = View.INVISIBLE
            titleBar.visibility = View.VISIBLE
            retryLayout.visibility = View.VISIBLE
        }
    }

    /**
     * 使用[progressBar]的动画效果
     */
    fun animateProgress(fromValue: Int, toValue: Int) {
        // Runs once and linearly. For example, 0 to 100 over 3000 ms advances about 33 points per
        // second, and 40 to 100 would take the same 3 s.
        progressBarAnimator = ObjectAnimator.ofInt(progressBar, "progress", fromValue, toValue).apply {
            duration = 3000
            repeatCount = 0
            interpolator = LinearInterpolator()
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    // animatedValue is an Int here because the animator was built with ofInt.
                    val value = animation!!.animatedValue
                    // Shows the bar value as the percent: progress 57 shows 57, and
                    // 100 shows 100.
                    percentTv.text = (value as Int).toString()
                }
            })
            start()
        }
    }

    fun restartProgress(fromValue: Int, toValue: Int) {
        // end() jumps the old animation to its final value and fires one last update. percentTv
        // briefly shows the old toValue before the new run resets it to fromValue.
        progressBarAnimator.end()
        animateProgress(fromValue, toValue)
    }

    /**
     * Pass a matching pair for one step, such as progressIv2 with progressWheel2. The wheel stops
     * and is removed, and the icon shows ok or alert_s in its place.
     */
    fun showResult(success: Boolean, icon: ImageView, loading: ProgressWheel) {
        loading.stopSpinning()
        loading.visibility = View.GONE
        icon.visibility = View.VISIBLE
        if (success) {
            icon.setImageResource(R.drawable.ok)
        } else {
            icon.setImageResource(R.drawable.alert_s)
        }
    }
}
