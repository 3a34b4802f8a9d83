/*
 * Fills the home tool grid from a copied list and sends a tapped tool to
 * HomePresenter.onToolClick, which hands it to the presenter's view when one is attached. bindItem
 * loads each icon through GlideEngine and sets the title. The click listener is set once when the
 * holder is made and reads the tool at the holder's current position.
 */
package app.home

import android.widget.ImageView
import app.ui.dialog.BaseRecyclerAdapter
import app.ui.dialog.ViewHolder
import com.bytedance.applog.tracker.Tracker
import com.home.R
import com.lib.wd.bean.newBean.FunctionBean
import com.lib.wd.util.GlideEngine

/**
 * 首页工具网格: each tool shows its icon and title; a tap goes to the presenter's view.
 */
class ToolsAdapter(private val presenter: HomePresenter) : BaseRecyclerAdapter<ViewHolder>() {

    private val tools: MutableList<FunctionBean> = ArrayList()

    fun setData(list: List<FunctionBean>) {
        tools.clear()
        tools.addAll(list)
        notifyDataSetChanged()
    }

    override fun getDefaultLayoutId(): Int {
        return R.layout.item_home_tool
    }

    override fun bindItem(holder: ViewHolder, position: Int) {
        val functionBean = tools[position]
        GlideEngine.createGlideEngine().loadImage(context, functionBean.toolIcon, holder.getImageView(R.id.iv_icon) as ImageView)
        holder.setText(R.id.tv_title_first, functionBean.title)
    }

    override fun onViewHolderCreated(holder: ViewHolder) {
        super.onViewHolderCreated(holder)
        holder.itemView.setOnClickListener { v ->
            Tracker.onClick(v)
            val position = holder.adapterPosition
            // Skips -1 and positions past the end, such as a tap that arrives after setData but
            // before the next layout.
            if (position >= 0 && position < tools.size) {
                presenter.onToolClick(tools[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return tools.size
    }
}
