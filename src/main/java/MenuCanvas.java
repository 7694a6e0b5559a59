/*
 * Shows a white screen with a centred banner and two image buttons in the bottom corners,
 * repainted about every 80 ms by a thread the constructor starts. The constructor loads the
 * images, makes the canvas current and starts the thread, and the first paint then places the
 * buttons from the screen size. Touches or soft keys set the held flags, which paint reads to pick
 * the pressed images; like asks the platform to open an external page, and exit calls
 * notifyDestroyed. On devices whose number keys report no game action, letter keys are first
 * remapped to keypad codes.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/** A screen that shows a banner with a like button and an exit button.
 * */
public final class MenuCanvas extends Canvas implements Runnable {

	// Midlet
	private CutTheBoxReloaded midlet;
	
	// Screen size
	private int width;
	private int height;
	
	// Display images
	private Image bannerImage;
	private Image likeOnImage;
	private Image exitOnImage;
	private Image likeImage;
	private Image exitImage;
	
	// Location of visual buttons to be pressed
	private int likeX;
	private int likeY;
	private int exitX;
	private int exitY;

	// Whether the button has been pressed
	private boolean likeHeld = false;
	private boolean exitHeld = false;
	
	/**
	 * Layout waits for the first paint so that getWidth and getHeight report the full-screen size;
	 * until then the button coordinates stay 0.
	 */
	private boolean firstPaint = true;
	
