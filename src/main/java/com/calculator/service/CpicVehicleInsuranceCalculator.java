/*
 * Prices a set of selected vehicle insurance covers from the parameter object held in CpicContext
 * and writes a CpicVehicleInsuranceResult back to that context, so callers must set the parameters
 * before calling calculate and read the result afterwards. calculate first derives shared inputs:
 * a discount by owner type, an adjusted vehicle value, months of use from registration to start
 * date, and a remaining-term fraction. It then builds base premiums per cover from tables keyed by
 * vehicle mass band and months of use. Next it walks every VehicleInsuranceType in enum order,
 * builds one item per selected type, files it under one of four category lists by the type's
 * category string, and totals all items. Any rejected input ends the call with
 * InvalidParamException, and then no new result is stored in the context.
 */
package com.calculator.service;

import com.calculator.bean.CpicVehicleInsuranceItem;
import com.calculator.bean.CpicVehicleInsuranceParam;
import com.calculator.bean.CpicVehicleInsuranceResult;
import com.calculator.bean.VehicleInsuranceType;
import com.calculator.exeception.InvalidParamException;
import com.calculator.utils.CpicContext;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class CpicVehicleInsuranceCalculator {
	
	/**折旧系数**/
	private static final BigDecimal zjxs = BigDecimal.valueOf(0.9);
	
	/**交强险折扣**/
	private static final BigDecimal compulsoryDiscount = BigDecimal.ONE;
	
	/**
	 * Shared formatters that reduce a date to its four-digit year and two-digit month strings,
	 * which are parsed as BigDecimal to count months of use; the day of month is never looked at.
	 */
	private static final SimpleDateFormat yyyy = new SimpleDateFormat("yyyy");
	private static final SimpleDateFormat MM = new SimpleDateFormat("MM");
	
	/**
	 * Created by getInstance on its first call. The class keeps no per-call instance state, so all
	 * inputs come through CpicContext.
	 */
	private static CpicVehicleInsuranceCalculator instance;
	
	private CpicVehicleInsuranceCalculator(){}
	
	public static CpicVehicleInsuranceCalculator getInstance(){
		if(instance == null) {
			instance = new CpicVehicleInsuranceCalculator();
		}
		return instance;
	}
	
	/**
	 * Throws InvalidParamException when the owner type is neither QYCL nor GRCL, the vehicle mass
	 * is null or not positive, the use type is unknown, the third-party limit is not a listed
	 * amount, or a selected cover's own checks fail. Inputs such as getXtcj, getDjr, getSxr, getSj
	 * and getCk are dereferenced directly, so they must be non-null.
	 */
	public void calculate() throws InvalidParamException {
		CpicVehicleInsuranceParam param = CpicContext.getInstance().getParam();
		
		List<CpicVehicleInsuranceItem> baseItems = new ArrayList<>(); //基本险
		List<CpicVehicleInsuranceItem> additionItems = new ArrayList<>(); //附加险
		List<CpicVehicleInsuranceItem> specialItems = new ArrayList<>(); //特约条款
		List<CpicVehicleInsuranceItem> jqxItems = new ArrayList<>(); //交强险
		
		final BigDecimal xsztzkxs; //商业险折扣系数
		// Commercial discount factor applied to every non-compulsory item: 0.72 for QYCL owners,
		// 0.77 for GRCL owners. A null or other value throws before any premium work.
		if(CpicVehicleInsuranceParam.Xszlx.QYCL.equals(param.getXszlx())){
			xsztzkxs = BigDecimal.valueOf(0.72);
		}else if(CpicVehicleInsuranceParam.Xszlx.GRCL.equals(param.getXszlx())){
			xsztzkxs = BigDecimal.valueOf(0.77);
		}else{
			throw new InvalidParamException();
		}
		
		// Calculation value of the vehicle: the input price times the 0.9 factor, e.g. 200000
		// gives 180000. It is the sum insured for vehicle damage and the base for the damage,
		// glass and discounted-value formulas.
		BigDecimal bdjzr = param.getXtcj().multiply(zjxs); //计算用的投保车辆折算价
	
		//计算使用月数（按月计算，而不是按天）
		Date djr = param.getDjr();
		// Months of use come from calendar fields only: (start year minus registration year) times
		// 12, plus (start month minus registration month). Registration in November 2015 and a
		// start in February 2017 give 24 + (2 - 11) = 15 months, whatever the days. A start before
		// registration gives a negative count, which falls into the youngest bands below.
		Date sxr = param.getSxr();
		BigDecimal ddjr_yyyy = new BigDecimal(yyyy.format(djr));
		BigDecimal dsxr_yyyy = new BigDecimal(yyyy.format(sxr));
		BigDecimal useyears_yyyy = dsxr_yyyy.subtract(ddjr_yyyy);
		BigDecimal useyears_mm = useyears_yyyy.multiply(BigDecimal.valueOf(12));
		BigDecimal ddjr_MM = new BigDecimal(MM.format(djr));
		BigDecimal dsxr_MM = new BigDecimal(MM.format(sxr));
		BigDecimal useyears_mm2 = dsxr_MM.subtract(ddjr_MM);
		BigDecimal sybnx = useyears_mm.add(useyears_mm2);
		
		BigDecimal zzl = param.getZzl(); //整车质量
		
		if(zzl != null && zzl.compareTo(BigDecimal.ZERO) > 0){
			/*当前剩余有效期（按年）*/
			BigDecimal dqsyyxl_temp = BigDecimal.ZERO;
			// Remaining term in years: the millisecond gap between getDqsyxjzr and getDqsyxsxr
			// divided by a 365-day year, rounded half up to two places, e.g. a 182.5-day gap gives
			// 0.50. When buy_dqsyx is false it stays 0, so every current premium (dqbf) comes out
			// 0.
			if(param.isBuy_dqsyx()){
				dqsyyxl_temp = BigDecimal.valueOf(param.getDqsyxjzr().getTime() - param.getDqsyxsxr().getTime()).divide(BigDecimal.valueOf(1000L*60*60*24*365), 2, BigDecimal.ROUND_HALF_UP);
			}
			
			BigDecimal clyt_factor;
			// Monthly depreciation rate by use type: 0.012 for TwoTonBelow, 0.009 for TwoTonAbove;
			// anything else, including null, throws.
			if(CpicVehicleInsuranceParam.Clyt.TwoTonBelow.equals(param.getClyt())){
				clyt_factor = BigDecimal.valueOf(0.012);
			}else if(CpicVehicleInsuranceParam.Clyt.TwoTonAbove.equals(param.getClyt())){
				clyt_factor = BigDecimal.valueOf(0.009);
			}else{ 
				throw new InvalidParamException(); 
			}
			
			// The value factor is floored at 0.2 but has no ceiling. At 0.012, 15 months gives 1 -
			// 0.18 = 0.82, while 80 months gives 0.04 and is raised to 0.2. The resulting
			// discounted value tbclzsj is the sum insured for theft and self-ignition.
			BigDecimal sbjzxs = BigDecimal.ONE.subtract(sybnx.multiply(clyt_factor));  //设备价值系数 = 1-使用月数 * 货车折旧率；   设备价值系数 = 1-使用月数 * 客车折旧率；
			if(BigDecimal.valueOf(0.2).compareTo(sbjzxs) > 0) sbjzxs = BigDecimal.valueOf(0.2);
			BigDecimal tbclzsj = sbjzxs.multiply(bdjzr);    //投保车辆折算价 * 设备价值系数
			
			// Base damage premium per mass band is rate times calculation value plus a fixed
			// amount. Every age band uses the same rates except 12 to 47 months, which uses
			// slightly lower ones; e.g. bdjzr 180000 under 12 months gives 180000 x 0.019 + 833 =
			// 4253 for the lightest band.
			BigDecimal base_bf_2t = null; //基本保费, 2t以下
			BigDecimal base_bf_5t = null; //基本保费, 2-5t
			BigDecimal base_bf_10t = null; //基本保费, 5-10t
			BigDecimal base_bf_11t = null; //基本保费, 10t以上
			
			//使用年限 如果： < 12个月 
			if(sybnx.compareTo(BigDecimal.valueOf(12)) < 0){
				base_bf_2t = bdjzr.multiply(BigDecimal.valueOf(0.019)).add(BigDecimal.valueOf(833)); //基本保费
				base_bf_5t = bdjzr.multiply(BigDecimal.valueOf(0.0204)).add(BigDecimal.valueOf(1051));
				base_bf_10t = bdjzr.multiply(BigDecimal.valueOf(0.0214)).add(BigDecimal.valueOf(1263));
				base_bf_11t = bdjzr.multiply(BigDecimal.valueOf(0.0273)).add(BigDecimal.valueOf(2254));
			//12个月=< 使用年限 < 48个月
			}else if(sybnx.compareTo(BigDecimal.valueOf(48)) < 0){
				base_bf_2t = bdjzr.multiply(BigDecimal.valueOf(0.0188)).add(BigDecimal.valueOf(824));
				base_bf_5t = bdjzr.multiply(BigDecimal.valueOf(0.0202)).add(BigDecimal.valueOf(1040));
				base_bf_10t = bdjzr.multiply(BigDecimal.valueOf(0.0212)).add(BigDecimal.valueOf(1251));
				base_bf_11t = bdjzr.multiply(BigDecimal.valueOf(0.0271)).add(BigDecimal.valueOf(2231));
			//48个月=< 使用年限 < 72个月
			}else if(sybnx.compareTo(BigDecimal.valueOf(72)) < 0){
				base_bf_2t = bdjzr.multiply(BigDecimal.valueOf(0.019)).add(BigDecimal.valueOf(833));
				base_bf_5t = bdjzr.multiply(BigDecimal.valueOf(0.0204)).add(BigDecimal.valueOf(1051));
				base_bf_10t = bdjzr.multiply(BigDecimal.valueOf(0.0214)).add(BigDecimal.valueOf(1263));
				base_bf_11t = bdjzr.multiply(BigDecimal.valueOf(0.0273)).add(BigDecimal.valueOf(2254));
			//72个月=< 使用年限 < 96个月
			}else if(sybnx.compareTo(BigDecimal.valueOf(96)) < 0){
				base_bf_2t = bdjzr.multiply(BigDecimal.valueOf(0.019)).add(BigDecimal.valueOf(833));
				base_bf_5t = bdjzr.multiply(BigDecimal.valueOf(0.0204)).add(BigDecimal.valueOf(1051));
				base_bf_10t = bdjzr.multiply(BigDecimal.valueOf(0.0214)).add(BigDecimal.valueOf(1263));
				base_bf_11t = bdjzr.multiply(BigDecimal.valueOf(0.0273)).add(BigDecimal.valueOf(2254));
			//使用年限 >= 96个月
			}else{
				base_bf_2t = bdjzr.multiply(BigDecimal.valueOf(0.019)).add(BigDecimal.valueOf(833));
				base_bf_5t = bdjzr.multiply(BigDecimal.valueOf(0.0204)).add(BigDecimal.valueOf(1051));
				base_bf_10t = bdjzr.multiply(BigDecimal.valueOf(0.0214)).add(BigDecimal.valueOf(1263));
				base_bf_11t = bdjzr.multiply(BigDecimal.valueOf(0.0273)).add(BigDecimal.valueOf(2254));
			}
			
			BigDecimal base_bf_temp = null;
			// Mass bands are below 2, below 5, below 10, else the top band; third-party,
			// compulsory and new-equipment pricing use the same cut points. The chosen premium is
			// then truncated, not rounded, to two decimals by scaling by 100 and taking intValue,
			// so 4253.678 becomes 4253.67. intValue keeps only the low 32 bits, so this needs the
			// premium times 100 to fit in an int.
			if(zzl.compareTo(BigDecimal.valueOf(2)) < 0) base_bf_temp = base_bf_2t;
			else if(zzl.compareTo(BigDecimal.valueOf(5)) < 0) base_bf_temp = base_bf_5t;
			else if(zzl.compareTo(BigDecimal.valueOf(10)) < 0) base_bf_temp = base_bf_10t;
			else base_bf_temp = base_bf_11t;
			
/* 1.1  *车损险*单车*************************************************************************************************************************************************************** */
			//车损险基础保费截断保留两位小数
			
			
			BigDecimal ckssx_jcbf = BigDecimal.valueOf(base_bf_temp.multiply(BigDecimal.valueOf(100)).intValue()).divide(BigDecimal.valueOf(100));  //车损险基础保费   
	
			/**********第三者责任险**********/
			int dszzrxbeje = param.getDszzrxbeje();
			// Only these limits, in units of 10000, are accepted; anything else throws. 100, 150,
			// 200, 250 and 300 all land in the switch default and share one premium row, though
			// the sum insured still scales with the limit.
			if(dszzrxbeje != 5 && dszzrxbeje != 10 && dszzrxbeje != 15 && dszzrxbeje != 20 && dszzrxbeje != 30
					&& dszzrxbeje != 50 && dszzrxbeje != 100 && dszzrxbeje != 150 && dszzrxbeje != 200
					&& dszzrxbeje != 250 && dszzrxbeje != 300){
				throw new InvalidParamException();
			}
			BigDecimal dszzrx_jcbf = null; //第三者责任险基本保费
			// Each case picks a fixed premium by the same mass bands; e.g. limit 20 with mass 3
			// gives 3885.
			switch (dszzrxbeje) {
			case 5:
				dszzrx_jcbf = (zzl.compareTo(BigDecimal.valueOf(2)) < 0) ? BigDecimal.valueOf(1178) : ((zzl.compareTo(BigDecimal.valueOf(5)) < 0) ? BigDecimal.valueOf(1923) : ((zzl.compareTo(BigDecimal.valueOf(10)) < 0) ? BigDecimal.valueOf(2176) : BigDecimal.valueOf(2982)));
				break;
			case 10:
				dszzrx_jcbf = (zzl.compareTo(BigDecimal.valueOf(2)) < 0) ? BigDecimal.valueOf(1837) : ((zzl.compareTo(BigDecimal.valueOf(5)) < 0) ? BigDecimal.valueOf(2998) : ((zzl.compareTo(BigDecimal.valueOf(10)) < 0) ? BigDecimal.valueOf(3393) : BigDecimal.valueOf(4651)));
				break;
			case 15:
				dszzrx_jcbf = (zzl.compareTo(BigDecimal.valueOf(2)) < 0) ? BigDecimal.valueOf(2162) : ((zzl.compareTo(BigDecimal.valueOf(5)) < 0) ? BigDecimal.valueOf(3528) : ((zzl.compareTo(BigDecimal.valueOf(10)) < 0) ? BigDecimal.valueOf(3992) : BigDecimal.valueOf(5472)));
				break;
			case 20:
				dszzrx_jcbf = (zzl.compareTo(BigDecimal.valueOf(2)) < 0) ? BigDecimal.valueOf(2380) : ((zzl.compareTo(BigDecimal.valueOf(5)) < 0) ? BigDecimal.valueOf(3885) : ((zzl.compareTo(BigDecimal.valueOf(10)) < 0) ? BigDecimal.valueOf(4396) : BigDecimal.valueOf(6025)));
				break;
			case 30:
				dszzrx_jcbf = (zzl.compareTo(BigDecimal.valueOf(2)) < 0) ? BigDecimal.valueOf(2802) : ((zzl.compareTo(BigDecimal.valueOf(5)) < 0) ? BigDecimal.valueOf(4574) : ((zzl.compareTo(BigDecimal.valueOf(10)) < 0) ? BigDecimal.valueOf(5175) : BigDecimal.valueOf(7094)));
				break;
			case 50:
				dszzrx_jcbf = (zzl.compareTo(BigDecimal.valueOf(2)) < 0) ? BigDecimal.valueOf(3513) : ((zzl.compareTo(BigDecimal.valueOf(5)) < 0) ? BigDecimal.valueOf(5733) : ((zzl.compareTo(BigDecimal.valueOf(10)) < 0) ? BigDecimal.valueOf(6488) : BigDecimal.valueOf(8892)));		
				break;
			default:
				dszzrx_jcbf = (zzl.compareTo(BigDecimal.valueOf(2)) < 0) ? BigDecimal.valueOf(4587) : ((zzl.compareTo(BigDecimal.valueOf(5)) < 0) ? BigDecimal.valueOf(7489) : ((zzl.compareTo(BigDecimal.valueOf(10)) < 0) ? BigDecimal.valueOf(8474) : BigDecimal.valueOf(11615)));
				break;
			}
			// Adding 0.5 before intValue rounds half up to two decimals for positive values. The
			// table values are whole numbers, so this leaves them unchanged. The driver,
			// passenger, self-ignition and glass premiums use the same rounding idiom.
			BigDecimal dszzrx_jcbf2 = BigDecimal.valueOf(dszzrx_jcbf.multiply(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(0.5)).intValue()).divide(BigDecimal.valueOf(100));
			
			/**********司机险*********/
			BigDecimal sj_je = param.getSj().multiply(BigDecimal.valueOf(10000));
			// Driver cover: the sum insured is getSj in units of 10000 and the premium is 0.72% of
			// it, rounded to cents; e.g. 2 gives 20000 and 144.00.
			BigDecimal sj_temp = sj_je.multiply(BigDecimal.valueOf(0.0072));
			BigDecimal sjxbf_jcbf =  BigDecimal.valueOf(sj_temp.multiply(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(0.5)).intValue()).divide(BigDecimal.valueOf(100));
			
			/**********乘客险*********/			
			BigDecimal Ck_je = param.getCk().multiply(BigDecimal.valueOf(10000));
			// Passenger cover insures every seat but one: getCk times 10000 times (getHdzw - 1),
			// with a premium of 0.46% of that. With 1 and 5 seats this gives 10000 x 4 = 40000 and
			// a premium of 184.00; a seat count of 1 gives zero.
			BigDecimal Ck_temp = Ck_je.multiply(BigDecimal.valueOf(param.getHdzw()-1));
			BigDecimal Ck_bf_temp = Ck_temp.multiply(BigDecimal.valueOf(0.0046));
			BigDecimal Ckxbf_jcbf =  BigDecimal.valueOf(Ck_bf_temp.multiply(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(0.5)).intValue()).divide(BigDecimal.valueOf(100));
			
			/**********全车盗抢*********/
			BigDecimal qcdqx_baoe = tbclzsj;
			// Theft premium is 0.5% of the discounted value plus 130 in every mass band, e.g.
			// tbclzsj 147600 gives 738 + 130 = 868. Dividing by 100 always terminates, so the
			// unscaled divide cannot throw. The result is not rounded.
			BigDecimal qcdq_temp = null;
			if(zzl.compareTo(BigDecimal.valueOf(2)) < 0){
				qcdq_temp = qcdqx_baoe.multiply(BigDecimal.valueOf(0.5)).divide(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(130)); 
			}else if(zzl.compareTo(BigDecimal.valueOf(5)) < 0){
				qcdq_temp = qcdqx_baoe.multiply(BigDecimal.valueOf(0.5)).divide(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(130));
			}else if(zzl.compareTo(BigDecimal.valueOf(10)) < 0){
				qcdq_temp = qcdqx_baoe.multiply(BigDecimal.valueOf(0.5)).divide(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(130));
			}else{
				qcdq_temp = qcdqx_baoe.multiply(BigDecimal.valueOf(0.5)).divide(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(130));
			}
			BigDecimal Qcdqx_JCbf = qcdq_temp;
			
			/**********自燃损失险*********/
			BigDecimal jdcbaoe = qcdqx_baoe;
			// Self-ignition rate rises with months of use: 0.2% under 24, 0.3% under 48, 0.45%
			// under 72, else 0.6%. It is applied to the discounted value and then rounded half up
			// to cents; 147600 at 15 months gives 295.20.
			BigDecimal zrssx_jcbf = null;
			if(sybnx.compareTo(BigDecimal.valueOf(24)) < 0){
				zrssx_jcbf = jdcbaoe.multiply(BigDecimal.valueOf(0.002)); 
			}else if(sybnx.compareTo(BigDecimal.valueOf(48)) < 0){
				zrssx_jcbf = jdcbaoe.multiply(BigDecimal.valueOf(0.003));
			}else if(sybnx.compareTo(BigDecimal.valueOf(72)) < 0){
				zrssx_jcbf = jdcbaoe.multiply(BigDecimal.valueOf(0.0045));
			}else{
				zrssx_jcbf = jdcbaoe.multiply(BigDecimal.valueOf(0.006));
			}
			zrssx_jcbf = BigDecimal.valueOf(zrssx_jcbf.multiply(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(0.5)).intValue()).divide(BigDecimal.valueOf(100));
			
			/**********将所有商业险、交强险信息录入到结果*********/

			final BigDecimal dqbfbl = xsztzkxs; //商业险折扣系数
			// These stay 0 for any add-on that is not selected, so the fjxbjmb waiver then counts
			// nothing for it.
			BigDecimal ssssx_bzbf = BigDecimal.ZERO; //ssssx标准保费，参与附加险不计免赔计算
			BigDecimal Xzsbx_bzbf = BigDecimal.ZERO; //新增设备险标准保费，参与附加险不计免赔计算
			BigDecimal zrssx_bzbf = BigDecimal.ZERO; //自燃损失险标准保费，参与附加险不计免赔计算
			
			// The damage, third-party and occupant waivers use this 15% rate; the theft waiver
			// uses 20% and the add-on waiver its own literal 0.15.
			BigDecimal bjmpl = BigDecimal.valueOf(0.15); //不计免赔率
			
			// Iterating the enum rather than the selection makes items and the add-on premium
			// holders fill in declaration order, however the set was built. Unselected types
			// produce nothing.
			for(VehicleInsuranceType v : VehicleInsuranceType.values()) {
				if(!param.getTypes().contains(v)) {
					continue;
				}
				
				CpicVehicleInsuranceItem item = new CpicVehicleInsuranceItem();
				item.setType(v);
				
				// Each item gets a sum insured (beje), a standard premium (bzbf), a discounted
				// premium (zhbf) and a current premium (dqbf, here the discounted premium times
				// the remaining-term years). A type without a case keeps all four at 0 but is
				// still filed by category.
				BigDecimal baoe = BigDecimal.ZERO; //保额
				BigDecimal bzbf = BigDecimal.ZERO; //标准保费
				BigDecimal zhbf_price = BigDecimal.ZERO; //当前保费
				BigDecimal zhbf = BigDecimal.ZERO; //综合保费
				
				switch (v) {
				//交强险
				case jdcjtsgqzbx:
					// Compulsory cover has a fixed premium by mass band, the compulsoryDiscount
					// factor of 1 and no sum insured. Its current premium is the full premium when
					// buy_dqsyx is set and is not prorated by the remaining term.
					BigDecimal jqx_bzbf;
					if(zzl.compareTo(BigDecimal.valueOf(2)) < 0){
						jqx_bzbf = BigDecimal.valueOf(1850);
					}else if(zzl.compareTo(BigDecimal.valueOf(5)) < 0){
						jqx_bzbf = BigDecimal.valueOf(3070);
					}else if(zzl.compareTo(BigDecimal.valueOf(10)) < 0){
						jqx_bzbf = BigDecimal.valueOf(3450);
					}else{
						jqx_bzbf = BigDecimal.valueOf(4480);
					}
					bzbf = jqx_bzbf;
					zhbf = jqx_bzbf.multiply(compulsoryDiscount);
					if(param.isBuy_dqsyx()) {
						zhbf_price = zhbf;
					}
					baoe = BigDecimal.ZERO;
					break;
					
				//车损险
				case csssx:
					// Vehicle damage adds a 10% loading after the commercial discount, and the
					// current premium is prorated from that loaded amount.
					baoe = bdjzr;
					bzbf = ckssx_jcbf;
					zhbf = ckssx_jcbf.multiply(dqbfbl);
					zhbf = zhbf.multiply(BigDecimal.valueOf(1.1));
					zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
					
				//第三者责任险
				case dszzrx:
					// Sum insured is the limit times 10000, e.g. 50 gives 500000.
					baoe = BigDecimal.valueOf(dszzrxbeje*10000);
					bzbf = dszzrx_jcbf2;
					zhbf = dszzrx_jcbf2.multiply(dqbfbl);
					zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
					
				//司机险
				case sj:
					baoe = sj_je;
					bzbf = sjxbf_jcbf;
					zhbf = sjxbf_jcbf.multiply(dqbfbl);
					zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
				//乘客险
				case ck:
					// The passenger sum insured covers all counted seats together, not one seat.
					baoe = Ck_temp;
					bzbf = Ckxbf_jcbf;
					zhbf = Ckxbf_jcbf.multiply(dqbfbl);
					zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
			
				//全车盗抢
				case qcdqx:
					baoe = qcdqx_baoe;
					bzbf = Qcdqx_JCbf;
					zhbf = Qcdqx_JCbf.multiply(dqbfbl);
					//当前保费取加成前的综合保费
					zhbf_price = zhbf.multiply(dqsyyxl_temp);
					zhbf = zhbf.multiply(BigDecimal.valueOf(1.1));
					break;
					
				//玻璃单独破碎险
				case blddpsx:
					// Glass, self-ignition, scratch and new-equipment cover all require vehicle
					// damage in the selection, else they throw.
					if(!param.getTypes().contains(VehicleInsuranceType.csssx)) {
						throw new InvalidParamException();
					}
					// Glass premium is 0.13% of the calculation value for domestic (GC) glass and
					// 0.19% for imported (JK) glass, rounded half up to cents; other or null glass
					// types throw. 180000 with GC gives 234.00.
					BigDecimal blssx_bzbf_gc_temp = bdjzr.multiply(BigDecimal.valueOf(0.0013)); //国产玻璃
					BigDecimal blssx_bzbf_jk_temp = bdjzr.multiply(BigDecimal.valueOf(0.0019)); //进口玻璃
					
					if(CpicVehicleInsuranceParam.Blcd.GC.equals(param.getBlcd())){
						bzbf = blssx_bzbf_gc_temp;
					}else if(CpicVehicleInsuranceParam.Blcd.JK.equals(param.getBlcd())){
						bzbf = blssx_bzbf_jk_temp;
					}else{
						throw new InvalidParamException();
					}
					
					bzbf = BigDecimal.valueOf(bzbf.multiply(BigDecimal.valueOf(100)).add(BigDecimal.valueOf(0.5)).intValue()).divide(BigDecimal.valueOf(100));
					zhbf = bzbf.multiply(dqbfbl);
					baoe = BigDecimal.ZERO;
					zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
				//自燃损失险
				case zrssx:
					if(!param.getTypes().contains(VehicleInsuranceType.csssx)) {
						throw new InvalidParamException();
					}
					baoe = jdcbaoe;
					bzbf = zrssx_jcbf;
					zrssx_bzbf = bzbf;
					zhbf = zrssx_jcbf.multiply(dqbfbl);
					zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
					
				case ssssx:
					if(!param.getTypes().contains(VehicleInsuranceType.csssx)) {
						throw new InvalidParamException();
					}
					// Scratch cover is 5% of the truncated damage premium, is not rounded, and is
					// saved for the add-on waiver.
					bzbf = ckssx_jcbf.multiply(BigDecimal.valueOf(0.05));
					ssssx_bzbf = bzbf;
					zhbf = bzbf.multiply(dqbfbl);  //综合保费
					
					baoe = BigDecimal.ZERO;
                    zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
			
				//新增设备险
				case xzsbx:
					if(!param.getTypes().contains(VehicleInsuranceType.csssx)) {
						throw new InvalidParamException();
					}
					// New-equipment premium applies the damage rate table, chosen by months of use
					// and mass band, to the declared getXzsbx amount. It adds no fixed amount and
					// is not rounded; e.g. 10000 declared at 15 months and mass 3 gives 10000 x
					// 0.0202 = 202.
					BigDecimal xzsbx = param.getXzsbx();
			        BigDecimal hc2t_temp = null;
			        BigDecimal hc5t_temp = null;
			        BigDecimal hc10t_temp = null;
			        BigDecimal hc12t_temp = null;
			        
			        if(sybnx.compareTo(BigDecimal.valueOf(12)) < 0){
			            hc2t_temp = BigDecimal.valueOf(0.019);
			            hc5t_temp = BigDecimal.valueOf(0.0204);
			            hc10t_temp = BigDecimal.valueOf(0.0214);
			            hc12t_temp = BigDecimal.valueOf(0.0273);
			        }else if(sybnx.compareTo(BigDecimal.valueOf(48)) < 0){
			            hc2t_temp = BigDecimal.valueOf(0.0188);
			            hc5t_temp = BigDecimal.valueOf(0.0202);
			            hc10t_temp = BigDecimal.valueOf(0.0212);
			            hc12t_temp = BigDecimal.valueOf(0.0271);
			        }else if(sybnx.compareTo(BigDecimal.valueOf(72)) < 0){
			            hc2t_temp = BigDecimal.valueOf(0.019);
			            hc5t_temp = BigDecimal.valueOf(0.0204);
			            hc10t_temp = BigDecimal.valueOf(0.0214);
			            hc12t_temp = BigDecimal.valueOf(0.0273);
			        }else if(sybnx.compareTo(BigDecimal.valueOf(96)) < 0){
			            hc2t_temp = BigDecimal.valueOf(0.019);
			            hc5t_temp = BigDecimal.valueOf(0.0204);
			            hc10t_temp = BigDecimal.valueOf(0.0214);
			            hc12t_temp = BigDecimal.valueOf(0.0273);
			        }else{
			            hc2t_temp = BigDecimal.valueOf(0.019);
			            hc5t_temp = BigDecimal.valueOf(0.0204);
			            hc10t_temp = BigDecimal.valueOf(0.0214);
			            hc12t_temp = BigDecimal.valueOf(0.0273);
			        }
			        
			        BigDecimal hc_temp = null;
			        if(zzl.compareTo(BigDecimal.valueOf(2)) < 0){
			            hc_temp = xzsbx.multiply(hc2t_temp);
			        }else if(zzl.compareTo(BigDecimal.valueOf(5)) < 0){
			            hc_temp = xzsbx.multiply(hc5t_temp);
			        }else if(zzl.compareTo(BigDecimal.valueOf(10)) < 0){
			            hc_temp = xzsbx.multiply(hc10t_temp);
			        }else{
			            hc_temp = xzsbx.multiply(hc12t_temp);
			        }
			        
			        bzbf = hc_temp;
			        Xzsbx_bzbf = bzbf;
			        zhbf = Xzsbx_bzbf.multiply(dqbfbl);  //综合保费
					
					baoe = BigDecimal.ZERO;
                    zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
			
				//车损险不计免赔
				case csbjmb:
					// Waivers take a share of the matching base premium before discount and read
					// only precomputed values. So they are priced whether or not the underlying
					// cover is selected.
					bzbf = ckssx_jcbf.multiply(bjmpl);
					zhbf = bzbf.multiply(dqbfbl);  //综合保费 
					
					baoe = BigDecimal.ZERO;
                    zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
					
				//第三者责任险不计免赔
				case dszbjmb:
					// E.g. a third-party base premium of 3885 gives a standard waiver premium of
					// 582.75.
					bzbf = dszzrx_jcbf2.multiply(bjmpl); 
					zhbf = bzbf.multiply(dqbfbl);  //综合保费 
					
					baoe = BigDecimal.ZERO;
                    zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
					
				//车上人员不计免赔
				case csrybjmb:
					// Occupant waiver covers driver and passenger premiums together: (144.00 +
					// 184.00) x 0.15 = 49.20.
					bzbf = (sjxbf_jcbf.add(Ckxbf_jcbf)).multiply(bjmpl);
					zhbf = bzbf.multiply(dqbfbl);  //综合保费 
					
					baoe = BigDecimal.ZERO;
                    zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
					
				//全车盗抢不计免赔
				case dqxbjmb:
					// Theft waiver uses 20%, not bjmpl; a theft premium of 868 gives 173.6.
					bzbf = Qcdqx_JCbf.multiply(BigDecimal.valueOf(0.2));
					zhbf = bzbf.multiply(dqbfbl);
					baoe = BigDecimal.ZERO;
					zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
					
				//指定专修厂条款
				case zdzxctk:
			        BigDecimal zdzxctk = BigDecimal.ZERO;
			        BigDecimal cs_temp = null;
			        
			        // The repair-shop clause is 10% (GCC), 15% (JKC_BELOW_35) or 20%
			        // (JKC_EQUALS_AND_ABOVE_35) of the truncated damage premium. A null choice is
			        // rejected here, because a switch on a null enum would throw
			        // NullPointerException.
			        if(param.getZxctk() == null) {
			        	throw new InvalidParamException();
			        }
			        
			        switch (param.getZxctk()) {
					case GCC:
						zdzxctk = ckssx_jcbf.multiply(BigDecimal.valueOf(0.1));
						break;
					case JKC_BELOW_35:
						zdzxctk = ckssx_jcbf.multiply(BigDecimal.valueOf(0.15));
						break;
					case JKC_EQUALS_AND_ABOVE_35:
						zdzxctk = ckssx_jcbf.multiply(BigDecimal.valueOf(0.2));
						break;
					default:
						throw new InvalidParamException();
					}
			        
			        BigDecimal pql = param.getPql(); //排气量
					// Displacement must be present and not negative, else the clause throws even
					// though its premium is already known.
					if(pql == null || pql.compareTo(BigDecimal.ZERO) < 0){
						throw new InvalidParamException();
					}
					
			        if(param.getHdzw() < 10){
			            if(pql.compareTo(BigDecimal.ONE) <= 0){
			                cs_temp = BigDecimal.valueOf(180);
			            }else if(pql.compareTo(BigDecimal.valueOf(1.6)) <= 0){
			                cs_temp = BigDecimal.valueOf(360);
			            }else if(pql.compareTo(BigDecimal.valueOf(2)) <= 0){
			            	cs_temp = BigDecimal.valueOf(420);
			            }else if(pql.compareTo(BigDecimal.valueOf(2.5)) <= 0){
			                cs_temp = BigDecimal.valueOf(720);
			            }else if(pql.compareTo(BigDecimal.valueOf(3)) <= 0){
			                cs_temp = BigDecimal.valueOf(1800);
			            }else if(pql.compareTo(BigDecimal.valueOf(4)) <= 0){
			                cs_temp = BigDecimal.valueOf(3000);
			            }else{
			                cs_temp = BigDecimal.valueOf(4500);
			            }
			        }else if(param.getHdzw() < 19){
			            cs_temp = BigDecimal.valueOf(480);
			        }else{
			            cs_temp = BigDecimal.valueOf(600);
			        }
			        
			        bzbf = zdzxctk;
		            zhbf = bzbf.multiply(dqbfbl);
		            
		            baoe = BigDecimal.ZERO;
                    zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
					
			    //附加险不计免赔
				case fjxbjmb:
					// Reads values stored by the zrssx, ssssx and xzsbx cases; each counts as 0
					// unless that type is selected and comes earlier in the enum order.
					bzbf = (zrssx_bzbf.add(ssssx_bzbf).add(Xzsbx_bzbf)).multiply(BigDecimal.valueOf(0.15));
					zhbf = bzbf.multiply(dqbfbl);  //综合保费 
					
					baoe = BigDecimal.ZERO;
                    zhbf_price = zhbf.multiply(dqsyyxl_temp);
					break;
				default:
					break;
				}
				
				// Items are filed by the type's category string. A type whose string matches none
				// of the four is priced but left out of every list and the total. Setting the
				// amounts after adding is fine because the list holds the same item object.
				if("基本险".equals(v.getType())) {
					baseItems.add(item);
				}else if("附加险".equals(v.getType())) {
					additionItems.add(item);
				}else if("特约条款".equals(v.getType())) {
					specialItems.add(item);
				}else if("交强险".equals(v.getType())) {
					jqxItems.add(item);
				}
				
				item.setBeje(baoe);
				item.setBzbf(bzbf);
				item.setZhbf(zhbf);
				item.setDqbf(zhbf_price);
			}
			
			CpicVehicleInsuranceResult result = new CpicVehicleInsuranceResult();
			
			result.setBaseItems(baseItems);
			result.setAdditionItems(additionItems);
			result.setSpecialItems(specialItems);
			result.setJqxItems(jqxItems);
			
			List<CpicVehicleInsuranceItem> allItems = new ArrayList<>();
			allItems.addAll(baseItems);
			allItems.addAll(additionItems);
			allItems.addAll(specialItems);
			allItems.addAll(jqxItems);
			
			BigDecimal t = BigDecimal.ZERO;
			// The total adds both the discounted and the current premium of each item, e.g. zhbf
			// 100 and dqbf 50 contribute 150. When buy_dqsyx is false every dqbf is 0, so the
			// total is just the discounted premiums. Only the total is rounded half up to two
			// places; item amounts keep full scale.
			for(CpicVehicleInsuranceItem i : allItems) {
				t = t.add(i.getZhbf()).add(i.getDqbf());
			}
			t = t.setScale(2, BigDecimal.ROUND_HALF_UP);
			result.setTotal(t);
			
			CpicContext.getInstance().setResult(result);
			
		}else{
			// Reached when the vehicle mass is null, zero or negative. This comes after the
			// owner-type check and month count, so failures there are raised first.
			throw new InvalidParamException();
		}
	}
}
