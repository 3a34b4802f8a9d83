package app.util2;

/**
 * Only the last two constructor values are kept; the first pair is dropped.
 */
public final class DoublePoint {
    public final double x;
    public final double y;

    // x0 and y0 are accepted but not stored
    public DoublePoint(double x0, double y0, double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }
}
