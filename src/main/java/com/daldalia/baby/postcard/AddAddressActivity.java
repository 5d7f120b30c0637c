/*
 * Lets the user enter or edit a postal recipient and sends it to the server. onCreate reads an
 * optional "type" and a serialized AddressModel from the intent extras, binds the views and
 * prefills them through refreshViews. Submit validates the fields, hides the button and calls
 * PostCard_Bll with the shared handler and R.id.btnSave as the message code: updatePca for
 * "update", getNew_AddPCA otherwise. The handler restores the button and, on result code 1,
 * finishes with RESULT_OK. getContactInfo separately turns the phone's contacts into AddressModel
 * entries.
 */
package com.daldalia.baby.postcard;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalia.baby.R;
import com.daldalia.baby.api.JsonParser;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.views.BaseActivity;
import com.daldalia.baby.poastcard.bll.PostCard_Bll;
import com.daldalia.baby.poastcard.model.AddressModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener  {
	private AddAddressActivity self = this;
	private PostCard_Bll bll = PostCard_Bll.getInstance();
	/**
	 * Public so LinkmansDialog can assign a picked contact here before calling refreshViews. In
	 * update mode its id becomes the recipientid parameter.
	 */
	public AddressModel model;
	
	private EditText txtName;
	private EditText txtCode;
	private TextView tvCity;
	private TextView tvProvince;
	private TextView tvArea;
	private EditText txtAdd;
	private Button btnSave;
	private int updateId;
	private ProvinceDialog dialog;
	/**
	 * Only the exact value "update" selects the edit path. Null, a missing extra or any other
	 * string takes the add path.
	 */
	private String type; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.postcard_add);
		super.onCreate(savedInstanceState);
		
		// Extras are optional. Without them, type and model stay null, the form starts empty and
		// submit adds a new recipient.
		if(getIntent().getExtras()!=null){
			type = getIntent().getExtras().getString("type");
			model = (AddressModel)getIntent().getExtras().getSerializable("model");
		}
		
		initViews();
		refreshViews();
	}
	
	public void initViews() {
		txtName = (EditText)findViewById(R.id.txtName);
		txtAdd = (EditText)findViewById(R.id.txtAdd);
		txtCode = (EditText)findViewById(R.id.txtCode);
		tvCity = (TextView)findViewById(R.id.tvCity);
		tvCity.setOnClickListener(this);
		tvProvince = (TextView)findViewById(R.id.tvPro);
		tvProvince.setOnClickListener(this);
		tvArea = (TextView)findViewById(R.id.tvArea);
		tvArea.setOnClickListener(this);
		btnSave = (Button)findViewById(R.id.btnSubmit);
		btnSave.setOnClickListener(this);
		// Built after the three location labels are looked up, because it is given those views.
		dialog = new ProvinceDialog(self,tvProvince,tvCity,tvArea);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// All three location labels open the same dialog instance.
		case R.id.tvPro:
		case R.id.tvCity:
		case R.id.tvArea:
			dialog.show();
			break;
		case R.id.btnSubmit:
			Map<String,String> params = new HashMap<String,String>();
			syso(type+"------");
			if(type!=null&&type.equals("update")){
				syso("update");
				// Checks run in the order name, province, postcode, address, and only the first
				// empty one is reported. City and area are not checked, so they may be sent empty.
				if(txtName.getText().toString().equals("")){
					Toast.makeText(self, "请填写姓名", Toast.LENGTH_SHORT).show();
				}else if(tvProvince.getText().toString().equals("")){
					Toast.makeText(self, "请填写省", Toast.LENGTH_SHORT).show();
				}else if(txtCode.getText().toString().equals("")){
					Toast.makeText(self, "请填写邮编", Toast.LENGTH_SHORT).show();
				}else if(txtAdd.getText().toString().equals("")){
					Toast.makeText(self, "请填写具体地址", Toast.LENGTH_SHORT).show();
				}else{
					params.put("name", txtName.getText().toString());
					params.put("province", tvProvince.getText().toString());
					params.put("city", tvCity.getText().toString());
					params.put("area", tvArea.getText().toString());
					params.put("postcode", txtCode.getText().toString());
					params.put("address", txtAdd.getText().toString());
					// Update mode needs model to be set, since its id identifies the record being
					// changed.
					params.put("recipientid", String.valueOf(model.getId()));
					// The button stays hidden until the handler runs, which prevents a second
					// submit while the request is pending.
					btnSave.setVisibility(View.GONE);
					showDialog();
					// R.id.btnSave is only the message code the handler switches on. It is not the
					// submit button's id, which is R.id.btnSubmit.
					bll.updatePca(self, handler, R.id.btnSave, params);
				}
			}else{
				syso("add");
				if(txtName.getText().toString().equals("")){
					Toast.makeText(self, "请填写姓名", Toast.LENGTH_SHORT).show();
				}else if(tvProvince.getText().toString().equals("")){
					Toast.makeText(self, "请填写省", Toast.LENGTH_SHORT).show();
				}else if(txtCode.getText().toString().equals("")){
					Toast.makeText(self, "请填写邮编", Toast.LENGTH_SHORT).show();
				}else if(txtAdd.getText().toString().equals("")){
					Toast.makeText(self, "请填写具体地址", Toast.LENGTH_SHORT).show();
				}else{
					params.put("name", txtName.getText().toString());
					params.put("province", tvProvince.getText().toString());
					params.put("city", tvCity.getText().toString());
					params.put("area", tvArea.getText().toString());
					params.put("postcode", txtCode.getText().toString());
					params.put("address", txtAdd.getText().toString());
					
					
					btnSave.setVisibility(View.GONE);
					showDialog();
					// Sends the same fields as the update path but without recipientid.
					bll.getNew_AddPCA(self, handler, R.id.btnSave, params);
				}
			}
			break;
		}
	}
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread and may touch
	 * views. Every reply hides the progress dialog and shows the button again before the code is
	 * checked, so a failed save leaves the form open for another try.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnSave.setVisibility(View.VISIBLE);
			switch(msg.what){
			case R.id.btnSave:
				// A result code other than 1 shows no message and keeps the activity open.
				BaseResult result1 = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
				if(result1.getResultcode()==1){
					Toast.makeText(self, "保存成功", Toast.LENGTH_LONG).show();
					// Lets the activity that started this one see that the save succeeded.
					AddAddressActivity.this.setResult(RESULT_OK);
					self.finish();
				}
				break;
			
			}
		};
	};
	
	/**
	 * Reads every contact and returns one AddressModel per contact, in cursor order. Only the name
	 * and postal fields reach the model; phone numbers and email addresses are only logged. A
	 * contact with no postal row is still added, with just its name.
	 */
	private List<AddressModel> getContactInfo(){
		List<AddressModel> mans = new ArrayList<AddressModel>();
		String contactId;// 联系人id
		String name;// 姓名
		String hasPhone;// 是否存在电话
		String phoneNumber;// 电话号码
		String emailAddress;// 邮箱
		// 联系人
		String city;
		String street;
		String state;
		String postalCode;
		String poBox;
		String country;
		String type;// 通信地址类型
		// 获取所有联系人
		Cursor cursor = getContentResolver().query(
		ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		// 循环遍历联系人
		while (cursor.moveToNext()) {
			AddressModel man1 = new AddressModel();
			// This id is spliced into each sub-query's selection as "CONTACT_ID = id".
			contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			
			name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
			man1.setName(name);
			Log.i("AddressActivity", "…name…" + name);
			// HAS_PHONE_NUMBER is read as text. "1" becomes "true" and anything else becomes
			// "false", which parseBoolean turns back into a boolean, so phones are queried only
			// for contacts flagged 1.
			hasPhone = cursor.getString(
					cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1") ? "true" : "false";
			// 获取联系人电话
			if (Boolean.parseBoolean(hasPhone)) {
				Cursor phones = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
								+ contactId, null, null);
				while (phones.moveToNext()) {
					phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					Log.i("AddressActivity", "…phoneNumber…  " + phoneNumber);
				}
				// Each sub-cursor is closed inside the contact loop, so no per-contact cursor
				// stays open.
				phones.close();
			}
			// 获取联系人邮箱
			Cursor emails = getContentResolver().query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = "
							+ contactId, null, null);
			while (emails.moveToNext()) {
				emailAddress = emails
						.getString(emails
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				Log.i("AddressActivity", "…emailAddress…  " + emailAddress);
			}
			emails.close();

			// 获取联系人地址
			Cursor address = getContentResolver()
					.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID
									+ " = " + contactId, null, null);
			// Each postal row overwrites the same model fields, so the last row returned wins. For
			// example, a home row followed by a work row leaves only the work address in the
			// model.
			while (address.moveToNext()) {
				poBox = address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
				street = address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
				city = address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
				state = address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
				postalCode = address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
				country = address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
				type = address
						.getString(address
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
				Log.i("AddressActivity", "…city…  " + city);
				Log.i("AddressActivity", "…poBox…  " + poBox);
				Log.i("AddressActivity", "…street…  " + street);
				Log.i("AddressActivity", "…state…  " + state);
				Log.i("AddressActivity", "…postalCode…  " + postalCode);
				Log.i("AddressActivity", "…country…  " + country);
				Log.i("AddressActivity", "…type…  " + type);
				
				
				// Mapping: CITY goes to city, POSTCODE to postcode, STREET to address and REGION
				// to province. POBOX, COUNTRY and TYPE are only logged, and area is never set.
				man1.setCity(city);
				man1.setPostcode(postalCode);
				man1.setAddress(street);
				man1.setProvince(state);
				
			}
			
			mans.add(man1);
		}

		cursor.close();
		
		return mans;
	}
	
	/**
	 * Copies model into the form and does nothing when model is null. It is called from onCreate
	 * and again by LinkmansDialog after a contact is picked. Each group sits in its own try block,
	 * so an exception printed from one still lets the later groups run.
	 */
	public void refreshViews(){
		if(model!=null){
			txtName.setText(model.getName());
			try{
				txtAdd.setText(model.getAddress());
			}catch(Exception e){
				e.printStackTrace();
			}
			// Within this block, an exception from one label skips the labels after it.
			try{
				tvCity.setText(model.getCity());
				tvProvince.setText(model.getProvince());
				tvArea.setText(model.getArea());
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				txtCode.setText(model.getPostcode());
			}catch(Exception e){
				e.printStackTrace();
			}
			 
		
		}
	}
}
