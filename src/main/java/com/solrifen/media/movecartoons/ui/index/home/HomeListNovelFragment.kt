/*
 * Shows one home tab as a list of novel and comic modules. request() calls "novel/home" with the
 * tab code and page, turns each returned block into one HomeTabNovelBean row, and attaches the
 * response banner to the first row. bindItem shows the banner strip and notice marquee only at
 * adapter position 0 and hides them on every other row. It then hands the row to showNovelList,
 * which picks the nested list layout and column count by itemType. The shared MyAdAdapter is
 * registered as a lifecycle observer in onViewCreated and removed in onDestroyView.
 */
package com.solrifen.media.movecartoons.ui.index.home

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.albedor.AdClickTracker
import app.net.HttpApi
import shared.media.core.base.util.ToastUtils

import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.solrifen.media.movecartoons.MyApp
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.bean.response.home.AdBean
import com.solrifen.media.movecartoons.bean.response.home.HomeTabBean
import com.solrifen.media.movecartoons.bean.response.novel.HomeTabNovelBean
import com.solrifen.media.movecartoons.bean.response.novel.NovelItemsBean
import com.solrifen.media.movecartoons.bean.response.system.MainMenusBean
import com.solrifen.media.movecartoons.core.BaseMutiListFragment
import com.solrifen.media.movecartoons.ui.comics.ComicsDetailActivity
import com.solrifen.media.movecartoons.ui.novel.NovelDetailActivity
import com.solrifen.media.movecartoons.ui.search.ComicsModuleDetailActivity
import com.solrifen.media.movecartoons.utils.GravitySnapHelper
import com.solrifen.media.movecartoons.utils.MyAdAdapter
import com.solrifen.media.movecartoons.utils.SpaceViewItemLine
import com.solrifen.media.movecartoons.view.RecyclerViewAtViewPager2
import com.solrifen.media.movecartoons.view.text.ImageTextView
import com.solrifen.media.movecartoons.view.viewgroup.ScaleRelativeLayout
import com.qunidayede.supportlibrary.utils.GridItemDecoration
import com.qunidayede.supportlibrary.widget.MarqueeTextView
import com.youth.banner.Banner

import base.media.kit.common.util.CommonUtils

import kotlinx.coroutines.Job

import org.json.JSONObject

