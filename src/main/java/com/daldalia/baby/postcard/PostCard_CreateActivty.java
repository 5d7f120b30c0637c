/*
 * Builds a postcard from typed text and a set of recipients, then uploads it. Tapping btnAddLink
 * opens PostCard_AddressActivity, and its OK result fills pcaids and pcanames. Submit needs
 * non-empty text and non-empty pcaids before upFile sends the template id, text and recipient ids
 * through PostCard_Bll. The image is attached only when the stored make flag is 1. When the reply
 * has resultcode 1, the handler opens PostCardScanActivity with the new card id, the recipient
 * names and the text, then closes this screen.
 */
package com.daldalia.baby.postcard;

import android.content.Intent;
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
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.poastcard.model.AddPostCardResult;
import com.daldalia.utils.SPM;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能:制作明信片<br>
 */
public class PostCard_CreateActivty extends BaseActivity implements
		View.OnClickListener {

	private PostCard_CreateActivty self = this;
	private EditText txtContent;
	private Button btnAddText;
	private Button btnAddLink;
	private Button btnSubmit;
	private String pcaids;
	private String pcanames;
	private TextView tvTitle;
	private TextView tvContent;
	private int ismake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.postcard_create);
		super.onCreate(savedInstanceState);
		// Read once at creation; upFile uses it to decide whether to attach the image file.
		ismake = SPM.getInt(self, "Pref_Postcard", "Pref_key_Postcard_Ismake");
		initViews();
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tvTitleLayout);
		tvTitle.setBackgroundResource(R.drawable.trans);
		tvTitle.setText("制作明信片");
		btnSubmit = (Button) findViewById(R.id.btnRegister);
		btnSubmit.setVisibility(View.VISIBLE);
		btnSubmit.setOnClickListener(this);
		btnAddText = (Button) findViewById(R.id.btnAddText);
		btnAddText.setOnClickListener(this);
		btnAddLink = (Button) findViewById(R.id.btnAddLink);
		btnAddLink.setOnClickListener(this);
		tvContent = (TextView) findViewById(R.id.tvContent);
		txtContent = (EditText) findViewById(R.id.txtContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddLink:
			// 发送给通信录好友
			Intent intent1 = new Intent(self, PostCard_AddressActivity.class);
			startActivityForResult(intent1, R.id.btnAddLink);
			break;
		case R.id.btnRegister:
			if (txtContent.getText().toString().equals("")) {
				Toast.makeText(self, "请填写内容", Toast.LENGTH_LONG).show();
			} else if (pcaids == null || pcaids.equals("")) {
				Toast.makeText(self, "请选择收件人", Toast.LENGTH_LONG).show();
			} else {
				upFile();
			}
			break;
		default:
			break;
		}
	}

	private int cardid;// 明信片的id

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.id.btnAddLink:
			// 朋友选取
			if (resultCode == RESULT_OK && data != null) {
				// Keys match the ones PostCard_AddressActivity puts into its result bundle.
				Bundle b = data.getExtras();
				pcaids = b.getString("pcaids");
				pcanames = b.getString("pcanames");
			}
			break;
		
		}
	};

	private void upFile() {
		btnSubmit.setVisibility(View.GONE);
		showDialog();
		int templateid = SPM.getInt(self, "Pref_Postcard",
				"Pref_key_Postcard_templateid");
		String smallImgUrl=SPM.getString(self, "Pref_Postcard", "Pref_key_Postcard_Small");
		Map<String, String> params = new HashMap<String, String>();
		// The template id comes from the same "Pref_Postcard" preferences as the make flag and is
		// sent as a string.
		params.put("modelid", templateid + "");
		params.put("content", txtContent.getText().toString());
		params.put("pcaids", pcaids);
		Map<String, File> files = new HashMap<String, File>();
		// Only when the make flag is 1 is the file at the stored small-image path sent under the
		// "bigimg" key; otherwise the files map goes out empty.
		if(ismake==1){
			File file = new File(smallImgUrl);
			files.put("bigimg", file);
		}
		PostCard_Bll.getInstance().getNew_AddPostCard(self, handler,
				R.id.btnRegister, params, files);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The button and dialog are restored before parsing, so a failed upload leaves the
			// screen ready for another attempt.
			btnSubmit.setVisibility(View.VISIBLE);
			hideDialog();
			super.handleMessage(msg);
			String json = msg.obj.toString();
			switch (msg.what) {
			case R.id.btnRegister:
				// 上传明信片
				AddPostCardResult result = JsonParser.getInstance()
						.parseNew_AddPostCard(json);
				if (result.getResultcode() == 1) {
					// Kept in a field and passed to PostCardScanActivity under "cardid".
					cardid = result.getCardid();
					Intent intent = new Intent(self,
							PostCardScanActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("cardid", cardid);
					bundle.putString("pcanames", pcanames);
					bundle.putString("content", txtContent.getText().toString());
					intent.putExtras(bundle);
					startActivity(intent);
					self.finish();
				} else {
					Toast.makeText(self, "上传失败", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
