// Stand-in for the payment SDK's service check (com.daldalia.alipay.MobileSecurePayHelper).
// Only the members the postcard screens call. The payment service here is the stand-in
// MobileSecurePayer, which is always present, so detectMobile_sp answers true and the screens go
// on with their own checks (AlipayBll.checkInfo).
package com.daldalia.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
