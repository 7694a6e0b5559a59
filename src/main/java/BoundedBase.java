/**
 * Base class used to alleviate the need for code redundancy
 * when dealing with classes that all will share a bounding box.
 */
abstract public strictfp class BoundedBase implements Bounded {

    protected AABox box;

    /**
     * @return        The bounding box for this entity
     */
    public final AABox getBox() {
        return box;
    }

    /**
     * Subclasses must assign box; until then getBox returns null.
     */
    protected BoundedBase() {
    }
}
