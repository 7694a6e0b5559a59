/*
 * Sprays 100 drops from one start point toward the line that runs to a second point, moves them
 * each frame and draws them for a fixed time. update() advances the shared frameCount and each
 * drop's image index and motion. render() draws only while frameCount is below frameLimit. The
 * 21st update() removes every drop.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BloodSplatter {
	static int bloodImageCount = 4;
	private Vector drops;
	private int dropsAdded;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	static int frameLimit = 20;
	private int frameCount;
	private float stepX;
	private float stepY;
	private Random random;
	private Image[] bloodImages;
	private int dropLimit;

	BloodSplatter(final int fromX, final int fromY, final int toX, final int toY) {
		this.dropLimit = 100;
		this.dropsAdded = 0;
		this.frameCount = 0;
		try {
			this.bloodImages = new Image[bloodImageCount];
			for (int i = 0; i < bloodImageCount; ++i) {
				// Every slot is null in a fresh array, so all four images load; an exception is
				// swallowed and leaves its slot null, which render() skips.
				if (this.bloodImages[i] == null) {
					this.bloodImages[i] = Image.createImage("/blood0"
							+ (i + 1) + ".png");
				}
			}
		} catch (Exception ex) {
		}
		this.random = new Random();
		this.drops = new Vector();
		this.startX = fromX;

		this.startY = fromY;

		this.endX = toX;
		this.endY = toY;
		// Step runs from end to start, so velocity, half of start minus target, points toward the
		// end: from (100,100) to (140,100), stepX is -0.4, drop 50 aims near x 80 and moves about
		// 10 per frame.
		this.stepX = (this.startX - this.endX) / this.dropLimit;
		this.stepY = (this.startY - this.endY) / this.dropLimit;
		for (int i = 0; i < this.dropLimit; ++i) {
			float xOffset, yOffset;
			// Random signs jitter each target by up to 5 pixels either way on both axes.
			final int xSign = this.random.nextInt(2);
			if (xSign == 0) {
				xOffset = -5.0f;
			} else {
				xOffset = 5.0f;
			}
			final int ySign = this.random.nextInt(2);
			if (ySign == 0) {
				yOffset = -5.0f;
			} else {
				yOffset = 5.0f;
			}
			// The image index 4 - 4*i/100 - 1 is 3 for drops 0 to 24, falling to 0 for drops 75 to
			// 99.
			final BloodDrop bloodDrop = new BloodDrop(this.startX,
					this.startY, (this.startX + i * this.stepX)
							+ xOffset * this.random.nextFloat(),
					(this.startY + i * this.stepY)
							+ yOffset * this.random.nextFloat(),
					this.dropsAdded, bloodImageCount - bloodImageCount * i
							/ this.dropLimit - 1);
			this.drops.addElement(bloodDrop);
			++this.dropsAdded;
		}
	}

	final void update()
	{
		++this.frameCount;
		// Walks backwards so removeElementAt does not shift drops not yet visited.
		for (int i = this.drops.size() - 1; i >= 0; --i) {
			final BloodDrop bloodDrop = (BloodDrop) this.drops
					.elementAt(i);
			boolean alive = true;
			if (this.frameCount > frameLimit) {
				alive = false;
			} else {
				// Threshold 12*frameCount/20 rises 0, 1, 1, 2, 3: a drop at 3 becomes 2 on frame 1
				// and 1 on frame 2, then stays, so indices never drop below 0.
				if (bloodDrop.frame > bloodImageCount * 3 * this.frameCount
						/ frameLimit) {
					--bloodDrop.frame;
				}
				bloodDrop.velocity.add(bloodDrop.gravity);
				bloodDrop.position.add(bloodDrop.velocity);
			}
			if (!alive) {
				this.drops.removeElementAt(i);
			}
		}
	}

	final void render(final Graphics graphics) {
		if (this.frameCount < frameLimit) {
			for (int i = this.drops.size() - 1; i >= 0; --i) {
				final BloodDrop bloodDrop = (BloodDrop) this.drops
						.elementAt(i);
				if (this.bloodImages[bloodDrop.frame] != null) {
					graphics.drawImage(this.bloodImages[bloodDrop.frame],
							(int) bloodDrop.position.x,
							(int) bloodDrop.position.y, 0);
				}
			}
		}
	}
	
}
