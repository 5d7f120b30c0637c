/*
 * Default dialog listener: dismisses pages whose code mentions display; other hooks do nothing.
 */
package renren.api.connect.android;

import renren.api.connect.android.view.RenrenDialogListener;

abstract class AbstractRenrenDialogListener implements RenrenDialogListener {

	@Override
	public int onPageBegin(String code) {
		// 2: dismiss the dialog, 0: proceed
		if (code.contains("display")) {
			// Substring match, so display anywhere dismisses; null code throws.
			return 2;
		} else {
			return 0;
		}
	}

	@Override
	public void onPageFinished(String url) {
	}

	@Override
	public boolean onPageStart(String url) {
		return false;
	}
}
