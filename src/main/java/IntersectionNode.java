//A contact point representing an intersection between the edges of two polygons.
final class IntersectionNode extends ContactPoint
{
	/**
	 * Hands edges, position and visibility to ContactPoint; other arguments are not kept.
	 */
	public IntersectionNode( int aEdge, int bColumn, Vertex position, boolean visible, float aDist, float bDist )
	{
		super( aEdge, bColumn, position, visible );
	}
}
