package com.prinenix.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prinenix.intl.R;

/**
 * 无网络时的提示框(timeout_dialog), 按确定关闭
 */
public class NetWorkErrorDialog extends Dialog {
	private Context mContext;

	public NetWorkErrorDialog(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 设置用来生成提示框内容的上下文
	 */
	public void InitContext(Context context) {
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.timeout_dialog, null));
		Button okButton = (Button) findViewById(R.id.timeout_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
