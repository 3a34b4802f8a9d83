/*
 * Builds a VML group holding a shape type with stroke and path children. It then checks the exact
 * XML this serializes to, and how the enum lookups treat known and unknown strings.
 */
package xmlschema;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openxmlformats.schemas.officeDocument.x2006.sharedTypes.STTrueFalse;

import shapes.STConnectType;

public class VmlPartsTest {

    @Test
    public void groupBuildsAShapeTypeWithStrokeAndPath() {
        CTGroup group = CTGroup.TypeFactory.newInstance();
        CTShapetype type = group.getShapetype();
        // getShapetype keeps the element and returns it on each call, so later edits through type
        // show up in group.
        assertSame(type, group.getShapetype());
        type.setId("_x0000_t202");
        type.setCoordsize("21600,21600");
        type.setSpt(202f);
        type.setPathCommands("m,l,21600r21600,l21600,xe");
        type.getStroke().setJoinstyle(STStrokeJoinStyle.MITER);
        CTPath path = type.addNewPath();
        path.setGradientshapeok(STTrueFalse.T);
        path.setConnecttype(STConnectType.RECT);
        assertEquals("_x0000_t202", type.getId());
        // The suggested prefixes map the VML namespace to v and the Office namespace to o. spt is
        // a float, so 202f is written as 202.0.
        assertEquals("<v:shapetype id=\"_x0000_t202\" coordsize=\"21600,21600\" o:spt=\"202.0\" path=\"m,l,21600r21600,l21600,xe\""
                        + " xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:o=\"urn:schemas-microsoft-com:office:office\">"
                        + "<v:stroke joinstyle=\"miter\"/><v:path gradientshapeok=\"t\" o:connecttype=\"rect\"/></v:shapetype>",
                group.xmlText(new org.apache.xmlbeans.XmlOptions().setSaveSuggestedPrefixes(java.util.Map.of(
                        "urn:schemas-microsoft-com:vml", "v", "urn:schemas-microsoft-com:office:office", "o"))));
        // forString returns the shared constant for a known value and null for one outside the
        // type's list, such as curved.
        assertSame(STStrokeJoinStyle.BEVEL, STStrokeJoinStyle.Enum.forString("bevel"));
        assertNull(STConnectType.Enum.forString("curved"));
    }
}
