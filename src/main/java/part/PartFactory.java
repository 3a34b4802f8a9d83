package part;

/**
 * Creates the document part object for a new part of the given kind.
 */
public interface PartFactory {

    /**
     * The part returned has no package part yet; createRelationship sets it.
     */
    DocumentPart newDocumentPart(PartRelation descriptor);
}
