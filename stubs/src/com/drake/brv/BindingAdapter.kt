// Stand-in for BRV (com.drake.brv), which no registry serves: a RecyclerView adapter that picks each
// model's layout by its type and hands the holder to the bind and click blocks it is given.
package com.drake.brv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KClass
import kotlin.reflect.KType

class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {
    /** Layout of each model class (by its type); [interfacePool] matches subtypes too. */
    val typePool = HashMap<KType, Any.(Int) -> Int>()
    val interfacePool = HashMap<KType, Any.(Int) -> Int>()

    private var bindBlock: (BindingViewHolder.() -> Unit)? = null
    private val clickBlocks = HashMap<Int, BindingViewHolder.(Int) -> Unit>()

    /** The items shown; setting them redraws the list. */
    var models: List<Any?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        bindBlock = block
    }

    /** Runs [block] when the view [id] of an item (or the item itself for its root) is clicked. */
    fun onClick(vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clickBlocks[it] = block }
    }

    override fun getItemCount() = models?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val model = models!![position]!!
        fun KType.javaClass() = (classifier as? KClass<*>)?.java
        typePool.entries.firstOrNull { it.key.javaClass() == model.javaClass }?.let { return it.value(model, position) }
        interfacePool.entries.firstOrNull { it.key.javaClass()?.isAssignableFrom(model.javaClass) == true }
            ?.let { return it.value(model, position) }
        throw NoSuchElementException("no layout for ${model::class.qualifiedName}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        for ((id, block) in clickBlocks) {
            val target = if (holder.itemView.id == id) holder.itemView else holder.itemView.findViewById<View>(id)
            target?.setOnClickListener { block(holder, id) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.model = models!![position]
        bindBlock?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var model: Any? = null

        /** A binding the bind block keeps with the holder. */
        var viewBinding: ViewBinding? = null

        val modelPosition: Int get() = bindingAdapterPosition

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = model as M

        fun <V : View> findView(id: Int): V = itemView.findViewById(id)
    }
}
