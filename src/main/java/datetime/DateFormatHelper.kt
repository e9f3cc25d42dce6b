package datetime

import java.text.DateFormatSymbols
import java.util.Calendar

object DateFormatHelper {

    /**
     * Short name of a 1-based month in the default locale, e.g. 1 gives "Jan". A number outside
     * 1..12 is returned as it is.
     */
    @JvmStatic
    fun formatMonth(month: Int): String {
        val names = DateFormatSymbols.getInstance().shortMonths
        return if (month in 1..12) names[month - 1] else month.toString()
    }

    /** True when both times (epoch millis) fall on the same calendar day in the default time zone. */
    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val first = Calendar.getInstance().apply { timeInMillis = time1 }
        val second = Calendar.getInstance().apply { timeInMillis = time2 }
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
            first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)
    }
}
