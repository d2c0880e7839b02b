/*
 * Builds the mine tab on MineViewModel: click handlers for VIP, recharge, invite, messages,
 * sign-in and settings, a fixed four-column grid of entries, and an ads grid fed by the model. The
 * user header is redrawn on every userInfo value, with guest fallbacks when the user is null.
 * onResume calls load each time the tab becomes active again, so the header and ads refresh
 * whenever the user returns.
 */
package com.solrifen.media.movecartoons.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.solrifen.media.movecartoons.ui.mine.favority.FavoriteActivity
import com.solrifen.media.movecartoons.view.image.CircleImageView
import com.solrifen.media.movecartoons.view.text.ImageTextView
import shared.app.core.base.items.MineGridItem
import shared.media.core.base.util.ToastUtils

/**
 * The mine tab: the user's header (name, id, VIP state, balance) from "user/info", the VIP and
 * recharge rows, invite, messages, the grid of entries, the ads and the settings.
 */
class MineFragment : Fragment(R.layout.frag_mine) {
    private lateinit var viewModel: MineViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The model is scoped to the fragment, so its LiveData survives a recreated view. The
        // observers below use viewLifecycleOwner, so they are dropped together with the view.
        viewModel = ViewModelProvider(this)[MineViewModel::class.java]
        view.findViewById<RelativeLayout>(R.id.rl_mine_vip).onSingleClick(MineBuyClick())
        view.findViewById<RelativeLayout>(R.id.rl_mine_balance).onSingleClick(MineRechargeClick())
        view.findViewById<ImageView>(R.id.iv_mine_invite).onSingleClick(MineInviteClick())
        view.findViewById<ImageTextView>(R.id.itv_mine_news).onSingleClick(MineNewsClick(this))
        view.findViewById<ImageTextView>(R.id.itv_mine_sign_in).onSingleClick(MineSignInClick(this))
        view.findViewById<TextView>(R.id.tv_mine_setting).onSingleClick(MineSettingClick())
        // These entries are set once here. The welfare entry runs a shared action; the other two
        // open FavoriteActivity, each with its own type key.
        view.findViewById<RecyclerView>(R.id.rv_mine_grid).grid(4).setup(MineGridSetup).models =
            listOf(
                MineGridItem(getString(R.string.mine_grid_welfare), MineItemsThreeAction),
                MineGridItem(getString(R.string.mine_grid_favorite_douyin)) { FavoriteActivity.start(requireContext(), "douyin") },
                MineGridItem(getString(R.string.mine_grid_favorite_short)) { FavoriteActivity.start(requireContext(), "short") }
            )
        val ads = view.findViewById<RecyclerView>(R.id.rv_mine_ads).grid(4).setup(MineAdSetup(this))
        // Each ads value replaces the whole model list of the ads grid.
        viewModel.ads.observe(viewLifecycleOwner) { ads.models = it }
        viewModel.userInfo.observe(viewLifecycleOwner) { user ->
            view.findViewById<TextView>(R.id.tv_mine_nickname).text = user?.nickname ?: getString(R.string.mine_guest)
            view.findViewById<TextView>(R.id.tv_mine_user_id).text = getString(R.string.welfare_user_id_format, user?.user_id ?: "--")
            view.findViewById<TextView>(R.id.tv_mine_balance).text = user?.balance ?: "0"
            view.findViewById<TextView>(R.id.tv_mine_vip_state).text =
                getString(if (user?.isVipUser() == true) R.string.mine_vip_on else R.string.mine_vip_off)
            ToastUtils.imageLoader(requireContext()).load(user?.img).circleCrop()
                .into(view.findViewById<CircleImageView>(R.id.iv_mine_avatar))
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.load()
    }

    /**
     * Wraps CommonUtils.setOnSingleClick so that each handler receives the view as its own type,
     * for example a RelativeLayout rather than a plain View.
     */
    private fun <V : View> V.onSingleClick(handler: (V) -> Unit) = CommonUtils.setOnSingleClick(this) { handler(this) }
}
