/*
 * Base dialog that makes the status bar transparent, reports when its content first lays out, and
 * ties EventBus membership to whether it is showing. The dismissed flag gates show and dismiss, so
 * repeated calls of either are ignored and the dialog is never registered twice. Subclasses fill
 * in initView, initData and initListener, which onCreate calls in that order. They override
 * onEvent to receive EventMessage posts on the main thread.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

import event.EventMessage;

import mvp.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus on each show and unregisters on the dismiss after it.
 */
public class BaseDialog extends Dialog implements BaseView {
    public Context context;
    /**
     * Starts true, so the first show goes ahead and a dismiss before any show does nothing.
     */
    public boolean dismissed = true;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        final View contentView = findViewById(android.R.id.content);
        // Runs once after the first layout pass, then removes itself.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Subclasses override onLayoutReady to act once view sizes are known.
                onLayoutReady();
            }
        });

        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // Sets the hidden DecorView field mSemiTransparentStatusBarColor to
                        // transparent by reflection; if the class or field is absent, the
                        // exception is swallowed and the window keeps its default.
                        Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                        Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                        field.setAccessible(true);
                        field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void onLayoutReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    @Override
    public synchronized void dismiss() {
        // A dialog never shown returns here; it was never registered with EventBus.
        if (dismissed) {
            return;
        }
        // An exception from the platform dismiss is only logged, and the flag and EventBus
        // unregistration still happen.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissed = true;

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public Context getViewContext() {
        return context;

    }

    @Override
    public synchronized void show() {
        if (!dismissed) {
            return;
        }
        // Even if the platform show throws, the dialog is marked shown and registered, so a later
        // dismiss can unregister it.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissed = false;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDialogShown() {
    }


    /**
     * EventBus rejects registering a class with no subscriber method, so this empty one lets
     * registration succeed; subclasses override it to handle events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onEvent(EventMessage<T> event) {

    }

    public boolean isDismissed() {
        return dismissed;
    }
}
