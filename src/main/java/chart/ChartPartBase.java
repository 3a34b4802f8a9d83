/*
 * Holds a chart part's XML as a chartSpace bean tree, either parsed from an existing package part
 * or built empty with one plot area, and writes it back on commit. When a workbook has been set
 * through setChartWriter, commit first writes its data into the part reached by the package
 * relationship, creating that part and relationship when none exists. The id of a newly created
 * relationship goes into the chart's externalData element, so the saved chart XML refers to it.
 * Subclasses supply the relation and factory used for that creation.
 */
package chart;

import contract.ChartContract;

import format.FormatException;

import packaging.ContainerPart;
import packaging.PartLink;

import part.DocumentPart;
import part.PartException;
import part.PartFactory;
import part.PartRelation;
import part.XmlTypeLoader;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTChart;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTChartSpace;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTPlotArea;
import org.openxmlformats.schemas.drawingml.x2006.chart.ChartSpaceDocument;

import sheet.EmbeddedWorkbook;

import xml.QualifiedName;

public abstract class ChartPartBase extends DocumentPart implements ChartContract {
	public final CTChartSpace chartSpace;
	/**
	 * Child of chartSpace; both are fixed at construction, so getPlotArea and commit always work
	 * on the same tree.
	 */
	public final CTChart chart;
	/**
	 * Workbook written on commit; while null, commit saves only the chart XML.
	 */
	public EmbeddedWorkbook chartWriter;
	/**
	 * Index handed to createPart when a workbook part is created; stays 0 unless a caller changes
	 * it.
	 */
	public int partIndex = 0;

	public ChartPartBase(ContainerPart used) throws IOException, XmlException {
		super(used);
		
        // A malformed stream fails here with XmlException, so no half-built instance is ever
        // returned.
        chartSpace = ChartSpaceDocument.Factory.parse(used.getInputStream(), XmlTypeLoader.DEFAULT_XML_OPTIONS).getChartSpace();
        chart = chartSpace.getChart();
	}

	public ChartPartBase(){
		// A new chart gets chartSpace, one chart and one empty plot area, so getPlotArea returns
		// an element right away.
		chartSpace = CTChartSpace.Factory.newInstance();
		chart = chartSpace.addNewChart();
		chart.addNewPlotArea();
	}

	public abstract PartRelation getChartWorkbookRelation();

	public abstract PartFactory getChartFactory();

	public PartLink createPart(final PartRelation pGroup, final PartFactory type, final int idx) {
		// Creates the target part through createRelationship, then registers it with addRelation;
		// the returned link's id is what createPackagePart stores in externalData.
		final DocumentPart.RelationPart ppn = createRelationship(pGroup, type, idx, true);
		return addRelation(null, pGroup, ppn.getDocumentPart()).getRelationship();
	}

	public void setChartWriter(final EmbeddedWorkbook cw) {
		this.chartWriter = cw;
	}

	@Override
	public void commit() throws IOException {
		final XmlOptions xmlOptions = new XmlOptions(XmlTypeLoader.DEFAULT_XML_OPTIONS);
        // Saves the root as chartSpace with prefix c in the bean type's own namespace.
        xmlOptions.setSaveSyntheticDocumentElement(new QualifiedName(CTChartSpace.type.getName().getNamespaceURI(), "chartSpace", "c"));

		// Workbook data is written before the chart XML because writeChartData may set
		// externalData, which must already be in chartSpace when it is saved below.
		if (chartWriter != null) {
			try {
				writeChartData(chartWriter);
			} catch (final FormatException e) {
				// Rewrapped as PartException to fit commit's throws clause.
				throw new PartException(e);
			}
		}

		// try-with-resources closes the part stream even when save fails.
		try (final OutputStream xmlOut = getPackagePart().getOutputStream()) {
			chartSpace.save(xmlOut, xmlOptions);
		}
	}

	// looks up the part behind the embedded package relationship
	public final ContainerPart findPackageRelation() throws FormatException {
		for(DocumentPart.RelationPart rel : getRelationParts()) {
			if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package".equals(rel.getRelationship().getRelationshipType())) {
				return getTargetPart(rel.getRelationship());
			}
		}
		// Only the first match in getRelationParts order is returned; null here makes
		// writeChartData create the part.
		return null;
	}

	public CTPlotArea getPlotArea(){
		return chart.getPlotArea();
	}

	public void writeChartData(final EmbeddedWorkbook cw) throws IOException, FormatException {
		ContainerPart pp = findPackageRelation();
		if (pp == null) {
			PartRelation pGroup = getChartWorkbookRelation();
			PartFactory type = getChartFactory();
			// Both subclass hooks are needed to create the part; if either is null nothing is
			// created.
			if (pGroup == null || type == null) {
				throw new FormatException("unable to determine chart relations");
			}
			pp = createPackagePart(pGroup, type);
		}
		try (final OutputStream fout = pp.getOutputStream()) {
			// Looks the relation up again, which also finds one just added by createPackagePart.
			markPackageRelationDirty();
			cw.write(fout);
		}
	}
	public final void markPackageRelationDirty(){
		// Stops at the first package relation, the same one findPackageRelation returns.
		for(DocumentPart.RelationPart rel : getRelationParts()) {
			if ("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package".equals(rel.getRelationship().getRelationshipType())) {
				rel.getDocumentPart().setCommitted(true);
				break;
			}
		}
	}

	public void setExternalDataId(final String rId){
		CTChartSpace space = getChartSpace();
		(space.isSetExternalData() ? space.getExternalData() : space.addNewExternalData()).setId(rId);
	}

	public CTChartSpace getChartSpace(){
		return chartSpace;
	}

	public final ContainerPart createPackagePart (PartRelation pGroup, PartFactory type) throws FormatException {
		// Relationship, externalData id and target part are set in this order so chart XML and
		// package agree; e.g. a new link with id rId3 makes externalData id rId3.
		PartLink pr = createPart(pGroup, type, partIndex);
		String rId = pr.getId();
		setExternalDataId(rId);

		return getTargetPart(pr);

	}
}
