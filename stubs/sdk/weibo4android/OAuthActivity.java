// Stand-in for the Sina Weibo SDK sign-in screen (weibo4android.OAuthActivity).
// A plain screen built in code: the person types an account name and a token. On confirm it
// stores the account where the callers read it (User_LoginActivity, User_ShowActivity,
// AddRecordActivity, Setting_WeiBo, Setting_WeiBoActivity): SPM.setSinaUser under
// "spm_sina" + the current user's vipId, with the token as AccessToken_key and _secret and the
// name as AccessToken_id and _nickname; then RESULT_OK. Cancel (button or back) gives
// RESULT_CANCELED. It asks no server.
package weibo4android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldalia.baby.common.model.SinaUserModel;
import com.daldalia.utils.SPM;

public class OAuthActivity extends Activity {
	private EditText txtName, txtToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		txtName = new EditText(this);
		txtName.setHint("新浪微博帐号");
		layout.addView(txtName);
		txtToken = new EditText(this);
		txtToken.setHint("token");
		layout.addView(txtToken);
		Button btnOk = new Button(this);
		btnOk.setText("授权");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = txtName.getText().toString();
				String token = txtToken.getText().toString();
				SinaUserModel model = new SinaUserModel();
				model.setAccessToken_key(token);
				model.setAccessToken_secret(token);
				model.setAccessToken_id(name);
				model.setAccessToken_nickname(name);
				model.setAccessToken_img("");
				SPM.setSinaUser(OAuthActivity.this,
						"spm_sina" + SPM.getUser(OAuthActivity.this, "spm_user").getVipId(), model);
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(btnOk);
		Button btnCancel = new Button(this);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(btnCancel);
		setContentView(layout);
	}
}
