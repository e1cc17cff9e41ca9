/*
 * Base screen for the calculator activities: it validates inputs, runs the calculator and shows
 * the total as separate digit views. Subclasses must call findCommonViews after setting their
 * layout, because calculate, showTotal and backToZero write to the nine digit views. After the
 * singleton calculator runs, showTotal reads the result from the CpicContext singleton. Only a
 * button-triggered run shows toasts and opens the result popup. The popup reports back through
 * popupWindowDismissHandler, which sets the expand button's drawable and resultExpanded.
 */
package com.calculator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calculator.bean.CheckParamResponse;
import com.calculator.bean.CpicVehicleInsuranceResult;
import com.calculator.service.CheckParamService;
import com.calculator.service.CpicVehicleInsuranceCalculator;
import com.calculator.utils.CpicContext;
import com.calculator.view.VehicleInsuranceResultPopupWindow;

public class BaseActivity extends Activity {

	protected TextView t1;
	protected TextView t2;
	protected TextView t3;
	protected TextView t4;
	protected TextView t5;
	protected TextView t6;
	protected TextView t7;
	protected TextView t8;
	protected TextView t9;
	protected RelativeLayout total_layout;
	protected Button expand_tbn;
	protected boolean resultExpanded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is set, or Android throws, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Ids are resolved by resource name at runtime, so a layout missing one of these names leaves
	 * that field null and later writes fail.
	 */
	protected void findCommonViews() {
		t1 = findViewById(getResources().getIdentifier("t1", "id",
				getPackageName()));
		t2 = findViewById(getResources().getIdentifier("t2", "id",
				getPackageName()));
		t3 = findViewById(getResources().getIdentifier("t3", "id",
				getPackageName()));
		t4 = findViewById(getResources().getIdentifier("t4", "id",
				getPackageName()));
		t5 = findViewById(getResources().getIdentifier("t5", "id",
				getPackageName()));
		t6 = findViewById(getResources().getIdentifier("t6", "id",
				getPackageName()));
		t7 = findViewById(getResources().getIdentifier("t7", "id",
				getPackageName()));
		t8 = findViewById(getResources().getIdentifier("t8", "id",
				getPackageName()));
		t9 = findViewById(getResources().getIdentifier("t9", "id",
				getPackageName()));
		total_layout = findViewById(getResources()
				.getIdentifier("total_layout", "id", getPackageName()));
		expand_tbn = findViewById(getResources().getIdentifier(
				"expand_tbn", "id", getPackageName()));

	}

	/**
	 * With fromBtn true, invalid input is reported by the validator's message and a valid run also
	 * opens the popup. With fromBtn false, invalid input or any failure just resets the display to
	 * zeros.
	 */
	protected void calculate(boolean fromBtn) {
		CheckParamResponse cpr = CheckParamService.getInstance().checkParam(
				false);
		if (fromBtn) {
			if (cpr.getCode() != 0) {
				Toast.makeText(BaseActivity.this, cpr.getMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					CpicVehicleInsuranceCalculator.getInstance().calculate();
					showTotal();
					showPopup();
				} catch (Throwable e) {
					Log.e("CPIC", "calculate error", e);
					Toast.makeText(BaseActivity.this, "输入参数有误",
							Toast.LENGTH_SHORT).show();
					backToZero();
				}
			}
		} else {
			if (cpr.getCode() != 0) {
				backToZero();
			} else {
				try {
					CpicVehicleInsuranceCalculator.getInstance().calculate();
					showTotal();
				} catch (Throwable e) {
					Log.e("CPIC", "calculate error", e);
					backToZero();
				}
			}
		}
	}

	// Shows the total in cents, one digit per view, t1 holding the lowest digit.
	protected void showTotal() {
		// Resetting first leaves every position beyond the number's length at 0 with t8 and t9
		// hidden, since the nested checks only overwrite as many views as there are digits. For
		// example, 12345 cents sets t1 to t5 while t6 and t7 stay 0.
		backToZero();

		CpicVehicleInsuranceResult result = CpicContext.getInstance()
				.getResult();
		if (result != null) {
			// Fractions of a cent are dropped by longValue, e.g. a total of 1234.567 becomes
			// 123456, which reverses to "654321" so t1 shows 6 and t6 shows 1.
			long toShow = result.getTotal().movePointRight(2).longValue();
			String toShowStr = new StringBuilder(String.valueOf(toShow))
					.reverse().toString();
			if (toShowStr.length() >= 1) {
				t1.setText(String.valueOf(toShowStr.charAt(0)));
				if (toShowStr.length() >= 2) {
					t2.setText(String.valueOf(toShowStr.charAt(1)));
					if (toShowStr.length() >= 3) {
						t3.setText(String.valueOf(toShowStr.charAt(2)));
						if (toShowStr.length() >= 4) {
							t4.setText(String.valueOf(toShowStr.charAt(3)));
							if (toShowStr.length() >= 5) {
								t5.setText(String.valueOf(toShowStr.charAt(4)));
								if (toShowStr.length() >= 6) {
									t6.setText(String.valueOf(toShowStr
											.charAt(5)));
									if (toShowStr.length() >= 7) {
										t7.setText(String.valueOf(toShowStr
												.charAt(6)));
										if (toShowStr.length() >= 8) {
											t8.setVisibility(View.VISIBLE);
											t8.setText(String.valueOf(toShowStr
													.charAt(7)));
											if (toShowStr.length() >= 9) {
												t9.setVisibility(View.VISIBLE);
												t9.setText(String
														.valueOf(toShowStr
																.charAt(8)));
												// Only nine views exist, so a tenth digit adds a
												// leading "+" to t9 and the higher digits are not
												// shown. For example, 1234567890 cents reverses to
												// "0987654321", so t9 shows "+2" and the leading 1
												// is lost.
												if (toShowStr.length() >= 10) {
													t9.setText("+".concat(t9
															.getText()
															.toString()));
												}
											} else {
												t9.setVisibility(View.GONE);
											}
										} else {
											t8.setVisibility(View.GONE);
											t9.setVisibility(View.GONE);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	protected void backToZero() {
		t1.setText("0");
		t2.setText("0");
		t3.setText("0");
		t4.setText("0");
		t5.setText("0");
		t6.setText("0");
		t7.setText("0");
		t8.setText("0");
		// t8 and t9 are hidden at rest, so a zeroed display shows seven positions.
		t8.setVisibility(View.GONE);
		t9.setText("0");
		t9.setVisibility(View.GONE);
	}

	protected void showPopup() {
		// The popup is anchored to total_layout and given the handler, so its state changes reach
		// this activity.
		final VehicleInsuranceResultPopupWindow popupWindow = new VehicleInsuranceResultPopupWindow(
				BaseActivity.this, total_layout, popupWindowDismissHandler);
		popupWindow.show();
	}

	/**
	 * A what of 1 marks the result as expanded and swaps in the collapse drawable; any other value
	 * marks it collapsed. The handler binds to the looper of the thread that constructs the
	 * activity.
	 */
	protected Handler popupWindowDismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				resultExpanded = true;
				expand_tbn.setBackgroundDrawable(getResources().getDrawable(
						getResources().getIdentifier("cpic_btn_systole",
								"drawable",
								BaseActivity.this.getPackageName())));
			} else {
				resultExpanded = false;
				expand_tbn.setBackgroundDrawable(getResources().getDrawable(
						getResources().getIdentifier("cpic_btn_expansion",
								"drawable",
								BaseActivity.this.getPackageName())));
			}
		}
	};

}
