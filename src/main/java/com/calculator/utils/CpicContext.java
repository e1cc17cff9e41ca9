/*
 * Holds one process-wide param and result, lazily created, and both start out null.
 * CheckParamService reads the param and the result popup reads the result, so whoever fills them
 * must do so before those readers run.
 */
package com.calculator.utils;

import com.calculator.bean.CpicVehicleInsuranceParam;
import com.calculator.bean.CpicVehicleInsuranceResult;

public class CpicContext
{
  private static CpicContext context;
  private CpicVehicleInsuranceParam param;
  private CpicVehicleInsuranceResult result;

  private CpicContext()
  {
  }

  public static CpicContext getInstance()
  {
    if (context == null) {
      context = new CpicContext();
    }
    return context;
  }

  public CpicVehicleInsuranceParam getParam() {
    return this.param;
  }

  public void setParam(CpicVehicleInsuranceParam param) {
    this.param = param;
  }

  public CpicVehicleInsuranceResult getResult() {
    return this.result;
  }

  public void setResult(CpicVehicleInsuranceResult result) {
    this.result = result;
  }
}
