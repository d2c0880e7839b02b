/*
 * Binds the order-type tab strip for DarkTabSingleFragment and turns filter strings into maps. A
 * row is highlighted when its position equals defaultIndex. Binding the first row while it is
 * selected creates the shared post list fragment. Clicks go to ConvertClickAction, which moves the
 * selection and reloads that list.
 */
package com.solrifen.media.movecartoons.ui.index.darkplay

import android.annotation.SuppressLint
import android.view.View

import base.media.kit.common.util.CommonUtils
import com.ab.jtaapm.jd.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solrifen.media.movecartoons.bean.response.PostHomeResponse
import com.solrifen.media.movecartoons.ui.search.child.CommonPostListFragment

import org.json.JSONObject

/** Parses a JSON object string into a map of its keys to their string values. */
internal fun String?.toMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    if (!this.isNullOrEmpty()) {
        try {
            val json = JSONObject(this)
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = json.getString(key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return map
}

class OrderTypeAdapter(private val fragment: DarkTabSingleFragment) :BaseQuickAdapter<PostHomeResponse.OrdersBean, BaseViewHolder>(
    R.layout.item_post_type) {
        /**
         * Holds the adapter position of the selected row. It starts at 0, so the first row is
         * selected at first, and ConvertClickAction changes it on each click.
         */
        var defaultIndex:Int=0
    @SuppressLint("SuspiciousIndentation")
    override fun convert(helper: BaseViewHolder, item: PostHomeResponse.OrdersBean) {
        helper.getView<View>(R.id.view_item_posttype).isSelected = defaultIndex==helper.adapterPosition

        helper.setText(R.id.tv_posttype_name,item.name)
        // The bottom indicator follows the selection state set above, so only the selected row
        // shows it.
        helper.getView<View>(R.id.iv_posttype_bottom).visibility =
            if (helper.getView<View>(R.id.view_item_posttype).isSelected) View.VISIBLE else View.GONE
        // Only while the first tab is selected does binding create and attach the list fragment;
        // rebinding position 0 keeps the instance already created.
        if (defaultIndex == helper.adapterPosition&&this.defaultIndex==0&&fragment.mSearchPostListFragment==null){
            if(item.filter!=null) {

                fragment.mSearchPostListFragment = CommonPostListFragment.newInstance(item.filter.toMap(), false, "")
                fragment.childFragmentManager.beginTransaction().replace(R.id.frag_content, fragment.mSearchPostListFragment!!).commit()
            }
        }
        // The listener is set again on every bind, so it captures the current holder and item.
        CommonUtils.setOnSingleClick(helper.getView(R.id.view_item_posttype)) { ConvertClickAction(this,helper,item,fragment)() }






    }

}
