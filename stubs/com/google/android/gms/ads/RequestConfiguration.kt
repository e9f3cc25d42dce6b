// Stand-in for the Google Mobile Ads SDK's request configuration (play-services-ads is not served
// here): the test devices' ids.
package com.google.android.gms.ads

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {

    class Builder {
        private var testDeviceIds: List<String> = emptyList()

        fun setTestDeviceIds(testDeviceIds: List<String>): Builder {
            this.testDeviceIds = ArrayList(testDeviceIds)
            return this
        }

        fun build(): RequestConfiguration {
            return RequestConfiguration(testDeviceIds)
        }
    }
}
