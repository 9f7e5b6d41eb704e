/*
 * Creates the shared GameState and one object per screen on the first startApp, shows the
 * GameScreen canvas and starts a thread that repaints it about every 40 ms. paintGame clears the
 * screen and hands drawing to the screen that state.mode names; screens change mode by writing it,
 * and a PlayScreen is made lazily on the first play frame. pauseApp parks the game in mode 100 and
 * remembers the mode it left, which onKeyPressed restores. Screens reach this object through the
 * static instance, which must be set before any of them is built.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: holds the state and the screens, and repaints GameScreen from a frame loop.
 */
public class wmcMain
  extends MIDlet
  implements Runnable
{
  static wmcMain instance = null;
  boolean paused = false;
  RenderUtils renderUtils = null;
  GameScreen gameScreen = null;
  MainMenu mainMenu = null;
  PlayScreen playScreen = null;
  PauseScreen pauseScreen = null;
  private GameState state = null;
  private int modeBeforePause = 0;
  /**
   * destroyApp clears this to end the loop; volatile so the loop thread sees the change on its
   * next check.
   */
  private volatile Thread frameLoop = null;
  
  GameState getState()
  {
    return this.state;
  }
  
  protected void startApp()
  {
    // A later call is a resume; the key that ends the pause brings the game back.
    if (this.gameScreen != null) {
      return;
    }
    instance = this;
    this.state = new GameState();
    this.renderUtils = new RenderUtils();
    this.renderUtils.initialize();
    this.mainMenu = new MainMenu();
    this.pauseScreen = new PauseScreen();
    this.gameScreen = new GameScreen(this);
    Display.getDisplay(this).setCurrent(this.gameScreen);
    this.frameLoop = new Thread(this);
    this.frameLoop.start();
  }
  
  // The frame loop: about 25 frames a second until destroyApp
  public void run()
  {
    while (this.frameLoop == Thread.currentThread()) {
      this.gameScreen.repaint();
      // serviceRepaints waits for the pending paint to finish, so frames do not pile up and each
      // is followed by a full sleep.
      this.gameScreen.serviceRepaints();
      try {
        Thread.sleep(40L);
      } catch (InterruptedException e) {
        return;
      }
    }
  }
  
  protected void pauseApp()
  {
    this.paused = true;
    // A second pauseApp with no resume between must not overwrite the remembered mode with 100, or
    // the resume would stay paused.
    if (this.state.mode != 100) {
      this.modeBeforePause = this.state.mode;
      this.state.mode = 100;
    }
  }
  
  // GameScreen hands on every key in mode 100; any key resumes.
  void onKeyPressed(int keyCode)
  {
    this.paused = false;
    this.state.mode = this.modeBeforePause;
  }
  
  protected void destroyApp(boolean unconditional)
  {
    this.frameLoop = null;
    this.renderUtils.release();
    instance = null;
  }
  
  void paintGame(Graphics g)
  {
    g.setColor(this.renderUtils.colorBlack);
    g.fillRect(0, 0, this.state.screenWidth, this.state.screenHeight);
    switch (this.state.mode) {
    case 0: 
      this.mainMenu.paint(g);
      break;
    case 1: 
      // A new game starts on its first frame.
      if (this.playScreen == null) {
        this.playScreen = new PlayScreen();
      }
      this.playScreen.paint(g);
      break;
    case 2: 
      this.pauseScreen.paint(g);
      break;
    case 100: 
      g.setFont(this.renderUtils.fontPlainLarge);
      this.renderUtils.drawOutlinedString(g, "Paused", this.renderUtils.colorWhite, this.renderUtils.colorBlue, this.state.halfWidth, this.state.halfHeight, Graphics.HCENTER | Graphics.BOTTOM);
      g.setFont(this.renderUtils.fontPlainSmall);
      this.renderUtils.drawOutlinedString(g, "Press any key", this.renderUtils.colorGray, this.renderUtils.colorShadow, this.state.halfWidth, this.state.halfHeight, Graphics.HCENTER | Graphics.TOP);
    }
  }
}
