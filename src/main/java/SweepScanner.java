/**
 * Finds pairs of edges, one from polygon A and one from polygon B, whose endpoint events share a
 * projected value. addPolygon projects every vertex onto the stored direction and feeds
 * insertEvent, which keeps a doubly linked list sorted ascending by that value. findEdgePairs
 * walks the list once and consumes it. The static strictfp helpers are separate 2D vector math.
 */
public class SweepScanner{
    /**
     * Projection axis; its dot product with a vertex is the sort key of that vertex's events.
     */
    private Vertex direction;
    
    /**
     * Cursor left on the last inserted event, not the first, so the next insertion walks from
     * there; null before any insert and after findEdgePairs.
     */
    private Event head;
    
    /**
     * Ties go after existing equal angles in both walks, so inserting 2.0 into 1.0, 2.0, 3.0 lands
     * between the old 2.0 and 3.0.
     */
    public void insertEvent(int i, boolean fromA, float ang){
        Event newEvent = new Event(i, fromA, ang);
        
        if(head != null){
            if(!(head.angle <= ang)){
                // Walk back until the new event fits after the current one.
                while(true){
                    if(!(head.angle > newEvent.angle)){
                        newEvent.next = head.next;
                        newEvent.prev = head;
                        head.next = newEvent;
                        if(newEvent.next != null){
                            newEvent.next.prev = newEvent;
                        }
                        break;
                    }
                    if(head.prev == null){
                        head.prev = newEvent;
                        newEvent.next = head;
                        break;
                    }
                    head = head.prev;
                }
            }
            else{
                // Walk forward until the new event fits before the current one.
                while(true){
                    if(!(head.angle <= newEvent.angle)){
                        newEvent.next = head;
                        newEvent.prev = head.prev;
                        head.prev = newEvent;
                        if(newEvent.prev != null){
                            newEvent.prev.next = newEvent;
                        }
                        break;
                    }
                    if(head.next == null){
                        head.next = newEvent;
                        newEvent.prev = head;
                        break;
                    }
                    head = head.next;
                }
            }
        }
        
        head = newEvent;
    }
    
    public static strictfp float nanToZero(float val){
        if(Float.isNaN(val)){
            return 0;
        }
        return val;
    }
    
    public SweepScanner(ReadOnlyVector direction){
        this.direction = new Vertex(direction);
    }
    
    /**
     * Returns an empty array if nothing was inserted, and a second call does too until new events
     * arrive.
     */
    public int[][] findEdgePairs(){
        if(head == null){
            return new int[0][2];
        }
        
        // Seek to the beginning of the doubly linked list.
        while(head.prev != null){
            head = head.prev;
        }
        
        IntSet aList = new IntSet(this);
        IntSet bList = new IntSet(this);
        EdgePairs set = new EdgePairs();
        
        // Set the last angle encountered to the min so we know to
        // reset when we received the first angle.
        float lastAng = -Float.MAX_VALUE;
        
        while(head != null){
            // Clearing on every rise confines pairing to events of equal value; values 1.0, 1.0,
            // 2.0 form two groups.
            if(head.angle > lastAng){
                lastAng = head.angle;
                aList.clear();
                bList.clear();
            }
            
            // Store all of the collisions for this particular angle.
            if(head.fromA){
                if(aList.contains(head.index) == false){
                    aList.add(head.index);

                    int[] ids = bList.toArray();
                    for(int i = 0;i < ids.length;i++){
                        set.addPair(head.index, ids[i]);
                    }
                }
                else{
                    // A repeated index within one group toggles it out, so later B events in that
                    // group skip it, while pairs already added remain.
                    aList.remove(head.index);
                }
            }
            else{
                // Add this item to the B list.
                if(bList.contains(head.index) == false){
                    bList.add(head.index);

                    // Pairs are always (index from A, index from B), whichever side arrived
                    // first.
                    int[] ids = aList.toArray();
                    for(int i = 0;i < ids.length;i++){
                        set.addPair(ids[i], head.index);
                    }
                }
                else{
                    bList.remove(head.index);
                }
            }
            
            head = head.next;
        }
        
        return set.build();
    }
    
    /**
     * Edge k runs from vertex k to vertex k+1, wrapping to 0; for a triangle, vertex 0 emits edges
     * 0 and 2, and vertex 1 emits edges 1 and 0.
     */
    public void addPolygon(boolean fromA, Vertex[] verts){
        int lastIndex = verts.length - 1;
        for(int i = 0;i < verts.length;i++){
            // Store the angles for the edge.
            float angle = direction.dot(verts[i]);
            
            // Store the angles for this edge.
            insertEvent(i, fromA, angle);
            insertEvent(lastIndex, fromA, angle);
            
            lastIndex = i;
        }
    }
    
    private SweepScanner(){
    }
    
    public static strictfp Vertex create(ReadOnlyVector vec, float scale){
        Vertex v = new Vertex(vec);
        v.scale(scale);
        return v;
    }
    
	/**
	 * (1,0) with (0,1) gives 1; swapping the arguments gives -1.
	 */
	public static strictfp float cross(Vertex v1, Vertex v2){
		return (v1.x * v2.y) -(v1.y * v2.x);
    }
	
	/**
	 * Rotates v a quarter turn counterclockwise and multiplies by scalar; 2 and (1,0) give (0,2).
	 */
	public static strictfp Vertex scaleLeft(float scalar, Vertex v){
        return new Vertex(-v.y * scalar, v.x * scalar);
    }

    /**
     * Clockwise counterpart of scaleLeft; (1,0) and 2 give (0,-2).
     */
    public static strictfp Vertex scaleRight(Vertex v, float scalar){
        return new Vertex(v.y * scalar, -v.x * scalar);
    }
	
	/**
	 * Unit normal to the right of travel from 'from' to 'to'; going from (0,0) to (0,2) gives
	 * (1,0).
	 */
	public static strictfp Vertex normalOf(ReadOnlyVector from, ReadOnlyVector to){
        Vertex d = new Vertex(to);
        d.subtract(from);

        Vertex n = new Vertex(d.y, -d.x);
        n.normalize();
        return n;
    }
}
