/*
 * Opens date pickers that write the chosen day as yyyy-MM-dd into a TextView. One listener accepts
 * only days up to today and the other accepts only today or later. The dialog's starting year,
 * month and day come from static fields shared by every instance. initDate fills these fields, and
 * each listener sets them back to 0 after any pick. showDialogBefore therefore needs initDate,
 * showCurrentDate or showTwoDaysLaterDate to have run since the last pick. Static helpers fill a
 * TextView with today or with the day two days ahead.
 */
package com.calculator.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Datepicker
{
  private Activity activity;
  private TextView mDateDisplay;
  private static int mYear;
  private static int mMonth;
  private static int mDay;
  /**
   * Both listeners compare dates as strings in this format, which compares by day and ignores the
   * time of day. This works because yyyy-MM-dd text sorts in the same order as the dates it
   * represents.
   */
  private static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

  public Datepicker(Activity a, TextView tv) {
    this.activity = a;
    this.mDateDisplay = tv;
  }

  /**
   * The month is stored 0-based, as Calendar gives it, which matches what DatePickerDialog
   * expects.
   */
  public static void initDate(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    mYear = c.get(Calendar.YEAR);
    mMonth = c.get(Calendar.MONTH);
    mDay = c.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Returns only month and day, with no year. A negative plusD moves backwards.
   */
  public static String returnDate(int plusD)
  {
    Calendar calendar = Calendar.getInstance();
    // add carries over into the month and year.
    calendar.add(Calendar.DATE, plusD);

    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
    return sdf.format(calendar.getTime());
  }

  public void showDialogBefore()
  {
    new DatePickerDialog(this.activity, this.mDateSetListenerBefore, mYear, mMonth, mDay).show();
  }

  public void showDialogAfter() {
    // Resets the shared fields to today first, so this dialog always opens on the current date.
    initDate(new Date());
    new DatePickerDialog(this.activity, this.mDateSetListenerAfter, mYear, mMonth, mDay).show();
  }

  public static void updateDisplay(TextView mDateDisplay, Date date) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String currentTime = sdf.format(date);

    mDateDisplay.setText(currentTime);
  }

  /**
   * Besides showing today, this also primes the shared fields so that a later showDialogBefore
   * opens on today.
   */
  public static void showCurrentDate(TextView dateTextView) {
    initDate(new Date());

    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String currentTime = sdf.format(calendar.getTime());
    dateTextView.setText(currentTime);
  }

  public static void showTwoDaysLaterDate(TextView dateTextView) {
    initDate(new Date());
    String laterDate = returnDate(2);
    // the year is taken from the later date, so it is right across a year's end
    Calendar later = Calendar.getInstance();
    later.add(Calendar.DAY_OF_MONTH, 2);
    dateTextView.setText(later.get(Calendar.YEAR) + "-" + laterDate);
  }

  private DatePickerDialog.OnDateSetListener mDateSetListenerBefore = new DatePickerDialog.OnDateSetListener() {
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      Calendar c = Calendar.getInstance();
      // MONTH is 0-based. All other fields keep the current time.
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MONTH, monthOfYear);
      c.set(Calendar.DATE, dayOfMonth);
      Date selectTime = c.getTime();
      Date currentTime = new Date();
      // A result of 0 or more means the picked day is today or earlier, so picking today itself is
      // accepted.
      if (yyyyMMdd.format(currentTime).compareTo(yyyyMMdd.format(selectTime)) >= 0) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        updateDisplay(mDateDisplay, selectTime);
      }
      else {
        Toast.makeText(activity, "您选择的日期不能晚于当前时间！", 1000).show();
      }

      // The reset runs after every pick, accepted or rejected, so the next showDialogBefore must
      // be preceded by initDate again.
      mYear=0;
      mMonth=0;
      mDay=0;
    }
  };
  private DatePickerDialog.OnDateSetListener mDateSetListenerAfter = new DatePickerDialog.OnDateSetListener() {
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      Calendar c = Calendar.getInstance();
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MONTH, monthOfYear);
      c.set(Calendar.DATE, dayOfMonth);
      Date selectTime = c.getTime();
      Date currentTime = new Date();
      // This mirrors the other listener: a result of 0 or less accepts today or any later day.
      if (yyyyMMdd.format(currentTime).compareTo(yyyyMMdd.format(selectTime)) <= 0) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        updateDisplay(mDateDisplay, selectTime);
      }
      else {
        Toast.makeText(activity, "您选择的日期不能早于当前时间！", 1000).show();
      }
      mYear=0;
      mMonth=0;
      mDay=0;
    }
  };
}
