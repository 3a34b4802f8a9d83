/*
 * Tests the result screen ContentActivity, which gets recognition results as an IntentListP plus a
 * scan type, and reads its photos from the shared byte list. It shows text, a table, photos or a
 * not-recognised message, along with a row of tool buttons. The helpers fill the byte list with
 * generated photos and tap tools, and the tests check the clipboard, started activities and the
 * file each export hands to the share sheet, parsed back with POI or PDFBox. The tool at a given
 * row index depends on the scan type, so indexes differ between cases.
 */
package com.velsania;

import static com.scanlibrary.Scans.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static translation.Screens.row;
import static translation.Screens.text;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.bean.IntentListP;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.WordRecognitionP;
import com.scanlibrary.Scans;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.stream.StreamSupport;

import analytics.AnalyticsManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        // Registers the user and stores the Baidu token before each test.
        Scans.user();
    }

    private static ContentActivity open(String type, WordRecognitionP result, int photos) throws Exception {
        // Emptied first so the list holds exactly as many photos as requested.
        UserData.getInstance().getByteList().clear();
        for (int i = 0; i < photos; i++) {
            UserData.getInstance().getByteList().add(Scans.picture("HELLO", 0));
        }
        // A null result gives an empty data list, as used for scan types that show photos instead
        // of text.
        IntentListP data = new IntentListP(result == null ? Collections.emptyList() : Collections.singletonList(result), Collections.emptyList(), 0);
        Intent intent = new Intent().putExtra("content_p", data).putExtra("scan_type", type);
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    private static WordRecognitionP words(String line, String excel) {
        // Only the text line and the base64 spreadsheet are set; the other fields are zero, empty
        // or null.
        return new WordRecognitionP(0, "", Collections.singletonList(new WordRecognitionP.Words(line)), null, null, excel, null);
    }

    /** Taps the tool and returns the file the share sheet then hands out. */
    private static byte[] export(ContentActivity content, int tool) {
        row((RecyclerView) content.findViewById(R.id.rv_tools), tool).performClick();
        // Reads the latest dialog, so the tapped tool must show its share sheet during the click.
        return Scans.shareSheet().shareData.getBytes();
    }

    @Test
    public void recognisedTextIsCopiedTranslatedRenamedAndExportedAsWordAndPdf() throws Exception {
        ContentActivity content = open("one_take", words("HELLO WORLD", null), 1);
        // Each recognised line is shown followed by " \n \n", so "HELLO WORLD" reads "HELLO WORLD
        // \n \n".
        assertEquals("HELLO WORLD \n \n", text(content.getWindow().getDecorView(), R.id.et_content));
        ((EditText) content.findViewById(R.id.et_content)).setText("HELLO THERE");

        // Row 0 copies the text as edited, not as recognised.
        row((RecyclerView) content.findViewById(R.id.rv_tools), 0).performClick();
        ClipboardManager clipboard = content.getSystemService(ClipboardManager.class);
        assertEquals("HELLO THERE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Row 1 hands the edited text to TextTranslateActivity under translate_content.
        row((RecyclerView) content.findViewById(R.id.rv_tools), 1).performClick();
        Intent translate = shadowOf(content).getNextStartedActivity();
        assertEquals(TextTranslateActivity.class.getName(), translate.getComponent().getClassName());
        assertEquals("HELLO THERE", translate.getStringExtra("translate_content"));

        content.findViewById(R.id.ll_rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("合同");
        // Confirming the rename dialog sets the name field, which the Word export then uses as its
        // file title.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_confirm).performClick();
        assertEquals("合同", text(content.getWindow().getDecorView(), R.id.et_name));

        // Row 3 exports Word and row 2 exports PDF; both hold the edited text.
        try (XWPFDocument word = new XWPFDocument(new ByteArrayInputStream(export(content, 3)))) {
            assertTrue(new XWPFWordExtractor(word).getText().contains("HELLO THERE"));
        }
        assertEquals("合同.docx", Scans.shareSheet().shareData.getTitle());
        try (PDDocument pdf = PDDocument.load(export(content, 2))) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("HELLO THERE"));
        }
    }

    @Test
    public void tablesGoOutAsExcelPhotosAsJpgAndCardsAsPdf() throws Exception {
        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            book.createSheet().createRow(0).createCell(1).setCellValue("TOTAL");
            book.write(xlsx);
        }
        // The excel field is the base64 of a workbook with TOTAL in cell B1; the table export must
        // give back a workbook with the same cell.
        ContentActivity table = open("table_orc", words("TOTAL", Base64.getEncoder().encodeToString(xlsx.toByteArray())), 1);
        // One recognised entry gives one row in the table list.
        assertEquals(1, ((RecyclerView) table.findViewById(R.id.rv_table)).getAdapter().getItemCount());
        try (XSSFWorkbook excel = new XSSFWorkbook(new ByteArrayInputStream(export(table, 0)))) {
            assertEquals("TOTAL", excel.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
        }

        ContentActivity photos = open("photo_repair", null, 1);
        // For photo repair, row 0 saves to the album with a toast and row 1 shares a JPEG at the
        // photo's 900 px width.
        row((RecyclerView) photos.findViewById(R.id.rv_tools), 0).performClick();
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        byte[] jpg = export(photos, 1);
        Bitmap shared = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertEquals(900, shared.getWidth());

        ContentActivity card = open("id_card_scan", null, 2);
        // For the ID card with two photos, row 1 exports a PDF whose first page holds two image
        // objects, one per photo.
        try (PDDocument pdf = PDDocument.load(export(card, 1))) {
            assertEquals(2, StreamSupport.stream(pdf.getPage(0).getResources().getXObjectNames().spliterator(), false).count());
        }
    }

    @Test
    public void aRecognitionWithoutResultsSaysSoAndKeysOtherThanBackKeepThePhotos() throws Exception {
        UserData.getInstance().getByteList().clear();
        UserData.getInstance().getByteList().add(Scans.picture("CAT", 0));
        Intent intent = new Intent().putExtra("scan_type", "all_recognition");
        // No content_p extra at all: the recognition screen falls back to its not-recognised text.
        ContentActivity nothing = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        assertEquals("未识别", text(nothing.getWindow().getDecorView(), R.id.tv_recognition_content));

        nothing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // The volume key leaves the one photo in the list.
        assertEquals(1, UserData.getInstance().getByteList().size());

        // a tap on a tool whose row waits for its layout does nothing
        RecyclerView tools = nothing.findViewById(R.id.rv_tools);
        View copy = row(tools, 0);
        // notifyDataSetChanged without a layout pass leaves the row with no adapter position until
        // the next layout, which is the state the click meets.
        tools.getAdapter().notifyDataSetChanged();
        copy.performClick();
        assertFalse(nothing.getSystemService(ClipboardManager.class).hasPrimaryClip());
    }

    @Test
    public void savingLeadsToTheSuccessScreenAndFromThereToTheDocuments() throws Exception {
        ContentActivity card = open("bank_card_scan", null, 1);
        // The stub URL is swapped for an address where the test expects the save request to fail,
        // and restored in finally so later tests still reach the stub server.
        String server = System.getProperty("stub.url");
        System.setProperty("stub.url", "http://127.0.0.1:9");
        try {
            row((RecyclerView) card.findViewById(R.id.rv_tools), 0).performClick();
            until(() -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("stub.url", server);
        }
        // The failed request must also close the loading dialog.
        assertFalse(card.loadingDialog.isShowing());

        // Confirm leads to ScanSuccessActivity and closes this screen.
        card.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(ScanSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(card.isFinishing());

        ScanSuccessActivity done = Robolectric.buildActivity(ScanSuccessActivity.class, next).setup().get();
        // The documents button sets the splash-shown flag, closes the success screen and empties
        // the shared photo list.
        done.findViewById(R.id.tv_go_document).performClick();
        assertTrue(AnalyticsManager.getInstance().isSplashShown());
        assertTrue(done.isFinishing());
        assertTrue(UserData.getInstance().getByteList().isEmpty());
    }
}
