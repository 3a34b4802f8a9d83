/*
 * Robolectric tests of Util against the test application's storage. The first test saves a
 * document under a title, lists it, then deletes it by that title. The second checks the
 * once-per-day first-start flag. The third writes a two-row workbook with Apache POI and reads its
 * first sheet back as string arrays.
 */
package com.lib.wd.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lib.wd.bean.DocumentBean;
import com.lib.wd.bean.newBean.ScanCountBean;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Serializes a DocumentBean with empty lists, the type "table_orc", the given title, a fixed
     * timestamp and an empty ScanCountBean.
     */
    private String json(String title) {
        return new Gson().toJson(new DocumentBean(new ArrayList<>(), new ArrayList<>(), "table_orc", title, "2024-05-01 10:00:00", new ScanCountBean()));
    }

    @Test
    public void savedDocumentsListAndDeleteByTitle() {
        // The first save under a title returns "". A second save under the same title returns a
        // non-empty string, yet the listing below still holds one document.
        assertEquals("", Util.saveTxt(context, json("合同"), "合同"));
        assertFalse(Util.saveTxt(context, json("合同"), "合同").isEmpty());
        List<DocumentBean> documents = Util.getDocuments(context);
        assertEquals(1, documents.size());
        assertEquals("合同", documents.get(0).getTitle());
        assertTrue(Util.deleteTxt(context, "合同"));
        assertTrue(Util.getDocuments(context).isEmpty());
    }

    @Test
    public void onlyTheFirstStartOfTheDayCounts() {
        // The first call on a given day reports true. Any later call that day reports false.
        assertTrue(Util.isTodayFirstStartApp(context));
        assertFalse(Util.isTodayFirstStartApp(context));
    }

    @Test
    public void readsTheFirstSheetAsRowsOfText() throws Exception {
        File file = new File(context.getCacheDir(), "table.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            XSSFSheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("名称");
            sheet.getRow(0).createCell(1).setCellValue("数量");
            sheet.createRow(1).createCell(0).setCellValue("苹果");
            // A numeric cell holding 3 is read back as "3", not "3.0", so readExcelFile writes
            // whole numbers without a fraction.
            sheet.getRow(1).createCell(1).setCellValue(3);
            workbook.write(out);
        }
        // Each row of the first sheet becomes a String array with one entry per cell.
        List<String[]> rows = Util.readExcelFile(file.getPath());
        assertEquals(2, rows.size());
        assertArrayEquals(new String[]{"名称", "数量"}, rows.get(0));
        assertArrayEquals(new String[]{"苹果", "3"}, rows.get(1));
    }
}
