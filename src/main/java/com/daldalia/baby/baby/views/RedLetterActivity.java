/*
 * Loads red-letter contents once when the screen is created and shows them in a list. getList
 * opens the progress dialog and asks BabyBLL for the contents with this activity's handler. The
 * handler parses the reply and hands the whole result to the adapter when the code is 1; any other
 * code is only logged.
 */
package com.daldalia.baby.baby.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.baby.adapter.RedLetterListAdapter;
import com.daldalia.baby.baby.bll.BabyBLL;
import com.daldalia.baby.baby.model.GetRedletterContentsResult;
import com.daldalia.baby.common.views.BaseActivity;

public class RedLetterActivity extends BaseActivity implements View.OnClickListener {
	private RedLetterActivity self = this;private ListView listRedLetter;
	private RedLetterListAdapter adapter;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();String result = msg.obj.toString();
			GetRedletterContentsResult model = JsonParser.getInstance().GetRedletterContents(result);
			// On any code other than 1 the list stays as it was and the user sees nothing beyond
			// the closed dialog.
			if(model.getResultcode() ==1 ){
				adapter.addItem(model);
			}else{syso("数据返回码=="+model.getResultcode());}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.baby_redletter);
		super.onCreate(savedInstanceState);
		initViews();
	}
	public void initViews(){		
		listRedLetter = (ListView)findViewById(R.id.listRedLetter);
		adapter = new RedLetterListAdapter(self, imgLoader);listRedLetter.setAdapter(adapter);
		getList();
	}
	public void getList(){
		showDialog();
		BabyBLL.getInstance().GetRedletterContents(self, handler, R.layout.baby_redletter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
}
