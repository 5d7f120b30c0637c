package com.daldalia.baby.poastcard.bll;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息：拼订单串、签名
 * No partner, seller or private key is configured, so checkInfo() is false and the screens stop
 * before paying.
 */
public class AlipayBll {
	private static AlipayBll bll;

	// 合作商户ID
	private static final String PARTNER = "";
	// 收款帐号
	private static final String SELLER = "";
	// 商户私钥(PKCS8, Base64)
	private static final String RSA_PRIVATE = "";

	private AlipayBll() {

	}

	public static AlipayBll getInstance() {
		if (bll == null)
			bll = new AlipayBll();
		return bll;
	}

	/**
	 * 检查partner、seller、私钥是否已配置
	 */
	public boolean checkInfo() {
		return PARTNER.length() > 0 && SELLER.length() > 0 && RSA_PRIVATE.length() > 0;
	}

	/**
	 * 订单串：key="value"，以&连接
	 */
	public String getOrderInfo(int cardid, String subject, String body, String notifyUrl, float price) {
		String strOrderInfo = "partner=" + "\"" + PARTNER + "\"";
		strOrderInfo += "&seller=" + "\"" + SELLER + "\"";
		strOrderInfo += "&out_trade_no=" + "\"" + cardid + "\"";
		strOrderInfo += "&subject=" + "\"" + subject + "\"";
		strOrderInfo += "&body=" + "\"" + body + "\"";
		strOrderInfo += "&total_fee=" + "\"" + price + "\"";
		strOrderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		return strOrderInfo;
	}

	public String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * RSA签名；未配置私钥时返回""
	 */
	public String sign(String signType, String content) {
		if (RSA_PRIVATE.length() == 0)
			return "";
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
