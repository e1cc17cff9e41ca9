/*
 * Checks the Datepicker utility, both through the pickers the first screen opens and through its
 * static helpers that write or return formatted dates. The registration picker takes today, the
 * effective-date picker takes a day forty days out, and each chosen day shows in the field as
 * yyyy-MM-dd. The helpers are checked against dates counted from today, so the expected values are
 * worked out the same way the helpers do.
 */
package com.calculator.utils;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static com.calculator.activity.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatepickerTest {

    private static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

    private static String text(Activity activity, String field) {
        return ((TextView) view(activity, field)).getText().toString();
    }

    @Test
    public void beforePickerAcceptsTodayAndAfterPickerALaterDate() throws Exception {
        Activity activity = launch().get();

        Calendar today = daysFromToday(0);
        // Today is at the edge the registration picker allows, so it must be accepted, not refused
        // as later than now.
        pickDate(activity, "xszdjrq", today);
        assertEquals(yyyyMMdd.format(today.getTime()), text(activity, "xszdjrq"));

        Calendar later = daysFromToday(40);
        pickDate(activity, "tbsxrq", later);
        assertEquals(yyyyMMdd.format(later.getTime()), text(activity, "tbsxrq"));
    }

    @Test
    public void dateTextHelpers() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());

        Datepicker.showCurrentDate(text);
        assertEquals(yyyyMMdd.format(daysFromToday(0).getTime()), text.getText().toString());
        // The same TextView is rewritten, so the second check sees only the two-day-later date.
        Datepicker.showTwoDaysLaterDate(text);
        assertEquals(yyyyMMdd.format(daysFromToday(2).getTime()), text.getText().toString());
        // returnDate takes a signed day offset and gives month and day only, so -3 is three days
        // ago without the year.
        assertEquals(new SimpleDateFormat("MM-dd").format(daysFromToday(-3).getTime()), Datepicker.returnDate(-3));
    }
}
