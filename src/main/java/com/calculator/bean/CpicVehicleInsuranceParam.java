/*
 * Collects every input to a vehicle quote in one mutable bean: four enums for chosen categories,
 * BigDecimal and Date fields for amounts and dates, and the set of selected VehicleInsuranceType
 * values. Screens such as VehicleInsuranceTypeActivity read and write it through getters and
 * setters. getTypes hands out the live set, so callers edit the selection in place. Reference
 * fields stay null until set, the int fields default to 0 and buy_dqsyx defaults to false.
 */
package com.calculator.bean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CpicVehicleInsuranceParam {

    public enum Xszlx {

        GRCL,    //个人车辆
        QYCL     //企业车辆
    }

    public enum Clyt {

        TwoTonBelow,    //2吨及以下
        TwoTonAbove     //2吨以上
    }

    public enum Zxctk {

        GCC,                            // 国产车

        JKC_BELOW_35,                   // 进口车，低于35

        JKC_EQUALS_AND_ABOVE_35         // 进口车，35及以上
    }

    /**
     * VehicleInsuranceTypeActivity maps spinner positions to these constants with
     * values()[position] and restores the selection with ordinal(). Reordering or inserting
     * constants therefore changes which label selects which value.
     */
    public enum Blcd {

        GC,          //国产
        JK           //进口
    }

    private Xszlx xszlx;                    //个人车辆/企业车辆
    private BigDecimal xtcj;
    private Date djr;
    private Date sxr;                       //生效日期
    private Clyt clyt;
    private int hdzw;                       //核定座位
    private BigDecimal zzl;
    /**
     * Starts as an empty HashSet, so getTypes returns a usable set unless setTypes is passed null;
     * a HashSet keeps no order and holds each type at most once.
     */
    private Set<VehicleInsuranceType> types = new HashSet<>();                    //险种（基本险、附加险、特约条款）
    private boolean buy_dqsyx = false;
    private Date dqsyxsxr;
    private Date dqsyxjzr;
    private BigDecimal sj;                     //司机
    private BigDecimal ck;                     //乘客
    /**
     * An int, unlike the other amounts, so it reads 0 rather than null when never set.
     */
    private int dszzrxbeje;                 //第三者责任险保险金额
    private Zxctk zxctk;
    private BigDecimal pql;
    private BigDecimal xzsbx;

    private BigDecimal zbzl;

    private Blcd blcd;                       //玻璃类型：国产 进口

    public Xszlx getXszlx() {
        return xszlx;
    }

    public void setXszlx(Xszlx xszlx) {
        this.xszlx = xszlx;
    }

    public BigDecimal getXtcj() {
        return xtcj;
    }

    public void setXtcj(BigDecimal xtcj) {
        this.xtcj = xtcj;
    }

    public Date getDjr() {
        return djr;
    }

    public void setDjr(Date djr) {
        this.djr = djr;
    }

    public Date getSxr() {
        return sxr;
    }

    public void setSxr(Date sxr) {
        this.sxr = sxr;
    }

    public Clyt getClyt() {
        return clyt;
    }

    public void setClyt(Clyt clyt) {
        this.clyt = clyt;
    }

    public int getHdzw() {
        return hdzw;
    }

    public void setHdzw(int hdzw) {
        this.hdzw = hdzw;
    }

    public BigDecimal getZzl() {
        return zzl;
    }

    public void setZzl(BigDecimal zzl) {
        this.zzl = zzl;
    }

    public Set<VehicleInsuranceType> getTypes() {
        return types;
    }

    /**
     * Replaces the set object itself; code still holding the old set from getTypes keeps editing
     * the old one, not the param's.
     */
    public void setTypes(Set<VehicleInsuranceType> types) {
        this.types = types;
    }

    public boolean isBuy_dqsyx() {
        return buy_dqsyx;
    }

    public void setBuy_dqsyx(boolean buy_dqsyx) {
        this.buy_dqsyx = buy_dqsyx;
    }

    public Date getDqsyxsxr() {
        return dqsyxsxr;
    }

    public void setDqsyxsxr(Date dqsyxsxr) {
        this.dqsyxsxr = dqsyxsxr;
    }

    public Date getDqsyxjzr() {
        return dqsyxjzr;
    }

    public void setDqsyxjzr(Date dqsyxjzr) {
        this.dqsyxjzr = dqsyxjzr;
    }

    public BigDecimal getSj() {
        return sj;
    }

    public void setSj(BigDecimal sj) {
        this.sj = sj;
    }

    public BigDecimal getCk() {
        return ck;
    }

    public void setCk(BigDecimal ck) {
        this.ck = ck;
    }

    public int getDszzrxbeje() {
        return dszzrxbeje;
    }

    public void setDszzrxbeje(int dszzrxbeje) {
        this.dszzrxbeje = dszzrxbeje;
    }

    public Blcd getBlcd() {
        return blcd;
    }

    public void setBlcd(Blcd blcd) {
        this.blcd = blcd;
    }

    public BigDecimal getXzsbx() {
        return xzsbx;
    }

    public void setXzsbx(BigDecimal xzsbx) {
        this.xzsbx = xzsbx;
    }

    public BigDecimal getZbzl() {
        return zbzl;
    }

    public void setZbzl(BigDecimal zbzl) {
        this.zbzl = zbzl;
    }

    public Zxctk getZxctk() {
        return zxctk;
    }

    public void setZxctk(Zxctk zxctk) {
        this.zxctk = zxctk;
    }

    public BigDecimal getPql() {
        return pql;
    }

    public void setPql(BigDecimal pql) {
        this.pql = pql;
    }

    @Override
    public String toString() {
        // Prints all nineteen fields; Dates appear through Date.toString in the device's default
        // time zone, and types prints in HashSet iteration order.
        return "CpicVehicleInsuranceParam{" +
                "xszlx=" + xszlx +
                ", xtcj=" + xtcj +
                ", djr=" + djr +
                ", sxr=" + sxr +
                ", clyt=" + clyt +
                ", hdzw=" + hdzw +
                ", zzl=" + zzl +
                ", types=" + types +
                ", buy_dqsyx=" + buy_dqsyx +
                ", dqsyxsxr=" + dqsyxsxr +
                ", dqsyxjzr=" + dqsyxjzr +
                ", sj=" + sj +
                ", ck=" + ck +
                ", dszzrxbeje=" + dszzrxbeje +
                ", blcd=" + blcd +
                ", xzsbx=" + xzsbx +
                ", zbzl=" + zbzl +
                ", zxctk=" + zxctk +
                ", pql=" + pql +
                '}';
    }
}
