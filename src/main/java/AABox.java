/**
 * Represents a basic Axis-Aligned Bounding Box centered around the origin.
 */
public final strictfp class AABox {

    /**
     * The width of the box
     */
    private float width;
    /**
     * The height of the box
     */
    private float height;

    /**
     * Instantiate a new box of given size <u>centered around the origin</u>
     */
    public AABox(float w, float h) {
        this.width = w;
        this.height = h;
    }


    /**
     * Whether this box overlaps another.
     */
    public final boolean overlaps(float x1, float y1, AABox other, float x2, float y2) {
        // x1,y1 and x2,y2 are box centres, so overlap is compared on half extents.
        float half_w1 = width / 2f;
        float half_w2 = other.width / 2f;
        float half_h1 = height / 2f;
        float half_h2 = other.height / 2f;


        float distance_x = Math.abs(x2 - x1);
        float distance_y = Math.abs(y2 - y1);

        // Strict comparison: widths 10 and 6 overlap at centre distance 7 (5+3=8>7) but not at
        // exactly 8, where they only touch.
        if (half_w1 + half_w2 > distance_x && half_h1 + half_h2 > distance_y) {
            return true;
        }

        return false;
    }

    /**
     * Return a string containing width x height.
     */
    public final String toString() {
        return new StringBuffer().append("[AABox ").append(width).append("x").append(height).append("]").toString();
    }
}
