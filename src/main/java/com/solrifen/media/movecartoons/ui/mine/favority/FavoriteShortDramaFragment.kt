/*
 * Lists short dramas as cards, with BaseListFragment driving the hooks. One layout is registered
 * for VideoItemBean, and pages are requested with the "short" tag. A tap passes the item to k1.l
 * and opens ShortDramaPlayActivity with its id. Binding fills the cover, title, first tag and
 * heat, then hands the badge and the episode counter to two helpers that hide their views when
 * there is nothing to show.
 */
package com.solrifen.media.movecartoons.ui.mine.favority

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import b.a.a.a.a.k1
import b.a.a.a.u.b0.a.a as ServiceHolder
import b.a.a.a.u.b0.f_2 as ShortFlow
import b.a.a.a.u.s as VideoService
import shared.media.core.base.util.ToastUtils

import kotlinx.coroutines.flow.Flow

import com.ab.jtaapm.jd.R
import com.drake.brv.BindingAdapter
import com.solrifen.media.movecartoons.bean.response.VideoItemBean
import com.solrifen.media.movecartoons.ui.BaseListFragment
import com.solrifen.media.movecartoons.ui.index.video.drama.ShortDramaPlayActivity

import java.lang.reflect.Modifier

import kotlin.reflect.typeOf

class FavoriteShortDramaFragment : BaseListFragment<VideoItemBean>() {

    override fun addItemListType(adapter: BindingAdapter, rv: RecyclerView) {
        val layout = R.layout.item_short_drama_card
        // 接口类型放入接口类型池，其余放入普通类型池
        if (Modifier.isInterface(VideoItemBean::class.java.modifiers)) {
            adapter.interfacePool[typeOf<VideoItemBean>()] = { _: Int -> layout }
        } else {
            adapter.typePool[typeOf<VideoItemBean>()] = { _: Int -> layout }
        }
    }

    override fun initFlow(page: Int): Flow<List<VideoItemBean>> {
        // The lazy delegate is local, so ServiceHolder.c is resolved each time a page is
        // requested.
        val service: VideoService by lazy(ServiceHolder.c)
        return ShortFlow(service.l(page, "short"), page)
    }

    override fun onViewClick(adapter: BindingAdapter) {
        adapter.onClick(R.id.item_parent) {
            val data: VideoItemBean = getModel()
            k1.l(data)
            ShortDramaPlayActivity.start(requireContext(), data.id, null)
        }
    }

    override fun onDataBinding(vh: BindingAdapter.BindingViewHolder, data: VideoItemBean) {
        ToastUtils.imageLoader(requireContext())
            .load(data.img_x)
            .centerCrop()
            .into(vh.findView<ImageView>(R.id.iv_cover))

        vh.findView<TextView>(R.id.tv_title).text = data.name ?: ""

        // Only the first tag is shown; an empty or null tag list, or a blank name, hides the
        // label.
        val tagText = data.tags?.firstOrNull()?.name
        vh.findView<TextView>(R.id.tv_tag).apply {
            text = tagText ?: ""
            visibility = if (tagText.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        vh.findView<TextView>(R.id.tv_heat).apply {
            text = "${data.click ?: ""}热度"
            // The heat label hides when click is null or blank, so 热度 never appears without a
            // value.
            visibility = if (data.click.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        bindBadge(vh.findView(R.id.tv_badge), data)
        bindEpisodes(vh.findView(R.id.tv_episodes), data)
    }

    private fun bindBadge(badge: TextView, item: VideoItemBean) {
        // isVipVideo overrides ico, so a VIP item whose ico is "hot" still gets the VIP badge.
        val type = if (item.isVipVideo) "vip" else item.ico
        val backgroundRes = when (type) {
            "vip" -> R.drawable.bg_short_drama_badge_vip
            "hot" -> R.drawable.bg_short_drama_badge_hot
            "new" -> R.drawable.bg_short_drama_badge_new
            "free" -> R.drawable.bg_short_drama_badge_free
            else -> null
        }

        // Any ico outside the four listed values, including null, hides the badge here.
        if (backgroundRes == null) {
            badge.visibility = View.GONE
            return
        }

        badge.text = when (type) {
            "vip" -> "VIP"
            "hot" -> "热门"
            "new" -> "上新"
            "free" -> "免费"
            else -> "热门"
        }
        // Visibility is set back to VISIBLE because a recycled view may have been hidden by an
        // earlier row.
        badge.setBackgroundResource(backgroundRes)
        badge.visibility = View.VISIBLE
    }

    private fun bindEpisodes(view: TextView, item: VideoItemBean) {
        // Zero or negative counts become null and hide the view, so no "0集" label appears.
        val count = item.updated_episode_count.takeIf { it > 0 }
        view.visibility = if (count == null) View.GONE else View.VISIBLE
        if (count == null) return

        // Finished dramas show "全N集". Ongoing ones show "已更新N集" with only the digits coloured:
        // index 3 skips the three characters of 已更新, so for a count of 12 the span covers indices
        // 3 to 5.
        view.text = if (item.is_finished) {
            "全${count}集"
        } else {
            // 高亮集数部分
            SpannableString("已更新${count}集").also { text ->
                text.setSpan(
                    ForegroundColorSpan(Color.rgb(227, 172, 4)),
                    3,
                    3 + count.toString().length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }
}
