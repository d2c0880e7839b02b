/*
 * Presents a bottom sheet where a user can spend coins on one episode or the whole series of a
 * short drama, or switch to buying membership. The outcome goes to the parent fragment manager as
 * a fragment result under REQUEST_KEY. newInstance packs every input into arguments, and
 * onViewCreated binds the drama info, prices and optional banner and wires the clicks. Each
 * purchase path checks the buying flag and passes through withEnoughBalance before calling
 * HomeDataHelper, and setBuying locks the controls until a callback arrives. The whole-series
 * price and any in-flight WholeRequest survive recreation through onSaveInstanceState, so a retry
 * after an unknown result reuses the same id and amount.
 */
package com.solrifen.media.movecartoons.ui.index.video.drama

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.net.HttpApi
import b.a.a.a.u.s
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.imageview.ShapeableImageView
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.VideoDetailBean
import com.solrifen.media.movecartoons.ui.dialog.RechargeDialog
import com.solrifen.media.movecartoons.ui.dialog.VipRechargeDialog
import com.solrifen.media.movecartoons.ui.index.home.HomeDataHelper
import com.solrifen.media.movecartoons.ui.movie.MovieDetailsActivity
import shared.app.core.base.links.LinkHandler
import shared.media.core.base.util.ToastUtils
import java.util.ArrayList
import java.util.UUID
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 短剧解锁弹窗：展示短剧信息，提供单集解锁、全集解锁与开通会员，并可展示广告横幅。
 * 用 [newInstance] 创建，结果经 [REQUEST_KEY] 的 fragment result 回传给 owner。
 */
class ShortDramaUnlockSheet : BottomSheetDialogFragment() {

    /** 全集解锁的一次购买请求：请求 id 与确认时的最高价。 */
    class WholeRequest(val id: String, val maxPrice: Long)

    /**
     * requireArguments throws when the sheet has no arguments, so instances must come from
     * newInstance.
     */
    private val args by lazy { requireArguments() }
    /**
     * A missing id becomes the empty string rather than null.
     */
    private val dramaId by lazy { args.getString(KEY_DRAMA_ID).orEmpty() }
    private val linkId by lazy { args.getString(KEY_LINK_ID) }
    /**
     * Bundle.getInt gives 0 when the key is absent, and only counts above 1 make buyEpisode demand
     * a linkId.
     */
    private val episodeCount by lazy { args.getInt(KEY_EPISODE_COUNT) }

    /** 全集打包价（展示值）；无法算出价格时不显示全集解锁。 */
    private var wholePrice: String? = null
    /**
     * Paired with wholePrice: both go into ShortDramaEpisodes.wholePrice, and recheckWholePrice
     * refreshes both together.
     */
    private var wholeUnbought: Int = 0

