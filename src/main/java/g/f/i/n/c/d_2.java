package g.f.i.n.c;

/**
 * Penalty rules used to rate a masked QR code matrix, and the mask patterns themselves.
 */
final class d_2 {

  /**
   * Penalty for runs of five or more equal cells, in rows and in columns.
   *
   * @param matrix {@link b} of QR code
   * @return the penalty score for the matrix
   */
  static int a(b matrix) {
    // The total is the sum of the row pass and the column pass.
    return b(matrix, true) + b(matrix, false);
  }

  /**
   * @param matrix {@link b} of generated QR Code
   * @param transposed if true, the matrix will be analyzed horizontally. If false,
   *   it will be analyzed vertically
   * @return the penalty score caused by runs in a matrix.
   */
  private static int b(b matrix, boolean transposed) {
    int penalty = 0;
    // true walks along rows (array[i][j]); false walks down columns.
    int widthOrHeight = transposed ? matrix.d() : matrix.e();
    int widthOrHeightInner = transposed ? matrix.e() : matrix.d();
    byte[][] array = matrix.c();
    for (int i = 0; i < widthOrHeight; i++) {
      // -1 differs from both 0 and 1, so the first cell always starts a new run.
      byte prevBit = -1;
      int length = 0;
      for (int j = 0; j < widthOrHeightInner; j++) {
        byte bit = transposed ? array[i][j] : array[j][i];
        if (bit == prevBit) {
          length++;
        } else {
          if (length >= 5) {
            // A run of 5 costs 3, and each further cell adds 1, so a run of 7 costs 5.
            penalty += 3 + (length - 5);
          }
          prevBit = bit;
          length = 1;
        }
      }
      // Closes a run that reaches the end of the line; the loop alone would miss it.
      if (length >= 5) {
        penalty += 3 + (length - 5);
      }
    }
    return penalty;
  }

  /**
   * Penalty for 2x2 blocks of equal cells.
   *
   * @param matrix {@link b} of generated QR Code
   * @return the penalty score
   */
  static int c(b matrix) {
    byte[][] array = matrix.c();
    int width = matrix.e();
    int height = matrix.d();
    int penalty = 0;

    // Count 2x2 blocks whose four cells all have the same value.
    for (int y = 0; y < height - 1; y++) {
      for (int x = 0; x < width - 1; x++) {
        byte value = array[y][x];
        if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
          penalty++;
        }
      }
    }

    return penalty * 3;
  }

  /**
   * Penalty for 1:1:3:1:1 patterns in rows and columns that have four light cells on one side.
   *
   * @param matrix {@link b} of generated QR Code
   * @return the penalty score
   */
  static int d(b matrix) {
    byte[][] array = matrix.c();
    int width = matrix.e();
    int height = matrix.d();
    int penalty = 0;

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] thisRow = array[y];
        // The x + 6 bound keeps all seven cells of 1011101 inside the row.
        if (x + 6 < width && thisRow[x] == 1 && thisRow[x + 1] == 0 && thisRow[x + 2] == 1
            && thisRow[x + 3] == 1 && thisRow[x + 4] == 1 && thisRow[x + 5] == 0 && thisRow[x + 6] == 1
            && (g(thisRow, x - 4, x) || g(thisRow, x + 7, x + 11))) {
          penalty++;
        }
        if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1
            && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1
            && (h(array, x, y - 4, y) || h(array, x, y + 7, y + 11))) {
          penalty++;
        }
      }
    }

    // Every match, whether in a row or a column, costs 40.
    return penalty * 40;
  }

  /**
   * Penalty for how far the share of dark cells is from one half.
   *
   * @param matrix {@link b} of generated QR Code
   * @return the penalty score
   */
  static int e(b matrix) {
    byte[][] array = matrix.c();
    int width = matrix.e();
    int height = matrix.d();
    int totalCells = matrix.d() * matrix.e();

    int darkCells = 0;
    for (int y = 0; y < height; y++) {
      byte[] row = array[y];
      for (int x = 0; x < width; x++) {
        if (row[x] == 1) {
          darkCells++;
        }
      }
    }

    // Integer steps round down to multiples of 10; with 441 cells and 250 dark, |500 - 441| * 10 /
    // 441 = 1, so the result is 10.
    return Math.abs(darkCells * 2 - totalCells) * 10 / totalCells * 10;
  }

  /**
   * Return the mask bit for the given mask pattern at "x" and "y".
   *
   * @param maskPattern pattern reference value
   * @param x x coordinate
   * @param y y coordinate
   * @return true if the cell at the "x" and "y" should be masked.
   */
  static boolean f(int maskPattern, int x, int y) {
    // Only patterns 0 through 7 exist; any other value throws.
    int result;
    switch (maskPattern) {
      case 0:
        result = ((y + x) & 0x1);
        break;
      case 1:
        result = (y & 0x1);
        break;
      case 2:
        result =  (x % 3);
        break;
      case 3:
        result = ((y + x) % 3);
        break;
      case 4:
        result = (((y / 2) + (x / 3)) & 0x1);
        break;
      case 5:
        {
          int temp = (y * x);
          // Zero only when temp is both even and divisible by 3.
          result = (temp & 0x1) + (temp % 3);
        }
        break;
      case 6:
        {
          int temp = (y * x);
          result = (((temp & 0x1) + (temp % 3)) & 0x1);
        }
        break;
      case 7:
        result = (((y * x % 3) + ((y + x) & 0x1)) & 0x1);
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    // Cells are masked where the pattern formula yields 0.
    return result == 0;
  }

  /**
   * Checks the half-open range [from, to), clamped to the row, and is true when no cell is 1; a
   * range wholly outside the row is true.
   */
  private static boolean g(byte[] values, int from, int to) {
    int fromClamped = Math.max(from, 0);
    int toClamped = Math.min(to, values.length);
    for (int i = fromClamped; i < toClamped; i++) {
      if (values[i] == 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * The same test as g, run down column inx and clamped to the row count.
   */
  private static boolean h(byte[][] matrix, int inx, int from, int to) {
    int fromClamped = Math.max(from, 0);
    int toClamped = Math.min(to, matrix.length);
    for (int i = fromClamped; i < toClamped; i++) {
      if (matrix[i][inx] == 1) {
        return false;
      }
    }
    return true;
  }

}
