/*
 * Builds one Glide Key per package name and caches it in a static map. signatureFor checks
 * signatureCache first; otherwise createSignature gets the package info through packageInfoOf,
 * turns it into a string with versionString and wraps it in an ObjectKey.
 */
package app.signature;

import com.bumptech.glide.load.Key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class AppVersionSignature {
	public static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();

	public static PackageInfo packageInfoOf(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;

		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AppVersionSignature", "Cannot resolve info for" + packageName, e);
		}
		return packageInfo;
	}

	public static String versionString(PackageInfo packageInfo) {
		// When the lookup failed and the info is null, this yields a random UUID that matches no
		// earlier run; signatureFor then caches it, so the same random key is reused while the
		// cache holds it.
		return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
	}

	public static Key signatureFor(Context context) {
		String packageName = context.getPackageName();
		Key signature = signatureCache.get(packageName);
		if (signature == null) {
			signature = createSignature(context);
			// Two threads may both build a key; putIfAbsent keeps the first one stored and the
			// other thread returns it, so every caller gets one Key per package.
			Key oldSignature = signatureCache.putIfAbsent(packageName, signature);
			if (oldSignature != null) {
				signature = oldSignature;
			}
		}
		return signature;
	}

	public static Key createSignature(Context context) {
		PackageInfo packageInfo = packageInfoOf(context);
		String versionCode = versionString(packageInfo);

		return new ObjectKey(versionCode);
	}
}
