/*
 * Shows a bottom-sheet recharge screen: the balance, a list of products with one selected, a pay
 * button and a link to customer service. Product data comes from RechargeViewModel's infoBean
 * LiveData and is bound into the adapter. The selection is kept as an index into the adapter data
 * and is saved across recreation as the product id. Paying goes straight to the view model when a
 * product has one payment method, or through PayPointBottomSheetDialog when it has several; both
 * routes end in launchPay. After a pause, the next resume reloads the recharge info and the user
 * info.
 */
package com.solrifen.media.movecartoons.ui.dialog

import shared.media.core.base.util.ToastUtils
import base.media.kit.common.util.CommonUtils
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.albedor.alipayPayCoroutine
import app.net.HttpApi
import b.a.a.a.u.s
import kotlinx.coroutines.Dispatchers
import shared.app.core.base.links.LinkHandler
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.PayBean
import com.solrifen.media.movecartoons.bean.response.RechargeBean
import com.solrifen.media.movecartoons.ui.chat.ChatDetailActivity
import com.solrifen.media.movecartoons.ui.web.WebActivity
import com.solrifen.media.movecartoons.ui.wallet.RechargeViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * 充值弹窗（BottomSheetDialogFragment）：
 * - 顶部显示当前余额；
 * - 中部为可滑动的商品列表（RecyclerView）；
 * - 底部为支付按钮；
 * - 支付链路走 RechargeViewModel + PayPointBottomSheetDialog。
 */
class RechargeDialog : BottomSheetDialogFragment() {

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so data already loaded is
     * kept when the view is recreated.
     */
    private val viewModel: RechargeViewModel by lazy {
        ViewModelProvider(this).get(RechargeViewModel::class.java)
    }

    /**
     * Index of the chosen row in productAdapter.data; it may point past the end while the list is
     * empty.
     */
    private var selected = 0
    /**
     * Set in onPause so that only a resume that follows a pause triggers a refresh, not the first
     * resume after creation.
     */
    private var leftPage = false
    private var paymentDialog: PayPointBottomSheetDialog? = null
    /**
     * Product id read from saved state; selectedProductId falls back to it until the adapter holds
     * data.
     */
    private var restoredProductId: String? = null

