/*
 * Wraps a POI PackageRelationship; DocumentPart hands it back to getTargetPart to reach the
 * related part.
 */
package packaging;

import org.apache.poi.openxml4j.opc.PackageRelationship;

/**
 * A relationship from one package part to another.
 */
public class PartLink {
    public final PackageRelationship relationship;

    public PartLink(PackageRelationship relationship) {
        this.relationship = relationship;
    }

    public String getId() {
        return relationship.getId();
    }

    public String getRelationshipType() {
        return relationship.getRelationshipType();
    }
}
