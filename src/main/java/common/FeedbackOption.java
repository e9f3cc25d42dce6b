package common;

/**
 * One reason chip of the feedback page: its text and whether it is picked. The pick is kept here,
 * so it survives the list rebinding its rows.
 */
public class FeedbackOption {
    private final String text;
    private boolean selected;

    public FeedbackOption(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
