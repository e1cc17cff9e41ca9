/*
 * Lets the user pick optional coverages for a vehicle quote. Five checkboxes and a glass-origin
 * spinner write straight into the CpicVehicleInsuranceParam obtained from CpicContext, and each
 * change calls calculate(false). onCreate fetches the param first because every listener and
 * initializer reads it. It then binds views, attaches listeners, restores the checkboxes from the
 * param's type set and enforces that blddpsx and zrssx need csssx. Only after that does it run an
 * initial calculate(false) on the pruned set. The expand and result buttons call calculate(true)
 * only while resultExpanded is false, and the back and previous buttons both just finish the
 * activity.
 */
package com.calculator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.calculator.bean.CpicVehicleInsuranceParam;
import com.calculator.bean.VehicleInsuranceType;
import com.calculator.utils.CpicContext;

import java.util.Set;

public class VehicleInsuranceTypeActivity extends BaseActivity {

    private CheckBox blddpsx, zrssx, csbjmb, dszbjmb, csrybjmb;
    private LinearLayout blddpsx_layout, zrssx_layout, blddpsx_info;
    private Spinner blcd;
    private Button pre_btn, result_btn;

    /**
     * Labels are matched to Blcd by index through Blcd.values()[position], so this array must keep
     * the order GC then JK and must not grow longer than the enum.
     */
    private String[] blcdArray = new String[]{"国产", "进口"};

    CpicVehicleInsuranceParam cpicVehicleInsuranceParam;
    private ImageView back_nav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are looked up by name at runtime; getIdentifier returns 0 for an
        // unknown name, so renaming a layout or id without updating these strings leaves the
        // lookup failing and the field null.
        setContentView(getResources().getIdentifier("cpic_vehicle_insurance_type", "layout", getPackageName()));

        cpicVehicleInsuranceParam = CpicContext.getInstance().getParam();

        findViews();

        initDataAndListener();

        serviceLogic();

        // Runs after serviceLogic, so the first calculation never includes blddpsx or zrssx when
        // csssx is absent.
        calculate(false);
    }

    private void findViews() {
        findCommonViews();

        back_nav = findViewById(getResources().getIdentifier("back_nav",
                "id", getPackageName()));
        pre_btn = findViewById(getResources().getIdentifier("pre_btn",
                "id", getPackageName()));
        result_btn = findViewById(getResources().getIdentifier("result_btn",
                "id", getPackageName()));

        blddpsx = findViewById(getResources().getIdentifier("blddpsx",
                "id", getPackageName()));
        zrssx = findViewById(getResources().getIdentifier("zrssx",
                "id", getPackageName()));
        csbjmb = findViewById(getResources().getIdentifier("csbjmb",
                "id", getPackageName()));
        dszbjmb = findViewById(getResources().getIdentifier("dszbjmb",
                "id", getPackageName()));
        csrybjmb = findViewById(getResources().getIdentifier("csrybjmb",
                "id", getPackageName()));

        blddpsx_layout = findViewById(getResources().getIdentifier("blddpsx_layout",
                "id", getPackageName()));
        zrssx_layout = findViewById(getResources().getIdentifier("zrssx_layout",
                "id", getPackageName()));
        blddpsx_info = findViewById(getResources().getIdentifier("blddpsx_info",
                "id", getPackageName()));

        blcd = findViewById(getResources().getIdentifier("blcd",
                "id", getPackageName()));
    }

    private void initDataAndListener() {

        expand_tbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this button and result_btn share the same guard, so calculate(true) is
                // skipped once resultExpanded is already set.
                if (!resultExpanded) {
                    calculate(true);
                }
            }
        });

        back_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pre_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        result_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!resultExpanded) {
                    calculate(true);
                }
            }
        });

        // Listeners are attached before initChecked, so its setChecked(true) calls fire them: the
        // type is re-added (a no-op for a Set) and calculate(false) runs once per restored box,
        // while boxes that stay unchecked fire nothing because their state does not change.
        initInsuranceItemListener();

        initChecked();
    }

    private void initInsuranceItemListener() {
        blddpsx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // getTypes returns the param's own HashSet, so add and remove change the param
                    // directly; adding a present type or removing an absent one leaves the set as
                    // it was.
                    cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.blddpsx);
                    // The blddpsx_info panel follows this box: VISIBLE when checked, GONE when
                    // unchecked, so it takes no space while hidden.
                    blddpsx_info.setVisibility(View.VISIBLE);
                } else {
                    cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.blddpsx);
                    blddpsx_info.setVisibility(View.GONE);
                }

                calculate(false);
            }
        });
        ArrayAdapter<String> blcdAdapter = new ArrayAdapter<String>(this, getResources().
                getIdentifier("cpic_spinner_style_normal", "layout", getPackageName()), blcdArray);
        // The closed spinner uses the app's own layout, while the open list uses the platform's
        // standard dropdown row.
        blcdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        blcd.setAdapter(blcdAdapter);
        blcd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to Blcd.GC and position 1 to Blcd.JK; each selection overwrites
                // any earlier blcd before recalculating.
                cpicVehicleInsuranceParam.setBlcd(CpicVehicleInsuranceParam.Blcd.values()[position]);

                calculate(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores a saved choice by its ordinal; with no saved blcd the spinner is left at its
        // default position 0.
        if (cpicVehicleInsuranceParam.getBlcd() != null) {
            blcd.setSelection(cpicVehicleInsuranceParam.getBlcd().ordinal());
        }

        zrssx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.zrssx);
                } else {
                    cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.zrssx);
                }

                calculate(false);
            }
        });

        csbjmb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.csbjmb);
                } else {
                    cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.csbjmb);
                }

                calculate(false);
            }
        });

        dszbjmb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.dszbjmb);
                } else {
                    cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.dszbjmb);
                }

                calculate(false);
            }
        });

        csrybjmb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.csrybjmb);
                } else {
                    cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.csrybjmb);
                }

                calculate(false);
            }
        });
    }

    /**
     * Copies the param's type set onto the five checkboxes; types without a box here, such as
     * csssx, are left untouched.
     */
    private void initChecked() {
        Set<VehicleInsuranceType> types = cpicVehicleInsuranceParam.getTypes();
        blddpsx.setChecked(types.contains(VehicleInsuranceType.blddpsx));
        zrssx.setChecked(types.contains(VehicleInsuranceType.zrssx));
        csbjmb.setChecked(types.contains(VehicleInsuranceType.csbjmb));
        dszbjmb.setChecked(types.contains(VehicleInsuranceType.dszbjmb));
        csrybjmb.setChecked(types.contains(VehicleInsuranceType.csrybjmb));
    }

    /**
     * blddpsx and zrssx are offered only when csssx is selected; otherwise their rows are hidden
     * and both types are removed from the set directly, which bypasses the checkbox listeners, so
     * no calculate(false) fires here.
     */
    private void serviceLogic() {
        if (!cpicVehicleInsuranceParam.getTypes().contains(VehicleInsuranceType.csssx)) {
            blddpsx_layout.setVisibility(View.GONE);
            zrssx_layout.setVisibility(View.GONE);
            cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.blddpsx);
            cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.zrssx);
        }
    }
}
