/*
 * Replacement of the APK expansion zip library's APEZProvider (not served by any registry reached
 * here): serves content://<authority>/<entry> from the main expansion file whose version the
 * manifest gives as meta-data "mainVersion" (and "patchVersion").
 */
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves a zip entry, named by the URI path, as an asset descriptor, opening the expansion zip
 * lazily from the provider's mainVersion and patchVersion meta-data. Unlike the library's
 * provider, whose query returns a cursor describing the zip's entries, query here always gives
 * null.
 */
public abstract class APEZProvider extends ContentProvider {

	private ZipResourceFile mZip;

	public abstract String getAuthority();

	@Override
	public boolean onCreate() {
		return true;
	}

	private ZipResourceFile zip() throws IOException {
		if (mZip == null) {
			try {
				ProviderInfo info = getContext().getPackageManager().resolveContentProvider(getAuthority(),
						PackageManager.GET_META_DATA);
				Bundle meta = info == null ? null : info.metaData;
				int main = meta == null ? 0 : meta.getInt("mainVersion");
				int patch = meta == null ? 0 : meta.getInt("patchVersion");
				mZip = APKExpansionSupport.getAPKExpansionZipFile(getContext(), main, patch);
			} catch (RuntimeException e) {
				throw new IOException(e);
			}
		}
		return mZip;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getEncodedPath();
		if (path.startsWith("/")) path = path.substring(1);
		AssetFileDescriptor fd = null;
		try {
			fd = zip().getAssetFileDescriptor(path);
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		if (fd == null) throw new FileNotFoundException(path);
		return fd;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
