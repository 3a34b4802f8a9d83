package com.lib.wd.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.lib.wd.R;
import com.lib.wd.bean.DocumentBean;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device facts, saved documents and files, images and the clipboard.
 */
public final class Util {
    /** Folder under the app's files where each saved document is one JSON .txt file. */
    public static final String DOCUMENT_DIR = "document";
    /**
     * Appended to the package name to form the FileProvider authority; it must match the provider
     * in the manifest.
     */
    public static final String FILE_PROVIDER = ".fileprovider";

    private Util() {
    }

    // ---- device and install facts ----

    /**
     * The channel written in the manifest's UMENG_CHANNEL meta-data, or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Uses get(), not getString(), because a numeric value in the manifest is read as
                // a number; valueOf turns it into text.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                return channel == null ? "" : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null, so callers can compare or concatenate it directly.
        return id == null ? "" : id;
    }

    /**
     * MD5 of the app's signing certificate in hex, or "" when the package has no signature.
     */
    public static String getSignId(Context context) {
        try {
            // Only the first signature is hashed; with several signers the others are ignored.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so 16 bytes give 32 characters. %02x keeps
                // leading zeros (0x0a gives "0a"), and Locale.US keeps the digits ASCII.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The device id, or "" where the system does not give it to this app.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the needed permission and returns null
            // on devices without one; both cases give "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean checkAliPayInstalled(Context context) {
        try {
            // Installed means the package manager knows this package. From Android 11 that also
            // needs the package to be declared visible in the manifest.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True on the first call of each day, false on later calls the same day.
     */
    public static boolean isTodayFirstStartApp(Context context) {
        // The day is the device's local date. Only the last stored date is compared, so any other
        // date, earlier ones included, counts as a first start.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (today.equals(SpUtil.getString(context, "today_first_start", ""))) {
            return false;
        }
        // Stored before returning true, so a second call the same day gets false.
        SpUtil.putString(context, "today_first_start", today);
        return true;
    }

    /**
     * millis are since the epoch, shown in the device's time zone.
     */
    public static String timeStamp2Date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static void copyString(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held.
        cm.setPrimaryClip(ClipData.newPlainText("label", text));
        ToastUtil.INSTANCE.showToast(R.string.string_copy_success);
    }

    // ---- saved documents ----

    public static File documentDir(Context context) {
        File dir = new File(context.getFilesDir(), DOCUMENT_DIR);
        // Created on each call if missing; an existing folder and its files are kept.
        dir.mkdirs();
        return dir;
    }

    /**
     * Saves the document JSON under the name; returns "" when saved, otherwise the reason to show.
     */
    public static String saveTxt(Context context, String json, String name) {
        // The name becomes the file name as given, so it must not contain a path separator.
        File file = new File(documentDir(context), name + ".txt");
        // Never overwrites: a taken name returns the message instead.
        if (file.exists()) {
            return "文件名已存在，请重新命名";
        }
        try {
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "保存失败";
        }
    }

    public static boolean deleteTxt(Context context, String name) {
        // False when no such file exists or it cannot be removed.
        return new File(documentDir(context), name + ".txt").delete();
    }

    /**
     * The saved documents, newest first; a file that does not parse is left out.
     */
    public static List<DocumentBean> getDocuments(Context context) {
        List<DocumentBean> documents = new ArrayList<>();
        // Only .txt files count; other files in the folder are skipped.
        File[] files = documentDir(context).listFiles((dir, fileName) -> fileName.endsWith(".txt"));
        if (files == null) {
            return documents;
        }
        // Newest modification first. The sort is stable, so files with equal times keep listFiles'
        // order, which is unspecified.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        Gson gson = new Gson();
        for (File file : files) {
            try {
                // A file that fails to read or parse is logged and skipped, so one bad file does
                // not hide the rest.
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                DocumentBean bean = gson.fromJson(json, DocumentBean.class);
                // Gson returns null for an empty file.
                if (bean != null) {
                    documents.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return documents;
    }

    // ---- files and images ----

    /**
     * Writes the bytes to a shared cache file with the title as its name and returns its content
     * Uri, or null when it cannot be written.
     */
    public static Uri byteDataToUri(Context context, byte[] bytes, String title) {
        // All shares use this one folder, so a later share with the same title overwrites the
        // earlier file.
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, title);
        try {
            Files.write(file.toPath(), bytes);
            // The authority must match a provider whose paths include cache/share. Otherwise
            // getUriForFile throws and null is returned.
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the Base64 xlsx the recogniser returned to a cache file and returns its path, or ""
     * when it cannot be written.
     */
    public static String saveExcel(Context context, String base64) {
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".xlsx");
        try {
            // Base64.decode throws IllegalArgumentException on malformed input; it is caught below
            // and gives "".
            Files.write(file.toPath(), Base64.decode(base64, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The first sheet's rows as cell texts; an unreadable file gives no rows.
     */
    public static List<String[]> readExcelFile(String path) {
        List<String[]> rows = new ArrayList<>();
        // try-with-resources closes the workbook even when reading fails.
        try (Workbook workbook = WorkbookFactory.create(new File(path))) {
            Sheet sheet = workbook.getSheetAt(0);
            DataFormatter formatter = new DataFormatter();
            // The row iterator skips rows that were never written, so a gap in the sheet leaves no
            // empty entry.
            for (Row row : sheet) {
                // getLastCellNum is one past the last cell, and -1 for a row with no cells; max
                // turns -1 into zero cells. Cells at 0 and 3 give four strings, the gaps as "".
                String[] cells = new String[Math.max(row.getLastCellNum(), 0)];
                for (int i = 0; i < cells.length; i++) {
                    Cell cell = row.getCell(i);
                    // DataFormatter gives the text as the sheet displays it, with the cell's
                    // number or date format applied.
                    cells[i] = cell == null ? "" : formatter.formatCellValue(cell);
                }
                rows.add(cells);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Saves the bitmap as a JPEG in the gallery under the file name; false when it cannot.
     */
    public static boolean saveImage(Bitmap bitmap, Context context, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // No entry was made, so there is nothing to write.
        if (uri == null) {
            return false;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // Quality 100 gives the largest JPEG.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decodes the picked image, halving its size until both sides are at most 2048 pixels; null
     * when it cannot be read.
     */
    public static Bitmap compressBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: 5000×3000 is still 2500×1500 at 2, so 4 gives 1250×750. If the first pass
            // cannot read the image, outWidth is -1 and the loop stops at 1.
            while (bounds.outWidth / options.inSampleSize > 2048 || bounds.outHeight / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            // The stream is opened again because the first pass consumed it.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP gives one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
