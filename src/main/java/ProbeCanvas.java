import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas that is never shown. GameScreen asks it whether the device has pointer and repeat
 * events.
 */
final class ProbeCanvas extends Canvas {

    /**
     * Takes the screen but keeps nothing; only Canvas queries are asked of it.
     */
    ProbeCanvas(GameScreen screen) {
    }

    protected void paint(Graphics g) {
    }
}
