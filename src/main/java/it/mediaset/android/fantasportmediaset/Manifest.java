/*
 * Declares the app's cloud-to-device messaging permission name as a constant.
 */
package it.mediaset.android.fantasportmediaset;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="it.mediaset.android.fantasportmediaset.permission.C2D_MESSAGE";
	}
}
