/*
 * Turns a partner name into a mediator object by looking the name up in a fixed
 * partner-to-class-name table and calling that class's two-argument constructor through
 * reflection. There are two entry points, one for Partner and one for SspInitPartnerV4, and each
 * keeps its own constructor cache keyed by class name, so reflection runs at most once per class
 * on each path. A name that is empty, is not in the table, or whose class or constructor cannot be
 * resolved gives null rather than an exception. The static table is filled once when the class
 * loads, before any lookup can run.
 */
package com.elviza.android.ads;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

class MediationPartnerFactoryUtil {

	private static final String TAG = "MediationPartnerFactoryUtil";

	/**
	 * Maps each lower-case partner name to a fully qualified mediator class; lookups are exact and
	 * case-sensitive, so "vungle" finds an entry while "Vungle" finds nothing.
	 */
	private static Map<String, String> partnerClassNames = new HashMap<>(20);
	/**
	 * Constructors taking (Partner, Context), keyed by mediator class name; a failed lookup is
	 * stored with a null constructor, so later calls for that class return null without retrying
	 * reflection.
	 */
	private static Map<String, Map.Entry<String, Constructor<?>>> mediatorCache = new HashMap<>(20);
	/**
	 * Kept apart from mediatorCache because the same class name resolves to a different
	 * constructor here, one taking (SspInitPartnerV4, Context).
	 */
	private static Map<String, Map.Entry<String, Constructor<?>>> mediatorCacheV4 = new HashMap<>(20);

	private MediationPartnerFactoryUtil() {
		// no-op
	}

	static {
		partnerClassNames.put("mopub", "com.elviza.android.ads.mopub.MoPubMediator");
		partnerClassNames.put("vungle", "com.elviza.android.ads.vungle.VungleMediator");
		partnerClassNames.put("google", "com.elviza.android.ads.google.GAMMediator");
		partnerClassNames.put("googleadmob", "com.elviza.android.ads.admob.AdmobMediator");
		partnerClassNames.put("facebook", "com.elviza.android.ads.facebook.FacebookMediator");
		partnerClassNames.put("fyber", "com.elviza.android.ads.fyber.FyberMediator");
		partnerClassNames.put("adcolony", "com.elviza.android.ads.adcolony.AdColonyMediator");

		partnerClassNames.put("yahoo", "com.elviza.android.ads.yahoo.YahooMediator");
		partnerClassNames.put("applovin", "com.elviza.android.ads.applovin.AppLovinMediator");
		partnerClassNames.put("applovinmax", "com.elviza.android.ads.applovinmax.AppLovinMAXMediator");
		partnerClassNames.put("unity", "com.elviza.android.ads.unityads.UnityAdsMediator");
		partnerClassNames.put("tapjoy", "com.elviza.android.ads.tapjoy.TapjoyMediator");
		partnerClassNames.put("criteo", "com.elviza.android.ads.criteo.CriteoMediator");
		partnerClassNames.put("verizon", "com.elviza.android.ads.verizon.VerizonMediator");
		partnerClassNames.put("smaato", "com.elviza.android.ads.smaato.SmaatoMediator");
		partnerClassNames.put("nimbus", "com.elviza.android.ads.nimbus.NimbusMediator");
		partnerClassNames.put("tam", "com.elviza.android.ads.tam.TAMMediator");
		partnerClassNames.put("pangle", "com.elviza.android.ads.pangle.PangleMediator");
		partnerClassNames.put("hyprmx", "com.elviza.android.ads.hyprmx.HyprMXMediator");
		partnerClassNames.put("prebid", "com.elviza.android.ads.prebid.PrebidMediator");
		partnerClassNames.put("ogury", "com.elviza.android.ads.ogury.OguryMediator");
		partnerClassNames.put("chocolate", "com.elviza.android.ads.ChocolateMediator");
	}

	/**
	 * partnername is matched against local map of partners
	 * this returns instances of mediator subclasses
	 */

