/*
 * Provides the search-input screen: a box with suggestions from a local keyword store, a list of
 * past keywords, and several ways to submit. Every submission starts MerchlinSearchList with the
 * typed or picked keyword under "KEYWORDS" and this activity's own "CITYDISTRICT" array. The
 * search button and a newline typed into the box save the keyword first through
 * VerticalController. The history list, the space key and the search key launch without saving.
 * The history list is rebuilt on every onResume, so keywords saved before leaving show up on
 * return.
 */
package com.prinenix.merchlin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.db.VSItem;
import com.prinenix.db.VerticalController;
import com.prinenix.intl.R;
import com.prinenix.net.NetworkStaus;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MerchlinSearchInput extends Activity {
	private AutoCompleteTextView search_tv ;
	String myCity ="广州";
	private ListView searchlist;
	private Button search_btn;
	private Intent myIntent;
	private TextView notitle;
	/**
	 * District names taken from the launching intent and passed on unchanged with every search
	 * this screen starts.
	 */
	private String[] cityDistrict;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchlin_inputsearch);
		myIntent=this.getIntent();
		// getStringArrayExtra returns null when the extra is absent, and that null is what gets
		// forwarded.
		this.cityDistrict = myIntent.getStringArrayExtra("CITYDISTRICT");
		
		
		// bind looks up views by id, so it must run after setContentView.
		bind();
	}
	
	private void bind(){
		
		 search_tv=(AutoCompleteTextView)findViewById(R.id.merchlin_edit_search);
		 searchlist=(ListView)findViewById(R.id.searchlists);
		 notitle=(TextView)findViewById(R.id.notitles);
		 /*查询输入框的搜索历史list*/
		listSaapter();
		
		// The starting cursor is queried with first argument 1 and an empty string, while typed
		// filtering uses first argument 0; column 0 of either cursor is what is shown.
		MyCursorAdpter myCursorAdapter = new MyCursorAdpter(this,new VerticalController(this).getCursor(1, "" ,0), 0);
		
		search_tv.setAdapter(myCursorAdapter);
		// AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions start from the
		// first typed character.
		search_tv.setThreshold(0);
		
		
		Button btnCancel = (Button)findViewById(R.id.merchlin_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MerchlinSearchInput.this.onBackPressed();
			}
		});
		 
		// The watcher turns a newline entered in the box into a submit.
		search_tv.addTextChangedListener(new myTextWatcher());
		 
		search_btn=(Button)findViewById(R.id.merchlin_btn_search);
		search_btn.setOnClickListener(searchListener);
	}
	
	//搜索历史的开始-------------------------------//
	private void listSaapter(){
			
		// When the history is empty only the placeholder text is shown and the list's adapter is
		// left as it was.
		List<VSItem> listitem = new VerticalController(this).getList(0);
		if(listitem.size()<=0)
		{
			notitle.setVisibility(View.VISIBLE);
			notitle.setText("暂无历史记录");
		}
		else{
				notitle.setVisibility(View.GONE);
				List<HashMap<String,Object>> list = new VerticalController(this).getlist(0);
				// Each map's "title" value fills the svalue view of one row.
				SimpleAdapter listitemAdapter = new SimpleAdapter(this, list, R.layout.verticalsearchitem, 
						new String[]{"title"},
						new int[]{R.id.svalue});
				searchlist.setAdapter(listitemAdapter);
				searchlist.setOnItemClickListener(listener);
		}
	}
	
	 /**
	  * Opens the search for a history row, reading the keyword from the row's second child view,
	  * so verticalsearchitem must keep a RelativeLayout root with a TextView at index 1; there is
	  * no network check and nothing is saved.
	  */
	 private  AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		 
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			 		RelativeLayout mainView=(RelativeLayout)view;
					TextView mText=(TextView)mainView.getChildAt(1);
					Intent i=new Intent();
					System.out.println("==============="+search_tv.getText());
					i.putExtra("KEYWORDS", mText.getText().toString());
					i.putExtra("CITYDISTRICT", cityDistrict);
					i.setClass(MerchlinSearchInput.this,MerchlinSearchList.class);
					startActivity(i);
				
		}
	};

		 
	private View.OnClickListener searchListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//判断关键词是否存在
			if (search_tv.getText().length() == 0){
				Toast.makeText(MerchlinSearchInput.this,"请输入搜索内容", Toast.LENGTH_LONG).show();
			}else{
				// The keyword is saved before the network check, so it enters the history even
				// when offline, and no search is started in that case.
				saveKeyword();
								if (NetworkStaus.isHTTP(MerchlinSearchInput.this)) {
									Intent i=new Intent();
									i.putExtra("KEYWORDS", search_tv.getText().toString());
									i.putExtra("CITYDISTRICT", cityDistrict);
									i.setClass(MerchlinSearchInput.this,MerchlinSearchList.class);
									startActivity(i);
				}
			}
		}
	};
	
	private void saveKeyword(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Newlines are stripped before storing, so a box holding "tea\n" saves "tea".
		new VerticalController(MerchlinSearchInput.this).saveKeyword(search_tv.getText().toString().replace("\n", ""), 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("八亩田助手",""+keyCode);
		
		switch (keyCode) {
		// Space and the search key both submit; only the first press acts (repeat count 0) and it
		// is consumed even when the box is empty or offline, while held-key repeats fall through
		// to super; this path saves no keyword.
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_SEARCH:
			if (event.getRepeatCount() == 0) {
				if (search_tv.getText().length() != 0){
					if (NetworkStaus.isHTTP(this)) {
						Intent i=new Intent();
						System.out.println("==============="+search_tv.getText());
						i.putExtra("KEYWORDS", search_tv.getText().toString());
						i.putExtra("CITYDISTRICT", cityDistrict);
						
						i.setClass(MerchlinSearchInput.this,MerchlinSearchList.class);
						startActivity(i);
					}
				}
				
				return true;
			}
			break;
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the history so keywords saved on other paths appear after returning here.
		listSaapter();
		
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
	
		// Pairs with MobclickAgent.onResume so the analytics session covers only the visible time.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the suggestions' cursor.
		((CursorAdapter) search_tv.getAdapter()).changeCursor(null);
		super.onDestroy();
	}
	
	/**
	 * Shows one cursor column as a TextView row, and the same column is the text placed in the box
	 * when a suggestion is picked.
	 */
	class MyCursorAdpter extends CursorAdapter {
		private int columnIndex;

		public MyCursorAdpter(Context context, Cursor c, int col) {
			super(context, c);
			columnIndex = col;
		}

	
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			// The inflated root must be a TextView, because bindView casts the view to one.
			final TextView view = (TextView) inflater.inflate(R.layout.vert_main_itemlist, parent, false);

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			final TextView edit = (TextView) view;
			edit.setText(cursor.getString(columnIndex));

		}

		//转换显示
		@Override
		public String convertToString(Cursor cursor) {
			Log.i("info", " convertToString ");
			// AutoCompleteTextView writes this string into the box when a row is chosen.
			return cursor.getString(columnIndex);
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// The query uses the constraint, the box's text when filtering began. A null cursor
			// leaves the suggestion list empty.
			if (constraint != null) {
				// Typed filtering queries with first argument 0, unlike the starting cursor built
				// in bind with 1.
				return new VerticalController(MerchlinSearchInput.this).getCursor(0,
						constraint.toString(),0);
			}
			return null;
		}
		

	}
	
	/**
	 * Only afterTextChanged acts; the other two callbacks are empty.
	 */
	class myTextWatcher implements TextWatcher{
		

		@Override
		public void afterTextChanged(Editable s) {
			
			String str = s.toString();
			if (str.contains("\n")) {
				if (search_tv.getText().length() != 0) {
					if (NetworkStaus.isHTTP(MerchlinSearchInput.this)) {
						// saveKeyword reads the box, so it has to run before setText(""); clearing
						// first would store an empty keyword.
						saveKeyword();
						Intent i = new Intent();
						// Clearing fires afterTextChanged again with "", which has no newline, so
						// it does not loop.
						search_tv.setText("");
						// Example: "coffee\n" in the box sends "coffee" as KEYWORDS.
						String keyword = str.replace("\n", "");
						i.putExtra("KEYWORDS", keyword);
						i.putExtra("CITYDISTRICT", cityDistrict);
						i.setClass(MerchlinSearchInput.this,
								MerchlinSearchList.class);
						startActivity(i);

					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	}
	
}
