package g.f.i.n.b;

/**
 * The four error correction levels of a QR code.
 */
public enum a {

  /**
   * Declaration order is not bit order, so use i() for the encoded bits, never ordinal().
   */
  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  private final int d;

  private a(int bits) {
    this.d = bits;
  }

  /**
   * @return the bits of this level
   */
  public int i() {
    return d;
  }

}
