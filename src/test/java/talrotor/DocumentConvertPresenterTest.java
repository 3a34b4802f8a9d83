/*
 * Converts files through the tool screen end to end. Each test writes an input file and calls
 * Scans.vip with its own number. convert then drives WordAsActivity, answers the file chooser with
 * that file and waits for the saved document. The returned bytes are checked with PDFBox or POI.
 * The StubServer is started once for the class.
 */
package talrotor;

import static com.scanlibrary.Scans.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lib.wd.bean.DocumentBean;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.util.Util;
import com.main.wd.R;
import com.scanlibrary.Scans;
import com.velsania.ScanSuccessActivity;
import com.wordas.WordAsActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import analytics.AnalyticsManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentConvertPresenterTest {
    /**
     * TemporaryFolder gives each test its own directory and deletes it afterwards, so input files
     * do not carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Opens the tool's screen (WordAsActivity, as the tool list does), taps the tool, picks the file
     * in the chooser; returns the converted file as the document tab lists it.
     */
    private static byte[] convert(String type, File file) throws Exception {
        // The bean lists one tool whose code and content are both the type, so child 0 of ll_tools
        // is that tool. Gson's fromJson reads leniently, which is why the unquoted names and
        // single quotes parse.
        AnalyticsManager.getInstance().setFunctionBean(new Gson().fromJson(
                "{title:'文档转换',toolList:[{code:'" + type + "',content:'" + type + "'}]}", FunctionBean.class));
        WordAsActivity activity = Robolectric.buildActivity(WordAsActivity.class,
                new Intent().putExtra(WordAsActivity.EXTRA_TYPE, type)).setup().get();
        ((ViewGroup) activity.findViewById(R.id.ll_tools)).getChildAt(0).performClick();
        // Tapping the tool starts a chooser. The test answers it with RESULT_OK and a file URI, as
        // a user picking the file would.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Application app = RuntimeEnvironment.getApplication();
        // The document shows up in the list only once conversion has saved it, so until polls for
        // it.
        until(() -> !Util.getDocuments(app).isEmpty());
        // The success screen is looked up on the application's shadow, not the activity's.
        assertEquals(ScanSuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        DocumentBean document = Util.getDocuments(app).get(0);
        assertEquals(type, document.getType());
        // Only the first byte array is returned. A conversion to images keeps one array per page,
        // as the two-page test checks.
        return document.getBytes().get(0);
    }

    @Test
    public void aPickedPdfBecomesAWordDocument() throws Exception {
        Scans.vip("13900000101");
        File pdf = tmp.newFile("report.pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(document, page)) {
                text.beginText();
                // Helvetica Bold is one of the standard Type 1 fonts, so PDFBox writes it without
                // a font file.
                text.setFont(PDType1Font.HELVETICA_BOLD, 24);
                // The offsets are in points: 72 puts the line one inch from the left, and 700 puts
                // it near the top of PDFBox's default letter-size page.
                text.newLineAtOffset(72, 700);
                text.showText("QUARTERLY REPORT");
                text.endText();
            }
            document.save(pdf);
        }
        // The Word output passes when its extracted text still holds the PDF's line.
        try (XWPFDocument word = new XWPFDocument(new ByteArrayInputStream(convert("pdf_to_word", pdf)))) {
            assertTrue(new XWPFWordExtractor(word).getText().contains("QUARTERLY REPORT"));
        }
    }

    @Test
    public void everyPageOfAPickedPdfIsKeptAsAnImage() throws Exception {
        Scans.vip("13900000103");
        File pdf = tmp.newFile("pages.pdf");
        try (PDDocument document = new PDDocument()) {
            // Two blank pages are enough, because only the number of images is checked, not their
            // content.
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        convert("pdf_to_photo", pdf);
        // getBytes holds one entry per page image, so two pages give two entries.
        assertEquals(2, Util.getDocuments(RuntimeEnvironment.getApplication()).get(0).getBytes().size());
    }

    @Test
    public void aPickedPhotoIsUploadedAndBecomesAPdfDocument() throws Exception {
        Scans.vip("13900000102");
        File photo = tmp.newFile("page.jpg");
        // The picked file holds whatever Scans.picture returns for this text. The result is only
        // checked for being a one-page PDF.
        Files.write(photo.toPath(), Scans.picture("HELLO WORLD", 0));
        try (PDDocument pdf = PDDocument.load(convert("photo_to_pdf", photo))) {
            assertEquals(1, pdf.getNumberOfPages());
        }
    }
}
