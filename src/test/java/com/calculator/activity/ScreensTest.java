/*
 * Drives the two calculator screens from the launcher's first activity through the Screens helpers
 * and checks toasts, the digit strip, popups and which activity is started or finished. The first
 * screen's input lands in the param held by the CpicContext singleton, and the second screen is
 * built from the intent the first one recorded, so both screens work on that same shared state.
 * Each expected strip value is the total in cents, rounded, padded to seven digits.
 */
package com.calculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.calculator.bean.VehicleInsuranceType;
import com.calculator.utils.CpicContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import static com.calculator.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test for each thing a user does on the screens, each from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Robolectric only records the intent fired by next_nav, so the second screen is built from
     * that recorded intent and receives whatever extras the first screen put in it.
     */
    private static VehicleInsuranceTypeActivity openSecondScreen(Activity first) {
        click(first, "next_nav");
        Intent next = shadowOf(first).getNextStartedActivity();
        return Robolectric.buildActivity(VehicleInsuranceTypeActivity.class, next).setup().get();
    }

    /**
     * Gives the id that getCreatedFromResId is compared with when checking which background the
     * expand button shows.
     */
    private static int drawableId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void firstScreenOpens() throws Exception {
        Activity first = launch().get();

        assertTrue(first instanceof VehicleBaseInfoActivity);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) view(first, "tbsxrq")).getText().toString());
        // Both spinners start on the prompt entry, which checkParam treats as nothing chosen.
        assertEquals("<=请选择=>", ((Spinner) view(first, "xszlx")).getSelectedItem());
        assertEquals("<=请选择=>", ((Spinner) view(first, "clyt")).getSelectedItem());
        assertEquals("5万", ((Spinner) view(first, "dszzrxAmount")).getSelectedItem());
        // With no valid data the strip shows seven zeros, not a blank.
        assertEquals("0000000", strip(first));
    }

    @Test
    public void enteringDataAndCoversUpdatesTheStrip() throws Exception {
        Activity first = launch().get();

        type(first, "xtcj", "100000");
        // A price alone is not enough, so the strip stays at zero until every required field
        // passes.
        assertEquals("0000000", strip(first));
        enterValidData(first);
        // 4888.112 is 488811.2 cents, rounded to 488811 and padded to 0488811.
        assertEquals("0488811", strip(first));
        // Without third party: 2131.052 + 1850
        click(first, "dszzrx");
        assertEquals("0398105", strip(first));
        // Clearing the mass makes the data invalid again, and the strip falls back to zeros
        // instead of keeping the last total.
        type(first, "zzl", "");
        assertEquals("0000000", strip(first));
    }

    @Test
    public void datePickersRefuseDatesOnTheWrongSideOfToday() throws Exception {
        Activity first = launch().get();
        String today = ((TextView) view(first, "tbsxrq")).getText().toString();

        // Tomorrow as the registration date is refused with a toast, and the field stays empty.
        pickDate(first, "xszdjrq", daysFromToday(1));
        assertEquals("您选择的日期不能晚于当前时间！", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) view(first, "xszdjrq")).getText().toString());

        // Yesterday as the effective date is refused, and the field keeps the date it opened with.
        pickDate(first, "tbsxrq", daysFromToday(-1));
        assertEquals("您选择的日期不能早于当前时间！", ShadowToast.getTextOfLatestToast());
        assertEquals(today, ((TextView) view(first, "tbsxrq")).getText().toString());
    }

    @Test
    public void nextButtonChecksTheDataBeforeOpeningTheSecondScreen() throws Exception {
        Activity first = launch().get();

        click(first, "next_nav");
        assertEquals("请输入系统车价", ShadowToast.getTextOfLatestToast());
        // The first failing rule's message is shown and no activity is started.
        assertNull(shadowOf(first).getNextStartedActivity());

        enterValidData(first);
        click(first, "next_nav");
        assertEquals(VehicleInsuranceTypeActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondScreenAddsCoversThatComeBackWithVehicleDamage() throws Exception {
        ActivityController<Activity> firstController = launch();
        Activity first = firstController.get();
        enterValidData(first);
        Activity second = openSecondScreen(first);
        // The first screen is paused and stopped as it would be behind the second, so restart and
        // resume later replay its return.
        firstController.pause().stop();

        assertEquals(View.VISIBLE, view(second, "blddpsx_layout").getVisibility());
        // The glass row appears because vehicle damage was chosen on the first screen; its detail
        // stays hidden until the cover is ticked.
        assertEquals(View.GONE, view(second, "blddpsx_info").getVisibility());
        click(second, "blddpsx");
        assertEquals(View.VISIBLE, view(second, "blddpsx_info").getVisibility());
        // Domestic glass: 4888.112 + 90000*0.0013*0.77
        assertEquals("0497820", strip(second));
        select(second, "blcd", 1);
        // Imported glass: 4888.112 + 90000*0.0019*0.77
        assertEquals("0501978", strip(second));
        click(second, "zrssx");
        // Self-ignition: 90000*(1-24*0.012)*0.003*0.77, total 5167.8068 rounded half up
        assertEquals("0516781", strip(second));

        click(second, "back_nav");
        assertTrue(second.isFinishing());
        firstController.restart().resume();
        // This is the live set inside the shared param, so the clicks below are seen through this
        // same reference.
        Set<VehicleInsuranceType> types = CpicContext.getInstance().getParam().getTypes();
        assertTrue(types.contains(VehicleInsuranceType.blddpsx) && types.contains(VehicleInsuranceType.zrssx));
        // Unticking vehicle damage takes out glass and self-ignition, and ticking it again puts
        // both back, so the screen remembers them.
        click(first, "csssx");
        assertFalse(types.contains(VehicleInsuranceType.blddpsx) || types.contains(VehicleInsuranceType.zrssx));
        click(first, "csssx");
        assertTrue(types.contains(VehicleInsuranceType.blddpsx) && types.contains(VehicleInsuranceType.zrssx));

        click(first, "csssx");
        Activity withoutDamage = openSecondScreen(first);
        // With vehicle damage off, the second screen hides both dependent rows.
        assertEquals(View.GONE, view(withoutDamage, "blddpsx_layout").getVisibility());
        assertEquals(View.GONE, view(withoutDamage, "zrssx_layout").getVisibility());
    }

    @Test
    public void resultButtonsShowEachChosenCoversPremium() throws Exception {
        Activity first = launch().get();
        Button expand = view(first, "expand_tbn");

        click(first, "expand_tbn");
        assertEquals("请输入系统车价", ShadowToast.getTextOfLatestToast());
        // Invalid data stops the popup from opening at all.
        assertNull(latestPopup());

        enterValidData(first);
        click(first, "expand_tbn");
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        View result = popup.getContentView();
        assertEquals("￥2131.05元", ((TextView) view(result, "csssx")).getText().toString());
        assertEquals("￥907.06元", ((TextView) view(result, "dszzrx")).getText().toString());
        assertEquals("￥1850.00元", ((TextView) view(result, "jdcjtsgqzbx")).getText().toString());
        // A cover that was not chosen shows the not-insured text instead of an amount.
        assertEquals("未投保", ((TextView) view(result, "qcdqx")).getText().toString());
        assertEquals("0488811", strip(first));
        // While the popup is open the button shows the collapse drawable; dismissing it restores
        // the expand one.
        assertEquals(drawableId(first, "cpic_btn_systole"), shadowOf(expand.getBackground()).getCreatedFromResId());

        popup.dismiss();
        idle();
        assertEquals(drawableId(first, "cpic_btn_expansion"), shadowOf(expand.getBackground()).getCreatedFromResId());

        Activity second = openSecondScreen(first);
        click(second, "csbjmb");
        click(second, "result_btn");
        popup = latestPopup();
        assertTrue(popup.isShowing());
        // 2516*0.15*0.77
        assertEquals("￥290.60元", ((TextView) view(popup.getContentView(), "csbjmb")).getText().toString());
    }

    @Test
    public void backButtonsCloseTheirScreen() throws Exception {
        Activity first = launch().get();
        enterValidData(first);
        Activity second = openSecondScreen(first);
        click(second, "back_nav");
        assertTrue(second.isFinishing());
        second = openSecondScreen(first);
        click(second, "pre_btn");
        assertTrue(second.isFinishing());
        click(first, "back_nav");
        // back_nav and pre_btn both finish the second screen, and back_nav on the first screen
        // finishes it too.
        assertTrue(first.isFinishing());
    }
}
