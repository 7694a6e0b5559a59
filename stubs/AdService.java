import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad network SDK that the MIDlet's showAddVserv hands ad requests to. It shows
 * no ad: every request ends at once, as if the ad had been closed, and control goes back to the
 * given screen.
 */
public final class AdService {

    public static void showAd(MIDlet midlet, String zoneId, String placement, Displayable next) {
        Display.getDisplay(midlet).setCurrent(next);
    }
}
