package com.calculator.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/** Drives the screens as a user would, for the tests. */
public class Screens {

    /** Starts the activity that the launcher would start for this package. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> first = (Class<T>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(first, launch).setup();
    }

    public static <V extends View> V view(View root, String name) {
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    public static <V extends View> V view(Activity activity, String name) {
        return view(activity.getWindow().getDecorView(), name);
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, String field, String text) {
        ((EditText) view(activity, field)).setText(text);
        idle();
    }

    public static void select(Activity activity, String spinner, int position) {
        ((Spinner) view(activity, spinner)).setSelection(position);
        idle();
    }

    public static void click(Activity activity, String name) {
        view(activity, name).performClick();
        idle();
    }

    /** Taps a date field and sets the date in the picker that it opens. */
    public static void pickDate(Activity activity, String field, Calendar date) {
        click(activity, field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static Calendar daysFromToday(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    /**
     * Vehicle price 100000, personal licence, registered 24 months before today, under 2 tons, mass
     * 1.5, 5 seats. With the layout's covers (vehicle damage, third party at 5万, compulsory) the
     * total is 2516*0.77*1.1 + 1178*0.77 + 1850 = 4888.112.
     */
    public static void enterValidData(Activity activity) {
        type(activity, "xtcj", "100000");
        select(activity, "xszlx", 1);
        Calendar registered = Calendar.getInstance();
        registered.add(Calendar.MONTH, -24);
        pickDate(activity, "xszdjrq", registered);
        select(activity, "clyt", 1);
        type(activity, "zzl", "1.5");
        type(activity, "hdzw", "5");
    }

    /** The digits on the strip as read on screen, t9 first, hidden digits left out. */
    public static String strip(Activity activity) {
        StringBuilder digits = new StringBuilder();
        for (int i = 9; i >= 1; i--) {
            TextView t = view(activity, "t" + i);
            if (t.getVisibility() == View.VISIBLE) digits.append(t.getText());
        }
        return digits.toString();
    }
}