    private val productAdapter =
        object : BaseQuickAdapter<RechargeBean.ProductsBean, BaseViewHolder>(
            R.layout.item_recharge_product
        ) {
            override fun convert(holder: BaseViewHolder, item: RechargeBean.ProductsBean) {
                // The row is highlighted by comparing its adapter position with selected, so
                // select() must notify both the old row and the new row.
                val position = holder.bindingAdapterPosition
                holder.itemView.isSelected = position == selected
                val badge = badgeText(item)
                holder.setText(R.id.tv_recharge_amount, "${item.num.orEmpty()}金币")
                holder.setText(
                    R.id.tv_recharge_price,
                    item.price.orEmpty().removeSuffix("元") + "RMB",
                )
                holder.setText(R.id.tv_recharge_badge, badge)
                holder.setGone(R.id.tv_recharge_badge, badge == null)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommentBottomSheetDialogTheme)
        // The tracking request is sent only on first creation, not when the fragment is restored.
        if (savedInstanceState == null) {
            HttpApi.request(
                "system/track", Any::class.java,
                hashMapOf("object_type" to "enter_buy_point"), showErrorToast = false,
            )
        }
        restoredProductId = savedInstanceState?.getString(KEY_SELECTED_PRODUCT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_recharge, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 最大高度取屏幕高度的 80%
        val maxH = (resources.displayMetrics.heightPixels * MAX_HEIGHT_RATIO).toInt()
        (view as ConstraintLayout).maxHeight = maxH

        val balance = view.findViewById<TextView>(R.id.tv_recharge_balance)
        balance.text = balanceText(MyApp.userInfo?.balance)

        val recycler = view.findViewById<RecyclerView>(R.id.rv_recharge_products)
        // With no item animator, the notifyItemChanged calls in select() redraw the rows at once
        // instead of cross-fading them.
        recycler.itemAnimator = null
        recycler.adapter = productAdapter
        productAdapter.setOnItemClickListener { _, _, position -> select(position) }

        CommonUtils.setOnSingleClick(view.findViewById<View>(R.id.tv_recharge_pay)) { pay() }

        val service = view.findViewById<TextView>(R.id.tv_recharge_service)
        bindService(service)

        viewModel.infoBean.observe(viewLifecycleOwner) { bindInfo(it) }
        viewModel.loading.observe(viewLifecycleOwner) { showLoading(it.isLoading) }
        viewModel.netError.observe(viewLifecycleOwner) {
            if (it.isError) {
                showLoading(false)
                ToastUtils.showToast(netErrorText(it.msg))
            }
        }
        // An order made in the payment picker is paid like a direct one.
        viewModel.payBean.observe(viewLifecycleOwner) { launchPay(it, viewModel.infoBean.value?.tips) }
        // Loads only when no data is cached, so a recreated view reuses the view model's data.
        if (viewModel.infoBean.value == null) viewModel.loadInfo()
    }

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
            ?: return
        BottomSheetBehavior.from(sheet).apply {
            // skipCollapsed makes a downward drag hide the sheet instead of leaving it half open.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        selectedProductId()?.let { outState.putString(KEY_SELECTED_PRODUCT, it) }
    }

    override fun onResume() {
        super.onResume()
        if (!leftPage) return
        leftPage = false
        // 离开页面（如去支付）后返回时，刷新充值信息和用户信息
        // A failed refresh keeps the data already shown.
        viewModel.loadInfo()
        viewLifecycleOwner.lifecycleScope.launch {
            // Any error from the flow is dropped; every value it emits replaces the app-wide user
            // info.
            s.D().catch { }.collect { MyApp.updateUserInfo(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        leftPage = true
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // 通知父级 Fragment 弹窗已被取消
        parentFragmentManager.setFragmentResult(REQUEST_KEY_CLOSED, Bundle())
    }

    override fun onDestroyView() {
        // The picker dialog is built from the activity, so it is closed here to keep it from
        // outliving this view.
        paymentDialog?.dismiss()
        paymentDialog = null
        super.onDestroyView()
    }

    private fun bindInfo(info: RechargeBean) {
        view?.findViewById<TextView>(R.id.tv_recharge_balance)?.text =
            balanceText(info.balance)
        val products = info.products.orEmpty()
        // The id is read before setNewData, so a reload keeps the same product selected even if
        // its position changes.
        val selectedId = selectedProductId()
        val restoredIndex = products.indexOfFirst { it.id == selectedId }
        // If that id is missing, indexOfFirst returns -1 and the first product is selected.
        selected = restoredIndex.coerceAtLeast(0)
        productAdapter.setNewData(products.toMutableList())
    }

    private fun select(index: Int) {
        val old = selected
        // Returns early on a repeat tap, so the same row is not notified twice.
        if (index == old) return
        selected = index
        productAdapter.notifyItemChanged(old)
        productAdapter.notifyItemChanged(index)
    }

    private fun selectedProductId(): String? =
        productAdapter.data.getOrNull(selected)?.id ?: restoredProductId

    private fun pay() {
        // Ignores taps while a request is loading; with no product at the selected index it
        // reloads instead of paying.
        if (viewModel.loading.value?.isLoading == true) return
        val payload = productAdapter.data.getOrNull(selected) ?: run {
            viewModel.loadInfo()
            return
        }
        // Tips are read now, so the confirmation dialog shows the text that was current when the
        // payment started.
        val tips = viewModel.infoBean.value?.tips
        val payments = payload.payments.orEmpty()
        when {
            payments.isEmpty() -> ToastUtils.showToast("暂无可用的支付方式")
            payments.size == 1 -> viewModel.doPay(payments[0], payload) { result ->
                launchPay(result, tips)
            }
            else -> showPaymentDialog(payload, tips)
        }
    }

    private fun showPaymentDialog(
        payload: RechargeBean.ProductsBean,
        tips: String?,
    ) {
        val activity = activity ?: return
        val dialog = paymentDialog
            ?: PayPointBottomSheetDialog.getShareBottomSheetDialog(activity, viewModel)
                .also { paymentDialog = it }
        // One picker instance is reused; while it is showing, further pay taps are ignored.
        if (dialog.isShowing) return
        // Sets the button label on the product object itself before it is passed to the picker.
        payload.button_text = "支付${payload.priceZero}元"
        dialog.setRechargeShowData(payload.payments, payload, tips)
        dialog.show()
    }

    private fun launchPay(payBean: PayBean, tips: String?) {
        val activity = activity ?: return
        val dialog: () -> Unit = {
            XAlertDialog(activity).builder()
                .setMsg(tips)
                .setNegativeButton("取消", null)
                .setPositiveButton("已支付", {})
                .show()
        }
        // Only the types online, url and alipay are handled; any other type does nothing.
        when (payBean.type) {
            "online" -> dialog()
            "url" -> {
                dialog()
                LinkHandler.openLink(activity, payBean.url)
            }
            "alipay" -> activity.lifecycleScope.launch(Dispatchers.IO) {
                // Runs on the IO dispatcher; the confirmation lambda is passed on without being
                // called here.
                alipayPayCoroutine(activity, payBean.url.orEmpty(), dialog)
            }
        }
    }

    private fun showLoading(show: Boolean) {
        view?.findViewById<View>(R.id.pb_recharge_loading)?.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    private fun balanceText(balance: String?) =
        balance?.takeIf { it.isNotBlank() } ?: "--"

    private fun bindService(textView: TextView) {
        val serviceColor = ContextCompat.getColor(textView.context, R.color.recharge_service)
        textView.text = buildSpannedString {
            append("支付问题反馈，点击联系 ")
            inSpans(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val context = widget.context
                    // A non-empty service_url opens that page; otherwise the chat screen opens.
                    if (MyApp.systemInfoA.service_url?.isNotEmpty() == true) {
                        val url = MyApp.systemInfoA.service_url
                        url?.let { link -> WebActivity.start(context, link) }
                    } else {
                        ChatDetailActivity.start(context)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Super is not called, so the span takes only the service colour and none of
                    // the default link styling.
                    ds.color = serviceColor
                }
            }) {
                append("在线客服")
            }
        }
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun netErrorText(msg: String?): String {
        val fallback = "网络异常，请稍后重试"
        if (msg == null) return fallback
        // Only a message containing a character from U+4E00 to U+9FFF is shown; "timeout" falls
        // back to the default text.
        val hasChinese = msg.any { it in '\u4E00'..'\u9FFF' }
        return if (hasChinese) msg else fallback
    }

    /**
     * 角标文案：当 num 和 gift_num 都是有效整数且 gift > 0 时显示 "充X得Y"，
     * 否则返回 null（Adapter 层据此隐藏徽章）。
     */
    private fun badgeText(product: RechargeBean.ProductsBean): String? {
        // For num "100" and gift_num "20" the badge reads "充100得120"; a gift_num of "0", or either
        // value not parsing as an integer, gives null.
        val number = product.num?.toIntOrNull() ?: return null
        val gift = product.gift_num?.toIntOrNull()?.takeIf { it > 0 } ?: return null
        return "充${number}得${number + gift}"
    }

    companion object {
        /** 弹窗被取消时发送的 Fragment Result key。 */
        const val REQUEST_KEY_CLOSED = "recharge_dialog_closed"

        /**
         * Fraction of the screen height used as the sheet's maximum height.
         */
        private const val MAX_HEIGHT_RATIO = 0.80f
        /**
         * Bundle key that holds the selected product's id.
         */
        private const val KEY_SELECTED_PRODUCT = "selected_product"

        fun newInstance() = RechargeDialog()
    }
}
