/*
 * Shows a counting result. The first image in the shared UserData byte list is decoded, each
 * counted object from the ScanCountBean intent extra is circled and numbered on a mutable copy,
 * and the total goes into a label. That annotated copy is used from then on: Glide displays it,
 * the share tools export it as JPEG or as a PDF, and confirm saves the document as JSON. The title
 * extra decides whether the document counts as new, and a new document makes leaving ask for
 * confirmation first. Two-finger touches pan and scale the photo view, using start values carried
 * from one event to the next.
 */
package com.velsania.count;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.velsania.R;
import com.google.gson.Gson;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.DocumentBean;
import com.lib.wd.bean.ShareB;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.ContentToolBean;
import com.lib.wd.bean.newBean.CountDatasBean;
import com.lib.wd.bean.newBean.CountLocationBean;
import com.lib.wd.bean.newBean.CountResultBean;
import com.lib.wd.bean.newBean.EditDialogBean;
import com.lib.wd.bean.newBean.ScanCountBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.Util;
import com.lib.wd.util.log.KLog;
import com.lib.wd.view.ConfirmDialog;

import pdfimage.ImageSource;
import pdfimage.ImageSourceFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import scan.ToolAdapter;

import dialogs.EditDialog;

import analytics.AnalyticsManager;

import pdf.PdfStreamWriter;
import prop.tree.LoadContext;

import pdfgeom.PageFormat;

