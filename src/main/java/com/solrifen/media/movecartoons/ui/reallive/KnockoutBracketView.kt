/*
 * Draws a two-sided knockout bracket on a Canvas: rounds from leftRounds run in columns from the
 * left edge toward a central column, rightRounds mirror them from the right edge, and the final
 * and third-place cards sit in that central column. setData stores the data, recomputes the shared
 * layout fields (numDepths, mainMidY, centerColX, totalW, totalH), starts Glide logo downloads and
 * asks for layout and redraw. onMeasure and onDraw only read those fields. Card positions are not
 * stored; cardTopY, colXLeft and colXRight recompute them every frame, doubling the row spacing
 * each round so each card sits midway between its two feeder matches.
 */
package com.solrifen.media.movecartoons.ui.reallive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import com.solrifen.media.movecartoons.bean.response.KnMatch
import com.solrifen.media.movecartoons.bean.response.WorldCupKnockoutRenderData

import kotlin.jvm.JvmOverloads

/**
 * 淘汰赛对阵图：左右半区从外到内汇聚到中央
 *
 * 结构：
 *   列 0 = 最外侧淘汰轮，列 numDepths-1 = 最靠近中央的一轮
 *   决赛卡片居中，季军赛在决赛下方
 *
 * - hdrPaint: 阶段名标签（11sp #888888）
 * - cardBgPaint: 普通卡片背景 #F5FAF8
 * - centerCardBgPaint: 决赛/季军赛卡片背景白色
 * - cardStrokePaint: 卡片描边 #DCE7E2
 * - linePaint: 对阵连接线 #CECECE
 * 所有数值均通过 dp() / sp() 换算，适配任意设备像素密度
 */
