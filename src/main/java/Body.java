/**
 * Holds the state of one two-dimensional rigid body: position and previous position, angle, linear
 * and angular velocity, accumulated impulse, force and torque, plus mass and inertia with their
 * inverses. The constructor takes a shape and a mass, and setMass derives inverse mass and inertia
 * from both, with Float.MAX_VALUE standing for an immovable body whose inverses are zero.
 * Velocity, impulse and torque additions pass through canTranslate or isRotatable, so a disabled
 * body, or one with translation or rotation switched off, ignores them. Identity comes from a
 * static counter, and equals and hashCode compare only that id.
 */
public final class Body {
    
    public final strictfp int getBlue() {return this.blue;}
    public final strictfp void setBlue(int blue) {this.blue = blue;}
    public final strictfp void setGreen(int green) {this.green = green;}
    public final strictfp int getGreen() {return this.green;}
    public final strictfp void setRed(int red) {this.red = red;}
    public final strictfp int getRed() {return this.red;}
    public final strictfp boolean isDisabled() {
        return !this.enabled;
    }
    /**
     * Each colour component stays at -1 until a setter assigns it.
     */
    private int red = -1; private int green = -1; private int blue = -1;
    /**
     * Shared by every Body; each constructor call takes the current value as the new body's id and
     * then increments it, so ids follow creation order starting at 0.
     */
    private static int count = 0;


    private Vertex position = new Vertex();
    /**
     * Set to the current position by advancePosition just before each move, and to the same point
     * by setPosition.
     */
    private Vertex oldPosition = new Vertex();
    private float angle;

    private Vertex velocity = new Vertex();
    private float angularVelocity;

    /**
     * Holds the velocity as it was before the most recent setVelocity call.
     */
    private Vertex oldVelocity = new Vertex();

    private Vertex impulse = new Vertex();
    private float angularImpulse;

    private Vertex force = new Vertex();
    private float torque;

    private Bounded shape;

    private float friction;
    private float mass;
    private float invMass;
    private float inertia;
    private float invInertia;
    /**
     * The mass passed to the constructor, kept so onContactWith can restore it through setMass.
     */
    private float initialMass;

    private String name;

    private int id;


    private float torqueSum = 0F;

    private BodyList excludedBodies = new BodyList();

    private boolean active = true;

    private long flags = 0L;
    private boolean pendingUpdate;

    private boolean isStaticBody;
    private boolean sliceable;
    private float restitution;
    
    private int contactCount = 0;

    /**
     * False until setSweep is called; while false, onContactWith returns at once and records
     * nothing.
     */
    private boolean hasSweep = false;
    private float sweepX;
    private float sweepY;
    private float sweepAngle;

    private BodyList contactList = new BodyList();
    private boolean isSelected = false;
    private boolean isCollidable = true;
    private boolean translatable = true;
    private boolean rotatable = true;
    /**
     * A new body starts enabled, so isDisabled() returns false until this flag changes.
     */
    private boolean enabled = true;
    private boolean asleep = false;

    public Body(String name, Bounded shape, float mass, byte flagByte) {
        this(name, shape, mass);
    }

    private Body(String name, Bounded shape, float mass) {
        this.name = name;
        id = count++;
        position.set(0.0F, 0.0F);
        oldPosition.set(0.0F, 0.0F);
        angle = 0.0F;
        velocity.set(0.0F, 0.0F);
        angularVelocity = 0.0F;
        force.set(0.0F, 0.0F);
        torque = 0.0F;
        friction = 0.2F;
        // Starts as an immovable body with zero inverses; the setMass call at the end replaces
        // these with values derived from the given mass.
        this.mass = Float.MAX_VALUE;
        invMass = 0.0F;
        inertia = Float.MAX_VALUE;
        invInertia = 0.0F;
        initialMass = mass;
        // reset the motion state again before assigning shape and mass
        position.set(0.0F, 0.0F);
        oldPosition.set(0.0F, 0.0F);
        angle = 0.0F;
        velocity.set(0.0F, 0.0F);
        angularVelocity = 0.0F;
        force.set(0.0F, 0.0F);
        torque = 0.0F;
        friction = 0.2F;
        // The shape must be assigned before setMass, which reads shape.getMass() whenever the mass
        // is finite.
        this.shape = shape;
        setMass(mass);
    }

