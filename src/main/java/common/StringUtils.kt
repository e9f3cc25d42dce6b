package common

object StringUtils {

    /** True for null or a zero-length string; whitespace counts as content. */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.length == 0
}
