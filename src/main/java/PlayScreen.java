/*
 * Shows the whole seconds of play since this screen was made, and switches to the pause screen
 * (mode 2) on FIRE.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class PlayScreen
{
  // The state's elapsedTime when this game began
  private long startTime = wmcMain.instance.getState().elapsedTime;
  
  public void keyPressed(int keyCode)
  {
    if (wmcMain.instance.gameScreen.getGameAction(keyCode) == Canvas.FIRE) {
      wmcMain.instance.getState().mode = 2;
    }
  }
  
  public void paint(Graphics g)
  {
    RenderUtils r = wmcMain.instance.renderUtils;
    GameState state = wmcMain.instance.getState();
    g.setFont(r.fontPlainLarge);
    // elapsedTime is in milliseconds and the division floors, so 2500 ms after the start shows
    // "Time 2".
    r.drawOutlinedString(g, "Time " + (state.elapsedTime - this.startTime) / 1000L, r.colorWhite, r.colorBlue, state.halfWidth, state.halfHeight, Graphics.HCENTER | Graphics.BASELINE);
  }
}
