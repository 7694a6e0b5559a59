/**
 * Represents any entity in the world able to be bounded by
 * a box in the worldspace
 */
public interface Bounded {

    /**
     * @return        The bounding box for this entity
     */
    public AABox getBox();

    /**
     * @return        The mass of this entity
     */
    public float getMass();
}
