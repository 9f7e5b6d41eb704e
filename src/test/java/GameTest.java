/*
 * Boots the game once in MicroEmulator's headless launcher, then drives it through the emulator's
 * key input and direct paints onto an off-screen image. All tests share that one game, so each
 * sets the mode and screens it needs before pressing keys.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wow4m.nf3d.Vector3;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Starts the game in MicroEmulator without a window. Each check runs on the emulator's event
 * thread after the keys queued before it, where the frame loop's paints run too, so none depends
 * on the loop's timing.
 */
public class GameTest
{
  private static wmcMain game = null;
  private static GameState state = null;
  private static int modeAtStart = -1;
  private static Image image = null;
  
  @BeforeClass
  public static void start()
  {
    System.setProperty("java.awt.headless", "true");
    // The next line reads wmcMain.instance, which startApp sets, so the MIDlet must have started
    // by the time this call returns.
    Headless.main(new String[] { "--appclassloader", "system", "wmcMain" });
    game = wmcMain.instance;
    state = game.getState();
    modeAtStart = state.mode;
    image = Image.createImage(state.screenWidth, state.screenHeight);
  }
  
  private static void onEventThread(Runnable check) throws Throwable
  {
    FutureTask<Object> task = new FutureTask<Object>(check, null);
    Display.getDisplay(game).callSerially(task);
    try {
      // A check that never gets to run fails with a TimeoutException after 5 seconds instead of
      // hanging the build.
      task.get(5L, TimeUnit.SECONDS);
    } catch (ExecutionException e) {
      // Rethrows the check's own AssertionError, so JUnit reports the failed assertion and not an
      // ExecutionException wrapper.
      throw e.getCause();
    }
  }
  
  // Presses and releases keys, or only one of the two, as the emulator's keypad does
  private static void keys(boolean press, boolean release, int... gameActions)
  {
    DisplayAccess host = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    for (int gameAction : gameActions) {
      if (press) {
        host.keyPressed(game.gameScreen.getKeyCode(gameAction));
      }
      if (release) {
        // Each action is pressed and then released before the next, so FIRE, DOWN, FIRE arrives as
        // six events in that order.
        host.keyReleased(game.gameScreen.getKeyCode(gameAction));
      }
    }
  }
  
  private static int[] paint()
  {
    int[] pixels = new int[state.screenWidth * state.screenHeight];
    // Paints outside the frame loop; each call also runs the frame clock, which
    // frameClockTakesOnlyDeltasUnder300Ms relies on.
    game.gameScreen.paint(image.getGraphics());
    image.getRGB(pixels, 0, state.screenWidth, 0, 0, state.screenWidth, state.screenHeight);
    return pixels;
  }
  
  // Text is antialiased: a pixel within 32 of the colour in each channel counts
  private static boolean hasColor(int[] pixels, int color)
  {
    for (int pixel : pixels) {
      int far = 0;
      for (int shift = 0; shift < 24; shift += 8) {
        // Largest difference over blue, green and red, with alpha ignored; for example 0xF0F0F0
        // against white is 15 off in each channel, so it counts.
        far = Math.max(far, Math.abs((pixel >> shift & 0xFF) - (color >> shift & 0xFF)));
      }
      if (far < 32) {
        return true;
      }
    }
    return false;
  }
  
