/*
 * Runs a full-screen overlay, attached to the window's decor view, for a timed game where falling
 * red envelopes are tapped and each tap is confirmed by the server. show() decides what happens
 * first: it resumes a round the server reports as playing, recovers a saved round from e_2,
 * re-requests a start whose request id is stored locally, or shows the intro. From the intro,
 * beginRound requests a round, runRound resets state and posts gameTick, and renderGameFrame then
 * runs every 100 ms to drive the countdown, spawn envelopes on a schedule taken from the round's
 * times, and call finishGame once the end time passes. Taps go through claimPacket, and finishGame
 * leads to requestResult and then to showResult. Everything runs on mainHandler and mutates the
 * three stacked layers, the sets of packet numbers and the tracked jobs; dismiss cancels all of
 * it.
 */
package com.solrifen.media.movecartoons.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.albedor.ErrorCallback
import app.albedor.UserInfoCallback
import app.net.HttpApi
import b.a.a.a.u.a
import b.a.a.a.u.e_2
import b.a.a.a.u.f_2
import b.a.a.a.u.h

import kotlinx.coroutines.Job

import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.bean.response.ActivityRainClaim
import com.solrifen.media.movecartoons.bean.response.ActivityRainRound
import com.solrifen.media.movecartoons.bean.response.ActivityRainStatus
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.ui.welfare.ExchangeRecordActivity

import shared.media.core.base.util.ToastUtils

import java.util.UUID

import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * 红包雨浮层视图，用于在 Activity 层显示红包雨活动。
 *
 * 提供红包雨活动的完整交互界面，包括红包点击、红包下落与流星动画、倒计时显示、
 * 奖励结算等功能。该视图作为 Activity 的覆盖层存在，在需要时显示和隐藏。
 */
