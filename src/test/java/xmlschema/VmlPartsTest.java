package xmlschema;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openxmlformats.schemas.officeDocument.x2006.sharedTypes.STTrueFalse;

import shapes.ShapeKind;

public class VmlPartsTest {

    @Test
    public void groupBuildsAShapeTypeWithStrokeAndPath() {
        ChartTypeAccess group = ChartTypeAccess.TypeFactory.newInstance2();
        ExternalDataElement type = group.getGroupElement();
        assertSame(type, group.getGroupElement());
        type.setId("_x0000_t202");
        type.setName("21600,21600");
        type.setScale(202f);
        type.setType("m,l,21600r21600,l21600,xe");
        type.getLineContainer().setLine(LineStyle.MITER);
        ChartFlagElement path = type.addNewPath();
        path.setVisible(STTrueFalse.T);
        path.setShape(ShapeKind.RECT);
        assertEquals("_x0000_t202", type.getId());
        assertEquals("<v:shapetype id=\"_x0000_t202\" coordsize=\"21600,21600\" o:spt=\"202.0\" path=\"m,l,21600r21600,l21600,xe\""
                        + " xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\">"
                        + "<v:stroke joinstyle=\"miter\"/><v:path gradientshapeok=\"t\" o:connecttype=\"rect\"/></v:shapetype>",
                group.xmlText(new org.apache.xmlbeans.XmlOptions().setSaveSuggestedPrefixes(java.util.Map.of(
                        "urn:schemas-microsoft-com:vml", "v", "urn:schemas-microsoft-com:office:office", "o"))));
        assertSame(LineStyle.BEVEL, LineStyle.Enum.forString("bevel"));
        assertNull(ShapeKind.Enum.forString("curved"));
    }
}
