/**
 * A node of the sweep's list: the vertex angle (the vertex's position along the sweep direction)
 * at which an edge (index, of polygon A when fromA is true, else of polygon B) starts or ends.
 */
final class Event {
    float angle;
    boolean fromA;
    int index;
    /**
     * next and prev link both ways, so a node can be unlinked without a search.
     */
    Event next;
    Event prev;

    Event(int index, boolean fromA, float angle) {
        this.index = index;
        this.fromA = fromA;
        this.angle = angle;
    }
}
