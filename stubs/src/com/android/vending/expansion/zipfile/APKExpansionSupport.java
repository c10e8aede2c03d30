/*
 * Replacement of the APK expansion zip library's APKExpansionSupport (not served by any registry
 * reached here): opens the expansion files that Google Play places in the app's obb folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		String pkg = ctx.getPackageName();
		// Opens main even if it is absent, unlike the library, which skips missing files.
		File main = new File(ctx.getObbDir(), "main." + mainVersion + "." + pkg + ".obb");
		if (patchVersion > 0) {
			return new ZipResourceFile(main, new File(ctx.getObbDir(), "patch." + patchVersion + "." + pkg + ".obb"));
		}
		return new ZipResourceFile(main);
	}
}
