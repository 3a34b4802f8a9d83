/*
 * Holds a run of text together with how it is drawn; setters return this so calls chain, and only
 * the content is fixed when built.
 */
package pdfelement;

import pdffont.PdfFont;

/**
 * A run of text with its font, size (points) and colour; black 12 points unless set.
 */
public class Text {
    private final String content;
    /**
     * Null until set; PdfCreator then draws the text in Helvetica.
     */
    private PdfFont font;
    private float fontSize = 12f;
    private RgbColor fontColor = new RgbColor(0, 0, 0);

    public Text(String content) {
        this.content = content;
    }

    public Text setFont(PdfFont font) {
        this.font = font;
        return this;
    }

    public Text setFontSize(float fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Text setFontColor(RgbColor fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public String getContent() {
        return content;
    }

    public PdfFont getFont() {
        return font;
    }

    public float getFontSize() {
        return fontSize;
    }

    public RgbColor getFontColor() {
        return fontColor;
    }
}
