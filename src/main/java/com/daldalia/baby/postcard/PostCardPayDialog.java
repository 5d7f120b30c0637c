/*
 * Lets the user choose a mail style, pays for a postcard through the mobile secure pay service,
 * and then records the outcome for the card. onCreate reads the card id and wires the views, and
 * the pay button drives pay(). pay() builds and signs an order string and hands it to
 * MobileSecurePayer, with mHandler as the callback. mHandler parses the result under what 1, sets
 * payed, and sends cardid, payed, poststyle and paysum to PostCard_Bll, whose reply returns to the
 * same handler under R.id.btnSave. RadioClickListener keeps poststyle, paysum and the pay button
 * label in step.
 */
package com.daldalia.baby.postcard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.daldalia.alipay.BaseHelper;
import com.daldalia.alipay.MobileSecurePayHelper;
import com.daldalia.alipay.MobileSecurePayer;
import com.daldalia.alipay.ResultChecker;
import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.bll.AlipayBll;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;

import java.net.URLEncoder;

public class PostCardPayDialog extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Card being paid for; it stays 0 when the intent carries no extras.
	 */
	private int cardid;
	
	private Button btnPay;
	private Button btnNext;
	public RadioGroup rgMail;
	public RadioButton rbKuaidi,rbPingxin;
	private static String TAG = "PostCardPayDialog";

	/**
	 * Flag sent with the card update: 1 after a verified success, 0 otherwise. Every result
	 * message sets it before the update is sent, so the initial 1 is only a default.
	 */
	private int payed=1;
	private int poststyle = 1;//1:快信   0：平信
	/**
	 * Price shown on the pay button and sent with the update: 24 for express and 12 for ordinary
	 * mail, set together with poststyle by RadioClickListener.
	 */
	private float paysum = 24;
	
	private AlipayBll bll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, because Android rejects the
		// request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.postcard_pay_dialog);
		super.onCreate(savedInstanceState);
		if(getIntent().getExtras() !=null )
			cardid = getIntent().getExtras().getInt("cardid");
        // Runs after setContentView so that every findViewById lookup in initViews finds its view.
        initViews();
	}
	
    private void initViews(){
        bll = AlipayBll.getInstance();

    	btnPay = (Button) findViewById(R.id.btnPay);
    	btnPay.setOnClickListener(this);
    	// Concatenating the float yields its string form, so the default 24 shows as "24.0".
    	btnPay.setText(""+paysum); 
    	btnNext = (Button) findViewById(R.id.btnNext);
    	btnNext.setOnClickListener(this);
        rgMail = (RadioGroup)findViewById(R.id.rgMail);
        rgMail.setOnCheckedChangeListener(new RadioClickListener());
    	rbKuaidi = (RadioButton) findViewById(R.id.rbKuaidi);
    	rbPingxin = (RadioButton) findViewById(R.id.rbPingxin);

    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnPay://支付
			pay();
			break;
		case R.id.btnNext://下一步
			// Leaves without paying; no result is set, so the caller receives the default
			// cancelled result.
			self.finish();
			break;

		default:
			break;
		}
		
	}
	
    /**
     * pay
     */
    private void pay() {
        // check to see if the MobileSecurePay is already installed.
        // 测试手机中是否存在MobileSecurePay服务，如果存在则弹出是否安装的对话框，否则弹出安装提示对话框
        MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(self);
        // When the service is not detected, pay() does nothing further.
        boolean isMobile_spExist = mspHelper.detectMobile_sp();
        
    if(isMobile_spExist){
        //检测参数是否已经设置
        if (!bll.checkInfo()) {
        	BaseHelper.showDialog(self, "提示", 
                    "缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。", 
                    R.drawable.infoicon);
            return;
            }
            //构造支付订单参数信息
            try {
        		
        		String orderInfo = bll.getOrderInfo(cardid,"定制明信片张","用你的照片来定制个性化明信片",
        				"http://203.0.113.10:77/notify_url.aspx",(float)0.01);     
        		
        		// get sign type
        		String signType = bll.getSignType();
        		String strsign = bll.sign(signType, orderInfo);
        		
    			Log.v("sign:",strsign);
        		// 编码签名
        		strsign = URLEncoder.encode(strsign);
        		// 组装请求参数
        		String info = orderInfo+ "&sign=" + "\"" + strsign + "\"&" + bll.getSignType();
        		Log.v("orderInfo:", info);
             // start the pay.
             MobileSecurePayer msp = new MobileSecurePayer();
             // The result arrives later on mHandler with what set to 1; true means the request was
             // handed off, so a progress dialog stays up until then.
             boolean bRet = msp.pay(info, mHandler, 1, self);
             if (bRet) {
                 // Dismissing first keeps an earlier progress dialog from staying on screen when
                 // pay is pressed again.
                 closeProgress();
                     mProgress = BaseHelper.showProgress(self, null, "正在支付", false, true);   
             }
            } catch (Exception ex) {
                Toast.makeText(self, "远程链接失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Created with the activity on the main thread, so messages are handled on the UI thread and
     * can touch views and fields directly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
            String strRet = (String) msg.obj;
            Log.e(TAG, strRet);
            switch (msg.what) {
                case 1: {
                    closeProgress();
                    BaseHelper.log(TAG, strRet);
                    try{
                    // 处理交易结果
                    // 获取交易状态码，具体状态代码请参看文档
                    String tradeStatus = "resultStatus={";
                    // For "resultStatus={9000};memo={}" the start is 0 + 14 = 14 and the end is
                    // 18, giving "9000". If either marker is missing, an index is -1 and substring
                    // throws; the inner catch then sets payed to 0 and shows the raw result.
                    int imemoStart = strRet.indexOf("resultStatus=");
                    imemoStart += tradeStatus.length();
                    int imemoEnd = strRet.indexOf("};memo=");
                    tradeStatus = strRet.substring(imemoStart, imemoEnd);
                    // 先验签通知
                    ResultChecker resultChecker = new ResultChecker(strRet);
                    // A checkSign value of 1 counts as a failed signature check, so the status
                    // code is ignored and the card is marked unpaid.
                    if (resultChecker.checkSign() == 1) {
                        payed = 0;
                        BaseHelper.showDialog(self, "提示",
                        		getResources().getString(R.string.check_sign_failed),
                                android.R.drawable.ic_dialog_alert);
                    } else {
                        // 验签成功。验签成功后再判断交易状态码
                        if (tradeStatus.equals("9000"))
                        {
                        	payed = 1;
                            BaseHelper.showDialog(self, "提示", "支付成功。交易状态码：" + tradeStatus,
                            		R.drawable.infoicon);
                        }
                        else {
                        	payed = 0;
                            BaseHelper.showDialog(self, "提示",  "支付失败。交易状态码:" + tradeStatus,
                            		R.drawable.infoicon);
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                        payed = 0;
                        BaseHelper.showDialog(self, "提示", strRet, R.drawable.infoicon);
                    }
            	// Runs after every result, including failures, so the card's payed flag is always
            	// sent; the reply comes back here under what R.id.btnSave.
            	PostCard_Bll.getInstance().New_EditPostCard(self, mHandler, R.id.btnSave, cardid,payed,poststyle,paysum);	
                }
                    break;
                case R.id.btnSave:
                {
                	syso("btnSave="+strRet);
                	BaseResult result = JsonParser.getInstance().parseBaseResult(
   					 strRet);
                	// The dialog closes with RESULT_OK only when the save reply has result code 1;
                	// any other code leaves it open.
                	if(result.getResultcode() ==1)
                	{
                		
                		setResult(RESULT_OK);
                		self.finish();
                	}
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
            }catch(Exception e)
            {
            	e.printStackTrace();
            }
        }
    };
    /**
     * mProgress is cleared after dismissing, so later calls do nothing; a dismiss that throws is
     * only printed.
     */
    public void closeProgress() {
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	private ProgressDialog mProgress = null;
	/**
	 * Any other checked id, such as -1 when the group is cleared, leaves poststyle, paysum and the
	 * label unchanged.
	 */
	class RadioClickListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getId()) {
			case R.id.rgMail:
				if (rbKuaidi.getId() == checkedId) {
					poststyle = 1;
					paysum = 24;
			    	btnPay.setText(""+paysum); 

				} else if (rbPingxin.getId() == checkedId) {
					poststyle = 0;
					paysum = 12;
			    	btnPay.setText(""+paysum); 
				}
				break;
			default:
				break;
			}
		}
	}	
	
}
