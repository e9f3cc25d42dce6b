// Stand-in for the ad SDK's ad request item (the SDK can't be had here). ResultBannerAd hands the
// factory's list straight to AdHelper.logRequestList, which takes AdRequest: one type, two names.
package admodel

typealias AdItem = app.request.AdRequest
