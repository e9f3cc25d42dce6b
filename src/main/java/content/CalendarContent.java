package content;

import model.QrContentType;
import scan.ScanResult;

/**
 * Calendar codes: an iCalendar VEVENT. Start and end come as yyyyMMdd (all day) or
 * yyyyMMdd'T'HHmmss (local time).
 */
public class CalendarContent extends ScanResult {
    private String title;
    private String start;
    private String end;
    private String location;
    private String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void build() {
        setRawContent("BEGIN:VEVENT\n" + ContentLines.line("SUMMARY:", title) + dateLine("DTSTART", start)
                + dateLine("DTEND", end) + ContentLines.line("LOCATION:", location)
                + ContentLines.line("DESCRIPTION:", description) + "END:VEVENT");
        setFormat(QrContentType.Calendar);
    }

    /**
     * An 8-digit date is marked as a DATE value: ("DTSTART", "20240305") gives
     * "DTSTART;VALUE=DATE:20240305\n".
     */
    private static String dateLine(String name, String value) {
        return ContentLines.line(value != null && value.length() == 8 ? name + ";VALUE=DATE:" : name + ":", value);
    }
}
