/**
 * Walks along a range of vertices of a closed path, interpolating Y linearly between neighbouring vertices
 * and stopping at the two X edges of the bounds on the way.
 * */
public class PathFollower {
    private Vertex[] vertices;
    private int currentIndex;
    private int startIndex;
    private int endIndex;
    private boolean backward;
    private float x;
    private float nextX;
    private float y;
    private float slope;
    private Bounds bounds;
    
    /**
     * Creates a new path follower.
     * @param bounds The bounds used to read the vertex coordinates and the edges to stop at
     * @param vertices The vertex array that will be followed
     * @param startIndex The first vertex of the path
     * @param endIndex The last vertex of the path
     * @param backward If true, the path is walked from endIndex back to startIndex, otherwise from startIndex to endIndex
     * */
    public PathFollower(Bounds bounds, Vertex[] vertices, int startIndex, int endIndex, boolean backward) {
        this.bounds = bounds;
        if(startIndex < 0 || endIndex < 0)
            throw new IllegalArgumentException("Vertex numbers cannot be negative.");
        if(startIndex >= vertices.length || endIndex >= vertices.length)
            throw new IllegalArgumentException("The given vertex array doesn't include the first or the last vertex.");
        this.backward = backward;
        this.vertices = vertices;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        // A backward walk starts at endIndex and moves to lower indices, so the start vertex
        // depends on the direction.
        currentIndex = backward ? endIndex : startIndex; // The first vertex to be used, will be different according to the direction
        x = vertices[currentIndex].getCoordinate(Bounds.getXAxis(bounds)); // Initial X coordinate
        y = vertices[currentIndex].getCoordinate(Bounds.getYAxis(bounds)); // Initial Y coordinate
        updateSegment(); // Initialize the other values
    }
    
    /** @return The current X coordinate */
    public final float getX() {
        return this.x;
    }
    
    /**
     * @return The X coordinate of the next vertex, limited to the first edge of the bounds that lies ahead
     * */
    public final float getTargetX() {
        // Still before the left edge, do not pass it
        if( x < Bounds.getLeftEdge(bounds)) {
            // Stopping at the left edge first lets the caller treat the part before and after the
            // edge as separate pieces.
            return Math.min(nextX, Bounds.getLeftEdge(bounds));
        }
        // Still before the right edge, do not pass it
        if(x < Bounds.getRightEdge(bounds)) {
            return Math.min(nextX, Bounds.getRightEdge(bounds));
        }
        else {
            // Past both edges there is nothing to clamp against, so the full segment end is used.
            return nextX;
        }
    }
    
    /** @return The current Y coordinate */
    public final float getY() {
        return y;
    }
    
    /**
     * @return The Y coordinate on the current segment at the given X coordinate
     * */
    public final float getYAt(float targetX) {
        // Use point-slope formula on the current segment
        return y + slope * (targetX - x);
    }
    
    /**
     * Advances to the next stop: an edge of the bounds crossed by the current segment, or else the next vertex.
     * */
    public final void advance() {
        // Returning quietly keeps x, y and the segment unchanged once the end vertex is reached.
        if(!canAdvance())
            return;
        // The segment crosses the left edge, stop there first
        if( x < Bounds.getLeftEdge(bounds) && nextX > Bounds.getLeftEdge(bounds)) {
            // Y must be computed before x changes, since getYAt measures from the current x.
            y = getYAt(Bounds.getLeftEdge(bounds));
            x = Bounds.getLeftEdge(bounds);
            return;
        }
        // The segment crosses the right edge, stop there first
        if(x < Bounds.getRightEdge(bounds) && nextX > Bounds.getRightEdge(bounds)) {
            y = getYAt(Bounds.getRightEdge(bounds));
            x = Bounds.getRightEdge(bounds);
            return;
        }
        // Step to the next vertex in the walking direction, wrapping around the array
        if(backward) {
            // Adding vertices.length before the modulo keeps the index non-negative; with 5
            // vertices, index 0 steps back to 4.
            currentIndex = (currentIndex - 1 + vertices.length) % vertices.length;
        } else {
            currentIndex = (currentIndex + 1) % vertices.length;
        }
        // The next vertex exists, obtain the start position
        x = vertices[currentIndex].getCoordinate(Bounds.getXAxis(bounds));
        y = vertices[currentIndex].getCoordinate(Bounds.getYAxis(bounds));
        updateSegment();
    }
    
