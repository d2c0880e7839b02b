/*
 * Loads the content blocks for one id from the "kingkong/block" endpoint and shows each block as a
 * module row with a header, a nested video list, an optional second list and an optional bottom
 * ad. newInstance stores the id in the arguments, and request reads it, maps every returned block
 * to a HomeTabBean and hands the result to didRequestComplete, or calls didRequestError on
 * failure. bindItem then picks an item layout and column count from the row's itemType and calls
 * showVideoList. That call builds the nested RecyclerView through setRecyclerView once, then swaps
 * in the data and click handling on each bind.
 */
package com.solrifen.media.movecartoons.ui.search.child

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.albedor.RoundOutlineProvider
import app.albedor.AdClickTracker
import app.net.HttpApi
import base.media.kit.common.util.CommonUtils
import kotlinx.coroutines.Job
import shared.media.core.base.util.ToastUtils

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.KingkongItem
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.bean.response.home.HomeTabBean
import com.solrifen.media.movecartoons.core.BaseMutiListFragment
import com.solrifen.media.movecartoons.ui.index.home.showVideoItemMsgNew
import com.solrifen.media.movecartoons.ui.index.selected.child.PlayListActivity
import com.solrifen.media.movecartoons.ui.movie.MovieDetailsActivity
import com.solrifen.media.movecartoons.ui.search.ModuleDetailActivity
import com.solrifen.media.movecartoons.view.text.ImageTextView
import com.qunidayede.supportlibrary.utils.GridItemDecoration

import java.util.ArrayList
import java.util.HashMap

class VideoKingkongBlockFragment : BaseMutiListFragment<HomeTabBean>() {

