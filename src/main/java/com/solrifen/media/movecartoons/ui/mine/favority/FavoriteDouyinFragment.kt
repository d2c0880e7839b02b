/*
 * Shows a paged list of VideoItemBean entries, each drawn with the video_short_item1 layout.
 * BaseListFragment calls the hooks: addItemListType registers the layout, initFlow supplies each
 * page, and onDataBinding fills each row. A tap passes the item to k1.l and then opens
 * DouyinPlayActivity with it.
 */
package com.solrifen.media.movecartoons.ui.mine.favority

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import b.a.a.a.a.b1
import b.a.a.a.a.k1
import b.a.a.a.u.b0.a.a as ServiceHolder
import b.a.a.a.u.b0.c_2 as DouyinFlow
import b.a.a.a.u.s as VideoService
import shared.media.core.base.util.ToastUtils

import kotlinx.coroutines.flow.Flow

import com.ab.jtaapm.jd.R
import com.drake.brv.BindingAdapter
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.ui.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.feed.DouyinPlayActivity

import java.lang.reflect.Modifier

import kotlin.reflect.typeOf

class FavoriteDouyinFragment : BaseListFragment<VideoItemBean>() {
    
    /**
     * 定义如何使用资源布局生产视图对应每个数据
     * 接口类型放入接口类型池，其余放入普通类型池
     * */
    override fun addItemListType(adapter: BindingAdapter, rv: RecyclerView) {
        val layout = R.layout.video_short_item1
        // The pool is chosen by whether VideoItemBean is declared as an interface, and the lambda
        // ignores the position, so every row uses the same layout.
        if (Modifier.isInterface(VideoItemBean::class.java.modifiers)) {
            adapter.interfacePool[typeOf<VideoItemBean>()] = { _: Int -> layout }
        } else {
            adapter.typePool[typeOf<VideoItemBean>()] = { _: Int -> layout }
        }
    }

    /**
     * 初始化数据流
     * @return 数据流
     * */
    override fun initFlow(page: Int): Flow<List<VideoItemBean>> {
        // The lazy delegate is local, so ServiceHolder.c is resolved again on every initFlow call.
        val service: VideoService by lazy(ServiceHolder.c)
        // The request is tagged "douyin", and the same page number goes to both the request and
        // DouyinFlow.
        return DouyinFlow(service.l(page, "douyin"), page)
    }

    /**
     * 初始化点击事件
     * @param adapter 数据适配器
     * */
    override fun onViewClick(adapter: BindingAdapter) {
        adapter.onClick(R.id.item_parent) {
            val item: VideoItemBean = getModel()
            k1.l(item)
            DouyinPlayActivity.start(requireContext(),"movie/favorite",
                hashMapOf("position" to "douyin"),10,item)
        }
    }
    
    /**
     * 初始化View
     * @param vh viewHolder类
     * @param data 数据bean
     * */
    override fun onDataBinding(vh: BindingAdapter.BindingViewHolder, data: VideoItemBean) {
        ToastUtils.imageLoader(requireContext()).load(data.img_x).centerCrop().into(vh.findView<ImageView>(R.id.iv_video))
        vh.findView<TextView>(R.id.tv_name).text = data.name ?: ""
        // The click count goes through b1.a, and a null result leaves only the label 人气:.
        vh.findView<TextView>(R.id.tv_video_click).text = "人气:${b1.a(data.click)?:""}"
        var durationStr = data.duration?:""
        // Strips a leading zero-hour field, so "00:03:25" becomes "03:25"; only one prefix is
        // removed.
        if (durationStr.startsWith("00:")) {
            durationStr = durationStr.removePrefix("00:")
        }
        val durationView = vh.findView<TextView>(R.id.tv_duration)
        durationView.text = durationStr
        // Ad rows and rows with a blank duration hide the label.
        durationView.visibility =
            if (!data.isAd && durationStr.isNotBlank()) View.VISIBLE else View.GONE

        // Paid status comes from the flags or from text fields compared case-insensitively, so a
        // pay_type of "VIP" sets isVip even when isVipVideo is false.
        val isMoney = data.isMoneyVideo || data.pay_type.equals("point", true)
        val isVip = data.isVipVideo || data.pay_type.equals("vip", true) || data.is_vip.equals("y", true)
        val isPay = isMoney || isVip

        vh.findView<View>(R.id.ll_money_vip).visibility =
            if (isPay) View.VISIBLE else View.GONE
        vh.findView<View>(R.id.itv_icon_money).visibility =
            if (isMoney) View.VISIBLE else View.GONE

        vh.findView<TextView>(R.id.tv_video_type).apply {
            // When an item is both VIP and points-paid, the text shows VIP while the money icon
            // stays visible.
            text = if (isVip) "VIP" else data.money ?: ""
            visibility = if (isPay) View.VISIBLE else View.GONE
        }
    }
}
