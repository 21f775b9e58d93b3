// Stand-in for the StyledDialogs library, which no registry serves: what a host activity hears
// when a SimpleDialogFragment button is pressed.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);
}
