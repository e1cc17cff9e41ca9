/*
 * Checks CpicVehicleInsuranceCalculator against premiums worked out by hand. Each test starts from
 * a base param stored in the CpicContext singleton, adds covers to the param's live type set, runs
 * calculate, and reads the stored result: items split into base, addition, special and compulsory
 * groups, each with standard (bzbf), current-term (dqbf) and final (zhbf) premiums and a total
 * rounded to cents. Table tests reset to the base case for each row, and invalid input must throw
 * InvalidParamException without storing a result.
 */
package com.calculator.service;

import com.calculator.bean.CpicVehicleInsuranceItem;
import com.calculator.bean.CpicVehicleInsuranceParam;
import com.calculator.bean.CpicVehicleInsuranceParam.Blcd;
import com.calculator.bean.CpicVehicleInsuranceParam.Zxctk;
import com.calculator.bean.CpicVehicleInsuranceResult;
import com.calculator.bean.VehicleInsuranceType;
import com.calculator.exeception.InvalidParamException;
import com.calculator.utils.CpicContext;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import static com.calculator.bean.VehicleInsuranceType.*;
import static org.junit.Assert.*;

/**
 * Figures are worked out by hand from the rules. The base case: price 100000 (so 90000 after the
 * 0.9 factor), personal licence (0.77), 24 months in use, under 2 tons at 0.012 a month (value
 * factor 0.712), mass 1, 5 seats, third party 5万, 1万 a seat for driver and passengers.
 */
public class CpicVehicleInsuranceCalculatorTest {

    private CpicVehicleInsuranceParam param;

    /**
     * Starts from a fixed day, so months in use do not depend on today. The 10th keeps
     * Calendar.add from clamping to the end of a shorter month.
     */
    private static Date monthsAfterRegistration(int months) {
        Calendar date = Calendar.getInstance();
        date.set(2015, Calendar.JANUARY, 10);
        date.add(Calendar.MONTH, months);
        return date.getTime();
    }

    @Before
    public void baseCase() {
        param = new CpicVehicleInsuranceParam();
        param.setXszlx(CpicVehicleInsuranceParam.Xszlx.GRCL);
        param.setXtcj(BigDecimal.valueOf(100000));
        param.setDjr(monthsAfterRegistration(0));
        param.setSxr(monthsAfterRegistration(24));
        param.setClyt(CpicVehicleInsuranceParam.Clyt.TwoTonBelow);
        param.setZzl(BigDecimal.ONE);
        param.setHdzw(5);
        param.setDszzrxbeje(5);
        param.setSj(BigDecimal.ONE);
        param.setCk(BigDecimal.ONE);
        CpicContext.getInstance().setParam(param);
        // Clearing the result lets a failing calculate be told apart from an earlier run's output.
        CpicContext.getInstance().setResult(null);
    }

    /**
     * Covers are added, not replaced, so a second call in one test adds to the first set unless
     * baseCase runs in between.
     */
    private CpicVehicleInsuranceResult calculate(VehicleInsuranceType... types) throws InvalidParamException {
        param.getTypes().addAll(Arrays.asList(types));
        CpicVehicleInsuranceCalculator.getInstance().calculate();
        return CpicContext.getInstance().getResult();
    }

    /**
     * Searches all four groups and fails the test when the cover was not priced.
     */
    private static CpicVehicleInsuranceItem item(VehicleInsuranceType type) {
        CpicVehicleInsuranceResult result = CpicContext.getInstance().getResult();
        List<CpicVehicleInsuranceItem> all = new ArrayList<>(result.getBaseItems());
        all.addAll(result.getAdditionItems());
        all.addAll(result.getSpecialItems());
        all.addAll(result.getJqxItems());
        for (CpicVehicleInsuranceItem item : all) if (item.getType() == type) return item;
        throw new AssertionError("no item " + type);
    }

