// Stand-in for the Renren Connect SDK dialog listener
// (renren.api.connect.android.view.RenrenDialogListener). Only the members the app's
// AbstractRenrenDialogListener overrides.
package renren.api.connect.android.view;

public interface RenrenDialogListener {

	int onPageBegin(String url);

	void onPageFinished(String url);

	boolean onPageStart(String url);
}
