/*
 * Lists the stored text documents with a title search and a delete action. onResume reloads the
 * full set on an IO coroutine and then refills the fragment's documents list on the main thread.
 * That list is what the search filters, while the adapter may show only a filtered subset of it. A
 * search runs on the keyboard Done action or an Enter key press. Deleting removes the file first
 * and updates both lists and the empty view only when that succeeds.
 */
package app.document

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ansen.shape.AnsenEditText
import com.document.R
import com.lib.wd.bean.DocumentBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import app.ui.dialog.BaseMvpFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 文档列表 Fragment
 */
class DocumentFragment : BaseMvpFragment<DocumentView, DocumentPresenter>(),
    DocumentView {

    private var adapter: DocumentAdapter? = null
    /**
     * The full, unfiltered list from the last load; filterDocuments builds its subsets from it.
     */
    private var documents: MutableList<DocumentBean> = ArrayList()

    override fun getLayoutId(): Int = R.layout.fragment_document

    override fun createPresenter(): DocumentPresenter = DocumentPresenter(this)

    override fun initViews() {
        val rvDocument: RecyclerView = requireView().findViewById(R.id.rv_document)
        rvDocument.layoutManager = LinearLayoutManager(requireContext())
        adapter = DocumentAdapter()
        rvDocument.adapter = adapter
    }

    override fun setupListeners() {
        val etSearch: AnsenEditText = requireView().findViewById(R.id.et_search)
        etSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                filterDocuments()
                true
            } else if (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard()
                filterDocuments()
                true
            } else {
                false
            }
        }

        // The listener is attached to the adapter created in initViews, so that must run
        // first or adapter is null and no listener is set.
        adapter?.setOnItemActionListener { item, action ->
            // 动作 1 不做处理，其余动作删除文档
            if (action != 1) {
                // The item is removed from both lists only when Util.deleteTxt returns true for
                // its title; otherwise a toast is shown and both lists stay unchanged.
                if (Util.deleteTxt(requireContext(), item.title)) {
                    documents.remove(item)
                    // The adapter's list may be a filtered subset, so the item is removed there as
                    // well instead of re-running the search.
                    adapter?.documents?.remove(item)
                    adapter?.notifyDataSetChanged()

                    val ll_empty: View = requireView().findViewById(R.id.ll_empty)
                    ll_empty.visibility = if (adapter?.documents?.isEmpty() == true) View.VISIBLE else View.GONE
                } else {
                    ToastUtil.showToast("删除失败")
                }
            }
        }
    }

    private fun filterDocuments() {
        // With nothing loaded, the search returns early and leaves the list and empty view as they
        // are.
        if (documents.isEmpty()) return

        val etSearch: AnsenEditText = requireView().findViewById(R.id.et_search)
        val searchKeyword = etSearch.text.toString()

        if (TextUtils.isEmpty(searchKeyword)) {
            // 如果关键词为空，显示全部文档
            adapter?.setDocuments(documents)
            val ll_empty: View = requireView().findViewById(R.id.ll_empty)
            ll_empty.visibility = if (documents.isEmpty()) View.VISIBLE else View.GONE
            return
        }

        // 按标题包含关键词过滤
        val filteredList = ArrayList<DocumentBean>()
        documents.forEach { doc ->
            if (doc.title.contains(searchKeyword)) {
                filteredList.add(doc)
            }
        }

        // 更新适配器
        adapter?.setDocuments(filteredList)
        val ll_empty: View = requireView().findViewById(R.id.ll_empty)
        ll_empty.visibility = if (filteredList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()

        GlobalScope.launch(Dispatchers.IO) {
            // Loaded on an IO thread; the result is applied to the lists only after switching to
            // Main below.
            val documentsList: MutableList<DocumentBean> = Util.getDocuments(requireContext())
            GlobalScope.launch(Dispatchers.Main) {
                // Clearing and refilling replaces the list in place on the main thread, where the
                // search reads it, so a later filter sees the fresh load.
                documents.clear()
                documents.addAll(documentsList)
                adapter?.setDocuments(documentsList)
                // Runs after the reload finishes; a view gone by then has nothing to update.
                val ll_empty: View = view?.findViewById(R.id.ll_empty) ?: return@launch
                ll_empty.visibility = if (documentsList.isEmpty()) View.VISIBLE else View.GONE
            }
        }

    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        val imm: InputMethodManager? = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        if (imm != null) {
            val etSearch: AnsenEditText = requireView().findViewById(R.id.et_search)
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