class HomeListNovelFragment : BaseMutiListFragment<HomeTabNovelBean>() {
    companion object {
        private const val KEY_IS_FOLLOW = "is_follow"
        private const val KEY_TAB = "tab_bean"

        /**
         * Everything is stored in arguments, so the values survive fragment recreation and are
         * read back lazily by the fields below. isFollow only changes the empty-list tip in
         * getEmptyTips. The "into" entry uses a literal key rather than a constant.
         */
        fun newInstance(
            tabBean: MainMenusBean?,
            isFollow: Boolean = false,
            into: String? = null
        ): HomeListNovelFragment {
            val fragment = HomeListNovelFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_FOLLOW, isFollow)
            bundle.putSerializable(KEY_TAB, tabBean)
            bundle.putString("into", into)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mInto: String? by lazy { arguments?.getString("into") }

    /**
     * This is false when arguments are missing, because getBoolean returns null through the safe
     * call.
     */
    private val mIsFollow by lazy { arguments?.getBoolean(KEY_IS_FOLLOW) ?: false }
    /**
     * This is null when no tab was passed. In that case request() sends an empty parameter map.
     */
    private val mTabBean by lazy { arguments?.getSerializable(KEY_TAB) as MainMenusBean? }

    // 是否为个人定制tab页
    private val mIsPersonalCustomize: Boolean by lazy { mTabBean?.isPersonalCustomize ?: false }

    private val mParams by lazy { HashMap<String, String>() }

    /**
     * One instance is kept per fragment and reused each time the first row is bound, so the banner
     * strip's adapter and its observer registration outlive individual view holders.
     */
    private val mAdAdapter = MyAdAdapter()
    /**
     * Non-first rows hide the whole banner container, because recycled holders may still carry the
     * VISIBLE state set for row 0.
     */
    private fun initBannerGone(parentView: ViewGroup) {
        parentView.visibility = View.GONE
    }

    /**
     * Fills the horizontal ad strip in the first row, using the shared mAdAdapter. The strip is
     * hidden when the list is null or empty, for example when request() attached no banner because
     * the response had none.
     */
    private fun initBannerView(
        parentView: ViewGroup,
        bannerView: Banner<*, *>,
        rv: RecyclerViewAtViewPager2,
        banners: List<AdBean>?
    ) {
        if (banners== null || !ToastUtils.isListNotEmpty(banners)) {
            rv.visibility = View.GONE
            return
        }
        rv.visibility=View.VISIBLE

        // The response list is handed to the adapter as-is, not copied.
        val adBeans = banners as MutableList<AdBean>
        val adapter = mAdAdapter
        if (adBeans.isEmpty()) {
            rv.visibility = View.GONE
        } else {
            // Exposure is reported on every call with a non-empty list, so each rebind of the
            // first row reports again.
            AdClickTracker.trackExposure(adBeans, "", "")
            rv.visibility = View.VISIBLE
            // 初始化itemDecoration
            if (rv.itemDecorationCount == 0) {
                val divider = SpaceViewItemLine(ToastUtils.dpToPx(context, 6.0))
                divider.drawHeader = false
                divider.drawFooter = false
                rv.addItemDecoration(divider)
            }

            // Attaching a snap helper sets the fling listener, so a non-null listener means an
            // earlier bind already attached one. The check keeps it from being attached again.
            if (rv.onFlingListener == null) {
                val snapHelper = GravitySnapHelper(Gravity.START)
                snapHelper.attachToRecyclerView(rv)
            }
            // The data is set before the adapter is assigned, so the strip's first layout already
            // has the ads.
            adapter.setNewData(adBeans)
            rv.adapter = adapter
        }
    }

    private fun onChangeClick(
        view: View, outItem: HomeTabBean,
        layoutPosition: Int
    ) {
        val data = outItem.block[0].filter
        val params = HashMap<String, String>()
        if (!data.isNullOrEmpty()) {
            try {
                val json = JSONObject(data)
                val keys = json.keys()

                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = json.getString(key)
                    params[key] = value
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        params["page"] = outItem.nextPage.toString()
        params["page_size"] = outItem.block[0].page_size.toString()
        params["is_change"] = "1"
        HttpApi.requestList(
            "movie/search",
            VideoItemBean::class.java,
            params,
            {
                if (ToastUtils.isListNotEmpty(it)) {
                    outItem.items = it as ArrayList<VideoItemBean>
                    outItem.nextPage++
                    try {
                        adapter.notifyItemChanged(layoutPosition)
                    } catch (e: Exception) {
                    }
                } else {
                    try {
                        if (outItem.nextPage != 1) {
                            outItem.nextPage = 1
                        }
                    } catch (e: Exception) {
                    }
                }
            },
            { }
        )

    }

    /**
     * Builds the inner list of one module row. Because of the early return below, a recycled row
     * view keeps the layout manager, spacing and click handler from its first bind. Later binds
     * only swap the data in showNovelList. The outItem captured by convert is also the one from
     * that first bind.
     */
    private fun setRecyclerView(
        rv_list: RecyclerView,
        outItem: HomeTabNovelBean,
        layout: Int,
        span: Int
    ) {
        // 确保 RecyclerView 的 Adapter 只被设置一次
        if (rv_list.adapter != null) return
        //设置layoutmanager
        if (span == 0) {//为0则是横向滑动
            // A span of 0 gives a horizontal strip (itemType 1). Any other value gives a grid with
            // that many columns, for example 3 for itemType 2.
            rv_list.layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        } else {
            rv_list.layoutManager = GridLayoutManager(requireContext(), span)
        }

        //设置分割线
        if (rv_list.itemDecorationCount == 0) {
            // The decoration is transparent, so it only adds gaps: 1dp horizontal and 3dp vertical
            // for type 1, and 3dp and 6dp for the grid types.
            if (outItem.itemType == 1) {// 类型1的条目间距较小
                val builder = GridItemDecoration.Builder(context)
                builder.setColorResource(R.color.transparent)
                builder.horSize = ToastUtils.dpToPx(context, 1.0)
                builder.verSize = ToastUtils.dpToPx(context, 3.0)
                builder.showFirstLine = false
                builder.showLastLine = false
                builder.includeEdge = false
                rv_list.addItemDecoration(GridItemDecoration(builder))
            } else {
                val builder = GridItemDecoration.Builder(context)
                builder.setColorResource(R.color.transparent)
                builder.horSize = ToastUtils.dpToPx(context, 3.0)
                builder.verSize = ToastUtils.dpToPx(context, 6.0)
                builder.showFirstLine = false
                builder.showLastLine = false
                builder.includeEdge = false
                rv_list.addItemDecoration(GridItemDecoration(builder))
            }
        }
        //设置adpater
        val adapter = object :
            BaseQuickAdapter<NovelItemsBean, BaseViewHolder>(
                layout,
                null
            ) {
            // The annotation only informs lint; it adds no runtime version check.
            @RequiresApi(Build.VERSION_CODES.M)
            override fun convert(helper: BaseViewHolder, item: NovelItemsBean) {
                helper.getView<TextView>(R.id.tv_novel_name).text =
                    item.name
                helper.getView<TextView>(R.id.tv_novel_category_subtitle).text =
                    item.category_name + "·" + item.sub_title
                val coverImage = helper.getView<ShapeableImageView>(R.id.img_cover)
                ToastUtils.imageLoader(requireContext()).load(item.img)
                    .centerCrop()
                    .into(coverImage)
                // The audio badge appears only when ico is exactly "audio"; any other value,
                // including null, hides it.
                helper.getView<ImageView>(R.id.iv_novel_audio).visibility =
                    if (item.ico == "audio") View.VISIBLE else View.GONE

                //条目左上角的间距，只在第一个条目显示
                if (helper.getViewOrNull<View>(R.id.space_left) != null) {
                    helper.getView<View>(R.id.space_left).visibility =
                        View.GONE

                    val size = data.size
                    if (size > 0) {
                        var i = 0
                        do {
                            // Because i is incremented inside the comparison, i == 1 holds only
                            // while data[0] is being checked. So the spacer shows only when item
                            // equals the first element, e.g. for [A, B, C] only A's cell. The loop
                            // still walks the remaining entries without effect.
                            if (data[i++] == item && i == 1) {
                                helper.getView<View>(R.id.space_left).visibility =
                                    View.VISIBLE
                                helper.getView<View>(R.id.space_left).tag =
                                    outItem
                            }
                        } while (i < size)
                    }
                }

            }
        }

        // Only type "novel" opens the novel detail screen; every other type, null included, opens
        // the comics detail screen. Both receive item.id.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item: NovelItemsBean = adapter.data[position] as NovelItemsBean
            if (item.type == "novel") {
                NovelDetailActivity.start(requireContext(), item.id)
            } else {
                ComicsDetailActivity.start(requireContext(), item.id)
            }
        }
        // Assigning the adapter last is what makes the adapter != null guard at the top skip every
        // later bind.
        rv_list.adapter = adapter


    }

    private fun showAD(
        outHelper: BaseViewHolder,
        outItem: HomeTabBean
    ) {
        val ad = outItem.ad
        ToastUtils.imageLoader(this).load(ad?.content).fitCenter().into(
            outHelper.getView<ImageView>(R.id.iv_img)
        )

        CommonUtils.setOnSingleClick(
            outHelper.getView<LinearLayout>(R.id.ll_adParent_new),
            action = {
                AdClickTracker.handleAdClick(requireContext(), ad!!)
            })
    }


    /**
     * Fills one module row: the header icon and title, the "more" link, the nested item list and
     * an optional bottom ad. layout and mainSpan are passed straight to setRecyclerView.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun showNovelList(
        outHelper: BaseViewHolder,
        outItem: HomeTabNovelBean,
        layout: Int,
        mainSpan: Int
    ) {
        // The divider exists only in some module layouts. In this holder API, setGone with false
        // makes it visible.
        if (outHelper.getViewOrNull<View>(R.id.v_listDivider) != null) {
            outHelper.setGone(R.id.v_listDivider, false)
        }

        // "new" and "hot" get their own icons. Any other ico value, null included, falls back to
        // the star icon.
        val view_modulename_left = outHelper
            .getView<ImageView>(R.id.iv_modulename_left)
        //按照排版组件设置左上角标题图标
        if (outItem.ico == "new") {
            ToastUtils.imageLoader(this).load(R.drawable.icon_module_new)
                .fitCenter()
                .into(view_modulename_left)
        } else if (outItem.ico == "hot") {
            ToastUtils.imageLoader(this).load(R.drawable.icon_module_hot)
                .fitCenter()
                .into(view_modulename_left)
        } else {
            ToastUtils.imageLoader(this).load(R.drawable.icon_module_star)
                .fitCenter()
                .into(view_modulename_left)
        }

        //设置标题内容
        outHelper.setText(
            R.id.tv_title_module,
            outItem.name ?: ""
        )

        //点击更多跳转到模块详情
        CommonUtils.setOnSingleClick(
            outHelper
                .getView<ImageTextView>(R.id.itv_header_more),
            action = {
                // 处理点击事件
                ComicsModuleDetailActivity.start(
                    requireContext(),
                    outItem.name,
                    outItem.filter,
                    "novel"
                )
            })


        // Nested scrolling is turned off so that the outer list, not this inner one, handles
        // vertical drags.
        val rv_list = outHelper
            .getView<RecyclerView>(R.id.rv_list)
        rv_list.isNestedScrollingEnabled = false

        setRecyclerView(rv_list, outItem, layout, mainSpan)

        // The adapter gets a fresh mutable copy, so changes inside the inner adapter do not touch
        // outItem.items. The tag holds that same copy.
        val items = outItem.items.toMutableList()
        rv_list.tag = items
        (rv_list.adapter as BaseQuickAdapter<NovelItemsBean, BaseViewHolder>)
            .setNewData(items)


        // With an ad, the bottom block is shown and a tap opens ad.link. Without one, the block is
        // hidden so that a recycled holder does not show a previous row's ad.
        if (outItem.ad != null) {//底部广告
            outHelper.setGone(R.id.ll_adParent_bottom, false)
            val ad = outItem.ad
            ToastUtils.imageLoader(this).load(ad?.content).fitCenter().into(
                outHelper.getView<ImageView>(R.id.iv_img_bottom)
            )
            CommonUtils.setOnSingleClick(
                outHelper.getView<ScaleRelativeLayout>(R.id.banner_parent),
                action = {
                    AdClickTracker.openLink(requireContext(), ad!!.link)
                },
            )
        } else {
            outHelper.setGone(R.id.ll_adParent_bottom, true)
        }

    }


    /**
     * Maps itemType to the row layout. Types 2 and 3 share the portrait grid layout and differ
     * only in the column count bindItem passes (3 or 2). Types outside 1 to 3 get no entry here.
     */
    override fun getAllItemType(): HashMap<Int, Int>? {
        val tempMap = HashMap<Int, Int>()
        tempMap[1] = R.layout.block_style_module_simple
        tempMap[2] = R.layout.block_style_module_portrait_grid
        tempMap[3] = R.layout.block_style_module_portrait_grid
        return tempMap
    }
    /**
     * The tip depends only on mIsFollow from the arguments.
     */
    override fun getEmptyTips(): String {
        return if (mIsFollow) {
            "一个关注都没有"
        } else {
            "人家也是有底线的啦…"
        }
    }


    /**
     * This pairs with the addObserver call in onViewCreated, so the ad adapter is not left
     * observing after the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 移除生命周期绑定
        lifecycle.removeObserver(mAdAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycle.addObserver(mAdAdapter)
    }

    /**
     * Loads one page of modules. Code and page are sent only when a tab bean exists; currentPage
     * comes from the base class. The callback always ends in didRequestComplete, with an empty
     * list when the response is null.
     */
    override fun request(): Job {

        val params = HashMap<String, String>()
        if (mTabBean != null) {
            params["code"] = mTabBean!!.code
            params["page"] = currentPage.toString()

        }

        return HttpApi.request(
            "novel/home",
            HomeTabNovelBean::class.java,
            params,
            {
                val items = ArrayList<HomeTabNovelBean>()
                if (it != null) {
                    // Each block becomes exactly one row. Its fields are copied onto the row, and
                    // the block itself is kept wrapped in a one-element list.
                    it.block.forEach { block ->
                        val listItemData = HomeTabNovelBean().apply {
                            id = block.id
                            name = block.name
                            filter = block.filter
                            // The block's style is converted to Int for the row.
                            style = block.style.toInt()
                            ico = block.ico
                            this.items = block.items
                            page_size = block.page_size
                            this.block = arrayListOf(block)
                        }
                        items.add(listItemData)
                    }
                    val bb = it.banner
                    // The banner is attached only when it is non-empty and at least one row
                    // exists. bindItem reads it only for adapter position 0.
                    if (bb != null && bb.size > 0 && items.size > 0)
                        items[0].banner = it.banner

                }
                didRequestComplete(items)
            }
        )
    }

    /**
     * Row 0 carries the page header (banner strip, function list and notice marquee), and every
     * other row hides them. The module content is then filled according to itemType.
     */
    override fun bindItem(helper: BaseViewHolder, item: HomeTabNovelBean) {

        // 头部banner
        val headerPosition = helper.getAdapterPosition()
        if (headerPosition == 0 ) {
            helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).visibility =
                View.GONE
            helper.getView<View>(R.id.banner_view).visibility = View.VISIBLE
            helper.getView<RecyclerView>(R.id.rv_list_function).visibility =
                View.VISIBLE
            initBannerView(
                helper.getView(R.id.banner_view),
                helper.getView(R.id.banner_video_item),
                helper.getView(R.id.banner2),
                item.banner,
            )

            // The marquee is reset to hidden before the notice check, so a missing notice leaves
            // it hidden even on a reused holder.
            helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).visibility =
                View.GONE

            val systemInfo = MyApp.systemInfoA

            // The marquee is shown and starts scrolling only when the app-wide system info holds a
            // notice.
            if (systemInfo.movie_notice != null) {
                helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).visibility =
                    View.VISIBLE
                helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).text =
                    systemInfo.movie_notice!!.content
                helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).startScroll()
            }

        } else {
            helper.getView<MarqueeTextView>(R.id.tv_user_new_tips_video).visibility =
                View.GONE
            //非第一个排版组件时隐藏头部内容
            helper.getView<RecyclerView>(R.id.rv_list_function).visibility =
                View.GONE
            // The header views must be hidden explicitly here because holders are recycled between
            // positions.
            initBannerGone(helper.getView(R.id.banner_view))
        }


        //判断排版组件类型，写入具体内容
        when (item.itemType) {
            // Type 1 uses the vertical item layout in a horizontal strip (span 0).
            1 -> {
                showNovelList(
                    helper,
                    item,
                    R.layout.item_novel_layout_vertical,
                    0
                )
            }

            // Type 2 is a 3-column grid.
            2 -> {
                showNovelList(
                    helper,
                    item,
                    R.layout.item_novel_layout,
                    3
                )
            }

            // Type 3 uses the same item layout as type 2 but in 2 columns. Any other itemType
            // binds only the header part above.
            3 -> {
                showNovelList(
                    helper,
                    item,
                    R.layout.item_novel_layout,
                    2
                )
            }
        }
    }

}
