/*
 * A RecyclerView adapter that lists translation records, showing each source and translated text
 * and showing a sound icon only for records that have a content URL. Click handlers are attached
 * once per created holder and look up the record when the tap happens. A tap opens the record's
 * detail screen through the jump helper, a long press opens a copy/delete popup, and a tap on the
 * sound icon passes the icon and URL to the read listener. The adapter keeps its own copy of the
 * records, and only setRecords changes it. Delete is only reported by index to the delete
 * listener, so the list stays the same until the owner calls setRecords again.
 */
package app.translate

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
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsManager
import app.ui.dialog.BaseRecyclerAdapter
import app.ui.dialog.ViewHolder
import com.bytedance.applog.tracker.Tracker
import com.home.R
import com.lib.wd.bean.RecordBean
import com.lib.wd.bean.VoiceReadBean
import com.lib.wd.util.ToastUtil

class TranslateRecordAdapter : BaseRecyclerAdapter<ViewHolder>() {
    private var onReadListener: ((VoiceReadBean) -> Unit)? = null
    private var onDeleteListener: ((Int) -> Unit)? = null
    /**
     * Filled by copying in setRecords, so later changes to the caller's list are not seen until
     * setRecords is called again.
     */
    private val records = mutableListOf<RecordBean>()

    override fun getDefaultLayoutId(): Int = R.layout.item_translate_record

    override fun bindItem(holder: ViewHolder?, position: Int) {
        val item = records[position]
        // All whitespace is stripped from both texts before display
        val from = item.originalText.replace("\\s".toRegex(), "")
        val to = item.translatedText.replace("\\s".toRegex(), "")
        val tvFrom: TextView? = holder?.findView(R.id.tv_from)
        tvFrom?.text = from
        val tvTo: TextView? = holder?.findView(R.id.tv_to)
        tvTo?.text = to
        val sound: ImageView? = holder?.findView(R.id.iv_sound)
        // TextUtils.isEmpty treats null and "" alike, so either one hides the icon, and a hidden
        // (GONE) icon cannot be tapped.
        sound?.visibility = if (TextUtils.isEmpty(item.contentUrl)) View.GONE else View.VISIBLE

        holder?.itemView?.tag = holder
    }

    override fun onViewHolderCreated(holder: ViewHolder?) {
        super.onViewHolderCreated(holder)

        // These listeners are set when the holder is created, not on each bind, so a recycled
        // holder keeps them and each handler must resolve its position when tapped.
        if (holder != null) {
            holder.itemView?.setOnClickListener {
                openTranslateInfo(holder, it)
            }
        }
        if (holder != null) {
            holder.itemView?.setOnLongClickListener {
                handleItemLongClick(holder, it)
            }
        }

        if (holder != null) {
            holder.findView<ImageView>(R.id.iv_sound)?.setOnClickListener {
                handleSoundClick(holder, it)
            }
        }
    }

    private fun handleSoundClick(holder: ViewHolder, view: View?) {
        Tracker.onClick(view)
        // adapterPosition is read at click time instead of the bound position, so the lookup
        // follows items that have moved since binding; it is NO_POSITION (-1) during a pending
        // layout, and the tap is dropped.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val contentUrl = records[holder.adapterPosition].contentUrl
        onReadListener?.also { listener ->
            val bean = VoiceReadBean(view as ImageView, contentUrl)
            listener.invoke(bean)
        }
    }

    private fun handleItemLongClick(holder: ViewHolder, view: View): Boolean {
        // Returns true even when the press is dropped, so the long press is still consumed and no
        // click follows it.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return true
        showPopupMenu(view, holder.adapterPosition)
        return true
    }

    private fun openTranslateInfo(holder: ViewHolder, view: View?) {
        Tracker.onClick(view)
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        AnalyticsManager.getInstance().jumpHelper.gotoTranslateInfo(records[holder.adapterPosition])
    }


    fun setRecords(list: List<RecordBean>) {
        records.clear()
        records.addAll(list)
        // Rebinds every row without item animations; it is the only path that changes what the
        // adapter shows.
        notifyDataSetChanged()
    }

    /**
     * The record is captured when the menu opens; copy and delete act on it wherever it stands
     * when tapped, and do nothing once it has left the list.
     */
    private fun showPopupMenu(anchorView: View, position: Int) {
        val record = records[position]
        val popupWindow = PopupWindow(context)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_popup_concurrent, null)
        popupWindow.contentView = view
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isTouchable = true
        // With a background drawable set, a focusable popup takes focus and closes on an outside
        // touch or the back key.
        popupWindow.isFocusable = true

        val copyLayout = view.findViewById<LinearLayout>(R.id.ll_copy)
        copyLayout.setOnClickListener {
            // indexOf matches by equals, so equal duplicates resolve to the first one. For
            // example, a record captured at index 3 that now sits at 1 is copied from 1, and if it
            // was removed, indexOf gives -1 and the popup just closes.
            val index = records.indexOf(record)
            if (index < 0) popupWindow.dismiss() else copyTranslatedText(index, popupWindow, it)
        }

        val deleteLayout = view.findViewById<LinearLayout>(R.id.ll_delete)
        deleteLayout.setOnClickListener {
            val index = records.indexOf(record)
            if (index < 0) popupWindow.dismiss() else deleteRecord(index, popupWindow, it)
        }

        popupWindow.showAsDropDown(anchorView)
    }

    private fun deleteRecord(position: Int, popupWindow: PopupWindow, view: View?) {
        Tracker.onClick(view)
        // The index is the record's current position, not the one it had when the menu opened; the
        // adapter does not remove the record itself.
        onDeleteListener?.invoke(position)
        popupWindow.dismiss()
    }

    private fun copyTranslatedText(position: Int, popupWindow: PopupWindow, view: View?) {
        Tracker.onClick(view)
        val text = records[position].translatedText
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label only describes the clip; the copied content is the full translated text, with
        // its whitespace kept, unlike the displayed version.
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
        ToastUtil.showToast(getStringRes(R.string.string_copy_success))
        popupWindow.dismiss()
    }

    override fun getItemCount(): Int = records.size


    fun setOnReadListener(onRead: ((VoiceReadBean) -> Unit)) {
        // Replaces any earlier listener, since only one is held at a time.
        this.onReadListener = onRead
    }

    fun setOnDeleteListener(onDelete: ((Int) -> Unit)) {
        this.onDeleteListener = onDelete
    }
}
