package part;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackageRelationship;
import org.apache.poi.openxml4j.opc.PackagingURIHelper;
import org.apache.poi.openxml4j.opc.TargetMode;

import format.FormatException;
import packaging.ContainerPart;
import packaging.PartLink;

/**
 * A package part with the parts it relates to. Subclasses write their content in commit.
 */
public class DocumentPart {
    public ContainerPart packagePart;
    public final List<RelationPart> relations = new ArrayList<RelationPart>();
    public boolean committed;

    /**
     * A part read from a package; the parts its internal relationships point at are listed in
     * getRelationParts.
     */
    public DocumentPart(ContainerPart part) {
        this.packagePart = part;
        try {
            // Only internal targets get a child; external links are left out of relations.
            for (PackageRelationship r : part.part.getRelationships()) {
                if (r.getTargetMode() == TargetMode.INTERNAL) {
                    PackagePart target = part.part.getRelatedPart(r);
                    // A relationship whose target part cannot be found is skipped.
                    if (target != null) {
                        // Built with the no-argument constructor, so the child's own relationships
                        // are not read.
                        DocumentPart child = new DocumentPart();
                        child.packagePart = new ContainerPart(target);
                        relations.add(new RelationPart(new PartLink(r), child));
                    }
                }
            }
        } catch (InvalidFormatException e) {
            // Rethrown unchecked, so the constructor declares no checked exception.
            throw new PartException(e);
        }
    }

    /**
     * A part not yet placed in a package.
     */
    public DocumentPart() {
    }

    public ContainerPart getPackagePart() {
        return packagePart;
    }

    /**
     * Creates a new package part of the kind @param descriptor, named with @param idx, and its
     * document part by @param factory; unless @param noRelation is set, this part gets a
     * relationship to it.
     */
    public RelationPart createRelationship(PartRelation descriptor, PartFactory factory, int idx, boolean noRelation) {
        try {
            // The '#' of the pattern is replaced by idx, e.g. idx 2 gives
            // "/word/embeddings/Microsoft_Excel_Sheet2.xlsx".
            PackagePart created = packagePart.part.getPackage().createPart(
                    PackagingURIHelper.createPartName(descriptor.getFileName(idx)), descriptor.getContentType());
            // The factory's part gets its package part set here, after it is created.
            DocumentPart doc = factory.newDocumentPart(descriptor);
            doc.packagePart = new ContainerPart(created);
            // With noRelation the result's relationship is null and nothing is added to relations.
            PartLink link = noRelation ? null : addRelation(null, descriptor, doc).getRelationship();
            return new RelationPart(link, doc);
        } catch (InvalidFormatException e) {
            throw new PartException(e);
        }
    }

    /**
     * Adds a relationship of the kind @param relationshipType from this part to @param part, with
     * the id @param relId or, if null, the next free one.
     */
    public RelationPart addRelation(String relId, PartRelation relationshipType, DocumentPart part) {
        PackageRelationship r = packagePart.part.addRelationship(part.getPackagePart().part.getPartName(),
                TargetMode.INTERNAL, relationshipType.getRelation(), relId);
        RelationPart rp = new RelationPart(new PartLink(r), part);
        // Each call adds an entry; a target linked twice appears twice.
        relations.add(rp);
        return rp;
    }

    public List<RelationPart> getRelationParts() {
        // A read-only view over relations that shows later additions.
        return Collections.unmodifiableList(relations);
    }

    public ContainerPart getTargetPart(PartLink link) throws FormatException {
        try {
            // Each call wraps the target anew, so two calls give different ContainerPart objects.
            return new ContainerPart(packagePart.part.getRelatedPart(link.relationship));
        } catch (InvalidFormatException e) {
            // POI's checked exception becomes this package's own, keeping its message and cause.
            FormatException fe = new FormatException(e.getMessage());
            fe.initCause(e);
            throw fe;
        }
    }

    public void setCommitted(boolean committed) {
        this.committed = committed;
    }

    public boolean isCommitted() {
        return committed;
    }

    /**
     * Writes this part's content into its package part; a plain part has none of its own.
     */
    public void commit() throws IOException {
    }

    /**
     * A relationship together with the document part it points at.
     */
    public static class RelationPart {
        public final PartLink relationship;
        public final DocumentPart documentPart;

        public RelationPart(PartLink relationship, DocumentPart documentPart) {
            this.relationship = relationship;
            this.documentPart = documentPart;
        }

        public PartLink getRelationship() {
            return relationship;
        }

        public DocumentPart getDocumentPart() {
            return documentPart;
        }
    }
}
