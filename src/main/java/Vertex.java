/**
 * A mutable 2D vector: a polygon vertex, a position, a velocity or a direction.
 */
public final class Vertex implements ReadOnlyVector {
    /**
     * The fields are public; the getters exist for the ReadOnlyVector view.
     */
    public float x;
    public float y;

    public Vertex() {
    }

    public Vertex(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the current values, so later changes to other do not show here.
     */
    public Vertex(ReadOnlyVector other) {
        this(other.getX(), other.getY());
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final float length() {
        // Example: (3,4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void set(ReadOnlyVector other) {
        set(other.getX(), other.getY());
    }

    public final void add(ReadOnlyVector other) {
        x += other.getX();
        y += other.getY();
    }

    public final void subtract(ReadOnlyVector other) {
        x -= other.getX();
        y -= other.getY();
    }

    public final void scale(float factor) {
        x *= factor;
        y *= factor;
    }

    /**
     * Scales to length 1; the zero vector stays as it is.
     */
    public final void normalize() {
        float length = length();
        // Without this check, 1/0 is infinity, and 0 times infinity gives NaN components.
        if (length != 0) {
            scale(1 / length);
        }
    }

    /**
     * Dot product: the cosine of the angle to other times both lengths. The sweep orders vertices
     * by this value along its direction.
     */
    public final float dot(ReadOnlyVector other) {
        // Example: (1,0) with (0.6,0.8) gives 0.6.
        return x * other.getX() + y * other.getY();
    }

    /**
     * The coordinate of this vertex along the given axis (the dot product with it).
     */
    public final float getCoordinate(Vertex axis) {
        // This is a true coordinate only when axis has length 1, so normalize the axis first.
        return dot(axis);
    }

    public final String toString() {
        // Uses StringBuffer because CLDC has no StringBuilder.
        return new StringBuffer().append('(').append(x).append(',').append(y).append(')').toString();
    }
}
