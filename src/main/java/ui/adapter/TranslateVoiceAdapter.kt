/*
 * Shows voice-translation records as chat-style rows, picking a left or right row layout for each
 * item from its type field and filling the row with the query and its first translation. A tap on
 * a row's sound icon passes that ImageView and the translation's speech URL to the read callback.
 * A long press opens the same copy/delete popup layout that the simultaneous-translation list
 * uses, anchored under the row. Copy puts the first translation on the clipboard, and delete only
 * forwards the position to the delete callback. replaceItems is the only method that changes the
 * list's content.
 */
package ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.BaseRecyclerAdapter
import app.ui.dialog.ViewHolder
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.bean.VoiceListBean
import com.lib.wd.bean.VoiceReadBean
import com.lib.wd.util.ToastUtil
import com.almefen.wd.R

/**
 * 语音翻译的 Adapter
 */
class TranslateVoiceAdapter : BaseRecyclerAdapter<ViewHolder>() {

    /**
     * Filled only by replaceItems; every lookup by position reads from here.
     */
    private val items = mutableListOf<VoiceListBean>()
    /**
     * Declared to take Any, though the popup passes it an Int position.
     */
    private var deleteCallback: ((Any) -> Unit)? = null
    /**
     * Receives the clicked ImageView together with the speech URL, so the owner gets both the view
     * and the audio address.
     */
    private var readCallback: ((VoiceReadBean) -> Unit)? = null


    fun setDeleteCallback(onDelete: (Any) -> Unit) {
        this.deleteCallback = onDelete
    }

    fun setReadCallback(onRead: (VoiceReadBean) -> Unit) {
        this.readCallback = onRead
    }

    // 复制
    fun copyTranslation(position: Int, popupWindow: PopupWindow, view: View) {
        Tracker.onClick(view)
        val item = items[position]
        // Copies the first translation; when translate or translations is null, content is null.
        val content = item.translate?.translations?.get(0)
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", content)
        clipboard.setPrimaryClip(clip)
        ToastUtil.showToast(getStringRes(R.string.string_copy_success))
        popupWindow.dismiss()
    }

    // 删除
    fun deleteTranslation(position: Int, popupWindow: PopupWindow, view: View) {
        Tracker.onClick(view)
        // The list is not changed here; the row only disappears once the owner passes a new list
        // to replaceItems.
        deleteCallback?.invoke(position)
        popupWindow.dismiss()
    }

    /**
     * 播放音频的点击事件
     */
    private fun onSoundClick(holder: ViewHolder, view: View) {
        Tracker.onClick(view)
        // A row without a position (-1 while a change is pending) is skipped.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        // 读取音频
        val item = items[holder.adapterPosition]
        // 目标翻译的音频播放 url; a missing one is passed empty, so playback is skipped
        val url = item.translate?.resultSpeakUrl
        // 将被点击的 ImageView 和音频地址交给回调
        readCallback?.invoke(VoiceReadBean(view as ImageView, url ?: ""))
    }

    /**
     * Returns 0; the row layout comes from getItemLayoutId instead, which receives the view type.
     */
    override fun getDefaultLayoutId(): Int {
        return 0
    }

    /**
     * This works because getItemViewType returns layout resource IDs as view types, so no separate
     * table from type to layout is needed.
     */
    override fun getItemLayoutId(viewType: Int): Int {
        // 视图类型即布局 ID
        return viewType
    }

    override fun bindItem(holder: ViewHolder?, position: Int) {
        val item = items[position]
        // The same binding serves both row layouts, so each layout must provide tv_from and tv_to
        // for the text to appear.
        holder?.findView<TextView>(R.id.tv_from)?.text = item.translate?.query
        holder?.findView<TextView>(R.id.tv_to)?.text =
            item.translate?.translations?.get(0)
    }

    override fun getItemViewType(position: Int): Int {
        // A type of 1 maps to item_left_voice; any other value, such as 0 or 2, maps to
        // item_right_voice.
        return when (items[position].type) {
            1 -> R.layout.item_left_voice
            else -> R.layout.item_right_voice
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Swaps the contents and then does a full refresh, because rows can change type as well as
     * text.
     */
    fun replaceItems(newItems: List<VoiceListBean>) {
        items.clear()
        items.addAll(newItems)
        // 刷新列表
        notifyDataSetChanged()
        // 以空参数回调点击监听
        onItemClickListener?.onItemClick(null)
    }

    override fun onViewHolderCreated(holder: ViewHolder?) {
        super.onViewHolderCreated(holder)
        if (holder != null) {
            // 播放音频的点击事件
            holder.findView<ImageView>(R.id.iv_sound)?.setOnClickListener { v ->
                onSoundClick(holder, v)
            }
            // 设置长按事件
            holder.itemView?.setOnLongClickListener { v ->
                onItemLongClick(holder, v)
            }
        }
    }

    /**
     * 列表的长按事件
     */
    private fun onItemLongClick(holder: ViewHolder, v: View): Boolean {
        // adapterPosition is -1 while a change is pending; no menu opens for such a row.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return true
        showPopupMenu(holder.itemView, holder.adapterPosition)
        // 返回 true 表示消费了这个事件，不会触发点击事件。
        return true
    }


    /**
     * The position is fixed when the menu opens, so both menu actions use that index even if the
     * list is replaced while the popup is showing.
     */
    fun showPopupMenu(anchor: View, position: Int) {
        // 创建 PopupWindow 对象
        val popupWindow = PopupWindow(context)
        val inflater = LayoutInflater.from(context)
        val popupView = inflater.inflate(R.layout.layout_popup_concurrent, null)
        popupWindow.contentView = popupView
        // 设置窗口的其他属性
        popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT // 或者具体值
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT // 或者具体值
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 使 PopupWindow 可以响应点击事件
        popupWindow.isTouchable = true // 使 PopupWindow 可以接收触摸事件
        popupWindow.isFocusable = true // 使 PopupWindow 可以获取焦点并响应按键事件
        // 设置菜单项的点击事件
        val copyLayout = popupView.findViewById<LinearLayout>(R.id.ll_copy)
        val deleteLayout = popupView.findViewById<LinearLayout>(R.id.ll_delete)
        copyLayout.setOnClickListener { v ->
            copyTranslation(position, popupWindow, v)
        }
        deleteLayout.setOnClickListener { v ->
            deleteTranslation(position, popupWindow, v)
        }
        // 显示 PopupWindow 在指定锚点视图下方
        popupWindow.showAsDropDown(anchor)
    }

}
