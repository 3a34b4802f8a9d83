package pdfelement;

/**
 * Where the lines of a paragraph stand between the page margins.
 */
public enum TextAlignment {
    /**
     * In PdfCreator any value other than CENTER or RIGHT is laid out as LEFT.
     */
    LEFT, CENTER, RIGHT
}
