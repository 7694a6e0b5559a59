import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Loads all 90 levels in both input modes through GameScreen.loadLevel, as run() does it for a level
 * start (Structure.reset, Structure.delta = index, loadLevel(delta), then in key mode
 * loadPosition(delta, speed)), and checks that every row became a Structure with a body.
 * <p>
 * Assumes, until a harness starts the MIDlet in MicroEmulator: loadLevel needs no display, so the
 * GameScreen is allocated without running its constructor; the fields loadLevel reads are set as
 * the constructor would set them (240x320 screen, PhysicsWorld as built at GameScreen:131, a 16x16
 * knife image and a result screen image made as MicroEmulator J2SE images, which need no device).
 * loadLevel drops the tables of the other mode, so they are saved first and put back for each mode.
 */
public class LevelTablesTest {

    private static GameScreen screen;
    private static Method loadLevel;
    private static final String[] TABLES = {"LevelData2", "StageTwoLevels", "StageThreeLevels", "LevelLayouts", "LevelData",
        "StageSixLevels", "StageLayoutsB", "StageTwoLayouts", "StageLayoutsA", "StageFourLayouts", "StageFiveLayouts",
        "StageSixLayouts"};
    private static final Hashtable saved = new Hashtable();

    @BeforeClass
    public static void setUp() throws Exception {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        screen = (GameScreen) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, GameScreen.class);
        loadLevel = GameScreen.class.getDeclaredMethod("loadLevel", int.class);
        loadLevel.setAccessible(true);
        GameScreen.screenWidth = 240;
        GameScreen.screenHeight = 320;
        GameScreen.knifeImage = new org.microemu.device.j2se.J2SEMutableImage(16, 16);
        Field result = GameScreen.class.getDeclaredField("resultScreen");
        result.setAccessible(true);
        result.set(null, (Image) new org.microemu.device.j2se.J2SEMutableImage(16, 16));
        for (int i = 0; i < TABLES.length; i++) {
            Field[] fields = Class.forName(TABLES[i]).getDeclaredFields();
            for (int j = 0; j < fields.length; j++) {
                if (Modifier.isStatic(fields[j].getModifiers())) {
                    saved.put(fields[j], fields[j].get(null));
                }
            }
        }
    }

    private static void restoreTables() throws Exception {
        java.util.Enumeration e = saved.keys();
        while (e.hasMoreElements()) {
            Field field = (Field) e.nextElement();
            field.set(null, saved.get(field));
        }
    }

    private void loadAll(boolean touch) throws Exception {
        GameConstants.adsLoaded = touch;
        GameConstants.lineFlag = !touch;
        restoreTables();
        for (int index = 0; index < 90; index++) {
            GameScreen.physicsWorld = new PhysicsWorld(new Vertex(0.0F, 10.0F), 20, new World());
            new Structure().reset();
            Structure.delta = index;
            loadLevel.invoke(screen, new Object[] {Integer.valueOf(index)});
            String at = (touch ? "touch " : "key ") + index;
            assertEquals(at, index % 15, Structure.delta);
            assertEquals(at, index / 15 * 15, GameConstants.stageIndex);
            int anchors = GameConstants.levelTargets[Structure.delta].length;
            assertEquals(at, anchors + GameConstants.levelShapes[Structure.delta].length, GameScreen.pieces.size());
            for (int i = 0; i < GameScreen.pieces.size(); i++) {
                assertNotNull(at + " piece " + i, ((Structure) GameScreen.pieces.elementAt(i)).body);
            }
            assertEquals(at, "Body0", ((Structure) GameScreen.pieces.elementAt(anchors)).body.getName());
            assertTrue(at + " cuts", Structure.totalCount > 0);
            assertTrue(at + " green mass", Structure.shots > 0);
            if (!touch) {
                assertEquals(at, GameConstants.backgroundTiles[Structure.delta].length, Structure.totalCount);
                new Structure().loadPosition(Structure.delta, Structure.speed);
            }
        }
    }

    @Test
    public void touchModeLoadsAllLevels() throws Exception {
        loadAll(true);
    }

    @Test
    public void keyModeLoadsAllLevels() throws Exception {
        loadAll(false);
    }
}
