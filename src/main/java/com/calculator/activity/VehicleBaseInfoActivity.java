/*
 * Collects the vehicle's base details and the chosen coverage items into a
 * CpicVehicleInsuranceParam and moves on to VehicleInsuranceTypeActivity. onCreate builds the
 * param, publishes it through the shared CpicContext instance, and then wires the views. Each text
 * watcher, spinner and checkbox writes its value straight into that param and then calls
 * calculate(false), so the param always mirrors the form. Checked coverage items are kept as
 * VehicleInsuranceType entries in the param's types collection. onRestart reads that collection
 * again after the next screen returns, and onDestroy clears both the param and the result from
 * CpicContext.
 */
package com.calculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.calculator.bean.CheckParamResponse;
import com.calculator.bean.CpicVehicleInsuranceParam;
import com.calculator.bean.VehicleInsuranceType;
import com.calculator.service.CheckParamService;
import com.calculator.utils.CpicContext;
import com.calculator.utils.Datepicker;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VehicleBaseInfoActivity extends BaseActivity {

    private ImageView back_nav;
    private Button next_nav;
    private EditText xtcj;
    private Spinner xszlx;
    private EditText xszdjrq;
    private EditText tbsxrq;
    private Spinner clyt;
    private EditText zzl;
    private EditText hdzw;
    private CheckBox csssx;
    /**
     * Both flags stay false until onRestart. They record whether blddpsx and zrssx were in the
     * shared types when the user came back from the next screen, so that re-checking csssx can
     * restore those two items.
     */
    private boolean isBlddpsxCheckedInNext;
    private boolean isZrssxCheckedInNext;
    private CheckBox dszzrx;
    private Spinner dszzrxAmount;
    private CheckBox sjtb;
    private EditText sj;
    private CheckBox cktb;
    private EditText ck;
    private CheckBox qcdqx;

    private LinearLayout dszzrx_info;
    private LinearLayout sjtb_info;
    private LinearLayout cktb_info;

    /**
     * The one param object for this screen. The same reference is registered in CpicContext, so
     * every listener below changes the shared state in place.
     */
    private CpicVehicleInsuranceParam cpicVehicleInsuranceParam;

    /**
     * Shared by all date fields for both formatting and parsing: four-digit year, month and day,
     * joined by hyphens.
     */
    private static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Index 0 of both arrays is a placeholder prompt. The real choices start at index 1, and their
     * order must match the declaration order of the Xszlx and Clyt enum constants respectively.
     */
    private static final String[] xszlxArray = {"<=请选择=>","个人行驶证","企业行驶证"};
    private static final String[] clytArray = {"<=请选择=>","2吨以下营业货车及拖车","2吨及2吨以上营业货车"};
    /**
     * Coverage amounts in the same order as the spinner labels, so a spinner position can be used
     * directly as an index here.
     */
    private static final int[] dszzrxPlainAmountArray = {5,10,15,20,30,50,100};
    private static final String[] dszzrxAmountArray = new String[dszzrxPlainAmountArray.length];
    static {
        // Builds each label by appending 万 to the plain number, e.g. index 2: 15 becomes "15万".
        for(int i=0;i<dszzrxAmountArray.length;i++){
            dszzrxAmountArray[i] = dszzrxPlainAmountArray[i] + "万";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks up the layout by name at runtime instead of through a generated R constant.
        setContentView(getResources().getIdentifier("cpic_vehicle_base_info", "layout", getPackageName()));
        // The jdcjtsgqzbx type is added on every start before any checkbox is read, so it is in
        // the types collection from the beginning.
        cpicVehicleInsuranceParam = new CpicVehicleInsuranceParam();
        cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.jdcjtsgqzbx);
        // Registers the param before the views and listeners exist, so the CpicContext instance
        // holds it by the time any listener calls calculate.
        CpicContext.getInstance().setParam(cpicVehicleInsuranceParam);
        findViews();
        initDataAndListener();
    }

    /**
     * Resolves every view id by its name through getIdentifier. If the layout has no id with that
     * exact name, getIdentifier returns 0 and no view is found.
     */
    private void findViews() {
        findCommonViews();
        back_nav = findViewById(getResources().getIdentifier("back_nav", "id", getPackageName()));
        next_nav = findViewById(getResources().getIdentifier("next_nav", "id", getPackageName()));
        xtcj = findViewById(getResources().getIdentifier("xtcj", "id", getPackageName()));
        xszlx = findViewById(getResources().getIdentifier("xszlx", "id", getPackageName()));
        xszdjrq = findViewById(getResources().getIdentifier("xszdjrq", "id", getPackageName()));
        tbsxrq = findViewById(getResources().getIdentifier("tbsxrq", "id", getPackageName()));
        clyt = findViewById(getResources().getIdentifier("clyt", "id", getPackageName()));
        zzl = findViewById(getResources().getIdentifier("zzl", "id", getPackageName()));
        hdzw = findViewById(getResources().getIdentifier("hdzw", "id", getPackageName()));
        csssx = findViewById(getResources().getIdentifier("csssx", "id", getPackageName()));
        dszzrx = findViewById(getResources().getIdentifier("dszzrx", "id", getPackageName()));
        dszzrxAmount = findViewById(getResources().getIdentifier("dszzrxAmount", "id", getPackageName()));
        sjtb = findViewById(getResources().getIdentifier("sjtb", "id", getPackageName()));
        sj = findViewById(getResources().getIdentifier("sj", "id", getPackageName()));
        cktb = findViewById(getResources().getIdentifier("cktb", "id", getPackageName()));
        ck = findViewById(getResources().getIdentifier("ck", "id", getPackageName()));
        qcdqx = findViewById(getResources().getIdentifier("qcdqx", "id", getPackageName()));
        dszzrx_info = findViewById(getResources().getIdentifier("dszzrx_info", "id", getPackageName()));
        sjtb_info = findViewById(getResources().getIdentifier("sjtb_info", "id", getPackageName()));
        cktb_info = findViewById(getResources().getIdentifier("cktb_info", "id", getPackageName()));
    }

    private void initDataAndListener(){
        expand_tbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls calculate(true) only while resultExpanded is false. Clicks while it is
                // already expanded do nothing.
                if(!resultExpanded)calculate(true);
            }
        });
        back_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 车辆使用基本信息
         */
        xtcj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = xtcj.getText().toString();
                // A value typed with a leading dot gets a zero in front, e.g. ".5" becomes "0.5",
                // before it is parsed.
                if(str!=null&&str.startsWith("."))str = String.format("0%s",str);
                // An empty or blank field stores BigDecimal.ZERO instead of null, so the param
                // always holds a number for this field.
                if(str==null||"".equals(str.trim()))cpicVehicleInsuranceParam.setXtcj(BigDecimal.ZERO);
                else cpicVehicleInsuranceParam.setXtcj(new BigDecimal(str));
                calculate(false);
            }
        });

        //行驶证类型选择
        int spinner_style_normal = getResources().getIdentifier("cpic_spinner_style_normal","layout",getPackageName());
        final ArrayAdapter<String> xszlxAdapter = new ArrayAdapter<String>(this,spinner_style_normal,xszlxArray);
        xszlxAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xszlx.setAdapter(xszlxAdapter);
        xszlx.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (the placeholder) clears the value to null. Any other position is
                // shifted down by one into the enum, e.g. position 2 selects Xszlx.values()[1].
                if(position==0)cpicVehicleInsuranceParam.setXszlx(null);
                else cpicVehicleInsuranceParam.setXszlx(CpicVehicleInsuranceParam.Xszlx.values()[position-1]);
                calculate(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //初始化行驶证登记日期选择
        xszdjrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is bound to the same EditText, so a chosen date comes back through
                // the text watcher below.
                Datepicker datepicker = new Datepicker(VehicleBaseInfoActivity.this, xszdjrq);
                String date = xszdjrq.getText().toString();
                Date datetime = new Date();
                // Opens the picker on the date already in the field. If the field is empty or its
                // text fails to parse, the picker falls back to the current moment.
                if(date!=null&&!"".equals(date.trim()))try{datetime = yyyyMMdd.parse(date);}catch(ParseException e){}
                Datepicker.initDate(datetime);
                datepicker.showDialogBefore();
            }
        });
        xszdjrq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = xszdjrq.getText().toString();
                if(str!=null&&str.startsWith("."))str = String.format("0%s",str);
                // A blank field or text that does not parse stores null instead of keeping the old
                // date.
                if(str==null||"".equals(str.trim()))cpicVehicleInsuranceParam.setDjr(null);
                else try{cpicVehicleInsuranceParam.setDjr(yyyyMMdd.parse(str));}catch(ParseException e){cpicVehicleInsuranceParam.setDjr(null);}
                calculate(false);
            }
        });

        //初始化投保生效日期选择
        Date now = new Date();
        // Fills the field with today's date before its watcher is attached. Because this setText
        // fires no watcher, setSxr is called directly on the next line to keep the param in step
        // with the field.
        tbsxrq.setText(yyyyMMdd.format(now));
        cpicVehicleInsuranceParam.setSxr(now);
        tbsxrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Datepicker datepicker = new Datepicker(VehicleBaseInfoActivity.this, tbsxrq);
                String date = tbsxrq.getText().toString();
                Date datetime = new Date();
                if(date!=null&&!"".equals(date.trim()))try{datetime = yyyyMMdd.parse(date);}catch(ParseException e){}
                Datepicker.initDate(datetime);
                // Same flow as the registration-date picker, but opened through showDialogAfter
                // instead of showDialogBefore.
                datepicker.showDialogAfter();
            }
        });
        tbsxrq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = tbsxrq.getText().toString();
                if(str!=null&&str.startsWith("."))str = String.format("0%s",str);
                if(str==null||"".equals(str.trim()))cpicVehicleInsuranceParam.setSxr(null);
                else try{cpicVehicleInsuranceParam.setSxr(yyyyMMdd.parse(str));}catch(ParseException e){cpicVehicleInsuranceParam.setSxr(null);}
                calculate(false);
            }
        });

        //车辆用途选择
        final ArrayAdapter<String> clytAdapter = new ArrayAdapter<String>(this,spinner_style_normal,clytArray);
        clytAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clyt.setAdapter(clytAdapter);
        clyt.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the Xszlx spinner: position 0 means null, and position n selects
                // Clyt.values()[n-1].
                if(position==0)cpicVehicleInsuranceParam.setClyt(null);
                else cpicVehicleInsuranceParam.setClyt(CpicVehicleInsuranceParam.Clyt.values()[position-1]);
                calculate(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        zzl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = zzl.getText().toString();
                if(str!=null&&str.startsWith("."))str = String.format("0%s",str);
                // A blank field becomes BigDecimal.ZERO, as with xtcj.
                if(str==null||"".equals(str.trim()))cpicVehicleInsuranceParam.setZzl(BigDecimal.ZERO);
                else cpicVehicleInsuranceParam.setZzl(new BigDecimal(str));
                calculate(false);
            }
        });
        hdzw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = hdzw.getText().toString();
                if(str!=null&&str.startsWith("."))str = String.format("0%s",str);
                // Stored as an int. A blank field becomes 0.
                if(str==null||"".equals(str.trim()))cpicVehicleInsuranceParam.setHdzw(0);
                else cpicVehicleInsuranceParam.setHdzw(Integer.valueOf(str));
                calculate(false);
            }
        });

        /**
         * 投保险别选择
         */
        initInsuranceItemListener();

        /**
         * 检测并跳转下一步
         */
        next_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkParam(true) decides whether the user may leave this screen. A non-zero code
                // shows its message in a Toast and returns, leaving the user on this screen.
                CheckParamResponse checkParamResponse = CheckParamService.getInstance().checkParam(true);
                if(checkParamResponse.getCode()!=0){
                    Toast.makeText(VehicleBaseInfoActivity.this, checkParamResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The next screen is opened only once the check code is 0.
                Intent intent = new Intent(VehicleBaseInfoActivity.this,VehicleInsuranceTypeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initInsuranceItemListener(){
        csssx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking csssx adds csssx and also adds back blddpsx and zrssx, but only if they
                // were present when the user last returned from the next screen.
                if (isChecked) {
                    cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.csssx);
                    if(isBlddpsxCheckedInNext)cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.blddpsx);
                    if(isZrssxCheckedInNext)cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.zrssx);
                } else {
                    // Unchecking csssx removes csssx along with blddpsx and zrssx, so those two
                    // items never stay in the types collection without csssx.
                    cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.csssx);
                    cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.blddpsx);
                    cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.zrssx);
                }
                calculate(false);
            }
        });
        // The change listener fires only on later toggles. A box already checked by the layout is
        // therefore added to the types collection here, once, at setup. The same pattern repeats
        // for the other checkboxes below.
        if(csssx.isChecked())cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.csssx);

        dszzrx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.dszzrx);
                else cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.dszzrx);
                // The amount row is shown only while this coverage is selected. It is hidden with
                // GONE, so it takes up no space.
                dszzrx_info.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                calculate(false);
            }
        });
        if(dszzrx.isChecked())cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.dszzrx);

        //第三者责任险金额
        final ArrayAdapter<String> dszzrxAmountAdapter = new ArrayAdapter<String>(this,
                getResources().getIdentifier("cpic_spinner_style_normal","layout",getPackageName()),dszzrxAmountArray);
        dszzrxAmountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dszzrxAmount.setAdapter(dszzrxAmountAdapter);
        // Selects the first amount and writes it into the param right away. Position 0 maps to
        // dszzrxPlainAmountArray[0], which is 5, so the param has an amount before any selection
        // event arrives.
        dszzrxAmount.setSelection(0);
        cpicVehicleInsuranceParam.setDszzrxbeje(dszzrxPlainAmountArray[dszzrxAmount.getSelectedItemPosition()]);
        dszzrxAmount.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the plain number, e.g. position 4 stores 30 rather than the label "30万".
                cpicVehicleInsuranceParam.setDszzrxbeje(dszzrxPlainAmountArray[position]);
                calculate(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //司机座位险
        sjtb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.sj);
                else cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.sj);
                sjtb_info.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                calculate(false);
            }
        });
        // The initial check state is read only once, at setup, as with the other checkboxes above.
        if(sjtb.isChecked())cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.sj);
        // Seeds the param from the field's initial layout text, because the watcher below reacts
        // only to later edits.
        cpicVehicleInsuranceParam.setSj(new BigDecimal(sj.getText().toString()));
        sj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = sj.getText().toString();
                if(str!=null&&str.startsWith("."))str = String.format("0%s",str);
                if(str==null||"".equals(str.trim()))cpicVehicleInsuranceParam.setSj(BigDecimal.ZERO);
                else cpicVehicleInsuranceParam.setSj(new BigDecimal(str));
                calculate(false);
            }
        });

        cktb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.ck);
                else cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.ck);
                cktb_info.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                calculate(false);
            }
        });
        if(cktb.isChecked())cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.ck);
        // Same seeding as sj: the param takes the field's initial text before the watcher is
        // attached.
        cpicVehicleInsuranceParam.setCk(new BigDecimal(ck.getText().toString()));
        ck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = ck.getText().toString();
                if(str!=null&&str.startsWith("."))str = String.format("0%s",str);
                if(str==null||"".equals(str.trim()))cpicVehicleInsuranceParam.setCk(BigDecimal.ZERO);
                else cpicVehicleInsuranceParam.setCk(new BigDecimal(str));
                calculate(false);
            }
        });

        qcdqx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.qcdqx);
                else cpicVehicleInsuranceParam.getTypes().remove(VehicleInsuranceType.qcdqx);
                calculate(false);
            }
        });
        // As with the other checkboxes, a qcdqx box already checked by the layout is added to the
        // types collection once here.
        if(qcdqx.isChecked())cpicVehicleInsuranceParam.getTypes().add(VehicleInsuranceType.qcdqx);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user comes back from a screen started by this activity. It reads the
        // shared param's types, which the next screen may have changed, so the csssx listener
        // knows which dependent items to restore.
        isBlddpsxCheckedInNext = CpicContext.getInstance().getParam().getTypes().contains(VehicleInsuranceType.blddpsx);
        isZrssxCheckedInNext = CpicContext.getInstance().getParam().getTypes().contains(VehicleInsuranceType.zrssx);
        calculate(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both shared references when this screen is destroyed, so the shared CpicContext
        // no longer holds this screen's param or result.
        CpicContext.getInstance().setResult(null);
        CpicContext.getInstance().setParam(null);
    }
}
