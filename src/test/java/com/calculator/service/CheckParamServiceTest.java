/*
 * Checks the order in which CheckParamService.checkParam applies its rules to the param in the
 * CpicContext singleton. One test mends the data one field at a time, so each assertion proves
 * which rule comes next, and failures carry code 1 with their message. The final state passes with
 * code 0 and "Valid".
 */
package com.calculator.service;

import com.calculator.bean.CheckParamResponse;
import com.calculator.bean.CpicVehicleInsuranceParam;
import com.calculator.bean.VehicleInsuranceType;
import com.calculator.utils.CpicContext;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class CheckParamServiceTest {

    /**
     * Its types set is live, so adding to or removing from it changes what checkParam sees with no
     * setter call.
     */
    private final CpicVehicleInsuranceParam param = new CpicVehicleInsuranceParam();

    private void assertFails(String message) {
        CheckParamResponse response = CheckParamService.getInstance().checkParam(false);
        assertEquals(message, 1, response.getCode());
        assertEquals(message, response.getMessage());
    }

    /** Mends the data one rule at a time, so each rule in its order is the first to fail. */
    @Test
    public void eachRuleFailsInItsOrderUntilAllPass() {
        CpicContext.getInstance().setParam(param);
        Set<VehicleInsuranceType> types = param.getTypes();
        assertFails("请输入系统车价");
        param.setXtcj(BigDecimal.ZERO);
        // A zero price counts as missing, just like null.
        assertFails("请输入系统车价");
        param.setXtcj(BigDecimal.valueOf(100000));
        assertFails("请选择行驶证类型");
        param.setXszlx(CpicVehicleInsuranceParam.Xszlx.GRCL);
        assertFails("请输入行驶证登记日期");
        Date effective = new Date(1000L * 86400 * 365 * 50);
        // A registration date one millisecond after the effective date is refused; equal dates
        // pass.
        param.setDjr(new Date(effective.getTime() + 1));
        assertFails("请输入投保生效日期");
        param.setSxr(effective);
        assertFails("投保生效日期不能早于行驶证登记日期");
        param.setDjr(effective);
        assertFails("请选择行车辆用途");
        param.setClyt(CpicVehicleInsuranceParam.Clyt.TwoTonBelow);
        assertFails("请输入载质量");
        param.setZzl(BigDecimal.ONE);
        assertFails("请输入核定座位");
        param.setHdzw(5);
        assertFails("交强险为必买项");
        types.add(VehicleInsuranceType.jdcjtsgqzbx);
        types.add(VehicleInsuranceType.dszzrx);
        assertFails("请选择第三者责任险保额");
        param.setDszzrxbeje(5);
        types.add(VehicleInsuranceType.sj);
        assertFails("请输入司机每座投保金额");
        param.setSj(BigDecimal.ONE);
        types.add(VehicleInsuranceType.ck);
        // A per-seat passenger sum of zero fails like a missing one.
        param.setCk(BigDecimal.ZERO);
        assertFails("请输入乘客每座投保金额");
        param.setCk(BigDecimal.ONE);
        types.add(VehicleInsuranceType.blddpsx);
        assertFails("买玻璃单独破碎险须先买车身损失险");
        types.add(VehicleInsuranceType.csssx);
        assertFails("请选择玻璃产地");
        param.setBlcd(CpicVehicleInsuranceParam.Blcd.JK);
        // The glass origin is set, then glass and vehicle damage are taken out and self-ignition
        // added on its own, so the self-ignition rule is the one reached.
        types.remove(VehicleInsuranceType.csssx);
        types.remove(VehicleInsuranceType.blddpsx);
        types.add(VehicleInsuranceType.zrssx);
        assertFails("买自燃损失险须先买车身损失险");
        types.add(VehicleInsuranceType.csssx);
        types.add(VehicleInsuranceType.blddpsx);

        CheckParamResponse response = CheckParamService.getInstance().checkParam(false);
        assertEquals(0, response.getCode());
        assertEquals("Valid", response.getMessage());
    }
}
