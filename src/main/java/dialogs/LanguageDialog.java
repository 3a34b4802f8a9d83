/*
 * A dialog fragment that lists languages in a RecyclerView, narrows the list as the user types in
 * a search box, and passes the picked entry to the callback from the base class. The constructor
 * keeps the full list and sets a default type of 1. initView looks up the views and builds the
 * adapter with the full list. initData then attaches the close, item and search listeners,
 * skipping any listener whose view or adapter is missing. Filtering never changes the stored list:
 * each query builds a new list for the adapter, and clearing the query shows the full list again.
 */
package dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.R;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.LanguageBean;
import com.lib.wd.util.DividerItemDecoration;
import com.lib.wd.util.log.KLog;

import app.ui.dialog.BaseDialogFragment;
import app.ui.dialog.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import adapters.LanguageAdapter;

import kotlin.text.StringsKt;

import language.Language;

public final class LanguageDialog extends BaseDialogFragment {
    public RecyclerView rvLanguages;
    public SearchView svSearch;
    public ImageView ivClose;
    public LanguageAdapter adapter;
    /**
     * Full, unfiltered list; every search filters from it, and an empty query restores it.
     */
    public List<? extends Language> languages;
    /**
     * Copied onto the chosen LanguageBean before the callback runs; the constructor sets 1 and
     * setType can change it.
     */
    public int type;
    /**
     * Cleared by releaseResources when the view is destroyed.
     */
    public Map<Integer, View> viewCache;


    public LanguageDialog(List<? extends Language> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        viewCache = new LinkedHashMap<>();
        languages = list;
        type = 1;
    }

    public final void setType(int t) {
        type = t;
    }

    public final List<Language> getLanguages() {
        // Unchecked cast from the wildcard type; the stored list itself is returned, not a copy.
        return (List<Language>)languages;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_languages;
    }

    @Override
    public void initView() {
        View rootView = getRootView();
        // Each lookup leaves its field null when there is no root view, and every later step
        // checks the field before using it.
        RecyclerView recyclerView = rootView != null ? (RecyclerView)rootView.findViewById(R.id.rv_languages) : null;
        rvLanguages = recyclerView;
        rootView = getRootView();
        ivClose = rootView != null ? (ImageView)rootView.findViewById(R.id.iv_close) : null;
        rootView = getRootView();
        svSearch = rootView != null ? (SearchView)rootView.findViewById(R.id.sv_search) : null;
        recyclerView = rvLanguages;
        // Without the RecyclerView no adapter is created, so adapter stays null and the search and
        // item-click paths do nothing.
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL, R.color.recyclerview_item_split));
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            LanguageAdapter languageAdapter = new LanguageAdapter();
            adapter = languageAdapter;
            recyclerView.setAdapter(languageAdapter);
            languageAdapter = adapter;
            if (languageAdapter != null) {
                // The adapter starts out showing the full list.
                languageAdapter.setData(languages);
            }

            KLog.INSTANCE.d("devtag", "dialog_initView");
        }
    }

    // Shows only the languages whose name contains the keyword (case-sensitive).
    public final void filterLanguages(String keyword) {
        // Example: with names "English" and "Spanish", keyword "ish" keeps both, "Eng" keeps only
        // English, and "eng" keeps neither.
        List filteredItems = new ArrayList<>();

        for (Language language : languages) {
            String name = language.getName();
            // A language with a null name throws here and aborts the whole filter.
            Intrinsics.checkNotNullExpressionValue(name, "it.getName()");
            if (StringsKt.contains(name, keyword, false)) {
                filteredItems.add(language);
            }
        }

        LanguageAdapter languageAdapter = adapter;
        if (languageAdapter != null) {
            languageAdapter.setData(filteredItems);
        }

    }

    @Override
    public void initData() {

        ImageView closeView = this.ivClose;
        if (closeView != null) {
            closeView.setOnClickListener((view) -> {
                LanguageDialog.onCloseClicked(this, view);
            });
        }
        BaseRecyclerAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.setOnItemClickListener((languageBean) -> {
                LanguageDialog.onLanguageChosen(this, languageBean);

            });
        }
        SearchView searchView = this.svSearch;
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    onQuerySubmitted(LanguageDialog.this);
                    // Submitting only hides the keyboard; returning false leaves the SearchView's
                    // default submit handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // An empty or null query restores the full list instead of running the filter.
                    if (TextUtils.isEmpty(newText)) {
                        LanguageAdapter languageAdapter = LanguageDialog.getAdapter(LanguageDialog.this);
                        if (languageAdapter != null) {
                            languageAdapter.setData(LanguageDialog.this.getLanguages());
                        }
                    } else {
                        LanguageDialog dialog = LanguageDialog.this;
                        Intrinsics.checkNotNull(newText);

                        LanguageDialog.applyFilter(dialog, newText);
                    }

                    // Returning true marks the text change as handled.
                    return true;
                }
            });
        }
    }
    /**
     * These static helpers let the anonymous query listener reach the adapter and the filter
     * through the dialog reference.
     */
    public static final LanguageAdapter getAdapter(LanguageDialog dialog) {
        return dialog.adapter;
    }

    public static final void applyFilter(LanguageDialog dialog, String query) {
        dialog.filterLanguages(query);
    }


    public static final void onCloseClicked(LanguageDialog dialog, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }

    public static final void onLanguageChosen(LanguageDialog dialog, BaseBean languageBean) {

        Intrinsics.checkNotNullParameter(dialog, "this$0");
        LanguageBean chosen;
        // Any clicked item that is not a LanguageBean is replaced below by a fallback bean for
        // Language.CHINESE with 0 as its second argument. The callback therefore always receives a
        // non-null bean, but the fallback never gets the dialog's type, because setType runs
        // before it is created.
        if (languageBean instanceof LanguageBean) {
            chosen = (LanguageBean)languageBean;
        } else {
            chosen = null;
        }

        if (chosen != null) {
            chosen.setType(dialog.type);
        }
        if (chosen == null) {
            chosen = new LanguageBean(Language.CHINESE, 0);
        }
        // getCallBack comes from the base class; the callback runs before the dialog is dismissed.
        dialog.getCallBack().invoke(chosen);
        dialog.dismiss();
    }

    public static final void onQuerySubmitted(LanguageDialog dialog) {
        dialog.hideKeyboard();
    }

    public final void hideKeyboard()
    {
        Activity activity = this.getActivity();

        // With no attached activity there is no InputMethodManager and the keyboard is left open;
        // if the search view is missing, a null window token is passed.
        InputMethodManager imm = (InputMethodManager)(activity != null ? activity.getSystemService("input_method") : null);
        if (imm != null) {
            ViewGroup searchView = this.svSearch;
            imm.hideSoftInputFromWindow(searchView != null ? searchView.getWindowToken() : null, 0);
        }
    }

    @Override
    public void releaseResources() {
        this.viewCache.clear();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view cache only after the base class has torn down the view.
        releaseResources();
    }
}
