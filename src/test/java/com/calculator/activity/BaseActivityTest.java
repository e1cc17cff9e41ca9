/*
 * Checks how BaseActivity.showTotal writes a premium total onto the t1–t9 digit strip, read back
 * through Screens.strip with hidden digits skipped. Each case puts a result holding only a total
 * into the shared CpicContext singleton, so no calculator runs, and the cases reuse one activity
 * from long totals to short.
 */
package com.calculator.activity;

import android.view.View;

import com.calculator.bean.CpicVehicleInsuranceResult;
import com.calculator.utils.CpicContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static com.calculator.activity.Screens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The result replaces whatever the context held, so the strip depends only on the given total.
     */
    private static String shown(BaseActivity activity, String total) {
        CpicVehicleInsuranceResult result = new CpicVehicleInsuranceResult();
        result.setTotal(new BigDecimal(total));
        CpicContext.getInstance().setResult(result);
        activity.showTotal();
        return strip(activity);
    }

    @Test
    public void stripShowsTheTotalInCents() throws Exception {
        BaseActivity activity = (BaseActivity) launch().get();

        assertEquals("+234567890", shown(activity, "12345678.90"));   // ten digits: "+" on t9
        assertEquals("123456789", shown(activity, "1234567.89"));
        assertEquals("12345678", shown(activity, "123456.78"));
        assertEquals(View.GONE, view(activity, "t9").getVisibility());
        // 12.34 is 1234 cents, padded with zeros to seven digits, while t8 and t9 left by the
        // longer totals are hidden.
        assertEquals("0001234", shown(activity, "12.34"));             // no digit of a longer total stays
        assertEquals(View.GONE, view(activity, "t8").getVisibility());
        assertEquals("0000123", shown(activity, "1.239"));             // fractions of a cent dropped
    }
}
