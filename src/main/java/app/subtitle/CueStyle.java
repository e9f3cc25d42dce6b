/*
 * Turns a whitespace-separated list of keywords into three int codes: positionStyle, markStyle and
 * fillStyle. The keywords fall into four groups: position, auto/none, fill and mark shape. An auto
 * or none keyword takes precedence over the fill and shape keywords. When no fill or shape keyword
 * is present, the mark is -1 and the fill is 0.
 */
package app.subtitle;

import Y3.c_2;
import Z3.C_2;
import Z3.a0_2;
import Z3.y_2;

import android.text.TextUtils;

import java.util.Set;
import java.util.regex.Pattern;

final class CueStyle {
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

    private static final String AUTO = "auto";
    private static final String NONE = "none";
    private static final String FILLED = "filled";
    private static final String OPEN = "open";
    private static final String DOT = "dot";
    private static final String SESAME = "sesame";
    private static final String CIRCLE = "circle";
    private static final String BEFORE = "before";
    private static final String AFTER = "after";
    private static final String OUTSIDE = "outside";

    private static final y_2<String> autoNoneValues = y_2.v(AUTO, NONE);
    private static final y_2<String> filledOpenValues = y_2.v(FILLED, OPEN);
    private static final y_2<String> dotSesameCircleValues = y_2.w(DOT, SESAME, CIRCLE);
    private static final y_2<String> rubyPositionValues = y_2.w(AFTER, BEFORE, OUTSIDE);

    public final int markStyle;
    public final int fillStyle;
    public final int positionStyle;

    private CueStyle(int markStyle, int fillStyle, int positionStyle) {
        this.markStyle = markStyle;
        this.fillStyle = fillStyle;
        this.positionStyle = positionStyle;
    }

    public static CueStyle parse(String styles) {
        // Null input gives null, as does input that splits into no tokens.
        if (styles == null) {
            return null;
        }
        String[] symbols = TextUtils.split(c_2.e(styles.trim()), WHITESPACE_PATTERN);
        if (symbols.length == 0) {
            return null;
        }
        y_2<String> symbolSet = y_2.q(symbols);
        return fromValues(symbolSet);
    }

    private static CueStyle fromValues(y_2<String> values) {
        int positionStyle;
        String positionValue = C_2.c(a0_2.e(rubyPositionValues, values), OUTSIDE);
        // after gives 2 and outside gives -2; before and any other value give 1.
        switch (positionValue) {
            case AFTER:
                positionStyle = 2;
                break;
            case OUTSIDE:
                positionStyle = -2;
                break;
            case BEFORE:
            default:
                positionStyle = 1;
                break;
        }

        Set<String> markValues = a0_2.e(autoNoneValues, values);
        // Auto maps to mark -1 and none to mark 0, always with fill 0, whatever fill or shape
        // keywords also appear.
        if (!markValues.isEmpty()) {
            String markValue = markValues.iterator().next();
            int markStyle;
            switch (markValue) {
                case AUTO:
                    markStyle = -1;
                    break;
                case NONE:
                    markStyle = 0;
                    break;
                default:
                    // Should never happen.
                    markStyle = -1;
                    break;
            }
            return new CueStyle(markStyle, /* fillStyle= */ 0, positionStyle);
        }

        Set<String> fillValues = a0_2.e(filledOpenValues, values);
        Set<String> markShapeValues = a0_2.e(dotSesameCircleValues, values);
        // Neither fill nor shape present: mark -1 and fill 0, keeping the position found above.
        if (fillValues.isEmpty() && markShapeValues.isEmpty()) {
            return new CueStyle(-1, 0, positionStyle);
        }

        int fillStyle;
        String fillValue = C_2.c(fillValues, FILLED);
        // filled gives fill 1 and open gives fill 2.
        switch (fillValue) {
            case FILLED:
                fillStyle = 1;
                break;
            case OPEN:
                fillStyle = 2;
                break;
            default:
                // Should not happen.
                fillStyle = 1;
                break;
        }

        int markStyle;
        String markValue = C_2.c(markShapeValues, CIRCLE);
        // dot gives mark 2, sesame gives mark 3 and circle gives mark 1.
        switch (markValue) {
            case DOT:
                markStyle = 2;
                break;
            case SESAME:
                markStyle = 3;
                break;
            case CIRCLE:
                markStyle = 1;
                break;
            default:
                // Should not happen.
                markStyle = 1;
                break;
        }
        return new CueStyle(markStyle, fillStyle, positionStyle);
    }
}
