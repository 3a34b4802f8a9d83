package app.util2;

/**
 * Only x and y are kept; the third constructor value is dropped.
 */
public final class FloatPoint {
    //X轴坐标
    public final float x;
    //Y轴坐标
    public final float y;

    // z is accepted but not stored
    public FloatPoint(float x, float y, float z) {
        this.x = x;
        this.y = y;
    }

    //获取X轴坐标
    public final float getX() {
        return this.x;
    }
    //获取Y轴坐标
    public final float getY() {
        return this.y;
    }
}
