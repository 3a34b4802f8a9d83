package part;

import org.apache.poi.ooxml.POIXMLRelation;

/**
 * A kind of related part: its content type, relationship type and file name pattern, where '#'
 * stands for the part's index (e.g. "/word/embeddings/Microsoft_Excel_Sheet#.xlsx").
 */
public class PartRelation extends POIXMLRelation {

    public PartRelation(String contentType, String relationshipType, String fileNamePattern) {
        super(contentType, relationshipType, fileNamePattern);
    }
}
