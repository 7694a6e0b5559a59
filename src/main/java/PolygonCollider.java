/**
 * Finds the contacts of two bodies whose shapes are polygons (Polygon). The sweep gives the pairs
 * of edges that may cross, the intersector pairs their crossings into entry/exit contours, and
 * the depth of each contour is measured by walking both outlines between its entry and exit.
 * Polygons are taken with a positive shoelace area, as Structure builds them.
 */
public final class PolygonCollider {

    private PolygonCollider() {
    }

    /**
     * Fills contacts with the contacts of a against b, each normal pointing from a to b.
     * @return        The number of contacts, at most contacts.length
     * @throws NoColliderException if a shape is not a Polygon
     */
    public static int collide(Contact[] contacts, Body a, Body b) throws NoColliderException {
        // Both shapes must be polygons; mixed pairs throw.
        if (!(a.getShape() instanceof Polygon) || !(b.getShape() instanceof Polygon)) {
            throw new NoColliderException(a.getShape(), b.getShape());
        }
        // Both outlines are moved into world coordinates, which the contacts then use.
        Vertex[] vertsA = ((Polygon) a.getShape()).transform(a.getPosition(), a.getAngle());
        Vertex[] vertsB = ((Polygon) b.getShape()).transform(b.getPosition(), b.getAngle());
        // Layouts in whole pixels put edges of both on one line and corners on edges, where the
        // crossings come out twice or not at all; A is moved a little off such lines.
        for (int i = 0; i < vertsA.length; i++) {
            // Only A is shifted, so contact points lie up to this offset away from the true
            // geometry.
            vertsA[i].x += 0.01F;
            vertsA[i].y += 0.007F;
        }

        // Any direction will do for the sweep; the one between the bodies keeps the lists short.
        Vertex direction = new Vertex(b.getPosition());
        direction.subtract(a.getPosition());
        SweepScanner sweep = new SweepScanner(direction);
        sweep.addPolygon(true, vertsA);
        sweep.addPolygon(false, vertsB);
        int[][] pairs = sweep.findEdgePairs();
        // The intersector needs the pairs in the order that sortPairs gives.
        sortPairs(pairs, vertsA, vertsB);

        PolygonIntersector intersector = new PolygonIntersector(vertsA, vertsB);
        for (int i = 0; i < pairs.length; i++) {
            intersector.addIntersection(pairs[i][0], pairs[i][1]);
        }
        ContactPoint[][] contours = intersector.buildContours();

        int count = 0;
        // Stops once the array is full.
        for (int i = 0; i < contours.length && count < contacts.length; i++) {
            ContactPoint in = contours[i][0];
            // A two-point contour needs two free slots and is dropped if only one is left.
            // Contours of any other length add nothing.
            if (contours[i].length == 2 && count + 1 < contacts.length) {
                ContactPoint out = contours[i][1];
                // Both points of a contour share one normal and one depth.
                Vertex normal = SweepScanner.normalOf(in.position, out.position);
                float depth = getDepth(in, out, normal, vertsA, vertsB);
                contacts[count++] = new Contact(in.position, normal, depth, new PackedKey(in.row, in.column, out.row, out.column));
                // The key halves are swapped, so the two points of a contour have different keys.
                contacts[count++] = new Contact(out.position, normal, depth, new PackedKey(out.row, out.column, in.row, in.column));
            } else if (contours[i].length == 1) {
                // A lone crossing has no depth; its normal points into B across B's edge.
                Vertex normal = SweepScanner.normalOf(vertsB[(in.column + 1) % vertsB.length], vertsB[in.column]);
                // A single crossing repeats its row and column to fill the key.
                contacts[count++] = new Contact(in.position, normal, 0, new PackedKey(in.row, in.column, in.row, in.column));
            }
        }
        return count;
    }

    /**
     * Orders the pairs as the intersector needs its crossings: by the edge of A, and on one edge
     * of A the crossing where it enters B (B's edge facing against it) before the one where it
     * leaves.
     */
    private static void sortPairs(int[][] pairs, Vertex[] vertsA, Vertex[] vertsB) {
        for (int i = 1; i < pairs.length; i++) {
            int[] pair = pairs[i];
            int j = i;
            // Insertion sort is stable, so pairs that compare equal keep the sweep's order.
            // Example: A-edges 2, 1 become 1, 2.
            while (j > 0 && (pairs[j - 1][0] > pair[0]
                    || pairs[j - 1][0] == pair[0] && facing(pairs[j - 1], vertsA, vertsB) > facing(pair, vertsA, vertsB))) {
                pairs[j] = pairs[j - 1];
                j--;
            }
            pairs[j] = pair;
        }
    }

    /**
     * The direction of A's edge along the outward normal of B's edge: negative where A enters B.
     */
    private static float facing(int[] pair, Vertex[] vertsA, Vertex[] vertsB) {
        Vertex edgeA = new Vertex(vertsA[(pair[0] + 1) % vertsA.length]);
        edgeA.subtract(vertsA[pair[0]]);
        return edgeA.dot(SweepScanner.normalOf(vertsB[pair[1]], vertsB[(pair[1] + 1) % vertsB.length]));
    }

    /**
     * The deepest point of A beyond B's outline between a contour's entry and exit, measured
     * along the normal: A's outline is walked forward from the entry edge to the exit edge, B's
     * backward over the part that lies inside A.
     */
    private static float getDepth(ContactPoint in, ContactPoint out, Vertex normal, Vertex[] vertsA, Vertex[] vertsB) {
        Vertex direction = new Vertex(out.position);
        direction.subtract(in.position);
        Bounds bounds = new Bounds(direction, normal, in.position.getCoordinate(direction), out.position.getCoordinate(direction));
        PathFollower walkerA = new PathFollower(bounds, vertsA, in.row, out.row, false);
        // B starts after the exit column and ends after the entry column, walking backward.
        PathFollower walkerB = new PathFollower(bounds, vertsB, (out.column + 1) % vertsB.length, (in.column + 1) % vertsB.length, true);

        float depth = 0;
        while (walkerA.canAdvance() || walkerB.canAdvance()) {
            float upper;
            float lower;
            // Whichever walker's next x is smaller advances, so the vertices of both outlines are
            // visited in x order. Ties go to B.
            if (walkerA.canAdvance() && (!walkerB.canAdvance() || walkerA.getTargetX() < walkerB.getTargetX())) {
                walkerA.advance();
                // Vertices outside the entry-exit span are passed over without measuring.
                if (walkerA.getX() < Bounds.getLeftEdge(bounds) || walkerA.getX() > Bounds.getRightEdge(bounds)) {
                    continue;
                }
                upper = walkerA.getY();
                lower = walkerB.getYAt(walkerA.getX());
            } else {
                walkerB.advance();
                if (walkerB.getX() < Bounds.getLeftEdge(bounds) || walkerB.getX() > Bounds.getRightEdge(bounds)) {
                    continue;
                }
                upper = walkerA.getYAt(walkerB.getX());
                lower = walkerB.getY();
            }
            // depth starts at 0, so the result is never negative.
            depth = Math.max(depth, upper - lower);
        }
        return depth;
    }
}
