/**
 * The world the game steps: gravity, the collision pass of WorldBase (run by the owning World),
 * the contacts resolved over a number of iterations, then the motion. Only dynamic bodies move.
 */
public final class PhysicsWorld extends WorldBase {
    /** The farthest a body may move in one pass, so that thin bodies can not be passed through. */
    private static final float MAX_MOVE = 2F;

    private Vertex gravity;
    private int iterations;

    /** Scratch for the velocity that gravity adds. */
    private Vertex delta = new Vertex();

    public PhysicsWorld(Vertex gravity, int iterations, World owner) {
        super(owner);
        this.gravity = gravity;
        this.iterations = iterations;
    }

    /**
     * Advances the world by dt. A step in which a body would move more than MAX_MOVE is made in
     * as many shorter passes as that needs.
     */
    public final void step(float dt) {
        float fastest = 0;
        for (int i = 0; i < bodies.size(); i++) {
            Body body = bodies.getBody(i);
            if (body.isDynamic()) {
                // The speed includes this step's gravity, so a falling body counts before it picks
                // up speed.
                float vx = body.getVelocity().getX() + gravity.x * dt;
                float vy = body.getVelocity().getY() + gravity.y * dt;
                fastest = Math.max(fastest, (float) Math.sqrt(vx * vx + vy * vy) * dt);
            }
        }
        // Example: a fastest move of 5 gives 1 + 2 = 3 passes of at most about 1.67 each. No
        // motion gives 1 pass.
        int passes = 1 + (int) (fastest / MAX_MOVE);
        for (int i = 0; i < passes; i++) {
            pass(dt / passes);
        }
    }

    private void pass(float dt) {
        for (int i = 0; i < bodies.size(); i++) {
            Body body = bodies.getBody(i);
            if (body.isDynamic()) {
                delta.set((gravity.x + body.getForce().getX() * body.getInverseMass()) * dt,
                        (gravity.y + body.getForce().getY() * body.getInverseMass()) * dt);
                body.setVelocity(delta);
            }
        }

        // Collisions are found after gravity is added, so the contacts resist this pass's pull.
        detectCollisions(dt);

        // Bodies removed by a listener during the collision pass leave their joints behind.
        for (int i = contacts.size() - 1; i >= 0; i--) {
            Joint joint = contacts.get(i);
            if (!bodies.containsBody(joint.getFirstBody()) || !bodies.containsBody(joint.getSecondBody())) {
                // Walking from the end means a removal shifts only joints already visited.
                contacts.remove(joint);
            }
        }

        for (int i = 0; i < contacts.size(); i++) {
            Joint joint = contacts.get(i);
            // A joint with no dynamic body is skipped: its effective mass would be infinite.
            if (joint.getFirstBody().isDynamic() || joint.getSecondBody().isDynamic()) {
                joint.preStep(1 / dt);
            }
        }
        // Every joint is prepared before any iterates. More iterations let neighbouring contacts
        // agree better.
        for (int k = 0; k < iterations; k++) {
            for (int i = 0; i < contacts.size(); i++) {
                Joint joint = contacts.get(i);
                if (joint.getFirstBody().isDynamic() || joint.getSecondBody().isDynamic()) {
                    joint.applyImpulse();
                }
            }
        }

        for (int i = 0; i < bodies.size(); i++) {
            Body body = bodies.getBody(i);
            if (body.isDynamic()) {
                body.advancePosition(body.getVelocity(), dt);
                // The position moves by the penetration velocity too. It is cleared just below, so
                // it never lasts beyond the pass.
                body.advancePosition(body.getImpulse(), dt);
                body.rotate((body.getAngularVelocity() + body.getAngularImpulse()) * dt);
                body.clearImpulse();
                // Cleared after the first pass, so a force set before step acts only in that pass.
                body.clearForce(0, 0);
                body.resetTorque(0);
            }
        }
    }
}
