/*
 * Tests how a chart part built on ChartPartBase embeds a workbook and saves itself into an OPC
 * package held in memory. Each test writes a minimal chartSpace XML into a new chart part and
 * wraps it in the test Chart subclass, which supplies the workbook relation and a part factory.
 * The test then gives the chart an EmbeddedWorkbook as its writer and calls commit. The checks
 * read back the externalData id, the relationship it names and the embedded workbook's cells. The
 * tests also cover a second commit, a stale externalData id and a chart with no workbook relation.
 */
package chart;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.xmlbeans.XmlObject;
import org.junit.Test;
import org.openxmlformats.schemas.drawingml.x2006.chart.ChartSpaceDocument;

import format.FormatException;
import packaging.ContainerPart;
import part.DocumentPart;
import part.PartException;
import part.PartFactory;
import part.PartRelation;
import sheet.EmbeddedWorkbook;

public class ChartPartBaseTest {
    static final String CHART_TYPE = "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
    /**
     * Content type, relationship type and part name handed to the chart as its workbook relation;
     * the content type is also used to count embedded parts after a second commit.
     */
    static final PartRelation WORKBOOK = new PartRelation(
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package",
            "/word/embeddings/Microsoft_Excel_Sheet#.xlsx");

    /**
     * Minimal concrete chart. Its workbook relation is set per test and is null in the reread and
     * failure cases; its factory builds a plain DocumentPart for any input.
     */
    static class Chart extends ChartPartBase {
        PartRelation rel;

        Chart(ContainerPart part, PartRelation rel) throws Exception {
            super(part);
            this.rel = rel;
        }

        @Override
        public PartRelation getChartWorkbookRelation() {
            return rel;
        }

        @Override
        public PartFactory getChartFactory() {
            return d -> new DocumentPart();
        }
    }

    /**
     * Creates the chart part and saves a chartSpace holding an empty chart with a plot area, so
     * the chart constructor has XML to parse. The try block closes the stream, so the bytes are
     * written to the part before the caller uses it.
     */
    private static PackagePart newChartPart(OPCPackage pkg) throws Exception {
        PackagePart p = pkg.createPart(PackagingURIHelper.createPartName("/word/charts/chart1.xml"), CHART_TYPE);
        ChartSpaceDocument doc = ChartSpaceDocument.Factory.newInstance();
        doc.addNewChartSpace().addNewChart().addNewPlotArea();
        try (OutputStream out = p.getOutputStream()) {
            doc.save(out);
        }
        return p;
    }

    @Test
    public void commitEmbedsTheWorkbookAndSavesTheChart() throws Exception {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (OPCPackage pkg = OPCPackage.create(saved)) {
            PackagePart part = newChartPart(pkg);
            Chart chart = new Chart(new ContainerPart(part), WORKBOOK);
            // The plot area comes from the XML that newChartPart wrote.
            assertNotNull(chart.getPlotArea());
            EmbeddedWorkbook wb = new EmbeddedWorkbook();
            wb.createSheet("数据").createRow(0).createCell(0).setCellValue(42);
            chart.setChartWriter(wb);
            chart.commit();

            // commit sets externalData to a relationship id, and the part must hold a relationship
            // under that id.
            String rId = chart.getChartSpace().getExternalData().getId();
            assertEquals(rId, part.getRelationships().getRelationshipByID(rId).getId());
            // Reading the part afresh with no relation still finds the same id, and
            // findPackageRelation reaches the embedded workbook holding the 42 written before
            // commit.
            Chart reread = new Chart(new ContainerPart(part), null);
            assertEquals(rId, reread.getChartSpace().getExternalData().getId());
            ContainerPart embedded = reread.findPackageRelation();
            try (XSSFWorkbook back = new XSSFWorkbook(embedded.getInputStream())) {
                assertEquals(42, back.getSheet("数据").getRow(0).getCell(0).getNumericCellValue(), 0);
            }
            // a second commit rewrites the same embedded part
            reread.setChartWriter(new EmbeddedWorkbook());
            reread.commit();
            // After two commits the package holds exactly one part of the workbook content type.
            assertEquals(1, pkg.getPartsByContentType(WORKBOOK.getContentType()).size());
        }
    }

    @Test
    public void anExternalDataWithoutItsWorkbookIsPointedAtTheNewOne() throws Exception {
        try (OPCPackage pkg = OPCPackage.create(new ByteArrayOutputStream())) {
            Chart chart = new Chart(new ContainerPart(newChartPart(pkg)), WORKBOOK);
            // rId9 names no relationship in this package.
            chart.getChartSpace().addNewExternalData().setId("rId9");
            chart.setChartWriter(new EmbeddedWorkbook());
            chart.commit();
            XmlObject[] external = chart.getChartSpace().selectPath(
                    "declare namespace c='http://schemas.openxmlformats.org/drawingml/2006/chart' c:externalData");
            // commit reuses the one externalData element instead of adding a second, and points it
            // at the new workbook relationship rather than rId9.
            assertEquals(1, external.length);
            assertNotNull(chart.findPackageRelation());
            assertNotEquals("rId9", chart.getChartSpace().getExternalData().getId());
        }
    }

    @Test
    public void missingRelationsFailAsPartException() throws Exception {
        // Chart built without any part; getPlotArea still returns a plot area.
        ChartPartBase empty = new ChartPartBase() {
            public PartRelation getChartWorkbookRelation() {
                return null;
            }

            public PartFactory getChartFactory() {
                return null;
            }
        };
        assertNotNull(empty.getPlotArea());
        try (OPCPackage pkg = OPCPackage.create(new ByteArrayOutputStream())) {
            // A null workbook relation makes commit fail with a PartException whose cause is a
            // FormatException.
            Chart chart = new Chart(new ContainerPart(newChartPart(pkg)), null);
            chart.setChartWriter(new EmbeddedWorkbook());
            try {
                chart.commit();
                fail();
            } catch (PartException e) {
                assertTrue(e.getCause() instanceof FormatException);
            }
        }
    }
}
