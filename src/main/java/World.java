/**
 * The owner of a WorldBase: its step runs the collision pass over the bodies.
 */
public final class World {

    public World() {
    }

    /**
     * Runs only the collision pass; dt goes straight to collide.
     */
    public final void step(WorldBase world, BodyList bodies, float dt) {
        world.collide(bodies, dt);
    }
}
