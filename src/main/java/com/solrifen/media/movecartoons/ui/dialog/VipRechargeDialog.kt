/*
 * Shows a full-height bottom sheet for buying VIP: a carousel of GroupBean plans, a grid of rights
 * for the selected plan, a countdown, a pay button and a customer-service link. Data comes from
 * VipViewModel LiveData. Each infoBean emission goes through bindGroup into onCardSelected, which
 * updates `selected`, the pay button, the rights and the countdown end time. Each passCount tick
 * is checked against the selected card's end_time, and expiry reloads the plans once per
 * selection. Pay opens a BuyVipBottomSheetDialog that shares the view model, and a posted payBean
 * is dispatched by type in launchPay.
 */
package com.solrifen.media.movecartoons.ui.dialog

import shared.media.core.base.util.ToastUtils
import base.media.kit.common.util.CommonUtils
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import app.albedor.alipayPayCoroutine
import app.net.HttpApi
import app.support.library.AppContext
import b.a.a.a.a.b1
import b.a.a.a.q.c_2
import b.a.a.a.q.d_2
import com.drake.brv.BindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shared.app.core.base.links.LinkHandler

import com.ab.jtaapm.jd.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.imageview.ShapeableImageView
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.GroupBean
import com.solrifen.media.movecartoons.bean.response.PayBean
import com.solrifen.media.movecartoons.ui.chat.ChatDetailActivity
import com.solrifen.media.movecartoons.ui.vip.VipViewModel
import com.solrifen.media.movecartoons.ui.web.WebActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener

import kotlin.math.abs
import kotlin.reflect.typeOf

