// Stand-in for the ad SDK's request for one ad unit (the SDK can't be had here): which unit, and
// for which place in the app.
package app.request

class AdRequest(val adName: String, val placement: String)
