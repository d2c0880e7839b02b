/*
 * Supplies a multi-type adapter to a paged list whose rows have different layouts. createAdapter
 * builds a BRVAH multi-item adapter with load-more support, registers one layout per item type
 * from getAllItemType, and hands each row to bindItem. Subclasses still provide request and
 * bindItem.
 */
package com.solrifen.media.movecartoons.core

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.coroutines.Job

/** A paged list whose items have several types, each shown in the layout [getAllItemType] gives it. */
abstract class BaseMutiListFragment<T : MultiItemEntity> : BaseListFragment<T>() {
    /** Item type to layout. */
    abstract fun getAllItemType(): HashMap<Int, Int>?

    abstract override fun request(): Job

    /**
     * There is no single row layout; each row's layout comes from the type map registered in the
     * adapter below.
     */
    override fun getItemLayoutId() = 0

    override fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder> =
        object : BaseMultiItemQuickAdapter<T, BaseViewHolder>(), LoadMoreModule {
            init {
                // A null map registers no item types.
                getAllItemType()?.forEach { (type, layout) -> addItemType(type, layout) }
            }

            // Row binding is left to the subclass's bindItem.
            override fun convert(holder: BaseViewHolder, item: T) = bindItem(holder, item)
        }
}
