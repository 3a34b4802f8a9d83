/*
 * Shows saved translation records as a list: each row shows the original and translated text with
 * whitespace removed, plus a sound icon only when the record has a content URL. Click listeners
 * are attached once per holder and look up the record by the holder's adapter position when the
 * click happens. A tap opens the translation detail through the router, and a sound tap passes a
 * VoiceReadBean to the read callback. A long press opens a copy/delete popup, and deleting only
 * reports the position to the owner's callback.
 */
package app.collect

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.home.R
import com.lib.wd.bean.RecordBean
import com.lib.wd.bean.VoiceReadBean
import com.lib.wd.util.ToastUtil
import app.ui.dialog.BaseRecyclerAdapter
import app.ui.dialog.ViewHolder
import router.RouterManager

class RecordListAdapter : BaseRecyclerAdapter<ViewHolder>() {
    /**
     * Set by setOnDeleteListener; when null, the popup's delete item only dismisses the popup.
     */
    private var onDeleteCallback: ((Int) -> Unit)? = null
    /**
     * Set by setOnReadListener; when null, tapping the sound icon only records the click with the
     * tracker.
     */
    private var onReadCallback: ((VoiceReadBean) -> Unit)? = null

    /**
     * The adapter's own list, read by getItemCount, bindItem and every click handler; it is
     * replaced only through setRecords.
     */
    private val records: MutableList<RecordBean> = ArrayList()

    override fun getDefaultLayoutId(): Int = R.layout.item_collect

    override fun getItemCount(): Int {
        return records.size
    }

    override fun bindItem(viewHolder: ViewHolder?, position: Int) {
        val bean = records[position]

        // The \s regex strips every whitespace character, not just the ends, so "good morning"
        // shows as "goodmorning"; only the displayed text changes, not the bean.
        val originalText = bean.originalText.replace("""\s""".toRegex(), "")
        val translatedText = bean.translatedText.replace("""\s""".toRegex(), "")

        val fromTxt = viewHolder?.findView<TextView>(R.id.tv_from)
        fromTxt?.text = originalText

        val toTxt = viewHolder?.findView<TextView>(R.id.tv_to)
        toTxt?.text = translatedText

        val ivSound = viewHolder?.findView<ImageView>(R.id.iv_sound)
        // An empty or null contentUrl hides the icon with GONE, so the row has no sound tap
        // target.
        ivSound?.visibility = if (TextUtils.isEmpty(bean.contentUrl)) View.GONE else View.VISIBLE

        viewHolder?.itemView?.setTag(viewHolder)
    }

    override fun onViewHolderCreated(viewHolder: ViewHolder?) {
        super.onViewHolderCreated(viewHolder)
        // Listeners are set once per holder here rather than in bindItem, and they read
        // adapterPosition when fired, so a recycled holder resolves to the record it currently
        // shows.
        viewHolder?.itemView?.setOnClickListener { v -> onItemClick(viewHolder, v) }
        viewHolder?.itemView?.setOnLongClickListener { v -> onItemLongClick(viewHolder, v) }

        val ivSound = viewHolder?.findView<ImageView>(R.id.iv_sound)
        ivSound?.setOnClickListener { v -> onSoundClick(viewHolder, v) }
    }


    /**
     * 设置记录数据
     *
     * @param list 记录列表
     */
    fun setRecords(list: List<RecordBean>) {
        // The entries are copied into the adapter's list, so later changes to the caller's list
        // don't appear until setRecords is called again.
        this.records.clear()
        this.records.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 设置删除回调
     *
     * @param onDelete 删除回调，参数为删除的位置
     */
    fun setOnDeleteListener(onDelete: (Int) -> Unit) {
        this.onDeleteCallback = onDelete
    }

    /**
     * 设置语音朗读回调
     *
     * @param onRead 语音朗读回调，参数为语音内容
     */
    fun setOnReadListener(onRead: (VoiceReadBean) -> Unit) {
        this.onReadCallback = onRead
    }

    private fun onItemClick(viewHolder: ViewHolder, v: View) {
        Tracker.onClick(v)
        val record = records[viewHolder.adapterPosition]
        RouterManager.getInstance().getNavigator().gotoTranslateInfo(record)
    }

    private fun onItemLongClick(viewHolder: ViewHolder, v: View): Boolean {
        showPopupMenu(v, viewHolder.adapterPosition)
        // Returning true consumes the long press, so the plain click listener doesn't fire as
        // well.
        return true
    }

    private fun onSoundClick(viewHolder: ViewHolder, v: View) {
        Tracker.onClick(v)
        val record = records[viewHolder.adapterPosition]
        val contentUrl = record.contentUrl
        // The cast holds because this listener is only attached to the iv_sound ImageView.
        onReadCallback?.invoke(VoiceReadBean(v as ImageView, contentUrl))
    }

    /**
     * A new PopupWindow is built on each long press, and the menu listeners capture the position
     * passed in here.
     */
    fun showPopupMenu(anchor: View, position: Int) {
        // 创建PopupWindow
        val popupWindow = PopupWindow(context)

        val inflater = LayoutInflater.from(context)
        val popupView: View = inflater.inflate(R.layout.layout_popup_concurrent, null)
        popupWindow.setContentView(popupView)

        // 设置PopupWindow的宽高
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 设置背景
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // 设置可获取焦点（这样点击外部时会自动消失）
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true

        // 设置菜单项点击事件
        val llCopy = popupView.findViewById<LinearLayout>(R.id.ll_copy)
        llCopy.setOnClickListener { v -> onCopyClick(position, popupWindow, v) }

        // 设置菜单项点击事件
        val llDelete = popupView.findViewById<LinearLayout>(R.id.ll_delete)
        llDelete.setOnClickListener { v -> onDeleteClick(position, popupWindow, v) }

        // 显示PopupWindow
        popupWindow.showAsDropDown(anchor)
    }

    private fun onCopyClick(position: Int, popupWindow: PopupWindow, v: View) {
        Tracker.onClick(v)
        val record = records[position]
        // Copies the full stored translation, whitespace included, not the stripped text shown in
        // the row.
        val translatedText = record.translatedText
        // 复制到剪贴板
        val clipboard = context
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", translatedText)
        clipboard.setPrimaryClip(clip)

        ToastUtil.showToast(getStringRes(R.string.string_copy_success))
        popupWindow.dismiss()
    }

    private fun onDeleteClick(position: Int, popupWindow: PopupWindow, v: View) {
        Tracker.onClick(v)
        // Removing the record and refreshing the list are left to the callback; this only passes
        // the position.
        onDeleteCallback?.invoke(position)
        popupWindow.dismiss()
    }
}
