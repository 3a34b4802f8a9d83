package app.document

import android.view.View
import app.ui.dialog.BaseRecyclerAdapter
import app.ui.dialog.ViewHolder
import com.bytedance.applog.tracker.Tracker
import com.document.R
import com.lib.wd.bean.DocumentBean

/**
 * 文档列表适配器: a row shows the title and time of a saved document. Tapping the row reports
 * action 1 (open), tapping its delete button action 2 (delete).
 */
class DocumentAdapter : BaseRecyclerAdapter<ViewHolder>() {

    val documents: MutableList<DocumentBean> = ArrayList()

    private var onItemActionListener: ((DocumentBean, Int) -> Unit)? = null

    fun setOnItemActionListener(listener: (DocumentBean, Int) -> Unit) {
        onItemActionListener = listener
    }

    /**
     * Copies the entries, so the caller's list may change later without touching the rows.
     */
    fun setDocuments(list: List<DocumentBean>) {
        documents.clear()
        documents.addAll(list)
        notifyDataSetChanged()
    }

    override fun getDefaultLayoutId(): Int {
        return R.layout.item_document
    }

    override fun bindItem(holder: ViewHolder, position: Int) {
        val document = documents[position]
        holder.setText(R.id.tv_title, document.title)
        holder.setText(R.id.tv_time, document.time)
    }

    override fun onViewHolderCreated(holder: ViewHolder) {
        super.onViewHolderCreated(holder)
        holder.itemView.setOnClickListener { v -> onAction(v, holder, 1) }
        // The delete button has its own click listener, so its tap is consumed there and does not
        // also open the row.
        holder.findView<View>(R.id.iv_delete).setOnClickListener { v -> onAction(v, holder, 2) }
    }

    private fun onAction(view: View, holder: ViewHolder, action: Int) {
        // Tracked before the position check, so taps on rows being removed still count.
        Tracker.onClick(view)
        val position = holder.adapterPosition
        // The position is -1 while the row is being removed. Such taps and taps with no listener
        // report nothing.
        if (position >= 0 && position < documents.size) {
            onItemActionListener?.invoke(documents[position], action)
        }
    }

    override fun getItemCount(): Int {
        return documents.size
    }
}
