/*
 * Dialog that asks whether a page should open in PC or mobile display. Each button opens the page
 * through WebViewHelper.GoToWebView, with isMobileBrowsing false for PC and true for mobile, and
 * then dismisses the dialog. If the remember box is ticked, the choice is also saved as "pc" or
 * "mobile" under WebChoose in MainActivity's preferences. Init must be called before the buttons
 * are used, since their handlers read the context, url and title it stores.
 */
package com.prinenix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.intl.R;
import com.prinenix.navigation.MainActivity;

public class WebChooseDialog extends AlertDialog {

	private String url, title;
	private Context mContext;
	private CheckBox m_checkBox;
	/**
	 * Mirrors the checkbox state; both the checkbox listener and the label touch listener keep it
	 * in step.
	 */
	private boolean isCheck;
	private SharedPreferences settings=null;
	public WebChooseDialog(Context context) {
		super(context);
	}
	public void Init(Context context,String url,String title) {
		this.mContext=context;
		this.url=url;
		this.title=title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.webchoosedialog);
		isCheck = false;
		// Reads the static MainActivity.mainInstance, so that activity must exist when the dialog
		// is created.
		settings=MainActivity.mainInstance.getPreferences(MainActivity.MODE_APPEND);
		m_checkBox = (CheckBox) findViewById(R.id.webchoose_checkbox);
		m_checkBox.setOnCheckedChangeListener(new CheckBoxListener());
		TextView messageExit = (TextView) findViewById(R.id.message_exit);
		messageExit.setText(R.string.webchoose);
		TextView openway_default=(TextView)findViewById(R.id.openway_default);
		openway_default.setText(R.string.openway_default);
		openway_default.setOnTouchListener(myTouchListener);
		setTitle(null);
		getWindow().setBackgroundDrawableResource(R.color.white);
		Button okButton = (Button) findViewById(R.id.ok_button);
		okButton.setText(R.string.pc_display);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isCheck){
					// commit writes synchronously before the page opens, so the saved choice is in
					// place for later reads.
					settings.edit().putString("WebChoose","pc").commit();
					Toast.makeText(mContext, R.string.openway_longclick, Toast.LENGTH_LONG).show();
				}
				WebViewHelper.GoToWebView(mContext, false, url, title);
				WebChooseDialog.this.dismiss();
			}

		});
		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setText(R.string.mobile_display);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isCheck){
					settings.edit().putString("WebChoose","mobile").commit();
					Toast.makeText(mContext, R.string.openway_longclick, Toast.LENGTH_LONG).show();
				}
				WebViewHelper.GoToWebView(mContext, true, url, title);
				WebChooseDialog.this.dismiss();
			}

		});
	}
	// Touching the label toggles the checkbox
	private View.OnTouchListener myTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(isCheck){
				// setChecked also fires CheckBoxListener, which sets isCheck to the same value.
				m_checkBox.setChecked(false);
				isCheck = false;
			}else{
				m_checkBox.setChecked(true);
				isCheck = true;
			}
			// Returning false leaves the event unconsumed, so other handlers on the label still
			// receive it.
			return false;
		}
	};
	/**
	 * Keeps isCheck equal to the box whenever its checked state changes, whether by a tap on the
	 * box or by setChecked.
	 */
	private class CheckBoxListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			m_checkBox = (CheckBox) buttonView;
			isCheck=isChecked;
		}
	}
}
