/*
 * Builds small worlds of rectangular bodies, steps them, and checks resting contact, falls with
 * their contact events, removal from inside a listener, motion flags, polygon centroids and the
 * polygon collider. Every body comes from box and body, so each shape is an axis-aligned rectangle
 * centred on its position. Each test makes its own world, so no state is shared between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

/**
 * The physics step and the polygon collider, on bodies built as Structure builds them (screen
 * pixels, y down, gravity (0,10), steps of 0.083).
 */
public class PhysicsTest {

    /**
     * Integer division halves odd sizes toward zero, so a box 9 high spans -4 to 4 and is really 8
     * high.
     */
    private static Vertex[] box(int w, int h) {
        return new Vertex[] {new Vertex(-w / 2, -h / 2), new Vertex(w / 2, -h / 2), new Vertex(w / 2, h / 2), new Vertex(-w / 2, h / 2)};
    }

    /**
     * Static bodies are made neither rotatable nor given friction.
     */
    private static Body body(String name, int x, int y, int w, int h, float mass, boolean dynamic) {
        Body body = new Body(name, new Polygon(box(w, h)), mass, (byte) 0);
        body.setPosition(x, y);
        body.setDynamic(dynamic);
        body.setRotatable(dynamic);
        if (dynamic) {
            body.setFriction(0.1f);
        }
        return body;
    }

    private static PhysicsWorld world() {
        // Gravity (0,10) pulls toward larger y, which is downward on screen.
        return new PhysicsWorld(new Vertex(0.0F, 10.0F), 20, new World());
    }

    @Test
    public void pieceComesToRestOnPlatform() {
        PhysicsWorld world = world();
        Body floor = body("Body0", 120, 416, 720, 3, 0, false);
        Body platform = body("Body1", 120, 200, 60, 9, 1000, false);
        Body piece = body("Body2", 120, 150, 24, 38, 1000, true);
        world.addBody(floor);
        world.addBody(platform);
        world.addBody(piece);
        // The piece's bottom at 169 starts 27 pixels above the platform top at 196. 500 steps of
        // 0.083, about 41.5 time units, give it time to fall and settle.
        for (int i = 0; i < 500; i++) {
            world.step(0.083F);
        }
        // platform top at 196, piece half height 19: it rests at about 177
        assertEquals(177.0F, piece.getPosition().getY(), 1.0F);
        assertEquals(120.0F, piece.getPosition().getX(), 0.1F);
        assertEquals(0.0F, piece.getAngle(), 0.01F);
        float restY = piece.getPosition().getY();
        // A second run must move the piece less than 0.1, so resting contact neither sinks nor
        // drifts. The static platform must not move at all.
        for (int i = 0; i < 500; i++) {
            world.step(0.083F);
        }
        assertEquals(restY, piece.getPosition().getY(), 0.1F);
        assertEquals(120.0F, platform.getPosition().getX(), 0.0F);
        assertEquals(200.0F, platform.getPosition().getY(), 0.0F);
        assertEquals(0.0F, platform.getAngle(), 0.0F);
    }

    @Test
    public void unsupportedPieceFallsOntoBody0() {
        PhysicsWorld world = world();
        // Declared final so the anonymous listener can add to it.
        final Vector events = new Vector();
        Body floor = body("Body0", 120, 416, 720, 3, 0, false);
        Body piece = body("Body1", 120, 100, 30, 20, 500, true);
        world.addBody(floor);
        world.addBody(piece);
        world.addListener(new Callback() {
            public void onEvent(ContactEvent event) {
                events.addElement(event);
            }
        });
        // Steps until the first event, capped at 150, then 20 more. The count must stay at one, so
        // a lasting contact is reported once, not on every step.
        for (int i = 0; i < 150 && events.isEmpty(); i++) {
            world.step(0.083F);
        }
        for (int i = 0; i < 20; i++) {
            world.step(0.083F);
        }
        assertEquals(1, events.size());
        ContactEvent event = (ContactEvent) events.elementAt(0);
        assertEquals("Body0", event.getFirstBody().getName());
        assertEquals("Body1", event.getSecondBody().getName());
        // the normal points from Body0 up to the piece
        assertTrue(event.getNormal().y < -0.9F);
        // The floor is 3 high, so its top is 416 - 1 = 415. A piece 20 high rests with its centre
        // near 405, well past 390.
        assertTrue(piece.getPosition().getY() > 390);
    }

