package dialog;

import android.app.Dialog;
import android.content.Context;

import com.lib.wd.R;

/**
 * A spinner shown while a request runs; a touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.dialog_loading);
        // Only outside touches are blocked. The back key still cancels it by default.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
