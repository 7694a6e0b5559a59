/**
 * The contacts of a pair of bodies, and the impulses that keep them apart. Two joints are equal
 * when they join the same pair, in either order. Only dynamic bodies are moved: the others count
 * as if their mass were infinite.
 */
public final class Joint {
    /** Penetration left alone, so that resting contacts stay in touch. */
    private static final float SLOP = 0.5F;
    /** Share of the remaining penetration removed in one step. */
    private static final float BIAS = 0.8F;

    /** Scratch for the impulses handed to the bodies, which add it and keep no reference. */
    private static final Vertex delta = new Vertex();

    private Body a;
    private Body b;
    /**
     * Ten slots; collide never returns more contacts than this length.
     */
    private Contact[] contacts = new Contact[10];
    private int count;
    private float friction;

    public Joint(Body a, Body b) {
        this.a = a;
        this.b = b;
    }

    public final Body getFirstBody() {
        return a;
    }

    public final Body getSecondBody() {
        return b;
    }

    /**
     * Finds the current contacts of the pair; none if no collider handles their shapes.
     */
    public final void update(float dt) {
        try {
            // collide refills the same array, overwriting the contacts of the last update.
            count = PolygonCollider.collide(contacts, a, b);
        } catch (NoColliderException e) {
            count = 0;
        }
    }

    public final int getContactCount() {
        return count;
    }

    public final Contact getContact(int i) {
        return contacts[i];
    }

    /**
     * @return        The contacts, each with its normal (the first getContactCount are valid)
     */
    public final Contact[] getContacts() {
        return contacts;
    }

    /**
     * Takes over the fresh contacts of the same pair. A contact made by the same edges as a
     * current one keeps its accumulated impulses, which start the next solve.
     */
    final void replaceContacts(Contact[] fresh, int freshCount) {
        for (int i = 0; i < freshCount; i++) {
            for (int j = 0; j < count; j++) {
                // The first match wins. An unmatched fresh contact keeps the zero impulses it was
                // built with. biasImpulse is never carried, since preStep resets it.
                if (fresh[i].key.equals(contacts[j].key)) {
                    fresh[i].normalImpulse = contacts[j].normalImpulse;
                    fresh[i].tangentImpulse = contacts[j].tangentImpulse;
                    break;
                }
            }
        }
        // The fresh array is adopted, not copied, so the caller must not reuse it.
        contacts = fresh;
        count = freshCount;
    }

    /**
     * Called once the joint is stored: fixes the friction of the pair.
     */
    final void computeFriction() {
        // Geometric mean: frictions 0.25 and 1 give 0.5. A zero on either body means no friction.
        friction = (float) Math.sqrt(a.getFriction() * b.getFriction());
    }

    private static float inverseMass(Body body) {
        // A zero inverse mass lets the formulas below treat a non-dynamic body as immovable.
        return body.isDynamic() ? body.getInverseMass() : 0;
    }

    private static float inverseInertia(Body body) {
        return body.isDynamic() ? body.getInverseInertia() : 0;
    }

    /**
     * Prepares the contacts for a solve and applies the impulses kept from the last one.
     */
    final void preStep(float invDt) {
        float ima = inverseMass(a);
        float imb = inverseMass(b);
        float iia = inverseInertia(a);
        float iib = inverseInertia(b);
        // Example: restitutions 0.5 and 0.8 give a bounce factor of 0.4.
        float e = a.getRestitution() * b.getRestitution();
        for (int i = 0; i < count; i++) {
            Contact c = contacts[i];
            Vertex n = c.normal;
            float r1x = c.point.x - a.getPosition().getX();
            float r1y = c.point.y - a.getPosition().getY();
            float r2x = c.point.x - b.getPosition().getX();
            float r2y = c.point.y - b.getPosition().getY();
            float rn1 = r1x * n.x + r1y * n.y;
            float rn2 = r2x * n.x + r2y * n.y;
            float rt1 = r1x * n.y - r1y * n.x;
            float rt2 = r2x * n.y - r2y * n.x;
            float r11 = r1x * r1x + r1y * r1y;
            float r22 = r2x * r2x + r2y * r2y;
            // Effective masses along the normal and the tangent. If neither body is dynamic the
            // divisor is 0 and the float result is infinite; PhysicsWorld never calls preStep for
            // such joints.
            c.massNormal = 1 / (ima + imb + iia * (r11 - rn1 * rn1) + iib * (r22 - rn2 * rn2));
            c.massTangent = 1 / (ima + imb + iia * (r11 - rt1 * rt1) + iib * (r22 - rt2 * rt2));
            // The bounce target, used only when the bodies approach. Example: e = 0.5 and vn = -4
            // give 2; a separating vn gives 0.
            c.restitution = Math.max(0, -e * relativeVelocity(c, n.x, n.y, false));
            // Example: depth 1.5, invDt 60: 0.8 * 60 * (1.5 - 0.5) = 48. Penetration up to SLOP
            // gives no bias.
            c.bias = BIAS * invDt * Math.max(0, c.depth - SLOP);
            // Reset each step, so the penetration push never carries over into the next step.
            c.biasImpulse = 0;
            // the tangent is (n.y, -n.x)
            apply(c, n.x * c.normalImpulse + n.y * c.tangentImpulse, n.y * c.normalImpulse - n.x * c.tangentImpulse, false);
        }
    }

