/*
 * Finds the crossing points between the edges of two closed polygons, A and B, and groups them
 * into contours of one or two points. Callers pass pairs of edge indices to addIntersection. It
 * computes where the two segments cross, marks the point visible or not by which side of B's edge
 * A's edge starts on, and appends it to an array that holds at most 50 nodes. buildContours then
 * picks a start with findStartIndex and drops nodes with removePairs, which also compacts the
 * array. Finally it walks the remaining nodes in a circle and pairs each entering node with the
 * exiting node that follows it.
 */
import java.util.Vector;

/**
 * Represents a set of contact points between two polygons.
 */
public final class PolygonIntersector
{
	/**
	 * Half-width, in coordinate units, of the box inside which two nodes count as the same point
	 * during pairing.
	 */
	static private float tolerance = 0.5f;
	
	//Intersections found between the edges of polygon A and the edges of polygon B.
	private IntersectionNode[] intersections;
	/**
	 * Number of filled slots at the front of intersections; removePairs lowers it after
	 * compacting.
	 */
	private int intersectionCount = 0;
	
	private Vertex[] polygonA;
	private Vertex[] polygonB;
        /**
         * Capacity of the node array; crossings beyond this count are dropped without any error.
         */
        private static int maxIntersections = 50;

	/**
	 * Keeps the vertex arrays as given; each is read as a closed polygon whose last vertex joins
	 * the first.
	 */
	public PolygonIntersector( Vertex[] p, Vertex[] q )
	{
		intersections = new IntersectionNode[ maxIntersections ];
		intersectionCount = 0;
		polygonA = p;
		polygonB = q;
	}
	
	/**
	 * Tests edge aIndex of A against edge bIndex of B, where each edge runs from that vertex to
	 * the next, wrapping at the end. A node is recorded only when the segments cross within both
	 * their lengths.
	 */
	public final void addIntersection( int aIndex, int bIndex )
	{
		if( intersectionCount >= maxIntersections )
			return;

		Vertex aVertex = polygonA[ aIndex ];
		Vertex aNextVertex = polygonA[ ( aIndex + 1 ) % polygonA.length ];
		
		Vertex bVertex = polygonB[ bIndex ];
		Vertex bNextVertex = polygonB[ ( bIndex + 1 ) % polygonB.length ];
		
		// 2D cross product of B's edge direction and A's edge direction; both parameters below are
		// divided by it.
		float denominator = ( bNextVertex.y - bVertex.y ) * ( aNextVertex.x - aVertex.x ) - ( bNextVertex.x - bVertex.x ) * ( aNextVertex.y - aVertex.y );
		
		//Then these two must be parallel, so there is no possible, two point, collision.
		if( denominator == 0 )
			return;
		
		// t is the fraction along A's edge and u the fraction along B's edge where they meet.
		// Example: A from (0,0) to (2,0) and B from (1,-1) to (1,1) give a denominator of 4, t 0.5
		// and u 0.5, so the crossing is (1,0).
		float tNumerator = ( bNextVertex.x - bVertex.x ) * ( aVertex.y - bVertex.y ) - ( bNextVertex.y - bVertex.y ) * ( aVertex.x - bVertex.x );
		float t = tNumerator / denominator;
		float uNumerator = ( aNextVertex.x - aVertex.x ) * ( aVertex.y - bVertex.y ) - ( aNextVertex.y - aVertex.y ) * ( aVertex.x - bVertex.x );
		float u = uNumerator / denominator;

		// The bounds are inclusive, so a crossing exactly at a vertex can be recorded by both
		// edges that meet there.
		if( t < 0 || t > 1 || u < 0 || u > 1 )
			return;

		//Our lines intersect at a point dictated by: aVertex + (aNextVertex - aVertex) * t
		Vertex intersectionVertex = new Vertex( aVertex.x + t * ( aNextVertex.x - aVertex.x ), aVertex.y + t * ( aNextVertex.y - aVertex.y ) );
		
		// Distances from the crossing to the start of each edge, handed to the node constructor.
		Vertex delta_a = new Vertex( intersectionVertex );
			delta_a.subtract( aVertex );
		float a_distance = delta_a.length();

		Vertex delta_b = new Vertex( intersectionVertex );
			delta_b.subtract( bVertex );
		float b_distance = delta_b.length();

		boolean visible;
		
		// Positive when A's edge starts right of B's directed edge with y pointing up. In the
		// example above, A starts at (0,0) beside B heading up x=1, which gives (0-1)*2 - 0*1 =
		// -2, so that node is not visible.
		if( ( aVertex.x - bVertex.x ) * ( bNextVertex.y - bVertex.y ) - ( bNextVertex.x - bVertex.x ) * ( aVertex.y - bVertex.y ) > 0 )
			visible = true;
		else
			visible = false;

		// Takes the next free slot; only intersectionCount records how many slots are valid.
		intersections[intersectionCount] = new IntersectionNode( aIndex, bIndex, intersectionVertex, visible, a_distance, b_distance );
		intersectionCount++;
	}

