// Stand-in for the 3D library's fixed-point maths, which no registry serves: only the members
// that this game calls.
package com.wow4m.nf3d;

public class FixedMath
{
  // 16.16 product, taken through a long so that it does not overflow before the shift
  public static int mul(int a, int b)
  {
    return (int)((long)a * b >> 16);
  }
}
