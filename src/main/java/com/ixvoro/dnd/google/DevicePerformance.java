/*
 * Rates the device as LOW, MID or HI for the rest of the app. It first tests whether the
 * lowercased CPU name contains any entry of the low or middle sets, and if none match it checks
 * the device model for a fixed list of substrings. initMethod builds the sets from the static
 * arrays, and they start empty, so a rating taken before that call skips the CPU step and goes
 * straight to the model checks. getDeviceLevel and getResourceLevel translate between the
 * LOW/MID/HI scale and the ETC_* scale, which runs the other way.
 */
package com.ixvoro.dnd.google;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class DevicePerformance {
	/**
	 * Device levels rise with performance: 0 is the weakest class and 2 the strongest.
	 */
	public static final int LOW = 0; 
	public static final int MID = 1; 
	public static final int HI = 2;
	/**
	 * Resource levels run opposite to the device levels, so ETC_HIGH shares the value 1 with MID;
	 * mixing the two scales without converting gives the wrong tier.
	 */
	public static final int ETC_HIGH = 1; 
	public static final int ETC_MID = 2;
	public static final int ETC_LOW = 3;
	/**
	 * In this class it is only written to the log in isLow and does not feed into the rating.
	 */
	public static int standard = 5;
	/**
	 * Entries are matched as substrings of the lowercased CPU name, so they must be lowercase to
	 * match, and a short entry such as "tegra" also catches any longer name that contains it.
	 * Repeated entries are harmless because the set keeps one copy.
	 */
	public static String[] MT_LOW = {
		"mt6589", "msm8674","msm8674","msm8274","apq8074","msm8939v2", "msm8974", "msm8274", "msm8939", "apq8064t", "msm8936", "msm8917", "msm8916", "apq8028", "apq8026", "msm8628", "msm8228", "msm8928", "msm8626", "msm8226", "msm8929", "msm8920", "msm8926", "msm8630ab", "msm8930ab", "msm8230ab", "msm8930", "msm8630", "msm8230", "msm8909", "msm8208", "msm8208", "msm8612", "msm8610", "msm8212", "msm8210", "msm8625q", "msm8225q","apq8064", "msm8960t", "msm8260a", "msm8660a", "msm8960", "msm8260", "msm8660", "msm8225", "msm8625", "apq8074ac", "msm8974aa", "msm8274ac", "msm8274ab", "msm8974ab", "apq8074ab", "msm8974ac", "msm8255t", "msm8655t", "msm8255", "apq8055", "msm7230", "msm7630", "qsd8650", "qsd8250", "msm7627a", "msm7227a", "msm7627t", "msm7227t", "msm7627", "msm7227",
		"mt6750","mt6739","mt6735", "mt6595", "mt6592", "mt6582", "mt6589", "mt6577", "mt6572", "mt6515", "mt6175", "mt6515m", "mt6573", "mt6513", "mt6516", "mt6732",
		"hi3830", "hi3630", "hi3620",
		"sdm429","sdm439","msm8937","mt6737", "mt6738","msm8992", "apq8084",
		"mt6752", "mt6753", "hi3630", "hi3830", "hi6210sft", "hisilicon kirin 920", "hisilicon kirin 930", "hisilicon kirin 620", "hisilicon kirin 928", "hisilicon kirin 925","hisilicon kirin 910", "v9r1", "kirin 920", "kirin 930","kirin 620", "kirin 928",  "kirin 925","kirin 910",
		"exynos5433","exynos5430","exynos7870","exynos7880","exynos7580","exynos7578","exynos5433","exynos5800","exynos5430","exynos5422","exynos5420","exynos5410","exynos5260","exynos5250","exynos4412","exynos4210","exynos4212","exynos3475","exynos3110","msm8937",
		"universal5433","universal5430","universal7870","universal7570","universal7580","universal7578","universal5433","universal5800","universal5430","universal5422","universal5420","universal5410","universal5260","universal5250","universal4412","universal4210","universal4212","universal3475","universal3110","msm8920",
		"exynos 5433","exynos 5430","exynos 7870","exynos 7570","exynos 7580","exynos 7578","exynos 5433","exynos 5800","exynos 5430","exynos 5422","exynos 5420","exynos 5410","exynos 5260","exynos 5250","exynos 4412","exynos 4210","exynos 4212","exynos 3475","exynos 3110",
		"msm8917", "msm8916", "apq8028", "apq8026", "msm8628", "msm8228", "msm8928", "msm8626", "msm8226", "msm8926", "msm8630ab", "msm8930ab", "msm8230ab", "msm8930", "msm8630", "msm8230", "msm8909", "msm8208", "msm8612", "msm8610", "msm8212", "msm8210", "msm8625q", "msm8225q",
	    "pisces", "tegra4", "tegra 4", "pxa1l88", "pxa1088", "pxa1908", "pxa1936", "leadcore innopower","smdk4x12", "mx3", "capri_ss_crater","msm8216","surge s1","hi3635","mt8176","tegra", "mt6570","hi6220","mt6580", "apq8016", "mt8382", "mt6571"
	};
	/**
	 * Checked only after no low entry matched, so a CPU name that contains both a low and a middle
	 * entry is rated LOW.
	 */
	public static String[] MT_MIDDLE = {
					"msm8940","msm8994", "sdm450", "msm8996 lite","apq8094","msm8952","msm8976","msm8953","sdm630","msm8956","mt6795","hi3660","hisilicon kirin 655","hisilicon kirin 650","kirin 655","kirin 650","hi6250","mt6795m","mt6755","hisilicon kirin 935","hisilicon kirin 659","kirin 935","kirin 659","helio p10","helio x25","helio x20","helio x10"
	};
	/**
	 * initMethod fills these sets from the arrays; DeviceActivity.init runs it before the first
	 * rating.
	 */
	public static HashSet<String> lowSet = new HashSet<String>();
	public static HashSet<String> middleSet = new HashSet<String>();

	/**
	 * Consulted only by isLiuGuang; isLow does not use this list.
	 */
	public static String[] LIUGUANG = {
				"hi6210sft","hisilicon kirin 620"
	};
	public static HashSet<String> liuguangSet = new HashSet<String>();
	/**
	 * Clears each set before refilling it, so a repeat call rebuilds the sets instead of growing
	 * them, and edits to the public arrays take effect only on the next call.
	 */
	public static void initMethod() {
		lowSet.clear();
		middleSet.clear();
		liuguangSet.clear();
		for(int i = 0; i < MT_LOW.length; i++) {
			lowSet.add(MT_LOW[i]);
		}

		for(int i = 0; i < MT_MIDDLE.length; i++) {
			middleSet.add(MT_MIDDLE[i]);
		}
		

		for(int i = 0; i < LIUGUANG.length; i++) {
			liuguangSet.add(LIUGUANG[i]);
		}
		
	}
	/**
	 * Returns false as soon as the lowercased CPU name contains an entry of liuguangSet, and true
	 * otherwise, so it also returns true while initMethod has not yet filled the set. Example: a
	 * CPU name "hi6210sft" returns false.
	 */
	public static boolean isLiuGuang(Activity act) {
		int ramInGB = DeviceInfo.getTotalRam(act);
		int display = DeviceInfo.getDisplay(act);
		String cpuName = DeviceInfo.getCpuName().toLowerCase(Locale.ROOT);
		Iterator<String> it = liuguangSet.iterator();

		while (it.hasNext()) {
			String cpuKey = it.next();
			if (cpuName.contains(cpuKey)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * CPU matching ignores case because the name is lowercased and the keys are lowercase, while
	 * the later model checks use the raw model string and are case-sensitive. Example: CPU
	 * "qualcomm msm8916" contains "msm8916" and gives LOW, and "mt6755" matches no low entry but
	 * matches a middle one and gives MID.
	 */
	public static int isLow(Activity act){
		int ramInGB = DeviceInfo.getTotalRam(act);
		int display = DeviceInfo.getDisplay(act);
		String cpuName = DeviceInfo.getCpuName().toLowerCase(Locale.ROOT);
		Log.i("devtag","device info = cpuName = " + cpuName + " ram = " + ramInGB  + " GB display="+ display+ " standard = " + standard +" d = "+DeviceInfo.getDeviceModel());
		Iterator<String> it = lowSet.iterator();

		// Set iteration order is unspecified, but every match within a set returns the same level,
		// so the order does not change the result.
		while (it.hasNext()) {
			String cpuKey = it.next();
			if (cpuName.contains(cpuKey)) {
				return LOW;
			}
		}
        it = middleSet.iterator();
		 while (it.hasNext()) {
	            String cpuKey = it.next();
	            Log.i("devtag"," mid cpuKey = " +cpuKey);
				if (cpuName.contains(cpuKey)) {
					return MID;
				}
		 }
		 // Reached only when the CPU name matched no set entry; the model substrings are then
		 // tried in the order written and the first hit decides.
		 if(DeviceInfo.getDeviceModel().contains("CHM-TL00H")){
         return LOW;
		 }
		 if(DeviceInfo.getDeviceModel().contains("CHM-UL00")){
         return LOW;
		 }
		 if(DeviceInfo.getDeviceModel().contains("CHM-TL00H")){
         return LOW;
		 }
		 if(DeviceInfo.getDeviceModel().contains("CHM-TL00H")){
         return LOW;
		 }
		if(DeviceInfo.getDeviceModel().contains("ALE-UL00")){
         return LOW;
		}
		if(DeviceInfo.getDeviceModel().contains("ALE-TL00")){
         return LOW;
		}
		if(DeviceInfo.getDeviceModel().contains("CHE-TL00")){
         return LOW;
		}
		if(DeviceInfo.getDeviceModel().contains("CHE2-UL00")){
         return LOW;
		}
		 if(DeviceInfo.getDeviceModel().contains("CHC-U01")){
         return LOW;
		 }
		 //中等偏上
		 if(DeviceInfo.getDeviceModel().contains("BND-AL00")){
         return MID;
		 }
		 if(DeviceInfo.getDeviceModel().contains("BAC-AL00")){
         return MID;
		 }
		 if(DeviceInfo.getDeviceModel().contains("BND-AL10")){
         return MID;
		 }
		 if(DeviceInfo.getDeviceModel().contains("BLN-AL20")){
         return MID;
		 }
		 if(DeviceInfo.getDeviceModel().contains("ANE-AL00")){
         return MID;
		 }
		 
		 if(DeviceInfo.getDeviceModel().contains("ATU-AL10")){
         return LOW;
		 }
		if(DeviceInfo.getDeviceModel().contains("FLA-AL20")){
         return LOW;
		}
		if(DeviceInfo.getDeviceModel().contains("LDN-AL00")){
         return LOW;
		}
		if(DeviceInfo.getDeviceModel().contains("RNE-AL00")){
         return MID;
		}
		 // Any device not caught by the CPU sets or the model list is rated HI, and that includes
		 // one whose CPU name is empty.
		 return HI;
	}
	// 资源等级 (ETC_*) 转换为设备等级
	public static int getDeviceLevel(int etcLevel) {
		// Any value other than ETC_MID or ETC_LOW maps to HI, including ETC_HIGH and out-of-range
		// numbers. Example: getDeviceLevel(3) returns LOW (0).
		switch (etcLevel) {
			case ETC_MID:
				return MID;
			case ETC_LOW:
				return LOW;
			default:
				return HI;
		}
	}
	
	/**
	 * LOW gives ETC_LOW (3), MID gives ETC_MID (2), and HI or any unknown value gives ETC_HIGH
	 * (1), so getDeviceLevel(getResourceLevel(x)) returns x for 0, 1 and 2.
	 */
	public static int getResourceLevel(int isLow) {
		switch (isLow) {
			case LOW:
				return ETC_LOW;
			case MID:
				return ETC_MID;
			default:
				return ETC_HIGH;
		}
	}
}
