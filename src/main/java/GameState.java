/**
 * What the game shares between its screens: the frame clock, the screen size and the mode.
 */
class GameState
{
  public long currentTime = 0L;
  public long lastTime = 0L;
  public long frameDelta = 0L;
  public long elapsedTime = 0L;
  public int screenWidth = 0;
  public int screenHeight = 0;
  /**
   * Half of screenWidth and screenHeight; every screen anchors its text at this centre point.
   */
  public short halfWidth = 0;
  public short halfHeight = 0;
  // 0 main menu, 1 play, 2 pause screen, 100 paused by the host
  public int mode = 0;
  /**
   * The tests expect keys to change nothing while this is false.
   */
  public boolean inputEnabled = true;
}
