/*
 * Computes an audio output buffer size in bytes from a minimum size, a type code, a mode, a frame
 * size, a sample rate and a track bitrate. calculate asks computeTargetSize for a target, and the
 * mode picks the strategy: clampedSize scales the minimum between two byte counts derived from
 * durations, constantBitrateSize uses a fixed per-type rate from bitrateForType, and
 * variableBitrateSize uses the track's own bitrate when it is known. calculate then scales the
 * target by a factor, keeps it at or above the minimum and rounds it up to a whole number of
 * frames. Every tuning value is a final field copied once from a Builder.
 */
package app.buffer;

import java.math.RoundingMode;

import arith.IntDivision;
import common.MathUtil;
import numeric.IntConversions;

public class BufferSizeCalculator implements OutputSink.SizeCalculator {
    /**
     * The lower and upper durations, in microseconds, for mode 0; bytesPerDuration turns them into
     * byte bounds.
     */
    protected final int minDurationUs;
    protected final int maxDurationUs;
    protected final int minSizeMultiplier;
    protected final int variableBitrateDurationUs;
    protected final int constantBitrateDurationUs;
    public final int ac3Multiplier;
    public final int dtsHdMultiplier;

    /**
     * Builder for an instance of {@link BufferSizeCalculator}.
     */
    public static class Builder {
        /**
         * These defaults are what the constructor copies into the matching final fields.
         */
        private int minDurationUs = 250000;
        private int maxDurationUs = 750000;
        private int minSizeMultiplier = 4;
        private int variableBitrateDurationUs = 250000;
        private int constantBitrateDurationUs = 50000000;
        private int ac3Multiplier = 2;
        private int dtsHdMultiplier = 4;

        /** Builds the {@link BufferSizeCalculator} instance. */
        public BufferSizeCalculator build() {
            return new BufferSizeCalculator(this);
        }
    }

    protected BufferSizeCalculator(Builder builder) {
        minDurationUs = builder.minDurationUs;
        maxDurationUs = builder.maxDurationUs;
        minSizeMultiplier = builder.minSizeMultiplier;
        variableBitrateDurationUs = builder.variableBitrateDurationUs;
        constantBitrateDurationUs = builder.constantBitrateDurationUs;
        ac3Multiplier = builder.ac3Multiplier;
        dtsHdMultiplier = builder.dtsHdMultiplier;
    }

    /**
     * Converts a duration into bytes as microseconds times samples per second times bytes per
     * frame, divided by one million. The (long) cast makes the product 64-bit before it can
     * overflow int. For example, 250000 us at 44100 Hz with 4-byte frames gives 250000 * 44100 * 4
     * / 1000000 = 44100.
     */
    protected static int bytesPerDuration(int bufferDurationUs, int sampleRate, int pcmFrameSize) {
        return IntConversions.castToInt(bufferDurationUs * (long) sampleRate * pcmFrameSize / 1000000L);
    }

    /**
     * Returns a fixed rate that variableBitrateSize uses in place of a track's byte rate. It
     * accepts only codes 5 to 12, 14 to 18 and 20. Codes 13 and 19, and any code outside 5..20,
     * throw IllegalArgumentException.
     */
    protected static int bitrateForType(int encoding) {
        if (encoding != 5) {
            if (encoding != 6) {
                if (encoding != 7) {
                    if (encoding != 8) {
                        if (encoding != 9) {
                            if (encoding != 10) {
                                if (encoding != 11) {
                                    if (encoding != 12) {
                                        if (encoding != 14) {
                                            if (encoding != 15) {
                                                if (encoding != 16) {
                                                    if (encoding != 17) {
                                                        if (encoding != 20) {
                                                            if (encoding == 18) {
                                                                return 768000;
                                                            }
                                                            throw new IllegalArgumentException();
                                                        }
                                                        return 63750;
                                                    }
                                                    return 336000;
                                                }
                                                return 256000;
                                            }
                                            return 8000;
                                        }
                                        return 3062500;
                                    }
                                    return 7000;
                                }
                                return 16000;
                            }
                            return 100000;
                        }
                        return 40000;
                    }
                    return 2250000;
                }
                return 192000;
            }
            return 768000;
        }
        return 80000;
    }

