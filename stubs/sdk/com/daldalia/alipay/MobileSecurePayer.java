// Stand-in for the payment SDK's payer (com.daldalia.alipay.MobileSecurePayer).
// Only the member the postcard screens call. It takes no money and calls no address (the order's
// notify URL is never fetched). pay() answers unpaid: it posts to the caller's Handler a
// message (what as given) whose text is "resultStatus={S};memo={...};result={...}" with
// S = "0", never the paid code "9000".
package com.daldalia.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	public boolean pay(String strOrderInfo, Handler callback, int myWhat, Activity activity) {
		String result = "resultStatus={0};memo={未支付(stand-in)};result={" + strOrderInfo + "}";
		callback.obtainMessage(myWhat, result).sendToTarget();
		return true;
	}
}
