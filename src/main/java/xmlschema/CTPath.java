package xmlschema;

import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.officeDocument.x2006.sharedTypes.STTrueFalse;

/**
 * Element type returned by addNewPath. Its gradientshapeok flag uses the shared STTrueFalse enum.
 */
public interface CTPath extends XmlObject {

    /**
     * The flag takes the shared STTrueFalse enum, which is written in its string form.
     */
    void setGradientshapeok(STTrueFalse.Enum gradientshapeok);

    void setConnecttype(shapes.STConnectType.Enum connecttype);
}
