/*
 * Bottom dialog that either shares selected images or sends one PDF built from byte data to one of
 * two apps, each chosen by a fixed package name. initView inflates the layout, stretches the
 * window, and wires one shared click listener; the image list and its ImageAdapter exist only when
 * shareData carries URLs. With URLs, a share button asks SaveImagePresenter to save the selected
 * images and tags the request with a target code; onImagesSaved turns the returned URIs into a
 * multi-item share intent. Without URLs, the PDF bytes become a content URI that is sent directly.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.ShareB;
import com.lib.wd.bean.newBean.ShareUrlBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.Util;
import com.main.wd.R;

import app.ui.dialog.BaseMvpDialog;

import app.scan.SaveImagePresenter;

import adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialog;

import app.view.IVDetailsView;

public class ShareDialog extends BaseMvpDialog<IVDetailsView, SaveImagePresenter> implements IVDetailsView{
    /**
     * One listener serves all four clickable views and branches on the view id; both the close
     * icon and the background dismiss the dialog.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.tv_share_to_wechat) {
                // With URLs present, at least one image must be selected. The 1 passed here, and
                // the 0 for the other button, must match the which test in onImagesSaved.
                if(shareData.getUrls() != null && shareData.getUrls().size() > 0) {
                    // The adapter exists whenever URLs are present, because initView creates it
                    // under the same condition.
                    List<ShareUrlBean> selectedImages = imageAdapter.getSelectedItems();

                    if(selectedImages.size() > 0) {
                        presenter.saveImages(selectedImages, 1);
                    } else {
                        ToastUtil.INSTANCE.showToast("请先选择图片");
                    }
                } else {
                    // Without image URLs, the dialog shares the PDF payload.
                    shareFileToWechat();
                }
            } else if (v.getId() == R.id.tv_share_to_qq) {
                if(shareData.getUrls() != null && shareData.getUrls().size() > 0) {
                    List<ShareUrlBean> selectedImages = imageAdapter.getSelectedItems();

                    if(selectedImages.size() > 0) {
                        presenter.saveImages(selectedImages, 0);
                    } else {
                        ToastUtil.INSTANCE.showToast("请先选择图片");
                    }
                } else {
                    shareFileToQq();
                }
            } else if (v.getId() == R.id.view_bg){
                dismiss();
            }
        }
    };

    public ShareB shareData;
    public LoadingDialog loadingDialog;
    public Activity activity;
    public RecyclerView imageList;
    public ImageAdapter imageAdapter;
    public TextView selectedCountView;

    public ShareDialog(Activity context, ShareB data) {
        super(context, R.style.Animation_Bottom_Dialog);
        this.shareData = data;
        this.activity = context;
    }

    @Override
    public void initListener() {
        if(imageAdapter != null) {
            imageAdapter.setOnCountChangedListener(new ImageAdapter.OnCountChangedListener() {
                @Override
                public void onCountChanged(int count) {
                    selectedCountView.setText("已选择" + count + "张图");
                }
            });
        }
    }

    public final void shareFileToQq() {
        // The bytes and title are turned into a content URI; a null result means this step failed,
        // so a toast is shown and nothing is sent.
        Uri contentUri = Util.byteDataToUri(context, shareData.getBytes(), shareData.getTitle());


        if(contentUri == null) {
            ToastUtil.INSTANCE.showToast("文件读取失败，请重试");
            return;
        }

        Intent dataIntent = new Intent(Intent.ACTION_SEND);
        dataIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        dataIntent.setType("application/pdf");
        dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dataIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // Limiting the intent to one package makes resolveActivity return null when that app is
        // missing or cannot take the type; the toast branch then runs instead of startActivity
        // throwing ActivityNotFoundException.
        dataIntent.setPackage("com.tencent.mobileqq");
        if (dataIntent.resolveActivity(getViewContext().getPackageManager()) != null) {
            getViewContext().startActivity(dataIntent);
        } else {
            ToastUtil.INSTANCE.showToast("没有可以处理该pdf文件的应用");
        }
    }

    public final void shareFileToWechat() {
        // Same steps as shareFileToQq; only the target package differs.
        Uri contentUri = Util.byteDataToUri(context, shareData.getBytes(), shareData.getTitle());

        if(contentUri == null) {
            ToastUtil.INSTANCE.showToast("文件读取失败，请重试");
            return;
        }

        Intent dataIntent = new Intent(Intent.ACTION_SEND);
        dataIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        dataIntent.setType("application/pdf");
        dataIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dataIntent.addCategory(Intent.CATEGORY_DEFAULT);
        dataIntent.setPackage("com.tencent.mm");

        if (dataIntent.resolveActivity(getViewContext().getPackageManager()) != null) {
            getViewContext().startActivity(dataIntent);
        } else {
            ToastUtil.INSTANCE.showToast("没有可以处理该pdf文件的应用");
        }
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if(this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public SaveImagePresenter createPresenter() {
        return new SaveImagePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.dialog_share_link_layout);

        // The window is anchored at the bottom and fills the screen in both directions, which lets
        // the full-size background view catch outside taps and dismiss.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_wechat).setOnClickListener(clickListener);
        findViewById(R.id.tv_share_to_qq).setOnClickListener(clickListener);
        findViewById(R.id.view_bg).setOnClickListener(clickListener);
        imageList = (RecyclerView) findViewById(R.id.rv_imgs);
        selectedCountView = (TextView) findViewById(R.id.tv_select_num);

        // The initial count text uses the full URL list size, so three URLs show 3 until the
        // adapter reports a change.
        if(shareData.getUrls() != null && shareData.getUrls().size() > 0) {
            imageList.setVisibility(View.VISIBLE);
            imageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            imageAdapter = new ImageAdapter();
            imageList.setAdapter(imageAdapter);
            imageAdapter.setData(shareData.getUrls());
            selectedCountView.setText("已选择" + shareData.getUrls().size() + "张图");
        }
    }

    @Override
    public void onImagesSaved(List<Uri> uris, int which) {
        // ACTION_SEND_MULTIPLE needs an ArrayList extra, so the URIs are copied into one whatever
        // List type the caller passed.
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(uris));
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);

        // A code of 1, as sent by the first share button, selects that app's package; any other
        // value, including the 0 from the second button, selects the other package.
        if(which == 1) {
            shareIntent.setPackage("com.tencent.mm");
        } else {
            shareIntent.setPackage("com.tencent.mobileqq");
        }

        if (shareIntent.resolveActivity(getViewContext().getPackageManager()) != null) {
            getViewContext().startActivity(shareIntent);
        } else {
            ToastUtil.INSTANCE.showToast("没有可以处理该pdf文件的应用");
        }
    }
}
