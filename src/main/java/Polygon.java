/**
 * A polygon whose vertices are given relative to its own origin. Mass is taken as equal to area.
 */
public final class Polygon extends BoundedBase {

    private Vertex[] vertices;
    private float area;
    private Vertex centroid;

    /**
     * Needs at least 3 vertices; a null array throws on the length check.
     */
    public Polygon(Vertex[] vertices) {
        // Checked before anything is stored, so a rejected array leaves no half-built shape.
        if (vertices.length < 3) {
            throw new IllegalArgumentException("A polygon can not have fewer than 3 edges!");
        }
        // A new array, so later changes to the caller's array slots do not alter this shape.
        this.vertices = new Vertex[vertices.length];
        for (int i = 0; i < vertices.length; i++) {
            this.vertices[i] = new Vertex(vertices[i]);
        }
        // The radius comes from the copies, before the box that uses it.
        float radius = computeRadius();
        // A square of side 2r encloses every rotation of the shape, because transform rotates
        // about the origin.
        box = new AABox(radius * 2, radius * 2);
        area = computeArea();
        centroid = computeCentroid();
    }

    /**
     * Leaves vertices, box and centroid null and area 0. A subclass must set them before use.
     */
    protected Polygon() {
    }

    /**
     * Shoelace sum, using the field as the accumulator. The absolute value makes the winding
     * direction irrelevant. Example: square (0,0),(2,0),(2,2),(0,2) gives 8, then 8/2 = 4.
     */
    private float computeArea() {
        area = 0;
        for (int i=0; i<vertices.length; i++) {
            Vertex current = vertices[i];
            Vertex next = vertices[(i+1) % vertices.length];
            area += current.x * next.y;
            area -= next.x * current.y;
        }
        return Math.abs(area / 2);
    }

    /**
     * Divides by the signed doubled area, so either winding gives the same point. Example: the
     * same square gives cx = cy = 24 and cross = 8, and 24/(3*8) gives (1,1). If the vertices are
     * collinear the area is 0, and float division yields NaN or infinite components rather than an
     * exception.
     */
    private Vertex computeCentroid() {
        float cx = 0;
        float cy = 0;
        float cross = 0;
        for (int i=0; i<vertices.length; i++) {
            Vertex current = vertices[i];
            Vertex next = vertices[(i+1) % vertices.length];
            cx += (current.x + next.x) * (current.x * next.y - next.x * current.y);
            cy += (current.y + next.y) * (current.x * next.y - next.x * current.y);
            cross += current.x * next.y - next.x * current.y;
        }
        return new Vertex(cx / (3 * cross), cy / (3 * cross));
    }

    // distance of the farthest vertex from the origin
    private float computeRadius() {
        // Compares squared lengths and takes one square root at the end. Example: (3,4) gives 25,
        // then 5. The result is never negative.
        float maxSq = 0;
        for (int i=0; i<vertices.length; i++) {
            float sq;
            maxSq = (sq = (vertices[i].x * vertices[i].x + vertices[i].y * vertices[i].y)) > maxSq ? sq : maxSq;
        }
        return (float) Math.sqrt(maxSq);
    }

    public final float getArea() {
        return area;
    }

    /**
     * The centroid is in the shape's own frame, not offset by any body position. The stored object
     * is returned, not a copy.
     */
    public final Vertex getCentroid() {
        return centroid;
    }

    /**
     * Rotates each vertex by angle radians about the origin, then adds offset. Returns a new array
     * each call and leaves the stored vertices unchanged. Example: (1,0) at pi/2 becomes (0,1)
     * plus offset.
     */
    public final Vertex[] transform(ReadOnlyVector offset, float angle) {
        Vertex[] result = new Vertex[vertices.length];
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        for (int i=0; i<vertices.length; i++) {
            float rx = vertices[i].x * cos - vertices[i].y * sin;
            float ry = vertices[i].y * cos + vertices[i].x * sin;
            // The offset is added after rotating, so the shape turns about its own origin.
            float x = rx + offset.getX();
            float y = ry + offset.getY();
            result[i] = new Vertex(x, y);
        }
        return result;
    }

    /**
     * Mass equals area, which is effectively a uniform density of 1.
     */
    public final float getMass() {
        return area;
    }
}
