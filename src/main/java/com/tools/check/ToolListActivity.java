/*
 * Shows the list of FunctionBean tools passed in the Intent and opens the one the user taps.
 * Companion.start puts the list in as a Serializable extra. initView creates the RecyclerView and
 * toolAdapter, and initListener and initData both use toolAdapter, so initView must run before
 * them. A tap records the bean in AnalyticsManager and then openFunction routes it by isNeedCamera
 * and isMenu.
 */
package com.tools.check;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.util.IJump;
import com.tools.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import adapter.FunctionAdapter;
import analytics.AnalyticsManager;
import kotlin.Unit;

/**
 * The tools of a function that is a menu (isMenu 1): a list of its tools, each opening its screen.
 * The camera and storage permissions were asked before this screen opened.
 */
public final class ToolListActivity extends com.lib.wd.base.BaseActivity {

    /**
     * The single static instance through which Java callers reach start.
     */
    public static final Companion Companion = new Companion();
    public static final String EXTRA_LIST = "tool_list";
    /**
     * Stays an empty list when the extra is missing or is not an ArrayList, so the adapter then
     * shows nothing.
     */
    public List<FunctionBean> functions = new ArrayList<>();
    /**
     * Created in initView; it is null before that.
     */
    public FunctionAdapter toolAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tool_list;
    }

    @Override
    public void initView() {
        View title = findViewById(R.id.title);
        setTitleText(title, getString(R.string.tabs_tool_list));
        setTitleLeftIcon(title, R.mipmap.icon_back);
        RecyclerView recyclerView = findViewById(R.id.rv_tools);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        toolAdapter = new FunctionAdapter();
        recyclerView.setAdapter(toolAdapter);
    }

    @Override
    public void initListener() {
        // The callback has to return Unit.INSTANCE because the adapter takes a Kotlin function
        // that returns Unit.
        toolAdapter.setOnItemClick(bean -> {
            // The chosen bean is stored before the jump, so the screen that opens can read it from
            // AnalyticsManager.
            AnalyticsManager.getInstance().setFunctionBean(bean);
            openFunction(bean);
            return Unit.INSTANCE;
        });
        getTitleLeftView(findViewById(R.id.title)).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
    }

    @Override
    public void initData() {
        Serializable extra = getIntent().getSerializableExtra(EXTRA_LIST);
        // Only an ArrayList is accepted; its elements are cast to FunctionBean without a check.
        if (extra instanceof ArrayList) {
            functions = (ArrayList<FunctionBean>) extra;
        }
        toolAdapter.setList(functions);
    }

    /**
     * The same dispatch as the main screen's: a function that needs no camera opens its file case,
     * the others the screen that isMenu names.
     */
    public final void openFunction(FunctionBean bean) {
        IJump jump = AnalyticsManager.getInstance().getJumpHelper();
        // A bean that needs no camera opens the file case of its first tool, so its toolList must
        // not be empty, or get(0) throws.
        if (bean.getIsNeedCamera() == 0) {
            jump.gotoFileCase(bean.getToolList().get(0).getCode());
            return;
        }
        // isMenu picks the screen, from 0 to 5; any other value does nothing.
        switch (bean.getIsMenu()) {
            case 0:
                // The full tool list and the bean's position in it go to the more screen.
                jump.gotoMoreActivity(bean.getToolList(), bean.getToolsPos());
                break;
            case 1:
                jump.gotoToolList(bean.getTools());
                break;
            case 2:
                jump.gotoImgTraslate("home_photo_tra");
                break;
            case 3:
                jump.gotoVoiceActivity("home_voice_tra");
                break;
            case 4:
                jump.gotoVoiceConcurrentActivity("home_concurrent_tra");
                break;
            case 5:
                jump.gotoTextTraslate("home_text_tra");
                break;
            default:
                break;
        }
    }

    public static final class Companion {

        public Companion() {
        }

        public void start(Context context, ArrayList<FunctionBean> list) {
            // list is an ArrayList, so it travels as a Serializable extra that initData reads
            // back.
            context.startActivity(new Intent(context, ToolListActivity.class).putExtra(EXTRA_LIST, list));
        }
    }
}
