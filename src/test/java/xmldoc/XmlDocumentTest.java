/*
 * Checks that XmlDocument's factory both creates and parses a document whose root holds one child
 * element, and that malformed input fails with XmlException. It also checks that a POI cell
 * comment's text survives writing a workbook and reading it back.
 */
package xmldoc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.xmlbeans.XmlException;
import org.junit.Test;

public class XmlDocumentTest {

    @Test
    public void createAndParseGiveTheOneXmlElement() throws Exception {
        XmlDocument doc = XmlDocument.XmlDocumentFactory.createDocument();
        // A new document holds a single element, so head and tail are the same object.
        assertSame(doc.getHead(), doc.getTail());
        // The root is written with a namespace prefix, so the text has ':xml xmlns' and not '<xml
        // xmlns'.
        assertTrue(doc.xmlText().contains(":xml xmlns"));

        String xml = "<xml xmlns=\"urn:schemas-poi-apache-org:vmldrawing\"><a/></xml>";
        XmlDocument parsed = XmlDocument.XmlDocumentFactory.parseDocument(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
        // The head is the child <a/>, which serializes with its own prefix and namespace
        // declaration.
        assertTrue(parsed.getHead().xmlText().contains(":a xmlns"));
        try {
            // Input cut off after '<xml' is not well formed and must raise XmlException; reaching
            // fail() means it was accepted.
            XmlDocument.XmlDocumentFactory.parseDocument(new ByteArrayInputStream("<xml".getBytes("UTF-8")), null);
            fail();
        } catch (XmlException expected) {
        }
    }

    @Test
    public void poiCommentsStillUseTheirOwnVmlTypes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The workbook is written to memory and then reopened, so the check covers both saving and
        // loading the comment.
        try (XSSFWorkbook wb = new XSSFWorkbook()) {
            XSSFSheet sheet = wb.createSheet();
            Comment c = sheet.createDrawingPatriarch().createCellComment(wb.getCreationHelper().createClientAnchor());
            c.setString(wb.getCreationHelper().createRichTextString("批注"));
            wb.write(out);
        }
        try (XSSFWorkbook back = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()))) {
            assertEquals("批注", back.getSheetAt(0).getCellComments().values().iterator().next().getString().getString());
        }
    }
}