    private strictfp boolean canTranslate() {
        // A disabled body reports false here regardless of the translatable flag, which makes
        // setVelocity and addImpulse do nothing.
        return isDisabled() ? false : this.translatable;
    }

    public final strictfp boolean isRotatable() {
        return isDisabled() ? false : this.rotatable;
    }

    public final strictfp void setTranslatable(boolean translatable) {
        this.translatable = translatable;
    }

    public final strictfp void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public final strictfp void setDynamic(boolean dynamic) {
        this.isStaticBody = !dynamic;
    }

    /**
     * Only dynamic bodies are moved by the step; the others keep their place whatever their mass.
     */
    public final strictfp boolean isDynamic() {
        return !this.isStaticBody;
    }

    public final strictfp void setSliceable(boolean sliceable) {
        this.sliceable = sliceable;
    }

    public final strictfp boolean isSliceable() {
        return sliceable;
    }

    public final strictfp void setRestitution(float restitution) {
        this.restitution = restitution;
    }

    final strictfp float getRestitution() {
        return restitution;
    }

    final strictfp void setSweep(float sweepX, float sweepY, float sweepAngle) {
        this.sweepX = sweepX;
        this.sweepY = sweepY;
        this.sweepAngle = sweepAngle;
        this.hasSweep = true;
    }

    public final strictfp void onContactWith(Body other) {
        if(!hasSweep)
            return;
        // Each other body is listed once, but contactCount below counts every call, including
        // repeats with the same body.
        if(!contactList.containsBody(other))
            contactList.addBody(other);
        // sweepX acts as a speed threshold here: with sweepX 5, a dynamic body moving at speed 6
        // against this static body sets pendingUpdate and gives this body back its constructor
        // mass, while a speed of 5 or less changes nothing.
        if(isStaticBody && !other.isStaticBody && other.velocity.length() > sweepX)
        {
            pendingUpdate = true;
            setMass(initialMass);
        }
        contactCount++;
    }

    public final strictfp void setActive(boolean active) {
        this.active = active;
    }

    public final strictfp boolean isSimulated() {
        // True when the body is active or has infinite inertia, so an immovable body counts as
        // simulated even after setActive(false).
        return active || inertia == Float.MAX_VALUE;
    }

    public final strictfp BodyList getExcludedBodies() {
        return excludedBodies;
    }

    public final strictfp float getMass() {
        return mass;
    }

    public final strictfp void clearTorque(float value) {
        torqueSum = 0.0F;
    }

    public final strictfp float getTorque() {
        return torqueSum;
    }

    private strictfp void setMass(float mass) {
        this.mass = mass;
        // Float.MAX_VALUE marks an immovable body; a NaN mass also fails this test and takes the
        // immovable branch.
        if(this.mass < Float.MAX_VALUE)
        {
            invMass = 1.0F / this.mass;
            // Inertia is the mass times the shape's getMass value divided by 12, so mass 2 with a
            // shape value of 6 gives inertia 1 and invInertia 1; a mass of 0 makes both inverses
            // infinite.
            inertia = (this.mass * shape.getMass()) / 12F;
            invInertia = 1.0F / inertia;
        } else
        {
            invMass = 0.0F;
            inertia = Float.MAX_VALUE;
            invInertia = 0.0F;
        }
    }

    public final strictfp void setFriction(float friction) {
        this.friction = friction;
    }

    public final strictfp void setAngle(float degrees) {
        // Converts degrees to radians using 3.1415 for pi, so 90 degrees becomes about 1.57075.
        angle = (float)((degrees * 3.1415) / 180D);
    }

