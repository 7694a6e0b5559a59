/**
 * Sent to the listeners when two bodies start touching. The bodies come in the order of the
 * world's body list; the normal points from the first to the second.
 */
public final class ContactEvent {
    private float time;
    private Body first;
    private Body second;
    private Vertex point;
    private Vertex normal;
    private float depth;

    /**
     * Every field is set only here and none has a setter. The point and normal are kept as the
     * same objects, so later changes to them show in the event.
     */
    public ContactEvent(float time, Body first, Body second, Vertex point, Vertex normal, float depth) {
        this.time = time;
        this.first = first;
        this.second = second;
        this.point = point;
        this.normal = normal;
        this.depth = depth;
    }

    public final float getTime() {
        return time;
    }

    public final Body getFirstBody() {
        return first;
    }

    public final Body getSecondBody() {
        return second;
    }

    public final Vertex getPoint() {
        return point;
    }

    public final Vertex getNormal() {
        return normal;
    }

    public final float getDepth() {
        return depth;
    }
}
