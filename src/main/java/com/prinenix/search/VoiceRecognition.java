/*
 * Checks whether any activity handles the speech-recognition intent. If none does, it shows a
 * toast and opens a market page through an ACTION_VIEW intent; otherwise it launches recognition.
 * A searchMatchThread unpacks the recognized phrases into the matches list and the static array,
 * then posts END_SEARCHING_MSG to mHandler on the main thread, which lists them. Tapping a phrase
 * starts VerticalSearchMain with that phrase as "KEYWORDS" and this activity's "spid" extra passed
 * through, then finishes. A text-to-speech engine is created in onCreate and shut down in
 * onDestroy.
 */
package com.prinenix.search;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceRecognition extends Activity implements View.OnClickListener {
	private static final int SHOW_SEARCHING_MSG = 3; // 显示正在搜索的字样

	private static final int END_SEARCHING_MSG = 4;
	private static final int SHOW_TIME_OUT = 2;
	private static final String TAG = "james_voice_control";
	/**
	 * onActivityResult acts only on results carrying this code.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1;
	private TextView mSearch_TextView;
	private ListView lv_mylist;
	private int KEY_WORDS = -1;
	private boolean isNeedDown = false;
	private searchMatchThread msearchMatchThread;
	private TextToSpeech mSpeech;
	private Intent myIntent;
	/**
	 * Static, so it is shared by all instances; it is built from matches in the same order, so a
	 * list position indexes both alike.
	 */
	private static String[] array;
	public ArrayList<String> matches;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.soundrec);
		myIntent = getIntent();
		System.out.println("======++++=||"+ myIntent.getStringExtra("spid"));
		mSearch_TextView = (TextView) findViewById(R.id.search_textView);
		lv_mylist = (ListView) findViewById(R.id.list);
		PackageManager pm = getPackageManager();
		// An empty list means no recognizer is installed, which sets isNeedDown and sends the user
		// to the market page instead.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// text to speech
		mSpeech = new TextToSpeech(this, new OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					int result = mSpeech.setLanguage(Locale.ENGLISH);
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						// lanage not use
						Log.e("lanageTag", "not use");
					} else {
						mSpeech.speak("welcome to use", TextToSpeech.QUEUE_FLUSH,
								null);
					}
				}
			}
		});
		if (activities.size() != 0) {
			isNeedDown = false;
		} else {
			isNeedDown = true;
			Toast.makeText(VoiceRecognition.this, "请先下载语音搜索插件", Toast.LENGTH_LONG).show();
		}
		if (isNeedDown) {

			Log.i(TAG, "shut!!get voice~~~");
			Intent web = new Intent(Intent.ACTION_VIEW,
					Uri
							.parse("http://market.android.com/details?id=com.google.android.voicesearch"));
			// The flag starts the market page in its own task.
			web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(web);

		} else {
			startVoiceRecognitionActivity();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/*
	 * 启动说话界面
	 */
	private void startVoiceRecognitionActivity() {
		// The list stays hidden until mHandler receives END_SEARCHING_MSG; a cancelled recognition
		// leaves it hidden.
		lv_mylist.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "open apk ");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);

	}

	/*
	 * 处理接收到的匹配结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			if (msearchMatchThread != null) {
				msearchMatchThread = null;
			}
			msearchMatchThread = new searchMatchThread(KEY_WORDS, data);
			msearchMatchThread.start();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back presses are only logged; every event goes to the superclass, and false is returned
		// whatever it decides.
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		Log.d(TAG, "key code=" + keyCode);
		if (KeyEvent.KEYCODE_BACK == keyCode && action == KeyEvent.ACTION_DOWN) {
			Log.d(TAG, "function key is pressed!" + keyCode);
		}
		super.dispatchKeyEvent(event);
		return false;

	}

	/*
	 * 匹配搜索线程
	 */
	public class searchMatchThread extends Thread {
		public int keyWord = -1;
		public Intent data;

		public searchMatchThread(int keyWord, Intent data) {
			this.keyWord = keyWord;
			this.data = data;
		}

		@Override
		public void run() {
			matchWords(keyWord, data);
			super.run();
		}

		public void matchWords(int keyWord, Intent data) {

			// If the result intent lacks EXTRA_RESULTS, matches is null, size() throws, and the
			// thread ends without posting a message.
			matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// 变换成字符数组
			int size = matches.size();
			array = matches.toArray(new String[size]);
			Log.i(TAG, "**********size===" + array.length);

			// Views may only be touched on the main thread, so the list is built in mHandler
			// instead of here.
			mHandler.sendEmptyMessage(END_SEARCHING_MSG);
		}

	}

	private Handler mHandler = new Handler() {
		// A single Intent is reused for every click; each click overwrites both extras before
		// starting the activity.
		Intent intent = new Intent();
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOW_SEARCHING_MSG:
				mSearch_TextView.setText("Searching...");
				mSearch_TextView.setTextSize(35);
				mSearch_TextView.setTextColor(Color.GREEN);
				mSearch_TextView.setVisibility(View.VISIBLE);
				// After showing the label, it immediately chains to END_SEARCHING_MSG to display
				// the list.
				mHandler.sendEmptyMessage(END_SEARCHING_MSG);
				break;
			case END_SEARCHING_MSG:
				lv_mylist.setVisibility(View.VISIBLE);
				Log.i("sorry", "not found the apk!!!");
				lv_mylist.setAdapter(new ArrayAdapter<String>(
						VoiceRecognition.this,
						android.R.layout.simple_list_item_1, matches));
				lv_mylist.setOnItemClickListener(new OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// The list adapter is backed by matches, so array[position] is the phrase
						// the user tapped.
						intent.putExtra("KEYWORDS", array[position]);
						System.out.println("======++++=========" + array[position] +"||"+ myIntent.getStringExtra("spid"));
						intent.putExtra("spid", myIntent.getStringExtra("spid"));
						intent.setClass(VoiceRecognition.this, VerticalSearchMain.class);
						startActivity(intent);
						// Finishing removes this activity, so going back from the results does not
						// return to the phrase list.
						finish();
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * destroy the speech and TTS
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop interrupts any speech in progress before shutdown releases the engine.
		if (mSpeech != null) {
			mSpeech.stop();
			mSpeech.shutdown();
		}
		if (msearchMatchThread != null) {
			msearchMatchThread = null;
		}
	}

}
