/*
 * Round-trips OOXML schema types through their XMLBeans Factory classes. It checks newInstance,
 * setVal, xmlText and parse back, parsing from a StAX reader, isSetVal and unsetVal, and newValue
 * for simple types. Malformed XML must raise XmlException. The second test makes POI's Word and
 * Excel models set and read table alignment and font family through the same types.
 */
package org.openxmlformats.schemas;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.xml.stream.XMLInputFactory;

import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.TableRowAlign;
import org.apache.xmlbeans.XmlException;
import org.junit.Test;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTErrValType;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTErrValType.Factory;
import org.openxmlformats.schemas.drawingml.x2006.chart.STErrValType;
import org.openxmlformats.schemas.presentationml.x2006.main.STTLTime;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTFontFamily;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.STFontFamily;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTJcTable;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STJcTable;

public class OoxmlTypesTest {
    @Test
    public void factoriesCreateAndParseTheSchemaTypes() throws Exception {
        CTJcTable jc = CTJcTable.Factory.newInstance();
        jc.setVal(STJcTable.CENTER);
        assertEquals(STJcTable.CENTER, CTJcTable.Factory.parse(jc.xmlText()).getVal());

        String xml = "<xml-fragment val=\"stdDev\"/>";
        // the nested Factory class of the first commit, reached by import
        CTErrValType ev = Factory.parse(XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml)));
        assertNotNull(Factory.newInstance());
        assertTrue(ev.isSetVal());
        assertEquals(STErrValType.STD_DEV, ev.getVal());
        ev.unsetVal();
        assertFalse(ev.isSetVal());

        CTFontFamily ff = CTFontFamily.Factory.newInstance();
        ff.setVal(2);
        // xgetVal returns the typed STFontFamily value, whose integer must still be 2 after the
        // round trip.
        assertEquals(2, CTFontFamily.Factory.parse(ff.xmlText()).xgetVal().getIntValue());
        assertEquals(3, STFontFamily.Factory.newValue(3).getIntValue());
        assertEquals("indefinite", STTLTime.Factory.newValue("indefinite").getStringValue());
        try {
            // The element is not closed, so parsing must fail with XmlException.
            CTJcTable.Factory.parse("<w:jc");
            fail();
        } catch (XmlException expected) {
        }
    }

    @Test
    public void poiStillWorksThroughTheSameTypes() throws Exception {
        try (XWPFDocument doc = new XWPFDocument()) {
            XWPFTable t = doc.createTable();
            // The alignment is set through XWPFTable and read back as RIGHT.
            t.setTableAlignment(TableRowAlign.RIGHT);
            assertEquals(TableRowAlign.RIGHT, t.getTableAlignment());
        }
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFFont f = wb.createFont();
            // The font family is set through XSSFFont and must read back as 3.
            f.setFamily(3);
            assertEquals(3, f.getFamily());
        }
    }
}
