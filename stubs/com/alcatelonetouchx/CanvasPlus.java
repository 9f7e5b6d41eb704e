// Stand-in for the handset's own Canvas extension, which no registry serves: only the members
// that this game calls.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public abstract class CanvasPlus
  extends Canvas
{
  public static Font getFont(int face, int style, int size)
  {
    return Font.getFont(face, style, size);
  }
}
