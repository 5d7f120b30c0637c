// Stand-in for the payment SDK's result checker (com.daldalia.alipay.ResultChecker).
// Only the members the postcard screens call. The callers treat checkSign() == 1 as "sign check
// failed". The only replies are the stand-in MobileSecurePayer's own, made in this process, so
// there is no sign to check: it answers 0 and the status code alone decides (unpaid by default).
package com.daldalia.alipay;

public class ResultChecker {
	public ResultChecker(String content) {
	}

	public int checkSign() {
		return 0;
	}
}
