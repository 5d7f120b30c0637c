/*
 * Shows a preview of a postcard's front and back, lets the user pay for it, and closes the
 * card-making flow. onCreate reads the card id, recipient names and message from the intent. It
 * reads the template and photo placement from the Pref_Postcard preferences, and then initViews
 * lays the photo over the template at the stored size and margins. Tapping the visible side flips
 * to the other side. Payment follows the same path as the pay dialog: pay() signs and hands off
 * the order, mHandler parses the result, and every result is followed by a PostCard_Bll update
 * carrying payed, poststyle and paysum.
 */
package com.daldalia.baby.postcard;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.alipay.BaseHelper;
import com.daldalia.alipay.MobileSecurePayHelper;
import com.daldalia.alipay.MobileSecurePayer;
import com.daldalia.alipay.ResultChecker;
import com.daldalia.baby.R;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.bll.AlipayBll;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.utils.Lvjing_ColorEdit;
import com.daldalia.utils.SPM;

import java.net.URLEncoder;

public class PostCardScanActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Reference to this activity, used as the context inside listeners and the handler.
	 */
	private PostCardScanActivity self = this;
	private LinearLayout layoutBack;
	private RelativeLayout layoutFront;
	private LinearLayout layoutFrontBg;
	private TextView tvContent;
	private TextView tvLankman;
	private TextView tvTitle;
	private ImageView imgBig;
	private ImageView imgSmall;
	private int cardid;
	private Button btnPay;
	private Button btnNext;
	public RadioGroup rgMail;
	public RadioButton rbKuaidi,rbPingxin;
	/**
	 * Recipient names and message text shown on the back; each is null when the intent lacks it.
	 */
	private String pcanames,content;
	private static String TAG = "PostCardScanActivity";
	/**
	 * Sent with the card update: 1 only after a verified success, 0 on any failure; every result
	 * message sets it before the update.
	 */
	private int payed=1;
	private int poststyle = 1;//1:快信   0：平信
	/**
	 * Price on the pay button and in the update: 24 for express and 12 for ordinary mail.
	 */
	private float paysum = 24;
	private String templateUrl ;
	private String smallImgUrl ;
	/**
	 * Size and top and left margins of the photo inside the front background, all in pixels as
	 * read from preferences.
	 */
	private int smallwidth,smallheight,smallx,smally; 
	/**
	 * A non-zero value makes initViews decode and rotate the photo itself instead of loading it by
	 * URL.
	 */
	private int rotat = 0;
	/**
	 * Only 1 puts a photo into imgSmall; any other value leaves it empty.
	 */
	private int ismake;//是否定制
    private AlipayBll bll;
    private Lvjing_ColorEdit colorEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.postcard_scan);
		super.onCreate(savedInstanceState);
		if(getIntent().getExtras() !=null ){
			Bundle bundle = getIntent().getExtras();
			cardid = bundle.getInt("cardid");
			pcanames = bundle.getString("pcanames");
			content = bundle.getString("content");
		}
			
        // Read on every create, so the preview reflects whatever was last stored under
        // Pref_Postcard.
        templateUrl = SPM.getString(self, "Pref_Postcard", "Pref_key_Postcard_Templateimg");
        smallImgUrl = SPM.getString(self, "Pref_Postcard", "Pref_key_Postcard_Small");
        smallwidth = SPM.getInt(self, "Pref_Postcard", "Pref_key_Postcard_Width");
        smallheight = SPM.getInt(self, "Pref_Postcard", "Pref_key_Postcard_Height");
        smallx = SPM.getInt(self, "Pref_Postcard", "Pref_key_Postcard_X");
        smally = SPM.getInt(self, "Pref_Postcard", "Pref_key_Postcard_Y");
        rotat = SPM.getInt(self, "Pref_Postcard", "Pref_key_Postcard_Rotat");
        ismake =SPM.getInt(self, "Pref_Postcard", "Pref_key_Postcard_Ismake");
		initViews();

	}
	
    private void initViews(){
    	colorEdit = new Lvjing_ColorEdit(self);
        bll = AlipayBll.getInstance();
    	tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
    	tvTitle.setBackgroundResource(R.drawable.trans);
    	tvTitle.setText("预览");
    	btnPay = (Button) findViewById(R.id.btnPay);
    	btnPay.setOnClickListener(this);
    	btnPay.setText(""+paysum); 
    	btnNext = (Button) findViewById(R.id.btnNext);
    	btnNext.setOnClickListener(this);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(content);
        tvLankman = (TextView) findViewById(R.id.tvLankman);
        tvLankman.setText(pcanames);
    	imgBig = (ImageView) findViewById(R.id.imgBig);
    	// The view's tag carries the same URL that is passed to the loader.
    	imgBig.setTag(templateUrl);
    	imgLoader.addTask(templateUrl, imgBig);
    	imgLoader.doTask();
    	
       	layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
       	layoutBack.setOnClickListener(this);
       	layoutFront = (RelativeLayout) findViewById(R.id.layoutFront);
       	layoutFront.setOnClickListener(this);

       	layoutFrontBg = (LinearLayout) findViewById(R.id.layoutFrontBg);
    	imgSmall = new ImageView(self);
        // For example, width 300, height 200, x 40 and y 60 place a 300 by 200 photo 40 px from
        // the left and 60 px from the top of layoutFrontBg; FIT_XY stretches the photo to fill
        // that box.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(smallwidth,smallheight);
        params.setMargins(smallx, smally, 0, 0);
        imgSmall.setLayoutParams(params);
        imgSmall.setScaleType(ImageView.ScaleType.FIT_XY);
        if(ismake ==1)//定制
        {
        	// A rotated photo is decoded from smallImgUrl and rotated here, while an unrotated one
        	// goes through the image loader.
        	if(rotat != 0)
        	{
               Bitmap bitmap = colorEdit.decodeBitmap(smallImgUrl);
               bitmap = Lvjing_ColorEdit.rotateBitmap(bitmap, rotat);
               imgSmall.setImageBitmap(bitmap);
        	}
        else
        	{
               imgSmall.setTag(smallImgUrl);
               imgLoader.addTask(smallImgUrl,imgSmall);
               imgLoader.doTask();
        	}
        }
        // Added even when ismake is not 1, so the empty view still takes its size and margins.
        layoutFrontBg.addView(imgSmall);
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
		case R.id.btnNext://自核对及填信息完毕
			// Finishes each earlier flow screen still registered in ActivityMap, then this one, so
			// the whole card-making flow closes together.
			if(BabyApp.ActivityMap.containsKey(PostCard_AddressActivity.class))
            	BabyApp.ActivityMap.get(PostCard_AddressActivity.class).finish();
        	if(BabyApp.ActivityMap.containsKey(PostCard_CreateActivty.class))
            	BabyApp.ActivityMap.get(PostCard_CreateActivty.class).finish();
        	if(BabyApp.ActivityMap.containsKey(PostCardFrontActivity.class))
            	BabyApp.ActivityMap.get(PostCardFrontActivity.class).finish();
        	if(BabyApp.ActivityMap.containsKey(TemplateListActivity.class))
            	BabyApp.ActivityMap.get(TemplateListActivity.class).finish();
			self.finish();
			break;
		case R.id.layoutBack:
			// Tapping the visible back shows the front; the visibility check ignores taps on a
			// hidden side.
			if(layoutBack.getVisibility() == View.VISIBLE)
			{
				layoutFront.setVisibility(View.VISIBLE);
				layoutBack.setVisibility(View.GONE);
			}
			break;
		case R.id.layoutFront:
			// Tapping the visible front shows the back, the mirror of the case above.
			if(layoutFront.getVisibility() == View.VISIBLE)
			{
			layoutFront.setVisibility(View.GONE);
			layoutBack.setVisibility(View.VISIBLE);
			}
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
        		
        		// Builds the unsigned order string for this card with the fixed subject, body,
        		// notify address and amount.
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
             // The result arrives on mHandler with what 1; true means it was handed off, so a
             // progress dialog stays up until the result arrives.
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
     * Created on the main thread with the activity, so messages are handled on the UI thread.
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
                    // 18, giving "9000"; a missing marker makes substring throw, and the inner
                    // catch marks the card unpaid and shows the raw result.
                    int imemoStart = strRet.indexOf("resultStatus=");
                    imemoStart += tradeStatus.length();
                    int imemoEnd = strRet.indexOf("};memo=");
                    tradeStatus = strRet.substring(imemoStart, imemoEnd);
                    // 先验签通知
                    ResultChecker resultChecker = new ResultChecker(strRet);
                    // A checkSign value of 1 counts as a failed signature check, so the status
                    // code is ignored.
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
                    		
                    		// On success the same earlier screens as in the next-step path are
                    		// finished and this activity closes; execution still continues to the
                    		// update below.
                    		if(BabyApp.ActivityMap.containsKey(PostCard_AddressActivity.class))
                            	BabyApp.ActivityMap.get(PostCard_AddressActivity.class).finish();
                        	if(BabyApp.ActivityMap.containsKey(PostCard_CreateActivty.class))
                            	BabyApp.ActivityMap.get(PostCard_CreateActivty.class).finish();
                        	if(BabyApp.ActivityMap.containsKey(PostCardFrontActivity.class))
                            	BabyApp.ActivityMap.get(PostCardFrontActivity.class).finish();
                        	if(BabyApp.ActivityMap.containsKey(TemplateListActivity.class))
                            	BabyApp.ActivityMap.get(TemplateListActivity.class).finish();
                    		
                    		self.finish();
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
            	// Sent after every result, including failures; the reply returns here under
            	// R.id.btnSave, which has no case in this handler, so it only reaches the log line
            	// at the top.
            	PostCard_Bll.getInstance().New_EditPostCard(self, mHandler, R.id.btnSave, cardid,payed,poststyle,paysum);	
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
	 * Keeps poststyle, paysum and the pay button label in step with the checked mail option; any
	 * other checked id, such as -1 when the group is cleared, leaves all three unchanged.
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