class RedPacketRainView private constructor(
    private val host: Activity,
    private var onStatusChanged: () -> Unit
) : FrameLayout(host) {
    companion object {
        /** 游戏帧更新间隔（毫秒） */
        private const val FRAME_MILLIS = 100L

        /** 同一批红包依次出现的错开时间上限（毫秒） */
        private const val MAX_PACKET_STAGGER_MILLIS = 800L

        /** 错开出现后为单只红包预留的最少可见时间（毫秒） */
        private const val MIN_PACKET_VISIBLE_MILLIS = 300L

        /** 红包横向车道数与车道步长，避免连续生成的红包完全重叠 */
        private const val PACKET_LANES = 4
        /**
         * The stride and the lane count share no factor, so number * 3 % 4 gives 0, 3, 2, 1, 0 and
         * so on, and four consecutive envelopes land in four different lanes.
         */
        private const val PACKET_LANE_STRIDE = 3

        /** 流星横向车道数 */
        private const val METEOR_LANES = 7

        /** 倒计时总时长（毫秒） */
        private const val COUNTDOWN_TOTAL_MILLIS = 3000L

        /** 倒计时步长（毫秒） */
        private const val COUNTDOWN_STEP_MILLIS = 1000L

        /** 初始规则面板基准宽度（dp） */
        private const val INTRO_PANEL_WIDTH_DP = 350

        /** 初始规则面板基准高度（dp） */
        private const val INTRO_PANEL_HEIGHT_DP = 523

        /** 初始规则面板最大占屏高度比例 */
        private const val INTRO_MAX_HEIGHT_RATIO = 0.70f

        /** 结算面板最大占屏高度比例 */
        private const val RESULT_MAX_HEIGHT_RATIO = 0.76f

        /**
         * 将红包雨浮层附加到 Activity 的视图树中
         *
         * @param activity 宿主 Activity
         * @param onStatusChanged 状态变化时的回调函数
         * @return RedPacketRainView 实例
         */
        fun attachTo(
            activity: Activity,
            onStatusChanged: () -> Unit = {}
        ): RedPacketRainView {
            // The overlay goes into the decor view so it sits above the activity's content; the
            // cast assumes the decor view is a ViewGroup.
            val decorView = activity.window.decorView as ViewGroup
            // When an overlay with this id already exists, it is reused and only its callback is
            // replaced, so a second call keeps the round state and adds no second overlay.
            decorView.findViewById<RedPacketRainView>(R.id.red_packet_rain_overlay)?.let { existing ->
                existing.updateStatusCallback(onStatusChanged)
                return existing
            }
            val view = RedPacketRainView(activity, onStatusChanged)
            // Both -1 values are MATCH_PARENT, so the overlay covers the whole decor view.
            decorView.addView(view, ViewGroup.LayoutParams(-1, -1))
            return view
        }

        /**
         * 查找 Activity 中的红包雨浮层视图
         *
         * @param activity 宿主 Activity
         * @return 找到的 RedPacketRainView，未找到则返回 null
         */
        fun find(activity: Activity): RedPacketRainView? {
            // Returns null when attachTo has not run for this window or the overlay has been
            // removed.
            return activity.window.decorView.findViewById(R.id.red_packet_rain_overlay)
        }
    }

    /**
     * 红包雨倒计时画面视图
     *
     * 自定义 View，负责绘制红包雨开始前的 3-2-1 倒计时画面。
     */
    @SuppressLint("ViewConstructor")
    class CountdownArtworkView(context: Context) : View(context) {
        /**
         * These values are in the artwork's own pixel space; onDraw maps the mask rectangle with
         * the same scale and offsets that drawFull uses, so the mask lines up with the digit drawn
         * on screen.
         */
        companion object {
            /** 原始视觉稿宽度（像素） */
            private const val ARTWORK_WIDTH = 720f

            /** 原始视觉稿高度（像素） */
            private const val ARTWORK_HEIGHT = 1248f

            /** 倒计时视觉稿整体下沉比例 */
            private const val VERTICAL_BIAS = 0.62f

            /** 数字区域遮罩左边界 */
            private const val NUMBER_MASK_LEFT = 225f

            /** 数字区域遮罩上边界 */
            private const val NUMBER_MASK_TOP = 380f

            /** 数字区域遮罩右边界 */
            private const val NUMBER_MASK_RIGHT = 485f

            /** 数字区域遮罩下边界 */
            private const val NUMBER_MASK_BOTTOM = 655f
        }

        /** 倒计时秒数对应的倒计时图片资源映射表 */
        private val artwork = mapOf(
            1 to requireNotNull(context.getDrawable(R.drawable.red_packet_countdown_1)),
            2 to requireNotNull(context.getDrawable(R.drawable.red_packet_countdown_2)),
            3 to requireNotNull(context.getDrawable(R.drawable.red_packet_countdown_3))
        )

        /** 用于清除数字区域的画笔，使用 CLEAR 模式 */
        private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // CLEAR sets every pixel under the drawn shape to transparent, which lets onDraw cut
            // the digit area out of the "3" artwork.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        /** 当前显示的倒计时秒数（1-3） */
        private var seconds = 3

        init {
            // onDraw relies on saveLayer plus a CLEAR xfermode, and this view is drawn through a
            // software layer while it does so.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        /**
         * 计算视觉稿相对于当前视图的缩放比例
         *
         * @return 缩放比例
         */
        private fun artworkScale(): Float = min(width / ARTWORK_WIDTH, height / ARTWORK_HEIGHT)

        /**
         * 绘制完整倒计时图片
         *
         * @param canvas 画布
         * @param drawable 要绘制的 Drawable 资源
         */
        private fun drawFull(canvas: Canvas, drawable: Drawable) {
            // The artwork is scaled uniformly to fit the view. Example: a 1080x2340 view gives
            // scale min(1.5, 1.875) = 1.5, a 1080x1872 image, left 0, and top round(468 * 0.62) =
            // 290.
            val scale = artworkScale()
            val scaledWidth = (ARTWORK_WIDTH * scale).roundToInt()
            val scaledHeight = (ARTWORK_HEIGHT * scale).roundToInt()
            val left = (width - scaledWidth) / 2
            // Only leftover height is biased downward; when height limits the scale, the spare
            // height is 0 and coerceAtLeast keeps top at 0 instead of going negative.
            val top = ((height - scaledHeight).coerceAtLeast(0) * VERTICAL_BIAS).roundToInt()
            drawable.setBounds(left, top, left + scaledWidth, top + scaledHeight)
            drawable.draw(canvas)
        }

        /**
         * 处理视图绘制
         *
         * @param canvas 画布
         *
         * 当倒计时为 1、3 秒时，直接绘制对应图片；
         * 当倒计时为 2 秒时，先绘制 3 秒版本，再清除数字区域，
         * 并只在该区域内绘制 2 秒版本的图片。
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            // For 1 and 3 the complete artwork is drawn; only 2 is built from two images.
            if (seconds != 2) {
                drawFull(canvas, requireNotNull(artwork[seconds]))
                return
            }

            // The offscreen layer confines the CLEAR rectangle to this view's own pixels, so only
            // the "3" artwork is erased and not whatever lies behind the overlay.
            val transition = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            drawFull(canvas, requireNotNull(artwork[3]))

            val scale = artworkScale()
            // These float offsets repeat drawFull's positioning without its integer rounding, so
            // the mask can differ from the drawn bounds by under a pixel.
            val scaledLeft = (width - ARTWORK_WIDTH * scale) / 2f
            val scaledTop = (height - ARTWORK_HEIGHT * scale).coerceAtLeast(0f) * VERTICAL_BIAS
            val left = scaledLeft + NUMBER_MASK_LEFT * scale
            val top = scaledTop + NUMBER_MASK_TOP * scale
            val right = scaledLeft + NUMBER_MASK_RIGHT * scale
            val bottom = scaledTop + NUMBER_MASK_BOTTOM * scale

            // With the 1080x2340 example (scale 1.5, offset 0,290), the mask is 337.5..727.5 by
            // 860..1272.5. That area is cleared, clipped, and filled with the "2" artwork only,
            // while the rest keeps the "3" frame.
            canvas.drawRect(left, top, right, bottom, clearPaint)
            canvas.save()
            canvas.clipRect(left, top, right, bottom)
            drawFull(canvas, requireNotNull(artwork[2]))
            canvas.restore()
            // Restoring to the saved count composites the finished layer onto the view's canvas.
            canvas.restoreToCount(transition)
        }

        /**
         * 显示指定秒数的倒计时图片
         *
         * @param value 倒计时值（1-3）
         */
        fun show(value: Int) {
            // The value is clamped so that the map lookup in onDraw always finds artwork; for
            // example 0 becomes 1 and 5 becomes 3.
            seconds = value.coerceIn(1, 3)
            invalidate()
        }
    }

    /** 主线程 Handler，用于延迟执行游戏逻辑 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 流星效果图层 */
    private val meteorLayer = FrameLayout(host)

    /** 红包雨主图层，承载红包图片 */
    private val rainLayer = FrameLayout(host)

    /** 内容层，承载 UI 组件（计数、计时器、面板等） */
    private val contentLayer = FrameLayout(host)

    /** 当前轮次的红包雨数据 */
    private var currentRound: ActivityRainRound? = null

    /** 游戏是否正在运行 */
    private var running = false

    /** 倒计时开始时的系统时间（毫秒） */
    private var countdownStartedAtElapsed = 0L

    /** 当前显示的倒计时秒数（0 表示未显示） */
    private var displayedCountdown = 0

    /** 游戏画面（计数、计时器）是否已显示 */
    private var gameChromeShown = false

    /** 结果获取尝试次数 */
    private var resultAttempt = 0

    /** 流星生成车道的游标，用于让流星在各车道间轮流出现 */
    private var meteorLaneIndex = 0

    /** 本轮已经登场或已过期的红包序号 */
    private val displayedPackets = linkedSetOf<Int>()

    /** 本轮服务端已确认领取的红包序号，用于避免重复计数 */
    private val confirmedPackets = linkedSetOf<Int>()

    /** 结算过程标志，防止重复触发 */
    private var settling = false

    /** 已显示的红包 ImageView 映射表，key 为红包序号 */
    private val packetViews = linkedMapOf<Int, ImageView>()

    /** 已生成的流星 View 集合 */
    private val meteorViews = linkedSetOf<View>()

    /** 正在执行的请求任务集合，用于关闭时取消 */
    private val jobs = linkedSetOf<Job>()

    /** 游戏帧循环 Runnable */
    private val gameTick = object : Runnable {
        // running is checked again after the frame because renderGameFrame may call finishGame,
        // which stops the game; without that check the loop would post itself again.
        override fun run() {
            if (!running) return
            renderGameFrame()
            if (running) mainHandler.postDelayed(this, FRAME_MILLIS)
        }
    }

    /** 流星生成 Runnable */
    private val meteorRunnable = object : Runnable {
        // Meteors come at random gaps from 430 to 779 ms, since the upper bound of nextLong is
        // exclusive.
        override fun run() {
            if (!running) return
            spawnMeteor()
            mainHandler.postDelayed(this, Random.nextLong(430, 780))
        }
    }

    /** 倒计时刷新 Runnable */
    private val pendingCountdownTick = object : Runnable {
        override fun run() {
            // The tick stops once a round has arrived (gameTick takes over the countdown), once
            // the overlay is hidden, or once the countdown was reset.
            if (countdownStartedAtElapsed <= 0L || currentRound != null || visibility != VISIBLE) return
            showCountdownAsset(countdownValue())
            // It keeps ticking every 100 ms until 3000 ms have elapsed; the last frames keep
            // showing 1.
            if (countdownElapsed() < COUNTDOWN_TOTAL_MILLIS) {
                mainHandler.postDelayed(this, FRAME_MILLIS)
            }
        }
    }

    /**
     * 将 dp 数值转换为像素
     *
     * @param value dp 数值
     * @return 像素值
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

    /**
     * 创建带边框的圆角 Drawable
     *
     * @param fill 填充颜色
     * @param radiusDp 圆角半径（dp）
     * @param stroke 边框颜色
     * @return GradientDrawable 实例
     */
    private fun roundedBackground(fill: Int, radiusDp: Float, stroke: Int): GradientDrawable {
        return GradientDrawable().apply {
            // radiusDp is truncated to Int before conversion, so a 31.5 radius would be treated as
            // 31 dp.
            cornerRadius = dp(radiusDp.toInt()).toFloat()
            setColor(fill)
            setStroke(dp(2), stroke)
        }
    }

    /**
     * 创建居中缩放显示的图片视图
     *
     * @param drawable Drawable 资源ID
     * @param description ContentDescription 文本
     * @return ImageView 实例
     */
    private fun artwork(@androidx.annotation.DrawableRes drawable: Int, description: String): ImageView {
        return ImageView(context).apply {
            setImageResource(drawable)
            scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
            contentDescription = description
        }
    }

    /**
     * 创建居中排列的文本视图
     *
     * @param value 文本内容
     * @param size 文字大小（sp）
     * @param color 文字颜色
     * @param bold 是否加粗
     * @return TextView 实例
     */
    private fun text(value: String, size: Float, color: Int, bold: Boolean): TextView {
        return TextView(context).apply {
            text = value
            gravity = Gravity.CENTER
            setTextColor(color)
            textSize = size
            if (bold) typeface = Typeface.DEFAULT_BOLD
        }
    }

    /**
     * 创建操作按钮，样式为带边框的圆角按钮
     *
     * @param label 按钮文本
     * @param action 点击回调
     * @return TextView 实例
     */
    private fun actionButton(label: String, action: () -> Unit): TextView {
        return TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(Color.rgb(139, 0, 0))
            textSize = 25f
            typeface = Typeface.DEFAULT_BOLD
            background = roundedBackground(Color.rgb(255, 248, 190), 31f, Color.rgb(255, 210, 72))
            setOnClickListener { action.invoke() }
        }
    }

    /**
     * 创建文本按钮，样式为白色文字按钮
     *
     * @param label 按钮文本
     * @param action 点击回调
     * @return TextView 实例
     */
    private fun textButton(label: String, action: () -> Unit): TextView {
        return text(label, 14f, Color.WHITE, false).apply {
            setOnClickListener { action.invoke() }
        }
    }

    /**
     * 创建关闭按钮，样式为白色圆角按钮
     *
     * @param action 点击回调
     * @return TextView 实例
     */
    private fun closeButton(action: () -> Unit): TextView {
        return text("\u00D7", 30f, Color.BLACK, true).apply {
            background = roundedBackground(Color.WHITE, 21f, Color.WHITE)
            setOnClickListener { action.invoke() }
        }
    }

    /**
     * 显示红包被领取时的动画效果
     *
     * @param number 红包序号
     * @param packet 红包 ImageView
     *
     * 动画效果：红包放大并淡出消失
     */
    private fun animatePacketClaimed(number: Int, packet: ImageView) {
        // The fall animation's listener is detached before cancel so that cancelling does not run
        // removePacket early; the fade's own listener then removes the envelope when the 180 ms
        // fade ends.
        packet.animate().setListener(null)
        packet.animate().cancel()
        packet.animate()
            .alpha(0f)
            .scaleX(1.35f)
            .scaleY(1.35f)
            .setDuration(180)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removePacket(number)
                }
            })
            .start()
    }

    /**
     * 将子视图居中添加到父容器
     *
     * @param parent 父容器
     * @param view 要添加的子视图
     */
    private fun addViewCentered(parent: FrameLayout, view: View) {
        // The view must already carry layout params, because width and height are read from
        // view.layoutParams; every caller sets them before calling this.
        parent.addView(
            view,
            FrameLayout.LayoutParams(
                view.layoutParams.width,
                view.layoutParams.height,
                Gravity.CENTER
            )
        )
    }

    /**
     * 创建结算奖励文本
     *
     * @param coins 金币数量
     * @param points 积分数量
     * @return TextView 实例
     */
    private fun rewardText(coins: Int?, points: Int?): TextView {
        // Null or non-positive amounts are left out, and when both are left out the text reads as
        // 0 points. Example: coins 50, points null gives one part, "50" at 58 dip followed by the
        // label at 24 dip.
        return text("", 20f, Color.YELLOW, true).apply {
            val parts = buildList<Pair<Int, String>> {
                // The > 0 test means the value is not null, which is what the !! operators rely
                // on.
                if ((coins ?: 0) > 0) add(coins!! to "金币")
                if ((points ?: 0) > 0) add(points!! to "积分")
            }.ifEmpty { listOf(0 to "积分") }
            text = SpannableStringBuilder().apply {
                parts.forEachIndexed { index, part ->
                    if (index > 0) append("  ")
                    val numberStart = length
                    append(part.first.toString())
                    val numberEnd = length
                    append(part.second)
                    // The number and its label get separate absolute sizes in dip, so the 20 sp
                    // base size only applies to the two-space separator.
                    setSpan(AbsoluteSizeSpan(58, true), numberStart, numberEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(AbsoluteSizeSpan(24, true), numberEnd, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            setShadowLayer(dp(2).toFloat(), 0f, dp(1).toFloat(), Color.argb(120, 175, 60, 0))
        }
    }

    /**
     * 显示游戏画面（顶部幕布、计数器、计时器）的 UI 组件，并开始生成流星
     *
     * 只显示一次，计时器由 renderGameFrame 更新，计数器由 updateGrabbedCount 更新
     */
    private fun ensureGameChrome() {
        // Runs once per round, on the first frame after the countdown; runRound resets the flag,
        // and its resetLayers call removes the old chrome.
        if (gameChromeShown) return
        gameChromeShown = true
        contentLayer.addView(
            ImageView(context).apply {
                setImageResource(R.drawable.red_packet_rain_curtain)
                scaleType = android.widget.ImageView.ScaleType.FIT_XY
            },
            FrameLayout.LayoutParams(-1, dp(175), Gravity.TOP)
        )
        contentLayer.addView(
            FrameLayout(context).apply {
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.red_packet_rain_count_background)
                        scaleType = android.widget.ImageView.ScaleType.FIT_XY
                    },
                    FrameLayout.LayoutParams(-1, -1)
                )
                addView(
                    text("已抢红包: ${confirmedPackets.size}", 25f, Color.WHITE, true).apply {
                        id = R.id.red_packet_rain_count
                        setShadowLayer(8f, 0f, 3f, Color.RED)
                    },
                    FrameLayout.LayoutParams(dp(215), -1, Gravity.END or Gravity.CENTER_VERTICAL).apply {
                        rightMargin = dp(8)
                    }
                )
            },
            frame(width = 300, height = 65, gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP, top = 54)
        )
        contentLayer.addView(
            FrameLayout(context).apply {
                addView(
                    text("", 16f, Color.WHITE, true).apply {
                        id = R.id.red_packet_rain_timer
                        background = roundedBackground(Color.argb(190, 38, 27, 20), 22f, Color.rgb(238, 190, 102))
                        setPadding(dp(20), 0, dp(6), 0)
                    },
                    FrameLayout.LayoutParams(dp(136), dp(42)).apply {
                        leftMargin = dp(24)
                        topMargin = dp(6)
                    }
                )
                addView(
                    artwork(R.drawable.red_packet_rain_alarm, "剩余时间"),
                    FrameLayout.LayoutParams(dp(54), dp(54))
                )
            },
            frame(width = 160, height = 54, gravity = Gravity.START or Gravity.TOP, left = 22, top = 144)
        )
        // Meteors start with the chrome, so none fall during the countdown.
        mainHandler.post(meteorRunnable)
    }

    /**
     * 更新计数器文本，显示当前已抢红包数量
     */
    private fun updateGrabbedCount() {
        // Before the chrome exists, the lookup finds nothing and the update is skipped; the chrome
        // reads the current count when it is created.
        contentLayer.findViewById<TextView>(R.id.red_packet_rain_count)?.text =
            "已抢红包: ${confirmedPackets.size}"
    }

    /**
     * 创建以 dp 为单位的 FrameLayout.LayoutParams
     *
     * @param width 宽度（dp）
     * @param height 高度（dp）
     * @param gravity 对齐方式
     * @param left 左边距（dp）
     * @param top 上边距（dp）
     * @param right 右边距（dp）
     * @param bottom 下边距（dp）
     * @return FrameLayout.LayoutParams 实例
     */
    private fun frame(
        width: Int,
        height: Int,
        gravity: Int,
        left: Int = 0,
        top: Int = 0,
        right: Int = 0,
        bottom: Int = 0
    ): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(dp(width), dp(height), gravity).apply {
            leftMargin = dp(left)
            topMargin = dp(top)
            rightMargin = dp(right)
            bottomMargin = dp(bottom)
        }
    }

    /**
     * 计算初始规则面板的缩放比例，面板高度不超过屏幕高度的 70%，且不放大
     *
     * @return 缩放比例
     */
    private fun introPanelScale(): Float {
        // The panel base height is 523 dp, and the scale never exceeds 1. Example: a 780 dp-tall
        // screen gives 780 * 0.7 / 523 = 1.04, so 1; a 640 dp screen gives 448 / 523 = 0.857.
        val screenHeightDp = resources.displayMetrics.heightPixels / resources.displayMetrics.density
        return min(1f, screenHeightDp * INTRO_MAX_HEIGHT_RATIO / INTRO_PANEL_HEIGHT_DP)
    }

    /**
     * 计算结算面板的缩放比例，面板高度不超过屏幕高度的 76%，最多放大到 1.08 倍
     *
     * @return 缩放比例
     */
    private fun resultPanelScale(): Float {
        val screenHeightDp = resources.displayMetrics.heightPixels / resources.displayMetrics.density
        // Uses the same 523 dp base with a 76% cap, capped again at 1.08. Example: 780 dp gives
        // 1.13, which becomes 1.08.
        return min(1.08f, screenHeightDp * RESULT_MAX_HEIGHT_RATIO / INTRO_PANEL_HEIGHT_DP)
    }

    /**
     * 按面板缩放比例换算尺寸
     *
     * @param scale 缩放比例
     * @param value 基准尺寸（dp）
     * @return 缩放后的尺寸
     */
    private fun introScaled(scale: Float, value: Int): Int = (value * scale).roundToInt()

    /**
     * 创建面板（基准尺寸 350*523 dp）
     *
     * @param scale 缩放比例
     * @return FrameLayout 面板实例
     */
    private fun createIntroPanel(scale: Float): FrameLayout {
        return FrameLayout(context).apply {
            background = context.getDrawable(R.drawable.red_packet_rain_intro_panel)
            // introScaled rounds to whole dp, and dp() then rounds to pixels, so the scaled size
            // is rounded twice.
            layoutParams = FrameLayout.LayoutParams(dp(introScaled(scale, INTRO_PANEL_WIDTH_DP)), dp(introScaled(scale, INTRO_PANEL_HEIGHT_DP)))
        }
    }

    /**
     * 倒计时开始后经过的时间
     *
     * @return 经过的时间（毫秒），不小于 0
     */
    private fun countdownElapsed(): Long = (SystemClock.elapsedRealtime() - countdownStartedAtElapsed).coerceAtLeast(0)

    /**
     * 根据倒计时经过的时间计算当前应显示的数字
     *
     * @return 倒计时数字（3、2、1）
     */
    private fun countdownValue(): Int = when {
        // Elapsed 0..999 ms shows 3, 1000..1999 ms shows 2, and from 2000 ms onward it shows 1,
        // which includes the time after 3000 ms.
        countdownElapsed() < 1_000L -> 3
        countdownElapsed() < 2_000L -> 2
        else -> 1
    }

    init {
        // attachTo and find locate the overlay by this id.
        id = R.id.red_packet_rain_overlay
        setBackgroundColor(Color.argb(205, 0, 0, 0))
        // Being clickable makes the overlay take touches, so taps do not reach the activity
        // underneath.
        isClickable = true
        // The overlay stays hidden until show() runs, and dismiss hides it again.
        visibility = GONE
        addView(meteorLayer, FrameLayout.LayoutParams(-1, -1))
        addView(rainLayer, FrameLayout.LayoutParams(-1, -1))
        addView(contentLayer, FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * 请求开局，复用本地保存的同一活动请求 ID，没有时生成新的请求 ID
     *
     * @param status 红包雨状态
     * @param showCountdown 是否先显示 3-2-1 倒计时画面（false 时显示恢复中提示）
     */
    private fun beginRound(status: ActivityRainStatus, showCountdown: Boolean = true) {
        // A non-positive activity id returns without changing the UI.
        if (status.activity_id <= 0) return
        if (showCountdown) {
            // 请求开局期间先显示倒计时画面
            showPendingCountdown()
        } else {
            // Retries and automatic resumes pass false, so only a tap on the intro's start button
            // shows the countdown.
            showLoading("正在恢复红包雨…")
        }
        val repository = e_2
        val activityId = status.activity_id
        val onSuccess: (ActivityRainRound) -> Unit = { round -> runRound(round) }
        val onError: (h) -> Unit = { error ->
            when (error.b_4) {
                "PROCESSING" -> showRetry("开局处理中，请继续查询") { beginRound(status, false) }
                "ROUND_ACTIVE" -> refreshAndResume(status.activity_id)
                "DAILY_LIMIT", "COOLDOWN", "NOT_RUNNING" -> {
                    // repository.d() is the same call that dismiss(clearSession = true) and the
                    // result screen's accept button make.
                    repository.d()
                    ToastUtils.showToast(error.a_4)
                    // The host is notified only after the overlay has been dismissed.
                    dismiss()
                    onStatusChanged()
                }

                else -> showRetry(error.a_4) { beginRound(status, false) }
            }
        }
        // A stored request id is reused only when the stored activity matches and the id is
        // non-blank, so repeated start attempts for one activity send the same request_id.
        // Example: stored activity 12 and status 12 reuse the id; status 13 creates a UUID and
        // stores it through repository.n before the request goes out.
        val requestId = repository.l()
            .takeIf { it.getInt(repository.g("activity"), 0) == activityId }
            ?.getString(repository.g("request"), null)
            ?.takeIf { it.isNotBlank() }
            ?: UUID.randomUUID().toString().also { repository.n(activityId, it, null) }
        val token = repository.q()
        // This elapsed-realtime timestamp is taken just before the request and passed into f_2
        // together with the token, ids and callbacks.
        val requestedAt = SystemClock.elapsedRealtime()
        // The job is tracked so that dismiss can cancel the start request.
        track(
            HttpApi.request(
                "activityRain/start",
                ActivityRainRound::class.java,
                hashMapOf("activity_id" to activityId, "request_id" to requestId),
                f_2(onError, token, requestedAt, activityId, requestId, onSuccess),
                onError,
                false
            )
        )
    }

    /**
     * 开始一轮游戏循环
     *
     * @param round 本轮红包雨数据
     */
    private fun runRound(round: ActivityRainRound) {
        // Without a round id the game cannot claim or settle, so only a panel appears, and its
        // button just notifies the host.
        if (round.round_id.isNullOrBlank()) {
            showRetry("场次信息无效") { onStatusChanged() }
            return
        }
        // Marking the round playing keeps blocksBack true for this round.
        round.status = "playing"
        currentRound = round
        displayedPackets.clear()
        confirmedPackets.clear()
        // Numbers the server already counts are skipped by renderGameFrame and are not counted
        // again.
        round.claimed_packets.orEmpty().forEach { confirmedPackets.add(it) }
        resultAttempt = 0
        settling = false
        running = true
        gameChromeShown = false
        displayedCountdown = 0
        // gameTick drives the countdown from here on; the pending tick would return anyway now
        // that currentRound is set.
        mainHandler.removeCallbacks(pendingCountdownTick)
        // This also removes any countdown view; because displayedCountdown was reset to 0, the
        // next showCountdownAsset creates it afresh.
        resetLayers()
        val serverNow = e_2.i()
        val startAt = round.start_at * 1_000L
        // When the server start is still ahead, the local 3-2-1 is aligned with it. Example: 1400
        // ms left rounds up to 2 s, so the start is back-dated by 1000 ms, the screen shows 2, and
        // 3000 ms are reached after 2000 more ms. A countdown already started by
        // showPendingCountdown keeps its start.
        if (serverNow < startAt) {
            if (countdownStartedAtElapsed <= 0L) {
                val remainingSeconds = ((startAt - serverNow + 999L) / 1_000L).coerceIn(1L, 3L)
                countdownStartedAtElapsed =
                    SystemClock.elapsedRealtime() - (COUNTDOWN_TOTAL_MILLIS - remainingSeconds * 1_000L)
            }
            showCountdownAsset(countdownValue())
        } else if (countdownStartedAtElapsed <= 0L) countdownStartedAtElapsed = 0L
        // The first frame runs immediately instead of after 100 ms.
        mainHandler.post(gameTick)
    }

    /**
     * 执行一帧游戏逻辑
     *
     * 每帧调用一次，负责显示倒计时、生成红包、更新剩余时间、触发结算等
     */
    private fun renderGameFrame() {
        val round = currentRound ?: return
        // This e_2.i() value is compared with the round's second-based times multiplied by 1000.
        val now = e_2.i()
        val startAt = round.start_at * 1_000L
        val endAt = round.end_at * 1_000L
        // Play waits for both the server start time and the local 3000 ms countdown, whichever
        // comes later.
        if (now < startAt || (countdownStartedAtElapsed > 0 && countdownElapsed() < COUNTDOWN_TOTAL_MILLIS)) {
            showCountdownAsset(countdownValue())
            return
        }
        // Clearing the start means later frames skip the countdown check entirely.
        countdownStartedAtElapsed = 0L
        removeCountdownAsset()
        ensureGameChrome()
        // Finishing happens on the first frame at or after end_at, before the timer is updated.
        if (now >= endAt) {
            finishGame()
            return
        }
        // The remaining time rounds up: 4200 ms left shows 5s, and exactly 4000 ms shows 4s.
        val remaining = ((endAt - now + 999L) / 1_000L).coerceAtLeast(0L)
        contentLayer.findViewById<TextView>(R.id.red_packet_rain_timer)?.text = "剩余 ${remaining}s"
        // This guard comes before the per-packet math, which divides by packet_count.
        if (round.packet_count <= 0 || round.duration_seconds <= 0) return

        // Every number is checked on every frame; numbers already handled or confirmed are
        // skipped.
        for (number in 0 until round.packet_count) {
            if (number in displayedPackets || number in confirmedPackets) continue
            val appearAt = packetAppearedAt(round, number)
            val visualAppearAt = packetVisualAppearedAt(round, number, appearAt)
            // Each envelope lives at least one second and never past the round's end.
            val disappearAt = min(endAt, appearAt + round.packet_lifetime_seconds.coerceAtLeast(1) * 1_000L)
            // An envelope spawns once its staggered appear time has passed and its expiry has not,
            // and it may join partway down its path.
            if (visualAppearAt <= now && now < disappearAt) {
                spawnPacket(number, visualAppearAt, disappearAt, now)
            } else if (now >= disappearAt) {
                displayedPackets.add(number)
            }
        }
    }

    /**
     * 红包在服务端的出现时间，按序号均匀分布在本轮时长内
     *
     * @param round 本轮红包雨数据
     * @param number 红包序号
     * @return 红包出现时间（毫秒）
     */
    private fun packetAppearedAt(round: ActivityRainRound, number: Int): Long {
        if (round.packet_count <= 0) return round.start_at * 1_000L
        // Appear times use whole seconds with integer division, and toLong keeps the product in
        // Long. Example: 10 s and 20 packets give number * 10 / 20, so numbers 0 and 1 appear at
        // +0 s, 2 and 3 at +1 s, and so on in pairs.
        return (round.start_at + number.toLong() * round.duration_seconds.coerceAtLeast(0) / round.packet_count) * 1_000L
    }

    /**
     * 红包在客户端的可见出现时间
     *
     * 同一时刻出现的一批红包按批内顺序依次错开出现，错开时间不超过
     * MAX_PACKET_STAGGER_MILLIS，并为每只红包至少留出 MIN_PACKET_VISIBLE_MILLIS 的可见时间
     *
     * @param round 本轮红包雨数据
     * @param number 红包序号
     * @param serverAppearedAt 服务端出现时间（毫秒）
     * @return 客户端可见出现时间（毫秒）
     */
    private fun packetVisualAppearedAt(round: ActivityRainRound, number: Int, serverAppearedAt: Long): Long {
        // The batch is every number that shares this exact appear time, in ascending order.
        val batchNumbers = (0 until round.packet_count)
            .filter { packetAppearedAt(round, it) == serverAppearedAt }
        val serverExpiredAt = min(
            round.end_at * 1_000L,
            serverAppearedAt + round.packet_lifetime_seconds.coerceAtLeast(1) * 1_000L
        )
        // The stagger window is the lifetime minus 300 ms, capped at 800 ms and floored at 0. A 3
        // s lifetime gives 800, and a 1 s lifetime gives 700.
        val visibleHead = min(MAX_PACKET_STAGGER_MILLIS, (serverExpiredAt - serverAppearedAt - MIN_PACKET_VISIBLE_MILLIS).coerceAtLeast(0))
        // Each member gets an equal share by index. In a batch of 2 with an 800 ms window, index 0
        // appears at +0 and index 1 at +400 ms; a number not in the batch gets +0.
        return serverAppearedAt + visibleHead * batchNumbers.indexOf(number).coerceAtLeast(0) / batchNumbers.size.coerceAtLeast(1)
    }

    /**
     * 红包的失效时间，不晚于本轮结束时间
     *
     * @param number 红包序号
     * @return 红包失效时间（毫秒），无场次时为 0
     */
    private fun packetExpiresAt(number: Int): Long {
        // Without a round, or with no packets, this returns 0, which makes the retry check in
        // claimPacket fail.
        val round = currentRound ?: return 0L
        if (round.packet_count <= 0) return 0L
        return min(
            round.end_at * 1_000L,
            packetAppearedAt(round, number) + round.packet_lifetime_seconds.coerceAtLeast(1) * 1_000L
        )
    }

    /**
     * 生成一只下落的红包
     *
     * @param number 红包序号
     * @param visualAppearedAt 客户端可见出现时间
     * @param expiresAt 红包失效时间
     * @param now 当前时间戳
     */
    private fun spawnPacket(number: Int, visualAppearedAt: Long, expiresAt: Long, now: Long) {
        // Before layout nothing spawns, and the number is not yet marked, so a later frame tries
        // again.
        if (width == 0 || height == 0) return
        displayedPackets.add(number)
        // The sizes are 60 to 78 dp, because * binds before %; number 1 gives 17, which means 77
        // dp.
        val size = dp(60 + number * 17 % 19)
        val packet = ImageView(context).apply {
            setImageResource(R.drawable.red_packet_rain_envelope)
            scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
            isClickable = true
            contentDescription = "红包${number + 1}"
        }
        val layerWidth = rainLayer.width.takeIf { it > 0 } ?: width
        val maxX = (layerWidth - size).coerceAtLeast(0)
        // Example: a 1080 px layer gives 270 px lanes and a jitter of ±43 px. Number 1 takes lane
        // 3 with jitter 29 % 87 - 43 = -14, so a 231 px envelope sits at 945 - 115.5 - 14 = 815.5,
        // within maxX 849.
        val lane = number * PACKET_LANE_STRIDE % PACKET_LANES
        val laneWidth = layerWidth.toFloat() / PACKET_LANES
        val jitterRatio = 0.16f
        val jitterRange = (laneWidth * jitterRatio).roundToInt().coerceAtLeast(1)
        val phaseJitter = number * 29 % (jitterRange * 2 + 1) - jitterRange
        packet.translationX = ((lane + 0.5f) * laneWidth - size / 2f + phaseJitter)
            .coerceIn(0f, maxX.toFloat())
        // The envelope height is 1.22 times its width.
        rainLayer.addView(packet, FrameLayout.LayoutParams(size, (size * 1.22f).roundToInt()))
        packetViews[number] = packet
        val round = currentRound
        val lifetimeMillis = if (round != null) {
            round.packet_lifetime_seconds.coerceAtLeast(1) * 1_000L
        } else {
            1_000L
        }
        // A full path runs from fully above the top edge (-size) to fully below the bottom edge
        // (height + size).
        val totalDistance = height + size * 2f
        // Progress is measured over the full lifetime from the visible appear time, so a late
        // spawn starts partway down. A staggered envelope stops short of the bottom: with a 3000
        // ms lifetime and 400 ms of stagger, endProgress is 2600 / 3000 = 0.87.
        val startProgress = ((now - visualAppearedAt).toFloat() / lifetimeMillis.toFloat()).coerceIn(0f, 1f)
        val endProgress = ((expiresAt - visualAppearedAt).toFloat() / lifetimeMillis.toFloat()).coerceIn(startProgress, 1f)
        packet.translationY = -size + totalDistance * startProgress
        // Clearing isClickable on the first tap blocks duplicate claims; the fall stops, and the
        // envelope stays dimmed at 0.65 alpha while the claim is in flight.
        packet.setOnClickListener {
            if (!running || !packet.isClickable) return@setOnClickListener
            packet.isClickable = false
            packet.animate().setListener(null)
            packet.animate().cancel()
            packet.alpha = 0.65f
            // packet.x includes translationX, so the +1 appears over the tapped envelope.
            showPlusOne(packet.x + packet.width / 2f, packet.y)
            claimPacket(number, packet, 0)
        }
        // The animation lasts until the expiry time, at least 1 ms, and the rotation stays within
        // -9..9 degrees; when it ends, the envelope is removed.
        packet.animate()
            .translationY(-size + totalDistance * endProgress)
            .rotationBy((number * 13 % 19 - 9).toFloat())
            .setDuration((expiresAt - now).coerceAtLeast(1))
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    removePacket(number)
                }
            })
            .start()
    }

    /**
     * 向服务端领取红包，可重试的失败在红包失效前最多重试 2 次
     *
     * @param number 红包序号
     * @param packet 红包 ImageView
     * @param attempt 重试次数
     */
    private fun claimPacket(number: Int, packet: ImageView, attempt: Int) {
        // Without a round id, no request is made.
        val roundId = currentRound?.round_id ?: return
        val repository = e_2
        // The counter only rises when the server accepts the claim and the number is new, but the
        // fade-out runs either way.
        val onSuccess: (ActivityRainClaim) -> Unit = { accepted ->
            if (accepted.accepted && confirmedPackets.add(number)) updateGrabbedCount()
            animatePacketClaimed(number, packet)
        }
        val onError: (h) -> Unit = { error ->
            val retryable = (error.b_4 == null || error.b_4 == "PROCESSING") &&
                    attempt < 2 &&
                    repository.i() < packetExpiresAt(number)
            when {
                // ROUND_ENDED ends the whole game at once, not only this claim.
                error.b_4 == "ROUND_ENDED" -> finishGame()
                retryable -> mainHandler.postDelayed({ claimPacket(number, packet, attempt + 1) }, 250L)
                else -> removePacket(number)
            }
        }
        val token = repository.q()
        track(
            HttpApi.request(
                "activityRain/claim",
                ActivityRainClaim::class.java,
                hashMapOf("round_id" to roundId, "packet" to number),
                a(token, onError, onSuccess),
                onError,
                false
            )
        )
    }

    /**
     * 点击成功显示 +1 动画
     *
     * @param x X 坐标
     * @param y Y 坐标
     */
    private fun showPlusOne(x: Float, y: Float) {
        val plusOne = text("+1", 26f, Color.WHITE, true)
        contentLayer.addView(plusOne, FrameLayout.LayoutParams(dp(70), dp(46)).apply {
            leftMargin = (x - dp(35)).roundToInt()
            // The label's top never goes above 150 dp, even for envelopes tapped higher up.
            topMargin = y.roundToInt().coerceAtLeast(dp(150))
        })
        plusOne.animate()
            .translationYBy(-dp(55).toFloat())
            .alpha(0f)
            .setDuration(650)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    contentLayer.removeView(plusOne)
                }
            })
            .start()
    }

    /**
     * 移除指定序号的红包视图
     *
     * @param number 红包序号
     */
    private fun removePacket(number: Int) {
        // The map removal makes a second call for the same number, such as the fall's end after a
        // claim fade, return early.
        val packet = packetViews.remove(number) ?: return
        packet.animate().setListener(null)
        rainLayer.removeView(packet)
    }

    /**
     * 结束游戏
     *
     * 停止游戏循环、清理视图、向服务器请求结算
     */
    private fun finishGame() {
        // stopGame and clearPackets run before requesting the result, so no tap or frame can
        // trigger another claim or finish.
        if (settling) return
        stopGame()
        settling = true
        clearPackets()
        requestResult()
    }

    /**
     * 请求服务器结算本轮奖励
     */
    private fun requestResult() {
        // Without a round id, nothing changes on screen.
        val roundId = currentRound?.round_id ?: return
        showLoading("奖励结算中…")
        // A round that is not yet settled, or a PROCESSING error, goes to the backoff; any other
        // error shows a manual retry.
        track(e_2.m(roundId, { round ->
            if (round.status == "settled") showResult(round) else scheduleResultRetry()
        }, { error ->
            if (error.b_4 == "PROCESSING") scheduleResultRetry() else {
                showRetry("结算失败：${error.a_4}") { requestResult() }
            }
        }))
    }

    /**
     * 安排结果获取的重试
     *
     * 依次延迟 1、2、4 秒，最多重试 3 次，之后由用户手动重试
     */
    private fun scheduleResultRetry() {
        // Example: the first three unsettled replies wait 1, 2 and 4 s; the fourth shows a panel
        // whose button resets the count and asks again. runRound also resets the count.
        val delays = longArrayOf(1_000L, 2_000L, 4_000L)
        if (resultAttempt >= delays.size) {
            showRetry("奖励仍在结算，请继续查询") {
                resultAttempt = 0
                requestResult()
            }
            return
        }
        val delay = delays[resultAttempt]
        resultAttempt += 1
        mainHandler.postDelayed({ requestResult() }, delay)
    }

    /**
     * 显示结算页面
     *
     * @param round settled 状态的场次数据
     *
     * 面板顺序：标题 - 奖励 - 副标题 - 确认按钮 - 记录链接
     */
    private fun showResult(round: ActivityRainRound) {
        // Clearing both flags and setting the status to settled makes blocksBack false on the
        // result screen.
        settling = false
        running = false
        round.status = "settled"
        currentRound = round
        resetLayers()
        HttpApi.request("user/info", UserInfoBean::class.java, null, UserInfoCallback(null), ErrorCallback(null), false)
        val scale = resultPanelScale()
        // The result screen reuses the intro panel background, scaled by resultPanelScale.
        val panel = createIntroPanel(scale)

        panel.addView(
            text("恭喜！！🎉\n共抢到${round.claimed_count}个红包！！", 30f, Color.rgb(255, 241, 185), true).apply {
                setShadowLayer(dp(3).toFloat(), 0f, dp(2).toFloat(), Color.argb(210, 65, 36, 12))
                includeFontPadding = false
                setLineSpacing(0f, 0.94f)
            },
            frame(width = introScaled(scale, 320), height = introScaled(scale, 110), gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP, top = introScaled(scale, 18))
        )
        panel.addView(rewardText(round.coins, round.points), frame(width = introScaled(scale, 260), height = introScaled(scale, 90), gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP, top = introScaled(scale, 249)))
        panel.addView(
            text("获得随机奖励", 13f, Color.WHITE, false),
            frame(width = introScaled(scale, 220), height = introScaled(scale, 32), gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP, top = introScaled(scale, 325))
        )
        panel.addView(
            artwork(R.drawable.red_packet_rain_result_accept, "开心收下").apply {
                isClickable = true
                setOnClickListener {
                    // Accepting calls e_2.d(), closes the overlay, and only then notifies the
                    // host.
                    e_2.d()
                    dismiss()
                    onStatusChanged()
                }
            },
            frame(width = introScaled(scale, 235), height = introScaled(scale, 64), gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, bottom = introScaled(scale, 96))
        )
        panel.addView(
            textButton("红包记录") { ExchangeRecordActivity.startRain(host) }.apply {
                setTextColor(Color.rgb(236, 42, 31))
                textSize = 12f
            },
            frame(width = introScaled(scale, 180), height = introScaled(scale, 34), gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, bottom = introScaled(scale, 72))
        )
        addViewCentered(contentLayer, panel)
    }

    /**
     * 显示带重试按钮的提示面板
     *
     * @param message 提示消息
     * @param retry 重试回调
     */
    private fun showRetry(message: String, retry: () -> Unit) {
        // The panel replaces all content, envelopes and meteors, but leaves the flags and posted
        // callbacks as they are.
        resetLayers()
        val panel = FrameLayout(context).apply {
            addView(text(message, 17f, Color.WHITE, true), frame(width = 290, height = 120, gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP, top = 50))
            addView(actionButton("重试", retry), frame(width = 240, height = 58, gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, bottom = 42))
            layoutParams = FrameLayout.LayoutParams(dp(330), dp(280))
            background = roundedBackground(Color.argb(235, 150, 20, 20), 20f, Color.YELLOW)
        }
        addViewCentered(contentLayer, panel)
    }

    /**
     * 显示加载中提示
     *
     * @param message 加载提示文本
     */
    private fun showLoading(message: String) {
        resetLayers()
        contentLayer.addView(text(message, 20f, Color.WHITE, true), FrameLayout.LayoutParams(-1, -1))
    }

    /**
     * 显示活动规则介绍面板，点击开始按钮后请求开局
     *
     * @param status 红包雨状态
     */
    private fun showIntro(status: ActivityRainStatus) {
        // Clearing the round and the countdown start makes both gameTick and pendingCountdownTick
        // return at their guards.
        stopGame()
        currentRound = null
        countdownStartedAtElapsed = 0L
        resetLayers()
        val scale = introPanelScale()
        val panel = createIntroPanel(scale)
        panel.addView(
            artwork(R.drawable.red_packet_rain_intro_title, "惊喜红包雨"),
            frame(width = introScaled(scale, 285), height = introScaled(scale, 60), gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP, top = introScaled(scale, 37))
        )
        val rules = text("", 22f, Color.WHITE, true).apply {
            gravity = Gravity.CENTER
            // Only the leading duration and "秒" turn yellow; with a duration of 20, the first
            // three characters are highlighted.
            val source = "${status.duration_seconds}秒内狂戳红包！\n共${status.packet_count}个红包，手快有奖！"
            val highlight = "${status.duration_seconds}秒"
            text = SpannableString(source).apply {
                setSpan(ForegroundColorSpan(Color.YELLOW), 0, highlight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setShadowLayer(dp(2).toFloat(), 0f, dp(1).toFloat(), Color.argb(180, 180, 35, 0))
        }
        panel.addView(rules, frame(width = introScaled(scale, 300), height = introScaled(scale, 90), gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP, top = introScaled(scale, 263)))
        val start = artwork(R.drawable.red_packet_rain_intro_start, "准备开抢").apply {
            isClickable = true
            // Only this path passes showCountdown = true.
            setOnClickListener { beginRound(status) }
        }
        panel.addView(start, frame(width = introScaled(scale, 220), height = introScaled(scale, 60), gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM, bottom = introScaled(scale, 88)))
        // The two animators pulse the button between 1 and 1.06 scale, reversing every 850 ms
        // without end.
        val pulseX = ObjectAnimator.ofFloat(start, View.SCALE_X, 1f, 1.06f).apply {
            duration = 850
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        pulseX.start()
        val pulseY = ObjectAnimator.ofFloat(start, View.SCALE_Y, 1f, 1.06f).apply {
            duration = 850
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
        }
        pulseY.start()
        // The infinite pulses are cancelled when the button leaves the window, for example when
        // resetLayers clears the content, and restarted if it is attached again.
        start.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (!pulseX.isStarted) pulseX.start()
                if (!pulseY.isStarted) pulseY.start()
            }

            override fun onViewDetachedFromWindow(v: View) {
                pulseX.cancel()
                pulseY.cancel()
            }
        })
        // The modal is 30 dp taller than the panel, and the 42 dp close button sits at its bottom,
        // so the button overlaps the panel's lower edge by 12 dp.
        val modal = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                panel.layoutParams.width,
                panel.layoutParams.height + dp(30)
            )
            addView(
                panel,
                FrameLayout.LayoutParams(panel.layoutParams.width, panel.layoutParams.height, Gravity.CENTER_HORIZONTAL or Gravity.TOP)
            )
            addView(closeButton { dismiss() }, FrameLayout.LayoutParams(dp(42), dp(42), Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM))
        }
        addViewCentered(contentLayer, modal)
        // The modal grows from 82% scale and full transparency to its normal state over 240 ms.
        modal.scaleX = 0.82f
        modal.scaleY = 0.82f
        modal.alpha = 0f
        modal.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(240).start()
    }

    /**
     * 显示红包雨倒计时画面（3-2-1 倒计时）
     */
    private fun showPendingCountdown() {
        stopGame()
        resetLayers()
        displayedCountdown = 0
        // A new local countdown starts now; runRound keeps this start if the round arrives before
        // it ends.
        countdownStartedAtElapsed = SystemClock.elapsedRealtime()
        showCountdownAsset(3)
        // The first tick comes 100 ms later, since 3 is already shown.
        mainHandler.postDelayed(pendingCountdownTick, FRAME_MILLIS)
    }

    /**
     * 显示或更新全屏倒计时画面，数字未变化时不重绘
     *
     * @param seconds 倒计时秒数
     */
    private fun showCountdownAsset(seconds: Int) {
        val clamped = seconds.coerceIn(1, 3)
        val current = contentLayer.findViewById<CountdownArtworkView>(R.id.red_packet_rain_countdown)
        // The view is touched only when the digit changes, so it redraws 3 times over a countdown
        // instead of every 100 ms.
        if (current != null && displayedCountdown == clamped) return
        // The view is created when missing, because resetLayers removes it together with the other
        // content.
        val view = current ?: CountdownArtworkView(context).apply {
            id = R.id.red_packet_rain_countdown
            contentLayer.addView(this, FrameLayout.LayoutParams(-1, -1))
        }
        displayedCountdown = clamped
        view.show(clamped)
    }

    /**
     * 移除倒计时画面
     */
    private fun removeCountdownAsset() {
        contentLayer.findViewById<View>(R.id.red_packet_rain_countdown)?.let(contentLayer::removeView)
        // Resetting to 0 makes the next showCountdownAsset build a new view.
        displayedCountdown = 0
    }

    /**
     * 生成流星视觉效果
     */
    private fun spawnMeteor() {
        // Meteors are skipped until the overlay has been laid out.
        if (width == 0 || height == 0) return
        val meteor = View(context).apply {
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(Color.TRANSPARENT, Color.argb(115, 255, 221, 102), Color.WHITE)
            ).apply { cornerRadius = dp(4).toFloat() }
        }
        // Random bounds are exclusive at the top, giving widths of 3..5 dp and heights of 72..144
        // dp.
        val meteorWidth = dp(Random.nextInt(3, 6))
        val meteorHeight = dp(Random.nextInt(72, 145))
        val usableWidth = (meteorLayer.width.takeIf { it > 0 } ?: width) - meteorWidth
        // Lanes cycle through 7 slots with a random offset inside each. Example: 1070 px usable
        // gives 152 px lanes, and the ninth meteor lands in lane 2 at 304 + [0, 152).
        val laneWidth = usableWidth.coerceAtLeast(1) / METEOR_LANES
        meteor.translationX = ((meteorLaneIndex++ % METEOR_LANES) * laneWidth +
            Random.nextInt(laneWidth.coerceAtLeast(1))).toFloat()
        meteorLayer.addView(
            meteor,
            FrameLayout.LayoutParams(meteorWidth, meteorHeight).apply { topMargin = dp(130) }
        )
        meteorViews.add(meteor)
        // Each meteor falls 220 dp from its 130 dp top margin, fades out over 1.5 s, and then
        // removes itself.
        meteor.animate()
            .translationYBy(dp(220).toFloat())
            .alpha(0f)
            .setDuration(1_500)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    meteorViews.remove(meteor)
                    meteorLayer.removeView(meteor)
                }
            })
            .start()
    }

    /**
     * 停止所有游戏循环
     *
     * 移除所有延迟回调，停止倒计时和流星生成
     */
    private fun stopGame() {
        // Only the loops stop here; the views stay until clearPackets or resetLayers.
        running = false
        mainHandler.removeCallbacks(gameTick)
        mainHandler.removeCallbacks(meteorRunnable)
        mainHandler.removeCallbacks(pendingCountdownTick)
    }

    /**
     * 清空全部红包和流星，结算时不再保留任何点击区域
     */
    private fun clearPackets() {
        // Listeners are detached before cancel so that no end callback calls removePacket or edits
        // the meteor set during cleanup; envelopes still fading after a claim are in the map and
        // are removed too.
        packetViews.values.toList().forEach {
            it.animate().setListener(null)
            it.animate().cancel()
            rainLayer.removeView(it)
        }
        packetViews.clear()
        // removeAllViews also removes anything in the layer that the map did not hold.
        rainLayer.removeAllViews()
        meteorViews.toList().forEach {
            it.animate().setListener(null)
            it.animate().cancel()
            meteorLayer.removeView(it)
        }
        meteorViews.clear()
        meteorLayer.removeAllViews()
    }

    /**
     * 重置所有图层和视图状态
     */
    private fun resetLayers() {
        clearPackets()
        // Panels, chrome, the countdown view and +1 labels all live in the content layer;
        // displayedCountdown is reset by the callers, not here.
        contentLayer.removeAllViews()
    }

    /**
     * 跟踪请求任务，任务结束后自动移除，关闭时统一取消
     *
     * @param job 请求任务
     */
    private fun track(job: Job) {
        jobs.add(job)
        // The completion handler can run on another thread, so the removal is posted to the main
        // thread where the set is used.
        job.invokeOnCompletion { mainHandler.post { jobs.remove(job) } }
    }

    /**
     * 当前是否拦截返回键：浮层可见且游戏进行中或正在结算时拦截
     */
    val blocksBack: Boolean
        get() = visibility == VISIBLE &&
            (running || settling || currentRound?.status == "playing")

    override fun onDetachedFromWindow() {
        // Detaching from the window stops the loops, cancels requests and clears views, the same
        // as a user dismissal.
        dismiss()
        super.onDetachedFromWindow()
    }

    /**
     * 关闭浮层，取消所有任务并清理状态
     *
     * @param clearSession 是否同时清除已保存的场次会话
     */
    fun dismiss(clearSession: Boolean = false) {
        stopGame()
        settling = false
        // Passing null also drops anonymous posts such as claim retries and result backoffs.
        mainHandler.removeCallbacksAndMessages(null)
        jobs.toList().forEach { it.cancel() }
        jobs.clear()
        resetLayers()
        visibility = GONE
        currentRound = null
        // The saved session is cleared only when the caller asks for it.
        if (clearSession) e_2.d()
    }

    /**
     * 显示红包雨浮层视图
     *
     * @param status 红包雨状态
     *
     * 根据状态决定是继续进行中的游戏、恢复未完成的场次还是显示新活动介绍
     */
    fun show(status: ActivityRainStatus) {
        // The overlay becomes visible before any branch, so loading, countdown or intro shows in
        // it.
        visibility = VISIBLE
        // A round the server reports as playing resumes directly, without a new start request.
        if (status.state == "playing" && status.round != null) {
            runRound(status.round!!)
            return
        }
        val repository = e_2
        if (repository.k() != null) {
            // The saved value goes to repository.m, the same call requestResult makes with a round
            // id.
            recoverPending(status)
            return
        }
        // 仅在本地保存了同一活动的 request_id 时自动恢复开局
        val activityId = status.activity_id
        // This repeats beginRound's reuse test: same activity and a non-blank stored request id.
        val hasLocalStart = activityId > 0 &&
            repository.l().getInt(repository.g("activity"), 0) == activityId &&
            !repository.l().getString(repository.g("request"), null).isNullOrBlank() &&
            repository.k() == null
        if (hasLocalStart) beginRound(status, false)
        else if (status.state == "ready") showIntro(status) else {
            dismiss()
            onStatusChanged()
        }
    }

    /**
     * 恢复已保存的场次：已结算则显示结果，进行中则继续游戏
     *
     * @param status 红包雨状态
     */
    private fun recoverPending(status: ActivityRainStatus) {
        val repository = e_2
        // If the saved value is gone by now, the intro is shown instead.
        val pending = repository.k() ?: run {
            showIntro(status)
            return
        }
        showLoading("正在恢复红包雨…")
        // A settled round shows the result, a playing round resumes, and any other status falls
        // back to the intro.
        track(repository.m(pending, { round ->
            when (round.status) {
                "settled" -> showResult(round)
                "playing" -> runRound(round)
                else -> showIntro(status)
            }
        }, { error ->
            if (error.b_4 == "NOT_FOUND") {
                // On NOT_FOUND the saved session is cleared before showing the intro; other errors
                // offer a retry of the same recovery.
                repository.d()
                showIntro(status)
            } else showRetry("恢复失败：${error.a_4}") { recoverPending(status) }
        }))
    }

    /**
     * 收到 ROUND_ACTIVE 时重新查询活动状态，优先恢复服务端仍在进行的对局
     *
     * @param activityId 活动 ID
     */
    private fun refreshAndResume(activityId: Int) {
        // A round in the refreshed status is resumed; without one, the intro for the refreshed
        // status is shown.
        track(e_2.o(activityId, { status ->
            status.round?.let(::runRound) ?: showIntro(status)
        }, { error ->
            showRetry(error.a_4) { refreshAndResume(activityId) }
        }))
    }

    /**
     * 更新状态变化回调
     *
     * @param callback 新的回调函数
     */
    fun updateStatusCallback(callback: () -> Unit) {
        // attachTo calls this when it reuses an existing overlay, so later notifications go to the
        // newest caller.
        onStatusChanged = callback
    }
}
