package xmlschema;

import org.apache.xmlbeans.XmlObject;

/**
 * Element returned by getStroke. Its only setter is the join style.
 */
public interface CTStroke extends XmlObject {
    
    /**
     * Adds or replaces the joinstyle attribute with round, bevel or miter.
     */
    public void setJoinstyle(STStrokeJoinStyle.Enum joinstyle);
}