    /**
     * One pass of the solve: the normal impulses (clamped so that they only push), the separate
     * push that removes penetration without adding speed, then friction.
     */
    final void applyImpulse() {
        for (int i = 0; i < count; i++) {
            Contact c = contacts[i];
            Vertex n = c.normal;
            float vn = relativeVelocity(c, n.x, n.y, false);
            float old = c.normalImpulse;
            // The clamp is on the accumulated total, which stays non-negative. A single increment
            // p may still be negative and take back an earlier push.
            c.normalImpulse = Math.max(old + c.massNormal * (c.restitution - vn), 0);
            float p = c.normalImpulse - old;
            apply(c, n.x * p, n.y * p, false);

            float vb = relativeVelocity(c, n.x, n.y, true);
            old = c.biasImpulse;
            // This uses the impulse velocities rather than the real ones, so removing penetration
            // adds no lasting speed.
            c.biasImpulse = Math.max(old + c.massNormal * (c.bias - vb), 0);
            p = c.biasImpulse - old;
            apply(c, n.x * p, n.y * p, true);

            float vt = relativeVelocity(c, n.y, -n.x, false);
            // Friction is bounded by the normal impulse just updated in this pass.
            float max = friction * c.normalImpulse;
            old = c.tangentImpulse;
            c.tangentImpulse = Math.max(-max, Math.min(old - c.massTangent * vt, max));
            p = c.tangentImpulse - old;
            apply(c, n.y * p, -n.x * p, false);
        }
    }

    /**
     * The velocity of b's point against a's at the contact, along (dx, dy); with bias, of the
     * velocities that remove penetration.
     */
    private float relativeVelocity(Contact c, float dx, float dy, boolean bias) {
        ReadOnlyVector va = bias ? a.getImpulse() : a.getVelocity();
        ReadOnlyVector vb = bias ? b.getImpulse() : b.getVelocity();
        float wa = bias ? a.getAngularImpulse() : a.getAngularVelocity();
        float wb = bias ? b.getAngularImpulse() : b.getAngularVelocity();
        // The velocity of a point is v + w × r, and w × r = (-w * ry, w * rx).
        float vx = vb.getX() - wb * (c.point.y - b.getPosition().getY()) - va.getX() + wa * (c.point.y - a.getPosition().getY());
        float vy = vb.getY() + wb * (c.point.x - b.getPosition().getX()) - va.getY() - wa * (c.point.x - a.getPosition().getX());
        return vx * dx + vy * dy;
    }

    /**
     * Applies the impulse (px, py) at the contact to b and its opposite to a, each if dynamic.
     */
    private void apply(Contact c, float px, float py, boolean bias) {
        // Equal and opposite: a gets -p and b gets +p.
        push(a, c, -px, -py, bias);
        push(b, c, px, py, bias);
    }

    private static void push(Body body, Contact c, float px, float py, boolean bias) {
        if (!body.isDynamic()) {
            return;
        }
        float im = body.getInverseMass();
        // The angular change is inverseInertia * (r × p), with r taken from the body's position to
        // the contact.
        float torque = body.getInverseInertia()
                * ((c.point.x - body.getPosition().getX()) * py - (c.point.y - body.getPosition().getY()) * px);
        // delta is shared by every joint. This works only because the bodies read it at once and
        // keep no reference.
        delta.set(px * im, py * im);
        if (bias) {
            body.addImpulse(delta);
            body.addTorque(torque);
        } else {
            body.setVelocity(delta);
            body.addAngularVelocity(torque);
        }
    }

    public final boolean equals(Object other) {
        if (!(other instanceof Joint)) {
            return false;
        }
        Joint joint = (Joint) other;
        // Order does not matter: (x, y) equals (y, x).
        return a.equals(joint.a) && b.equals(joint.b) || a.equals(joint.b) && b.equals(joint.a);
    }

    public final int hashCode() {
        // XOR is symmetric, so swapped pairs hash alike, as equals requires.
        return a.hashCode() ^ b.hashCode();
    }
}
