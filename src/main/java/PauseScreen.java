/*
 * A two-item pause menu: UP picks Resume, DOWN picks Main menu, and only the release of a FIRE
 * pressed here acts on the choice. Resume keeps the current PlayScreen and its timer; Main menu
 * drops it, so the next game starts afresh.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class PauseScreen
{
  private String[] items = { "Resume", "Main menu" };
  /**
   * Index into items; UP and DOWN set it outright rather than stepping, so it never wraps.
   */
  private int selected = 0;
  // Set by a FIRE pressed here, so the release of the FIRE that paused the game is ignored
  private boolean firePressed = false;
  
  public void keyPressed(int keyCode)
  {
    switch (wmcMain.instance.gameScreen.getGameAction(keyCode)) {
    case Canvas.UP: 
      this.selected = 0;
      break;
    case Canvas.DOWN: 
      this.selected = 1;
      break;
    case Canvas.FIRE: 
      this.firePressed = true;
    }
  }
  
  public void keyReleased(int keyCode)
  {
    if ((!this.firePressed) || (wmcMain.instance.gameScreen.getGameAction(keyCode) != Canvas.FIRE)) {
      return;
    }
    this.firePressed = false;
    if (this.selected == 1) {
      wmcMain.instance.playScreen = null;
      wmcMain.instance.getState().mode = 0;
    } else {
      wmcMain.instance.getState().mode = 1;
    }
  }
  
  public void paint(Graphics g)
  {
    RenderUtils r = wmcMain.instance.renderUtils;
    GameState state = wmcMain.instance.getState();
    g.setFont(r.fontPlainLarge);
    for (int i = 0; i < this.items.length; i++) {
      int color = (i == this.selected) ? r.colorYellow : r.colorGray;
      // Rows start (i - 1) line heights from the centre, so Resume fills the line above halfHeight
      // and Main menu the line below it.
      r.drawOutlinedString(g, this.items[i], color, r.colorShadow, state.halfWidth, state.halfHeight + (i - 1) * r.fontPlainLarge.getHeight(), Graphics.HCENTER | Graphics.TOP);
    }
  }
}
