package sheet;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The workbook that holds a chart's data, saved into the chart's embedded package part.
 */
public class EmbeddedWorkbook extends XSSFWorkbook {
}
