/*
 * Shared drawing and 16.16 fixed-point helpers: outlined and bevelled text, a point-in-sphere
 * test, cross product, square root and vector normalisation. Colours and fonts are set by field
 * initialisers and again by initialize, which also allocates the two work vectors that
 * isInsideSphere and crossProduct write into. release drops those vectors, so those methods need
 * initialize to have run since the last release. normalizeLength and normalize both rescale
 * oversized vectors in place and then take the length through fixedMul and fixedSqrt.
 */
import com.wow4m.nf3d.FixedMath;
import com.wow4m.nf3d.Vector3;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class RenderUtils
{
  /**
   * Colours are packed 0xRRGGBB ints as passed to Graphics.setColor.
   */
  public int colorWhite = 16777215;
  public int colorGray = 8947848;
  public int colorBlack = 0;
  public int colorRed = 16711680;
  public int colorBlue = 255;
  public int colorGreen = 65280;
  public int colorYellow = 16776960;
  public int colorShadow = 0;
  public Font fontPlainLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  public Font fontPlainMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public Font fontPlainSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public Font fontItalicLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE);
  public Font fontItalicMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
  public Font fontItalicSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
  
  private Vector3 scratchVector = null;
  private Vector3 crossProductResult = null;
  
 
  public void initialize()
  {
    colorWhite = 16777215;
    colorGray = 8947848;
    colorBlack = 0;
    colorRed = 16711680;
    colorBlue = 255;
    colorGreen = 65280;
    colorYellow = 16776960;
    fontPlainLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    fontPlainMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    fontPlainSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    fontItalicLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE);
    fontItalicMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
    fontItalicSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    


    scratchVector = new Vector3();
    crossProductResult = new Vector3();
  }
  
  public void release()
  {
    fontPlainLarge = null;
    fontPlainMedium = null;
    fontPlainSmall = null;
    fontItalicLarge = null;
    fontItalicMedium = null;
    fontItalicSmall = null;


    scratchVector = null;
    crossProductResult = null;
  }
  
  public void drawOutlinedString(Graphics g, String str, int text_color, int outline_color, int x, int y, int anchor)
  {
    // The string is stamped at all eight one-pixel neighbours in the outline colour, then once on
    // top in the text colour, giving a one-pixel border at the cost of nine drawString calls.
    g.setColor(outline_color);
    g.drawString(str, x - 1, y - 1, anchor);
    g.drawString(str, x - 1, y, anchor);
    g.drawString(str, x - 1, y + 1, anchor);
    g.drawString(str, x + 1, y - 1, anchor);
    g.drawString(str, x + 1, y, anchor);
    g.drawString(str, x + 1, y + 1, anchor);
    g.drawString(str, x, y - 1, anchor);
    g.drawString(str, x, y + 1, anchor);
    g.setColor(text_color);
    g.drawString(str, x, y, anchor);
  }
  
  /**
   * Up-left offsets take text_color and down-right ones shadow_color, giving a bevel; the centre is
   * redrawn last in text_color.
   */
  public void drawTwoToneString(Graphics g, String str, int text_color, int shadow_color, int x, int y, int anchor)
  {
    g.setColor(text_color);
    g.drawString(str, x, y - 1, anchor);
    g.drawString(str, x - 1, y - 1, anchor);
    g.drawString(str, x - 1, y, anchor);
    g.setColor(shadow_color);
    g.drawString(str, x, y + 1, anchor);
    g.drawString(str, x + 1, y + 1, anchor);
    g.drawString(str, x + 1, y, anchor);
    g.setColor(text_color);
    g.drawString(str, x, y, anchor);
  }
  
  // Large values are shifted down to integers first so the squares do not overflow
  public boolean isInsideSphere(Vector3 v, int radius)
  {
    // The threshold is just under 100.0 in 16.16 units (100 << 16 is 6553600). One oversized
    // component or radius sends all values down the integer path, which drops their fractional
    // parts. The test is strict, so a point exactly on the surface counts as outside.
    if ((v.coords[0] > 6553500) | (v.coords[1] > 6553500) | (v.coords[2] > 6553500) | (radius > 6553500) | (v.coords[0] < -6553500) | (v.coords[1] < -6553500) | (v.coords[2] < -6553500) | (radius < -6553500)) {
      scratchVector.set(v.coords[0] >> 16, v.coords[1] >> 16, v.coords[2] >> 16);
      radius >>= 16;
      
      if ((long)scratchVector.coords[0] * scratchVector.coords[0] + (long)scratchVector.coords[1] * scratchVector.coords[1] + (long)scratchVector.coords[2] * scratchVector.coords[2] < (long)radius * radius) {
        return true;
      }
      
      return false;
    }
    

    if (FixedMath.mul(v.coords[0], v.coords[0]) + FixedMath.mul(v.coords[1], v.coords[1]) + FixedMath.mul(v.coords[2], v.coords[2]) < FixedMath.mul(radius, radius)) {
      return true;
    }
    
    return false;
  }
  
  // 16.16 fixed-point multiplication
  public long fixedMul(long fixedA, long fixedB)
  {
    // Example: 1.5 (98304) times 2.0 (131072) gives 12884901888 >> 16 = 196608, which is 3.0; the
    // shift is arithmetic, so negative products keep their sign.
    return fixedA * fixedB >> 16;
  }
  
  // 16.16 fixed-point division
  public long fixedDiv(long fixedDividend, long fixedDivisor)
  {
    // Example: fixedDiv(65536, 131072) is 4294967296 / 131072 = 32768, or 0.5; a zero divisor
    // throws ArithmeticException.
    return (fixedDividend << 16) / fixedDivisor;
  }
  
  // Newton iteration, stops once the step falls to about 0.01
  public long fixedSqrt(long operand)
  {
    long one = 65536L;
    // Shift binds looser than addition, so the first guess is (1.0 + operand) / 2. Example: 4.0
    // (262144) starts at 163840, then steps to 134348, 131111 and 131072, where the last change of
    // 39 is under 655 and 2.0 is returned.
    long root = one + fixedDiv(operand, one) >> 1; long temp;
    do {
      temp = root;
      root = root + fixedDiv(operand, root) >> 1;
    }
    while (temp - root > 655L);
    
    return root;
  }
  
  /**
   * The result lives in one shared vector that the next call overwrites, so callers must copy it
   * before calling again.
   */
  public Vector3 crossProduct(Vector3 A, Vector3 B) {
    crossProductResult.coords[0] = (FixedMath.mul(A.coords[1], B.coords[2]) - FixedMath.mul(A.coords[2], B.coords[1]));
    crossProductResult.coords[1] = (FixedMath.mul(A.coords[2], B.coords[0]) - FixedMath.mul(A.coords[0], B.coords[2]));
    crossProductResult.coords[2] = (FixedMath.mul(A.coords[0], B.coords[1]) - FixedMath.mul(A.coords[1], B.coords[0]));
    
    return crossProductResult;
  }
  
  // Components beyond +-100 are rescaled in place before the length is taken
  public long normalizeLength(Vector3 v)
  {
    long length = 0L;
    if ((v.coords[0] > 100 << 16) | (v.coords[1] > 100 << 16) | (v.coords[2] > 100 << 16))
    {
      // The largest component becomes the divisor, scaling v so that component is about 1.0.
      // Example: (200.0, 0, 0) gives scalar (65536 << 16) / 13107200 = 327, x becomes 65400, and
      // the returned length is near 1.0, not 200; callers get the length of the rescaled vector.
      length = v.coords[0];
      if (length < v.coords[1]) {
        length = v.coords[1];
      }
      if (length < v.coords[2]) {
        length = v.coords[2];
      }
      long fixedScalar = fixedDiv(65536L, length);
      v.coords[0] = ((int)fixedMul(v.coords[0], fixedScalar));
      v.coords[1] = ((int)fixedMul(v.coords[1], fixedScalar));
      v.coords[2] = ((int)fixedMul(v.coords[2], fixedScalar));
    }
    else if ((v.coords[0] < -100 << 16) | (v.coords[1] < -100 << 16) | (v.coords[2] < -100 << 16))
    {
      length = v.coords[0];
      if (length > v.coords[1]) {
        length = v.coords[1];
      }
      if (length > v.coords[2]) {
        length = v.coords[2];
      }
      // Here length is the most negative component, so negating the quotient keeps the scalar
      // positive and every component keeps its sign.
      long fixedScalar = -fixedDiv(65536L, length);
      v.coords[0] = ((int)fixedMul(v.coords[0], fixedScalar));
      v.coords[1] = ((int)fixedMul(v.coords[1], fixedScalar));
      v.coords[2] = ((int)fixedMul(v.coords[2], fixedScalar));
    }
    
    return fixedSqrt(fixedMul(v.coords[0], v.coords[0]) + fixedMul(v.coords[1], v.coords[1]) + fixedMul(v.coords[2], v.coords[2]));
  }
  
  public void normalize(Vector3 v) {
    long length = 0L;
    if ((v.coords[0] > 100 << 16) | (v.coords[1] > 100 << 16) | (v.coords[2] > 100 << 16))
    {
      length = v.coords[0];
      if (length < v.coords[1]) {
        length = v.coords[1];
      }
      if (length < v.coords[2]) {
        length = v.coords[2];
      }
      long fixedScalar = fixedDiv(65536L, length);
      v.coords[0] = ((int)fixedMul(v.coords[0], fixedScalar));
      v.coords[1] = ((int)fixedMul(v.coords[1], fixedScalar));
      v.coords[2] = ((int)fixedMul(v.coords[2], fixedScalar));
    }
    else if ((v.coords[0] < -100 << 16) | (v.coords[1] < -100 << 16) | (v.coords[2] < -100 << 16))
    {
      length = v.coords[0];
      if (length > v.coords[1]) {
        length = v.coords[1];
      }
      if (length > v.coords[2]) {
        length = v.coords[2];
      }
      long fixedScalar = -fixedDiv(65536L, length);
      v.coords[0] = ((int)fixedMul(v.coords[0], fixedScalar));
      v.coords[1] = ((int)fixedMul(v.coords[1], fixedScalar));
      v.coords[2] = ((int)fixedMul(v.coords[2], fixedScalar));
    }
    

    // After any prescale, each component is multiplied by the reciprocal of the length, leaving v
    // at about unit length in 16.16.
    length = fixedSqrt(fixedMul(v.coords[0], v.coords[0]) + fixedMul(v.coords[1], v.coords[1]) + fixedMul(v.coords[2], v.coords[2]));
    long scale = fixedDiv(65536L, length);
    v.coords[0] = ((int)fixedMul(v.coords[0], scale));
    v.coords[1] = ((int)fixedMul(v.coords[1], scale));
    v.coords[2] = ((int)fixedMul(v.coords[2], scale));
  }
}
