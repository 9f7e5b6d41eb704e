/*
 * Full-screen canvas that drives the game: each paint first advances the shared clock in
 * wmcMain.instance's state, then hands the Graphics to the game's paintGame. The constructor
 * records the screen size and half sizes into that state and resets the clock, so wmcMain.instance
 * and its state must exist before it runs. Key presses are routed by the state's mode value, and
 * key releases reach only the pause screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class GameScreen
  extends Canvas
{
  private wmcMain game = null;
  
  // Advances the game clock; frame deltas outside 1..299 ms keep the previous delta
  private void updateFrameTime()
  {
    if (wmcMain.instance == null) {
      return;
    }
    if (wmcMain.instance.getState() == null) {
      return;
    }
    wmcMain.instance.getState().currentTime = System.currentTimeMillis();
    long deltaTime = wmcMain.instance.getState().currentTime - wmcMain.instance.getState().lastTime;
    // Example: lastTime 1000 and currentTime 1040 set frameDelta to 40; a 500 ms stall after that
    // leaves frameDelta at 40, so elapsedTime still grows by just 40.
    if ((deltaTime > 0L) && (deltaTime < 300L)) {
      wmcMain.instance.getState().frameDelta = deltaTime;
    }
    wmcMain.instance.getState().elapsedTime += wmcMain.instance.getState().frameDelta;
    wmcMain.instance.getState().lastTime = wmcMain.instance.getState().currentTime;
  }
  
  GameScreen(wmcMain game) {
    setFullScreenMode(true);
    wmcMain.instance.getState().screenWidth = getWidth();
    wmcMain.instance.getState().screenHeight = getHeight();
    wmcMain.instance.getState().halfWidth = ((short)(wmcMain.instance.getState().screenWidth / 2));
    wmcMain.instance.getState().halfHeight = ((short)(wmcMain.instance.getState().screenHeight / 2));
    this.game = game;
    wmcMain.instance.getState().elapsedTime = 0L;
    wmcMain.instance.getState().lastTime = (wmcMain.instance.getState().currentTime = System.currentTimeMillis());
  }
  
  public void paint(Graphics g)
  {
    updateFrameTime();
    this.game.paintGame(g);
  }
  
  public void keyPressed(int keyCode) {
    if (wmcMain.instance == null) {
      return;
    }
    if (this.game == null) {
      return;
    }
    // Mode 100 passes keys on before the paused and inputEnabled checks, so they reach
    // onKeyPressed even while the game is paused.
    if (wmcMain.instance.getState().mode == 100) {
      wmcMain.instance.onKeyPressed(keyCode);
      return;
    }
    if (this.game.paused) {
      return;
    }
    if (!wmcMain.instance.getState().inputEnabled) {
      return;
    }
    switch (wmcMain.instance.getState().mode) {
    case 0: 
      this.game.mainMenu.keyPressed(keyCode);
      break;
    case 1: 
      // Keys in mode 1 are dropped while no play screen exists.
      if (this.game.playScreen == null) break;
      this.game.playScreen.keyPressed(keyCode); break;
    case 2: 
      this.game.pauseScreen.keyPressed(keyCode);
    }
  }
  
  public void keyReleased(int keyCode)
  {
    if (this.game.paused) {
      return;
    }
    if (!wmcMain.instance.getState().inputEnabled) {
      return;
    }
    switch (wmcMain.instance.getState().mode) {
    case 2: 
      this.game.pauseScreen.keyReleased(keyCode);
    }
  }
  
  public void keyRepeated(int keyCode) {} public void pointerPressed(int x, int y) {} public void pointerDragged(int x, int y) {} public void pointerReleased(int x, int y) {}
}
