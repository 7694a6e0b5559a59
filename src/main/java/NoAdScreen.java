/*
 * Draws a white full-screen page with a centred picture and two buttons along the bottom, buy on
 * the left and skip on the right, each with its label image centred on it. press() sets buyPressed
 * or skipPressed when a point lands inside that button, and paint() then draws it with the
 * selected image. Only the constructor sets the flags back to false. The images are static and
 * shared by every instance, so after releaseImages() nulls them, paint() and press() need a new
 * instance to load them again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NoAdScreen {
	boolean buyPressed;
	boolean skipPressed;
	private static Image noAdImage = null;
	private static Image normalButton = null;
	private static Image selectedButton = null;
	private static Image buyText = null;
	private static Image skipText = null;
	private int buyX;
	private int buyY;
	private int skipX;
	private int skipY;
	private int screenWidth;
	private int screenHeight;

	public NoAdScreen(final int screenWidth, final int screenHeight) {
		this.buyPressed = false;
		this.skipPressed = false;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		try {
			NoAdScreen.noAdImage = Image.createImage("/no_ad_screen.png");
			NoAdScreen.buyText = Image.createImage("/buy_text.png");
			NoAdScreen.skipText = Image.createImage("/skip_text.png");
			NoAdScreen.normalButton = Image.createImage("/normal_button.png");
			NoAdScreen.selectedButton = Image
					.createImage("/selected_button.png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.buyX = 4;
		// Each button sits 4 pixels in from the bottom and its side, using normalButton's size, so
		// that image must have loaded; on a 240 by 320 screen with an 80 by 30 button, buy lands
		// at (4, 286) and skip at (156, 286).
		this.buyY = screenHeight - NoAdScreen.normalButton.getHeight() - 4;
		this.skipX = screenWidth - 4 - NoAdScreen.normalButton.getWidth();
		this.skipY = screenHeight - NoAdScreen.normalButton.getHeight() - 4;
	}

	public static void releaseImages() {
		NoAdScreen.noAdImage = null;
		NoAdScreen.buyText = null;
		NoAdScreen.skipText = null;
		NoAdScreen.normalButton = null;
		NoAdScreen.selectedButton = null;
	}

	public final void paint(final Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		// Anchor 3 is HCENTER | VCENTER, so the picture's centre lands on the screen's midpoint.
		graphics.drawImage(NoAdScreen.noAdImage, this.screenWidth >> 1,
				this.screenHeight >> 1, 3);
		if (!this.buyPressed) {
			graphics.drawImage(NoAdScreen.normalButton, this.buyX, this.buyY, 0);
		} else {
			graphics.drawImage(NoAdScreen.selectedButton, this.buyX, this.buyY,
					0);
		}
		// The label is centred using normalButton's size: button origin plus half the button minus
		// half the label.
		graphics.drawImage(NoAdScreen.buyText, this.buyX
				+ NoAdScreen.normalButton.getWidth() / 2
				- NoAdScreen.buyText.getWidth() / 2, this.buyY
				+ NoAdScreen.normalButton.getHeight() / 2
				- NoAdScreen.buyText.getHeight() / 2, 0);
		if (this.skipPressed) {
			graphics.drawImage(NoAdScreen.selectedButton, this.skipX, this.skipY,
					0);
		} else {
			graphics.drawImage(NoAdScreen.normalButton, this.skipX, this.skipY,
					0);
		}
		graphics.drawImage(NoAdScreen.skipText, this.skipX
				+ NoAdScreen.normalButton.getWidth() / 2
				- NoAdScreen.skipText.getWidth() / 2, this.skipY
				+ NoAdScreen.normalButton.getHeight() / 2
				- NoAdScreen.skipText.getHeight() / 2, 0);
	}

	public final void press(final int x, final int y) {
		// Strict comparisons leave each button's edge pixels outside its hit area.
		if (x > this.skipX && x < this.skipX + NoAdScreen.normalButton.getWidth()
				&& y > this.skipY
				&& y < this.skipY + NoAdScreen.normalButton.getHeight()) {
			this.skipPressed = true;
		}
		if (x > this.buyX && x < this.buyX + NoAdScreen.normalButton.getWidth()
				&& y > this.buyY
				&& y < this.buyY + NoAdScreen.normalButton.getHeight()) {
			this.buyPressed = true;
		}
	}
}
