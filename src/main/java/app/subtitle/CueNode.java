/*
 * Builds a tree of timed subtitle nodes. Element nodes carry a tag, a time range, a style, a
 * region and an optional image id; text nodes carry normalized text and unset times. getCues walks
 * the tree three times for one time point. collectImages gathers active image divs with their
 * regions. appendText writes text found under p elements into one SpannableStringBuilder per
 * region and stores each node's text lengths at open and close. applyStyleSpans then styles those
 * ranges. applyStyleSpans must follow appendText because it reads the lengths stored in node
 * fields, so one tree cannot serve two getCues calls at the same time.
 */
package app.subtitle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class CueNode {
    private List<CueNode> children;
    /**
     * Per region id, the text length after this node's children were appended; refilled by each
     * appendText call.
     */
    private final HashMap<String, Integer> closedSpanLengths;
    public final long endTime;
    public final String imageId;
    /**
     * Per region id, the text length before this node's children were appended.
     */
    private final HashMap<String, Integer> openSpanLengths;
    public final CueNode parent;
    public final String region;
    public final long startTime;
    private final String[] styleIds;
    public final TextStyle style;
    public final String tag;
    public final String text;
    public final boolean hasText;


    public static CueNode createNode(String tag, long startTimeUs, long endTimeUs, TextStyle style, String[] styleIds, String regionId, String imageId, CueNode parent) {
        return new CueNode(tag, null, startTimeUs, endTimeUs, style, styleIds, regionId, imageId, parent);
    }

    public static CueNode createTextNode(String text) {
        // The value -9223372036854775807 marks an unset time. Text nodes have unset start and end,
        // so isActiveAt is always true for them.
        return new CueNode(null, StyleResolver.normalizeText(text), -9223372036854775807L, -9223372036854775807L, null, null, "", null, null);
    }

    private CueNode(String tag, String text, long startTimeUs, long endTimeUs, TextStyle style, String[] styleIds, String regionId, String imageId, CueNode parent) {
        this.tag = tag;
        this.text = text;
        this.imageId = imageId;
        this.style = style;
        this.styleIds = styleIds;
        this.hasText = text != null;
        this.startTime = startTimeUs;
        this.endTime = endTimeUs;
        this.region = k0.a_2.e(regionId);
        this.parent = parent;
        this.openSpanLengths = new HashMap<>();
        this.closedSpanLengths = new HashMap<>();
    }

    public void addChild(CueNode child) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(child);
    }

    public CueNode getChild(int index) {
        if (this.children != null) {
            return this.children.get(index);
        }
        // A node with no children list throws for any index, the same way an out-of-range index
        // would.
        throw new IndexOutOfBoundsException();
    }

    public int getChildCount() {
        if (this.children == null) {
            return 0;
        }
        return this.children.size();
    }

    /**
     * Image cues come first. A pair whose image id is missing from imageMap is skipped. Text cues
     * follow, one per region that received text. The region map must contain every region id used,
     * because its entries supply the size, anchor, position and colors.
     */
    public List<j0.b_2> getCues(long timeUs, Map<String, TextStyle> globalStyles, Map<String, CueRegion> regionMap, Map<String, String> imageMap) {
        List<Pair<String, String>> imageRegions = new ArrayList<>();
        collectImages(timeUs, this.region, imageRegions);

        TreeMap<String, j0.b_2.b_3> regionOutputs = new TreeMap<>();
        appendText(timeUs, false, this.region, regionOutputs);
        applyStyleSpans(timeUs, globalStyles, regionMap, this.region, regionOutputs);

        List<j0.b_2> cues = new ArrayList<>();
        for (Pair<String, String> image : imageRegions) {
            String encodedImage = imageMap.get(image.second);
            if (encodedImage != null) {
                byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                CueRegion imageRegion = k0.a_2.e(regionMap.get(image.first));
                cues.add(new j0.b_2.b_3().f(bitmap).k(imageRegion.position).l(0).h(imageRegion.size, 0).i(imageRegion.textAnchor).n(imageRegion.textColor).g(imageRegion.outlineColor).r(imageRegion.verticalType).a());
            }
        }

        // TreeMap iteration gives the text cues in sorted region-id order.
        for (Map.Entry<String, j0.b_2.b_3> entry : regionOutputs.entrySet()) {
            CueRegion textRegion = k0.a_2.e(regionMap.get(entry.getKey()));
            j0.b_2.b_3 builder = entry.getValue();
            normalizeWhitespace((SpannableStringBuilder) k0.a_2.e(builder.e()));
            builder.h(textRegion.size, textRegion.sizeType);
            builder.i(textRegion.textAnchor);
            builder.k(textRegion.position);
            builder.n(textRegion.textColor);
            builder.q(textRegion.line, textRegion.lineType);
            builder.r(textRegion.verticalType);
            cues.add(builder.a());
        }

        return cues;
    }

    private static SpannableStringBuilder getOrCreateBuilder(String regionId, Map<String, j0.b_2.b_3> regionOutputs) {
        // Creates the output for a region only when text is first written to it, so regions with
        // no text produce no cue.
        if (!regionOutputs.containsKey(regionId)) {
            j0.b_2.b_3 regionOutput = new j0.b_2.b_3();
            regionOutput.o(new SpannableStringBuilder());
            regionOutputs.put(regionId, regionOutput);
        }
        return (SpannableStringBuilder) k0.a_2.e(regionOutputs.get(regionId).e());
    }

    public long[] getTimestamps() {
        // TreeSet removes duplicates and sorts. For example, a p spanning 0–2000000 with a child
        // spanning 1000000–2000000 yields [0, 1000000, 2000000].
        TreeSet<Long> timestamps = new TreeSet<>();
        collectTimestamps(timestamps, false);
        long[] timestampsArray = new long[timestamps.size()];
        int i = 0;
        Iterator<Long> it = timestamps.iterator();
        while (it.hasNext()) {
            timestampsArray[i] = it.next().longValue();
            i++;
        }
        return timestampsArray;
    }

    private void collectTimestamps(TreeSet<Long> output, boolean descendsFromP) {
        boolean isDiv = true;
        boolean isP = "p".equals(this.tag);
        if (!"div".equals(this.tag)) {
            isDiv = false;
        }
        // Image divs contribute their times even outside a p, which matches collectImages using
        // them as cues.
        if (descendsFromP || isP || (isDiv && this.imageId != null)) {
            long start = this.startTime;
            if (start != -9223372036854775807L) {
                output.add(start);
            }
            long end = this.endTime;
            if (end != -9223372036854775807L) {
                output.add(end);
            }
        }
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                this.children.get(i).collectTimestamps(output, descendsFromP || isP);
            }
        }
    }

    /**
     * Removes text covered by RemovedTextSpan, then tidies whitespace in a fixed order. For
     * example, " a  b \n c " becomes " a b \n c " after collapsing, then "a b \n c " without the
     * leading space, "a b \nc " without the space after the newline, "a b \nc" without the
     * trailing space, and finally "a b\nc" without the space before the newline.
     */
    private static void normalizeWhitespace(SpannableStringBuilder cueText) {
        int textLength = cueText.length();
        for (RemovedTextSpan span : cueText.getSpans(0, textLength, RemovedTextSpan.class)) {
            cueText.replace(cueText.getSpanStart(span), cueText.getSpanEnd(span), "");
        }
        // Collapse runs of spaces into a single space
        for (int i = 0; i < cueText.length(); i++) {
            if (cueText.charAt(i) == ' ') {
                int j = i + 1;
                while (j < cueText.length() && cueText.charAt(j) == ' ') {
                    j++;
                }
                // Deletes the extra spaces starting at i, which leaves one space where the run
                // was.
                int spacesRemoved = j - (i + 1);
                if (spacesRemoved > 0) {
                    cueText.delete(i, i + spacesRemoved);
                }
            }
        }
        if (cueText.length() > 0 && cueText.charAt(0) == ' ') {
            cueText.delete(0, 1);
        }
        // The loop stops one short of the end so that charAt(index + 1) stays in range.
        for (int newlineIndex = 0; newlineIndex < cueText.length() - 1; newlineIndex++) {
            if (cueText.charAt(newlineIndex) == '\n') {
                int afterNewline = newlineIndex + 1;
                if (cueText.charAt(afterNewline) == ' ') {
                    cueText.delete(afterNewline, newlineIndex + 2);
                }
            }
        }
        if (cueText.length() > 0 && cueText.charAt(cueText.length() - 1) == ' ') {
            cueText.delete(cueText.length() - 1, cueText.length());
        }
        for (int spaceIndex = 0; spaceIndex < cueText.length() - 1; spaceIndex++) {
            if (cueText.charAt(spaceIndex) == ' ') {
                int afterSpace = spaceIndex + 1;
                if (cueText.charAt(afterSpace) == '\n') {
                    cueText.delete(spaceIndex, afterSpace);
                }
            }
        }
        // A final newline is dropped last, after all the trailing-space removals.
        if (cueText.length() > 0 && cueText.charAt(cueText.length() - 1) == '\n') {
            cueText.delete(cueText.length() - 1, cueText.length());
        }
    }

    /**
     * Lengths are cleared first, so a metadata node or an inactive node leaves no ranges for
     * applyStyleSpans. Text and br nodes are emitted only under a p. Element nodes are descended
     * into only when active at timeUs.
     */
    private void appendText(long timeUs, boolean descendsFromP, String inheritedRegion, Map<String, j0.b_2.b_3> regionOutputs) {
        this.openSpanLengths.clear();
        this.closedSpanLengths.clear();
        if ("metadata".equals(this.tag)) {
            return;
        }
        // An empty region means the node inherits its parent's region.
        if (!"".equals(this.region)) {
            inheritedRegion = this.region;
        }
        if (this.hasText && descendsFromP) {
            getOrCreateBuilder(inheritedRegion, regionOutputs).append(k0.a_2.e(this.text));
        } else if ("br".equals(this.tag) && descendsFromP) {
            getOrCreateBuilder(inheritedRegion, regionOutputs).append('\n');
        } else if (isActiveAt(timeUs)) {
            // Record each region's text length before and after this node's children are appended
            for (Map.Entry<String, j0.b_2.b_3> entry : regionOutputs.entrySet()) {
                // Only regions that already exist get an open length. A region created by the
                // children has none, and applyStyleSpans then treats its open length as 0.
                this.openSpanLengths.put(entry.getKey(), k0.a_2.e(entry.getValue().e()).length());
            }
            boolean isP = "p".equals(this.tag);
            for (int i = 0; i < getChildCount(); i++) {
                getChild(i).appendText(timeUs, descendsFromP || isP, inheritedRegion, regionOutputs);
            }
            if (isP) {
                // Runs after all children, on the builder of the region the paragraph resolved to.
                StyleResolver.closeParagraph(getOrCreateBuilder(inheritedRegion, regionOutputs));
            }
            for (Map.Entry<String, j0.b_2.b_3> entry : regionOutputs.entrySet()) {
                this.closedSpanLengths.put(entry.getKey(), k0.a_2.e(entry.getValue().e()).length());
            }
        }
    }

    private void collectImages(long timeUs, String inheritedRegion, List<Pair<String, String>> imageRegions) {
        String resolvedRegion = "".equals(this.region) ? inheritedRegion : this.region;
        // An active div with an image is recorded and its subtree is not searched. Any other node
        // passes its resolved region down to its children.
        if (!isActiveAt(timeUs) || !"div".equals(this.tag) || this.imageId == null) {
            for (int i = 0; i < getChildCount(); i++) {
                getChild(i).collectImages(timeUs, resolvedRegion, imageRegions);
            }
            return;
        }
        imageRegions.add(new Pair<>(resolvedRegion, this.imageId));
    }

    /**
     * Styles only the regions whose text grew inside this node. For example, open 5 and close 12
     * give applyStyle over 5..12. Inactive nodes skip their whole subtree, just as appendText did.
     * The vertical type comes from regionMap for the node's resolved region.
     */
    private void applyStyleSpans(long timeUs, Map<String, TextStyle> globalStyles, Map<String, CueRegion> regionMap, String inheritedRegion, Map<String, j0.b_2.b_3> regionOutputs) {
        if (isActiveAt(timeUs)) {
            String resolvedRegion = "".equals(this.region) ? inheritedRegion : this.region;
            for (Map.Entry<String, Integer> closedEntry : this.closedSpanLengths.entrySet()) {
                String regionId = closedEntry.getKey();
                int lengthAtOpen = 0;
                if (this.openSpanLengths.containsKey(regionId)) {
                    lengthAtOpen = this.openSpanLengths.get(regionId).intValue();
                }
                int lengthAtClose = closedEntry.getValue().intValue();
                if (lengthAtOpen != lengthAtClose) {
                    applyStyle(globalStyles, k0.a_2.e(regionOutputs.get(regionId)), lengthAtOpen, lengthAtClose, k0.a_2.e(regionMap.get(resolvedRegion)).verticalType);
                }
            }
            for (int i = 0; i < getChildCount(); i++) {
                getChild(i).applyStyleSpans(timeUs, globalStyles, regionMap, resolvedRegion, regionOutputs);
            }
        }
    }

    private void applyStyle(Map<String, TextStyle> globalStyles, j0.b_2.b_3 regionBuilder, int start, int end, int verticalType) {
        TextStyle resolvedStyle = StyleResolver.resolveStyle(this.style, this.styleIds, globalStyles);
        SpannableStringBuilder builder = (SpannableStringBuilder) regionBuilder.e();

        if (builder == null) {
            builder = new SpannableStringBuilder();
            regionBuilder.o(builder);
        }

        if (resolvedStyle != null) {
            StyleResolver.applyStyle(builder, start, end, resolvedStyle, this.parent, globalStyles, verticalType);
            if ("p".equals(this.tag)) {
                if (resolvedStyle.getLine() != Float.MAX_VALUE) {
                    // Float.MAX_VALUE means no line was set. Otherwise the value is scaled by
                    // -90/100, so a line of 50 becomes -45.
                    regionBuilder.m(resolvedStyle.getLine() * -90f / 100f);
                }
                if (resolvedStyle.getTextAlign() != null) {
                    regionBuilder.p(resolvedStyle.getTextAlign());
                }
                if (resolvedStyle.getBackgroundColor() != null) {
                    regionBuilder.j(resolvedStyle.getBackgroundColor());
                }
            }
        }
    }

    public String[] getStyleIds() {
        return this.styleIds;
    }

    /**
     * Both times unset means always active. With only a start, the node is active from that start
     * onward; with only an end, it is active before that end; with both, the range is half-open,
     * so with start 1000 and end 2000 the node is active at 1000 but not at 2000.
     */
    public boolean isActiveAt(long timeUs) {
        long start = this.startTime;
        if (start != -9223372036854775807L || this.endTime != -9223372036854775807L) {
            return start <= timeUs && this.endTime == -9223372036854775807L ? true : start == -9223372036854775807L && timeUs < this.endTime ? true : start <= timeUs && timeUs < this.endTime;
        }
        return true;
    }
}
