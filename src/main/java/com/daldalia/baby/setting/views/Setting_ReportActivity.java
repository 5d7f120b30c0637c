/*
 * Sends a report with a reason against a record. The record id and report type come from the
 * launching intent's extras. onCreate reads them before the views are set up. A non-empty reason
 * is passed to SettingBll.sendReport together with this activity's handler and R.id.btnOk as the
 * reply code. The handler parses the reply: result code 1 shows a confirmation toast and closes
 * the screen, and any other code goes to syso.
 */
package com.daldalia.baby.setting.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.setting.bll.SettingBll;

/**
 * 投诉举报
 */
public class Setting_ReportActivity extends BaseActivity implements
		View.OnClickListener {

	private Setting_ReportActivity self = this;
	private TextView tvTitle;
	private EditText txtReason;
	private Button btnOk;

	/**
	 * These identify what is being reported and are forwarded unchanged to sendReport.
	 */
	private long recordid;
	private int reporttype;
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_report);
		super.onCreate(savedInstanceState);
		getIntentData();
		initViews();
	}

	/**
	 * The intent must carry extras. A missing key gives Bundle's default of 0 for both values.
	 */
	private void getIntentData() {
		Bundle b = this.getIntent().getExtras();
		this.recordid = b.getLong("recordid");
		this.reporttype = b.getInt("reporttype");
	}

	private void initViews() {
		tvTitle = (TextView) this.findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("举报");
		txtReason = (EditText) this.findViewById(R.id.txtReason);
		btnOk = (Button) this.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
	}

	/**
	 * Replies are matched by msg.what, which must equal the R.id.btnOk code given to sendReport.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case R.id.btnOk:
				BaseResult result = JsonParser.getInstance().parseBaseResult(
						msg.obj.toString());
				if (result.getResultcode() == 1) {
					Toast.makeText(self, "举报成功，举报信息已经提交，请耐心等待回复！",Toast.LENGTH_SHORT).show();
					self.finish();
				} else {
					syso("举报失败=="+result.getResultcode());
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			reason=txtReason.getText().toString();
			// Only a truly empty reason is rejected. A reason of just spaces, such as "  ", passes
			// and is sent.
			if(reason==null||reason.equals("")){
				Toast.makeText(self, "请输入举报原因",Toast.LENGTH_SHORT).show();
			}else{
				SettingBll.getInstance().sendReport(self, handler, R.id.btnOk, recordid, reporttype, reason);
			}
			break;
		}
	}
}
