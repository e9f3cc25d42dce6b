/*
 * A mutable flag handed to each ParsedResult; it is on unless a caller turns it off.
 */
package parser;

/**
 * How a parsed result behaves on its page: whether it may show its own tips while acting.
 */
public class ResultViewConfig {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
