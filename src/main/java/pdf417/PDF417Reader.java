/*
 * Decodes PDF417 symbols from a binary image by pairing ZXing's detector with its scanning
 * decoder. decodeAll runs the detector, then for each set of located points estimates the symbol's
 * narrowest and widest column span. It decodes the bits within those bounds into a Result that
 * carries error correction metadata. The public decode methods ask for a single symbol and return
 * the first result, throwing NotFoundException when there is none. The reader keeps no state, so
 * reset does nothing.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PDF417Reader implements Reader {

  private static final Result[] EMPTY = new Result[0];

  /**
   * Each entry of getPoints() is one located symbol, and its points 4 to 7 plus the width bounds
   * feed one decode. A checksum or format failure on any symbol throws and discards the results
   * already built.
   */
  private static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws ChecksumException, FormatException, NotFoundException {
    List<Result> results = new ArrayList<>();
    PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    for (ResultPoint[] points: detectorResult.getPoints()) {
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(),
                                   points[4],
                                   points[5],
                                   points[6],
                                   points[7],
                                   minWidth(points),
                                   maxWidth(points));
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
      // The error correction level is always attached. The extra metadata is added only when the
      // decoder produced some.
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
      PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
      if (pdf417ResultMetadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    // Passing a zero-length array lets toArray allocate one of the right size.
    return results.toArray(EMPTY);
  }

  /**
   * Largest of four pairwise getX() distances. Two of them are scaled by 17/18, e.g. 198 * 17 / 18 =
   * 187. A pair with a missing point counts as 0, so it never raises the result.
   */
  private static int maxWidth(ResultPoint[] points) {
    return Math.max(
            Math.max(columnDistance(points[0], points[4]), columnDistance(points[6], points[2]) * 17 / 18),
            Math.max(columnDistance(points[1], points[5]), columnDistance(points[7], points[3]) * 17 / 18));
  }

  /**
   * Measures horizontal distance only and truncates it toward zero, so x values of 10.2 and 22.9
   * give 12.
   */
  private static int columnDistance(ResultPoint onePattern, ResultPoint anotherPattern) {
    if (onePattern == null || anotherPattern == null) {
      return 0;
    }
    return (int) Math.abs(onePattern.getX() - anotherPattern.getX());
  }

  private static int minWidth(ResultPoint[] points) {
    // Takes the smallest of the same four distances with the same scaling. For example, 180, 198,
    // 190 and 200 become 180, 187, 190 and 188, and the minimum is 180.
    return Math.min(Math.min(columnDistanceOrMax(points[0], points[4]),
                             columnDistanceOrMax(points[6], points[2]) * 17 / 18),
                    Math.min(columnDistanceOrMax(points[1], points[5]),
                             columnDistanceOrMax(points[7], points[3]) * 17 / 18));
  }

  /**
   * Unlike columnDistance, a missing point gives Integer.MAX_VALUE, so an unscaled pair with a
   * missing point cannot lower the minimum.
   */
  private static int columnDistanceOrMax(ResultPoint onePattern, ResultPoint anotherPattern) {
    if (onePattern == null || anotherPattern == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(onePattern.getX() - anotherPattern.getX());
  }

  @Override
  public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException, NotFoundException {
    Result[] result = decodeAll(image, hints, false/*multiple*/);
    // Only the first symbol is returned.
    if (result.length == 0 || result[0] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    return result[0];
  }

  @Override
  public void reset() {
  }

}
