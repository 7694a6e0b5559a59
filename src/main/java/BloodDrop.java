/**
 * Holds one drop's position, velocity, downward gravity of 0.4 per frame and image index; velocity
 * starts as half the vector from target to start.
 */
public final class BloodDrop {
	Vertex position;
	Vertex velocity;
	Vertex gravity;
	int frame;

	public BloodDrop(final float x, final float y, final float targetX, final float targetY,
			final int index, final int frame) {
		this.gravity = new Vertex(0.0f, 0.4f);
		this.frame = 0;
		this.frame=frame;
		this.position = new Vertex(x, y);
		this.velocity = new Vertex((x - targetX) / 2.0f, ( y - targetY) / 2.0f);
	}
}
