/**
 * A node of the sweep's list: the vertex angle at which an edge (index, of the first polygon when
 * ch is true) starts or ends.
 */
final class Event {
    float angle;
    boolean ch;
    int index;
    Event next;
    Event prev;

    Event(SweepScanner owner, int index, boolean ch, float angle) {
        this.index = index;
        this.ch = ch;
        this.angle = angle;
    }
}
