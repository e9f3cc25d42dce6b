/*
 * Turns a bridge command name and a type into a checked name, plus a flag that tells whether the
 * command counts as a user action.
 */
package ads.banner;

public class BridgeCommand {
    public final String name;
    public final boolean isUserAction;

    public BridgeCommand(String name, String type) {
        String validName;
        boolean userAction;
        // A null name throws NullPointerException here, because a switch on a null String does.
        switch (name) {
            case "open":
            case "storePicture":
            case "createCalendarEvent":
            case "resize":
                userAction = true;
                validName = name;
                break;
            case "expand":
            case "playVideo":
                // For example, "expand" with type "inline" is a user action; with any other type,
                // or null, it is not.
                userAction = "inline".equals(type);
                validName = name;
                break;
            case "playheadEvent":
            case "vpaidInit":
            case "vpaidEvent":
            case "setResizeProperties":
            case "setOrientationProperties":
            case "close":
                validName = name;
                userAction = false;
                break;
            default:
                // Unknown names are stored as the empty string, which toString then returns.
                validName = "";
                userAction = false;
                break;
        }
        isUserAction = userAction;
        this.name = validName;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