       /**
        * Returns an empty array when there are fewer than two nodes; otherwise each contour holds
        * one or two nodes, in array order.
        */
       public final ContactPoint[][] buildContours()
        {
                if( intersectionCount < 2 )
                        return new ContactPoint[ 0 ][2];

                // Identity ordering: order[i] is i, so the helpers index intersections directly
                // through it.
                Integer[] order = new Integer[intersectionCount];
                for( int i = 0; i < intersectionCount; i++ )
                        order[ i ] = new Integer( i );

                // Both helpers must run before pairing. removePairs nulls nodes and compacts the
                // array, so the indices used below refer to the shortened list.
                int referenceVertex = findStartIndex( order );
                removePairs( referenceVertex, order );
                // A first node that is not visible is skipped here and handled last, because the
                // loop bound grows by one and the modulo wraps the index back to it.
                int i = intersections[0].visible ? 0 : 1;
                Vector contours = new Vector();
                for( ; i < intersectionCount + (intersections[0].visible ? 0 : 1); )
                {
                        IntersectionNode current = intersections[ i % intersectionCount];
                        IntersectionNode next = intersections[ ( i + 1 ) % intersectionCount ];
                        if( current == null )
                        {
                                i++;
                        }
                        else
                        {
                                //Pair an entering point with the following exiting point unless both lie within the tolerance of each other.
                                if( next != null && current.visible && !next.visible
                                        && !( next.position.getX() - tolerance < current.position.x && next.position.getX() + tolerance > current.position.x
                                        && next.position.getY() - tolerance < current.position.y && next.position.getY() + tolerance > current.position.y ) )
                                {
                                        // Both nodes are used up, so the index advances by two.
                                        contours.addElement( new ContactPoint[]{ current, next } );
                                        i+=2;
                                }
                                else
                                {
                                        // Reached for a non-visible node, for a visible node
                                        // followed by another visible one, or for a near-duplicate
                                        // pair. Example: current (10,10) and next (10.3,10.2)
                                        // differ by less than 0.5 on both axes, so current stands
                                        // alone.
                                        contours.addElement( new ContactPoint[]{ current } );
                                        i++;
                                }
                        }
                }

                ContactPoint[][] contourArray = new ContactPoint[contours.size()][];
                for( i = 0; i < contours.size(); i++ )
                {
                	contourArray[ i ] = (ContactPoint[])contours.elementAt( i );
                }

                return contourArray;
        }

        /**
         * Walks the nodes in a circle from the first visible position. It returns the position of
         * the non-visible node that closes the longest span of columns after a visible node.
         * Example: with B of 6 vertices, a visible node at column 4 followed by one at column 1
         * spans (1 - 4 + 6) % 6 = 3. Ties keep the earlier span, and when no span is found the
         * result is the position after firstIndex.
         */
        private int findStartIndex( Integer[] order )
        {
                int firstIndex = intersections[order[0].intValue()].visible ? 0 : 1;
                int longestSpan = 0;
                int startingVertex = (firstIndex + 1) % intersectionCount;
                // -1 means no visible node is open, so a non-visible node met then is ignored.
                int lastBColumn = -1;
                for( int i = firstIndex; i < intersectionCount + firstIndex; i++ )
                {
                        int index = order[ i % intersectionCount ];
                        IntersectionNode current;
                        if( ( current = intersections[index] ).visible )
                                lastBColumn = current.column;
                        else
                        {
                                if( lastBColumn >= 0 )
                                {
                                        int count;
                                        if( ( count = (( current.column - lastBColumn + polygonB.length ) % polygonB.length )) > longestSpan )
                                        {
                                                longestSpan = count;
                                                startingVertex = i%intersectionCount;
                                        }
                                        // Closes the span so a second non-visible node in a row
                                        // does not measure from the same start.
                                        lastBColumn = -1;
                                }
                        }
                }
                return startingVertex;
        }

       /**
        * Walks in a circle from referenceVertex and keeps the first non-visible node it meets;
        * later non-visible nodes are nulled until a matching visible node clears the kept one.
        * Visible nodes that do not match are nulled.
        */
       private void removePairs( int referenceVertex, Integer[] order )
        {
                int keptExit = -2;
                // Throws unless referenceVertex is a valid position among the current nodes.
                if( referenceVertex >= intersectionCount || referenceVertex < 0 )
                        throw new RuntimeException( "The reference vertex cannot be correct since B does not have that many vertices." );
                for( int i = referenceVertex; i < intersectionCount+referenceVertex; i++ )
                {
                        int index = order[i % intersectionCount];
                        if( intersections[index].visible )
                        {
                                // An entry survives only if it sits just before the kept exit.
                                // Example: with 4 nodes, keptExit 2 needs index 1, and keptExit
                                // 0 wraps to index 3.
                                if( ( intersectionCount + ( keptExit - 1 ) ) % intersectionCount == index )
                                   keptExit = -2;
                                else
                                        intersections[index] = null;
                        }
                        else
                        {
                                if( keptExit < 0 )
                                         keptExit = index;
                                else
                                        intersections[index] = null;
                        }
                }
                // Slides the surviving nodes left over the nulls, keeping their order, so every
                // slot below the new count is non-null.
                int shift = 0;
                for( int i = 0; i < intersectionCount; i++ )
                {
                        if( intersections[i] == null )
                                shift++;
                        else
                                intersections[i-shift] = intersections[i];
                }
                intersectionCount -= shift;
        }
}
