// Stand-in for the StyledDialogs library, which no registry serves: a plain AlertDialog with a title,
// a message and the buttons set on its builder, which tells the host activity of a press with the
// request code. Everything it shows is kept in the fragment's arguments, so it survives recreation.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class SimpleDialogFragment extends DialogFragment {

	private static final String TAG = SimpleDialogFragment.class.getName();

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE_BUTTON = "positive_button";
	private static final String ARG_NEGATIVE_BUTTON = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final int requestCode = args.getInt(ARG_REQUEST_CODE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getInt(ARG_TITLE))
				.setMessage(args.getInt(ARG_MESSAGE));
		// A button id of 0 means the button was not set.
		if (args.getInt(ARG_POSITIVE_BUTTON) != 0) {
			builder.setPositiveButton(args.getInt(ARG_POSITIVE_BUTTON), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null)
						listener.onPositiveButtonClicked(requestCode);
				}
			});
		}
		if (args.getInt(ARG_NEGATIVE_BUTTON) != 0) {
			builder.setNegativeButton(args.getInt(ARG_NEGATIVE_BUTTON), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ISimpleDialogListener listener = getDialogListener();
					if (listener != null)
						listener.onNegativeButtonClicked(requestCode);
				}
			});
		}
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true));
		return dialog;
	}

	private ISimpleDialogListener getDialogListener() {
		if (getActivity() instanceof ISimpleDialogListener)
			return (ISimpleDialogListener) getActivity();
		return null;
	}

	public static class SimpleDialogBuilder {

		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();

		SimpleDialogBuilder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(int titleResourceId) {
			mArgs.putInt(ARG_TITLE, titleResourceId);
			return this;
		}

		public SimpleDialogBuilder setMessage(int messageResourceId) {
			mArgs.putInt(ARG_MESSAGE, messageResourceId);
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
			mArgs.putInt(ARG_POSITIVE_BUTTON, textResourceId);
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
			mArgs.putInt(ARG_NEGATIVE_BUTTON, textResourceId);
			return this;
		}

		public SimpleDialogBuilder setRequestCode(int requestCode) {
			mArgs.putInt(ARG_REQUEST_CODE, requestCode);
			return this;
		}

		public SimpleDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
			mArgs.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelable);
			return this;
		}

		public void show() {
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			fragment.setArguments(new Bundle(mArgs));
			fragment.show(mFragmentManager, TAG);
		}
	}
}
