package part;

import org.apache.poi.ooxml.POIXMLTypeLoader;

/**
 * Holds the XML options the document parts read and write with (DEFAULT_XML_OPTIONS, from POI).
 */
public class XmlTypeLoader extends POIXMLTypeLoader {
}
