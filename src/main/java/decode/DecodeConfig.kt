package decode

/**
 * Settings for decoding camera frames. The camera scan reads every format BarcodeHints lists from
 * the whole frame, so there is nothing to set.
 */
class DecodeConfig
