// Stand-in for the Renren Connect SDK sign-in listener
// (renren.api.connect.android.view.RenrenAuthListener). Only the members renren/RenRenLogin
// overrides.
package renren.api.connect.android.view;

import android.os.Bundle;

import renren.api.connect.android.exception.RenrenAuthError;

public interface RenrenAuthListener {

	void onComplete(Bundle values);

	void onRenrenAuthError(RenrenAuthError renrenAuthError);

	void onCancelLogin();

	void onCancelAuth(Bundle values);
}
