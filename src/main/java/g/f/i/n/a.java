package g.f.i.n;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * Writes only QR_CODE, scaling every module by one whole-number factor and centring the result in
 * the requested size.
 */
public final class a implements Writer {

  /**
   * Create bit matrix of QR Code image.
   *
   * @param code QR code which is embedded in the image matrix
   * @param width Requested image width
   * @param height Requested image height
   * @param quietZone Margin space width around the QR Code
   * @return Bit matrix corresponding to the code
   */
  private static BitMatrix b(QRCode code, int width, int height, int quietZone) {
    // The code must already hold its module matrix; without one there is nothing to draw.
    com.google.zxing.qrcode.encoder.ByteMatrix input = code.getMatrix();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    // The quiet zone is added on both sides, so a margin of 4 adds 8 modules to each dimension.
    int qrWidth = inputWidth + (quietZone << 1);
    int qrHeight = inputHeight + (quietZone << 1);
    // A requested size smaller than the code plus margin is raised to that minimum, so a width or
    // height of 0 yields a scale of 1.
    int outputWidth = Math.max(width, qrWidth);
    int outputHeight = Math.max(height, qrHeight);

    // The smaller of the two ratios is used so that modules stay square and the code fits both
    // ways.
    int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
    // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
    // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
    // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
    // handle all the padding from 100x100 (the actual QR) up to 200x160.
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    // For the 200x160 example, leftPadding is (200 - 100) / 2 = 50 and topPadding is (160 - 100) /
    // 2 = 30; odd leftovers put the extra pixel on the right or bottom.
    int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.get(inputX, inputY) == 1) {
          // Fills a multiple x multiple block, so one module becomes a solid square; cells that
          // are not 1 stay unset.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }

    // Zero is allowed and means the smallest size that fits.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
    }

    // Defaults are level L and a four-module margin; hints may override either.
    g.f.i.n.b.a errorCorrectionLevel = g.f.i.n.b.a.L;
    int quietZone = 4;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // The hint's text must be exactly L, M, Q or H, or valueOf throws.
        errorCorrectionLevel = g.f.i.n.b.a.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // The margin hint must parse as an integer, or a NumberFormatException is thrown.
        quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }

    QRCode code = Encoder.encode(contents, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(errorCorrectionLevel.name()), hints);
    return b(code, width, height, quietZone);
  }

}
