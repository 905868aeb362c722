/*
 * Works out a locale tag and a country code from the SIM card, falling back to the device's
 * default locale, and loads country-to-integer maps from two XML resources. The two map methods
 * differ only in which resource they read. Each hands the parser an empty map to fill and returns
 * that map even when parsing fails or throws, so callers get an empty or incomplete map rather
 * than an exception.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
* 获取各个国家及其对应的字符
 */
public class GetJarUtils {

	private static final String PARST_COUNRTY_XML = "countries.xml";

	/**
	 * 获取当前sim卡设置的语言
	 * @param context
	 * @return
	 */
	public static String getLanguage(Context context) {
		// Builds "language_country" in lower case; for example, default language "EN" with SIM ISO
		// "US" gives "en_us". The language part always comes from the default locale, and only the
		// country part can come from the SIM.
		String language = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				language = telephonyManager.getSimCountryIso();
				if (language != null && !language.equals("")) {
					language = String.format(
							"%s_%s",
							new Object[] { Locale.getDefault().getLanguage().toLowerCase(),
										language.toLowerCase() });
				}
			}
		} catch (Throwable e) {
		}
		// Reached when there is no telephony service, when the SIM reports an empty ISO code, or
		// when the lookup threw; the default locale's country is used instead, e.g. "de_de" on a
		// German default locale.
		if (language == null || language.equals("")) {
			language = String.format(
					"%s_%s",
					new Object[] { Locale.getDefault().getLanguage().toLowerCase(),
								Locale.getDefault().getCountry().toLowerCase() });
		}
		if (language == null) {
			language ="error";
		}
		return language;
	}
	/**
	 * 获取当前的国家代号，其以SIM卡设置为准
	 * @param context
	 * @return
	 */
	public static String getCountry(Context context) {
		String country = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				country = telephonyManager.getSimCountryIso();
			}
		} catch (Throwable e) {
		}
		// An empty or missing SIM ISO code, or a lookup that threw, falls back to the default
		// locale's country in lower case.
		if( country == null || country.equals("")) {
			country = Locale.getDefault().getCountry().toLowerCase();
		}
		
		if(country == null) {
			country = "error";
		}
		return country;
	}
	
	public static HashMap<String,Integer> getPriceByCountry(Context context) {
		HashMap<String,Integer> map = new HashMap<String, Integer>();
		try {
			// Parse failures are only logged and exceptions only printed, so a caller cannot tell
			// a failed parse from an empty table.
			XmlResourceParser parse = context.getResources().getXml(R.xml.countries);
			if(parse != null) {
				ThemeGetJarPriceParser mThemeGetJarPriceParser = new ThemeGetJarPriceParser();
				/**
				 * @return		false:解析失败
				 * 			true:解析成功 
				 */
				if( !mThemeGetJarPriceParser.parserThemeXml(parse, map)) {
					Log.e("TEST", "parse theme price fault-----");
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	public static HashMap<String, Integer> getDeadPriceByCountry(Context context) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		try {
			// Same flow as getPriceByCountry, but reads the countries_deadprice resource.
			XmlResourceParser parse = context.getResources().getXml(R.xml.countries_deadprice);
			if(parse != null) {
				ThemeGetJarPriceParser mThemeGetJarPriceParser = new ThemeGetJarPriceParser();
				/**
				 * @return		false:解析失败
				 * 			true:解析成功 
				 */
				if( !mThemeGetJarPriceParser.parserThemeXml(parse, map)) {
					Log.e("llx", "parse theme price fault-----");
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
