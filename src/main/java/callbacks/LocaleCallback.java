/*
 * Declares one callback that receives a Result through onResult.
 */
package callbacks;

import data.Result;

public interface LocaleCallback {
    void onResult(Result locale);
}
