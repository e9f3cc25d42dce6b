/*
 * The answers PermissionHelper's requests deliver, when the registry dispatches the result or at
 * once when nothing was missing; both lists keep the order the permissions were asked in.
 */
package permission;

import java.util.List;

/**
 * Result of PermissionHelper.with(activity).permission(...).request(callback). onGranted gets the
 * permissions now held (all is true when every asked one is); onDenied gets the refused ones, with
 * never true when at least one of them may no longer be asked for ("don't ask again"), so only the
 * system settings can grant it. A partly granted request gets both calls, onGranted first.
 */
public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