public final class CountContentActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    /**
     * Intent extra keys: the bean key carries the ScanCountBean, and the title key carries an
     * optional name for an existing document.
     */
    public static final String EXTRA_BEAN_KEY = "bean_content";
    public static final String EXTRA_TITLE_KEY = "scan_title";
    /**
     * Mutable ARGB_8888 copy of sourceBitmap with the count marks drawn on it; this annotated
     * bitmap, not the source, is shown, shared and exported.
     */
    public Bitmap copyBitmap;
    public ConfirmDialog confirmDialog;
    /**
     * currentMidX, currentMidY and currentSpan hold the two-finger midpoint and distance of the
     * latest move event.
     */
    public float currentMidX;
    public float currentMidY;
    public float currentSpan;
    /**
     * Starts true, and initData sets it false when a title extra is present; a new document makes
     * back ask before leaving.
     */
    public boolean isNewDocument = true;
    /**
     * Changed only by the scale detector built in initView, and read through getMatrix.
     */
    public final Matrix matrix = new Matrix();
    public ToolAdapter toolAdapter;
    /**
     * Accumulated pan, applied as the photo view's translation; starts at zero.
     */
    public float translateX;
    public float translateY;
    public Map<Integer, View> viewCache = new LinkedHashMap();
    /**
     * Span and midpoint at the last pointer-down or move; each move measures its change against
     * these and then overwrites them.
     */
    public float startSpan;
    /**
     * Absolute scale of the photo view, starting at 1.0 and adjusted by relative span changes.
     */
    public float scale = 1.0f;
    public Bitmap sourceBitmap;
    public float startMidX;
    public float startMidY;
    /**
     * Built lazily by showRenameDialog and reused.
     */
    public EditDialog renameDialog;
    /**
     * Set by drawCountResults from the bean extra; null sends that method into its error toast and
     * finish.
     */
    public ScanCountBean scanData;

    /**
     * A missing or empty title extra means a new document, named after the current time in
     * yyyy-MM-dd HH:mm:ss with the default locale. Otherwise the extra becomes the name and the
     * document counts as saved.
     */
    @Override
    public void initData() {
        String title;
        String titleValue = getIntent().getStringExtra(EXTRA_TITLE_KEY);
        if (titleValue == null) {
            titleValue = "";
        }
        if (TextUtils.isEmpty(titleValue)) {
            this.isNewDocument = true;
            title = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            Intrinsics.checkNotNullExpressionValue(title, "dateFormat.format(currentDate)");
        } else {
            this.isNewDocument = false;
            title = titleValue;
        }
        ((TextView)findCachedView(R.id.et_name)).setText(title);
    }

    /**
     * Needs sourceBitmap set first, as initView does. A missing or wrong-typed bean extra shows an
     * error toast and finishes. Otherwise only the first CountDatasBean is drawn.
     */
    public final void drawCountResults() {
        Serializable serializable = getIntent().getSerializableExtra(EXTRA_BEAN_KEY);
        this.scanData = serializable instanceof ScanCountBean ? (ScanCountBean) serializable : null;
        if (this.scanData == null) {
            ToastUtil.INSTANCE.showToast("系统错误");
            finish();
            return;
        }
        Bitmap bitmap = this.sourceBitmap;
        // The copy is mutable so a Canvas can draw on it. If decoding failed, copyBitmap stays
        // null and the checkNotNull below throws as soon as there is data to draw.
        this.copyBitmap = bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
        boolean hasData;
        ScanCountBean scanCountBean = this.scanData;
        // hasData is false for a null or empty data list, which leaves the copy unmarked and
        // tv_num unchanged.
        hasData = scanCountBean != null && scanCountBean.getData() != null && !scanCountBean.getData().isEmpty();
        if (hasData) {
            CountDatasBean countData = null;
            if (scanCountBean != null && scanCountBean.getData() != null) {
                countData = scanCountBean.getData().get(0);
            }
            // countResults is null when the first entry or its result list is null; the label then
            // shows -1 as the count.
            List<CountResultBean> countResults = countData != null ? countData.getResult() : null;
            Bitmap copy = this.copyBitmap;
            Intrinsics.checkNotNull(copy);
            Canvas canvas = new Canvas(copy);
            if (countResults != null) {
                // Circle every counted object and label it with its running number.
                int index = 0;
                for (CountResultBean countResult : countResults) {
                    CountLocationBean location = countResult.getLocation();
                    float x = location.getPoint().getX();
                    float y = location.getPoint().getY();
                    // width and height here hold the right and bottom edges, not sizes: point (10,
                    // 20) with size 30 x 40 gives oval bounds (10, 20, 40, 60).
                    float width = location.getWidth() + x;
                    float height = location.getHeight() + y;
                    RectF rectF = new RectF(x, y, width, height);
                    Paint borderPaint = new Paint();
                    borderPaint.setColor(Color.parseColor("#FF6000"));
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(2.0f);
                    // The outline is drawn first, then a translucent fill over the same oval; all
                    // three paints are built anew for each result.
                    canvas.drawOval(rectF, borderPaint);
                    Paint fillPaint = new Paint();
                    fillPaint.setColor(867321348);
                    fillPaint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(rectF, fillPaint);
                    Paint textPaint = new Paint();
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(15.0f);
                    Rect rect = new Rect();
                    // Incremented before use, so labels run 1, 2, 3 in list order.
                    index++;
                    String text = String.valueOf(index);
                    textPaint.getTextBounds(text, 0, text.length(), rect);
                    // Centers the label in the box by subtracting the text bounds' center from the
                    // box center. For the box above and bounds centered at (4, -5), the text is
                    // drawn at (21, 45).
                    canvas.drawText(text, x + location.getWidth() / 2 - rect.exactCenterX(), y + location.getHeight() / 2 - rect.exactCenterY(), textPaint);
                }
            }
            ((TextView)findCachedView(R.id.tv_num)).setText("计数结果：" + (countResults != null ? countResults.size() : -1));
        }
        // Runs even when the bean had no data, so the unmarked copy is shown; a null copyBitmap is
        // passed to Glide as it is.
        com.bumptech.glide.Glide.with(this).load(this.copyBitmap).into((ImageView)findCachedView(R.id.iv_scan_photo));
    }

    /**
     * Each listener forwards to a static handler that takes the activity, so the handlers can be
     * called without a listener.
     */
    @Override
    public void initListener() {
        ((LinearLayout)findCachedView(R.id.ll_rename)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CountContentActivity.onRenameClick(CountContentActivity.this, view);
            }
        });
        ((AnsenTextView)findCachedView(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CountContentActivity.onConfirmClick(CountContentActivity.this, view);
            }
        });
        findCachedView(R.id.view_top_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CountContentActivity.onBackClick(CountContentActivity.this, view);
            }
        });
        ((ImageView)findCachedView(R.id.iv_scan_photo)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                return CountContentActivity.onPhotoTouch(CountContentActivity.this, view, event);
            }
        });
        ToolAdapter toolAdapter = this.toolAdapter;
        if (toolAdapter != null) {
            // Only registered when initView built the adapter, so initListener must run after
            // initView.
            toolAdapter.setOnItemClickListener(baseBean -> CountContentActivity.onToolClick(CountContentActivity.this, baseBean));
        }
    }

    public static final void onRenameClick(CountContentActivity activity, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.showRenameDialog();
    }

    /**
     * Saves JSON named by the current name field. It holds an empty page list, the shared byte
     * list itself, the scan type as text (a null type becomes "null"), the name, a timestamp and
     * the scan bean.
     */
    public static final void onConfirmClick(CountContentActivity activity, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (activity.scanData == null) {
            return;
        }
        ArrayList pages = new ArrayList();
        List byteList = UserData.Companion.getInstance().getByteList();
        String type = String.valueOf(activity.scanData != null ? activity.scanData.getType() : null);
        String name = ((TextView)activity.findCachedView(R.id.et_name)).getText().toString();
        String timeStamp2Date = Util.timeStamp2Date(System.currentTimeMillis());
        Intrinsics.checkNotNullExpressionValue(timeStamp2Date, "timeStamp2Date(System.currentTimeMillis())");
        ScanCountBean scanCountBean = activity.scanData;
        Intrinsics.checkNotNull(scanCountBean);
        DocumentBean bean = new DocumentBean(pages, byteList, type, name, timeStamp2Date, scanCountBean);
        String filePath = Util.saveTxt(activity, new Gson().toJson(bean), ((TextView)activity.findCachedView(R.id.et_name)).getText().toString());
        // A non-empty path from saveTxt is shown as a toast and the screen stays open. Only an
        // empty result goes on to the success screen and finishes, and this path leaves the shared
        // byte list in place.
        if (!TextUtils.isEmpty(filePath)) {
            ToastUtil.INSTANCE.showToast(filePath);
            return;
        }
        AnalyticsManager.getInstance().getJumpHelper().gotoScanSuccess();
        activity.finish();
    }

    /**
     * Same rule as onKeyDown uses for the back key: a saved document leaves at once and drops the
     * shared bytes, and a new one asks first.
     */
    public static final void onBackClick(CountContentActivity activity, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (activity.isNewDocument) {
            activity.showExitConfirm();
        } else {
            UserData.Companion.getInstance().getByteList().clear();
            activity.finish();
        }
    }

    /**
     * Every branch returns true, so the photo view consumes each touch event it receives.
     */
    public static final boolean onPhotoTouch(CountContentActivity activity, View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Two-finger gesture: scale and pan the photo relative to where the second finger went down.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                KLog.INSTANCE.d("devuser", "onTouch: move");
                // A move with one finger, or with three or more, does nothing, so a third finger
                // pauses the gesture.
                if (event.getPointerCount() == 2) {
                    Intrinsics.checkNotNullExpressionValue(event, "event");
                    activity.currentSpan = activity.getFingerSpan(event);
                    // Adds the relative span change since the last move (or pointer-down). For
                    // example, startSpan 100 and currentSpan 150 add 0.5. A zero startSpan
                    // divides by zero.
                    activity.scale += (activity.currentSpan - activity.startSpan) / activity.startSpan;
                    activity.currentMidX = activity.getMidCoordinate(event, true);
                    activity.currentMidY = activity.getMidCoordinate(event, false);
                    ((ImageView)activity.findCachedView(R.id.iv_scan_photo)).setScaleX(activity.scale);
                    ((ImageView)activity.findCachedView(R.id.iv_scan_photo)).setScaleY(activity.scale);
                    // Pan follows the midpoint: moving it from (100, 200) to (110, 195) adds 10
                    // and -5 to the translation.
                    float dx = activity.currentMidX - activity.startMidX;
                    float dy = activity.currentMidY - activity.startMidY;
                    // Pan adds the offset since the last move; the span and midpoint of this move
                    // are the start of the next.
                    activity.translateX += dx;
                    activity.translateY += dy;
                    activity.startSpan = activity.currentSpan;
                    activity.startMidX = activity.currentMidX;
                    activity.startMidY = activity.currentMidY;
                    ((ImageView)activity.findCachedView(R.id.iv_scan_photo)).setTranslationX(activity.translateX);
                    ((ImageView)activity.findCachedView(R.id.iv_scan_photo)).setTranslationY(activity.translateY);
                    break;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                KLog.INSTANCE.d("devuser", "onTouch: pointer down");
                // At a pointer-down the count already includes the finger that just landed, so 2
                // means the second finger, and the start values are captured only then.
                if (event.getPointerCount() == 2) {
                    Intrinsics.checkNotNullExpressionValue(event, "event");
                    activity.startSpan = activity.getFingerSpan(event);
                    activity.startMidX = activity.getMidCoordinate(event, true);
                    activity.startMidY = activity.getMidCoordinate(event, false);
                    break;
                }
                return true;
            default:
                return true;
        }
        return true;
    }

    /**
     * Switches on the hash of the tool id and confirms each case with equals. An unknown id, a
     * null id or an item that is not a ContentToolBean does nothing.
     */
    public static final void onToolClick(CountContentActivity activity, BaseBean bean) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ContentToolBean toolBean = bean instanceof ContentToolBean ? (ContentToolBean) bean : null;
        String id = toolBean != null ? toolBean.getId() : null;
        if (id != null) {
            switch (id.hashCode()) {
                case -1080398182:
                    if (!id.equals("type_share")) {
                        return;
                    }
                    activity.shareJpg();
                    return;
                case -675986835:
                    if (!id.equals("type_pdf")) {
                        return;
                    }
                    activity.sharePdf();
                    return;
                case 518868314:
                    if (!id.equals("type_copy")) {
                        return;
                    }
                    // An empty count label shows a failure toast; otherwise the whole label text,
                    // prefix included, goes to the clipboard.
                    if (TextUtils.isEmpty(((TextView)activity.findCachedView(R.id.tv_num)).getText())) {
                        ToastUtil.INSTANCE.showToast("复制失败");
                    } else {
                        Util.copyString(activity, ((TextView)activity.findCachedView(R.id.tv_num)).getText().toString());
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_count_content;
    }

    /**
     * Reads only the first image in the shared UserData byte list. An empty list shows an error
     * toast and finishes before anything is drawn or the tool grid is built.
     */
    @Override
    public void initView() {
        if (UserData.Companion.getInstance().getByteList().isEmpty()) {
            ToastUtil.INSTANCE.showToast("系统错误");
            finish();
            return;
        }
        byte[] bytes = UserData.Companion.getInstance().getByteList().get(0);
        // decodeByteArray returns null for bytes it cannot decode, which leaves sourceBitmap null.
        this.sourceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        drawCountResults();
        List<ContentToolBean> list = buildToolList();
        if (!list.isEmpty()) {
            RecyclerView recycler = (RecyclerView)findCachedView(R.id.rv_tools);
            // The span count equals the item count, so all the tools sit in a single row.
            recycler.setLayoutManager(new GridLayoutManager(recycler.getContext(), list.size()));
            this.toolAdapter = new ToolAdapter();
            recycler.setAdapter(this.toolAdapter);
            ToolAdapter toolAdapter = this.toolAdapter;
            if (toolAdapter != null) {
                toolAdapter.setItems(list);
            }
        }
        new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                Intrinsics.checkNotNull(detector);
                float scaleFactor = detector.getScaleFactor();
                CountContentActivity.this.matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                ((ImageView)CountContentActivity.this.findCachedView(R.id.iv_scan_photo)).setImageMatrix(CountContentActivity.this.matrix);
                return true;
            }
        });
    }

    /**
     * The order here is display order, and these ids are the ones onToolClick matches.
     */
    public final List<ContentToolBean> buildToolList() {
        ArrayList tools = new ArrayList();
        tools.add(new ContentToolBean("type_copy", R.mipmap.icon_copy_tools, "复制"));
        tools.add(new ContentToolBean("type_pdf", R.mipmap.icon_pdf_output, "导出PDF"));
        tools.add(new ContentToolBean("type_share", R.mipmap.icon_count_share, "分享"));
        return tools;
    }

    /**
     * Compresses to JPEG at quality 100; a null bitmap yields an empty array rather than throwing.
     */
    public final byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] byteArray = baos.toByteArray();
        Intrinsics.checkNotNullExpressionValue(byteArray, "baos.toByteArray()");
        return byteArray;
    }

    /**
     * Writes the annotated bitmap's JPEG bytes into an in-memory PDF as one image element, then
     * shares it under the name field plus .pdf. Does nothing while there is no annotated bitmap.
     */
    public final void sharePdf() {
        if (this.copyBitmap == null) {
            return;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        LoadContext document = new LoadContext(new PdfStreamWriter(outputStream));
        pdflayout.PdfCreator pdfCreator = new pdflayout.PdfCreator(document, PageFormat.STANDARD, true);
        ImageSource srcImg = ImageSourceFactory.create(this.compressBitmap(this.copyBitmap));
        pdfelement.ImageElement image = new pdfelement.ImageElement(srcImg);
        pdfCreator.add(image);
        // close runs before toByteArray, so the shared bytes are read only after the creator is
        // done.
        pdfCreator.close();
        ShareB bean = new ShareB();
        bean.setTitle(((TextView)this.findCachedView(R.id.et_name)).getText() + ".pdf");
        bean.setContent("");
        bean.setBytes(outputStream.toByteArray());
        AnalyticsManager.getInstance().getJumpHelper().share(bean);
    }

    /**
     * Shares the annotated bitmap's JPEG bytes under the name field plus .jpg; a null bitmap
     * returns without sharing.
     */
    public final void shareJpg() {
        if (this.copyBitmap == null) {
            return;
        }
        ShareB bean = new ShareB();
        bean.setTitle(((TextView)this.findCachedView(R.id.et_name)).getText() + ".jpg");
        bean.setContent("");
        bean.setBytes(compressBitmap(this.copyBitmap));
        AnalyticsManager.getInstance().getJumpHelper().share(bean);
    }

    /**
     * Straight-line distance between pointers 0 and 1; for example (0, 0) and (30, 40) give 50. It
     * needs at least two pointers, and its callers check for exactly two.
     */
    public final float getFingerSpan(MotionEvent event) {
        float xPoint1 = event.getX(0);
        float xPoint2 = event.getX(1);
        float yPoint1 = event.getY(0);
        float yPoint2 = event.getY(1);
        return (float) Math.sqrt((((xPoint1 - xPoint2) * (xPoint1 - xPoint2)) + ((yPoint1 - yPoint2) * (yPoint1 - yPoint2))));
    }

    /**
     * Midpoint of pointers 0 and 1 on one axis; for example, x values 100 and 300 give 200.
     */
    public final float getMidCoordinate(MotionEvent event, boolean isXAxis) {
        return isXAxis ? (event.getX(1) + event.getX(0)) / 2 : (event.getY(1) + event.getY(0)) / 2;
    }

    /**
     * Builds the dialog once; a later call dismisses the existing one and shows it again under the
     * same tag. Confirming clears the shared byte list and finishes, and cancelling does nothing
     * here.
     */
    public final void showExitConfirm() {
        ConfirmDialog existing = this.confirmDialog;
        if (existing == null) {
            this.confirmDialog = new ConfirmDialog.Builder()
                .setTitle("提示")
                .setMessage("您编辑的内容尚未保存，是否继续？")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(View view) {
                        Intrinsics.checkNotNullParameter(view, "view");
                        UserData.Companion.getInstance().getByteList().clear();
                        CountContentActivity.this.finish();
                    }

                    @Override
                    public void onCancel(View view) {
                        Intrinsics.checkNotNullParameter(view, "view");
                    }
                })
                .build();
        } else if (existing != null) {
            existing.dismiss();
        }
        ConfirmDialog dialog = this.confirmDialog;
        if (dialog != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
            dialog.show(fragmentManager, "confirm_edit_dialog");
        }
    }

    /**
     * Built once with the name current at that moment; later shows reuse that first prefill.
     * 确定 writes the entered text back as the name; 取消 leaves it.
     */
    public final void showRenameDialog() {
        if (this.renameDialog == null) {
            EditDialogBean bean = new EditDialogBean("重命名", ((TextView)findCachedView(R.id.et_name)).getText().toString(), "取消", "确定");
            this.renameDialog = new EditDialog(this, bean);
            EditDialog created = this.renameDialog;
            if (created != null) {
                created.setCallBack(new EditDialog.CallBack() {
                    @Override
                    public void onConfirm(String content) {
                        Intrinsics.checkNotNullParameter(content, "content");
                    }

                    @Override
                    public void onCancel(String content) {
                        Intrinsics.checkNotNullParameter(content, "content");
                        // The right button, labelled 确定, answers through onCancel.
                        ((TextView) CountContentActivity.this.findCachedView(R.id.et_name)).setText(content);
                    }
                });
            }
        }
        EditDialog dialog = this.renameDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK on a new document shows the confirm dialog and consumes the key. Back on a
        // saved document clears the shared bytes first; other keys keep them.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.isNewDocument) {
            showExitConfirm();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserData.Companion.getInstance().getByteList().clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static accessors that the Companion's start methods use to read the extra keys.
     */
    public static final String getBeanKey() {
        return EXTRA_BEAN_KEY;
    }

    public static final String getTitleKey() {
        return EXTRA_TITLE_KEY;
    }

    public static final Matrix getMatrix(CountContentActivity activity) {
        return activity.matrix;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Passes no title extra, so the screen opens as a new document with a time-based name.
         */
        public final void start(Context context, ScanCountBean data) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(data, "bean");
            context.startActivity(new Intent(context, CountContentActivity.class).putExtra(getBeanKey(), data));
        }

        public final String getBeanKey() {
            return CountContentActivity.getBeanKey();
        }

        /**
         * A non-empty title marks the document as saved, so back skips the confirm dialog. An
         * empty title still counts as new, because initData checks for emptiness.
         */
        public final void startWithTitle(Context context, ScanCountBean data, String title) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(data, "bean");
            Intrinsics.checkNotNullParameter(title, "title");
            context.startActivity(new Intent(context, CountContentActivity.class).putExtra(getBeanKey(), data).putExtra(getTitleKey(), title));
        }

        public final String getTitleKey() {
            return CountContentActivity.getTitleKey();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CountContentActivity() {
    }

    /**
     * Works like the cache in ScanSuccessActivity: a hit returns the cached view, a miss falls
     * back to findViewById, and a null result is not stored.
     */
    public View findCachedView(int id) {
        Map map = this.viewCache;
        View view = (View) map.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        if (found == null) {
            return null;
        }
        map.put(Integer.valueOf(id), found);
        return found;
    }
}