class VipRechargeDialog : BottomSheetDialogFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it keeps infoBean and payBean
     * across configuration changes. The same instance is passed to BuyVipBottomSheetDialog.
     */
    private val viewModel: VipViewModel by lazy { ViewModelProvider(this).get(VipViewModel::class.java) }

    /**
     * Plans from the last infoBean, indexed by banner position. The list stays empty until the
     * first load arrives.
     */
    private var cards: List<GroupBean> = emptyList()
    /**
     * Index into cards of the current plan. bindGroup clamps it when a reload returns fewer cards.
     */
    private var selected = 0
    private var paymentDialog: BuyVipBottomSheetDialog? = null
    private var payAlert: XAlertDialog? = null
    /**
     * Last PayBean acted on. launchPay compares against it by identity, so a redelivered value is
     * not launched again.
     */
    private var launchedPay: PayBean? = null
    /**
     * The selected card's end_time as an Int. It is null when end_time is missing or not numeric,
     * and then the countdown is hidden.
     */
    private var selectedEndTime: Int? = null
    /**
     * Limits expiry to at most one loadVipCard per selection. onCardSelected resets it.
     */
    private var hasRequestedCountdownRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommentBottomSheetDialogTheme)
        // The tracking request is sent only on first creation, not on recreation, and its errors
        // are not toasted.
        if (savedInstanceState == null) {
            HttpApi.request(
                "system/track",
                Any::class.java,
                hashMapOf("object_type" to "enter_buy_vip"),
                showErrorToast = false
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_vip_recharge, container, false)
    }

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the Material sheet container. With skipCollapsed set, the sheet
        // opens fully and a drag down dismisses it rather than stopping at a peek height.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it).apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fixes the sheet height, e.g. a 2400 px screen gives 1920 px as both minimum and maximum.
        // The cast requires the layout root to be a ConstraintLayout.
        val height = (resources.displayMetrics.heightPixels * HEIGHT_RATIO).toInt()
        (view as ConstraintLayout).apply {
            minHeight = height
            maxHeight = height
        }
        setupCards(view.findViewById(R.id.banner_vip_recharge_cards))
        setupRights(view.findViewById(R.id.rv_vip_recharge_rights))
        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.tv_vip_recharge_pay)) { pay() }
        bindService(view.findViewById(R.id.tv_vip_recharge_service))
        // Before data arrives, the button shows the bare label and stays enabled.
        updatePayButton(null)

        viewModel.infoBean.observe(viewLifecycleOwner) { bindGroup(it) }
        viewModel.passCount.observe(viewLifecycleOwner) { updateCountdown(it ?: 0) }
        // On recreation the view model still holds the last payBean. Recording it before observing
        // makes the observer skip it, so payment is not reopened. This line must come before the
        // observe call.
        if (savedInstanceState != null) launchedPay = viewModel.payBean.value
        viewModel.payBean.observe(viewLifecycleOwner) { launchPay(it) }
        viewModel.loading.observe(viewLifecycleOwner) { showLoading(it.isLoading) }
        viewModel.netError.observe(viewLifecycleOwner) {
            if (it.isError) {
                showLoading(false)
                ToastUtils.showToast(netErrorText(it.msg))
            }
        }
        // Loads only when nothing is cached, so a rotation reuses the view model's data.
        if (viewModel.infoBean.value == null) viewModel.loadVipCard()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // The isAdded check is needed because parentFragmentManager throws once the fragment is
        // detached.
        if (isAdded) parentFragmentManager.setFragmentResult(REQUEST_KEY_CLOSED, Bundle())
    }

    override fun onDestroyView() {
        // Both dialogs use the activity context and would outlive this view. The next pay() builds
        // a fresh payment dialog.
        paymentDialog?.dismiss()
        paymentDialog = null
        payAlert?.dismiss()
        payAlert = null
        super.onDestroyView()
    }

    private fun setupCards(banner: Banner<GroupBean, CardAdapter>) {
        val density = resources.displayMetrics.density
        // Centres a CARD_WIDTH_DP card. For example, at 1080 px width and density 3, (1080 − 96 −
        // 420) / 2 = 282 px per side. Narrow screens clamp the value to 0.
        val sidePadding = ((resources.displayMetrics.widthPixels - 32 * density - CARD_WIDTH_DP * density) / 2f)
            .toInt()
            .coerceAtLeast(0)
        banner.setBannerGalleryEffect(0, 0, CARD_GAP_DP, 1f)
        (banner.viewPager2.getChildAt(0) as? RecyclerView)?.setPadding(sidePadding, 0, sidePadding, 0)
        // Position 0 is the centred page. At progress 0 the dim alpha is 0 and the frame alpha is
        // 1. At 0.5 both are 0.3 and 0.5, and at 1 or more they are 0.6 and 0.
        banner.addPageTransformer { page, position ->
            val progress = abs(position).coerceIn(0f, 1f)
            page.findViewById<View>(R.id.view_vip_recharge_card_dim)?.alpha = DIM_ALPHA * progress
            page.findViewById<View>(R.id.view_vip_recharge_card_frame)?.alpha = 1f - progress
        }
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            // Swipes go through onCardSelected with refreshCountdown = true.
            override fun onPageSelected(position: Int) = onCardSelected(position)
            override fun onPageScrollStateChanged(state: Int) = Unit
        })
    }

    private fun selectCard(banner: Banner<GroupBean, CardAdapter>, position: Int) {
        // Taps on the current card or outside the list are ignored. The page-change callback may
        // call onCardSelected again for the same position, which repeats the same updates.
        if (position == selected || position !in cards.indices) return
        onCardSelected(position)
        banner.setCurrentItem(position, true)
    }

    /**
     * Each emission replaces cards and builds a new adapter. When the view is gone, cards is still
     * updated but the UI is not.
     */
    private fun bindGroup(group: c_2) {
        cards = group.a
        val banner = view?.findViewById<Banner<GroupBean, CardAdapter>>(R.id.banner_vip_recharge_cards) ?: return
        // For example, selected 3 with 2 new cards becomes 1. An empty list gives 0.
        selected = selected.coerceIn(0, (cards.size - 1).coerceAtLeast(0))
        banner.setStartPosition(selected)
        banner.setAdapter(CardAdapter(cards.toMutableList()))
        banner.setOnBannerListener { _, position -> selectCard(banner, position) }
        // The countdown appears on the next passCount tick. The reset flag lets a reloaded list
        // trigger one more reload on expiry.
        onCardSelected(selected, refreshCountdown = false)
    }

    private fun onCardSelected(position: Int, refreshCountdown: Boolean = true) {
        selected = position
        val card = cards.getOrNull(position)
        updatePayButton(card)
        bindRights(card)
        // For example, "3600" gives 3600, while "" or "abc" give null.
        selectedEndTime = card?.end_time?.toIntOrNull()
        hasRequestedCountdownRefresh = false
        // Uses the current passCount so that switching cards shows the new countdown at once.
        if (refreshCountdown) updateCountdown(viewModel.passCount.value ?: 0)
    }

    private fun bindRights(group: GroupBean?) {
        val root = view ?: return
        val description = group?.description
        root.findViewById<TextView>(R.id.tv_vip_recharge_rights_desc).apply {
            visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
            text = description
        }
        // rights_display wins when it is non-empty. groupBy keeps groups in the order they first
        // appear, with a null group keyed as "", so groups A,B,A become A,A,B. When rights_display
        // is empty, rights is used without remote icons. When neither exists, the list is empty
        // and the section is hidden.
        val rights = group?.rights_display?.takeIf { it.isNotEmpty() }?.groupBy { it.group.orEmpty() }
            ?.values
            ?.flatten()
            ?.map { item ->
                d_2(
                    localRightsIcon(item.code),
                    item.name,
                    item.icon?.takeIf { it.isNotBlank() }
                )
            }
            ?: group?.rights
            ?.map { item ->
                d_2(
                    localRightsIcon(item.code),
                    item.name,
                    null
                )
            }
            ?: emptyList()
        (root.findViewById<RecyclerView>(R.id.rv_vip_recharge_rights).adapter as BindingAdapter).models = rights
        root.findViewById<View>(R.id.ll_vip_recharge_rights).visibility = if (rights.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun localRightsIcon(code: String?): Int {
        // getIdentifier returns 0 when no drawable named icon_<code> exists, and onBind treats 0
        // as no local icon.
        return resources.getIdentifier("icon_$code", "drawable", requireContext().packageName)
    }

    private fun updatePayButton(group: GroupBean?) {
        val button = view?.findViewById<TextView>(R.id.tv_vip_recharge_pay) ?: return
        // For example, price "30" gives "¥30/立即支付". A null or blank price gives the bare label.
        button.text = group?.price?.takeIf { it.isNotBlank() }?.let { "¥$it/立即支付" } ?: "立即支付"
        // The button is enabled with no card, so pay() can trigger a reload, or when the card has
        // payments.
        button.isEnabled = group == null || !group.payments.isNullOrEmpty()
        button.alpha = if (button.isEnabled) 1f else 0.5f
    }

    private fun setupRights(list: RecyclerView) {
        list.addItemDecoration(GridItemDecoration.Builder(list.context).horSize(ToastUtils.dpToPx(list.context, 6.0))
            .verSize(ToastUtils.dpToPx(list.context, 6.0)).build())
        // Four columns with 6 dp spacing in both directions.
        list.grid(4).setup {
            // register the item layout for d_2 models
            typePool[typeOf<d_2>()] = { R.layout.item_member_rights }
            onBind {
                val item = getModel<d_2>()
                val icon = findView<ImageView>(R.id.img_rights_icon)
                // The local or default icon serves as the placeholder and error image when remote
                // c is loaded, and is shown directly when c is blank.
                val fallback = item.a_4.takeIf { it != 0 } ?: R.drawable.member_rights_icon
                if (item.c.isNullOrBlank()) {
                    icon.setImageResource(fallback)
                } else {
                    ToastUtils.imageLoader(icon.context).load(item.c).placeholder(fallback).error(fallback).into(icon)
                }
            }
        }
    }

    private fun pay() {
        // Presses are ignored while loading. With no card at `selected`, the plans are reloaded
        // instead.
        if (viewModel.loading.value?.isLoading == true) return
        val card = cards.getOrNull(selected) ?: return viewModel.loadVipCard()
        if (card.payments.isNullOrEmpty()) return
        val context = activity ?: return
        // The dialog is created once and reused until onDestroyView. If it is already showing,
        // nothing happens.
        val dialog = paymentDialog ?: BuyVipBottomSheetDialog.getShareBottomSheetDialog(context, viewModel).also {
            paymentDialog = it
        }
        if (dialog.isShowing) return
        // Written onto the shared card, e.g. price "30" gives "支付30.00元".
        card.button_text = "支付" + card.price + ".00元"
        dialog.setVipShowData(card.payments, card, viewModel.infoBean.value?.b)
        dialog.show()
    }

    private fun bindService(textView: TextView) {
        val text = SpannableStringBuilder().apply {
            append("支付问题反馈，点击联系 ")
            // start is captured before appending, so the span covers exactly the appended link
            // text.
            val start = length
            append("在线客服")
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val qq = MyApp.systemInfoA.service_url
                    val context = widget.context
                    // An empty or null service_url opens the chat screen instead of the web page.
                    if (qq.isNullOrEmpty()) ChatDetailActivity.start(context) else WebActivity.start(
                        context,
                        qq
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // super is not called, so only the colour is set and the default link
                    // underline is not applied.
                    ds.color = SERVICE_LINK_COLOR
                }
            }, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        textView.text = SpannedString(text)
        // Without LinkMovementMethod the ClickableSpan never receives clicks.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun netErrorText(message: String?): String {
        // The server message is kept only if it contains at least one CJK Unified Ideograph
        // (U+4E00–U+9FFF). A null message or one with none of these characters is replaced by the
        // generic text.
        val text = message?.takeIf { value ->
            value.any { it.code in 0x4E00..0x9FFF }
        } ?: return "网络异常，请稍后重试"
        return text
    }

    private fun updateCountdown(passCount: Int) {
        val timeText = view?.findViewById<TextView>(R.id.tv_vip_recharge_countdown) ?: return
        val endTime = selectedEndTime
        if (endTime == null || endTime <= 0) {
            timeText.visibility = View.GONE
            return
        }
        // For example, end 90061 with passCount 61 leaves 90000. A day part of "0" is dropped from
        // the text.
        val remaining = endTime - passCount
        if (remaining <= 0) {
            timeText.visibility = View.GONE
            // Expiry hides the text and reloads only once until the next selection.
            if (!hasRequestedCountdownRefresh) {
                hasRequestedCountdownRefresh = true
                viewModel.loadVipCard()
            }
            return
        }
        val day = b1.b(remaining, "day").let { if (it == "0") "" else "${it}天" }
        val hour = b1.b(remaining, "hour")
        val min = b1.b(remaining, "min")
        val sec = b1.b(remaining, "sec")
        timeText.text = "${day}$hour:$min:$sec"
        timeText.visibility = View.VISIBLE
    }

    private fun launchPay(payBean: PayBean) {
        // Identity check, not equals, so only the exact instance already handled is skipped.
        if (payBean === launchedPay) return
        launchedPay = payBean
        // Without an activity, the bean is still recorded as consumed.
        val context = activity ?: return
        val supplement = viewModel.infoBean.value?.b
        // Each call builds a new alert whose message is infoBean.b. It is stored in payAlert so
        // onDestroyView can dismiss it.
        val showPayResultDialog = {
            payAlert = XAlertDialog(context)
                .builder()
                .setMsg(supplement)
                .setNegativeButton("取消", null)
                .setPositiveButton("已支付") { }
                .also { it.show() }
        }
        // "online" shows only the alert. "url" shows the alert and then opens the link. "alipay"
        // runs alipayPayCoroutine on Dispatchers.IO in the activity's lifecycleScope and passes
        // the alert builder as its callback. Any other type does nothing.
        when (payBean.type) {
            "online" -> showPayResultDialog()
            "url" -> {
                showPayResultDialog()
                LinkHandler.openLink(context, payBean.url)
            }
            "alipay" -> context.lifecycleScope.launch(Dispatchers.IO) {
                alipayPayCoroutine(context, payBean.url.orEmpty(), showPayResultDialog)
            }
        }
    }

    private fun showLoading(show: Boolean) {
        view?.findViewById<View>(R.id.pb_vip_recharge_loading)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    class CardAdapter(cards: List<GroupBean>) : BannerAdapter<GroupBean, CardHolder>(cards) {
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): CardHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_vip_recharge_card, parent, false)
            return CardHolder(view)
        }

        override fun onBindView(holder: CardHolder, data: GroupBean, position: Int, size: Int) {
            val imageView = holder.image
            // Reads the app label on every bind. A label starting with "九妖" loads the image
            // without centreCrop and with ic_place_holder_horizontal. Any other label centre-crops
            // and uses ic_place_holder_horizontal_51.
            val context = AppContext.context
            var appName = ""
            try {
                val packageManager = context.packageManager
                val applicationInfo = packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
                appName = packageManager.getApplicationLabel(applicationInfo) as String
            } catch (e: PackageManager.NameNotFoundException) {
                // the app name stays empty
            }
            if (appName.startsWith("九妖")) {
                ToastUtils.imageLoader(imageView.context).load(data.img).placeholder(R.drawable.ic_place_holder_horizontal).into(imageView)
            } else {
                ToastUtils.imageLoader(imageView.context).load(data.img).centerCrop().placeholder(R.drawable.ic_place_holder_horizontal_51).into(imageView)
            }
        }
    }

    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Converts the corner radius to pixels, e.g. 8 dp at density 3 gives 24 px.
         */
        val image: ShapeableImageView = itemView.findViewById<ShapeableImageView>(R.id.img_vip_recharge_card).apply {
            shapeAppearanceModel = shapeAppearanceModel.withCornerSize(CARD_RADIUS_DP * itemView.resources.displayMetrics.density)
        }
    }

    companion object {
        fun newInstance() = VipRechargeDialog()
        /**
         * Posted on cancel with an empty Bundle, so listeners learn only that the sheet was
         * cancelled.
         */
        const val REQUEST_KEY_CLOSED = "vip_recharge_dialog_closed"

        private const val HEIGHT_RATIO = 0.8f
        private const val CARD_WIDTH_DP = 140f
        private const val CARD_GAP_DP = 12
        private const val CARD_RADIUS_DP = 8f
        private const val DIM_ALPHA = 0.6f
        private const val SERVICE_LINK_COLOR = 0xFFFFCA37.toInt()
    }
}
