/*
 * Holds one priced line of a quote: a VehicleInsuranceType plus four BigDecimal amounts. The
 * amounts start at BigDecimal.ZERO, so they read as zero until set, while type stays null until
 * setType is called.
 */
package com.calculator.bean;

import java.math.BigDecimal;

public class CpicVehicleInsuranceItem {

    private VehicleInsuranceType type;       //险种名称
    private BigDecimal beje = BigDecimal.ZERO;           //保险金额
    private BigDecimal bzbf = BigDecimal.ZERO;           //标准费用
    private BigDecimal zhbf = BigDecimal.ZERO;
    private BigDecimal dqbf = BigDecimal.ZERO;

    public VehicleInsuranceType getType() {
        return type;
    }

    public void setType(VehicleInsuranceType type) {
        this.type = type;
    }

    public BigDecimal getBeje() {
        return beje;
    }

    public void setBeje(BigDecimal beje) {
        this.beje = beje;
    }

    public BigDecimal getBzbf() {
        return bzbf;
    }

    public void setBzbf(BigDecimal bzbf) {
        this.bzbf = bzbf;
    }

    public BigDecimal getZhbf() {
        return zhbf;
    }

    public void setZhbf(BigDecimal zhbf) {
        this.zhbf = zhbf;
    }

    public BigDecimal getDqbf() {
        return dqbf;
    }

    public void setDqbf(BigDecimal dqbf) {
        this.dqbf = dqbf;
    }

    @Override
    public String toString() {
        // Type is wrapped in single quotes, but the amounts print bare through
        // BigDecimal.toString, which keeps their scale, so an unset amount shows 0 while a
        // computed one may show 0.00.
        return "CpicVehicleInsuranceItem{" +
                "type='" + type + '\'' +
                ", beje=" + beje +
                ", bzbf=" + bzbf +
                ", zhbf=" + zhbf +
                ", dqbf=" + dqbf +
                '}';
    }
}
