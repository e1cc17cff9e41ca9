/*
 * Groups a finished quote into four lists of CpicVehicleInsuranceItem, one per category named in
 * the field comments, plus a grand total. The lists stay null until their setters run, so readers
 * must check for null before iterating, while total starts at BigDecimal.ZERO. Nothing in this
 * class keeps total in step with the items; whoever fills the result sets it.
 */
package com.calculator.bean;

import java.math.BigDecimal;
import java.util.List;

public class CpicVehicleInsuranceResult {

    private List<CpicVehicleInsuranceItem> baseItems;          //基本险
    private List<CpicVehicleInsuranceItem> additionItems;      //附加险
    private List<CpicVehicleInsuranceItem> specialItems;       //特约条款
    private List<CpicVehicleInsuranceItem> jqxItems;           //交强险
    /**
     * Defaults to ZERO, so an unset total prints as 0 rather than null.
     */
    private BigDecimal total = BigDecimal.ZERO;                           //总计

    public List<CpicVehicleInsuranceItem> getBaseItems() {
        return baseItems;
    }

    public void setBaseItems(List<CpicVehicleInsuranceItem> baseItems) {
        this.baseItems = baseItems;
    }

    public List<CpicVehicleInsuranceItem> getAdditionItems() {
        return additionItems;
    }

    public void setAdditionItems(List<CpicVehicleInsuranceItem> additionItems) {
        this.additionItems = additionItems;
    }

    public List<CpicVehicleInsuranceItem> getSpecialItems() {
        return specialItems;
    }

    public void setSpecialItems(List<CpicVehicleInsuranceItem> specialItems) {
        this.specialItems = specialItems;
    }

    public List<CpicVehicleInsuranceItem> getJqxItems() {
        return jqxItems;
    }

    public void setJqxItems(List<CpicVehicleInsuranceItem> jqxItems) {
        this.jqxItems = jqxItems;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Each list prints through List.toString, which calls every item's toString; an unset list
        // prints as null.
        return "CpicVehicleInsuranceResult{" +
                "baseItems=" + baseItems +
                ", additionItems=" + additionItems +
                ", specialItems=" + specialItems +
                ", jqxItems=" + jqxItems +
                ", total=" + total +
                '}';
    }
}
