package com.twist.promotion;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the third-party promotion SDK ("more games" screen) that the game's STORE item
 * opens. It shows no promotion: showPromotion does nothing and the game stays on its menu.
 */
public class PromotionScreen {
    public int backgroundColor;
    public int highlightColor;
    public int textColor;

    public PromotionScreen(MIDlet midlet) {
    }

    public void showPromotion(Canvas current, MIDlet midlet, String category, String language, String count,
            String appId) {
    }
}
