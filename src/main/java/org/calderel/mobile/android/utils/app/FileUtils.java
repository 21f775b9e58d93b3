package org.calderel.mobile.android.utils.app;

import android.content.Context;

import it.mediaset.android.fantasportmediaset.SharedPreferenceAdapter;
import it.mediaset.android.fantasportmediaset.app.FantaPremiumApplication;
import it.mediaset.android.fantasportmediaset.app.fragment.NavigationDrawerFragment;
import it.mediaset.android.fantasportmediaset.service.UnzipService;
import it.mediaset.android.fantasportmediaset.service.unzip.UnzipFieldException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

	/**
	 * Unpacks the lineup-editor archive zipPath into destDir. Once it is there, stores version as
	 * the zip version, flags the zip as ready and sends the drawer message 0 that enables the
	 * lineup entry, then calls cb.complete(). A broken archive calls cb.error() and throws.
	 */
	public static void unzipFile(String zipPath, String destDir, Context ctx, int version,
			UnzipService.OnUnzipIsComplete cb) throws UnzipFieldException {
		try {
			File dest = new File(destDir);
			ZipFile zip = new ZipFile(zipPath);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					File file = new File(dest, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
					} else {
						file.getParentFile().mkdirs();
						copy(zip.getInputStream(entry), file);
					}
				}
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			cb.error();
			throw new UnzipFieldException(e);
		}

		SharedPreferenceAdapter.saveZipVersion(ctx, version);
		((FantaPremiumApplication) ctx.getApplicationContext()).setZipDownload(true);
		NavigationDrawerFragment.handler.sendEmptyMessage(0);
		cb.complete();
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
