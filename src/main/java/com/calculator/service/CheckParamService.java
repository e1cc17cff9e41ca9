/*
 * Validates the insurance parameters stored in the shared CpicContext and reports the first
 * problem found as a response with code 1 and a user-facing message. If every check passes, it
 * returns code 0 with "Valid". The checks run in a fixed order, vehicle fields first and then the
 * selected insurance types, so only the earliest failure is reported. The service is a lazily
 * created singleton. The param must be set in CpicContext before checkParam is called.
 */
package com.calculator.service;

import com.calculator.bean.CheckParamResponse;
import com.calculator.bean.CpicVehicleInsuranceParam;
import com.calculator.bean.VehicleInsuranceType;
import com.calculator.utils.CpicContext;

import java.math.BigDecimal;
import java.util.Set;

public class CheckParamService
{
  private static final String PARAM_NAME = "cpicVehicleInsuranceParam";
  private static CheckParamService instance;

  private CheckParamService()
  {
  }

  public static CheckParamService getInstance() {
    if (instance == null) {
      instance = new CheckParamService();
    }
    return instance;
  }

  /**
   * Each check returns at once on failure. A null param in CpicContext throws NullPointerException
   * at the first getter.
   */
  public CheckParamResponse checkParam(boolean checkBuyCheck) {
    CheckParamResponse response = new CheckParamResponse();

    CpicVehicleInsuranceParam param = CpicContext.getInstance().getParam();
    // A null or non-positive car price fails: 0 fails, while 0.01 passes.
    if ((param.getXtcj() == null) || (param.getXtcj().compareTo(BigDecimal.ZERO) <= 0)) {
      response.setCode(1);
      response.setMessage("请输入系统车价");
      return response;
    }
    if (param.getXszlx() == null) {
      response.setCode(1);
      response.setMessage("请选择行驶证类型");
      return response;
    }
    if (param.getDjr() == null) {
      response.setCode(1);
      response.setMessage("请输入行驶证登记日期");
      return response;
    }
    if (param.getSxr() == null) {
      response.setCode(1);
      response.setMessage("请输入投保生效日期");
      return response;
    }
    // Both dates are already known to be non-null here. Because after is strict, a start date
    // equal to the registration date passes.
    if ((param.getDjr() != null) && (param.getSxr() != null) && 
      (param.getDjr().after(param.getSxr()))) {
      response.setCode(1);
      response.setMessage("投保生效日期不能早于行驶证登记日期");
      return response;
    }
    if (param.getClyt() == null) {
      response.setCode(1);
      response.setMessage("请选择行车辆用途");
      return response;
    }
    if ((param.getZzl() == null) || (param.getZzl().compareTo(BigDecimal.ZERO) <= 0)) {
      response.setCode(1);
      response.setMessage("请输入载质量");
      return response;
    }
    // The seat count is a primitive, so only a value of exactly 0 is rejected here.
    if (param.getHdzw() == 0) {
      response.setCode(1);
      response.setMessage("请输入核定座位");
      return response;
    }

    // The type set must be non-null. The jdcjtsgqzbx type must be present in every request,
    // whatever else is chosen.
    Set<VehicleInsuranceType> types = param.getTypes();
    if (!types.contains(VehicleInsuranceType.jdcjtsgqzbx)) {
      response.setCode(1);
      response.setMessage("交强险为必买项");
      return response;
    }
    // Amount checks for dszzrx, sj and ck apply only when that type is selected. An unselected
    // type's amount is never inspected.
    if ((types.contains(VehicleInsuranceType.dszzrx)) && (param.getDszzrxbeje() <= 0)) {
      response.setCode(1);
      response.setMessage("请选择第三者责任险保额");
      return response;
    }
    if ((types.contains(VehicleInsuranceType.sj)) && (
      (param.getSj() == null) || (param.getSj().compareTo(BigDecimal.ZERO) <= 0))) {
      response.setCode(1);
      response.setMessage("请输入司机每座投保金额");
      return response;
    }

    if ((types.contains(VehicleInsuranceType.ck)) && (
      (param.getCk() == null) || (param.getCk().compareTo(BigDecimal.ZERO) <= 0))) {
      response.setCode(1);
      response.setMessage("请输入乘客每座投保金额");
      return response;
    }

    // The dependency on csssx is checked before the glass origin, so a missing csssx is reported
    // even when blcd is also null.
    if (types.contains(VehicleInsuranceType.blddpsx)) {
      if (!types.contains(VehicleInsuranceType.csssx)) {
        response.setCode(1);
        response.setMessage("买玻璃单独破碎险须先买车身损失险");
        return response;
      }
      if (param.getBlcd() == null) {
        response.setCode(1);
        response.setMessage("请选择玻璃产地");
        return response;
      }
    }

    // zrssx has the same dependency on csssx but no extra field of its own.
    if (types.contains(VehicleInsuranceType.zrssx)) {
      if (!types.contains(VehicleInsuranceType.csssx)) {
        response.setCode(1);
        response.setMessage("买自燃损失险须先买车身损失险");
        return response;
      }
    }

    response.setCode(0);
    response.setMessage("Valid");
    return response;
  }
}
