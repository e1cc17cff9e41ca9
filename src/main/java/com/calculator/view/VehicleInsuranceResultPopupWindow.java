/*
 * Shows a focusable drop-down popup under a parent view, with one TextView per insurance type
 * showing that type's premium taken from the result in CpicContext. The layout and every view id
 * are looked up by name at runtime, so they must exist in the app's own package. The owner's
 * Handler gets what=1 when the popup is shown and what=0 when it is dismissed. Views are resolved
 * on each show, after the popup is displayed. The result's four item lists are then merged and
 * each premium is written, rounded to two places, into its matching TextView.
 */
package com.calculator.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calculator.bean.CpicVehicleInsuranceItem;
import com.calculator.bean.CpicVehicleInsuranceResult;
import com.calculator.bean.VehicleInsuranceType;
import com.calculator.utils.CpicContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VehicleInsuranceResultPopupWindow
{
  /**
   * Must be non-null. Both show and the dismiss listener send to it without checking.
   */
  private Handler popupWindowDismissHandler;
  private Context context;
  private View root;
  private PopupWindow popupWindow;
  private View parentView;
  private TextView jdcjtsgqzbx;
  private TextView csssx;
  private TextView dszzrx;
  private TextView sj;
  private TextView ck;
  private TextView qcdqx;
  private TextView blddpsx;
  private TextView zrssx;
  private TextView csbjmb;
  private TextView dszbjmb;
  private TextView csrybjmb;

  /**
   * The layout is inflated once here and reused on every show. Its size comes from the
   * PopupWindow: full width and content height.
   */
  public VehicleInsuranceResultPopupWindow(Context c, View parentView, Handler handler)
  {
    this.context = c;
    this.parentView = parentView;
    this.popupWindowDismissHandler = handler;
    this.root = View.inflate(
      c, 
      c
      .getResources()
      .getIdentifier("cpic_vehicle_insurance_result", 
      "layout", 
      c.getPackageName()), null);
    // true makes the popup focusable.
    this.popupWindow = new PopupWindow(this.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // Any dismissal, whether by back key, outside touch or code, posts what=0.
    this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        Message msg = new Message();
        msg.what = 0;
        VehicleInsuranceResultPopupWindow.this.popupWindowDismissHandler.sendMessage(msg);
      }
    });
  }
  /**
   * The what=1 message is sent before the popup appears, so the owner hears about the show first
   * and the dismiss later.
   */
  public void show() {
    Message msg = new Message();
    msg.what = 1;
    this.popupWindowDismissHandler.sendMessage(msg);

    // A non-null background is what lets a PopupWindow react to outside touches and the back key
    // on older Android versions.
    this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    this.popupWindow.showAsDropDown(this.parentView);
    // The TextView fields stay null until this runs, so it must come before any setText below.
    findViews();
    CpicVehicleInsuranceResult result = CpicContext.getInstance().getResult();
    // A null result leaves the TextViews with the layout's own text. Otherwise all four list
    // getters and each item's zhbf must be non-null.
    if (result != null) {
      // Lists are merged in the order base, addition, special, then jqx. If a type appears more
      // than once, its last item's amount is the one shown.
      List<CpicVehicleInsuranceItem> allItems = new ArrayList<>();
      allItems.addAll(result.getBaseItems());
      allItems.addAll(result.getAdditionItems());
      allItems.addAll(result.getSpecialItems());
      allItems.addAll(result.getJqxItems());
      // Rounded half up: 123.455 becomes "123.46", shown as "￥123.46元". Types
      // without a branch here are ignored.
      for (CpicVehicleInsuranceItem item : allItems)
        if (item.getType().equals(VehicleInsuranceType.csssx))
          this.csssx.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.dszzrx))
          this.dszzrx.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.sj))
          this.sj.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.ck))
          this.ck.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.qcdqx))
          this.qcdqx.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.blddpsx))
          this.blddpsx.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.zrssx))
          this.zrssx.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.csbjmb))
          this.csbjmb.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.dszbjmb))
          this.dszbjmb.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.csrybjmb))
          this.csrybjmb.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        else if (item.getType().equals(VehicleInsuranceType.jdcjtsgqzbx))
          this.jdcjtsgqzbx.setText(wrapAmount(item.getZhbf().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
    }
  }

  /**
   * Each TextView is found by an id name equal to its field name. An unknown name makes
   * getIdentifier return 0, so findViewById finds nothing and the later setText throws.
   */
  private void findViews()
  {
    this.jdcjtsgqzbx = this.root.findViewById(this.context.getResources().getIdentifier(
      "jdcjtsgqzbx", "id", this.context.getPackageName()));
    this.csssx = this.root.findViewById(this.context.getResources().getIdentifier(
      "csssx", "id", this.context.getPackageName()));
    this.dszzrx = this.root.findViewById(this.context.getResources().getIdentifier(
      "dszzrx", "id", this.context.getPackageName()));
    this.sj = this.root.findViewById(this.context.getResources().getIdentifier(
      "sj", "id", this.context.getPackageName()));
    this.ck = this.root.findViewById(this.context.getResources().getIdentifier(
      "ck", "id", this.context.getPackageName()));
    this.qcdqx = this.root.findViewById(this.context.getResources().getIdentifier(
      "qcdqx", "id", this.context.getPackageName()));
    this.blddpsx = this.root.findViewById(this.context.getResources().getIdentifier(
      "blddpsx", "id", this.context.getPackageName()));
    this.zrssx = this.root.findViewById(this.context.getResources().getIdentifier(
      "zrssx", "id", this.context.getPackageName()));
    this.csbjmb = this.root.findViewById(this.context.getResources().getIdentifier(
      "csbjmb", "id", this.context.getPackageName()));
    this.dszbjmb = this.root.findViewById(this.context.getResources().getIdentifier(
      "dszbjmb", "id", this.context.getPackageName()));
    this.csrybjmb = this.root.findViewById(this.context.getResources().getIdentifier(
      "csrybjmb", "id", this.context.getPackageName()));
  }

  /**
   * Only the currency sign and the unit are added. Rounding is done by the caller.
   */
  private String wrapAmount(String amt) {
    return "￥" + amt + "元";
  }
}
