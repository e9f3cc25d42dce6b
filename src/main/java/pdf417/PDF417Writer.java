/*
 * Encodes text as a PDF417 symbol and returns it as a BitMatrix sized to fit the requested width
 * and height, plus a quiet margin. encode checks the format, applies optional hints to a ZXing
 * PDF417 encoder and hands off to encodeMatrix. That method builds the codeword matrix, rotates it
 * by 90 degrees when its orientation does not match the requested box, and picks the largest whole
 * scale that fits. buildMatrix then copies the rows into a bit matrix with the margin around them.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * This object renders a PDF417 code as a bit matrix.
 */
public final class PDF417Writer implements Writer {

  /**
   * Default margin, in matrix cells, on every side. The MARGIN hint replaces it.
   */
  private static final int WHITE_SPACE = 30;

  private static BitMatrix buildMatrix(byte[][] data, int margin) {
    int matrixWidth = margin * 2 + data[0].length;
    int matrixHeight = margin * 2 + data.length;
    BitMatrix result = new BitMatrix(matrixWidth, matrixHeight);
    result.clear();
    int offsetX = margin;
    // Rows are written from the bottom up, so the image is flipped vertically. With margin 30 and
    // 10 rows the height is 70, row 0 lands at y 39 and row 9 at y 30.
    int offsetY = result.getHeight() - margin - 1;
    for (int y = 0; y < data.length; y++) {
      byte[] row = data[y];
      for (int x = 0; x < data[0].length; x++) {
        if (row[x] == 1) {
          result.set(offsetX + x, offsetY);
        }
      }
      offsetY--;
    }
    return result;
  }

  private static BitMatrix encodeMatrix(PDF417 encoder,
    String content,
    int errorCorrectionLevel,
    int width,
    int height,
    int margin) throws WriterException {

    encoder.generateBarcodeLogic(content, errorCorrectionLevel);
    // This first pass, one module wide and four rows tall per cell, only measures the shape and
    // chooses the scale.
    byte[][] bytes = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

    boolean rotated = false;
    // Rotates when the box and the symbol disagree on being taller than wide. For example, a 200
    // by 400 box with a symbol 100 wide and 40 tall gets a symbol 40 wide and 100 tall.
    if ((height > width) != (bytes[0].length < bytes.length)) {
      bytes = rotate90(bytes);
      rotated = true;
    }

    // Integer division finds the largest whole factor that fits both axes. A 400 by 200 box over
    // 100 by 40 cells gives 4 and 5, so the scale is 4.
    int scaleX = width / bytes[0].length;
    int scaleY = height / bytes.length;
    int scale;
    if (scaleX < scaleY) {
      scale = scaleX;
    } else {
      scale = scaleY;
    }

    // A scale of 1 or 0, which includes a box smaller than the symbol, keeps the first-pass
    // matrix, and that matrix can be larger than the requested size.
    if (scale > 1) {
      // The rescaled matrix comes from the encoder again, not from the rotated copy, so the
      // rotation has to be applied a second time.
      byte[][] scaledBytes = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        scaledBytes = rotate90(scaledBytes);
      }
      return buildMatrix(scaledBytes, margin);
    }
    return buildMatrix(bytes, margin);
  }

  private static byte[][] rotate90(byte[][] input) {
    byte[][] output = new byte[input[0].length][input.length];
    for (int y = 0; y < input.length; y++) {
      for (int x = 0; x < input[0].length; x++) {
        // Row y of the input becomes column length-y-1 of the output. A 2-row by 3-column input
        // gives 3 rows by 2 columns, with input[0][0] at output[0][1].
        output[x][input.length - y - 1] = input[y][x];
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                  Map<EncodeHintType,?> hints) throws WriterException {
    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    int margin = WHITE_SPACE;

    // Level 2 is used unless the ERROR_CORRECTION hint overrides it.
    int errorCorrectionLevel = 2;
    // Hint values are read through toString(), so strings and typed values both work. Non-numeric
    // text throws NumberFormatException, an unknown enum name or charset throws, and DIMENSIONS
    // must be a Dimensions instance.
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }
      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
        encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
        encoder.setEncoding(encoding);
      }
    }

    return encodeMatrix(encoder,
                        contents,
                        errorCorrectionLevel,
                        width,
                        height,
                        margin);
  }
}
