import java.util.Vector;

/**
 * A base class to be subclassed by any type that wishes to
 * act as a repository for Bodies and implements collision
 * detection between them.  It contains common methods and 
 * fields between all subclasses.
 */
public class WorldBase {

    protected BodyList bodies = new BodyList();
    protected ContactList contacts = new ContactList();
    protected World owner;
    protected Vector listeners = new Vector();
    protected float elapsedTime;

    /**
     * Create new WorldBase instance and associate it with
     * the provided World instance.
     */
    public WorldBase(World owner) {
        this.owner = owner;
    }

    /**
     * Register a Callback to the list of observers that will be
     * notified of ContactEvents.
     */
    public void addListener(Callback listener) {
        listeners.addElement(listener);
    }

    /**
     * Add dt to the elapsed time and let the owning World
     * step the Bodies of this instance.
     */
    public void detectCollisions(float dt) {
        // The time is advanced before the step, so anything stamped during it already includes dt.
        elapsedTime += dt;
        owner.step(this, bodies, dt);
    }

    /**
     * Reset the BodyList and ContactList contained by this
     * instance
     */
    public void reset() {
        // Listeners and elapsedTime survive a reset; only bodies and contacts are emptied.
        bodies.clear();
        contacts.clear();
    }

    /**
     * Add the Body to the list of Bodies contained within this 
     * instance and mark it as asleep.
     */
    public void addBody(Body body) {
        body.setAsleep(true);
        bodies.addBody(body);
    }

    /**
     * Mark the Body as awake and remove it from the list of
     * Bodies contained by this instance.
     */
    public void removeBody(Body body) {
        body.setAsleep(false);
        bodies.removeBody(body);
    }

    /**
     * Detect collisions between every pair of Bodies in the list.  If a
     * collision is detected notify each Body involved, and the listeners
     * when the contact is new.
     */
    public void collide(BodyList bodies, float dt) {
        // Each unordered pair is visited once, since j starts after i.
        for (int i = 0; i < bodies.size(); ++i) {
            Body a = bodies.getBody(i);
            if (a.isDisabled()) {
                continue;
            }
            for (int j = i + 1; j < bodies.size(); ++j) {
                Body b = bodies.getBody(j);
                if (b.isDisabled()) {
                    continue;
                }
                // Bodies that share any flag bit never collide; flags 0b01 and 0b11 share bit 0,
                // so that pair is skipped.
                if ((a.getFlags() & b.getFlags()) != 0) {
                    continue;
                }
                if (a.getExcludedBodies().containsBody(b)) {
                    continue;
                }
                // Two bodies with zero inverse mass cannot be moved by a contact, so the pair is
                // skipped.
                if (a.getInverseMass() == 0 && b.getInverseMass() == 0) {
                    continue;
                }
                if (!a.getShape().getBox().overlaps(
                        a.getPosition().getX(), a.getPosition().getY(),
                        b.getShape().getBox(),
                        b.getPosition().getX(), b.getPosition().getY())) {
                    // A pair whose boxes no longer overlap loses its stored contact, so a later
                    // touch counts as new again.
                    contacts.remove(new Joint(a, b));
                    continue;
                }
                Joint arbiter = new Joint(a, b);
                arbiter.update(dt);
                if (arbiter.getContactCount() > 0) {
                    a.onContactWith(b);
                    b.onContactWith(a);
                    // A continuing contact only hands its fresh contacts to the stored
                    // Joint; listeners hear of a pair only on the frame it starts touching.
                    if (contacts.contains(arbiter)) {
                        int index = contacts.indexOf(arbiter);
                        Joint existing = contacts.get(index);
                        existing.replaceContacts(arbiter.getContacts(), arbiter.getContactCount());
                    } else {

                        Contact contact = arbiter.getContact(0);

                        // The event is built only when someone listens, avoiding an allocation per
                        // new contact.
                        if (listeners.size() != 0) {
                            ContactEvent event =
                                    new ContactEvent(
                                    elapsedTime,
                                    a,
                                    b,
                                    contact.point,
                                    contact.normal,
                                    contact.depth);
                            for (int k = 0; k < listeners.size(); ++k) {
                                Callback la = (Callback) listeners.elementAt(k);
                                la.onEvent(event);
                            }
                        }
                        contacts.add(arbiter);
                        arbiter.computeFriction();
                    }
                } else {
                    contacts.remove(arbiter);
                }
            }
        }
    }
}
