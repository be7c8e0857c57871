/*
 * Formats today's date and parses date strings, both with the day/month/year pattern dd/MM/yyyy in
 * the default locale and time zone.
 */
package unnamed;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    Context context;

    public DateHelper(Context context) {

        this.context = context;
    }

    public String getTodayDate() {

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());

        return formattedDate;
    }

    public Calendar parseDate(String strDate) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Throws ParseException when the text does not begin with that pattern; the formatter is
        // lenient, so a day of 32 rolls into the next month.
        Date date = sdf.parse(strDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
