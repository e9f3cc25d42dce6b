/*
 * Adds request and response URLs and a timeout in seconds to the AdBanner data; the constructor is
 * private, so instances come only from create().
 */
package ads.banner;

public class AdRequestConfig extends AdBanner {
    private String requestUrl;
    private String responseUrl;
    /**
     * Defaults to 60 seconds; the setter does no range check, so zero or negative values are kept
     * as given.
     */
    private int timeoutSeconds = 60;

    private AdRequestConfig() {
        super();
    }

    public static AdRequestConfig create() {
        return new AdRequestConfig();
    }

    public String getResponseUrl() {
        return responseUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setResponseUrl(String responseUrl) {
        this.responseUrl = responseUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }
}
