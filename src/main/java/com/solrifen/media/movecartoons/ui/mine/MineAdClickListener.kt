/*
 * Handles a tap on an ad row by reporting the ad's id and name to tracking, then opening its link.
 */
package com.solrifen.media.movecartoons.ui.mine

import shared.app.core.base.links.LinkHandler
import com.drake.brv.BindingAdapter
import com.solrifen.media.movecartoons.bean.response.home.AdBean

/**
 * 点击各个广告item的事件
 */
class MineAdClickListener(private val fragment:MineFragment) :
    (BindingAdapter.BindingViewHolder,Int) -> Unit{

    override fun invoke(holder: BindingAdapter.BindingViewHolder, viewId: Int) {

        // The report is sent before navigation, with "ad" as its category.
        MineViewModel.systemTrack("ad", holder.getModel<AdBean>().id, holder.getModel<AdBean>().name)//上报点击的广告

        LinkHandler.openLink(fragment.requireContext(), holder.getModel<AdBean>().link)
    }
}