	static Mediator getMediationPartner2(Partner partner, Context ctx) {
		String partnerName = partner.getPartnerName();
		if (TextUtils.isEmpty(partnerName)) {
			return null;
		}

		Mediator mediator = null;

		try {
			if (partnerClassNames.containsKey(partner.getPartnerName())) {

				// Records the resolved class name on the partner, so the cache lookup, the
				// constructor lookup and the final log all read it from there.
				partner.setMediatorClassName("" + partnerClassNames.get(partner.getPartnerName()));
				// use a cached constructor to avoid costly reflection, if possible

				Map.Entry<String, Constructor<?>> cache = mediatorCache.get(partner.getMediatorClassName());
				// Example: the first call for "vungle" misses, resolves the VungleMediator
				// constructor and stores it; every later "vungle" call reuses that entry.
				if (cache == null) {
					Constructor<?> constructor = getConstructor(partner.getMediatorClassName());
					cache = createCacheEntry(partner.getMediatorClassName(), constructor);
					mediatorCache.put(cache.getKey(), cache);
				}

				if (null != cache.getValue()) {
					// Any failure here, including an exception thrown inside the mediator's
					// constructor, lands in the catch below and leaves mediator null.
					mediator = (Mediator) cache.getValue().newInstance(partner, ctx);
				}
			}
		} catch (Throwable t) {
			ChocolateLogger.w(TAG, "getMediationPartner() failed to instantiate mediator.  Partner name: " + partnerName + " error: " + t);
		}

		if (mediator != null)
			ChocolateLogger.w(TAG, "Mediator Name : " + partner.getMediatorClassName() + " " + MediatorUtils.getPartnerName(mediator));

		return mediator;
	}

	private static Constructor<?> getConstructorV4(String partnerName) {
		try {
			ChocolateLogger.v(TAG, "partnerMediationClassName in get constructor.." + partnerName);
			if (TextUtils.isEmpty(partnerName)) {
				return null;
			}
			Constructor<?> constructor;
			// Needs a constructor declared with exactly (SspInitPartnerV4, Context); a missing
			// class or signature throws, is logged, and gives null.
			constructor = Class.forName(partnerName).getDeclaredConstructor(SspInitPartnerV4.class, Context.class);
			constructor.setAccessible(true);
			return constructor;
		} catch (Exception e) {
			ChocolateLogger.e(TAG, "Exception : " + partnerName + " not found : " + e);
		}
		return null;
	}

	static Mediator getMediationPartnerV4(SspInitPartnerV4 partner, Context ctx) {
		String partnerName = partner.partnerName;
		if (TextUtils.isEmpty(partnerName)) {
			return null;
		}

		Mediator mediator = null;
		String partnerMediationClassName = null;

		try {
			if (partnerClassNames.containsKey(partnerName)) {
				// The table value is the class name, used both as the cache key and as the name
				// passed to Class.forName.
				partnerMediationClassName = partnerClassNames.get(partnerName);

				// use a cached constructor to avoid costly reflection, if possible
				Map.Entry<String, Constructor<?>> cache = mediatorCacheV4.get(partnerMediationClassName);
				if (cache == null) {
					Constructor<?> constructor = getConstructorV4(partnerMediationClassName);
					cache = createCacheEntry(partnerMediationClassName, constructor);
					mediatorCacheV4.put(cache.getKey(), cache);
				}
				if (null != cache.getValue()) {
					mediator = (Mediator) cache.getValue().newInstance(partner, ctx);
				}
			}
		} catch (Throwable t) {
			ChocolateLogger.w(TAG, "getMediationPartnerV4() failed to instantiate mediator.  partnerName: " +
					partnerName + " error: " + t);
		}
		if (mediator != null)
			ChocolateLogger.w(TAG, "mediatorClassName : " + partnerMediationClassName + " partnerName: " + MediatorUtils.getPartnerName(mediator));

		return mediator;
	}

	private static Constructor<?> getConstructor(String partnerName) {
		try {
			ChocolateLogger.d(TAG, "partnerMediationClassName in get constructor.." + partnerName);
			if (TextUtils.isEmpty(partnerName)) {
				return null;
			}
			Constructor<?> constructor;
			// Needs a constructor declared with exactly (Partner, Context); setAccessible below
			// lets it be called even when it is not public.
			constructor = Class.forName(partnerName).getDeclaredConstructor(Partner.class, Context.class);
			constructor.setAccessible(true);
			return constructor;
		} catch (Exception e) {
			ChocolateLogger.e(TAG, "Exception : " + partnerName + " not found : " + e);
		}
		return null;
	}

	/**
	 * Wraps a name and a possibly null constructor in a fixed entry; setValue stores nothing and
	 * returns null, so a cached entry never changes.
	 */
	private static Map.Entry<String, Constructor<?>> createCacheEntry(String name, Constructor<?> constructor) {
		return new Map.Entry<String, Constructor<?>>() {

			@Override
			public String getKey() {
				return name;
			}

			@Override
			public Constructor<?> getValue() {
				return constructor;
			}

			@Override
			public Constructor<?> setValue(Constructor<?> value) {
				return null;
			}
		};
	}


}
