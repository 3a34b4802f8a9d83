package pdflayout;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import pdfelement.ImageElement;
import pdfelement.Paragraph;
import pdfelement.RgbColor;
import pdfelement.Text;
import pdffont.PdfFont;
import pdffont.PdfFontFactory;
import prop.tree.LoadContext;

/**
 * Lays elements out one under another on pages of the given format, within half-inch margins,
 * starting a new page where the next one does not fit; close() writes the document to the output
 * of its context. PDFBox builds the document, so the immediate-flush choice changes nothing: the
 * pages are written together at close.
 */
public class PdfCreator {
    /**
     * Half an inch on every side, at 72 points to the inch.
     */
    private static final float MARGIN = 36f;

    private final LoadContext context;
    private final PDRectangle pageSize;
    private final PDDocument document = new PDDocument();
    private PDPage page;
    /** Distance from the top margin of the current page to where the next element goes. */
    private float used;

    /**
     * immediateFlush is not stored.
     */
    public PdfCreator(LoadContext context, pdfgeom.PageFormat format, boolean immediateFlush) {
        this.context = context;
        this.pageSize = new PDRectangle(format.getWidth(), format.getHeight());
    }

    private float contentWidth() {
        return pageSize.getWidth() - 2 * MARGIN;
    }

    private float contentHeight() {
        return pageSize.getHeight() - 2 * MARGIN;
    }

    /** The page the next element of the height goes on, a new one where it does not fit. */
    private PDPage pageFor(float height) {
        // The used > 0 test puts an element taller than the page on a fresh page at the top rather
        // than opening another new page for it.
        if (page == null || (used > 0 && used + height > contentHeight())) {
            page = new PDPage(pageSize);
            document.addPage(page);
            used = 0;
        }
        return page;
    }

    /**
     * The image at one point a pixel, scaled down to fit the margins if larger.
     */
    public PdfCreator add(ImageElement element) {
        try {
            byte[] data = element.getSource().getData();
            PDImageXObject image = element.getSource().isJpeg()
                    ? JPEGFactory.createFromByteArray(document, data)
                    : LosslessFactory.createFromImage(document, ImageIO.read(new ByteArrayInputStream(data)));
            // Images are never scaled up. On A4 the content width is 595 - 72 = 523, so a 300 x
            // 200 image stays 300 x 200 points and one 1046 wide is scaled by 0.5.
            float scale = Math.min(1f, Math.min(contentWidth() / image.getWidth(), contentHeight() / image.getHeight()));
            float width = image.getWidth() * scale;
            float height = image.getHeight() * scale;
            PDPage target = pageFor(height);
            // APPEND keeps what is already drawn on the page; each element adds its own content
            // stream.
            try (PDPageContentStream stream = new PDPageContentStream(document, target, PDPageContentStream.AppendMode.APPEND, true)) {
                // PDF y counts up from the bottom, so the slot's top is height - MARGIN - used,
                // and subtracting height gives its lower-left corner.
                stream.drawImage(image, MARGIN, pageSize.getHeight() - MARGIN - used - height, width, height);
            }
            used += height;
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The paragraph's lines at 1.2 times the font size apart.
     */
    public PdfCreator add(Paragraph paragraph) {
        Text text = paragraph.getText();
        PdfFont font = text.getFont() != null ? text.getFont() : PdfFontFactory.createFont();
        float size = text.getFontSize();
        // 12-point text, for example, moves down 14.4 points a line.
        float leading = size * 1.2f;
        RgbColor color = text.getFontColor();
        try {
            for (String line : lines(text.getContent(), font, size)) {
                // Each line is placed separately, so a paragraph may carry on onto the next page.
                PDPage target = pageFor(leading);
                float width = font.width(line, size);
                float x = MARGIN;
                switch (paragraph.getTextAlignment()) {
                    case CENTER:
                        x += (contentWidth() - width) / 2;
                        break;
                    case RIGHT:
                        x += contentWidth() - width;
                        break;
                    default:
                        break;
                }
                try (PDPageContentStream stream = new PDPageContentStream(document, target, PDPageContentStream.AppendMode.APPEND, true)) {
                    stream.beginText();
                    stream.setFont(font.getFont(), size);
                    stream.setNonStrokingColor(color.red, color.green, color.blue);
                    // The baseline sits one font size below the top of the slot: the first
                    // 12-point line on A4 is at 842 - 36 - 0 - 12 = 794.
                    stream.newLineAtOffset(x, pageSize.getHeight() - MARGIN - used - size);
                    // The codes go in as a hand-written hex string so that a UCS-2 font's two-byte
                    // codes reach the page as they are.
                    stream.appendRawCommands("<" + hex(font.encode(line)) + "> Tj\n");
                    stream.endText();
                }
                used += leading;
            }
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text's lines, each broken before the character that would pass the margin. */
    private List<String> lines(String content, PdfFont font, float size) throws IOException {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty strings, so blank lines at the end still take up
        // space. Both \r\n and \n end a line.
        for (String paragraphLine : content.split("\r?\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < paragraphLine.length(); i++) {
                line.append(paragraphLine.charAt(i));
                // length > 1 keeps at least one character on each line, so a character wider than
                // the margin still ends up on a line by itself.
                if (line.length() > 1 && font.width(line.toString(), size) > contentWidth()) {
                    // The character that overflowed starts the next line, and the full width is
                    // measured again after every character.
                    line.setLength(line.length() - 1);
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(paragraphLine.charAt(i));
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private static String hex(byte[] codes) {
        StringBuilder hex = new StringBuilder();
        for (byte code : codes) {
            // & 0xFF maps a negative byte to 0..255, so -1 becomes FF.
            hex.append(String.format("%02X", code & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Writes the document to the context's output; a document with nothing added has one empty
     * page.
     */
    public void close() {
        try {
            if (document.getNumberOfPages() == 0) {
                document.addPage(new PDPage(pageSize));
            }
            document.save(context.output);
            document.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
