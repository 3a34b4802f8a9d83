package pdfelement;

/**
 * A block of text: its lines are broken at line ends and where they would pass the margin, and
 * aligned left unless set.
 */
public class Paragraph {
    private final Text text;
    /**
     * Any value other than CENTER or RIGHT is laid out as LEFT.
     */
    private TextAlignment alignment = TextAlignment.LEFT;

    public Paragraph(Text text) {
        this.text = text;
    }

    public Paragraph setTextAlignment(TextAlignment alignment) {
        this.alignment = alignment;
        // Returns this so calls chain, as in new
        // Paragraph(text).setTextAlignment(TextAlignment.CENTER).
        return this;
    }

    public Text getText() {
        return text;
    }

    public TextAlignment getTextAlignment() {
        return alignment;
    }
}
