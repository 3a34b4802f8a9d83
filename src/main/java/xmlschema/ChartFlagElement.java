package xmlschema;

import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.officeDocument.x2006.sharedTypes.STTrueFalse;

/**
 * Element type returned by addNewPath. Its visibility uses the shared STTrueFalse enum.
 */
public interface ChartFlagElement extends XmlObject {

    void setVisible(STTrueFalse.Enum visible);

    void setShape(shapes.ShapeKind.Enum shape);
}
