import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet. It builds the one GameScreen (whose constructor starts the game thread) and makes
 * it current, and hands ad requests to the ad service.
 */
public class CutTheBoxReloaded extends MIDlet {

    /** The screen that an ad returns to when it is over. */
    public static Displayable vservDisplayable;

    private GameScreen gameScreen;

    /**
     * startApp runs again after pauseApp, so the screen is built only once. On that return the
     * game screen, if still current, is shown again by its showNotify alone: setCurrent of the
     * current screen would queue a hideNotify after it and leave the game paused.
     */
    protected void startApp() throws MIDletStateChangeException {
        if (gameScreen == null) {
            try {
                gameScreen = new GameScreen(this);
            } catch (IOException e) {
                e.printStackTrace();
                // Wrapping the IOException in MIDletStateChangeException tells the host that the
                // MIDlet could not start.
                throw new MIDletStateChangeException(e.toString());
            }
        } else if (Display.getDisplay(this).getCurrent() == gameScreen) {
            gameScreen.showNotify();
            return;
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    /**
     * The host calls no hideNotify here, so the game screen is told itself: it stops the game,
     * and showNotify in startApp brings it back (a level in play to the pause menu).
     */
    protected void pauseApp() {
        // The screen is null if startApp has not run or its constructor threw.
        if (gameScreen != null) {
            gameScreen.hideNotify();
        }
    }

    /**
     * Nothing to do: SaveData writes every change at once.
     */
    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Hands an ad request to the ad service. When the ad is over, control is back on
     * vservDisplayable and the flags let the loading screen go on.
     */
    public void showAddVserv(String zoneId, String placement) {
        // vservDisplayable is the screen the ad service returns to, so it must be set before this
        // call.
        AdService.showAd(this, zoneId, placement, vservDisplayable);
        // Music is switched on only if it was off. startTime restarts with it, and the game
        // screen's sound is switched off in the same case.
        if (!GameScreen.musicOn) {
            GameScreen.musicOn = true;
            Structure.startTime = System.currentTimeMillis();
            GameScreen.soundOn = false;
        }
        GameConstants.soundOn = true;
        // Timing is measured from this call on, whatever time passed before it.
        GameConstants.lastTimeMillis = System.currentTimeMillis();
    }
}