    /**
     * compareTo ignores scale, so "1850" matches 1850.00 and "2131.052" matches any equal value
     * however many zeros follow.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(expected + " but was " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    @Test
    public void pricesEveryCoverInItsGroup() throws Exception {
        param.setBlcd(Blcd.GC);
        param.setXzsbx(BigDecimal.valueOf(10000));
        param.setZxctk(Zxctk.GCC);
        param.setPql(BigDecimal.valueOf(1.6));
        // Passing every enum value prices every cover, so the group lists below also fix the order
        // within each group.
        CpicVehicleInsuranceResult result = calculate(VehicleInsuranceType.values());

        assertEquals(Arrays.asList(csssx, dszzrx, sj, ck, qcdqx), types(result.getBaseItems()));
        assertEquals(Arrays.asList(blddpsx, zrssx, ssssx, xzsbx), types(result.getAdditionItems()));
        assertEquals(Arrays.asList(csbjmb, dszbjmb, csrybjmb, dqxbjmb, zdzxctk, fjxbjmb), types(result.getSpecialItems()));
        assertEquals(Arrays.asList(jdcjtsgqzbx), types(result.getJqxItems()));

        assertAmount("1850", item(jdcjtsgqzbx).getZhbf());
        assertAmount("2131.052", item(csssx).getZhbf());      // (90000*0.0188+824)*0.77*1.1
        assertAmount("907.06", item(dszzrx).getZhbf());       // 1178*0.77
        assertAmount("55.44", item(sj).getZhbf());            // 10000*0.0072*0.77
        assertAmount("141.68", item(ck).getZhbf());           // 10000*4*0.0046*0.77
        assertAmount("381.4888", item(qcdqx).getZhbf());      // (64080*0.5/100+130)*0.77*1.1
        assertAmount("90.09", item(blddpsx).getZhbf());       // 90000*0.0013*0.77
        assertAmount("148.0248", item(zrssx).getZhbf());      // 64080*0.003*0.77
        assertAmount("96.866", item(ssssx).getZhbf());        // 2516*0.05*0.77
        assertAmount("144.76", item(xzsbx).getZhbf());        // 10000*0.0188*0.77
        assertAmount("290.598", item(csbjmb).getZhbf());      // 2516*0.15*0.77
        assertAmount("136.059", item(dszbjmb).getZhbf());     // 1178*0.15*0.77
        assertAmount("29.568", item(csrybjmb).getZhbf());     // (72+184)*0.15*0.77
        assertAmount("69.3616", item(dqxbjmb).getZhbf());     // 450.4*0.2*0.77
        assertAmount("193.732", item(zdzxctk).getZhbf());     // 2516*0.1*0.77
        assertAmount("58.44762", item(fjxbjmb).getZhbf());    // (192.24+125.8+188)*0.15*0.77
        assertAmount("6724.23", result.getTotal());           // 6724.22782, no current policy

        // A fresh param drops the covers added above, so self-ignition is no longer bought and the
        // no-ignition branch of fjxbjmb is priced.
        baseCase();
        calculate(csssx, ssssx, fjxbjmb);
        assertAmount("18.87", item(fjxbjmb).getBzbf());       // 125.8*0.15, no self-ignition
    }

    private static List<VehicleInsuranceType> types(List<CpicVehicleInsuranceItem> items) {
        List<VehicleInsuranceType> types = new ArrayList<>();
        for (CpicVehicleInsuranceItem item : items) types.add(item.getType());
        return types;
    }

    @Test
    public void boughtCurrentPolicyAddsItsRemainingTerm() throws Exception {
        // With a current policy, the covers priced here gain a dqbf share for its remaining term,
        // and the total grows beyond the 6724.23 style sum.
        param.setBuy_dqsyx(true);
        param.setDqsyxsxr(new Date(0));
        param.setDqsyxjzr(new Date(73L * 24 * 60 * 60 * 1000)); // 73/365 = 0.20 of a year
        param.setZxctk(Zxctk.GCC);
        param.setPql(BigDecimal.valueOf(1.6));
        CpicVehicleInsuranceResult result = calculate(jdcjtsgqzbx, csssx, qcdqx, dqxbjmb, zdzxctk);

        assertAmount("1850", item(jdcjtsgqzbx).getDqbf());
        assertAmount("426.2104", item(csssx).getDqbf());      // 2131.052*0.2, after the loading
        assertAmount("69.3616", item(qcdqx).getDqbf());       // 346.808*0.2, before the loading
        assertAmount("13.87232", item(dqxbjmb).getDqbf());    // 69.3616*0.2
        assertAmount("38.7464", item(zdzxctk).getDqbf());     // 193.732*0.2
        assertAmount("7023.83", result.getTotal());           // 7023.82512
    }

    @Test
    public void licenceTypeAndUsageChangeTheFigures() throws Exception {
        param.setXszlx(CpicVehicleInsuranceParam.Xszlx.QYCL);
        calculate(csssx);
        assertAmount("1992.672", item(csssx).getZhbf());      // 2516*0.72*1.1

        // Resets to the personal licence, so only the usage change acts on the theft figure.
        baseCase();
        param.setClyt(CpicVehicleInsuranceParam.Clyt.TwoTonAbove);
        calculate(qcdqx);
        assertAmount("482.8", item(qcdqx).getBzbf());         // 90000*(1-24*0.009)*0.5/100+130
    }

    @Test
    public void monthsInUseSetTheRatesAndTheValueFloor() throws Exception {
        // months, base premium, self-ignition, theft
        String[][] cases = {
                {"11", "2543", "156.24", "520.6"},   // 90000*0.019+833; 78120*0.002
                {"12", "2516", "154.08", "515.2"},   // 90000*0.0188+824; 77040*0.002
                {"24", "2516", "192.24", "450.4"},   // 64080*0.003
                {"48", "2543", "171.72", "320.8"},   // 38160*0.0045
                {"66", "2543", "84.24", "223.6"},    // value factor 0.208
                {"67", "2543", "81", "220"},         // 0.196 floored to 0.2
                {"72", "2543", "108", "220"},        // 18000*0.006
        };
        for (String[] c : cases) {
            // Each row starts over, since calculate adds to the same type set and would otherwise
            // keep earlier covers.
            baseCase();
            // Only the effective date moves; with registration fixed, this alone sets the months
            // in use. At 66 months the value factor is 1-66*0.012=0.208, so theft is
            // 90000*0.208*0.5/100+130=223.6.
            param.setSxr(monthsAfterRegistration(Integer.parseInt(c[0])));
            calculate(csssx, zrssx, qcdqx);
            assertAmount(c[1], item(csssx).getBzbf());
            assertAmount(c[2], item(zrssx).getBzbf());
            assertAmount(c[3], item(qcdqx).getBzbf());
        }
    }

    @Test
    public void massBandsSetTheTables() throws Exception {
        // mass, base premium, third party at 5万, compulsory, new equipment of 10000
        String[][] cases = {
                {"1.99", "2516", "1178", "1850", "188"},
                {"2", "2858", "1923", "3070", "202"},   // 90000*0.0202+1040
                {"5", "3159", "2176", "3450", "212"},   // 90000*0.0212+1251
                {"10", "4670", "2982", "4480", "271"},  // 90000*0.0271+2231
        };
        for (String[] c : cases) {
            baseCase();
            // 1.99 stays in the lowest band and 2 starts the next, so the band lower bounds are
            // inclusive.
            param.setZzl(new BigDecimal(c[0]));
            param.setXzsbx(BigDecimal.valueOf(10000));
            calculate(csssx, dszzrx, jdcjtsgqzbx, xzsbx);
            assertAmount(c[1], item(csssx).getBzbf());
            assertAmount(c[2], item(dszzrx).getBzbf());
            assertAmount(c[3], item(jdcjtsgqzbx).getBzbf());
            assertAmount(c[4], item(xzsbx).getBzbf());
        }
    }

    @Test
    public void thirdPartyAmountSetsTheSumAndPremium() throws Exception {
        int[][] cases = {{5, 1178}, {10, 1837}, {15, 2162}, {20, 2380}, {30, 2802}, {50, 3513}, {100, 4587}, {300, 4587}};
        for (int[] c : cases) {
            baseCase();
            // The amount is in units of 万, so the insured sum checked below is amount*10000; 300
            // falls back on the same premium as 100.
            param.setDszzrxbeje(c[0]);
            calculate(dszzrx);
            assertAmount(String.valueOf(c[0] * 10000), item(dszzrx).getBeje());
            assertAmount(String.valueOf(c[1]), item(dszzrx).getBzbf());
        }
    }

    @Test
    public void glassOriginSetsTheGlassRate() throws Exception {
        param.setBlcd(Blcd.JK);
        calculate(csssx, blddpsx);
        assertAmount("171", item(blddpsx).getBzbf());         // 90000*0.0019, domestic is the base case
    }

    @Test
    public void repairShopClauseFollowsOrigin() throws Exception {
        // origin, displacement (zero is accepted), standard premium
        Object[][] cases = {
                {Zxctk.GCC, "0", "251.6"},
                {Zxctk.JKC_BELOW_35, "1", "377.4"},
                {Zxctk.JKC_EQUALS_AND_ABOVE_35, "1", "503.2"},
        };
        for (Object[] c : cases) {
            baseCase();
            param.setZxctk((Zxctk) c[0]);
            param.setPql(new BigDecimal((String) c[1]));
            calculate(zdzxctk);
            assertAmount((String) c[2], item(zdzxctk).getBzbf());
        }
    }

    @Test
    public void invalidInputThrowsAndStoresNoResult() {
        // Each case breaks one rule: missing licence type, usage or mass, zero mass, a third-party
        // amount outside the table, glass without vehicle damage, glass without an origin, and
        // covers that need extra input added alone, ending with repair-shop cover lacking
        // displacement, lacking origin, or with a negative displacement.
        List<Consumer<CpicVehicleInsuranceParam>> cases = Arrays.asList(
                p -> p.setXszlx(null),
                p -> p.setClyt(null),
                p -> p.setZzl(null),
                p -> p.setZzl(BigDecimal.ZERO),
                p -> p.setDszzrxbeje(25),
                p -> p.getTypes().add(blddpsx),
                p -> p.getTypes().addAll(Arrays.asList(csssx, blddpsx)),
                p -> p.getTypes().add(ssssx),
                p -> p.getTypes().add(xzsbx),
                p -> { p.getTypes().add(zdzxctk); p.setPql(BigDecimal.ONE); },
                p -> { p.getTypes().add(zdzxctk); p.setZxctk(Zxctk.GCC); },
                p -> { p.getTypes().add(zdzxctk); p.setZxctk(Zxctk.GCC); p.setPql(BigDecimal.valueOf(-1)); });
        for (int i = 0; i < cases.size(); i++) {
            baseCase();
            cases.get(i).accept(param);
            try {
                CpicVehicleInsuranceCalculator.getInstance().calculate();
                fail("case " + i + " did not throw");
            } catch (InvalidParamException expected) {
                // No partial result may reach the context when validation fails.
                assertNull("case " + i, CpicContext.getInstance().getResult());
            }
        }
    }
}
