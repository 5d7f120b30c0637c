/*
 * A dialog with a text box and a submit button. It sends the entered text, together with the
 * organid given at construction, through OrganBll. A reply with resultcode 1 shows a toast and
 * closes the dialog. The view is inflated once in the constructor and set as content each time
 * show runs.
 */
package com.daldalia.baby.organ.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.organ.bll.OrganBll;

public class ZixunDialog extends Dialog implements android.view.View.OnClickListener {
	private View view;
	public EditText txt;
	public Button btnSub;

	public Context context;

	public OrganBll bll = OrganBll.getInstance();

	public int organid;

	public ZixunDialog(Context context, int organid) {
		super(context);
		this.context = context;
		this.organid = organid;

		initViews();
	}

	public void initViews() {
		view = LayoutInflater.from(context).inflate(R.layout.organ_zixun, null);
		txt = (EditText) view.findViewById(R.id.txt);
		btnSub = (Button) view.findViewById(R.id.btnSub);
		btnSub.setOnClickListener(this);
	}

	@Override
	public void show() {
		// Replaces the window background before showing, and sets the inflated view as content
		// only after super.show().
		getWindow().setBackgroundDrawable(
				context.getResources().getDrawable(R.drawable.trans));
		super.show();
		setContentView(view);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case R.id.btnSub:
				BaseResult result = JsonParser.getInstance()
						.parseBaseResult(msg.obj.toString());
				// Any other resultcode leaves the dialog open with no message, so the text can be
				// sent again.
				if (result.getResultcode() == 1) {
					Toast.makeText(context, "已经提交，请等待回复", Toast.LENGTH_SHORT)
							.show();
					ZixunDialog.this.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSub:
			// Empty text shows a toast instead of sending. Text made only of spaces is not empty,
			// so it is sent.
			if (!txt.getText().toString().equals(""))
				bll.getConsultAdver(context, handler, R.id.btnSub, organid,
						txt.getText().toString());
			else
				Toast.makeText(context, "请填写信息", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