  @Test
  public void startShowsTheMainMenuFullScreenAndRunsTheFrameLoop() throws Throwable
  {
    assertEquals(0, modeAtStart);
    assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullWidth(), state.screenWidth);
    assertEquals(DeviceFactory.getDevice().getDeviceDisplay().getFullHeight(), state.screenHeight);
    assertEquals(state.screenWidth / 2, state.halfWidth);
    assertEquals(state.screenHeight / 2, state.halfHeight);
    onEventThread(() -> assertSame(game.gameScreen, Display.getDisplay(game).getCurrent()));
    long lastTime = state.lastTime;
    for (int i = 0; (state.lastTime == lastTime) && (i < 100); i++) {
      Thread.sleep(50L);
    }
    assertTrue(state.lastTime != lastTime);
  }
  
  @Test
  public void frameClockTakesOnlyDeltasUnder300Ms() throws Throwable
  {
    onEventThread(() -> {
      // Makes the last frame 100 ms old, so the next paint must measure at least 100 ms.
      state.lastTime = System.currentTimeMillis() - 100L;
      long elapsed = state.elapsedTime;
      paint();
      assertTrue((state.frameDelta >= 100L) && (state.frameDelta < 300L));
      assertEquals(elapsed + state.frameDelta, state.elapsedTime);
      long delta = state.frameDelta;
      // A 5000 ms gap is not under 300, so the paint must reuse the previous delta yet still move
      // lastTime to now.
      state.lastTime = System.currentTimeMillis() - 5000L;
      elapsed = state.elapsedTime;
      paint();
      assertEquals(delta, state.frameDelta);
      assertEquals(elapsed + delta, state.elapsedTime);
      assertEquals(state.currentTime, state.lastTime);
    });
  }
  
  @Test
  public void eachModePaintsItsOwnTextAndPlayTimeCounts() throws Throwable
  {
    final int[][] frames = new int[5][];
    onEventThread(() -> {
      // Mode 1 is painted twice, 1000 ms of elapsedTime apart, so its timer text must differ by
      // one second.
      int[] modes = { 0, 1, 1, 2, 100 };
      for (int i = 0; i < modes.length; i++) {
        state.mode = modes[i];
        frames[i] = paint();
        state.elapsedTime += 1000L;
      }
      state.mode = 0;
    });
    for (int i = 0; i < frames.length; i++) {
      // The pause screen draws no white, only its yellow selected item, hence the alternative.
      assertTrue(hasColor(frames[i], game.renderUtils.colorWhite) || hasColor(frames[i], game.renderUtils.colorYellow));
      for (int j = 0; j < i; j++) {
        assertFalse(Arrays.equals(frames[i], frames[j]));
      }
    }
  }
  
  @Test
  public void keysAreDroppedWhileInputIsOffOrPausedAndAnyKeyResumes() throws Throwable
  {
    onEventThread(() -> {
      state.mode = 0;
      state.inputEnabled = false;
    });
    keys(true, true, Canvas.FIRE);
    onEventThread(() -> {
      assertEquals(0, state.mode);
      state.inputEnabled = true;
      // Only the flag is set and mode stays 0, so a dropped key here comes from paused alone.
      game.paused = true;
    });
    keys(true, true, Canvas.FIRE);
    onEventThread(() -> {
      assertEquals(0, state.mode);
      game.paused = false;
    });
    keys(true, true, Canvas.FIRE);
    onEventThread(() -> assertEquals(1, state.mode));
    // Twice in a row: the second call must keep the remembered mode 1 rather than record 100, or
    // the resume below would stay paused.
    MIDletBridge.getMIDletAccess(game).pauseApp();
    MIDletBridge.getMIDletAccess(game).pauseApp();
    onEventThread(() -> assertEquals(100, state.mode));
    // UP means nothing in play, yet as the first key in mode 100 it must resume.
    keys(true, true, Canvas.UP);
    onEventThread(() -> {
      assertEquals(1, state.mode);
      assertFalse(game.paused);
    });
  }
  
  @Test
  public void pauseScreenActsOnlyOnTheReleaseOfItsOwnFire() throws Throwable
  {
    onEventThread(() -> {
      state.mode = 1;
      game.playScreen = new PlayScreen();
    });
    keys(true, false, Canvas.FIRE);
    onEventThread(() -> assertEquals(2, state.mode));
    // This release pairs with the press made in play, so the pause screen must ignore it.
    keys(false, true, Canvas.FIRE);
    keys(true, true, Canvas.UP);
    keys(true, false, Canvas.FIRE);
    onEventThread(() -> assertEquals(2, state.mode));
    keys(true, true, Canvas.FIRE);
    onEventThread(() -> assertEquals(1, state.mode));
    // FIRE pauses again and its release is ignored, DOWN picks Main menu, and the last FIRE
    // returns to the menu.
    keys(true, true, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE);
    onEventThread(() -> {
      assertEquals(0, state.mode);
      assertNull(game.playScreen);
    });
  }
  
  @Test
  public void fixedPointMathAndVectors()
  {
    RenderUtils r = game.renderUtils;
    assertEquals(6L << 16, r.fixedMul(2L << 16, 3L << 16));
    assertEquals(1L << 15, r.fixedDiv(1L << 16, 2L << 16));
    assertTrue(Math.abs(r.fixedSqrt(4L << 16) - (2L << 16)) < 656L);
    Vector3 v = new Vector3();
    v.set(1 << 16, 2 << 16, 2 << 16);
    assertTrue(r.isInsideSphere(v, 4 << 16));
    assertFalse(r.isInsideSphere(v, 2 << 16));
    v.set(150 << 16, 0, 0);
    // 200 squared, 40000, is beyond the 32767 that a 16.16 int can hold, so this checks a radius
    // whose square leaves the int range.
    assertTrue(r.isInsideSphere(v, 200 << 16));
    assertFalse(r.isInsideSphere(v, 100 << 16));
    Vector3 x = new Vector3();
    x.set(1 << 16, 0, 0);
    Vector3 y = new Vector3();
    y.set(0, 1 << 16, 0);
    assertArrayEquals(new int[] { 0, 0, 1 << 16 }, r.crossProduct(x, y).coords);
    v.set(200 << 16, 50 << 16, 0);
    // The expected values are v divided by its largest coordinate, 200: the vector becomes (1.0,
    // 0.25), 65536 and 16384, and the returned length is 206.16 / 200 ≈ 1.0308, 67553 in 16.16.
    assertTrue(Math.abs(r.normalizeLength(v) - 67553L) < 700L);
    assertTrue(Math.abs(v.coords[0] - 65536) < 700 && Math.abs(v.coords[1] - 16384) < 700);
    v.set(-300 << 16, -400 << 16, 0);
    r.normalize(v);
    // (-300, -400) has length 500, so the unit vector is (-0.6, -0.8), which is -39322 and -52429
    // in 16.16.
    assertTrue(Math.abs(v.coords[0] + 39322) < 700 && Math.abs(v.coords[1] + 52429) < 700);
  }
  
  @Test
  public void outlinedAndTwoToneTextShowBothColours()
  {
    RenderUtils r = game.renderUtils;
    int[] pixels = new int[64 * 32];
    Image text = Image.createImage(64, 32);
    Graphics g = text.getGraphics();
    g.fillRect(0, 0, 64, 32);
    g.setFont(r.fontPlainLarge);
    r.drawOutlinedString(g, "W", r.colorWhite, r.colorRed, 2, 2, Graphics.LEFT | Graphics.TOP);
    r.drawTwoToneString(g, "W", r.colorYellow, r.colorBlue, 32, 2, Graphics.LEFT | Graphics.TOP);
    text.getRGB(pixels, 0, 64, 0, 0, 64, 32);
    assertTrue(hasColor(pixels, r.colorWhite) && hasColor(pixels, r.colorRed));
    assertTrue(hasColor(pixels, r.colorYellow) && hasColor(pixels, r.colorBlue));
  }
}