    /**
     * Reads the end of the segment starting at the current vertex and computes its slope.
     * */
    private void updateSegment() {
        // Index of the neighbouring vertex in the walking direction, wrapped around the array
        int next = backward ? (currentIndex - 1) : (currentIndex + 1);
        // With 5 vertices and currentIndex 4 walking forward, next is 5 and wraps to 0.
        int obtainedIndex = (next + vertices.length) % vertices.length;
        nextX = vertices[obtainedIndex].getCoordinate(Bounds.getXAxis(bounds));
        // Find the slope
        slope = vertices[obtainedIndex].getCoordinate(Bounds.getYAxis(bounds)) - y;
        // Avoid Division By Zero (NaN) If the Next X equals X
        if(nextX == x) {
            // Just jump to the new position
            y += slope;
            slope = 0;
        }
        // Regular slope division
        else {
            slope /= (nextX - x);
        }
    }
    
    /**
     * Checks whether there is another stop left on the path.
     * @return true if the follower can advance one step
     * */
    public final boolean canAdvance() {
        // The segment still crosses the left edge
        if(x < Bounds.getLeftEdge(bounds) && nextX > Bounds.getLeftEdge(bounds)) {
            return true;
        }
        // The segment still crosses the right edge
        if(x < Bounds.getRightEdge(bounds) && nextX > Bounds.getRightEdge(bounds)) {
            return true;
        }
        // Number of vertices already walked past
        int traversed = (backward ? (endIndex - currentIndex) : (currentIndex - startIndex));
        // The modulo handles ranges that wrap past the array end; with 6 vertices, start 4 and
        // current 1 give (1-4+6)%6 = 3.
        traversed = (traversed + vertices.length) % vertices.length;
        // The total number of steps from the start index to the end index
        int total = (endIndex - startIndex + vertices.length) % vertices.length;
        int next = total - traversed;
        if(next > 0)
            return true;
        return false;
    }

    // Rational approximation of atan for small arguments
    private static double atanCore(double z) {
        // The same polynomial ratio is evaluated in z squared and then multiplied by z, which
        // keeps the result odd in z.
        double zz = z * z;
        double p = (((zz * 16.15364129822302 + 268.42548195503974) * zz + 1153.029351540485) * zz
                + 1780.406316433197) * zz + 896.7859740366387;
        double q = ((((zz + 58.95697050844462) * zz + 536.2653740312153) * zz + 1666.7838148816338) * zz
                + 2079.33497444541) * zz + 896.7859740366387;
        return (p / q) * z;
    }
    
    private static double atanRange(double z) {
        double x;
        // The constants are tan(pi/8) and tan(3pi/8); arguments are reduced so atanCore only sees
        // values of magnitude below about 0.414.
        if (z < 0.41421356237309503) {
            x = atanCore(z);
        }
        else if (z > 2.414213562373095) {
            // Uses atan(z) = pi/2 - atan(1/z) for large z.
            x = Math.PI / 2 - atanCore(1.0 / z);
        }
        else {
            // Uses atan(z) = pi/4 + atan((z-1)/(z+1)) for the middle range.
            x = Math.PI / 4 + atanCore((z - 1.0) / (z + 1.0));
        }
        return x;
    }

    /**
     * <p>Approximation of atan.</p>
     * */
    public static double atan(double z) {
        // Zero goes to the negative branch, where atanRange(0) still gives 0.
        return (z>0)? atanRange(z) : - atanRange(-z);
    }

    /**
     * <p>Approximation of atan2.</p>
     * */
    public static double atan2(double y, double x) {
        // True when x is zero or too small to change y, so the result is taken as straight up or
        // down instead of dividing by x.
        if (y + x == y) {
            return (y >= 0) ? Math.PI / 2 : -Math.PI / 2;
        }
        else {
            double z = atan(y/x);
            if (x < 0) {
                // For x below zero the angle is moved by pi into the left half-plane, keeping the
                // result in -pi to pi.
                z = (z <= 0)? z + Math.PI : z - Math.PI;
            }
            return z;
        }
    }

    public PathFollower() {}
}
