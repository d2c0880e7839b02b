/*
 * Shows a full-screen promotional dialog with four parts. It scales a fixed-size panel to fit the
 * screen, pages twelve benefit icons six to a page with dot indicators, cycles through a list of
 * user names, and counts down two days from a start time given in epoch seconds. onViewCreated
 * sets these up and wires the buttons. The name ticker and the countdown run as coroutines in the
 * view lifecycle scope, and onDismiss cancels them along with any running ticker animation.
 * Arguments arrive only through newInstance, and showAsSuspendable lets a caller suspend until
 * onDismiss resumes it through dismissContinuation.
 */
package com.solrifen.media.movecartoons.ui.dialog

import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import base.media.kit.common.util.onClick
import com.solrifen.media.movecartoons.ui.vip.BuyActivity
import kotlin.coroutines.resume
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class SummerActivityDialog : DialogFragment(com.ab.jtaapm.jd.R.layout.dialog_summer_activity) {
    /**
     * Raw start time string; startCountdown parses it as epoch seconds, and it is null when the
     * argument was never set.
     */
    private val registerAt by lazy { arguments?.getString(ARG_REGISTER_AT) }
    private var countdownJob: Job? = null
    private var tickerJob: Job? = null
    /**
     * Index of the name currently in the ticker; it starts at 0 to match the first name shown and
     * advances modulo the filtered list size.
     */
    private var tickerIndex = 0
    private val rechargeUsers by lazy {
        arguments?.getStringArrayList(ARG_RECHARGE_USERS).orEmpty()
    }
    /**
     * Set only by showAsSuspendable; onDismiss invokes it once and then clears it, so with a plain
     * show call it stays null.
     */
    private var dismissContinuation: (() -> Unit)? = null
    /**
     * Guards the continuation so that a second dismissal cannot resume it again.
     */
    private var continuationCompleted = false

    /**
     * Twelve icons, which setupBenefits splits into two pages of six.
     */
    private val benefits = listOf(
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq1,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq2,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq3,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq4,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq5,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq6,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq7,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq8,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq9,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq10,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq11,
        com.ab.jtaapm.jd.R.drawable.icon_activity_tq12,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only before the dialog is created, so it runs in onCreate.
        setStyle(STYLE_NORMAL, com.ab.jtaapm.jd.R.style.TopScaleDialogStyle)
        isCancelable = true
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // Taps outside the panel do nothing, but back still dismisses because isCancelable is
        // true.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupResponsivePanel(view)
        setupBenefits(view)
        setupTicker(view)
        startCountdown(view)
        view.findViewById<View>(com.ab.jtaapm.jd.R.id.iv_summer_close).onClick {
            dismiss()
        }
        view.findViewById<View>(com.ab.jtaapm.jd.R.id.btn_summer_offer).onClick {
            openVipPage()
        }
        view.findViewById<View>(com.ab.jtaapm.jd.R.id.btn_summer_renew).onClick {
            openVipPage()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Both loops are cancelled here so they stop touching the views once the dialog goes away.
        countdownJob?.cancel()
        tickerJob?.cancel()
        view?.findViewById<TextView>(com.ab.jtaapm.jd.R.id.tv_summer_recharge_user)
            ?.animate()
            ?.cancel()
        // Resumes any caller suspended in showAsSuspendable before the fragment finishes
        // dismissing.
        dismissContinuation?.invoke()
        dismissContinuation = null
        super.onDismiss(dialog)
    }

    private fun setupBenefits(root: View) {
        // Groups icons six per page; twelve icons give two pages, while seven would give pages of
        // six and one.
        val pages = benefits.chunked(6)
        val viewPager = root.findViewById<ViewPager2>(com.ab.jtaapm.jd.R.id.vp_summer_benefits)
        val indicators = root.findViewById<LinearLayout>(com.ab.jtaapm.jd.R.id.ll_summer_indicators)
        viewPager.adapter = BenefitPageAdapter(pages)
        buildIndicators(indicators, pages.size)
        // Marks the first dot right away, since the page callback below only reacts to later
        // selections.
        selectIndicator(indicators, 0)
        viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    selectIndicator(indicators, position)
                }
            }
        )
    }

    private fun setupResponsivePanel(root: View) {
        val scaleTarget = root.findViewById<View>(com.ab.jtaapm.jd.R.id.ll_summer_content)
        val boundsTarget = root.findViewById<FrameLayout>(com.ab.jtaapm.jd.R.id.fl_summer_panel)
        // Posted so the root has been measured; the guard skips the work if the fragment is
        // detached or has no size yet.
        root.post {
            if (!isAdded || root.width <= 0 || root.height <= 0) return@post
            // 按设计尺寸等比缩小面板，使其放得进可用区域（不放大）
            val designWidth = dp(334).toFloat()
            val designHeight = dp(569).toFloat()
            val topOffset = dp(42 + 20)
            val availableWidth = (root.width - dp(24)).coerceAtLeast(1)
            val availableHeight = (root.height - topOffset - dp(12)).coerceAtLeast(1)
            // Example: a 360x640 dp root gives 336 and 566 dp of room, ratios of about 1.006 and
            // 0.995, so the scale is 0.995 and the panel becomes about 332x566 dp.
            val scale = min(
                1f,
                min(availableWidth / designWidth, availableHeight / designHeight)
            )
            // Scaling does not change layout size, so the bounding frame is resized to the scaled
            // footprint; a pivot of 0,0 shrinks the content toward its top-left so it fits inside
            // that frame.
            boundsTarget.updateLayoutParams {
                width = (designWidth * scale).roundToInt()
                height = (designHeight * scale).roundToInt()
            }
            scaleTarget.pivotX = 0f
            scaleTarget.pivotY = 0f
            scaleTarget.scaleX = scale
            scaleTarget.scaleY = scale
        }
    }

    /**
     * Creates one 8 dp dot per page with 3 dp margins on each side, all drawn unselected.
     */
    private fun buildIndicators(container: LinearLayout, count: Int) {
        container.removeAllViews()
        for (index in 0 until count) {
            val indicator = ImageView(requireContext())
            val size = dp(8)
            indicator.layoutParams = LinearLayout.LayoutParams(size, size).apply {
                marginStart = dp(3)
                marginEnd = dp(3)
            }
            indicator.setImageResource(com.ab.jtaapm.jd.R.drawable.summer_indicator_unselected)
            container.addView(indicator)
        }
    }

    /**
     * A selected index outside the child range leaves every dot unselected, and any child that is
     * not an ImageView is skipped.
     */
    private fun selectIndicator(container: LinearLayout, selected: Int) {
        for (index in 0 until container.childCount) {
            (container.getChildAt(index) as? ImageView)?.setImageResource(
                if (index == selected) {
                    com.ab.jtaapm.jd.R.drawable.summer_indicator_selected
                } else {
                    com.ab.jtaapm.jd.R.drawable.summer_indicator_unselected
                }
            )
        }
    }

    /**
     * Each page is its own nested RecyclerView with a three-column grid, so six icons fill two
     * rows.
     */
    inner class BenefitPageAdapter(
        private val pages: List<List<Int>>
    ) : RecyclerView.Adapter<BenefitPageAdapter.PageHolder>() {
        override fun getItemCount(): Int = pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val recyclerView = RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutManager = GridLayoutManager(context, 3)
                overScrollMode = View.OVER_SCROLL_NEVER
                setPadding(dp(2), 0, dp(2), 0)
            }
            return PageHolder(recyclerView)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // A fresh inner adapter is set on every bind, so a recycled page always shows the
            // icons for its own position.
            holder.recyclerView.adapter = BenefitAdapter(pages[position])
        }

        inner class PageHolder(val recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView)
    }

    inner class BenefitAdapter(
        private val items: List<Int>
    ) : RecyclerView.Adapter<BenefitAdapter.BenefitHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitHolder {
            val view = layoutInflater.inflate(
                com.ab.jtaapm.jd.R.layout.item_summer_benefit,
                parent,
                false
            )
            return BenefitHolder(view)
        }

        override fun onBindViewHolder(holder: BenefitHolder, position: Int) {
            holder.image.setImageResource(items[position])
        }

        inner class BenefitHolder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(com.ab.jtaapm.jd.R.id.iv_summer_benefit)
        }
    }

    private fun setupTicker(root: View) {
        val textView = root.findViewById<TextView>(com.ab.jtaapm.jd.R.id.tv_summer_recharge_user)
        // Blank names are dropped; with none left the view is hidden, and with one the text stays
        // still and no job starts.
        val users = rechargeUsers.filter { it.isNotBlank() }
        textView.isVisible = users.isNotEmpty()
        if (users.isEmpty()) return
        textView.text = users.first()
        if (users.size == 1) return

        tickerJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                // The wait comes before the first change, so the first name stays up for three
                // seconds.
                delay(3_000)
                tickerIndex = (tickerIndex + 1) % users.size
                // Stops any animation still running on the view before starting the next swap.
                textView.animate().cancel()
                // Slides the text up by its own height while fading it out. When that ends, it
                // swaps the name, jumps below the resting spot and slides back in, taking about
                // 500 ms per swap.
                textView.animate()
                    .translationY(-textView.height.toFloat())
                    .alpha(0f)
                    .setDuration(250)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: android.animation.Animator) {
                            textView.text = users[tickerIndex]
                            textView.translationY = textView.height.toFloat()
                            textView.animate()
                                .translationY(0f)
                                .alpha(1f)
                                .setDuration(250)
                                .setListener(null)
                                .start()
                        }
                    })
                    .start()
            }
        }
    }

    private fun startCountdown(root: View) {
        // A missing, non-numeric or non-positive start time shows 00:00:00 and starts no
        // countdown.
        val startSeconds = registerAt?.toLongOrNull()
        val hourView = root.findViewById<TextView>(com.ab.jtaapm.jd.R.id.tv_summer_hours)
        val minuteView = root.findViewById<TextView>(com.ab.jtaapm.jd.R.id.tv_summer_minutes)
        val secondView = root.findViewById<TextView>(com.ab.jtaapm.jd.R.id.tv_summer_seconds)
        if (startSeconds == null || startSeconds <= 0L) {
            hourView.text = "00"
            minuteView.text = "00"
            secondView.text = "00"
            return
        }
        // The end time is the start plus 172,800 seconds, which is two days.
        val endSeconds = startSeconds + ACTIVITY_DURATION_SECONDS
        countdownJob = viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                // The remaining time is worked out from the clock on every tick, so any drift in
                // delay does not build up.
                val remain = endSeconds - System.currentTimeMillis() / 1000
                if (remain <= 0) {
                    hourView.text = "00"
                    minuteView.text = "00"
                    secondView.text = "00"
                    // Once the end time is reached, the loop stops and countdownJob completes.
                    break
                }
                // Example: 90,061 seconds left shows 25, 01, 01; hours are not capped at 24 and
                // can reach 48.
                hourView.text = String.format("%02d", remain / 3600)
                minuteView.text = String.format("%02d", (remain % 3600) / 60)
                secondView.text = String.format("%02d", remain % 60)
                delay(1_000)
            }
        }
    }

    private fun openVipPage() {
        // Opens the purchase screen and then closes this dialog, which also resumes any suspended
        // caller.
        BuyActivity.start(requireContext())
        dismiss()
    }

    /**
     * Converts dp to pixels and truncates toward zero, so small values can lose a pixel.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Suspends until the dialog is dismissed. The callback is stored before show is called, so a
     * dismissal always finds it, and continuationCompleted together with cont.isActive makes sure
     * it resumes at most once.
     */
    suspend fun showAsSuspendable(fm: FragmentManager, tag: String? = TAG) {
        suspendCancellableCoroutine<Unit> { cont ->
            dismissContinuation = {
                if (!continuationCompleted && cont.isActive) {
                    continuationCompleted = true
                    cont.resume(Unit)
                }
            }
            // If the caller is cancelled, the callback is dropped so a later dismissal does not
            // try to resume it; the dialog itself stays shown.
            cont.invokeOnCancellation {
                dismissContinuation = null
            }
            show(fm, tag)
        }
    }

    companion object {
        const val TAG = "summer_activity"
        private const val ARG_REGISTER_AT = "register_at"
        private const val ARG_RECHARGE_USERS = "recharge_users"
        private const val ACTIVITY_DURATION_SECONDS = 2L * 24L * 60L * 60L

        /**
         * Puts the arguments in the Bundle; the names are copied into an ArrayList because
         * putStringArrayList needs one, and a null registerAt is stored as null.
         */
        fun newInstance(
            registerAt: String?,
            rechargeUsers: List<String>,
        ): SummerActivityDialog {
            return SummerActivityDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_REGISTER_AT, registerAt)
                    putStringArrayList(ARG_RECHARGE_USERS, ArrayList(rechargeUsers))
                }
            }
        }
    }
}
