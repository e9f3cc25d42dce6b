package content;

/**
 * Content lines as vCard (RFC 6350) and iCalendar (RFC 5545) write them.
 */
final class ContentLines {

    private ContentLines() {
    }

    /**
     * head + the trimmed value + "\n", with backslash, comma, semicolon and line breaks escaped;
     * "" for a null or blank value, so unset fields leave no line. ("NOTE:", "a;b") gives
     * "NOTE:a\;b\n".
     */
    static String line(String head, String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        String escaped = value.trim().replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;")
                .replace("\r\n", "\\n").replace("\n", "\\n");
        return head + escaped + "\n";
    }
}
