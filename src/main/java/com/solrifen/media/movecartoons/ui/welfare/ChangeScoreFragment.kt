/*
 * Shows the user's points-exchange screen. It loads the exchange card list and the user profile
 * side by side, fills the header views and a horizontal card list from them, and redeems a card
 * after a confirm dialog. getInfo starts both loads under a new generation number with a pending
 * count of two. Each load reports to finishRequest whether it succeeds or fails, and the
 * pull-to-refresh spinner stops once both current loads have reported. currentUserPoints comes
 * from the list response or an exchange result and drives the local point checks, while
 * isExchanging blocks overlapping exchange attempts until the request returns.
 */
package com.solrifen.media.movecartoons.ui.welfare

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.HttpApi
import shared.media.core.base.util.ToastUtils
import com.ab.jtaapm.jd.R
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.DoSignExchangeBean
import com.solrifen.media.movecartoons.bean.response.SignExchangeBean
import com.solrifen.media.movecartoons.bean.response.UserInfoBean
import com.solrifen.media.movecartoons.core.MyThemeFragment
import com.solrifen.media.movecartoons.ui.dialog.ExchangeConfirmDialog
import com.solrifen.media.movecartoons.view.XRefreshLayout
import com.solrifen.media.movecartoons.view.image.CircleImageView
import kotlinx.coroutines.Job
import java.text.DecimalFormat

