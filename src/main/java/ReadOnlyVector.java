/**
 * Read access to a two-dimensional vector's components and length.
 */
public interface ReadOnlyVector {
    public float getX();
    public float getY();
    public float length();
}
