package pdf417;

import W4.e_2;
import W4.h_2;
import W4.m_2;
import W4.p_2;
import W4.r_2;
import W4.s_2;
import W4.t_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p5.j_2;

/**
 * Decodes PDF417 symbols through a static helper, so no state carries over between calls and
 * reset() has nothing to clear.
 */
public final class PDF417Reader implements p_2 {

  private static final r_2[] EMPTY = new r_2[0];

  /**
   * Builds one result per point set found by the detector. An empty list yields an empty array,
   * not null.
   */
  private static r_2[] decodeAll(W4.c_2 image, Map<e_2, ?> hints, boolean multiple) throws W4.d_2, h_2, m_2 {
    List<r_2> results = new ArrayList<>();
    r5.b_2 detectorResult = r5.a_2.c(image, hints, multiple);
    for (t_2[] points: detectorResult.b()) {
      b5.e_2 decoderResult = j_2.i(detectorResult.a(),
                                   points[4],
                                   points[5],
                                   points[6],
                                   points[7],
                                   minWidth(points),
                                   maxWidth(points));
      // The points passed here are the same array whose entries 4 to 7 fed the decoder.
      r_2 result = new r_2(decoderResult.h(), decoderResult.e(), points, W4.a_2.PDF_417);
      result.h(s_2.ERROR_CORRECTION_LEVEL, decoderResult.b());
      o5.c_2 pdf417ResultMetadata = (o5.c_2) decoderResult.d();
      if (pdf417ResultMetadata != null) {
        result.h(s_2.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
      }
      results.add(result);
    }
    return results.toArray(EMPTY);
  }

  /**
   * Largest of four pairwise c() distances. Two of them are scaled by 17/18, e.g. 198 * 17 / 18 =
   * 187. A pair with a missing point counts as 0, so it never raises the result.
   */
  private static int maxWidth(t_2[] points) {
    return Math.max(
            Math.max(columnDistance(points[0], points[4]), columnDistance(points[6], points[2]) * 17 / 18),
            Math.max(columnDistance(points[1], points[5]), columnDistance(points[7], points[3]) * 17 / 18));
  }

  private static int columnDistance(t_2 onePattern, t_2 anotherPattern) {
    if (onePattern == null || anotherPattern == null) {
      return 0;
    }
    return (int) Math.abs(onePattern.c() - anotherPattern.c());
  }

  /**
   * Smallest of the same four distances. For the unscaled pairs (0,4) and (1,5), a missing point
   * gives Integer.MAX_VALUE, so it never becomes the minimum.
   */
  private static int minWidth(t_2[] points) {
    return Math.min(Math.min(columnDistanceOrMax(points[0], points[4]),
                             columnDistanceOrMax(points[6], points[2]) * 17 / 18),
                    Math.min(columnDistanceOrMax(points[1], points[5]),
                             columnDistanceOrMax(points[7], points[3]) * 17 / 18));
  }

  private static int columnDistanceOrMax(t_2 onePattern, t_2 anotherPattern) {
    if (onePattern == null || anotherPattern == null) {
      return Integer.MAX_VALUE;
    }
    return (int) Math.abs(onePattern.c() - anotherPattern.c());
  }

  @Override
  public r_2 a(W4.c_2 image, Map<e_2, ?> hints) throws W4.d_2, h_2, m_2 {
    // Single-symbol mode. Only the first result is used.
    r_2[] result = decodeAll(image, hints, false/*multiple*/);
    if (result.length == 0 || result[0] == null) {
      throw m_2.a();
    }
    return result[0];
  }

  @Override
  public void reset() {
  }

}
