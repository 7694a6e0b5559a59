import javax.microedition.lcdui.Canvas;

/**
 * Finds the key codes of the left and right soft keys. A device whose key names contain "SOFT"
 * is asked for them among the common codes; otherwise -6 and -7 are used.
 */
final class SoftKeys {
    private static final int[] LEFT_CODES = { -6, -21, 21, -202, 57345 };
    private static final int[] RIGHT_CODES = { -7, -22, 22, -203, 57346 };
    /**
     * 0 means not yet looked up; findKey never returns 0, so a found code is kept for the run.
     */
    private static int leftKey = 0;
    private static int rightKey = 0;

    static int getLeftSoftKey(Canvas canvas) {
        if (leftKey == 0) {
            leftKey = findKey(canvas, LEFT_CODES);
        }
        return leftKey;
    }

    static int getRightSoftKey(Canvas canvas) {
        if (rightKey == 0) {
            rightKey = findKey(canvas, RIGHT_CODES);
        }
        return rightKey;
    }

    private static int findKey(Canvas canvas, int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            try {
                // getKeyName throws IllegalArgumentException for a code the device lacks; that
                // code is then skipped.
                String name = canvas.getKeyName(codes[i]);
                if (name != null && name.toUpperCase().indexOf("SOFT") >= 0) {
                    return codes[i];
                }
            } catch (IllegalArgumentException e) {
            }
        }
        // No name contains SOFT, so the first code is used: -6 on the left, -7 on the right.
        return codes[0];
    }
}