    companion object {
        private const val KEY_KINGKONG_ID = "kingkong_id"
        
        fun newInstance(kingkongId: String): VideoKingkongBlockFragment {
            return VideoKingkongBlockFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_KINGKONG_ID, kingkongId)
                }
            }
        }
    }
    
    /**
     * Read once on first use. A missing arguments bundle or key gives an empty string, and request
     * still sends that empty id.
     */
    private val kingkongId: String by lazy {
        arguments?.getString(KEY_KINGKONG_ID) ?: ""
    }
    
    /**
     * Maps itemType to the row layout. Types 3 and 5 share one layout and types 4 and 7 share
     * another, so their difference comes only from the item layout and span chosen in bindItem.
     */
    override fun getAllItemType(): HashMap<Int, Int>? {
        val hashMap = HashMap<Int, Int>()
        hashMap[1] = R.layout.block_style_module_double
        hashMap[2] = R.layout.block_style_module_simple_horizontal
        hashMap[3] = R.layout.block_style_module_simple
        hashMap[4] = R.layout.block_style_module_portrait_grid
        hashMap[5] = R.layout.block_style_module_simple
        hashMap[6] = R.layout.block_style_module_simple_long
        hashMap[7] = R.layout.block_style_module_portrait_grid
        return hashMap
    }

    /**
     * Paging is off, so the single request below is the only data source for the list.
     */
    override val loadMoreEnable = false
    
    // 请求数据
    override fun request(): Job {
        val params = HashMap<String, String>()
        params["id"] = kingkongId
        
        // If the response is null or its block_items is null, data is null and that null is what
        // reaches didRequestComplete. Otherwise each block item becomes one row with its fields
        // copied over one by one. The error callback passes no detail on.
        return HttpApi.request("kingkong/block", KingkongItem.KingkongVideoBlock::class.java,
            params, success = {
                val data = it?.let { kingkongBlock ->
                    kingkongBlock.block_items?.map { blockItem ->
                        val homeTabBean = HomeTabBean()
                        homeTabBean.id = blockItem.id
                        homeTabBean.name = blockItem.name
                        homeTabBean.filter = blockItem.filter
                        homeTabBean.style = blockItem.style
                        homeTabBean.items = blockItem.items
                        homeTabBean.ad = blockItem.ad
                        homeTabBean.page_size = blockItem.page_size
                        // goToModuleDetail reads only the first element of this one-item list.
                        homeTabBean.block = arrayListOf(blockItem) // 保存block信息用于"更多"功能
                        homeTabBean
                    }
                }
                didRequestComplete(data)
            }, error = {
                didRequestError()
            })
    }

    // 单个条目
    override fun bindItem(helper: BaseViewHolder, item: HomeTabBean) {
        // The last argument is the span. 0 makes a horizontal row and any other value is the grid
        // column count. Types 1 and 2 bind the same way, and an unlisted type binds nothing.
        when (item.itemType) {
            1 -> showVideoList(helper, item, R.layout.video_long_item1, 2)  // 长视频，2列
            2 -> showVideoList(helper, item, R.layout.video_long_item1, 2)  // 双列长视频
            3 -> showVideoList(helper, item, R.layout.video_long_item1, 1)  // 单长
            4 -> showVideoList(helper, item, R.layout.video_short_item1, 2)  // 短视频，2列
            5 -> {
                // Types 5 and 6 are the horizontal rows, and their last video is tagged before
                // binding so it can act as the entry to the whole module.
                markLastItemAsMore(item)
                showVideoList(
                    helper,
                    item,
                    R.layout.video_short_item_fixed,
                    0
                )
            }

            6 -> {
                markLastItemAsMore(item)
                showVideoList(helper, item, R.layout.video_long_item3, 0)
            }

            7 -> showVideoList(helper, item, R.layout.video_short_item1, 3)  // 三列短视频
            else -> {}
        }
    }

    // 空视图
    override fun getEmptyTips(): String {
        return "当前页面暂无内容"
    }

    /**
     * Mutates the last VideoItemBean in place with this row's id, name, more_canvas and a
     * back-reference to the row. It does nothing when items is null or empty. The list copies made
     * in showVideoList still hold this same object, so the tag reaches the nested adapter.
     */
    private fun markLastItemAsMore(item: HomeTabBean) {
        val items = item.items ?: return
        if (items.isEmpty()) return
        val moreTarget = items.last()
        moreTarget.module_id = item.id
        moreTarget.module_name = item.name
        moreTarget.canvas = item.more_canvas
        moreTarget.mHomeTabBean = item
    }

    /**
     * Returns silently when the row has no block list or that list is empty, so the more button
     * then does nothing.
     */
    private fun goToModuleDetail(item: HomeTabBean) {
        val blockBean = item.block?.firstOrNull() ?: return
        ModuleDetailActivity.start(requireContext(), blockBean)
    }

    /**
     * 显示视频列表
     */
    private fun showVideoList(outHelper: BaseViewHolder, outItem: HomeTabBean, resId: Int, mainSpan: Int) {
        // Not every row layout has a divider, so it is only touched when it exists.
        if(outHelper.itemView.findViewById<View>(R.id.v_listDivider) != null) outHelper.setGone(R.id.v_listDivider, false)
        
        // The non-null cast requires every row layout listed in getAllItemType to contain this
        // icon view.
        val mView = outHelper.getView(R.id.iv_modulename_left) as ImageView
        
        // Any non-empty ico shows the icon, but only "new" sets an image. Other values keep
        // whatever drawable the view already had.
        if (outItem.ico == null || outItem.ico.isEmpty()) {
            outHelper.setGone(R.id.iv_modulename_left, true)
        } else {
            outHelper.setGone(R.id.iv_modulename_left, false)
            if (outItem.ico == "new") mView.setImageResource(R.drawable.icon_module_new)
        }
        
        outHelper.setText(R.id.tv_title_module, outItem.name ?: "")
        
        // 更多按钮
        CommonUtils.setOnSingleClick(outHelper.getView<ImageTextView>(R.id.itv_header_more)) {
            // 跳转到模块详情页
            goToModuleDetail(outItem)
        }

        val homeRVTemp = outHelper.getView(R.id.rv_list) as RecyclerView
        homeRVTemp.setNestedScrollingEnabled(false)//关闭嵌套滑动
        setRecyclerView(homeRVTemp, outItem, resId, mainSpan)
        // A fresh list is built from the row's items and kept as the RecyclerView tag as well as
        // the adapter data. A null items list gives an empty list.
        val listDataTemp: MutableList<VideoItemBean> = outItem.items?.toMutableList() ?: ArrayList()
        homeRVTemp.tag = listDataTemp
        // The unchecked cast relies on setRecyclerView having just ensured an adapter exists.
        val homeAdapterTemp = homeRVTemp.adapter as BaseQuickAdapter<VideoItemBean, *>
        homeAdapterTemp.setNewData(listDataTemp)

        // Layouts with a second list put the first video there. Example with items [A,B,C,D]:
        // listDataTemp, the list object just passed to the first adapter, becomes [B,C,D].
        // listDataTemp1 is [A,B,C,D] minus [B,C,D], which is [A], shown in one long column.
        // removeAll compares by equals, so a later item equal to B, C or D is also dropped from
        // the second list.
        if(outHelper.itemView.findViewById<View>(R.id.rv_list1) != null){
            val homeRVTemp1 = outHelper.getView(R.id.rv_list1) as RecyclerView
            setRecyclerView(homeRVTemp1, outItem,
                R.layout.video_long_item1, 1
            )
            val listDataTemp1: MutableList<VideoItemBean> = outItem.items?.toMutableList() ?: ArrayList()
            if(listDataTemp.size>0){
                listDataTemp.removeAt(0)
            }
            listDataTemp1.removeAll(listDataTemp)
            homeRVTemp1.tag = listDataTemp1
            val homeAdapterTemp1 = homeRVTemp1.adapter as BaseQuickAdapter<VideoItemBean, *>
            homeAdapterTemp1.setNewData(listDataTemp1)
        }

        // 广告
        if (outItem.ad == null) {
            outHelper.setGone(R.id.ll_adParent_bottom, true)
        } else {
            outHelper.setGone(R.id.ll_adParent_bottom, false)
            val outAdTemp = outItem.ad!!
            val img = outHelper.getView(R.id.iv_img_bottom) as ImageView
            ToastUtils.imageLoader(this).load(outAdTemp.content).centerCrop().into(img)
            // 圆角
            val bottomImg = outHelper.getView<View>(R.id.iv_img_bottom)
            // Rounds the image corners through outline clipping instead of reshaping the bitmap.
            bottomImg.outlineProvider = RoundOutlineProvider(6.0)
            bottomImg.clipToOutline = true
            // Taps on the whole banner container, not just the image, go to the ad click handler.
            CommonUtils.setOnSingleClick(outHelper.getView<View>(R.id.banner_parent)) {
                AdClickTracker.handleAdClick(requireContext(), outAdTemp)
            }
        }
    }

    private fun setRecyclerView(rvList: RecyclerView, outItem: HomeTabBean, layout: Int, span: Int) {
        // The layout manager, item decoration and adapter are set up only on the first bind of
        // this RecyclerView. Later binds of a recycled row only replace the data, so the span,
        // item layout and the outItem captured by the space_left tag stay as they were on that
        // first bind.
        if (rvList.adapter == null) {
            // Span 0 gives a horizontal linear list, and any other value gives a grid with that
            // many columns.
            if (span == 0) {
                rvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            } else {
                rvList.layoutManager = GridLayoutManager(requireContext(), span)
            }
            // Spacing depends on the row type at the first bind. Type 5 gets 2dp by 3dp gaps and
            // type 6 gets no decoration. Every other type gets 3dp by 6dp gaps, with no outer
            // edges in either decorated case.
            if (rvList.itemDecorationCount == 0) {
                if (outItem.itemType == 5) {
                    val builder = GridItemDecoration.Builder(context)
                    builder.color(R.color.transparent)
                    builder.horSize = ToastUtils.dpToPx(context, 2.0)
                    builder.verSize = ToastUtils.dpToPx(context, 3.0)
                    builder.showFirstLine = false
                    builder.showLastLine = false
                    builder.includeEdge = false
                    rvList.addItemDecoration(GridItemDecoration(builder))
                } else if (outItem.itemType != 6) {
                    val builder = GridItemDecoration.Builder(context)
                    builder.color(R.color.transparent)
                    builder.horSize = ToastUtils.dpToPx(context, 3.0)
                    builder.verSize = ToastUtils.dpToPx(context, 6.0)
                    builder.showFirstLine = false
                    builder.showLastLine = false
                    builder.includeEdge = false
                    rvList.addItemDecoration(GridItemDecoration(builder))
                }
            }
            val homeAdapter = object : BaseQuickAdapter<VideoItemBean, BaseViewHolder>(layout) {
                @RequiresApi(Build.VERSION_CODES.M)
                override fun convert(helper: BaseViewHolder, item: VideoItemBean) {
                    // span != 0 tells the shared item binder whether the card sits in a grid or in
                    // a horizontal row.
                    this@VideoKingkongBlockFragment.requireContext().showVideoItemMsgNew(
                        helper,
                        item,
                        span != 0,
                        isSpecial = false,
                        isHot = true,
                        isFollow = false,
                        isTopic = false
                    )

                    // The loop shows space_left only when the bound item equals data[0]. Example:
                    // with data [A,B], binding A shows the spacer and tags it with the row, while
                    // binding B leaves it gone. An item equal to A at a later position also shows
                    // the spacer, because the check compares by equals.
                    if (helper.itemView.findViewById<View>(R.id.space_left) != null) {
                        helper.getView<View>(R.id.space_left).visibility = View.GONE
                        val size = data.size
                        if (size > 0) {
                            var index = 0
                            do {
                                val i = index
                                index++
                                if (data[i] == item && i == 0) {
                                    helper.getView<View>(R.id.space_left).visibility = View.VISIBLE
                                    helper.getView<View>(R.id.space_left).tag = outItem
                                }
                            } while (index < size)
                        }
                    }
                }
            }
            rvList.adapter = homeAdapter
        }
        // Set on every bind, so a row reused for another module sends that module.
        (rvList.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { adapter, _, i ->
            val item = adapter.data[i] as VideoItemBean
            if (item.isAd) {
                AdClickTracker.handleAdClick(requireContext(), item.ad!!)
            } else if (item.isShort()) {
                PlayListActivity.start(
                    requireContext(),
                    contentInitId = item.id,
                    extraMap = hashMapOf(
                        "page" to item.realPage.toString(),
                        "canvas" to "short",
                        "module_id" to outItem.id
                    )
                )
            } else {
                MovieDetailsActivity.start(requireContext(), item.id ?: "")
            }
        }
    }

}
