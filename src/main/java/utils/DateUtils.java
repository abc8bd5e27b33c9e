package utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	public static Date AddDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * A server date (yyyy-MM-ddTHH:mm:ss, UTC) as the screens show it, in local time. Answers ""
	 * for null and the input itself when it can't be read.
	 */
	public static String DateConversion(String serverDate) {
		if (serverDate == null)
			return "";
		try {
			SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = serverFormat.parse(serverDate);
			return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(date);
		} catch (Exception ex) {
			return serverDate;
		}
	}

	// For printed slips: short enough to follow "Date:" on a 40-column line.
	public static String DisplayDate(Date date) {
		return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US).format(date);
	}
}