    @Test
    public void bodyRemovedByListenerLeavesNoJoint() {
        final PhysicsWorld world = world();
        Body floor = body("Body0", 120, 416, 720, 3, 0, false);
        // The piece's bottom at 390 is 25 pixels above the floor top at 415, close enough to touch
        // within 100 steps.
        final Body piece = body("Body1", 120, 380, 30, 20, 500, true);
        world.addBody(floor);
        world.addBody(piece);
        world.addListener(new Callback() {
            public void onEvent(ContactEvent event) {
                // Removes the piece in the middle of a step. Afterwards only the floor remains,
                // and no contact is left referring to the piece.
                world.removeBody(event.getSecondBody());
            }
        });
        for (int i = 0; i < 100; i++) {
            world.step(0.083F);
        }
        assertTrue(piece.getPosition().getY() > 390);
        assertEquals(1, world.bodies.size());
        assertEquals(0, world.contacts.size());
    }

    @Test
    public void rotationAndTranslationFlagsGateOnlyTheirOwnMotion() {
        Body body = body("Body1", 100, 100, 40, 20, 500, true);
        body.setRotatable(false);
        // With rotation off, the linear push applies: velocity y is 2 and impulse y is 0 + 4. The
        // angular velocity and the torque both stay 0.
        pushAndExpect(body, 2, 4, 0);
        body.setRotatable(true);
        body.setTranslatable(false);
        // The same body is reused. With translation off, the impulse must stay at 4 from the first
        // push instead of reaching 8, while spin and torque, refused before, now each reach 1.
        pushAndExpect(body, 2, 4, 1);
    }

    /** Pushes the body once, linearly and angularly, and checks what it has taken in all. */
    private static void pushAndExpect(Body body, float velocityY, float impulseY, float spin) {
        body.setVelocity(new Vertex(1, 2));
        body.addImpulse(new Vertex(3, 4));
        body.addAngularVelocity(1);
        body.addTorque(1);
        assertEquals(velocityY, body.getVelocity().getY(), 0.0F);
        assertEquals(impulseY, body.getImpulse().getY(), 0.0F);
        assertEquals(spin, body.getAngularVelocity(), 0.0F);
        assertEquals(spin, body.getAngularImpulse(), 0.0F);
    }

    @Test
    public void centroidIsTheSameForEitherWinding() {
        // A 4 by 2 rectangle whose middle is (12, 21). Reversing the corner order flips the
        // winding but must give the same centroid.
        Vertex[] corners = {new Vertex(10, 20), new Vertex(14, 20), new Vertex(14, 22), new Vertex(10, 22)};
        Vertex[] reversed = {corners[3], corners[2], corners[1], corners[0]};
        Vertex[][] outlines = {corners, reversed};
        for (int i = 0; i < outlines.length; i++) {
            Vertex centroid = new Polygon(outlines[i]).getCentroid();
            assertEquals(12.0F, centroid.x, 0.001F);
            assertEquals(21.0F, centroid.y, 0.001F);
        }
    }

    @Test
    public void contactNormalPointsFromFirstToSecond() throws NoColliderException {
        Body upper = body("Body1", 100, 100, 40, 20, 500, true);
        // upper spans y 90 to 110 and lower spans 107 to 127, overlapping by 3. Both normals run
        // along y, pointing from the first body to the second.
        Body lower = body("Body2", 104, 117, 60, 20, 500, true);
        Contact[] contacts = new Contact[10];
        int count = PolygonCollider.collide(contacts, upper, lower);
        assertTrue(count > 0);
        for (int i = 0; i < count; i++) {
            assertEquals(0.0F, contacts[i].normal.x, 0.01F);
            assertEquals(1.0F, contacts[i].normal.y, 0.01F);
            assertEquals(3.0F, contacts[i].depth, 0.1F);
        }
        count = PolygonCollider.collide(contacts, lower, upper);
        assertTrue(count > 0);
        for (int i = 0; i < count; i++) {
            assertEquals(-1.0F, contacts[i].normal.y, 0.01F);
        }
    }

    @Test
    public void apartPolygonsGiveNoContact() throws NoColliderException {
        Body a = body("Body1", 100, 100, 40, 20, 500, true);
        // a ends at y 110 and b starts at 120, leaving a 10 pixel gap.
        Body b = body("Body2", 100, 130, 40, 20, 500, true);
        assertEquals(0, PolygonCollider.collide(new Contact[10], a, b));
    }

    @Test
    public void unknownShapeRaisesNoColliderException() {
        // The shape is Bounded but not a Polygon, so the collider refuses it with a message that
        // names Polygon.
        Bounded other = new Bounded() {
            public AABox getBox() {
                return new AABox(10, 10);
            }

            public float getMass() {
                return 1;
            }
        };
        Body a = body("Body1", 100, 100, 40, 20, 500, true);
        Body b = new Body("Body2", other, 500, (byte) 0);
        try {
            PolygonCollider.collide(new Contact[10], a, b);
            fail("expected NoColliderException");
        } catch (NoColliderException e) {
            assertTrue(e.getMessage().indexOf("Polygon") >= 0);
        }
    }
}