    public final strictfp float getAngularDamping() {
        return 0.0F;
    }

    public final strictfp float getLinearDamping() {
        return 0.0F;
    }

    public final strictfp Bounded getShape() {
        return shape;
    }

    public final strictfp void setPosition(float x, float y) {
        // Setting both points means the body shows no movement from a previous position right
        // after being placed.
        position.set(x, y);
        oldPosition.set(x, y);
    }

    public final strictfp ReadOnlyVector getPosition() {
        // Returns the live position vertex, so callers see later moves without calling again.
        return position;
    }

    public final strictfp float getAngle() {
        return angle;
    }

    final strictfp float getInverseInertia() {
        return invInertia;
    }

    public final strictfp void advancePosition(ReadOnlyVector delta, float scale) {
        float x = delta.getX();
        float y = delta.getY();
        // The position before this move is saved first; with delta (2, 1) and scale 0.5 the body
        // moves by (1, 0.5).
        oldPosition.set(position);
        position.x += x * scale;
        position.y += y * scale;
    }

    public final strictfp void rotate(float delta) {
        angle += delta;
    }

    public final strictfp void clearForce(float x, float y) {
        force.set(0.0F, 0.0F);
    }

    public final strictfp void resetTorque(float value) {
        torque = 0.0F;
    }

    public final strictfp ReadOnlyVector getVelocity() {
        return velocity;
    }

    public final strictfp float getAngularVelocity() {
        return angularVelocity;
    }

    public final strictfp void setVelocity(Vertex delta) {
        if(!canTranslate())
            return;
        // Adds delta to the current velocity rather than replacing it, saving the prior value in
        // oldVelocity first; a body that cannot translate keeps both unchanged.
        oldVelocity.set(velocity);
        velocity.add(delta);
    }

    public final strictfp void addAngularVelocity(float delta) {
        if(!isRotatable())
            return;
        angularVelocity += delta;
    }

    public final strictfp float getFriction() {
        return friction;
    }

    public final strictfp ReadOnlyVector getForce() {
        return force;
    }

    public final strictfp float getTorqueAccum() {
        return torque;
    }

    final strictfp float getInverseMass() {
        return invMass;
    }

    public final strictfp String toString() {
        return (new StringBuffer()).append("[Body '").append(name).append("' id: ").append(id).append(" pos: ").append(position).append(" vel: ").append(velocity).append(" (").append(angularVelocity).append(")]").toString();
    }

    public final strictfp int hashCode() {
        return id;
    }

    public final strictfp boolean equals(Object other) {
        // Requiring the exact same class and id means two Body objects are equal only when they
        // share an id, and the static counter gives each id to one body.
        if(other != null && other.getClass() == getClass())
        {
            return ((Body)other).id == id;
        } else
        {
            return false;
        }
    }

    public final strictfp ReadOnlyVector getImpulse() {
        return impulse;
    }

    public final strictfp float getAngularImpulse() {
        return angularImpulse;
    }

    public final strictfp void addImpulse(Vertex delta) {
        if(!canTranslate())
            return;
        impulse.add(delta);
    }

    public final strictfp void addTorque(float delta) {
        if(!isRotatable())
            return;
        // Accumulates into angularImpulse, the value clearImpulse resets, not into the torque
        // field.
        angularImpulse += delta;
    }

    public final strictfp void clearImpulse() {
        // Resets both the linear and angular impulse built up by addImpulse and addTorque.
        impulse.set(0.0F, 0.0F);
        angularImpulse = 0.0F;
    }

    public final strictfp long getFlags() {
        return 0L;
    }

    public final strictfp boolean isAsleep() {
        return asleep;
    }

    public final strictfp void setAsleep(boolean asleep) {
        this.asleep = asleep;
    }

    public final strictfp String getName() {
        return name;
    }

}
