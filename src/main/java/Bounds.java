/**
 * The frame in which a PathFollower walks an outline: x is read along one axis (from a contour's
 * entry towards its exit), y along another (the contact normal), and the walk stops at two x
 * values, those of the entry (left edge) and of the exit (right edge).
 */
public final class Bounds {
    private Vertex xAxis;
    private Vertex yAxis;
    private float left;
    private float right;

    /**
     * The axes are stored as given, not copied, so later changes to the passed vertices show
     * through the getters. left and right are coordinates read along xAxis.
     */
    public Bounds(Vertex xAxis, Vertex yAxis, float left, float right) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
        this.left = left;
        this.right = right;
    }

    /**
     * The accessors are static and take the frame as an argument; a null frame throws
     * NullPointerException.
     */
    public static Vertex getXAxis(Bounds bounds) {
        return bounds.xAxis;
    }

    public static Vertex getYAxis(Bounds bounds) {
        return bounds.yAxis;
    }

    public static float getLeftEdge(Bounds bounds) {
        return bounds.left;
    }

    public static float getRightEdge(Bounds bounds) {
        return bounds.right;
    }
}
