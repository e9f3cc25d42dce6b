// Stand-in for the Google Mobile Ads SDK's request configuration (play-services-ads is not served
// here). There is no ad service to send it to, so the test devices' ids are not kept.
package com.google.android.gms.ads

class RequestConfiguration private constructor() {

    class Builder {
        fun setTestDeviceIds(testDeviceIds: List<String>): Builder = this

        fun build(): RequestConfiguration = RequestConfiguration()
    }
}
