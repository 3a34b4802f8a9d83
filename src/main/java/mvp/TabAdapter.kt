/*
 * The adapter keeps its own copy of the list in setData. A tap asks MorePresenter.selectTab to
 * change the selection and then rebinds every row. The new highlight only shows if setData was
 * given the same TabTextBean objects the presenter holds, because selectTab sets isSelect on the
 * presenter's own tabList.
 */
package mvp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.bean.newBean.TabTextBean
import com.pelvitix.R

/**
 * The row of document types above the shutter; the selected one is highlighted and a tap selects
 * another through the presenter.
 */
class TabAdapter(private val presenter: MorePresenter) : RecyclerView.Adapter<TabAdapter.TabHolder>() {
    private val tabs: MutableList<TabTextBean> = ArrayList()

    class TabHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_tab)
    }

    fun setData(list: List<TabTextBean>) {
        tabs.clear()
        tabs.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
        val holder = TabHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_more_tab, parent, false))
        holder.itemView.setOnClickListener {
            Tracker.onClick(it)
            // The position is read at tap time rather than captured at bind time. It is negative
            // while the holder has no position, which the check below skips.
            val position = holder.adapterPosition
            // A tap on the tab that is already selected does nothing.
            if (position >= 0 && tabs[position].isSelect != 1) {
                presenter.selectTab(position)
                // Every row is rebound, because both the old and the new selected tab change.
                notifyDataSetChanged()
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val tab = tabs[position]
        holder.title.text = tab.content
        holder.title.isSelected = tab.isSelect == 1
        // The colours are written as Long literals because they exceed Int range; toInt() keeps
        // the opaque 0xFF alpha byte.
        holder.title.setTextColor(if (tab.isSelect == 1) 0xFFFF6000.toInt() else 0xFFFFFFFF.toInt())
    }

    override fun getItemCount(): Int = tabs.size
}
