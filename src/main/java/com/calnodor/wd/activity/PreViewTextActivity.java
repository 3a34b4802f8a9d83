/*
 * Shows one record's translated text in landscape, with a close button and a button that plays the
 * record's audio. Companion.start puts a RecordBean into the intent under EXTRA_RECORD. initData
 * reads it back, fills the text view, keeps the audio URL in contentUrl and hides the sound button
 * when that URL is empty. playSound creates the VoicePlayer on first use, and onDestroy stops it
 * and resets the orientation. Views are fetched through getCachedView, which keeps each
 * findViewById result in viewCache.
 */
package com.calnodor.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.util.log.KLog;
import com.calnodor.wd.R;

import app.voice.VoicePlayer;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PreViewTextActivity extends com.lib.wd.base.BaseActivity {

    public static final Companion Companion = new Companion();
    public static final String EXTRA_RECORD = "content_translate";
    /**
     * Stays null until the first playSound call with a non-empty URL, which is why onDestroy
     * checks it before stopping.
     */
    public VoicePlayer player;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Starts empty, so playSound does nothing before initData runs; initData can also set it to
     * null, and TextUtils.isEmpty treats null as empty too.
     */
    public String contentUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The landscape request is undone in onDestroy, where the orientation goes back to
        // unspecified.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public int getStyleFlag() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
        ((ImageView) getCachedView(R.id.iv_close)).setOnClickListener(v -> {
            Tracker.onClick(v);
            finish();
        });
        ((ImageView) getCachedView(R.id.iv_sound)).setOnClickListener(v -> {
            Tracker.onClick(v);
            playSound();
        });
    }

    @Override
    public void initData() {
        // With no extra the bean is null: the text view gets null, which clears it, and contentUrl
        // becomes null, so the sound button is hidden.
        RecordBean bean = getIntent().getParcelableExtra(EXTRA_RECORD);
        ((TextView) getCachedView(R.id.tv_content)).setText(bean != null ? bean.getTranslatedText() : null);
        contentUrl = bean != null ? bean.getContentUrl() : null;
        if (TextUtils.isEmpty(contentUrl)) {
            ((ImageView) getCachedView(R.id.iv_sound)).setVisibility(View.GONE);
        }
    }

    public final void playSound() {
        if (TextUtils.isEmpty(contentUrl)) {
            return;
        }
        // One player is reused for every tap once created.
        if (player == null) {
            player = new VoicePlayer();
        }
        // Restart playback from the beginning if it is already running.
        if (player.isPlaying()) {
            player.stop();
        }
        KLog.INSTANCE.d("zhoulm", contentUrl);
        // The sound icon goes to the player together with this activity as the context.
        player.play(this, contentUrl, (ImageView) getCachedView(R.id.iv_sound));
    }

    public static final class Companion {

        public Companion() {
        }

        public final void start(Context context, RecordBean recordBean) {
            Intent intent = new Intent(context, PreViewTextActivity.class);
            // getExtraKey returns EXTRA_RECORD, the same key initData reads, so sender and reader
            // stay in step.
            intent.putExtra(getExtraKey(), recordBean);
            context.startActivity(intent);
        }


        public final String getExtraKey() {
            return PreViewTextActivity.EXTRA_RECORD;
        }
    }

    // Looks a view up once and keeps it by id for later calls.
    public View getCachedView(int resId) {
        View view = this.viewCache.get(resId);
        if (view == null) {
            view = this.findViewById(resId);
            if (view != null) {
                this.viewCache.put(resId, view);
            } else {
                view = null;
            }
        }

        return view;
    }
}
