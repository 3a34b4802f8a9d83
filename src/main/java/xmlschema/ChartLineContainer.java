package xmlschema;

import org.apache.xmlbeans.XmlObject;

/**
 * Element returned by getLineContainer. Its only setter is the line style.
 */
public interface ChartLineContainer extends XmlObject {
    
    public void setLine(LineStyle.Enum line);
}
