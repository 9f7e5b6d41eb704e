// Stand-in for the 3D library's vector, which no registry serves: only the members that this
// game calls.
package com.wow4m.nf3d;

public class Vector3
{
  // x, y and z in 16.16 fixed point
  public int[] coords = new int[3];
  
  public void set(int x, int y, int z)
  {
    coords[0] = x;
    coords[1] = y;
    coords[2] = z;
  }
}
