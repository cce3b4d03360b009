/*
 * Search entry screen: the user types a keyword or picks one from history, and can first pick a
 * category from an 18-item grid. A submitted keyword is saved through VerticalController and sent
 * with the chosen category position as the "spid" extra to VerticalSearchMain; the mic button
 * opens VoiceRecognition with only the category. gridviewClickItemId holds the category position
 * and is shared by every launch path. The field offers autocomplete suggestions from a database
 * cursor, and the history list is reloaded on each resume.
 */
package com.prinenix.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.constant.PrinenixConstants;
import com.prinenix.db.VSItem;
import com.prinenix.db.VerticalController;
import com.prinenix.intl.R;
import com.prinenix.net.NetworkStaus;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerticalSearchInput extends Activity{
	private static final String TAG = "VerticalSearchInput";	
	public AutoCompleteTextView searchInput;
	private Button img_btn,btnupdown,mic_btn,btnsearch;
	private TextView notitle;
	private ListView searchlist;
	String myCity="广州";
	/**
	 * Grid position of the chosen category. It stays 0 until the user taps a grid item and is
	 * always sent as a decimal string.
	 */
	int gridviewClickItemId=0;
	LinearLayout layout;
	GridView gridview;	
	/**
	 * Parallel arrays indexed by grid position; initGridView reads indexes 0 to 17, so each needs
	 * at least 18 entries.
	 */
	private static final String[] lvOneCatogory=PrinenixConstants.vSearchCatogory;
	int []  vsearchImage=PrinenixConstants.vSearchImage;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vsearch_inputsearch);
		bind();
	}
	
	private void bind(){
		searchlist =(ListView) findViewById(R.id.searchlist);
		layout=(LinearLayout) findViewById(R.id.vsearch_type_layout);
		searchInput = (AutoCompleteTextView) findViewById(R.id.vsearch_edit_search);
		notitle =(TextView) findViewById(R.id.notitle);
		listSaapter();
		// The adapter reads column 0 of whichever cursor it holds, this first one and each one
		// later returned by runQueryOnBackgroundThread.
		MyCursorAdpter myCursorAdapter=new MyCursorAdpter(this,new VerticalController(this).getCursor(1,"", 1) ,0);
		searchInput.setAdapter(myCursorAdapter);
		// The widget treats a threshold at or below zero as 1, so suggestions appear from the
		// first typed character.
		searchInput.setThreshold(0);
		// Enter typed in the field arrives as a newline, and the watcher treats it as a submit.
		searchInput.addTextChangedListener(new MyTextWatcher());
		
		img_btn=(Button)findViewById(R.id.categoryimgbutton);
		img_btn.setOnClickListener(new layoutOnClickListener());
		btnupdown=(Button)findViewById(R.id.updownbutton);
		btnupdown.setOnClickListener(new layoutOnClickListener());
		mic_btn =(Button) findViewById(R.id.micbutton);
		mic_btn.setOnClickListener(searchListener);
		
		btnsearch =(Button) findViewById(R.id.searchbutton);
		btnsearch.setOnClickListener(searchListener);	
	    gridview = (GridView) findViewById(R.id.vsearch_gridview);   
	    initGridView();
	}
	
	public void initGridView(){
		 //生成动态数组，加入数据  
		  ArrayList<HashMap<String, Object>>  lstImageItem= new ArrayList<HashMap<String, Object>>();         
          for(int i=0;i<18;i++)  
          {  
	          HashMap<String, Object> map = new HashMap<String, Object>();  
	          map.put("ItemImage", vsearchImage[i]);
	          map.put("ItemText", lvOneCatogory[i]);  
	          lstImageItem.add(map);  
          } 
          //设置适配器  
		   SimpleAdapter  saImageItems=new SimpleAdapter(this,lstImageItem,R.layout.vsearch_girdviewitem,  
		                    new String[]{"ItemImage","ItemText"},               //数据来源   
		                    new int[]{R.id.ItemImage,R.id.ItemText});  
		  gridview .setAdapter(saImageItems);
		  gridview .setOnItemClickListener(new gridViewItemClickListener());   
		  // The grid starts hidden; layoutOnClickListener opens it.
		  gridview.setVisibility(View.GONE);
	}
	
	/**
	 * The size check and the adapter data come from two separate queries. With no history the
	 * notice is shown and the list's adapter is left as it was.
	 */
	private void listSaapter(){
		List<VSItem> listitem=new VerticalController(this).getList(1);
		if(listitem.size()<=0){
			notitle.setVisibility(View.VISIBLE);
			notitle.setText("暂无历史记录");
		}else{
		notitle.setVisibility(View.GONE);
		List<HashMap<String, Object>> list=new VerticalController(this).getlist(1);	
		SimpleAdapter listitemAdapter = new SimpleAdapter(this,
				list,
				R.layout.verticalsearchitem, 
				new String[] {"title"}, 
				new int[] {R.id.svalue});
		searchlist.setAdapter(listitemAdapter);
		searchlist.setOnItemClickListener(listener);
		}
	}
	
	class MyTextWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			String str=s.toString();
            if(str.contains("\n")){  		
  		  if(searchInput.getText().length()!=0){
  			 if (NetworkStaus.isHTTP(VerticalSearchInput.this)) {
                  // saveUserInput reads the field, so it must run before the field is cleared.
                  // Clearing calls this watcher again with empty text, which holds no newline and
                  // so does nothing.
                  saveUserInput();          	
      			Intent intent=new Intent();
      			searchInput.setText("");
      			String keyword=str.replace("\n", "");
    			intent.putExtra("KEYWORDS", keyword);
    			intent.putExtra("spid", Integer.toString(gridviewClickItemId));
				intent.setClass(VerticalSearchInput.this, VerticalSearchMain.class);
    			startActivity(intent);
  			  	}
  				}
  			  }
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}
	}
	
	/**
	 * Hides the keyboard, then saves the field text with its newlines removed. It uses
	 * getCurrentFocus, so a view must hold focus.
	 */
	private void saveUserInput(){ 		
  	  InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
  	  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  	    		  
  	  /*保存搜索关键字*/
  	 	new VerticalController(this).saveKeyword(searchInput.getText().toString().replace("\n", ""),1);  	 	
	}
	
    /**
     * Shows one column of each row as a suggestion. The item layout's root must be a TextView,
     * because bindView casts the whole view to one.
     */
    class MyCursorAdpter extends CursorAdapter{
        //定义列索引
        private int columnIndex;
        public MyCursorAdpter(Context context, Cursor c,int columnIndex) {
	        super(context, c);
	        this.columnIndex=columnIndex;
       }

       //创建新View对象
       public View newView(Context context, Cursor cursor, ViewGroup parent) {
           //获取LayoutInflater类对象
           LayoutInflater inflater = LayoutInflater.from(context);
           //实例化R.layout.vert_main_itemlist布局对应的View
           return inflater.inflate(R.layout.vert_main_itemlist, parent, false);
       }

       //将数据绑定到指定View及其子元素
       public void bindView(View view, Context context, Cursor cursor) {
           TextView textView = (TextView) view;
           textView.setText(cursor.getString(columnIndex));
       }

       //将指定列的值转换成字符串显示
       @Override
       public String convertToString(Cursor cursor) {
           Log.i("info", " convertToString ");
           return cursor.getString(columnIndex);
       }
      
       //查询数据库并返回Cursor
       @Override
       public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
           // The query uses the constraint the filter was given. A null constraint yields no
           // cursor and so no suggestions.
           if (constraint != null) {
              //查询数据并返回Cursor对象
            return new  VerticalController(VerticalSearchInput.this).getCursor(0,constraint.toString(),1);
           }
           return null;
       }
    }
	
	/**
	 * Each history row must be a RelativeLayout whose second child is the keyword's TextView. A
	 * tapped keyword is searched again without being saved a second time.
	 */
	private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> listView, View view,
				int position, long id) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 	
		    RelativeLayout rlayout=(RelativeLayout)view;
		    TextView keywordView=(TextView)rlayout.getChildAt(1);
			Intent intent=new Intent(VerticalSearchInput.this,VerticalSearchMain.class);	
			intent.putExtra("KEYWORDS",keywordView.getText().toString());
			intent.putExtra("spid",Integer.toString(gridviewClickItemId));
			 System.out.println("$$$$$$$$$$$$$$$$  "+Integer.toString(gridviewClickItemId));
			startActivity(intent);
		}
		
	};
	
	/**
	 * The mic button passes only the category. Every other button needs non-empty text and a
	 * network connection, and unlike the Enter path it does not clear the field.
	 */
	private View.OnClickListener searchListener =new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			String str=searchInput.getText().toString();
			Log.i(TAG, str);
			switch(v.getId()){				
				case R.id.micbutton:
					 intent.setClass(getBaseContext(), VoiceRecognition.class);
					 intent.putExtra("spid",Integer.toString(gridviewClickItemId));
					 startActivity(intent);
					 break;
				default:
					if(!str.equals("")){
						if (NetworkStaus.isHTTP(VerticalSearchInput.this)){		
					    saveUserInput();
	    			    intent.putExtra("KEYWORDS", str);
	    			    intent.putExtra("spid", Integer.toString(gridviewClickItemId));
						intent.setClass(VerticalSearchInput.this, VerticalSearchMain.class);					
						startActivity(intent);
						}
					}else{	
						// Shown only for empty input; with no network the click does nothing.
						Toast.makeText(VerticalSearchInput.this, "请输入搜索内容", Toast.LENGTH_LONG).show();	
				}
			}
		}		
	};
	

	  
	 /**
	  * Records the position, shows that category's image on the category button and collapses the
	  * grid.
	  */
	 class gridViewItemClickListener implements AdapterView.OnItemClickListener {
	    	
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		gridviewClickItemId=position;
	    		img_btn.setBackgroundDrawable(getResources().getDrawable(vsearchImage[position]));
	    		gridview.setVisibility(View.GONE);
	    		btnupdown.setBackgroundResource(R.drawable.vs_down2);
	    	}	    	
	    }
	 
	 /**
	  * Shared by the category button and the arrow button. It hides the keyboard and flips the
	  * grid's visibility, and the arrow icon follows the grid's new state.
	  */
	 class layoutOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
		      	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    	if(gridview.isShown()){
					gridview.setVisibility(View.GONE);
					btnupdown.setBackgroundResource(R.drawable.vs_down2);
				}else{
					gridview.setVisibility(View.VISIBLE);
					btnupdown.setBackgroundResource(R.drawable.vs_up2);
				}
			}		
		}
	 
	@Override
	public void onBackPressed(){	
		super.onBackPressed();
	}
	@Override
	public void onResume() {
		super.onResume(); 
		// Reloads the history so keywords saved before a search started appear on return.
		listSaapter();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();  //end the statistics for this session when activity got paused
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// The suggestions adapter's cursor is swapped for null after the superclass teardown.
		super.onDestroy();
		((CursorAdapter) searchInput.getAdapter()).changeCursor(null); //closes the suggestions' cursor
	}
}
