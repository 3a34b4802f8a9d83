/*
 * Shows a list of ConcurrentBean rows, each with source text, translated text and an optional
 * selection mark, and sends row gestures back to the owner through two callbacks. A tap passes the
 * row's adapter position to the update callback. A long press opens a copy/delete popup under the
 * row: copy puts the translated text on the clipboard, and delete passes the position to the
 * delete callback. The owner supplies data through updateItems or replaceItems, which clear and
 * refill the shared items list before notifying the view. A gesture made while its callback is
 * unset is only reported to Tracker.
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
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.ui.dialog.BaseRecyclerAdapter
import app.ui.dialog.ViewHolder
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.bean.ConcurrentBean
import com.lib.wd.util.ToastUtil
import com.almefen.wd.R

/**
 * 同声传译的 Adapter
 */
class ConcurrentAdapter : BaseRecyclerAdapter<ViewHolder>() {

    /**
     * Backing list read by getItemCount, bindItem and the popup actions; both update methods clear
     * and refill this same instance instead of replacing it, so a reference returned by getItems
     * sees later changes.
     */
    private var items = mutableListOf<ConcurrentBean>()

    /**
     * Receives the tapped row's position; while null, taps are only reported to Tracker.
     */
    private var updateCallback:((Int) -> Unit)? = null
    private var deleteCallback:((Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getDefaultLayoutId(): Int {
        return R.layout.item_concurrent
    }

    override fun bindItem(holder: ViewHolder?, position: Int) {
        holder?.findView<TextView>(R.id.tv_from_content)?.text = items[position].fromContent
        holder?.findView<TextView>(R.id.tv_to_content)?.text = items[position].toContent
        // The check icon's selected state and its visibility come from two separate flags, so a
        // row can be selected while its mark is hidden because isShowCheck is false.
        val checkView = holder?.getImageView(R.id.iv_select)
        checkView?.isSelected = items[position].isSelect
        checkView?.visibility = if (items[position].isShowCheck) View.VISIBLE else View.GONE
    }

    override fun onViewHolderCreated(holder: ViewHolder?) {
        super.onViewHolderCreated(holder)
        if (holder != null) {
            // 设置长按事件
            holder.itemView?.setOnLongClickListener { v ->
                onItemLongClick(holder, v)
            }
            holder.itemView?.setOnClickListener { v ->
                onItemClick(holder, v)
            }
        }
    }

    private fun onItemClick(holder: ViewHolder, v: View) {
        Tracker.onClick(v)
        // adapterPosition is read when the tap happens, not when the row was bound, so it reflects
        // moves made after binding.
        updateCallback?.invoke(holder.adapterPosition)
    }

    /**
     * 列表的长按事件
     */
    private fun onItemLongClick(holder: ViewHolder, v: View): Boolean {
        showPopupMenu(holder.itemView, holder.adapterPosition)
        // 返回 true 表示消费了这个事件，不会触发点击事件。
        return true
    }

    /**
     * 设置条目点击时的回调
     */
    fun setUpdateCallback(callback: (Int) -> Unit) {
        this.updateCallback = callback
    }

    /**
     * 设置删除菜单的回调
     */
    fun setDeleteCallback(callback: (Int) -> Unit) {
        this.deleteCallback = callback
    }

    /**
     * The position is captured when the menu opens, so copy and delete both use that index even if
     * the list changes while the popup is visible.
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
            copyContent(position, popupWindow, v)
        }
        deleteLayout.setOnClickListener{ v ->
            deleteContent(position, popupWindow, v)
        }
        // 显示 PopupWindow 在指定锚点视图下方
        popupWindow.showAsDropDown(anchor)
    }

    // 复制
    fun copyContent(position: Int, popupWindow: PopupWindow, v: View) {
        Tracker.onClick(v)
        val item = items[position]
        val clipboard =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the translated text (toContent) is copied; the source text stays off the clipboard.
        val clip = ClipData.newPlainText("label", item.toContent)
        clipboard.setPrimaryClip(clip)
        ToastUtil.showToast(getStringRes(R.string.string_copy_success))
        popupWindow.dismiss()
    }

    // 删除
    fun deleteContent(position: Int, popupWindow: PopupWindow, v: View) {
        Tracker.onClick(v)
        // The items list is not changed here; the row only disappears once the owner passes a new
        // list to updateItems or replaceItems.
        deleteCallback?.invoke(position)
        popupWindow.dismiss()
    }

    /**
     * Replaces every item, then picks the narrowest refresh. With 3 new items, position 1
     * refreshes only row 1, while -1 or 5 (at or past the size) triggers a full refresh. The
     * position is checked only against the new list.
     */
    fun updateItems(list: List<ConcurrentBean>, position: Int) {
        this.items.clear()
        this.items.addAll(list)
        if (position == -1 || position >= list.size) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(position)
        }
    }

    fun replaceItems(newItems: List<ConcurrentBean>) {
        items.clear()
        items.addAll(newItems)
        // 刷新列表
        notifyDataSetChanged()
        // 以空参数回调点击监听
        onItemClickListener?.onItemClick(null)
    }

    /**
     * Returns the backing list itself under a read-only type, not a snapshot.
     */
    fun getItems(): List<ConcurrentBean> {
        return items
    }

}
