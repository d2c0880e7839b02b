/*
 * Binds each ad row: reuses or creates the row's view binding, then shows the ad's name and loads
 * its content as the icon image.
 */
package com.solrifen.media.movecartoons.ui.mine

import shared.media.core.base.util.ToastUtils
import com.drake.brv.BindingAdapter
import com.solrifen.media.movecartoons.bean.response.home.AdBean
import com.solrifen.media.movecartoons.databinding.ItemAppVerticalBinding

/**
 * 渲染各个广告item的事件
 */
class MineAdBinder(private val fragment:MineFragment):(BindingAdapter.BindingViewHolder) -> Unit{

    override fun invoke(holder: BindingAdapter.BindingViewHolder) {
        // The binding is created from itemView once and cached on the holder, so recycled rows
        // skip binding again.
        val binding = holder.viewBinding as ItemAppVerticalBinding? ?: ItemAppVerticalBinding
            .bind(holder.itemView).apply { holder.viewBinding = this }

        val bean = holder.getModel<AdBean>()
        binding.txtName.text = bean.name
        // 图标
        ToastUtils.imageLoader(fragment.requireContext())
            .load(bean.content)
            .centerCrop()
            .into(binding.imgIcon)//显示图片的ImageView
    }

}
