/*
 * Shows the favourite modes list and runs a mode when the user taps a row or says its name.
 * onCreate loads the voice command words and configures the speech recognizer. When the intent
 * carries extras, it shows the recognizer dialog and schedules listenLoop to show it again every
 * 10 s. Favourites come from local storage through HomeActivity.dataSplit; if none are stored,
 * they are fetched from the server, saved, and read back. Each recognized text is joined into
 * spokenText and handed to handler, which matches it against favourite names and then command
 * words and writes a frame through InstanceService.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.adapter.LikeAdapter;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.been.Mode;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.JsonParser;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilDates;
import com.example.geekhome.view.NetUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：我的最爱列表
 */
public class LikeAct extends Activity implements AdapterView.OnItemClickListener,
		LikeAdapter.Callback {
	/**
	 * Log tag used by the recognizer callbacks.
	 */
	private static String TAG = LikeAct.class.getSimpleName();
	ArrayList<HistoryPojo> list = new ArrayList<HistoryPojo>();

	/**
	 * Modes parsed from the server reply; the growing list is passed to dataSplit.inserts.
	 */
	private ArrayList<Mode> modelikedata = new ArrayList<Mode>();
	private LikeAdapter likeAdapter;

	private ListView listview;
	private WaitDialog dialog;
	/**
	 * Backing list of the adapter; list positions in onItemClick and the tag index in click both
	 * point into it.
	 */
	private ArrayList<HistoryPojo> likedata;

	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// 引擎类型
	private String mEngineType = "cloud";
	private Toast mToast;
	private SharedPreferences sp;
	int ret = 0;
	/**
	 * Cleared by the back button, the back key and the 关闭 command; listenLoop checks it before
	 * each new listening round.
	 */
	public boolean keepListening = true;
	/**
	 * Joined text of the current listening round, set by handleResult and read by handler; it
	 * stays null until the first result.
	 */
	private String spokenText;
	/**** 语音指令 *****/
	private String mingling1;
	/**
	 * Together with mingling1, the first three are start words and the last three are stop words,
	 * each read from prefs in onCreate.
	 */
	private String mingling2;
	private String mingling3;
	private String mingling4;
	private String mingling5;
	private String mingling6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historyact);
		/*******
		 * 语音引擎初始化
		 *******/
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
		// Prefs file "zhiling" holds custom command words; it must be opened before the word calls
		// below, which read sp.
		sp = getSharedPreferences("zhiling", Activity.MODE_PRIVATE);
		// 启动指令1
		mingling1 = word("mingling1", "启动");
		// 启动指令2
		mingling2 = word("mingling2", "启动");
		// 启动指令3
		mingling3 = word("mingling3", "启动");
		// 停止指令1
		mingling4 = word("mingling4", "停止");
		// 停止指令2
		mingling5 = word("mingling5", "停止");
		// 停止指令3
		mingling6 = word("mingling6", "停止");
		// The recognizer must exist before setParam, which writes all its parameters.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIatDialog = new RecognizerDialog(this, mInitListener);
		setParam();
		Bundle bundle = getIntent().getExtras();
		// Listening runs only when the launching intent has extras: the dialog shows now, and
		// listenLoop repeats it after 10 s.
		if (bundle != null) {
			mIatDialog.setListener(recognizerDialogListener);
			mIatDialog.show();
			handler.postDelayed(listenLoop, 10 * 1000);
		}
		// Local favourites are used first; the server is asked only when none are stored.
		likedata = HomeActivity.dataSplit.likedata();
		initView();
		if (likedata.size() <= 0) {
			checkNetworkAndLoadFavourites();
		} else {
			// The adapter must be built before it is set on the list.
			setAdapter();
			listview.setAdapter(likeAdapter);
		}

	}

	private void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我的最爱");
		listview = (ListView) findViewById(R.id.history_list);
		listview.setOnItemClickListener(this);

	}

	public void setAdapter() {
		likeAdapter = new LikeAdapter(LikeAct.this, likedata, this);
	}

	public void setlistener(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Clearing the flag before finishing keeps listenLoop from showing the dialog again.
			keepListening = false;
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Tapping a row sets Cycle.flg, then starts that favourite's data and time through
		// UtilDates.startCycle.
		HistoryPojo historyPojo = likedata.get(position);
		List<String> data = historyPojo.getData();
		for (int i = 0; i < data.size(); i++) {
			System.out.println(data.get(i) + "==data.get(i)");
		}
		String settime = historyPojo.getSettime();
		System.out.println(settime + "==data.get(i)");
		Cycle.flg = true;
		UtilDates.startCycle(historyPojo.getData(), historyPojo.getSettime());
		ToastUtil.showToast(LikeAct.this, "当前运行模式是" + historyPojo.getName(), Toast.LENGTH_LONG);
	}

	@Override
	public void click(View v) {
		// Delete callback from the adapter; the pressed view's tag holds the row position as an
		// Integer, and the stored row is removed by its date.
		if (likedata.size() > 0) {
			String date = likedata.get((Integer) v.getTag()).getDate();
			List<String> data = likedata.get((Integer) v.getTag()).getData();
			for (int i = 0; i < data.size(); i++) {
				System.out.println(data.get(i));
			}
			HomeActivity.dataSplit.Likedelete(date);
			// The cast to int calls remove(int index); an Integer argument would call
			// remove(Object) and search for an equal element.
			likedata.remove((int) (Integer) v.getTag());
			likeAdapter.notifyDataSetChanged();
		}
	}

	public void checkNetworkAndLoadFavourites() {
		// With no network only a toast appears; the wait dialog shows only when a request goes
		// out, and both callbacks dismiss it.
		if (!NetUtil.isNetworkConnected(LikeAct.this)) {
			ToastUtil.showToast(LikeAct.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
		} else {
			dialog = new WaitDialog(LikeAct.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.show();
			requestFavourites();
		}
	}

	public void requestFavourites() {
		String url = "https://www.server.example/home/ModeServlet";
		RequestQueue requestQueue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dialog.dismiss();
						System.out.println(response
								+ "----SudokuActAct.response------");
						try {
							JSONObject job = new JSONObject(response);
							// Only state "1" leads to parsing the page; any other state shows the
							// info text.
							if (job.getString("state").equals("1")) {
								String codes = job.getString("info");
								ToastUtil.showToast(LikeAct.this, new String(
										codes.getBytes("utf-8")), Toast.LENGTH_SHORT);
								String page = job.getString("page");
								JSONObject pageJson = new JSONObject(page);
								JSONArray resultList = pageJson.getJSONArray("resultList");
								if (resultList.length() > 0) {
									for (int i = 0; i < resultList.length(); i++) {
										Mode mode = new Mode();
										JSONObject obj = (JSONObject) resultList
												.get(i);
										mode.setCode(obj.getString("code"));
										mode.setCount(obj.getString("count"));
										mode.setModelName(obj
												.getString("modelName"));
										mode.setRunTime(obj.getString("runTime"));
										mode.setCreateDate(obj
												.getString("createDate"));
										mode.setId(obj.getInt("id"));
										System.out.println(mode.toString());
										mode.toString();
										// Each parsed Mode is added and the whole list is written
										// again; likedata is later read back from storage, so the
										// list shows the stored rows.
										modelikedata.add(mode);
										HomeActivity.dataSplit.inserts(
												modelikedata, "1", "1");
									}
									System.out.println(modelikedata.size());
									likedata = HomeActivity.dataSplit.likedata();
									setAdapter();
									listview.setAdapter(likeAdapter);
								} else {
									ToastUtil.showToast(LikeAct.this,
											"暂无数据！！！", Toast.LENGTH_SHORT);
								}

							} else {
								String codes = job.getString("info");
								ToastUtil.showToast(LikeAct.this, new String(
										codes.getBytes("utf-8")), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.showToast(LikeAct.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",
						ConstServerMethod.getCookie(LikeAct.this));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Asks for page 0 of up to 30 Mode records ordered by id, with an empty where
				// clause.
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "spmu");
				map.put("page.beanName", "Mode");
				map.put("page.orderBy", "id");
				map.put("page.startPageNum", "0");
				map.put("page.pageSize", "30");
				map.put("sessionid",
						ConstServerMethod.getSessionId(LikeAct.this));
				map.put("where", "");
				return map;
			}
		};
		requestQueue.add(request);
	}

	/** A voice word saved empty counts as unset: its default applies. */
	private String word(String key, String moren) {
		String word = sp.getString(key, "");
		// E.g. with no saved mingling4 the first stop word is 停止.
		return word.length() == 0 ? moren : word;
	}

	/******************* 讯飞语音插件 **************************************************/

	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// 设置语言
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "1000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");

		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				Environment.getExternalStorageDirectory()
						+ "/iflytek/wavaudio.pcm");
		mIat.setParameter(SpeechConstant.ASR_DWA, "0");

	}

	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			// A failed init is only shown as a tip; the recognizer and dialog stay in use.
			if (code != ErrorCode.SUCCESS) {
				showTip("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写监听器。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			handleResult(results);
			System.out.println("results==" + results);
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	/**
	 * Runs for every result, not only the last one, so handler may see partial text. Each chunk is
	 * stored under its sn, so a repeated sn replaces the earlier chunk. All chunks are then joined
	 * in insertion order.
	 */
	private void handleResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the JSON cannot be read, sn stays null and the chunk is stored under a null key,
		// which LinkedHashMap allows.
		mIatResults.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		spokenText = resultBuffer.toString();
		showTip(resultBuffer.toString());
		mIatDialog.dismiss();
		// Posting message 1 lets handler match the text on the main thread after the dialog
		// closes.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			showTip("当前正在说话，音量大小：" + volume);

		};

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Log.d(TAG, results.getResultString());
			handleResult(results);
			System.out.println("results==" + results);
		}

		@Override
		public void onBeginOfSpeech() {
			// 提示用户开始说话
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

	};

	protected void showTip(final String str) {
		Toast.makeText(LikeAct.this, str, Toast.LENGTH_SHORT).show();
	}

	/*********************** 每隔10s启动语音 ******************************/
	Runnable listenLoop = new Runnable() {
		// Each pass clears the last round's chunks, shows the dialog and schedules itself 10 s
		// later; once keepListening is false the chain ends.
		public void run() {
			if (keepListening == true) {
				// each listening starts with no earlier results
				mIatResults.clear();
				mIatDialog.show();
				handler.postDelayed(this, 10 * 1000);
			}

		}
	};

	/************************** 手机语音操控 ***********************************/
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Favourite names come first: the first name found in the text starts that mode
				// and returns, skipping the command checks; e.g. with a favourite named 睡眠, "打开睡眠"
				// starts it.
				if (likedata.size() > 0) {
					for (HistoryPojo po : likedata) {
						if (spokenText.contains(po.getName())) {
							Cycle.flg = true;
							Cycle.flgs = true;
							UtilDates.startCycle(po.getData(), po.getSettime());
							return;

						}
					}
				}
				// 关闭 is checked before the start and stop words, so text holding both closes the
				// screen and sends the off frame.
				if (spokenText.contains("关闭")) {
					keepListening = false;
					// 返回主页面
					LikeAct.this.finish();
					UtilDates.setOffFrame();
					Cycle.flg = false;
					Cycle.flgs = false;
					InstanceService.writeFrame(UtilDates.BY);
				} else if (spokenText.contains("启动") || spokenText.contains(mingling1)
						|| spokenText.contains(mingling2) || spokenText.contains(mingling3)) {
					// Start sends the base frame and sets only Cycle.flg; Cycle.flgs is left as it
					// was.
					UtilDates.setBaseFrame();
					Cycle.flg = true;
					InstanceService.writeFrame(UtilDates.BY);
				} else if (spokenText.contains("停止 ") || spokenText.contains(mingling4)
						|| spokenText.contains(mingling5) || spokenText.contains(mingling6)) {
					UtilDates.setOffFrame();
					Cycle.flg = false;
					Cycle.flgs = false;
					InstanceService.writeFrame(UtilDates.BY);
				} else {
					// Any unmatched text sends the off frame, the same as a stop word.
					UtilDates.setOffFrame();
					Cycle.flg = false;
					Cycle.flgs = false;
					InstanceService.writeFrame(UtilDates.BY);
				}
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key clears keepListening before finishing, so listenLoop stops showing the
			// dialog.
			keepListening = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending listenLoop post so the dialog is not shown after the activity is gone.
		handler.removeCallbacks(listenLoop);
	}
}
