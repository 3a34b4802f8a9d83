package pdfelement;

/**
 * A colour by its red, green and blue parts, each 0 to 255.
 */
public final class RgbColor {
    public final int red;
    public final int green;
    public final int blue;

    public RgbColor(int red, int green, int blue) {
        // No range check is made: values outside 0..255 are kept as given.
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
