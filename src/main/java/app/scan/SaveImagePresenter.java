/*
 * Saves a selection of remote images into the shared image store one at a time and reports the
 * resulting URIs to the attached view. saveImages checks the downloading flag, then either returns
 * the cached URIs of the last identical run or starts a chain. In that chain, downloadAt fetches
 * one item and saveBytes writes it, then calls downloadAt for the next index. The downloading
 * flag, savedUris and savedUrls are shared across these calls and reset when the chain ends or a
 * download fails.
 */
package app.scan;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.lib.wd.bean.newBean.ShareUrlBean;
import com.lib.wd.util.ToastUtil;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;
import app.remote.ApiClient;
import app.remote.BaseCallback;
import app.view.IVDetailsView;
import kotlin.collections.CollectionsKt;

import okhttp3.ResponseBody;

public final class SaveImagePresenter extends BasePresenter<IVDetailsView> {
    /**
     * The URIs saved for savedUrls. When the same selection is saved again and every image of it
     * was saved, saveImages hands these URIs back instead of downloading again.
     */
    public List<Uri> savedUris = new ArrayList<>();
    /**
     * URLs of the last started selection, in selection order; they are compared with List.equals,
     * so the same images in another order count as a new selection.
     */
    public List<String> savedUrls = new ArrayList<>();
    /**
     * True from the start of a save until the chain finishes or a download fails; a second
     * saveImages call in that time only shows a toast.
     */
    public boolean downloading;

    public SaveImagePresenter(IVDetailsView iview) {
        super(iview);
    }

    /**
     * Returns the last segment of the URL path with the query excluded, so path /a/b.jpg gives
     * b.jpg; a malformed URL is printed and gives null.
     */
    public final String fileNameFromUrl(String url) {
        try {
            String urlPath = new URL(url).getPath();
            return urlPath.substring(urlPath.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void saveImages(List<ShareUrlBean> selectItem, int cameraIndex) {
        if (downloading) {
            ToastUtil.INSTANCE.showToast("正在下载图片，请稍等");
            return;
        }
        downloading = true;
        List<String> urls = new ArrayList<>();
        for (ShareUrlBean item : selectItem) {
            urls.add(item.getUrl());
        }
        // Reuse needs a non-empty result whose size matches the selection, so a run where any
        // write failed or a download error stopped early always downloads again.
        if (!savedUris.isEmpty() && selectItem.size() == savedUris.size() && urls.equals(savedUrls)) {
            IVDetailsView view = this.getView();
            if (null != view) {
                // A copy is handed out here, so the view cannot change the cache.
                view.onImagesSaved(CollectionsKt.toList(savedUris), cameraIndex);
            }
            downloading = false;
        } else {
            // Starts at index 0 with no saved URIs. Each successful save starts the next download,
            // so items are handled strictly in order.
            savedUris = new ArrayList<>();
            savedUrls = urls;
            downloadAt(selectItem, 0, cameraIndex);
        }
    }

    public final void downloadAt(List<ShareUrlBean> selectItem, int index, int cameraIndex) {
        // index must be within selectItem; the selection must be non-empty because the chain
        // begins at index 0.
        ApiClient.Companion.getInstance().download(selectItem.get(index).getUrl())
                .subscribe(new BaseCallback<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error ends the chain: items after this one are not fetched, and
                        // savedUris keeps only what was already written.
                        downloading = false;
                        IVDetailsView view = SaveImagePresenter.this.getView();
                        if (null != view) {
                            view.hideLoading();
                        }
                        ToastUtil.INSTANCE.showToast("下载失败");
                    }

                    @Override
                    public void onSuccess(ResponseBody data, String message) {
                        try {
                            // Reads the whole body into memory before it is written out.
                            byte[] bytes = data.bytes();
                            saveBytes(bytes, selectItem, index, cameraIndex);
                        } catch (Throwable es) {
                            throw sneakyThrow(es);
                        }
                    }

                    // 不声明受检异常，原样重新抛出
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });
    }

    public final void saveBytes(byte[] bytes, List<ShareUrlBean> selectItem, int index, int cameraIndex) {
        ContentValues contentValues = new ContentValues();
        String fileName = fileNameFromUrl(selectItem.get(index).getUrl());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // The store takes only a concrete type, the one the file name says.
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(fileName));
        ContentResolver resolver = null;
        // Without an attached view no row is inserted and nothing is written, yet the chain still
        // moves on to the next item.
        Context context = this.getView() != null ? this.getView().getContext() : null;
        if (null != context) {
            resolver = context.getContentResolver();
        }
        Uri uri = null;
        if (null != resolver) {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        boolean written = false;
        try (OutputStream outputStream = (null != resolver && null != uri) ? resolver.openOutputStream(uri) : null) {
            if (null != outputStream) {
                outputStream.write(bytes);
                written = true;
            }
        } catch (Exception e) {
            // A failed write is printed, and the empty row inserted above is removed, not
            // recorded.
            e.printStackTrace();
            written = false;
            resolver.delete(uri, null, null);
        }

        if (written) {
            // Only written URIs are kept, so savedUris can be shorter than the selection.
            savedUris.add(uri);
        }
        // Finishes when every item is saved or the last index is reached. With three items and the
        // second write failing, index 2 gives 2 + 1 >= 3, so the view gets two URIs.
        if (selectItem.size() == savedUris.size() || index + 1 >= selectItem.size()) {
            IVDetailsView view = this.getView();
            if (null != view) {
                view.onImagesSaved(savedUris, cameraIndex);
            }
            downloading = false;
        } else {
            downloadAt(selectItem, index + 1, cameraIndex);
        }
    }
}
