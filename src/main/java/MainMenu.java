/*
 * Draws a title just above the screen centre and a prompt just below it, and starts a game on
 * FIRE. Clearing playScreen before entering mode 1 makes wmcMain build a new PlayScreen on the
 * next frame, so its timer starts from zero.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class MainMenu
{
  public void keyPressed(int keyCode)
  {
    wmcMain game = wmcMain.instance;
    if (game.gameScreen.getGameAction(keyCode) == Canvas.FIRE) {
      game.playScreen = null;
      game.getState().mode = 1;
    }
  }
  
  public void paint(Graphics g)
  {
    RenderUtils r = wmcMain.instance.renderUtils;
    GameState state = wmcMain.instance.getState();
    g.setFont(r.fontItalicLarge);
    r.drawTwoToneString(g, "Program", r.colorYellow, r.colorRed, state.halfWidth, state.halfHeight, Graphics.HCENTER | Graphics.BOTTOM);
    g.setFont(r.fontPlainSmall);
    r.drawOutlinedString(g, "FIRE to play", r.colorWhite, r.colorShadow, state.halfWidth, state.halfHeight, Graphics.HCENTER | Graphics.TOP);
  }
}