class KnockoutBracketView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    // ── 屏幕密度换算 ────────────────────────────────────────────────────────
    private val d  = context.resources.displayMetrics.density      // 像素密度
    /**
     * Font-scaled density, so sp() sizes also follow the user's text size setting, unlike dp().
     */
    private val s  = context.resources.displayMetrics.scaledDensity // 字号缩放密度
    /**
     * The Int overload truncates to whole pixels; the layout constants built from it are Ints, so
     * later sums and halvings use integer arithmetic.
     */
    private fun dp(v: Int)   = (v * d).toInt()
    /**
     * The Float overload keeps fractions and is used for radii and stroke widths.
     */
    private fun dp(v: Float) = v * d
    private fun sp(v: Int)   = v * s

    // ── 几何常量（全部 dp 换算）──────────────────────────────────────────────
    private val CARD_W   = dp(112); private val CARD_H   = dp(52)
    /**
     * Final and third-place cards are wider and taller than round cards to fit the title, VS row
     * and name row.
     */
    private val C_CARD_W = dp(152); private val C_CARD_H = dp(72)
    /**
     * Height of one row slot at depth 0: card height plus an 8dp gap. At density 1 this is 52 + 8
     * = 60 px, and each inner round doubles it.
     */
    private val COL_GAP  = dp(20);  private val ROW_UNIT = CARD_H + dp(8)
    /**
     * HDR_H is the band at the top reserved for the step headers; every card Y starts below HDR_H
     * + PAD_V.
     */
    private val HDR_H    = dp(38);  private val PAD_V    = dp(8)
    private val CARD_R   = dp(6f);  private val LOGO_R   = dp(7f)
    private val C_LOGO_R = dp(12f)

    // ── Paint ────────────────────────────────────────────────────────────────
    /** 普通赛事卡片背景 #F5FAF8 */
    private val cardBgPaint        = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF5FAF8.toInt(); style = Paint.Style.FILL }
    /** 决赛/季军赛卡片背景（白色） */
    private val centerCardBgPaint  = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt(); style = Paint.Style.FILL }
    /** 卡片描边 #DCE7E2 */
    private val cardStrokePaint    = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFDCE7E2.toInt(); style = Paint.Style.STROKE; strokeWidth = dp(0.8f) }
    /** 卡片内分隔线 #EEEEEE */
    private val dividerPaint       = Paint().apply { color = 0xFFEEEEEE.toInt(); strokeWidth = dp(0.5f) }
    /** 占位圆点 #E0E0E0 */
    private val logoPaint          = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE0E0E0.toInt(); style = Paint.Style.FILL }
    /** 对阵连接线 #CECECE */
    private val linePaint          = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFCECECE.toInt(); style = Paint.Style.STROKE; strokeWidth = dp(1.5f); strokeCap = Paint.Cap.ROUND }
    /** 球队名称 #333333 11sp */
    private val namePaint          = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF333333.toInt(); textSize = sp(11) }
    /** 比分文字 #888888 11sp */
    private val scorePaint         = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF888888.toInt(); textSize = sp(11) }
    /** 阶段步骤文字 #888888 */
    private val hdrPaint           = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF888888.toInt(); textSize = sp(11) }
    /** 决赛/季军赛标签 #FFB41F */
    private val labelPaint         = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFB41F.toInt(); textSize = sp(10); isFakeBoldText = true }
    /** 中央球队名 #333333 12sp */
    private val centerNamePaint    = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF333333.toInt(); textSize = sp(12) }
    /** 待定 emoji 画笔 */
    private val emojiPaint         = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    // ── 阶段步骤 Paint ────────────────────────────────────────────────────────
    /** 步骤圆点填充 #FFB41F */
    private val stepFilledPaint    = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFB41F.toInt(); style = Paint.Style.FILL }
    /** 步骤圆点图标（白色✓） */
    private val stepCheckPaint     = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt(); style = Paint.Style.STROKE; strokeWidth = dp(1.3f); strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND }
    /** 未完成圆点填充（白色） */
    private val stepEmptyFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt(); style = Paint.Style.FILL }
    /** 未完成圆点描边（灰色） */
    private val stepEmptyStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFCCCCCC.toInt(); style = Paint.Style.STROKE; strokeWidth = dp(1f) }
    /** 横向箭头线色 #D8D8D8 */
    private val arrowLinePaint     = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFD8D8D8.toInt(); style = Paint.Style.STROKE; strokeWidth = dp(1f) }
    /** 横向箭头头色 #D8D8D8 */
    private val arrowHeadPaint     = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFD8D8D8.toInt(); style = Paint.Style.FILL }

    // ── 临时复用对象（防 GC）────────────────────────────────────────────────
    private val tempRect = RectF()

    // ── 数据 ─────────────────────────────────────────────────────────────────
    private var leftRounds:  List<List<KnMatch>> = emptyList()
    /**
     * Indexed with depths taken from leftRounds, so the right half is expected to have at least as
     * many rounds as the left.
     */
    private var rightRounds: List<List<KnMatch>> = emptyList()
    /**
     * Either match may be null; onDraw then skips that centre card.
     */
    private var finalMatch: KnMatch? = null
    private var thirdMatch: KnMatch? = null

    // ── 每轮阶段名 & 完成状态（外部传入） ──────────────────────────────────
    private var roundNames:    List<String>  = emptyList()
    /**
     * Matched to roundNames by index; a missing or false entry draws the step as unfinished.
     */
    private var roundFinished: List<Boolean> = emptyList()

    // ── 合成布局参数（recalcDimensions 赋值）────────────────────────────────
    private var numDepths  = 0
    /**
     * Match count in the outermost left round, which sets the bracket body height; falls back to 1
     * when there are no rounds.
     */
    private var numDeepest = 0
    // 中央纵向坐标（相对 paddingTop）
    private var mainH   = 0
    /**
     * Vertical centre of the bracket body, measured like every other Y from the padding origin;
     * the final card and the horizontal links to it are centred here.
     */
    private var mainMidY = 0
    // X 坐标
    private var centerColX = 0
    /**
     * Full content width and height, without padding, that onMeasure reports.
     */
    private var totalW    = 0
    private var totalH    = 0

    // ── 公开接口 ─────────────────────────────────────────────────────────────
    fun setData(data: WorldCupKnockoutRenderData) = setData(
        data.leftRounds, data.rightRounds, data.finalMatch, data.thirdMatch, data.roundNames, data.roundFinished
    )

    /**
     * Replaces all bracket data and redraws. recalcDimensions must run before requestLayout,
     * because onMeasure reads totalW and totalH, which were computed from the earlier data until
     * it runs.
     */
    fun setData(
        leftRounds: List<List<KnMatch>>,
        rightRounds: List<List<KnMatch>>,
        finalMatch: KnMatch?,
        thirdMatch: KnMatch?,
        roundNames: List<String>,
        roundFinished: List<Boolean> = emptyList()
    ) {
        this.leftRounds    = leftRounds
        this.rightRounds   = rightRounds
        this.finalMatch    = finalMatch
        this.thirdMatch    = thirdMatch
        this.roundNames    = roundNames
        this.roundFinished = roundFinished
        recalcDimensions()
        // Runs after the new rounds are stored, so it requests logos for the matches now shown.
        preloadLogos()
        requestLayout()
        invalidate()
    }

    /**
     * Downloaded logo bitmaps keyed by URL; drawTeamRow reads it and falls back to a placeholder
     * on a miss.
     */
    private val logoCache   = mutableMapOf<String, Bitmap>()
    /**
     * URLs with a Glide request in flight, so a later setData does not start the same download
     * twice.
     */
    private val logoLoading = mutableSetOf<String>()

    /**
     * Clears the will-not-draw flag so onDraw is invoked for this view.
     */
    init { setWillNotDraw(false) }

    // ── 坐标工具函数（每帧计算，不存 FloatArray）────────────────────────────
    /**
     * 返回第 depth 轮第 idx 张卡片的顶部 Y（相对 paddingTop）
     * depth=0 是最深轮；depth 越大越靠近中央（越稀疏，间距越大）
     */
    private fun cardTopY(depth: Int, idx: Int): Int {
        // Depth d owns 2^d base rows per card. With ROW_UNIT 60: depth 0 → 60, depth 1 → 120,
        // depth 2 → 240.
        val spacing = ROW_UNIT * (1 shl depth)  // 第 depth 轮间距翻倍
        // Centres the card inside its slot. At density 1, depth 0 idx 1 gives 38 + 8 + 60 + (60 −
        // 52)/2 = 110; depth 1 idx 0 gives 46 + 34 = 80, whose centre 106 lies midway between the
        // depth-0 centres 76 and 136.
        return HDR_H + PAD_V + idx * spacing + (spacing - CARD_H) / 2
    }
    /**
     * Vertical centre of a card, used as the attachment point for bracket lines.
     */
    private fun centerY(depth: Int, idx: Int) = cardTopY(depth, idx) + CARD_H / 2

    /** 左侧列的 X（depth 0 = 最外侧 x=0，靠近中央越大） */
    private fun colXLeft(depth: Int)  = depth * (CARD_W + COL_GAP)
    /** 右侧列的 X（depth 0 = 最外侧靠右） */
    private fun colXRight(depth: Int) = centerColX + C_CARD_W + COL_GAP + (numDepths - 1 - depth) * (CARD_W + COL_GAP)

    // ── 核心尺寸计算（合成布局）──────────────────────────────────────────────
    private fun recalcDimensions() {
        // Only the left half sets the column count and body height; the right half is laid out
        // with the same depths.
        numDepths  = leftRounds.size
        // An empty left list, or an empty first round, keeps the height at one row.
        numDeepest = leftRounds.firstOrNull()?.size ?: 1
        // 主体高度
        mainH    = numDeepest * ROW_UNIT
        // With 4 outer matches at density 1: mainH = 240, mainMidY = 38 + 8 + 120 = 166, which is
        // also centerY of the single card at depth 2.
        mainMidY = HDR_H + PAD_V + mainH / 2

        // X
        centerColX = numDepths * (CARD_W + COL_GAP)
        // Each side takes numDepths column strides (card plus gap) plus the centre card. For 3
        // depths at density 1: centerColX = 3 × 132 = 396, totalW = 2 × 396 + 152 = 944.
        totalW     = 2 * numDepths * (CARD_W + COL_GAP) + C_CARD_W

        // 总高 = max(主体 + padding, 季军赛卡下端 + padding)
        // 决赛以 mainMidY 为中心，季军赛在其下方
        val thirdTopY    = mainMidY + C_CARD_H / 2 + dp(8)
        // The same offset drawAllCards uses for the third-place card; the two must stay in step or
        // the card is clipped.
        val thirdBottomY = thirdTopY + C_CARD_H
        // Takes the taller of the bracket body and the stacked centre cards. Example: max(38 + 8 +
        // 240 + 8 = 294, 166 + 36 + 8 + 72 + 8 = 290) = 294.
        totalH = maxOf(HDR_H + PAD_V + mainH + PAD_V, thirdBottomY + PAD_V)
    }

    // ── 绘制 ─────────────────────────────────────────────────────────────────

    override fun onDraw(canvas: Canvas) {
        // Nothing to draw when there are no rounds and no centre matches.
        if (numDepths == 0 && finalMatch == null && thirdMatch == null) return
        canvas.save()
        // All coordinate helpers are relative to the padding origin; this shift turns them into
        // view coordinates until restore.
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        // Lines and headers depend on round columns; with no rounds only the centre cards can be
        // drawn.
        if (numDepths > 0) {
            // Lines are drawn before cards so the card fills cover their ends.
            drawBracketLines(canvas)
            drawHeaders(canvas)
        }
        drawAllCards(canvas)
        canvas.restore()
    }

    // ── 对阵连接线绘制 ────────────────────────────────────────────────────────
    private fun drawBracketLines(canvas: Canvas) {
        // ── 左侧半区：depth 0（最深/最外列）→ depth numDepths-1（最靠近中央）
        for (depth in 0 until numDepths - 1) {
            // Each pair of adjacent rounds is linked; the last round is linked to the final
            // further down.
            val srcRound = leftRounds[depth]
            val dstRound = leftRounds[depth + 1]
            // 水平分支放在两列之间的中缝，避免压到卡片
            val branchX = (colXLeft(depth) + CARD_W + COL_GAP / 2).toFloat()
            for (dstIdx in dstRound.indices) {
                // Winners of source matches 2k and 2k+1 meet in destination match k.
                val srcIdx0 = 2 * dstIdx
                val srcIdx1 = 2 * dstIdx + 1
                // A source round with an odd count has no partner for its last match, so linking
                // stops there.
                if (srcIdx1 >= srcRound.size) break
                val y0   = centerY(depth, srcIdx0).toFloat()
                val y1   = centerY(depth, srcIdx1).toFloat()
                val yDst = centerY(depth + 1, dstIdx).toFloat()
                val xOut = (colXLeft(depth) + CARD_W).toFloat()
                // Forms an elbow: two stubs from the source cards' right edges, a vertical bar
                // joining them, then one stub into the destination card's left edge.
                canvas.drawLine(xOut,    y0,   branchX,                       y0,   linePaint)
                canvas.drawLine(xOut,    y1,   branchX,                       y1,   linePaint)
                canvas.drawLine(branchX, y0,   branchX,                       y1,   linePaint)
                // yDst equals the midpoint of y0 and y1 given cardTopY's doubling, so this stub
                // meets the middle of the vertical bar.
                canvas.drawLine(branchX, yDst, (colXLeft(depth + 1)).toFloat(), yDst, linePaint)
            }
        }
        // ── 右侧半区：同理
        for (depth in 0 until numDepths - 1) {
            val srcRound = rightRounds[depth]
            val dstRound = rightRounds[depth + 1]
            // Mirrored: the bar lies in the gap on the centre side, which is to the left of each
            // right column.
            val branchX  = (colXRight(depth) - COL_GAP / 2).toFloat()
            for (dstIdx in dstRound.indices) {
                val srcIdx0 = 2 * dstIdx
                val srcIdx1 = 2 * dstIdx + 1
                if (srcIdx1 >= srcRound.size) break
                val y0   = centerY(depth, srcIdx0).toFloat()
                val y1   = centerY(depth, srcIdx1).toFloat()
                val yDst = centerY(depth + 1, dstIdx).toFloat()
                // Right-half cards feed from their left edge, toward the centre.
                val xIn  = colXRight(depth).toFloat()
                canvas.drawLine(xIn,     y0,   branchX,                              y0,   linePaint)
                canvas.drawLine(xIn,     y1,   branchX,                              y1,   linePaint)
                canvas.drawLine(branchX, y0,   branchX,                              y1,   linePaint)
                // Ends at the destination card's right edge, the side facing outward on the right
                // half.
                canvas.drawLine(branchX, yDst, (colXRight(depth + 1) + CARD_W).toFloat(), yDst, linePaint)
            }
        }
        // ── 最后一组淘汰轮 → 决赛（水平直线）
        if (finalMatch != null && numDepths > 0) {
            // Both innermost cards share mainMidY when the innermost round has one card, so one
            // straight segment per side reaches the final.
            val midY = mainMidY.toFloat()
            canvas.drawLine((colXLeft(numDepths - 1) + CARD_W).toFloat(), midY,
                centerColX.toFloat(), midY, linePaint)
            // Spans from the final card's right edge to the innermost right column, which is
            // exactly COL_GAP wide.
            canvas.drawLine((centerColX + C_CARD_W).toFloat(), midY,
                colXRight(numDepths - 1).toFloat(), midY, linePaint)
        }
    }

    /**
     * Baseline that centres a single line of text on cy; ascent is negative, so (ascent +
     * descent)/2 is the offset from the glyph centre to the baseline.
     */
    private fun baseline(paint: Paint, cy: Float) = cy - (paint.ascent() + paint.descent()) / 2f

    // ── 阶段步骤区 ──────────────────────────────────────────────────────────
    /**
     * 阶段区分为：
     *   左侧各列：步骤项 + 指向右侧的箭头
     *   中央：左右两侧最后一列指向决赛标签的箭头
     *   右侧各列：步骤项 + 指向左侧的箭头
     */
    private fun drawHeaders(canvas: Canvas) {
        // All steps share one row centred in the header band.
        val y     = HDR_H / 2f

        // ── 左侧各列 ─────────
        for (depth in 0 until numDepths) {
            // A round with no name skips both its step and its arrow.
            val name = roundNames.getOrNull(depth) ?: continue
            val cx   = colXLeft(depth) + CARD_W / 2f
            // An absent roundFinished entry counts as unfinished.
            drawStepItem(canvas, cx, y, name, roundFinished.getOrNull(depth) == true)
            if (depth < numDepths - 1) {
                // Arrow fills the column gap pointing right, toward the centre.
                drawArrow(canvas, colXLeft(depth) + CARD_W, colXLeft(depth) + CARD_W + COL_GAP, y)
            }
        }

        // ── 决赛水平段（middle） ───────────────────────────────
        // 左侧最后一列 → 决赛卡片
        if (numDepths > 0) {
            // Arrow across the gap from the innermost left column to the final card.
            drawArrow(canvas, colXLeft(numDepths - 1) + CARD_W, centerColX, y)
        }
        // 决赛标签
        drawCenteredText(canvas, "决赛", centerColX + C_CARD_W / 2f, baseline(labelPaint, y), labelPaint)
        // 右侧最后一列 → 决赛卡片
        if (numDepths > 0) {
            // Drawn from right to left, so the head points at the final card.
            drawArrow(canvas, colXRight(numDepths - 1), centerColX + C_CARD_W, y)
        }

        // ── 右侧各列 ─────────────────
        for (depth in 0 until numDepths) {
            // The right half reuses the same names and finished flags by depth as the left.
            val name = roundNames.getOrNull(depth) ?: continue
            val cx   = colXRight(depth) + CARD_W / 2f
            drawStepItem(canvas, cx, y, name, roundFinished.getOrNull(depth) == true)
            // Each inner right column gets an arrow pointing left into the gap toward the centre;
            // the outermost-depth check is the same as the left side.
            if (depth < numDepths - 1) {
                // 指向中央方向（到 colXRight(depth) - COL_GAP）
                drawArrow(canvas, colXRight(depth), colXRight(depth) - COL_GAP, y)
            }
        }
    }

    /** 单个步骤圆点：圆点图标（填充+白✓）+ 紧跟文字 */
    private fun drawStepItem(canvas: Canvas, cx: Float, cy: Float, label: String, finished: Boolean) {
        // Circle plus gap plus label form one group centred on cx.
        val circleR = dp(5f)
        val gap     = dp(3)
        val textW   = hdrPaint.measureText(label)
        val totalW  = circleR * 2 + gap + textW
        // Shifting by half the group width centres circle and text together rather than the circle
        // alone.
        var startX  = cx - totalW / 2f
        val circleCX = startX + circleR

        if (finished) {
            // 橙色实心圆 + 白色✓
            canvas.drawCircle(circleCX, cy, circleR, stepFilledPaint)
            // 画✓：左短斜线 + 右长斜线
            val cl = circleR
            // Check mark from two strokes scaled by the radius: a short one down to the right,
            // then a longer one up to the right.
            canvas.drawLine(circleCX - cl * 0.5f, cy, circleCX - cl * 0.1f, cy + cl * 0.4f, stepCheckPaint)
            canvas.drawLine(circleCX - cl * 0.1f, cy + cl * 0.4f, circleCX + cl * 0.55f, cy - cl * 0.35f, stepCheckPaint)
        } else {
            // 空心圆
            canvas.drawCircle(circleCX, cy, circleR, stepEmptyFillPaint)
            canvas.drawCircle(circleCX, cy, circleR, stepEmptyStrokePaint)
        }
        // 文字紧跟圆点（不居中于cx，而是从圆点结束处开始）
        val textX = circleCX + circleR + gap
        // Text starts right after the circle and gap, so a long label grows to the right.
        canvas.drawText(label, textX, baseline(hdrPaint, cy), hdrPaint)
    }

    /** 绘制水平箭头 → */
    private fun drawArrow(canvas: Canvas, fromX: Int, toX: Int, y: Float) {
        // Draws a line with a filled triangular head at toX; direction comes from the order of the
        // ends.
        val f = fromX.toFloat(); val t = toX.toFloat()
        // Gaps under 2dp leave no room for a visible arrow and are skipped.
        if (Math.abs(t - f) < dp(2)) return
        canvas.drawLine(f, y, t, y, arrowLinePaint)
        // dir = −1 for right-to-left arrows, which flips the head so its tip stays at toX.
        val dir  = if (t > f) 1f else -1f
        val arrH = dp(3f)
        val arrW = arrH
        val path = Path().apply {
            moveTo(t, y)
            // Back corners sit arrW behind the tip and 0.8 × arrH above and below it.
            lineTo(t - dir * arrW, y - arrH * 0.8f)
            lineTo(t - dir * arrW, y + arrH * 0.8f)
            close()
        }
        canvas.drawPath(path, arrowHeadPaint)
    }

    // ── 卡片绘制 ─────────────────────────────────────────────────────────────
    private fun drawAllCards(canvas: Canvas) {
        // 左侧列
        for (depth in leftRounds.indices) {
            // Card i of a round sits in row i of that depth's slots.
            leftRounds[depth].forEachIndexed { idx, m ->
                drawRegularCard(canvas,
                    colXLeft(depth).toFloat(),
                    cardTopY(depth, idx).toFloat(),
                    m)
            }
        }
        // 右侧列
        for (depth in rightRounds.indices) {
            // Right cards use the same vertical slots as the left, so the halves line up row for
            // row.
            rightRounds[depth].forEachIndexed { idx, m ->
                drawRegularCard(canvas,
                    colXRight(depth).toFloat(),
                    cardTopY(depth, idx).toFloat(),
                    m)
            }
        }
        // 决赛 & 季军赛居中绘制
        val finalCY = (mainMidY - C_CARD_H / 2).toFloat()
        // Final is centred on mainMidY; third-place starts 8dp below its bottom, matching
        // recalcDimensions.
        val thirdCY = (mainMidY + C_CARD_H / 2 + dp(8)).toFloat()
        // The title passed in is drawn at the top of the card.
        finalMatch?.let { drawCenterCard(canvas, centerColX.toFloat(), finalCY, it, "决赛") }
        thirdMatch?.let { drawCenterCard(canvas, centerColX.toFloat(), thirdCY, it, "季军赛") }
    }

    /** 普通赛事卡片 */
    private fun drawRegularCard(canvas: Canvas, left: Float, top: Float, m: KnMatch) {
        // tempRect is shared with drawCenterCard, so it is set afresh before each use.
        tempRect.set(left, top, left + CARD_W, top + CARD_H)
        canvas.drawRoundRect(tempRect, CARD_R, CARD_R, cardBgPaint)
        // Stroke after fill so the outline sits on top.
        canvas.drawRoundRect(tempRect, CARD_R, CARD_R, cardStrokePaint)
        val halfH = CARD_H / 2f
        // Divider across the middle, inset 4dp on each side, separating home (top half) from away
        // (bottom half).
        canvas.drawLine(left + dp(4), top + halfH, left + CARD_W - dp(4), top + halfH, dividerPaint)
        // Each team gets half the card height as its row.
        drawTeamRow(canvas, left, top,          CARD_W.toFloat(), halfH, m.homeName, m.homeScore, m.homeLogo)
        drawTeamRow(canvas, left, top + halfH,  CARD_W.toFloat(), halfH, m.awayName, m.awayScore, m.awayLogo)
    }

    /**
     * 决赛/季军赛卡片（居中）
     * 布局结构：
     *   ┌────────────────────────┐
     *   │       [卡片标题]        │  ← top+dp(5) 区域
     *   │ [🏆/占位圆] VS [🏆/占位圆] │  ← 占位圆半径 C_LOGO_R
     *   │   名称          名称    │  ← 名称行
     *   └────────────────────────┘
     */
    private fun drawCenterCard(canvas: Canvas, left: Float, top: Float, m: KnMatch, label: String) {
        // Same fill-then-stroke order as round cards, with the white centre background.
        tempRect.set(left, top, left + C_CARD_W, top + C_CARD_H)
        canvas.drawRoundRect(tempRect, CARD_R, CARD_R, centerCardBgPaint)
        canvas.drawRoundRect(tempRect, CARD_R, CARD_R, cardStrokePaint)

        // Title baseline is 5dp plus one text size below the top, so the glyphs fit under the card
        // edge.
        val labelY = top + dp(5) + (labelPaint.textSize)
        drawCenteredText(canvas, label, left + C_CARD_W / 2, labelY, labelPaint)
        // VS 位于标题下方剩余区域的垂直中心
        val scoreY = top + dp(5) + labelPaint.textSize + dp(4) +
            (C_CARD_H - dp(5) - labelPaint.textSize - dp(4)) / 2f
        drawCenteredText(canvas, "VS", left + C_CARD_W / 2f, baseline(scorePaint, scoreY), scorePaint)

        // 占位圆：位于 VS 中线上方，左右各居四分之一处
        val halfW = C_CARD_W / 2f
        // Placeholder circles sit above the VS line with a 2dp gap; names go below them.
        val logoCY = scoreY - C_LOGO_R - dp(2)
        // Home side is centred at a quarter of the card width, away at three quarters.
        val cxLeft  = left + halfW / 2
        // A "待定" home name draws the trophy instead of the grey circle.
        if (m.homeName == "待定") {
            drawTrophyEmoji(canvas, cxLeft.toFloat(), logoCY, C_LOGO_R)
        } else {
            canvas.drawCircle(cxLeft.toFloat(), logoCY, C_LOGO_R, logoPaint)
        }
        // 名称行：紧贴占位圆下方
        val nameY = logoCY + C_LOGO_R + dp(2) + centerNamePaint.textSize
        // Each name is ellipsized to its half width less 12dp, so the two names do not overlap in
        // the middle.
        val leftName = TextUtils.ellipsize(m.homeName, centerNamePaint, halfW - dp(12), TextUtils.TruncateAt.END).toString()
        drawCenteredText(canvas, leftName, cxLeft.toFloat(), nameY, centerNamePaint)

        val cxRight = left + C_CARD_W - halfW / 2
        if (m.awayName == "待定") {
            drawTrophyEmoji(canvas, cxRight.toFloat(), logoCY, C_LOGO_R)
        } else {
            canvas.drawCircle(cxRight.toFloat(), logoCY, C_LOGO_R, logoPaint)
        }
        val rightName = TextUtils.ellipsize(m.awayName, centerNamePaint, halfW - dp(12), TextUtils.TruncateAt.END).toString()
        drawCenteredText(canvas, rightName, cxRight.toFloat(), nameY, centerNamePaint)
    }

    /** 居中绘制文字 */
    private fun drawCenteredText(canvas: Canvas, text: String, cx: Float, baseline: Float, paint: TextPaint) {
        // Shifts left by half the measured width to centre horizontally; the baseline is used as
        // given.
        canvas.drawText(text, cx - paint.measureText(text) / 2f, baseline, paint)
    }

    /** 绘制队伍行：左侧队徽（圆形裁剪） + 名称 + 右侧比分 */
    private fun drawTeamRow(canvas: Canvas, cardLeft: Float, rowTop: Float, rowW: Float, rowH: Float, teamName: String, score: String, logoUrl: String = "") {
        val cy = rowTop + rowH / 2f
        // Logo centre sits 5dp plus one radius in from the card's left edge.
        val logoCx = cardLeft + dp(5) + LOGO_R
        // 优先使用缓存的 Bitmap
        val cached = if (logoUrl.isNotEmpty()) logoCache[logoUrl] else null
        if (cached != null) {
            val src = Rect(0, 0, cached.width, cached.height)
            val dst = RectF(logoCx - LOGO_R, cy - LOGO_R, logoCx + LOGO_R, cy + LOGO_R)
            // save/restore keeps the circular clip from affecting later drawing.
            canvas.save()
            canvas.clipPath(Path().apply { addCircle(logoCx, cy, LOGO_R, Path.Direction.CW) })
            // Scales the whole bitmap into the logo square; the clip trims it to a circle.
            canvas.drawBitmap(cached, src, dst, null)
            canvas.restore()
        } else if (teamName == "待定") {
            drawTrophyEmoji(canvas, logoCx, cy, LOGO_R)
        } else {
            canvas.drawCircle(logoCx, cy, LOGO_R, logoPaint)
        }
        // Score column is at least as wide as a dash plus 2dp, so short or empty scores keep the
        // same right inset.
        val scoreW = maxOf(scorePaint.measureText("–"), scorePaint.measureText(score)) + dp(2)
        // Right-aligned 5dp from the card edge; the score is drawn from the left of that column.
        val scoreX = cardLeft + rowW - dp(5) - scoreW
        canvas.drawText(score, scoreX, baseline(scorePaint, cy), scorePaint)
        val nameX = logoCx + LOGO_R + dp(4)
        // Name space runs from 4dp after the logo to 2dp before the score column.
        val clipW = scoreX - nameX - dp(2)
        // Long names are cut with an ellipsis to fit clipW.
        val safeName = TextUtils.ellipsize(teamName, namePaint, clipW, TextUtils.TruncateAt.END).toString()
        canvas.drawText(safeName, nameX, baseline(namePaint, cy), namePaint)
    }

    /** 用 emoji 字符绘制奖杯（视觉居中对齐） */
    private fun drawTrophyEmoji(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        // Emoji size follows the radius (1.6×), so the same paint serves both small and
        // centre-card logos; each call overwrites it.
        emojiPaint.textSize = radius * 1.6f
        // 使用 fontMetrics 垂直居中
        val fm = emojiPaint.fontMetrics
        // Vertical centring from font metrics; horizontal centring comes from the paint's CENTER
        // alignment.
        val y  = cy - (fm.ascent + fm.descent) / 2f
        canvas.drawText("🏆", cx, y, emojiPaint)
    }

    // ── Logo 预加载 ────────────────────────────────────────────────────────
    private fun preloadLogos() {
        // Collects home and away logo URLs from every match, including the final and third-place
        // matches.
        val all = (leftRounds.flatten() + rightRounds.flatten() +
            listOfNotNull(finalMatch, thirdMatch)).flatMap { listOf(it.homeLogo, it.awayLogo) }
        // URLs already cached, or in flight from an earlier call, are skipped; empty URLs are
        // never requested.
        all.filter { it.isNotEmpty() && !logoCache.containsKey(it) && it !in logoLoading }
           .forEach { url ->
               logoLoading.add(url)
               // Requests the bitmap at the logo diameter, the size drawTeamRow draws it at.
               Glide.with(context).asBitmap().load(url).override((LOGO_R*2).toInt(), (LOGO_R*2).toInt())
                   .into(object : CustomTarget<Bitmap>() {
                       override fun onResourceReady(res: Bitmap, t: Transition<in Bitmap>?) {
                           // Stores the bitmap, clears the in-flight mark and requests a redraw,
                           // which the method allows from any thread.
                           logoCache[url] = res; logoLoading.remove(url); postInvalidate()
                       }
                       // A cleared load only drops the in-flight mark, so a later setData can
                       // request it again.
                       override fun onLoadCleared(p: Drawable?) { logoLoading.remove(url) }
                       // Failures also only drop the mark; the row keeps its placeholder.
                       override fun onLoadFailed(e: Drawable?) { logoLoading.remove(url) }
                   })
           }
    }

    // ── 测量 ─────────────────────────────────────────────────────────────────
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure specs are ignored; with no rounds the view takes a fixed 300 × 200dp plus
        // padding.
        if (numDepths == 0) {
            setMeasuredDimension(paddingLeft + dp(300) + paddingRight, paddingTop + dp(200) + paddingBottom)
            return
        }
        // Size is the content computed in recalcDimensions plus padding on both sides.
        setMeasuredDimension(paddingLeft + totalW + paddingRight, paddingTop + totalH + paddingBottom)
    }

    /** 决赛卡中心 X（相对 paddingLeft），供外部居中滚动 */
    val centerScrollMid: Int get() = centerColX + C_CARD_W / 2
}
