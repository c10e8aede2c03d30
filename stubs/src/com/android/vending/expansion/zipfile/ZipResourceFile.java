/*
 * Replacement of the APK expansion zip library's ZipResourceFile (not served by any registry
 * reached here), written from this project's callers: reads entries of one or more expansion
 * zips, a later file overriding an earlier one. Asset descriptors need entries stored
 * uncompressed, as videos are.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final HashMap<String, ZipFile> mEntries = new HashMap<String, ZipFile>();

	public ZipResourceFile(File... zips) throws IOException {
		for (File zip : zips) {
			ZipFile file = new ZipFile(zip);
			for (ZipEntry entry : java.util.Collections.list(file.entries())) {
				mEntries.put(entry.getName(), file);
			}
		}
	}

	public InputStream getInputStream(String assetPath) throws IOException {
		ZipFile file = mEntries.get(assetPath);
		return file == null ? null : file.getInputStream(file.getEntry(assetPath));
	}

	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		ZipFile file = mEntries.get(assetPath);
		if (file == null) return null;
		ZipEntry entry = file.getEntry(assetPath);
		if (entry.getMethod() != ZipEntry.STORED) return null;
		try {
			File zip = new File(file.getName());
			return new AssetFileDescriptor(
					ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY),
					dataOffset(zip, assetPath), entry.getSize());
		} catch (IOException e) {
			return null;
		}
	}

	/** Finds the entry in the central directory and skips its local header to reach its data. */
	private static long dataOffset(File zip, String name) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(zip, "r")) {
			long eocd = raf.length() - 22;
			while (eocd >= 0 && readInt(raf, eocd) != 0x06054b50) eocd--;
			int count = readShort(raf, eocd + 10);
			long pos = readInt(raf, eocd + 16) & 0xffffffffL;
			for (int i = 0; i < count; i++) {
				int nameLen = readShort(raf, pos + 28);
				int extraLen = readShort(raf, pos + 30);
				int commentLen = readShort(raf, pos + 32);
				long local = readInt(raf, pos + 42) & 0xffffffffL;
				byte[] entryName = new byte[nameLen];
				raf.seek(pos + 46);
				raf.readFully(entryName);
				if (new String(entryName, "UTF-8").equals(name)) {
					return local + 30 + readShort(raf, local + 26) + readShort(raf, local + 28);
				}
				pos += 46 + nameLen + extraLen + commentLen;
			}
		}
		throw new IOException("no entry " + name);
	}

	private static int readShort(RandomAccessFile raf, long at) throws IOException {
		raf.seek(at);
		return raf.read() | (raf.read() << 8);
	}

	private static int readInt(RandomAccessFile raf, long at) throws IOException {
		return readShort(raf, at) | (readShort(raf, at + 2) << 16);
	}
}
