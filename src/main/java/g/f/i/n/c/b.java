package g.f.i.n.c;

/**
 * A class which wraps a 2D array of bytes. The default usage is signed. If you want to use it as a
 * unsigned container, it's up to you to do byteValue & 0xff at each location.
 */
public final class b {

  private final byte[][] a;
  private final int b;
  private final int c;

  public b(int width, int height) {
    // Rows come first, so every row is an array of length width.
    a = new byte[height][width];
    this.b = width;
    this.c = height;
  }

  public void a(byte value) {
    for (int y = 0; y < c; ++y) {
      for (int x = 0; x < b; ++x) {
        a[y][x] = value;
      }
    }
  }

  /**
   * Arguments are (x, y) while the array index is [y][x].
   */
  public byte b(int x, int y) {
    return a[y][x];
  }

  /**
   * Hands back the backing array itself, so writes into it change this matrix.
   */
  public byte[][] c() {
    return a;
  }

  public int d() {
    return c;
  }

  public int e() {
    return b;
  }

  public void f(int x, int y, int value) {
    a[y][x] = (byte) value;
  }

  public void g(int x, int y, boolean value) {
    a[y][x] = (byte) (value ? 1 : 0);
  }

  @Override
  public String toString() {
    // Two characters per cell plus one newline per row; the capacity is only a starting size.
    StringBuilder result = new StringBuilder(2 * b * c + 2);
    for (int y = 0; y < c; ++y) {
      for (int x = 0; x < b; ++x) {
        // Any value other than 0 or 1 prints as two spaces.
        switch (a[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