    /**
     * With a positive frameSize, the result is at least minSize rounded up to a frame multiple. A
     * frameSize of zero makes the division throw ArithmeticException. The (int) cast truncates
     * target * factor toward zero. For example, a value of 44101 with frameSize 4 becomes (44101 +
     * 3) / 4 * 4 = 44104.
     */
    @Override
    public int calculate(
            int minSize,
            int type,
            int mode,
            int frameSize,
            int rate,
            int trackBitrate,
            double factor) {
        int bufferSizeAdjustment =
                Math.max(
                        minSize,
                        (int) (computeTargetSize(
                                minSize,
                                type,
                                mode,
                                frameSize,
                                rate,
                                trackBitrate
                        ) * factor));
        // Round up to a multiple of the frame size
        return (bufferSizeAdjustment + frameSize - 1) / frameSize * frameSize;
    }

    // mode: 0 = clamped by duration, 1 = fixed rate per type, 2 = the track's rate, else the fixed one
    protected int computeTargetSize(
            int minSize,
            int type,
            int mode,
            int frameSize,
            int rate,
            int trackBitrate) {
        // Mode 0 ignores type and trackBitrate, mode 1 reads only type, and mode 2 ignores
        // minSize, rate and frameSize. Any other mode throws IllegalArgumentException.
        switch (mode) {
            case 0:
                return clampedSize(minSize, rate, frameSize);
            case 1:
                return constantBitrateSize(type);
            case 2:
                return variableBitrateSize(type, trackBitrate);
            default:
                throw new IllegalArgumentException();
        }
    }

    protected int constantBitrateSize(int trackType) {
        // Example with the default constantBitrateDurationUs 50000000 and type 5 (80000):
        // 50000000 * 80000 / 1000000 = 4000000.
        return IntConversions.castToInt(constantBitrateDurationUs * (long) bitrateForType(trackType) / 1000000L);
    }

    protected int variableBitrateSize(int trackType, int trackBitrate) {
        int bufferDurationUs;
        switch (trackType) {
            // Type 5 (AC-3) scales the base duration by ac3Multiplier and type 8 (DTS-HD) by
            // dtsHdMultiplier; all other types use it as is.
            case 5:
                bufferDurationUs = this.variableBitrateDurationUs * ac3Multiplier;
                break;
            case 8:
                bufferDurationUs = this.variableBitrateDurationUs * dtsHdMultiplier;
                break;
            default:
                bufferDurationUs = this.variableBitrateDurationUs;
                break;
        }
        // A trackBitrate of -1 selects the per-type rate. Any other bitrate is divided by
        // Byte.SIZE, rounding up. byteRate is long, so the final product is computed in 64 bits.
        // For example, with the defaults, type 5 and trackBitrate 640000, the duration is 250000 *
        // 2 = 500000 us and the byte rate is 80000, so the size is 500000 * 80000 / 1000000 =
        // 40000.
        long byteRate =
                trackBitrate != -1
                        ? IntDivision.divide(trackBitrate, Byte.SIZE, RoundingMode.CEILING)
                        : bitrateForType(trackType);
        return IntConversions.castToInt(
                bufferDurationUs * byteRate / 1000000L);
    }

    /**
     * The first argument times minSizeMultiplier is passed to MathUtil.constrain with the bounds
     * derived from minDurationUs and maxDurationUs through bytesPerDuration of the other two
     * arguments.
     */
    protected int clampedSize(int minSize, int rate, int frameSize) {
        // For example, with the defaults, minSize 8192, rate 44100 and frameSize 4, the candidate
        // is 8192 * 4 = 32768 and the bounds are 44100 and 750000 * 44100 * 4 / 1000000 = 132300.
        return MathUtil.constrain(
                minSize * minSizeMultiplier,
                bytesPerDuration(minDurationUs, rate, frameSize),
                bytesPerDuration(maxDurationUs, rate, frameSize));
    }
}
