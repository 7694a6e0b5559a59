/**
 * Checked exception for a pair of shapes with no matching collider, naming both shapes' runtime
 * classes.
 */
public final class NoColliderException extends Exception {
    protected NoColliderException() {
    }

    public NoColliderException(Bounded shapeA, Bounded shapeB) {
        super(new StringBuffer().append("No collider available for shapes of type ").append(shapeA.getClass().getName()).append(" and ").append(shapeB.getClass().getName()).toString());
    }
}
