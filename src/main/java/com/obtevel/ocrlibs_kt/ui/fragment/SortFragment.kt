/*
 * Shows the pictures from the shared OCR view model in a two-column grid and lets the user remove
 * entries or confirm the current list. Each emission of pictures replaces the grid's models, so
 * unconfirmed removals are lost when the data changes. Removals only change the adapter's models,
 * and nothing reaches the view model until the confirm button passes them to setSelectedPictures.
 * onViewCreated must set up the grid adapter (inside setupInsets) before observeViewModel assigns
 * models to it.
 */
package com.obtevel.ocrlibs_kt.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import com.bumptech.glide.Glide
import com.obtevel.ocrlibs_kt.R
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import databinding.FragmentSortBinding
import databinding.ItemSortPhotoBinding
import com.obtevel.ocrlibs_kt.common.MessageDialogHelper
import com.obtevel.ocrlibs_kt.common.GlideOptions
import com.obtevel.ocrlibs_kt.common.applyInsets
import model.PhotoItemData
import com.obtevel.ocrlibs_kt.common.ToastHelper
import viewmodel.OcrViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 排序页面 Fragment
 * 用于对 OCR 识别的图片进行排序
 */
internal class SortFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentSortBinding? = null
    private lateinit var ocrViewModel: OcrViewModel

    /**
     * 获取 ViewBinding（非空）
     */
    private fun requireBinding(): FragmentSortBinding {
        // Throws IllegalStateException if used before the view is created or after it is
        // destroyed.
        return checkNotNull(binding)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSortBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because the click handlers and the observer read the lateinit
        // ocrViewModel.
        initViewModel()
        setupInsets()
        setupClickListeners()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy.
        binding = null
    }

    /**
     * 初始化 ViewModel
     */
    private fun initViewModel() {
        // Scoped to the activity, so other fragments of the same activity share this instance and
        // see what confirm stores.
        ocrViewModel = ViewModelProvider(requireActivity()).get(OcrViewModel::class.java)
    }

    /**
     * 设置窗口边距
     */
    private fun setupInsets() {
        // 顶部栏
        requireBinding().topBar.applyInsets(1)

        // 底部栏
        requireBinding().bottomBar.applyInsets(3)

        // 根布局
        requireBinding().root.applyInsets(0, 2)

        // 设置图片列表
        requireBinding().pictureList.grid(2).setup {
            addType<PhotoItemData>(R.layout.item_sort_photo)
            onBind {
                // Skips binding when the item view has no ItemSortPhotoBinding.
                val itemBinding = getBindingOrNull<ItemSortPhotoBinding>() ?: return@onBind
                val model = getModel<PhotoItemData>()
                // Loads the picture URI into the item's bottomBar view, showing the model's own
                // placeholder until the image is ready. The label shows a 1-based index, so item 0
                // reads "1".
                Glide.with(context)
                    .load(model.uri)
                    .apply(GlideOptions.forPlaceholder(model.placeholderRes))
                    .into(itemBinding.bottomBar)
                // position 从0开始，显示时+1
                itemBinding.position.text = (modelPosition + 1).toString()
            }
        }
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        // 返回按钮
        requireBinding().backButton.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // 确认按钮
        requireBinding().confirmButton.setOnClickListener {
            // 获取当前排序后的图片列表
            val currentList = requireBinding().pictureList.models?.filterIsInstance<PhotoItemData>() ?: return@setOnClickListener
            // Only PhotoItemData entries are kept. If the list has no models, the click does
            // nothing.
            ocrViewModel.setSelectedPictures(currentList)
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // 列表项点击移除
        requireBinding().pictureList.bindingAdapter.onClick(R.id.remove) {
            // Uses a coroutine because the confirmation dialog suspends. The coroutine is
            // cancelled if the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launch {
                val rv = requireBinding().pictureList
                // Works on a copy, then removes index modelPosition and assigns the whole list
                // back. For example, with 3 items, removing position 1 leaves 2 items.
                val list = rv.bindingAdapter.models?.toMutableList() ?: return@launch

                // 检查列表中是否只剩一项，如果是则不允许删除
                if (list.size == 1) {
                    // With one item left, only a toast is shown and nothing is removed.
                    ToastHelper.show(R.string.single_picture_warning)
                    return@launch
                }

                // 弹出确认弹窗
                if (!MessageDialogHelper.confirm(
                    childFragmentManager,
                    getString(R.string.confirm_remove_message)
                )) return@launch

                // 从列表中移除该项
                list.removeAt(modelPosition)

                // 重新设置列表数据
                requireBinding().pictureList.bindingAdapter.models = list
            }
        }
    }

    /**
     * 观察 ViewModel 数据变化
     */
    private fun observeViewModel() {
        // 观察图片列表变化
        ocrViewModel.pictures.observe(viewLifecycleOwner) { pictures ->
            requireBinding().pictureList.models = pictures
        }
    }
}