    /** 已发出但结果未知的打包请求；价格未变时重试沿用同一 id 与金额。 */
    private var pendingWhole: WholeRequest? = null
    /**
     * Set only through setBuying; every click handler returns early while it is true, so one
     * purchase request runs at a time.
     */
    private var buying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommentBottomSheetDialogTheme)
        // First creation reads the launch arguments, while recreation prefers saved state, so a
        // price refreshed by recheckWholePrice is not replaced by the stale argument.
        val src = savedInstanceState ?: args
        wholePrice = src.getString(KEY_WHOLE_PRICE)
        wholeUnbought = src.getInt(KEY_WHOLE_UNBOUGHT)
        // pendingWhole comes back only after recreation, and only when onSaveInstanceState wrote
        // an id.
        if (savedInstanceState != null) {
            pendingWhole = src.getString(KEY_PENDING_ID)
                ?.let { WholeRequest(it, src.getLong(KEY_PENDING_PRICE)) }
            // 旋转/重建后解除遗留的购买锁定
            isCancelable = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.short_drama_unlock_sheet, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_WHOLE_PRICE, wholePrice)
        outState.putInt(KEY_WHOLE_UNBOUGHT, wholeUnbought)
        // The pending keys are written only while a request's result is unknown; otherwise
        // getString later yields null and nothing is restored.
        pendingWhole?.let {
            outState.putString(KEY_PENDING_ID, it.id)
            outState.putLong(KEY_PENDING_PRICE, it.maxPrice)
        }
    }

    override fun onStart() {
        super.onStart()
        // 完全展开并跳过折叠态
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(sheet).apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindDrama(view)

        // The same string serves as display text and, once isPrice accepts it, as the amount for
        // the balance check.
        val episodeCoins = args.getString(KEY_EPISODE_COINS).orEmpty()
        val episodePriced = ShortDramaEpisodes.isPrice(episodeCoins)
        view.findViewById<TextView>(R.id.tv_short_drama_unlock_episode_price).text = priceText(episodeCoins)
        // The row and the button share one handler; an unusable price hides the row and removes
        // the button.
        view.findViewById<View>(R.id.ll_short_drama_unlock_episode).apply {
            isVisible = episodePriced
            CommonUtils.setOnSingleClick(this) { buyEpisode(episodeCoins) }
        }
        view.findViewById<View>(R.id.tv_short_drama_unlock_buy_episode).apply {
            isGone = !episodePriced
            CommonUtils.setOnSingleClick(this) { buyEpisode(episodeCoins) }
        }

        // Series listeners are wired unconditionally, because bindSeries hides these controls and
        // buySeries returns when no price can be computed.
        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.ll_short_drama_unlock_series)) { buySeries() }
        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.tv_short_drama_unlock_buy_series)) { buySeries() }
        bindSeries()
        bindBanner(view)

        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.ll_short_drama_unlock_vip)) { openVip() }


        // showRecharge puts RechargeDialog on childFragmentManager; a result under this key there
        // refreshes the balance, and viewLifecycleOwner removes the listener along with the view.
        childFragmentManager.setFragmentResultListener("recharge_dialog_closed", viewLifecycleOwner) { _, _ ->
            refreshBalance()
        }
    }

    private fun bindDrama(view: View) {
        val cover = view.findViewById<ShapeableImageView>(R.id.iv_short_drama_unlock_cover)
        // Converts dp to pixels: 4 dp at density 3.0 gives a 12 px corner.
        cover.shapeAppearanceModel = cover.shapeAppearanceModel.withCornerSize(
            COVER_RADIUS_DP * resources.displayMetrics.density,
        )
        Glide.with(this).load(args.getString(KEY_COVER)).centerCrop().into(cover)
        view.findViewById<TextView>(R.id.tv_short_drama_unlock_title).text = args.getString(KEY_TITLE)
        val intro = args.getString(KEY_INTRO)
        view.findViewById<TextView>(R.id.tv_short_drama_unlock_intro).apply {
            isVisible = !intro.isNullOrBlank()
            text = "简介：$intro"
        }
        val tag = args.getString(KEY_TAG)
        view.findViewById<TextView>(R.id.tv_short_drama_unlock_tag).apply {
            isVisible = !tag.isNullOrBlank()
            text = tag
        }
        // For example, episode "5" is shown as 第5集.
        view.findViewById<TextView>(R.id.tv_short_drama_unlock_episode_name).text =
            "第${args.getString(KEY_EPISODE)}集"
        view.findViewById<TextView>(R.id.tv_short_drama_unlock_total).text = "共${args.getInt(KEY_EPISODE_COUNT)}集"
        val heat = args.getString(KEY_HEAT)
        view.findViewById<View>(R.id.ll_short_drama_unlock_heat).isGone = heat.isNullOrBlank()
        view.findViewById<TextView>(R.id.tv_short_drama_unlock_heat).text = "${heat}热度"
    }

    /** 运营配置的广告横幅；无图即隐藏（不影响正常解锁），点击交由 [openBannerLink] 分流。 */
    private fun bindBanner(view: View) {
        val banner = view.findViewById<ImageView>(R.id.iv_short_drama_unlock_banner)
        val image = args.getString(KEY_BANNER_IMAGE)
        if (image.isNullOrBlank()) {
            banner.isGone = true
            return
        }
        // contentDescription is set only for a non-blank banner name.
        args.getString(KEY_BANNER_NAME)?.takeIf { it.isNotBlank() }?.let { banner.contentDescription = it }
        Glide.with(this).load(image)
            .placeholder(R.drawable.bg_short_drama_unlock_banner)
            .error(R.drawable.bg_short_drama_unlock_banner)
            .into(banner)
        // The link is read from the arguments at click time.
        CommonUtils.setOnSingleClick(banner) { openBannerLink(args.getString(KEY_BANNER_LINK)) }
    }

    /** 普通链接回传 vip 结果后直接打开并关闭弹窗；空链接或 buyvip:// 指令转到会员充值。 */
    private fun openBannerLink(link: String?) {
        if (link.isNullOrBlank() || link.contains("buyvip://", ignoreCase = true)) {
            openVip()
            return
        }
        // Ordinary links are ignored during a purchase; the membership route applies the same
        // check inside openVip.
        if (buying) return
        // The result is posted before the link opens and the sheet closes, so the host learns the
        // outcome while the user leaves.
        parentFragmentManager.setFragmentResult(REQUEST_KEY, resultBundle(RESULT_VIP))
        LinkHandler.openLink(requireContext(), link)
        dismiss()
    }

    private fun bindSeries() {
        // Also called from recheckWholePrice, possibly after the view is destroyed, hence the
        // early return.
        val root = view ?: return
        // A null price hides the row, divider and buy button together; a value such as 150 shows
        // them with "150 金币".
        val price = ShortDramaEpisodes.wholePrice(wholePrice, wholeUnbought)
        root.findViewById<TextView>(R.id.tv_short_drama_unlock_series_price).text =
            priceText(price?.toString().orEmpty())
        root.findViewById<View>(R.id.ll_short_drama_unlock_series).isVisible = price != null
        root.findViewById<View>(R.id.v_short_drama_unlock_series_divider).isVisible = price != null
        root.findViewById<View>(R.id.tv_short_drama_unlock_buy_series).isGone = price == null
    }

    /**
     * Only the amount gets PRICE_COLOR: "30" becomes "30 金币" with just 30 coloured.
     */
    private fun priceText(coins: String): CharSequence = buildSpannedString {
        inSpans(ForegroundColorSpan(PRICE_COLOR)) { append(coins) }
        append(" 金币")
    }

    private fun buyEpisode(coins: String) {
        // An unpriced episode never reaches the network, even if a hidden control fires.
        if (buying || !ShortDramaEpisodes.isPrice(coins)) return
        // 多集短剧必须有 link_id 才能单集解锁
        if (episodeCount > 1 && linkId.isNullOrEmpty()) {
            ToastUtils.showToast("没有可解锁的集")
            return
        }
        withEnoughBalance(coins) {
            // parentFragmentManager throws once the fragment is detached, so it is captured now
            // for use inside the async callback.
            val host = parentFragmentManager
            setBuying(true)
            // Built before the request, so the success callback needs nothing from the fragment.
            val bought = resultBundle(RESULT_BOUGHT_EPISODE)
            HomeDataHelper.doBuyMovie(
                dramaId,
                {
                    // Dismisses only while the view exists, but the result is delivered to the
                    // captured manager either way.
                    if (view != null) dismissAllowingStateLoss()
                    host.setFragmentResult(REQUEST_KEY, bought)
                },
                linkId,
            ) { err ->
                if (view == null) return@doBuyMovie
                // The view check above matters because refreshBalance relies on
                // viewLifecycleOwner, which needs a live view.
                setBuying(false)
                // 业务失败时刷新余额
                if (err.b_4 != null) refreshBalance()
            }
        }
    }

    private fun buySeries() {
        if (buying) return
        // Without a computable price there is nothing to buy.
        val price = ShortDramaEpisodes.wholePrice(wholePrice, wholeUnbought) ?: return
        // 价格未变时沿用待定请求重试；否则先校验余额再新建请求
        val pending = pendingWhole?.takeIf { it.maxPrice == price }
        // Example: pendingWhole at 120 with the current price still 120 resends the same id and
        // skips the balance check; if the price is now 150, a new request is built after checking
        // 150 coins.
        if (pending != null) {
            sendWhole(pending)
        } else {
            withEnoughBalance(price.toString()) {
                sendWhole(WholeRequest(newWholeRequestId(), price))
            }
        }
    }

    /**
     * Produces whole_<epoch millis>_<first 12 of the 32 hex digits of a random UUID>, a new id for
     * each fresh attempt.
     */
    private fun newWholeRequestId(): String =
        "whole_${System.currentTimeMillis()}_${UUID.randomUUID().toString().replace("-", "").take(12)}"

    private fun sendWhole(request: WholeRequest) {
        val host = parentFragmentManager
        // Stored before sending so onSaveInstanceState can keep it if the sheet is recreated while
        // waiting.
        pendingWhole = request
        setBuying(true)
        HomeDataHelper.doBuyWhole(
            dramaId,
            request.id,
            request.maxPrice,
            {
                // Success clears the retry key, so the next series purchase starts fresh.
                pendingWhole = null
                if (view != null) dismissAllowingStateLoss()
                // Built here rather than up front because the purchased ids come from the
                // response.
                val bought = resultBundle(RESULT_BOUGHT_SERIES)
                // 无列表时回传空列表
                bought.putStringArrayList(KEY_PURCHASED_LINK_IDS, ArrayList(it?.purchased_link_ids.orEmpty()))
                host.setFragmentResult(REQUEST_KEY, bought)
            },
        ) { err ->
            when {
                // 业务失败：清掉待定请求，刷新余额并重新核价
                err.b_4 != null -> {
                    // With err.b_4 set, the request is dropped, so the next tap creates a new id
                    // and checks the balance again.
                    pendingWhole = null
                    if (view != null) {
                        refreshBalance()
                        // The controls stay locked until recheckWholePrice's callbacks call
                        // setBuying(false).
                        recheckWholePrice(request.maxPrice)
                    }
                }

                // 结果未知：保留 pendingWhole，下次点击以同 id 同额重试
                else -> if (view != null) setBuying(false)
            }
        }
    }

    /** 打包业务失败后重新拉取详情核价：价格有变则提示用户并回传最新打包价。 */
    private fun recheckWholePrice(confirmed: Long) {
        val params = ShortDramaEpisodes.query(dramaId, linkId)
        // With showErrorToast false, a failed request only unlocks the controls.
        HttpApi.request("movie/detail", VideoDetailBean::class.java, params, { detail: VideoDetailBean? ->
            if (view == null) return@request
            // Unlocks on every response; a null detail leaves the prices as they were.
            setBuying(false)
            if (detail == null) return@request
            wholePrice = detail.whole_price
            wholeUnbought = detail.whole_unbought_count
            bindSeries()
            val latest = ShortDramaEpisodes.wholePrice(wholePrice, wholeUnbought)
            // Example: confirmed 120 with latest 150 gives a toast plus a RESULT_PRICE_UPDATED
            // result; a null latest sends the result without a toast; equal prices send nothing.
            if (latest != confirmed) {
                latest?.let { ToastUtils.showToast("全集价格已更新为${it}金币，请确认后再解锁") }
                parentFragmentManager.setFragmentResult(REQUEST_KEY, resultBundle(RESULT_PRICE_UPDATED).apply {
                    putString(KEY_WHOLE_PRICE, wholePrice)
                    putInt(KEY_WHOLE_UNBOUGHT, wholeUnbought)
                })
            }
        }, { if (view != null) setBuying(false) }, showErrorToast = false)
    }

    /**
     * Every result, whatever its type, carries this sheet's linkId, which may be null.
     */
    private fun resultBundle(type: String): Bundle = bundleOf(KEY_RESULT to type, KEY_LINK_ID to linkId)

    private fun setBuying(on: Boolean) {
        buying = on
        // 处理中不允许滑动或返回键关闭弹窗
        isCancelable = !on
        // Cancelability changes even without a view; only the controls need one.
        val root = view ?: return
        for (id in listOf(
            R.id.ll_short_drama_unlock_episode,
            R.id.tv_short_drama_unlock_buy_episode,
            R.id.ll_short_drama_unlock_series,
            R.id.tv_short_drama_unlock_buy_series,
        )) {
            // Disabled controls drop to half opacity; any click that still arrives hits the buying
            // guard.
            root.findViewById<View>(id).apply {
                isEnabled = !on
                alpha = if (on) 0.5f else 1f
            }
        }
    }

    /** 回传 vip 结果并打开会员充值弹窗。 */
    private fun openVip() {
        if (buying) return
        // The result goes first, then the membership sheet opens on the parent manager so it
        // outlives this sheet's dismissal.
        parentFragmentManager.setFragmentResult(REQUEST_KEY, resultBundle(RESULT_VIP))
        showVipSheet(parentFragmentManager)
        dismiss()
    }

    private fun refreshBalance() {
        // viewLifecycleOwner throws without a view, which is why callers check view first; the
        // coroutine is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Flow errors are swallowed, and each emitted value is passed to MyApp.updateUserInfo.
            s.D().catch { }.collect { MyApp.updateUserInfo(it) }
        }
    }

    private fun showRecharge() {
        // The tag lookup stops repeated taps from stacking recharge dialogs.
        if (childFragmentManager.findFragmentByTag(TAG_RECHARGE) != null) return
        RechargeDialog.newInstance().show(childFragmentManager, TAG_RECHARGE)
    }

    /**
     * 余额未知时先刷新余额并直接下单；否则校验余额，足够才下单，不足则提示并打开充值弹窗。
     */
    private fun withEnoughBalance(payMoney: String, buy: () -> Unit) {
        // With an unknown balance, the refresh is launched and the purchase proceeds without
        // waiting for it.
        if (MyApp.userInfo?.balance.isNullOrBlank()) {
            refreshBalance()
            buy()
            return
        }
        // A throwaway VideoDetailBean carries only the id and amount for the shared balance check.
        val video = VideoDetailBean()
        video.id = dramaId
        video.money = payMoney
        // The callback is ignored once the view is gone.
        MovieDetailsActivity.checkMoneyForBuyVideo(video) { enough ->
            if (view == null) return@checkMoneyForBuyVideo
            if (enough) {
                buy()
            } else {
                ToastUtils.showToast("余额不足请充值")
                showRecharge()
            }
        }
    }

    companion object {
        /**
         * Key under which every outcome is posted on the parent fragment manager.
         */
        const val REQUEST_KEY = "short_drama_unlock"
        const val RESULT_VIP = "vip"
        const val RESULT_BOUGHT_EPISODE = "bought_episode"
        const val RESULT_BOUGHT_SERIES = "bought_series"

        /** 全集价格变动：结果包附带最新的 whole_price 与 whole_unbought_count。 */
        const val RESULT_PRICE_UPDATED = "price_updated"

        /** 全集解锁成功后本次购买的 linkId 列表。 */
        private const val KEY_PURCHASED_LINK_IDS = "purchased_link_ids"
        const val TAG_VIP_SHEET = "short_drama_vip_sheet"
        private const val KEY_RESULT = "result"
        private const val TAG_RECHARGE = "short_drama_unlock_recharge"
        private const val KEY_LINK_ID = "link_id"
        private const val KEY_PENDING_ID = "pending_whole_id"
        private const val KEY_PENDING_PRICE = "pending_whole_price"
        private const val KEY_DRAMA_ID = "drama_id"
        private const val KEY_TITLE = "title"
        private const val KEY_COVER = "cover"
        private const val KEY_INTRO = "intro"
        private const val KEY_TAG = "tag"
        private const val KEY_EPISODE = "episode"
        private const val KEY_EPISODE_COUNT = "episode_count"
        private const val KEY_HEAT = "heat"
        private const val KEY_EPISODE_COINS = "episode_coins"
        /**
         * Used as a launch argument, a saved-state key and a key in RESULT_PRICE_UPDATED results.
         */
        private const val KEY_WHOLE_PRICE = "whole_price"
        private const val KEY_WHOLE_UNBOUGHT = "whole_unbought_count"
        private const val KEY_BANNER_IMAGE = "banner_image"
        private const val KEY_BANNER_LINK = "banner_link"
        private const val KEY_BANNER_NAME = "banner_name"
        private const val COVER_RADIUS_DP = 4f
        private const val PRICE_COLOR = 0xFFF9C142.toInt()

        fun newInstance(
            dramaId: String,
            linkId: String?,
            title: String?,
            cover: String?,
            intro: String?,
            tag: String?,
            episode: String,
            episodeCount: Int,
            heat: String?,
            episodeCoins: String,
            wholePrice: String?,
            wholeUnboughtCount: Int,
            bannerImage: String? = null,
            bannerLink: String? = null,
            bannerName: String? = null,
        ) = ShortDramaUnlockSheet().apply {
            // These arguments are the sheet's only input: fields read them lazily, and wholePrice
            // and wholeUnboughtCount seed the mutable state in onCreate.
            arguments = bundleOf(
                KEY_DRAMA_ID to dramaId,
                KEY_LINK_ID to linkId,
                KEY_TITLE to title,
                KEY_COVER to cover,
                KEY_INTRO to intro,
                KEY_TAG to tag,
                KEY_EPISODE to episode,
                KEY_EPISODE_COUNT to episodeCount,
                KEY_HEAT to heat,
                KEY_EPISODE_COINS to episodeCoins,
                KEY_WHOLE_PRICE to wholePrice,
                KEY_WHOLE_UNBOUGHT to wholeUnboughtCount,
                KEY_BANNER_IMAGE to bannerImage,
                KEY_BANNER_LINK to bannerLink,
                KEY_BANNER_NAME to bannerName,
            )
        }

        /**
         * Returns one of the RESULT_ constants, or null for a bundle that lacks the key.
         */
        fun resultOf(result: Bundle): String? = result.getString(KEY_RESULT)

        /** 结果包中的 linkId。 */
        fun linkIdOf(result: Bundle): String? = result.getString(KEY_LINK_ID)

        /** [RESULT_PRICE_UPDATED] 回执携带的最新打包价（文案）；别处的结果包没有此键。 */
        fun wholePriceOf(result: Bundle): String? = result.getString(KEY_WHOLE_PRICE)

        /**
         * Returns 0 when the key is missing, as in every result other than RESULT_PRICE_UPDATED.
         */
        fun wholeUnboughtOf(result: Bundle): Int = result.getInt(KEY_WHOLE_UNBOUGHT)

        /** 全集解锁本次购买的集 id；缺省时为空列表。 */
        fun purchasedLinkIdsOf(result: Bundle): List<String> =
            result.getStringArrayList(KEY_PURCHASED_LINK_IDS).orEmpty()

        fun showVipSheet(fm: FragmentManager) {
            // Skips when the manager's state is already saved, since showing then would commit
            // after state loss, or when a sheet with this tag is already present.
            if (fm.isStateSaved || fm.findFragmentByTag(TAG_VIP_SHEET) != null) return
            VipRechargeDialog.newInstance().show(fm, TAG_VIP_SHEET)
        }
    }
}