class ChangeScoreFragment : MyThemeFragment<Any>() {
    private val cardAdapter by lazy {
        ExchangeCardAdapter().apply {
            // Only clicks on the tv_exchange_action child start an exchange, using the adapter
            // item at the clicked position; other child clicks are ignored.
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tv_exchange_action) {
                    handleExchangeClick(getItem(position))
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = ChangeScoreFragment()
    }

    /**
     * These lookups run once, on first access, and force the result with !!, so first access must
     * happen while the fragment's view exists or it throws.
     */
    val refresh_layout_changestore by lazy { view?.findViewById<XRefreshLayout>(R.id.refresh_layout_changestore)!! }
    val tv_role by lazy { view?.findViewById<TextView>(R.id.tv_role)!! }
    val tv_user_coin by lazy { view?.findViewById<TextView>(R.id.tv_user_coin)!! }
    val tv_score_user_current by lazy { view?.findViewById<TextView>(R.id.tv_score_user_current)!! }
    val iv_user_avatar by lazy { view?.findViewById<CircleImageView>(R.id.iv_user_avatar)!! }
    val iv_user_sex by lazy { view?.findViewById<ImageView>(R.id.iv_user_sex)!! }
    val tv_points_user_id by lazy { view?.findViewById<TextView>(R.id.tv_points_user_id)!! }
    val tv_current_points by lazy { view?.findViewById<TextView>(R.id.tv_current_points)!! }
    val tv_today_points by lazy { view?.findViewById<TextView>(R.id.tv_today_points)!! }
    val tv_exchange_rule by lazy { view?.findViewById<TextView>(R.id.tv_exchange_rule)!! }
    val tv_exchange_record by lazy { view?.findViewById<TextView>(R.id.tv_exchange_record)!! }
    val ll_exchange_section_header by lazy {
        view?.findViewById<LinearLayout>(R.id.ll_exchange_section_header)!!
    }
    val rv_group by lazy { view?.findViewById<RecyclerView>(R.id.rv_group)!! }

    /**
     * The selected card: set on click, by doExchange from the adapter data, and after each list
     * load.
     */
    private var mProductsBean: SignExchangeBean.ExchangeItem? = null
    private var userInfoJob: Job? = null
    private var exchangeListJob: Job? = null
    private var exchangeActionJob: Job? = null
    /**
     * Number of loads still outstanding for the current generation; getInfo resets it to two.
     */
    private var pendingRequests = 0
    /**
     * Increases on every getInfo so that callbacks from an earlier round can be told apart and
     * ignored.
     */
    private var requestGeneration = 0
    /**
     * initViews already calls getInfo, so the first onResume skips loading to avoid a duplicate
     * round; later resumes reload.
     */
    private var isFirstResume = true
    private var isExchanging = false
    private var currentUserPoints = 0

    override fun getLayout(): Int {
        return R.layout.frag_change_score
    }

    override fun initViews() {
        super.initViews()
        refresh_layout_changestore.setOnRefreshListener { getInfo() }
        rv_group.apply {
            adapter = cardAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        tv_exchange_record.setOnClickListener {
            ExchangeRecordActivity.start(requireContext())
        }
        // Shows the cached profile right away, before the network reply arrives.
        bindUserInfo(MyApp.userInfoBean)
        getInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each request job is handed to cancelJob when the fragment is destroyed.
        cancelJob(exchangeListJob)
        cancelJob(userInfoJob)
        cancelJob(exchangeActionJob)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        getInfo()
    }

    /**
     * Returns early with no view, because the lazy view lookups would throw.
     */
    fun refreshIntegralSummary() {
        if (view == null) {
            return
        }
        bindUserInfo(MyApp.userInfoBean)
        getInfo()
    }

    private fun getInfo() {
        // For example, if requestGeneration is 3, this round becomes 4, and any late callback
        // carrying 3 no longer affects the pending count.
        val generation = requestGeneration + 1
        requestGeneration = generation
        pendingRequests = 2
        loadExchangeList(generation)
        loadUserIntegralSummary(generation)
    }

    private fun handleExchangeClick(item: SignExchangeBean.ExchangeItem) {
        // Ignores card clicks while an exchange request is in flight.
        if (isExchanging) {
            return
        }
        mProductsBean = item
        showExchangeConfirmDialog(item)
    }

    private fun showExchangeConfirmDialog(item: SignExchangeBean.ExchangeItem) {
        // A null or empty vip_days is shown as "0"; an item with no id opens no dialog at all.
        val days = item.vip_days?.takeIf { it.isNotEmpty() } ?: "0"
        val id = item.id ?: return
        (childFragmentManager.findFragmentByTag("exchange_confirm") as? ExchangeConfirmDialog)
            ?.dismissAllowingStateLoss()
        ExchangeConfirmDialog.newInstance(days, id)
            .apply {
                onConfirm = { confirmId ->
                    confirmExchange(item, confirmId)
                }
            }
            .show(childFragmentManager, "exchange_confirm")
    }

    private fun confirmExchange(
        item: SignExchangeBean.ExchangeItem,
        exchangeId: String
    ) {
        // When the server marks the card as not exchangeable, the reason shown depends on the
        // local points. With 500 points and 800 required, the user sees the shortage message; with
        // enough points, the monthly limit message is shown.
        val requiredPoints = parsePoints(item.required_points)
        if (item.can_exchange != "1") {
            if (currentUserPoints < requiredPoints) {
                ToastUtils.showToast("你的兑换积分不足")
            } else {
                ToastUtils.showToast("本月兑换次数已达上限!")
            }
            return
        }
        // Even when the server allows it, the local balance must cover the cost before any request
        // is sent.
        if (currentUserPoints < requiredPoints) {
            ToastUtils.showToast("你的兑换积分不足")
            return
        }
        doExchange(exchangeId)
    }

    private fun doExchange(exchangeId: String) {
        // Checked again because the confirm callback can fire while an earlier exchange is still
        // running.
        if (isExchanging) {
            return
        }
        isExchanging = true
        // Prefers the card with this id in the current adapter data and keeps the previous
        // selection if none matches.
        mProductsBean = cardAdapter.data.firstOrNull { it.id == exchangeId } ?: mProductsBean
        cancelJob(exchangeActionJob)
        val params = hashMapOf("exchange_id" to exchangeId)
        exchangeActionJob = HttpApi.request(
            "user/doSignExchange",
            DoSignExchangeBean::class.java,
            params,
            { result ->
                ToastUtils.showSuccess("VIP兑换成功")
                // Updates the displayed points from the response at once; getInfo then reloads
                // both the list and the profile.
                result?.user_points?.let { bindCurrentPoints(it) }
                isExchanging = false
                getInfo()
            },
            { error ->
                isExchanging = false
                // Any message containing the shortage phrase maps to the standard shortage toast.
                // Any other non-empty message is shown as is, and an empty one gets a generic
                // failure toast.
                val message = error.message.orEmpty()
                if (message.contains("积分不足")) {
                    ToastUtils.showToast("你的兑换积分不足")
                } else if (message.isNotEmpty()) {
                    ToastUtils.showToast(message)
                } else {
                    ToastUtils.showToast("兑换失败，请稍后再试")
                }
            },
            showErrorToast = false
        )
    }

    private fun loadUserIntegralSummary(generation: Int) {
        cancelJob(userInfoJob)
        userInfoJob = HttpApi.request(
            "user/info",
            UserInfoBean::class.java,
            hashMapOf(),
            { result ->
                if (result != null) {
                    // Caches the fresh profile in MyApp, where refreshIntegralSummary reads it. A
                    // null result leaves the cache unchanged.
                    MyApp.userInfoBean = result
                    bindUserInfo(result)
                }
                // Reporting on both success and failure lets the spinner stop even when a load
                // fails.
                finishRequest(generation)
            },
            {
                finishRequest(generation)
            }
        )
    }

    private fun loadExchangeList(generation: Int) {
        cancelJob(exchangeListJob)
        exchangeListJob = HttpApi.request(
            "user/signExchangeList",
            SignExchangeBean::class.java,
            hashMapOf(),
            { result ->
                if (result != null) {
                    bindCurrentPoints(result.user_points)
                    // Today's total is overwritten only when it is non-blank; otherwise the
                    // previous text stays.
                    result.now_points_total
                        ?.takeIf { it.isNotBlank() }
                        ?.let { tv_today_points.text = it }
                    // Blank rule lines are dropped, and the rest are joined with line breaks. If
                    // none remain, the existing rule text is kept.
                    result.rule_text
                        ?.filter { text -> text.isNotBlank() }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { tv_exchange_rule.text = it.joinToString("\n") }
                    cardAdapter.setNewData(result.list)
                    val hasExchangeCards = !result.list.isNullOrEmpty()
                    // The section header appears after any successful load, but the card list is
                    // hidden when the list is null or empty.
                    ll_exchange_section_header.visibility = View.VISIBLE
                    rv_group.visibility = if (hasExchangeCards) View.VISIBLE else View.GONE
                    // Defaults the selection to the first exchangeable card, else the first card.
                    // It is null when there are no cards.
                    mProductsBean = result.list?.firstOrNull { it.can_exchange == "1" }
                        ?: result.list?.firstOrNull()
                }
                finishRequest(generation)
            },
            {
                finishRequest(generation)
            }
        )
    }

    private fun finishRequest(generation: Int) {
        // Callbacks from a superseded round are ignored so that they cannot stop the current
        // round's spinner early.
        if (generation != requestGeneration) {
            return
        }
        pendingRequests -= 1
        // Uses <= 0 so that an extra report still ends the refresh rather than leaving it open.
        if (pendingRequests <= 0) {
            refresh_layout_changestore.finishRefresh()
        }
    }

    private fun bindUserInfo(userInfo: UserInfoBean?) {
        if (userInfo == null) {
            return
        }
        // Falls back to the nickname when user_id is null or empty.
        val identity = userInfo.user_id.orEmpty().ifEmpty { userInfo.nickname.orEmpty() }
        val userIdText = getString(R.string.welfare_user_id_format, identity)
        tv_role.setText(userIdText)
        tv_points_user_id.text = userIdText
        tv_user_coin.text = userInfo.balance.orEmpty().ifEmpty { "0" }
        // The points shown here come from currentUserPoints, not from the profile, so they stay 0
        // until the list or an exchange sets them.
        tv_score_user_current.text = formatPoints(currentUserPoints)

        val sex = userInfo.sex.orEmpty()
        iv_user_sex.setImageResource(
            if (sex == "1") {
                R.drawable.icon_sexmale
            } else {
                R.drawable.icon_sexfemale
            }
        )

        // Loads the avatar image from userInfo.img with a circular crop into the avatar view.
        ToastUtils.with(requireActivity())
            .load(userInfo.img)
            .circleCrop()
            .into(iv_user_avatar)
    }

    private fun bindCurrentPoints(userPoints: String?) {
        currentUserPoints = parsePoints(userPoints)
        tv_current_points.text = formatPoints(currentUserPoints)
        tv_score_user_current.text = formatPoints(currentUserPoints)
    }

    private fun parsePoints(value: String?): Int {
        // Commas are stripped before parsing, so "1,200" becomes 1200; null or non-numeric text
        // becomes 0.
        return value?.replace(",", "")?.toIntOrNull() ?: 0
    }

    private fun formatPoints(points: Int): String {
        // Groups thousands with the locale's separator; for example, 12345 becomes "12,345" where
        // the separator is a comma.
        return DecimalFormat("#,###").format(points)
    }
}
