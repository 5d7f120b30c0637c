/*
 * Shows contact names in a dialog and hands the tapped AddressModel back to AddAddressActivity.
 * The constructor builds one name map per model in list order, so a row position indexes both
 * lists alike. A tap sets the activity's model, calls refreshViews and dismisses the dialog.
 */
package com.daldalia.baby.postcard;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.daldalia.baby.R;
import com.daldalia.baby.poastcard.model.AddressModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkmansDialog extends Dialog{

	private View view;
	private AddAddressActivity context;
	private ListView lv;
	private List<AddressModel> list;
	private List<Map<String,String>> mapList = new ArrayList<Map<String,String>>();
	private SimpleAdapter adapter;
	
	public LinkmansDialog(AddAddressActivity context,List<AddressModel> list) {
		super(context);
		this.context = context;
		this.list = list;
		initViews();
	}
	private void initViews(){
		view = LayoutInflater.from(context).inflate(R.layout.linkmans, null);
		lv = (ListView)view.findViewById(R.id.lv);
		// With a null or empty list, no adapter is set and the list stays blank.
		if(list!=null&&list.size()>0){
			for(AddressModel model:list){
				Map<String,String> map = new HashMap<String,String>();
				map.put("NAME", model.getName());
				mapList.add(map);
			}
			// EMAIL is never put into the maps, and SimpleAdapter binds a missing key as empty
			// text, so tvEmail shows nothing.
			adapter = new SimpleAdapter(context,
					mapList,R.layout.linkmans_item,new String[]{"NAME","EMAIL"},new int[]{R.id.tvName,R.id.tvEmail});
			lv.setAdapter(adapter);
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				context.model = list.get(position);
				context.refreshViews();
				dismiss();
			}
		});
		
		
	}
	@Override
	public void show() {
		getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.trans));
		super.show();
		setContentView(view);
	}
}
