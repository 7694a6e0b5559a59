import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Structure {

	static int frameCounter = 0;

    static int hitCount = 0;

    static int cutsAtStart = 0;

    static long startTime = 0;

    /** Stars (1 to 3) earned in the last won level, saved and shown on the level-complete screen. */
    static int earnedTier = 0;

    /** Lowered by 2% on every level load; nothing reads it. */
    static double fallSpeed = 0;

    /** Frames in a row with no cut left and no piece moving; checkStuck loses the level after 50. */
    static int stillFrames = 0;
	
    /** Physics body attached to this structure. */
    Body body;

    /** Temporary point for intersection calculations. */
    private Point point;

    /** Whether the sweep is active and animating. */
    public static boolean active = true;

    public static int aimIndex = 0;

    /** Sweep radius in pixels. */
    private static int radius = 0;

    /** Starting angle of sweep. */
    private static int startAngle = 0;

    /** Ending angle of sweep. */
    private static int endAngle = 0;

    /** Current animated angle. */
    private static int currentAngle = 0;

    /** Label string. */
    public static String label = null;

    /** Index of the played level within its stage; stageIndex plus it gives the absolute level. */
    public static int delta;

    public static int originX;

    public static int targetX;

    public static int originY;

    public static int targetY;

    /** Cuts left in the level; getTier rates the share of them left unused. */
    public static int cutsLeft = 0;
	
    /** Intersection points found by pickHitBody. */
    Vector points = new Vector();

    /** List of points on the lower side of the intersection. */
    Vector lowerPoints = new Vector();

    /** List of points on the upper side of the intersection. */
    Vector upperPoints = new Vector();

    public static double clearedPercent = 0.0;

    /** Counterpart of shots used for the hit percentage. */
    public static double hits = 0;

    /** Total shape mass added by accumulateScore. */
    public static double shots = 0;

    public static double ratio = 0.0;

    public Structure() {}

	/**
     * Creates a structure with the specified parameters.
     */
    public Structure(int x, int y, int width, int height, 
                     int mass, boolean dynamic, 
                     int red, int green, int blue,
                     int angle, int bodyType, int lifeId) {
        try {
			Vertex[] vertices = createShape(bodyType, width, height);
			
            if (lifeId != -1) {
                // Create a body named after the life id
                this.body = new Body("Life" + lifeId, new Polygon(vertices), 0.0f, (byte) 0);
                body.setPosition(x, y);
                body.setRed(0);
                body.setGreen(0);
                body.setBlue(0);
                body.setDynamic(false);
                body.setSliceable(false);
                body.setRotatable(false);
                body.setAngle(0.0f);
                body.setFriction(0.0f);
                body.setRestitution(0.0f);
                body.setVelocity(new Vertex(0.0f, 0.0f));
            } else {
                // Create a numbered body
                this.body = new Body("Body" + GameScreen.bodyCount, new Polygon(vertices), (float) mass, (byte) 0);
                GameScreen.bodyCount++;
                body.setPosition(x, y);
                body.setRed(red);
                body.setGreen(green);
                body.setBlue(blue);
                body.setDynamic(dynamic);
                body.setSliceable(dynamic);
                body.setRotatable(dynamic);
                body.setAngle((float) angle);
                if (dynamic) {
                    body.setFriction(0.1f);
                }
            }
        } catch (Exception e) {
            // Ignore exceptions during structure creation
        }
    }

    /**
     * Creates a piece from a polygon given as points, centred on their average position.
     */
    public Structure(Vector vertices, double mass, boolean dynamic, 
                     int red, int green, int blue) {
        try {
            Vertex[] shapeVertices = new Vertex[vertices.size()];
            float centerX = averageX(vertices);
            float centerY = averageY(vertices);
            
            if (shapeVertices.length > 2) {
                for (int i = 0; i < vertices.size(); i++) {
                    Point point = (Point) vertices.elementAt(i);
                    shapeVertices[i] = new Vertex(
                        point.x - centerX, 
                        point.y - centerY
                    );
                }
                
                this.body = new Body(
                    "Body" + GameScreen.bodyCount, 
                    new Polygon(shapeVertices), 
                    (float) mass, 
                    (byte) 0
                );
                
                this.body.setPosition(centerX, centerY);
                GameScreen.bodyCount++;
                this.body.setRed(red);
                this.body.setGreen(green);
                this.body.setBlue(blue);
                this.body.setDynamic(true);
                this.body.setSliceable(true);
                this.body.setFriction(0.1f);
                this.body.setRotatable(true);
            }
        } catch (Exception e) {
            // Ignore exceptions
        }
    }

    /**
     * Checks if the slash line (x1,y1)-(x2,y2) intersects the given body.
     * <p>
     * Uses a line-segment intersection algorithm for each edge of the polygon,
     * then validates that the intersection point lies within the bounds of both
     * the polygon edge and the slash line.
     * <p>
     * Returns the body's name once 2 intersection points are collected,
     * or null if fewer are found.
     */
	public final String pickHitBody(
        Body body,
        int x1, int y1,
        int x2, int y2
    ) {
        // Points from an earlier call are discarded, so they never mix into a new pair.
        this.points.removeAllElements();

        double intersectX = 0;
        double intersectY = 0;

        if (body.isSliceable()) {
            Polygon shape = (Polygon) body.getShape();
            Vertex[] vertices = shape.transform(body.getPosition(), body.getAngle());

            for (int i = 0; i < vertices.length; i++) {
                int j = (i + 1) % vertices.length;

                double polyX1 = vertices[i].x;
                double polyY1 = vertices[i].y;
                double polyX2 = vertices[j].x;
                double polyY2 = vertices[j].y;

                double a1 = polyY2 - polyY1;
                double b1 = polyX1 - polyX2;
                double c1 = polyX2 * polyY1 - polyX1 * polyY2;

                double a2 = y2 - y1;
                double b2 = x1 - x2;
                double c2 = x2 * y1 - x1 * y2;

                double denominator = a1 * b2 - a2 * b1;
                // An edge parallel to the slash has no crossing; it is marked rejected (-1).
                if (denominator != 0.0) {
                    intersectX = (b1 * c2 - b2 * c1) / denominator;
                    intersectY = (a2 * c1 - a1 * c2) / denominator;
                } else {
                    intersectX = intersectY = -1;
                }

                // Check distance from intersection to polyX2,polyY2
                double distToPoly = square(intersectX - polyX2, 2)
                                  + square(intersectY - polyY2, 2);
                double polyLength = square(polyX1 - polyX2, 2)
                                  + square(polyY1 - polyY2, 2);
                if (distToPoly > polyLength) {
                    // -1 marks a rejected point; the test before adding treats any coordinate at
                    // or below -1 as no hit, so a real intersection with a negative coordinate is
                    // also dropped.
                    intersectX = intersectY = -1;
                }

                // Check distance from intersection to polyX1,polyY1
                distToPoly = square(intersectX - polyX1, 2)
                           + square(intersectY - polyY1, 2);
                if (distToPoly > polyLength) {
                    intersectX = intersectY = -1;
                }

                // Check distance from intersection to x2,y2
                double distToSlash = square(intersectX - x2, 2)
                                   + square(intersectY - y2, 2);
                double slashLength = square(x1 - x2, 2)
                                   + square(y1 - y2, 2);
                if (distToSlash > slashLength) {
                    intersectX = intersectY = -1;
                }

                // Check distance from intersection to x1,y1
                distToSlash = square(intersectX - x1, 2)
                            + square(intersectY - y1, 2);
                if (distToSlash > slashLength) {
                    intersectX = intersectY = -1;
                }

                // Coordinates are truncated to int when stored, so the stored point can sit up to
                // one pixel off the true line.
                if (intersectX > -1 && intersectY > -1) {
                    this.point = new Point((int) intersectX, (int) intersectY);
                    this.points.addElement(this.point);
                    String label = body.getName();

                    // Returns as soon as a second point is found, so a concave body crossed more
                    // than twice only reports its first two crossings in edge order.
                    if (this.points.size() >= 2) {
                        return label;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns base squared; the power argument is not used.
     */
	private static double square(double base, int power) {
        // The loop runs twice regardless of power, so this always returns base * base.
        double result = 1;
        for (int i = 0; i < 2; i++) {
            result *= base;
        }
        return result;
    }

    /**
     * Sorts the structure's vertices by angle from the centroid.
     * <p>
     * This creates a proper polygon ordering for rendering by sorting
     * vertices around the center point. Returns null for fewer than 3 vertices.
     */
	private Vector sortByAngle(Vector vertices) {
        Vector sortedVertices = new Vector();
        // Each row holds the angle and the original index as a double so the pair can be swapped
        // together during the sort.
        double[][] anglePairs = new double[vertices.size()][2];
        double centerX = averageX(vertices);
        double centerY = averageY(vertices);
        
        // Calculate angles from center to each vertex
        for (int i = 0; i < vertices.size(); i++) {
            Point v = (Point) vertices.elementAt(i);
            // Angles from the centroid put vertices of a convex polygon into winding order; a
            // concave outline can come out in a different order than its true outline.
            anglePairs[i][0] = PathFollower.atan2(v.y - centerY, v.x - centerX);
            anglePairs[i][1] = i;
        }
        
        // Bubble sort by angle
        for (int pass = 0; pass < vertices.size() - 1; pass++) {
            for (int j = 0; j < vertices.size() - 1 - pass; j++) {
                // Strict greater-than keeps points with equal angles in their original order.
                if (anglePairs[j][0] > anglePairs[j + 1][0]) {
                    double tempAngle = anglePairs[j][0];
                    double tempIndex = anglePairs[j][1];
                    anglePairs[j][0] = anglePairs[j + 1][0];
                    anglePairs[j][1] = anglePairs[j + 1][1];
                    anglePairs[j + 1][0] = tempAngle;
                    anglePairs[j + 1][1] = tempIndex;
                }
            }
        }
        
        // Rebuild vertex list in sorted order
        for (int i = 0; i < vertices.size(); i++) {
            sortedVertices.addElement(vertices.elementAt((int) anglePairs[i][1]));
        }
        
        // Fewer than three points cannot form a polygon; callers receive null and must check for
        // it.
        if (sortedVertices.size() < 3) {
        	sortedVertices = null;
        }
        
        return sortedVertices;
    }

    /**
     * Calculates the slope between two points.
     * Returns 0 if dx is 0 (vertical line).
     */
	public static double slope(int x1, int y1, int x2, int y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double result = 0;
        // A vertical line yields slope 0 rather than infinity, so callers cannot tell it from a
        // horizontal line.
        if (dx == 0) {
            result = 0;
        } else {
            result = dy / dx;
        }
        return result;
    }

    /**
     * Calculates the y-intercept of a line given the slope.
     */
	public final double intercept(double slope) {
        double intercept = 0;
        // Steps by two and overwrites each time, so the result uses the last even-indexed
        // intersection point; with the usual pair that is the first point. With no points it
        // returns 0.
        for (int i = 0; i < this.points.size(); i += 2) {
            Point c = (Point) this.points.elementAt(i);
            // From y = slope * x + b, so b = y - slope * x. Example: slope 2 through (3,10) gives
            // 10 - 6 = 4.
            intercept = c.y - slope * c.x;
        }
        return intercept;
    }

    /**
     * Splits the structure's vertices into two groups based on the slash line.
     * <p>
     * Points whose y-intercept for the given slope is less than lineIntercept go to lowerPoints,
     * the others go to upperPoints.
     */
	public final void splitPoints(double slope, Body body, double lineIntercept) {
        Polygon shape = (Polygon) body.getShape();
        Vertex[] vertices = shape.transform(body.getPosition(), body.getAngle());
        
        for (int i = 0; i < vertices.length; i++) {
            double x = (double) vertices[i].x;
            double y = (double) vertices[i].y;
            // Each vertex's own intercept for the same slope tells which side of the slash it lies
            // on: lower intercept means below the line in y-up terms, which is above it on a
            // y-down screen.
            double yIntercept = y - slope * (x);
            
            // Vertices exactly on the line (equal intercept) go to upperPoints.
            if (yIntercept < lineIntercept) {
                this.point = new Point((int) x, (int) y);
                this.lowerPoints.addElement(this.point);
            } else {
                this.point = new Point((int) x, (int) y);
                this.upperPoints.addElement(this.point);
            }
        }
    }

    /**
     * Sorts the points into upper and lower groups and sorts each by angle.
     * <p>
     * Adds all intersection points to both upperPoints and lowerPoints,
     * then sorts each group to create the two sub-polygon shapes.
     */
	public final void sortBothSides() {
        // The intersection points belong to both halves, since the cut edge is shared by the two
        // new polygons.
        for (int i = 0; i < this.points.size(); i++) {
            Point c = (Point) this.points.elementAt(i);
            this.point = new Point(c.x, c.y);
            this.upperPoints.addElement(this.point);
            this.lowerPoints.addElement(this.point);
        }
        // Either list may become null here when a side ends up with fewer than three points.
        this.upperPoints = sortByAngle(this.upperPoints);
        this.lowerPoints = sortByAngle(this.lowerPoints);
    }

    /**
     * Renders the structure's body on screen.
     */
	public final void paint(Graphics g) {
        try {
            // Compares the shape with its own cast, so this is true for any Polygon and a different
            // shape type throws ClassCastException, which the outer catch swallows and the body is
            // not drawn.
            if (this.body.getShape() == (Polygon) this.body.getShape()) {
                Polygon shape = (Polygon) this.body.getShape();
                Vertex[] vertices = shape.transform(this.body.getPosition(), this.body.getAngle());

                g.setColor(this.body.getRed(), this.body.getGreen(), this.body.getBlue());
                
                // Fill polygon body
                for (int i = 0; i < vertices.length - 1; i++) {
                    if (this.body.isDynamic()) {
                        // Adding 0.5 before the int cast rounds non-negative coordinates to the
                        // nearest pixel.
                        int xPoints1 = (int) (0.5f + vertices[i].x);
                        int yPoints1 = (int) (0.5f + vertices[i].y);
						int xPoints2 = (int) (0.5f + vertices[i + 1].x);
                        int yPoints2 = (int) (0.5f + vertices[i + 1].y);

                        int xPoints3;
                        int yPoints3;
                        try {
                            xPoints3 = (int) (0.5f + vertices[i + 2].x);
                            yPoints3 = (int) (0.5f + vertices[i + 2].y);
                        } catch (Exception e) {
                            xPoints3 = (int) (0.5f + vertices[0].x);
                            yPoints3 = (int) (0.5f + vertices[0].y);
                        }

                        g.fillTriangle(
                            xPoints1, yPoints1,
                            xPoints2, yPoints2,
                            xPoints3, yPoints3
                        );
                    }
                }
                
                // Fill extra triangles towards the last vertex
                if (vertices.length > 4) {
                    for (int i = 0; i < vertices.length - 2; i++) {
                        if (this.body.isDynamic()) {
                            int xPoints1 = (int) (0.5f + vertices[i].x);
                            int yPoints1 = (int) (0.5f + vertices[i].y);

                            int xPoints2 = (int) (0.5f + vertices[i + 2].x);
                            int yPoints2 = (int) (0.5f + vertices[i + 2].y);

                            int xPoints3;
                            int yPoints3;
                            try {
                                xPoints3 = (int) (0.5f + vertices[vertices.length - 1].x);
                                yPoints3 = (int) (0.5f + vertices[vertices.length - 1].y);
                            } catch (Exception e) {
                                xPoints3 = (int) (0.5f + vertices[0].x);
                                yPoints3 = (int) (0.5f + vertices[0].y);
                            }

                            g.fillTriangle(
                                xPoints1, yPoints1,
                                xPoints2, yPoints2,
                                xPoints3, yPoints3
                            );
                        }
                    }
                }

                // Draw border lines
                int max = vertices.length - 1;
                for (int i = 0; i < vertices.length; i++) {
                    if (this.body.isDynamic()) {
                        int xPoints2 = (int) (0.5f + vertices[i].x);
                        int yPoints2 = (int) (0.5f + vertices[i].y);
                        int xPoints1 = (int) (0.5f + vertices[max].x);
                        int yPoints1 = (int) (0.5f + vertices[max].y);
                        
                        // The outline colour is replaced only for these three fill colours; others
                        // keep the fill colour set above.
                        if (this.body.getRed() == 217 && this.body.getGreen() == 0 && this.body.getBlue() == 0) {
                            g.setColor(16739921);
                        }
                        if (this.body.getRed() == 255 && this.body.getGreen() == 168 && this.body.getBlue() == 0) {
                            g.setColor(16776860);
                        }
                        if (this.body.getRed() == 0 && this.body.getGreen() == 166 && this.body.getBlue() == 27) {
                            g.setColor(6881108);
                        }

                        drawThickLine(
                            g,
                            (double) xPoints2,
                            (double) yPoints2,
                            (double) xPoints1,
                            (double) yPoints1
                        );
                    }
                    // The last vertex wraps round to the first one.
                    if (!this.body.isDynamic() && this.body.getName().startsWith("Body")) {
						g.fillTriangle(
                            (int) vertices[i].x, (int) vertices[i].y,
							(int) vertices[max].x, (int) vertices[max].y,
							(int) vertices[(i + 1) % vertices.length].x, (int) vertices[(i + 1) % vertices.length].y);
                    }
                    // This image is drawn once per vertex at the same spot, so the same image is
                    // redrawn vertices.length times.
                    if (this.body.getName().startsWith("Life") && GameConstants.defaultLevelMode != 12) {
                    	// Draw the life image at the first vertex
                        g.drawImage(GameScreen.knifeImage, (int) vertices[0].x, (int) vertices[0].y, 0);
                    }
                    max = i;
                }
            }
        } catch (Exception e) {
            // Ignore exceptions during paint
        }
    }

    /**
     * Draws a highlight line effect on the structure.
     */
	public final void paintHighlight(Graphics g, int x1, int y1, int x2, int y2) {
        g.setColor(255, 255, 255);
        // Only draws when cuts are left, though the colour is set either way.
        if (Structure.cutsLeft > 0) {
            drawThickLine(g, x1, y1, x2, y2);
        }
    }

    /**
     * Checks whether the path from (x1,y1) to (x2,y2) is clear of the polygon.
     * <p>
     * Returns false if either endpoint is inside the polygon,
     * meaning the slash path would be blocked.
     */
	public final boolean isPathClear(Body body, int x1, int y1, int x2, int y2) {
        int startInside = 0;
        int endInside = 0;
        
        if (body.isSliceable()) {
            Vector polygonPoints = new Vector();
            Polygon shape = (Polygon) body.getShape();
            Vertex[] vertices = shape.transform(body.getPosition(), body.getAngle());
            
            for (int i = 0; i < vertices.length; i++) {
                Vertex v = vertices[i];
                this.point = new Point((int) v.x, (int) v.y);
                polygonPoints.addElement(this.point);
            }
            
            startInside = crossingParity(polygonPoints, x1, y1);
            endInside = crossingParity(polygonPoints, x2, y2);
        }
        
        // Blocked when either endpoint lies inside the polygon; a body that is not sliceable
        // always counts as clear.
        return startInside == 1 || endInside == 1 ? false : true;
    }

    /**
     * Determines whether a point (px, py) is inside a polygon
     * using the ray casting algorithm; returns 1 if inside, else 0.
     */
    private static int crossingParity(Vector points, int px, int py) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            Point pi = (Point) points.elementAt(i);
            Point pj = (Point) points.elementAt(j);
            
            // Half-open y test counts a vertex shared by two edges once, and it also rules out
            // pj.y == pi.y so the division below never divides by zero.
            if ((pi.y <= py && py < pj.y || pj.y <= py && py < pi.y) &&
                (px < (pj.x - pi.x) * (py - pi.y) / (pj.y - pi.y) + pi.x)) {
                inside = !inside;
            }
        }
        return inside ? 1 : 0;
    }

    /**
     * Calculates the average x-coordinate of a vector of points.
     */
    private static float averageX(Vector vector) {
        float sum = 0.0f;
        for (int i = 0; i < vector.size(); i++) {
            Point c = (Point) vector.elementAt(i);
            sum += (float) c.x;
        }
        // An empty vector returns 0 instead of dividing by zero.
        if (vector.size() > 0) {
            sum /= vector.size();
        }
        return sum;
    }

    /**
     * Calculates the average y-coordinate of a vector of points.
     */
    private static float averageY(Vector vector) {
        float sum = 0.0f;
        for (int i = 0; i < vector.size(); i++) {
            Point c = (Point) vector.elementAt(i);
            sum += (float) c.y;
        }
        if (vector.size() > 0) {
            sum /= vector.size();
        }
        return sum;
    }

    /**
     * Gets hits as a percentage of shots.
     *
     * @return the percentage, or 0 when there are no shots
     */
    public static double getHitPercent() {
        if (shots != 0) {
            // Example: hits 3 and shots 12 gives 25.0.
            return hits * 100.0f / shots;
        }
        return 0.0f;
    }

    /**
     * Calculates the given percentage of a whole.
     */
    public static int percentOf(int percent, int whole) {
        // Multiplies before dividing so small percentages are not truncated to zero first.
        // Example: 25 percent of 240 gives 60. Large products can overflow int.
        return whole * percent / 100;
    }

    /**
     * Creates the polygon vertices based on the shape type.
     * <p>Shape types:
	 * <br>1 - Rectangle
	 * <br>2 - Triangle
	 * <br>3 - Trapezoid
	 * <br>4 - Hexagon
	 * <br>5 - Diamond
	 * <br>6 - Pentagon
	 * <br>7 - Hexagon
	 * <br>8 - Sixteen-sided polygon
	 * <br>9 - Octagon
	 * <br>10 - Pentagon
	 * <br>11 - Hexagon
	 * <br>12 - Right triangle
	 * <br>13 - Triangle skewed
	 * <br>14 - Parallelogram
	 * <br>15 - Pentagon houseish
	 * <br>16 - Pentagon pointing down
	 * <br>17 - Quadrilateral
	 * <br>18 - Quadrilateral
	 * <br>other - null
     */
	private static Vertex[] createShape(int shapeType, int width, int height) {
		// Unknown shape types return null, which makes the Polygon constructor call in the caller's
		// try, and the structure is left without a body.
		Vertex[] vertices = null;
        try {
			switch(shapeType) {
				case 1: // Rectangle
					vertices = new Vertex[4];
					vertices[0] = new Vertex(-width / 2, -height / 2);
					vertices[1] = new Vertex(width / 2, -height / 2);
					vertices[2] = new Vertex(width / 2, height / 2);
					vertices[3] = new Vertex(-width / 2, height / 2);
					break;
				case 2: // Triangle
					vertices = new Vertex[3];
					// Divisors of 2.5 and 3.5 place the triangle's centroid near the origin rather
					// than centring its bounding box.
					vertices[0] = new Vertex(0, -height / 2.5f);
					vertices[1] = new Vertex(width / 2, height / 3.5f);
					vertices[2] = new Vertex(-width / 2, height / 3.5f);
					break;
				case 3: // Trapezoid
					vertices = new Vertex[4];
					vertices[0] = new Vertex(-width / 4, -height / 3);
					vertices[1] = new Vertex(width / 4, -height / 3);
					vertices[2] = new Vertex(width / 2, height / 3);
					vertices[3] = new Vertex(-width / 2, height / 3);
					break;
				case 4: // Hexagon
					vertices = new Vertex[6];
					vertices[0] = new Vertex(0, -height / 4);
					vertices[1] = new Vertex(width / 4, 0);
					vertices[2] = new Vertex(width / 4, height / 4);
					vertices[3] = new Vertex(0, height / 4);
					vertices[4] = new Vertex(-width / 4, 0);
					vertices[5] = new Vertex(-width / 4, -height / 4);
					break;
				case 5: // Diamond
					vertices = new Vertex[4];
					vertices[0] = new Vertex(0, -height / 2);
					vertices[1] = new Vertex(width / 4, 0);
					vertices[2] = new Vertex(0, height / 2);
					vertices[3] = new Vertex(-width / 4, 0);
					break;
				case 6: // Pentagon
					vertices = new Vertex[5];
					vertices[0] = new Vertex(0, -height / 3.2f);
					vertices[1] = new Vertex(width / 2.3f, 0);
					vertices[2] = new Vertex(width / 4.5f, height / 3);
					vertices[3] = new Vertex(-width / 4.5f, height / 3);
					vertices[4] = new Vertex(-width / 2.3f, 0);
					break;
				case 7: // Hexagon
					vertices = new Vertex[6];
					vertices[0] = new Vertex(-width / 4, -height / 2.5f);
					vertices[1] = new Vertex(width / 4, -height / 2.5f);
					vertices[2] = new Vertex(width / 1.9f, 0);
					vertices[3] = new Vertex(width / 3.6f, height / 2.5f);
					vertices[4] = new Vertex(-width / 3.6f, height / 2.5f);
					vertices[5] = new Vertex(-width / 1.9f, 0);
					break;
                case 8: // Sixteen-sided polygon
					vertices = new Vertex[16];
                    // This shape and shapes 9, 12 and 13 are sized from width only, so height has
                    // no effect on them.
                    vertices[0] = new Vertex(width / 6, -width / 2.0f);
                    vertices[1] = new Vertex(width / 2.2f, -width / 3);
                    vertices[2] = new Vertex(width / 2, -width / 4);
                    vertices[3] = new Vertex(width / 1.8f, -width / 10);
                    vertices[4] = new Vertex(width / 1.8f, width / 10);
                    vertices[5] = new Vertex(width / 2, width / 4);
                    vertices[6] = new Vertex(width / 2.2f, width / 3);
                    vertices[7] = new Vertex(width / 6, width / 2.0f);
                    vertices[8] = new Vertex(-width / 6, width / 2.0f);
                    vertices[9] = new Vertex(-width / 2.2f, width / 3);
                    vertices[10] = new Vertex(-width / 2, width / 4);
                    vertices[11] = new Vertex(-width / 1.8f, width / 10);
                    vertices[12] = new Vertex(-width / 1.8f, -width / 10);
                    vertices[13] = new Vertex(-width / 2, -width / 4);
                    vertices[14] = new Vertex(-width / 2.2f, -width / 3);
                    vertices[15] = new Vertex(-width / 6, -width / 2.0f);
					break;
                case 9: // Octagon
					vertices = new Vertex[8];
                    vertices[0] = new Vertex(width / 4, -width / 2);
                    vertices[1] = new Vertex(width / 2, -width / 4);
                    vertices[2] = new Vertex(width / 2, width / 4);
                    vertices[3] = new Vertex(width / 4, width / 2);
                    vertices[4] = new Vertex(-width / 4, width / 2);
                    vertices[5] = new Vertex(-width / 2, width / 4);
                    vertices[6] = new Vertex(-width / 2, -width / 4);
                    vertices[7] = new Vertex(-width / 4, -width / 2);
					break;
				case 10: // Pentagon
					vertices = new Vertex[5];
					vertices[0] = new Vertex(0, -height / 2);
					vertices[1] = new Vertex(width / 3, -height / 3.5f);
					vertices[2] = new Vertex(width / 3, height / 3.5f);
					vertices[3] = new Vertex(-width / 3, height / 3.5f);
					vertices[4] = new Vertex(-width / 3, -height / 3.5f);
					break;
				case 11: // Hexagon
					vertices = new Vertex[6];
					vertices[0] = new Vertex(width / 4, -height / 3);
					vertices[1] = new Vertex(width / 2, 0);
					vertices[2] = new Vertex(width / 2, height / 3);
					vertices[3] = new Vertex(-width / 2, height / 3);
					vertices[4] = new Vertex(-width / 2, 0);
					vertices[5] = new Vertex(-width / 4, -height / 3);
					break;
				case 12: // Right triangle
					vertices = new Vertex[3];
                    vertices[0] = new Vertex(width / 2, -width / 3);
                    vertices[1] = new Vertex(width / 2, width / 3);
                    vertices[2] = new Vertex(-width / 2, width / 3);
					break;
                case 13: // Triangle skewed
					vertices = new Vertex[3];
                    vertices[0] = new Vertex(-width / 8, -width / 4);
                    vertices[1] = new Vertex(width / 2, width / 4);
                    vertices[2] = new Vertex(-width / 2, width / 4);
                    break;
				case 14: // Parallelogram
					vertices = new Vertex[4];
					vertices[0] = new Vertex(-width / 4, -height / 3);
					vertices[1] = new Vertex(width / 2, -height / 3);
					vertices[2] = new Vertex(width / 4, height / 3);
					vertices[3] = new Vertex(-width / 2, height / 3);
					break;
				case 15: // Pentagon houseish
					vertices = new Vertex[5];
					vertices[0] = new Vertex(0, -height / 2);
					vertices[1] = new Vertex(width / 2, 0);
					vertices[2] = new Vertex(width / 2, height / 2);
					vertices[3] = new Vertex(-width / 2, height / 2);
					vertices[4] = new Vertex(-width / 2, -height / 2);
					break;
				case 16: // Pentagon pointing down
					vertices = new Vertex[5];
					vertices[0] = new Vertex(width / 4, -height / 4);
					vertices[1] = new Vertex(width / 2, 0);
					vertices[2] = new Vertex(0, height / 2);
					vertices[3] = new Vertex(-width / 2, 0);
					vertices[4] = new Vertex(-width / 4, -height / 4);
					break;
				case 17: // Quadrilateral
					vertices = new Vertex[4];
					vertices[0] = new Vertex(0, -height / 2);
					vertices[1] = new Vertex(width / 2, height / 2);
					vertices[2] = new Vertex(-width / 2, height / 2);
					vertices[3] = new Vertex(-width / 2, -height / 2);
					break;
				case 18: // Quadrilateral
					vertices = new Vertex[4];
					vertices[0] = new Vertex(0, -height / 2);
					vertices[1] = new Vertex(width / 2, -height / 2);
					vertices[2] = new Vertex(width / 2, height / 2);
					vertices[3] = new Vertex(-width / 2, height / 2);
					break;
				default:
					break;
			}
        } catch (Exception e) {
			vertices = new Vertex[4];
			vertices[0] = new Vertex(-width / 2, -height / 3);
			vertices[1] = new Vertex(width / 2, -height / 3);
			vertices[2] = new Vertex(width / 2, height / 3);
			vertices[3] = new Vertex(-width / 2, height / 3);
		}
        return vertices;
    }

    /**
     * Resets the level to its initial state.
     * <p>
     * Clears bodies, trails, pieces, resets the physics simulation,
     * and resets the sweep state.
     */
	public final void reset() {
        // Restarts the body name counter so names begin at Body0 again after a reset.
        GameScreen.bodyCount = 0;
        this.body = null;
        GameConstants.levelWon = false;
        GameConstants.redPieceFell = false;
        Structure.hitCount = 0;
        GameScreen.trails.removeAllElements();
        GameScreen.pieces.removeAllElements();
        GameScreen.physicsWorld.reset();
        GameConstants.comboStreak = 0;
        GameConstants.timeElapsed = 0;
        Structure.cutsLeft = 0;
        Structure.stillFrames = 0;
        Structure.targetY = 0;
        Structure.originY = 0;
        Structure.targetX = 0;
        Structure.originX = 0;
        active = true;
        aimIndex = 0;
        shots = 0;
        hits = 0;
        clearedPercent = 0;
        ratio = 0;
        hitCount = 0;
        GameConstants.cutCount = 0;
        GameConstants.gameOver = false;
    }

    /**
     * Converts degrees to radians.
     */
	private static double toRadians(int degrees) {
        return (degrees * 3.1415926 / 180.0);
    }

    /**
     * Updates the slash endpoint position based on the launch angle.
     */
	private void updateEndPoint(int angle) {
        // Sine on x and cosine on y measure angle 0 straight down (positive y) on screen. Example:
        // angle 90 with radius 100 puts the target 100 pixels right of the origin.
        targetX = (int) (originX + Math.sin(toRadians(angle)) * radius);
        Structure.targetY = (int) (originY + Math.cos(toRadians(angle)) * radius);
    }

    /**
     * Loads the sweep origin, radius and angle range from the level table.
     */
	public final void loadPosition(int level, int index) {
        // Stored values are percentages of screen size; the radius uses width for both axes, so
        // the sweep arc keeps its shape on non-square screens.
        originX = percentOf(GameConstants.aimSweeps[level][index][0], GameScreen.screenWidth);
        originY = percentOf(GameConstants.aimSweeps[level][index][1], GameScreen.screenHeight);
        short radiusPercent = GameConstants.aimSweeps[level][index][2];
        radius = GameScreen.screenWidth * radiusPercent / 100;
        startAngle = GameConstants.aimSweeps[level][index][3];
        endAngle = GameConstants.aimSweeps[level][index][4];
        currentAngle = startAngle;
    }

    /**
     * Updates the sweep animation and draws the slash line.
     */
	public final void updateAndPaint(Graphics g) {
        if (active) {
            // State 1 sweeps the angle down towards startAngle, state 2 up towards endAngle, then
            // the state flips, so the line swings back and forth.
            switch(GameConstants.sweepDirection) {
                case 1:
                    // The angle ends one step past either limit before the state flips, so the
                    // line overshoots by up to one step each way.
                    if (currentAngle >= startAngle) {
                        this.updateEndPoint(currentAngle);
                        currentAngle -= GameConstants.sweepStep;
                        if (GameConstants.defaultLevelMode == 12 && currentAngle <= GameConstants.tutorialCutAngle){
                            GameConstants.selectPressed = true;
                            active = false;
                            GameConstants.sweepDirection = 2;
                        }
                        try {
                            // Sleeping 10 ms here blocks the thread that called paint, slowing
                            // every frame while the sweep moves.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            // Ignore
                        }
                    } else {
                        GameConstants.sweepDirection = 2;
                    }
                    break;
                case 2:
                    if (currentAngle <= endAngle) {
                        this.updateEndPoint(currentAngle);
                        currentAngle += GameConstants.sweepStep;
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            // Ignore
                        }
                    } else {
                        GameConstants.sweepDirection = 1;
                    }
                    break;
                default:
                    break;
            }
            if (GameConstants.keyMode) {
                drawThickLine(g, originX, originY, targetX, targetY);
                g.setColor(255, 255, 255);
                g.fillArc(originX - 4, originY - 4, 8, 8, 0, 360);
                g.fillArc(targetX - 6, targetY - 6, 12, 12, 0, 360);
            }
        }
    }

    /**
     * Renders a thick line as two triangles between two points.
     * <p>
     * Calculates the perpendicular offset from the line angle
     * to create the line thickness.
     */
	private static void drawThickLine(Graphics g, double x1, double y1, double x2, double y2) {
        // A vertical line has no defined slope, so the offset is taken straight along x.
        if (x2 - x1 != 0) {
            double atan = PathFollower.atan((y1 - y2) / (x1 - x2));
            // Rotating the line's angle by 90 degrees gives the perpendicular; halfLineWidth is the
            // offset length on each side.
            GameConstants.lineOffsetY = Math.sin(Math.toRadians(90.0 + Math.toDegrees(atan))) * GameConstants.halfLineWidth;
            GameConstants.lineOffsetX = Math.cos(Math.toRadians(90.0 + Math.toDegrees(atan))) * GameConstants.halfLineWidth;
        } else {
            GameConstants.lineOffsetX = GameConstants.halfLineWidth;
            GameConstants.lineOffsetY = 0;
        }
        
        double xPoints1 = x1 * GameConstants.fullScale + GameConstants.lineOffsetX;
        double xPoints2 = x1 * GameConstants.fullScale - GameConstants.lineOffsetX;
        double yPoints1 = y1 * GameConstants.unitScale + GameConstants.lineOffsetY;
        double yPoints2 = y1 * GameConstants.unitScale - GameConstants.lineOffsetY;
        
        double xPoints3 = x2 * GameConstants.fullScale + GameConstants.lineOffsetX;
        double xPoints4 = x2 * GameConstants.fullScale - GameConstants.lineOffsetX;
        double yPoints3 = y2 * GameConstants.unitScale + GameConstants.lineOffsetY;
        double yPoints4 = y2 * GameConstants.unitScale - GameConstants.lineOffsetY;
        
        // The two triangles share the diagonal from the first-plus corner to the second-minus
        // corner and together form the thick band.
        g.fillTriangle(
            (int) xPoints1, (int) yPoints1, 
            (int) xPoints3, (int) yPoints3, 
            (int) xPoints4, (int) yPoints4
        );
        
        g.fillTriangle(
            (int) xPoints4, (int) yPoints4, 
            (int) xPoints2, (int) yPoints2, 
            (int) xPoints1, (int) yPoints1
        );
    }

    /**
     * Sets the touch-mode (touchMode) and key-mode (keyMode) flags.
     */
    public static void setInputCapabilities(final boolean pointerEvents, final boolean repeatEvents) {
        if (pointerEvents)
            GameConstants.touchMode = true;

        if (repeatEvents)
            GameConstants.keyMode = true;

        // When both flags are passed true, touchMode wins and keyMode is forced off.
        if (repeatEvents && pointerEvents) {
            GameConstants.touchMode = true;
            GameConstants.keyMode = false;
        }
    }
	
    /**
     * Adds the body's shape mass to shots when dynamic and the colour is (0, 166, 27).
     */
    public final void accumulateScore(final boolean dynamic, final double red, final double green, final double blue) {
        if (dynamic && red == 0 && green == 166 && blue == 27) {
            Polygon shape = (Polygon) this.body.getShape();
            shots += shape.getMass();
        }
    }
	
    public static int getTier() {
    	// cutsAtStart of 0 throws ArithmeticException. Example: cutsLeft 5 of 12 gives 41 percent,
    	// tier 2.
    	int percent = (cutsLeft * 100 / cutsAtStart);
    	if (percent >= 0 && percent < 33) {
            return 1;
        }
        if (percent >= 33 && percent < 66) {
            return 2;
        }
        return 3;
    }
	
    static void handleGridKey(final int n) {
        GameConstants.ratingPending = true;
        switch (n) {
            case Canvas.UP:
            case '2':
                // UP and LEFT move the index down and wrap from 0 to levelSelectCursor; DOWN and RIGHT
                // move it up and wrap from levelSelectCursor to 0.
                if (GameConstants.keyCursor > 0) {
                    GameConstants.keyCursor--;
                    return;
                }
                GameConstants.keyCursor = GameConstants.levelSelectCursor;
                return;
            case Canvas.DOWN:
            case '8':
                if (GameConstants.keyCursor < GameConstants.levelSelectCursor) {
                    GameConstants.keyCursor++;
                    return;
                }
                GameConstants.keyCursor = 0;
                return;
            case Canvas.LEFT:
            case '4':
                if (GameConstants.keyCursor > 0) {
                    GameConstants.keyCursor--;
                    return;
                }
                GameConstants.keyCursor = GameConstants.levelSelectCursor;
                return;
            case Canvas.RIGHT:
            case '6':
                if (GameConstants.keyCursor < GameConstants.levelSelectCursor) {
                    GameConstants.keyCursor++;
                    return;
                }
                GameConstants.keyCursor = 0;
                return;
            case Canvas.FIRE:
            case '5':
                // FIRE has no return, but as the last case it simply ends the switch.
                GameConstants.selectPressed = true;
        }
    }
	
    static void handleMenuKey(final int n) {
        GameConstants.ratingPending = true;
        switch (n) {
            case Canvas.UP:
            case '2':
                if (GameConstants.keyCursor > 0) {
                    GameConstants.keyCursor--;
                    return;
                }
                GameConstants.keyCursor = GameConstants.levelSelectCursor;
                return;
            case Canvas.DOWN:
            case '8':
                if (GameConstants.keyCursor < GameConstants.levelSelectCursor) {
                    GameConstants.keyCursor++;
                    return;
                }
                GameConstants.keyCursor = 0;
                return;
            case Canvas.FIRE:
            case '5':
                GameConstants.selectPressed = true;
                return;
        }
    }
	
    /** Checks if a point (x, y) is strictly inside the given rectangle bounds. */
    public static boolean isInsideRect(final int x, final int y, final int[] array) {
        // Rectangles are {x, y, width, height}; points exactly on the border count as outside.
        return x > array[0] && x < array[0] + array[2] && y > array[1] && y < array[1] + array[3];
    }

    /** Computes UI button positions relative to screen dimensions. */
    public static void initButtons() {
        GameConstants.buttonPositions = new int[][]{{GameConstants.sliceStepSize, 
            GameScreen.screenHeight - (GameScreen.softKeyBg.getHeight() + GameConstants.sliceStepSize),
            GameScreen.softKeyBg.getWidth(), GameScreen.softKeyBg.getHeight()}, 
            {GameScreen.screenWidth - (GameScreen.softKeyBg.getWidth() + GameConstants.sliceStepSize),
            GameScreen.screenHeight - (GameScreen.softKeyBg.getHeight() + GameConstants.sliceStepSize),
            GameScreen.softKeyBg.getWidth(), GameScreen.softKeyBg.getHeight()}, 
            {GameScreen.screenWidth - (GameScreen.softKeyBg.getWidth() + GameConstants.sliceStepSize),
            GameScreen.screenHeight - (GameScreen.softKeyBg.getHeight() + GameConstants.sliceStepSize),
            GameScreen.softKeyBg.getWidth(), GameScreen.softKeyBg.getHeight()}};
    }

    /** Lays out a grid of 5 rows by 3 columns. */
    static void layoutGridWide() {
        GameConstants.levelSelectLocked = new int[15][2];
        int index = 0;
        int col = 17;
        int row = 16;
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 3; j++) {
                GameConstants.levelSelectLocked[index][0] = (col * GameScreen.screenWidth) / 100;
                GameConstants.levelSelectLocked[index][1] = (row * GameScreen.screenHeight) / 100;
                // Example: columns sit at 17, 43 and 69 percent of width; rows start at 16 percent
                // and step by 15.
                col += 26;
                index++;
            }
            col = 17;
            row += 15;
        }
        GameConstants.sliderPositions = new int[][] {{GameConstants.sliceStepSize, (GameScreen.screenHeight - GameScreen.levelSlider.getHeight()) / 2, GameScreen.levelSlider.getWidth(), GameScreen.levelSlider.getHeight()},
              {GameScreen.screenWidth - (GameScreen.levelSlider.getWidth() + GameConstants.sliceStepSize), (GameScreen.screenHeight - GameScreen.levelSlider.getHeight()) / 2, GameScreen.levelSlider.getWidth(), GameScreen.levelSlider.getHeight()}};
    }

    /** Lays out a grid of 3 rows by 5 columns. */
    static void layoutGridTall() {
        GameConstants.levelSelectLocked = new int[15][2];
        int index = 0;
        int col = 9;
        int row = 22;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 5; j++) {
                GameConstants.levelSelectLocked[index][0] = (col * GameScreen.screenWidth) / 100;
                GameConstants.levelSelectLocked[index][1] = (row * GameScreen.screenHeight) / 100;
                col += 18;
                index++;
            }
            col = 9;
            row += 23;
        }
        GameConstants.sliderPositions = new int[][] {{GameConstants.sliceStepSize, (GameScreen.screenHeight - GameScreen.levelSlider.getHeight()) / 2, GameScreen.levelSlider.getWidth(), GameScreen.levelSlider.getHeight()},
          {GameScreen.screenWidth - (GameScreen.levelSlider.getWidth() + GameConstants.sliceStepSize), (GameScreen.screenHeight - GameScreen.levelSlider.getHeight()) / 2, GameScreen.levelSlider.getWidth(), GameScreen.levelSlider.getHeight()}};
    }

    /** Sets all rating-related flags based on current touchMode state. */
    static void setAllFlags() {
        if (GameConstants.touchMode) {
            GameConstants.ratingPending = false;
        } else {
            GameConstants.ratingPending = true;
            // With ads not loaded, the first entry of each of these tables is set true.
            GameConstants.levelSolved[0] = true;
            GameConstants.menuItemEnabled[0] = true;
            GameConstants.pauseItemPressed[0] = true;
        }
    }

    /** Sums the high scores for indices below endIndex; startIndex is not used. */
    static int sumRange(final int startIndex, final int endIndex) {
        int sum = 0;
        for (int i = 0; i < endIndex; ++i) {
            sum += SaveData.getHighScore(i);
        }
        return sum;
    }

    /** Returns the mass of the body's shape, truncated to a whole number. */
    static double getMass(final Body body) {
        Polygon shape = (Polygon) body.getShape();
        final double mass = shape.getMass();
        // Truncates through int, so masses beyond int range are clipped.
        return (int) mass;
    }

    /** Computes the signed area of a polygon from a vector of points. */
    static int polygonArea(final Vector points) {
        int area = 0;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            Point point1 = (Point) points.elementAt(j);
            Point point2 = (Point) points.elementAt(i);
            // Shoelace sum; integer halving at the end truncates odd totals towards zero, and the
            // sign depends on winding order.
            area += (point1.x + point2.x) * (point1.y - point2.y);
        }
        return -area / 2;
    }

    /** Converts an area to a percentage of the screen height value. */
    static double heightToPercent(final double area) {
        // Returns infinity or NaN when screenHeightValue is 0.
        return area * 100 / GameConstants.screenHeightValue;
    }

    /** Converts a percentage of the screen width value to a width. */
    static double percentToWidth(final double percent) {
        return GameConstants.screenWidthValue * percent / 100;
    }

    /** Layout for 6-button grid (3 rows x 2 columns). */
    static void layoutSixButtons() {
        GameConstants.levelPieceSpawns = new int[6][2];
        int index = 0;
        int col = 26;
        int row = 22;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                GameConstants.levelPieceSpawns[index][0] = (col * GameScreen.screenWidth) / 100;
                GameConstants.levelPieceSpawns[index][1] = (row * GameScreen.screenHeight) / 100;
                // The first column is at 26 percent, every later item in the row at 73, so each
                // row has exactly two positions.
                col = 73;
                index++;
            }
            col = 26;
            row += 23;
        }
    }

    /** Layout for list of level name buttons. */
    static void layoutListButtons() {
        GameConstants.levelPieceSpawns = new int[6][2];
        int y = 15;
        int x = 50;
        // levelPieceSpawns has six rows, so more than six level names throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < GameConstants.levelNames.length; i++) {
            GameConstants.levelPieceSpawns[i][0] = (x * GameScreen.screenWidth) / 100;
            GameConstants.levelPieceSpawns[i][1] = (y * GameScreen.screenHeight) / 100;
            y += 12;
        }
    }

    /** Initializes difficulty thresholds based on touchMode state. */
    static void initDifficulty() {
        if (GameConstants.touchMode) {
            GameConstants.cutHelpLevel = 4;
            GameConstants.sideHelpLevel = 3;
            GameConstants.redHelpLevel = 13;
            GameConstants.helpTop = 75;
            GameConstants.stageTwoStarsNeeded = 30;
            GameConstants.stageThreeStarsNeeded = 70;
            GameConstants.stageFourStarsNeeded = 115;
            GameConstants.stageFiveStarsNeeded = 165;
            GameConstants.stageSixStarsNeeded = 215;
            // Star labels are the same numbers as the thresholds above as strings; keep the two in
            // step when changing one.
            GameConstants.starThresholds[0] = "30";
            GameConstants.starThresholds[1] = "70";
            GameConstants.starThresholds[2] = "115";
            GameConstants.starThresholds[3] = "165";
            GameConstants.starThresholds[4] = "215";
        } else {
            GameConstants.cutHelpLevel = 4;
            GameConstants.sideHelpLevel = 3;
            GameConstants.redHelpLevel = 10;
            GameConstants.helpTop = 75;
            GameConstants.stageTwoStarsNeeded = 20;
            GameConstants.stageThreeStarsNeeded = 45;
            GameConstants.stageFourStarsNeeded = 80;
            GameConstants.stageFiveStarsNeeded = 120;
            GameConstants.stageSixStarsNeeded = 180;
            GameConstants.starThresholds[0] = "20";
            GameConstants.starThresholds[1] = "45";
            GameConstants.starThresholds[2] = "80";
            GameConstants.starThresholds[3] = "120";
            GameConstants.starThresholds[4] = "180";
        }
    }

    /** Sets the sweep step per frame. */
    static void setSpeed(final int direction) {
        if (direction == -1) {
            GameConstants.sweepStep = 1;
            return;
        }
        GameConstants.sweepStep = 2;
    }

    /** Snaps stageIndex to the stage of the played level and sets the scroll to reach it. */
    static void updateTier() {
        // Snaps the result down to a multiple of 15 and scrolls by one screen width per block.
        // Example: 20 snaps to 15 with scrollRemaining one screen width. Values below 0 or at 90 and above
        // change nothing.
        int level = Structure.delta + GameConstants.stageIndex;
        if (level >= 0 && level < 15) {
            GameConstants.stageIndex = 0;
            GameConstants.scrollRemaining = 0;
        } else if (level >= 15 && level < 30) {
            GameConstants.stageIndex = 15;
            GameConstants.scrollRemaining = GameScreen.screenWidth;
        } else if (level >= 30 && level < 45) {
            GameConstants.stageIndex = 30;
            GameConstants.scrollRemaining = 2 * GameScreen.screenWidth;
        } else if (level >= 45 && level < 60) {
            GameConstants.stageIndex = 45;
            GameConstants.scrollRemaining = 3 * GameScreen.screenWidth;
        } else if (level >= 60 && level < 75) {
            GameConstants.stageIndex = 60;
            GameConstants.scrollRemaining = 4 * GameScreen.screenWidth;
        } else if (level >= 75 && level < 90) {
            GameConstants.stageIndex = 75;
            GameConstants.scrollRemaining = 5 * GameScreen.screenWidth;
        }
    }

    /** Draws the row of selectable level dot buttons. */
    static void drawPageDots(final Graphics graphics, final int selectedIndex, final int startX) {
        boolean drawSelected = true;
        int x = startX;
        int y = GameScreen.screenHeight - (GameScreen.levelDotSelected.getHeight() + 2 * GameConstants.sliceStepSize);
        for (int i = 0; i < 6; i++) {
            if (i != selectedIndex) {
                drawSelected = false;
            } else {
                drawSelected = true;
            }
            if (!drawSelected) {
                graphics.drawImage(GameScreen.levelDotUnselected, x, y, 0);
            } else {
                graphics.drawImage(GameScreen.levelDotSelected, x, y, 0);
            }
            // Spacing uses the selected image's width for every dot, so both images are expected
            // to share that width.
            x = x + (GameScreen.levelDotSelected.getWidth()) + (2 * GameConstants.sliceStepSize);
        }
    }
}