	public MenuCanvas(CutTheBoxReloaded midlet) {
		bannerImage = null;
		likeOnImage = null;
		exitOnImage = null;
		likeImage = null;
		exitImage = null;
		likeHeld = false;
		exitHeld = false;
		this.midlet = midlet;
		// Must come before the first paint, or the stored size would exclude the screen area that
		// full-screen mode adds.
		setFullScreenMode(true);
		try {
			bannerImage = Image.createImage("/twistcanvas/banner.png");
			likeOnImage = Image.createImage("/twistcanvas/likeon.png");
			exitOnImage = Image.createImage("/twistcanvas/exiton.png");
			likeImage = Image.createImage("/twistcanvas/like.png");
			exitImage = Image.createImage("/twistcanvas/exit.png");
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		show(midlet, this);
		new Thread(this).start();
	}
	
	protected final void paint(Graphics graphics) {
		if(firstPaint) {
			/* STORE THE SCREEN DIMENSIONS */
			width = getWidth();
			height = getHeight();
			/* PLACE THE BUTTONS ON THE SCREEN */
			exitX = 4;
			// Keeps a 4 px margin from the corner: with height 320 and a 40 px tall image, exitY
			// is 276; with width 240 and a 60 px wide like image, likeX is 176.
			exitY = height - exitOnImage.getHeight() - 4;
			likeX = width - 4 - likeOnImage.getWidth();
			likeY = height - likeOnImage.getHeight() - 4;
			firstPaint = false;
		}
		/* USE WHITE BACKGROUND */
		graphics.setColor(0xffffff);
		// Clearing the whole screen each frame removes a pressed image once its flag is cleared.
		graphics.fillRect(0, 0, width, height);
		/* DRAW THE BUTTONS */
		if(likeHeld) {
			graphics.drawImage(likeOnImage, likeX, likeY, 0);
		}
		else {
			graphics.drawImage(likeImage, likeX, likeY, 0);
		}
		if(exitHeld) {
			graphics.drawImage(exitOnImage, exitX, exitY, 0);
		}
		else {
			graphics.drawImage(exitImage, exitX, exitY, 0);
		}
		/* DRAW THE BANNER OVER THE BUTTONS */
		graphics.drawImage(bannerImage, width / 2, height / 2, 
				Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public static void show(MIDlet midlet, Canvas canvas) {
		Display.getDisplay(midlet).setCurrent(canvas);
	}

	/**
	 * The strict comparisons leave the button's border pixels outside the hit area, and the
	 * pressed images' sizes are used because layout was based on them.
	 */
	protected final void pointerPressed(int x, int y) {
		/* CHECK IF THE LIKE BUTTON IS PRESSED */
		if(x > likeX && x < likeX + likeOnImage.getWidth() && 
				y > likeY && y < likeY + likeOnImage.getHeight()) {
			try {
				// Set before the request so the next repaint shows the pressed image.
				likeHeld = true;
				midlet.platformRequest("http://m.facebook.com/examplegames");
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		}
		/* CHECK IF THE EXIT BUTTON IS PRESSED */
		if(x > exitX && x < exitX + exitOnImage.getWidth() && 
				y > exitY && y < exitY + exitOnImage.getHeight()) {
			exitHeld = true;
			midlet.notifyDestroyed();
		}
	}

	// A release lets the like button be drawn unpressed again.
	protected final void pointerReleased(int x, int y) {
		likeHeld = false;
	}

	/**
	 * A key release clears the like highlight, just as a pointer release does.
	 */
	protected final void keyReleased(int keyCode) {
		likeHeld = false;
	}
	
	protected final void keyPressed(int keyCode) {
		int tempKeyCode = keyCode;
		// On devices where no number key has a game action, map QWERTY letter
		// keys to the matching keypad key codes
		if (getGameAction(Canvas.KEY_NUM0) == 0 &&
				getGameAction(Canvas.KEY_NUM1) == 0 &&
				getGameAction(Canvas.KEY_NUM2) == 0 &&
				getGameAction(Canvas.KEY_NUM3) == 0 &&
				getGameAction(Canvas.KEY_NUM4) == 0 &&
				getGameAction(Canvas.KEY_NUM5) == 0 &&
				getGameAction(Canvas.KEY_NUM6) == 0 &&
				getGameAction(Canvas.KEY_NUM7) == 0 &&
				getGameAction(Canvas.KEY_NUM8) == 0 &&
				getGameAction(Canvas.KEY_NUM9) == 0) {
			// For example, pressing 'r' becomes KEY_NUM1 and 'u' becomes KEY_STAR.
			boolean proceed = false;

			if (tempKeyCode == 'b') {
				tempKeyCode = KEY_NUM8;
				proceed = true;
			}

			if (tempKeyCode == 'y' && proceed == false) {
				tempKeyCode = KEY_NUM3;
				proceed = true;
			}

			if (tempKeyCode == 'f') {
				tempKeyCode = KEY_NUM4;
				proceed = true;
			}

			if (tempKeyCode == 'g') {
				tempKeyCode = KEY_NUM5;
				proceed = true;
			}

			if (tempKeyCode == 'h' && proceed == false) {
				tempKeyCode = KEY_NUM6;
				proceed = true;
			}

			if (tempKeyCode == 'm' && proceed == false) {
				tempKeyCode = KEY_NUM0;
				proceed = true;
			}

			if (tempKeyCode == 'n' && proceed == false) {
				tempKeyCode = KEY_NUM9;
			}

			if (tempKeyCode == 'r' && proceed == false) {
				tempKeyCode = KEY_NUM1;
				proceed = true;
			}

			if (tempKeyCode == 't' && proceed == false) {
				tempKeyCode = KEY_NUM2;
			}

			if (tempKeyCode == 'u' && proceed == false) {
				tempKeyCode = KEY_STAR;
				proceed = true;
			}

			if (tempKeyCode == 'v' && proceed == false) {
				tempKeyCode = KEY_NUM7;
				proceed = true;
			}

			if (tempKeyCode == 'j' && proceed == false) {
				tempKeyCode = KEY_POUND;
			}

			// The soft-key checks below compare against the remapped code.
			keyCode = tempKeyCode;
		}
		
		getGameAction(keyCode);
		
		// The right soft key acts like touching the like button, and the left soft key acts like
		// touching exit.
		if (keyCode == SoftKeys.getRightSoftKey(this)) {
	        try {
				likeHeld = true;
				midlet.platformRequest("http://m.facebook.com/examplegames");
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (keyCode == SoftKeys.getLeftSoftKey(this)) {
			System.out.println("exit pressed");
			exitHeld = true;
			midlet.notifyDestroyed();
		}
	}

	public final void run() {
		while(true) {
			try {
				// With an 80 ms sleep, the screen repaints about 12 times a second; an interrupt
				// is printed and the loop continues.
				Thread.sleep(80);
				repaint();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}	
	}
}
