/*
 * Stand-in for BRV (com.github.liangjingkanji:BRV), which is not served here: a RecyclerView
 * adapter set up from a list of models and one item layout per model type. Only the members the
 * app calls are here.
 */
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.item.ItemDrag
import java.lang.reflect.Modifier
import java.util.Collections
import kotlin.reflect.KClass

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {
    /** Layout of each model class, as a function of the model and its position. */
    val typePool = mutableMapOf<KClass<*>, Any.(Int) -> Int>()

    /** Layout of the models that implement each interface. */
    val interfacePool = mutableMapOf<KClass<*>, Any.(Int) -> Int>()

    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private val clickListeners = mutableMapOf<Int, BindingViewHolder.(Int) -> Unit>()

    var models: List<Any?>? = null
        set(value) {
            field = value?.toMutableList()
            notifyDataSetChanged()
        }

    /** Drags an item whose model is an [ItemDrag] to another place in the models. */
    var itemTouchHelper: ItemTouchHelper? = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(rv: RecyclerView, holder: RecyclerView.ViewHolder): Int =
            makeMovementFlags((models?.getOrNull(holder.bindingAdapterPosition) as? ItemDrag)?.itemOrientationDrag ?: 0, 0)

        override fun onMove(rv: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            Collections.swap(models as MutableList<Any?>, source.bindingAdapterPosition, target.bindingAdapterPosition)
            notifyItemMoved(source.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        // Swiping does nothing in this stub: getMovementFlags always gives 0 as the swipe flags
        // and onSwiped is empty. BRV's own callback also reads the swipe direction of ItemSwipe
        // models and removes a swiped item from the models.
        override fun onSwiped(holder: RecyclerView.ViewHolder, direction: Int) {}
    })

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    inline fun <reified M> addType(@LayoutRes layout: Int) {
        if (Modifier.isInterface(M::class.java.modifiers)) {
            interfacePool[M::class] = { layout }
        } else {
            typePool[M::class] = { layout }
        }
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clickListeners[it] = block }
    }

    override fun getItemCount(): Int = models?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val model = models!![position]!!
        val layout = typePool[model::class]
            ?: interfacePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw NoSuchElementException("No layout for ${model.javaClass.name}")
        return model.layout(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        clickListeners.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener { holder.block(id) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder._data = models!![position]!!
        onBind?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        lateinit var _data: Any
        var viewBinding: ViewBinding? = null
        val modelPosition: Int get() = layoutPosition

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _data as M

        inline fun <reified B : ViewBinding> getBindingOrNull(): B? {
            if (viewBinding == null) {
                viewBinding = B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            }
            return viewBinding as? B
        }
    }
}
