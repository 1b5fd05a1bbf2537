/*
 * Lets the user draw a pattern on a grid view and keeps the selected point indexes, as strings, in
 * lists. setlistener dispatches on the clicked view's id to close, save, save-and-upload, preview,
 * or choose a run time. Saving builds a HistoryPojo, appends it to the static Pattern.histroylist
 * and Pattern.likelist, and either stores it locally at once or uploads it and stores it only
 * after a successful reply. Pattern.setTime is static shared state: it is reset to 5 in onCreate
 * and set to 5 or 10 by the time dialog.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.been.HistoryPojo;
import com.example.geekhome.been.Pattern;
import com.example.geekhome.bluetooth.InstanceService;
import com.example.geekhome.dialog.PreviewDialg;
import com.example.geekhome.dialog.SudokuDialog;
import com.example.geekhome.dialog.TimeDialong;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.Cycle;
import com.example.geekhome.util.Point;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UtilDates;
import com.example.geekhome.view.NetUtil;
import com.example.geekhome.view.SudokuView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义生成 ;
 */
public class SudokuAct extends Activity {
	private SudokuView mPwdViews;
	private WaitDialog dialog;
	/**
	 * Holds the indexes of the most recent drawing; the save and preview branches check its size
	 * to know whether a pattern exists.
	 */
	ArrayList<String> lists = new ArrayList<String>();
	ArrayList<String> lists_ke = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sudokuact);
		// Pattern.setTime is static and may still hold 10 from an earlier visit, so each opening
		// starts again at 5.
		Pattern.setTime = 5;
		mPwdViews = (SudokuView) findViewById(R.id.mPassWordViews);
		mPwdViews.setRatio(1.3f);
		mPwdViews.setOnclick(new SudokuView.OnBack() {

			@Override
			public void Back(List<Point> points) {
				// Clearing first makes each drawing replace the last one, e.g. points with index
				// 1, 5, 9 leave lists as ["1","5","9"].
				lists.clear();
				lists_ke.clear();
				for (Point p : points) {
					lists.add(p.index + "");
				}
			}
		});
	}

	// 自定义监听方法;
	public void setlistener(View v) {
		switch (v.getId()) {
		case R.id.cudoku_image_back:
			finish();
			break;
		// 自定义保存数据;
		case R.id.cudoku_bg1:
			// Without a drawn pattern the save button does nothing.
			if (lists.size() > 0) {
				showSaveDialog(1);
			}
			break;
		// 添加到历史记录;
		case R.id.cudoku_bg2:
			if (lists.size() > 0) {
				showSaveDialog(2);
			}
			break;

		case R.id.cudoku_bg3:
			// The flag is set even when lists is empty, and the preview dialog opens in both
			// cases; only the Cycles call needs a pattern.
			Cycle.flg = true;
			if (lists.size() > 0) {
				Cycle cycle = new Cycle();
				UtilDates.setBY(lists);
				// The run time is passed as text, e.g. "5" or "10".
				cycle.Cycles(UtilDates.newbyte, UtilDates.newbyte2, lists, Pattern.setTime + "");
			}
			showPreviewDialog();
			break;
		case R.id.cudoku_bg4:
			showTimeDialog();
			break;
		default:
			break;
		}
	}

	private void showPreviewDialog() {
		new PreviewDialg(SudokuAct.this, new PreviewDialg.OnDialoger() {

			@Override
			public void but2listener() {
				// but2 first opens the save dialog (local save, option 1) when a pattern exists,
				// then stops the preview the same way but1 does.
				if (lists.size() > 0) {
					showSaveDialog(1);
				}
				// Both dialog buttons call setOffFrame, clear Cycle.flg and Cycle.flgs, and then
				// write UtilDates.BY through InstanceService.
				UtilDates.setOffFrame();
				Cycle.flg = false;
				Cycle.flgs = false;
				InstanceService.writeFrame(UtilDates.BY);
			}

			@Override
			public void but1listener() {
				UtilDates.setOffFrame();
				Cycle.flg = false;
				Cycle.flgs = false;
				InstanceService.writeFrame(UtilDates.BY);
			}
		}).show();
	}

	// 日期及名字;
	public void showSaveDialog(final int option) {
		new SudokuDialog(SudokuAct.this, new SudokuDialog.OnDialogClickListener() {
			private long insert;

			@Override
			public void doCancle() {
			}

			@Override
			public void doOK(String name) {
				HistoryPojo hp = new HistoryPojo();
				// A copy is stored so later drawings, which clear lists, do not change the saved
				// entry.
				hp.setData(new ArrayList<String>(lists));
				hp.setName(name);
				hp.setSettime(Pattern.setTime + "");
				hp.setDate(UtilDates.currentTime());
				Pattern.histroylist.add(hp);
				// The entry goes into both static lists; the last element of likelist is what
				// uploadMode later sends.
				Pattern.likelist.add(hp);
				// Option 2 stores locally only after the server replies with state "1" (last
				// argument "1"); option 1 stores at once with "0" and closes the screen.
				if (option == 2) {
					checkNetworkAndUpload();
				} else {
					insert = HomeActivity.dataSplit.insert(Pattern.histroylist,
							"1", "0");
					finish();
				}
			}
		}).show();
	}

	public void showTimeDialog() {
		new TimeDialong(SudokuAct.this, new TimeDialong.OnDialongclick() {

			@Override
			public void but1() {
				// but1 sets 5 and but2 sets 10; the value is used by later saves and previews.
				Pattern.setTime = 5;
			}

			@Override
			public void but2() {
				Pattern.setTime = 10;
			}
		}).show();
	}

	// 添加到历史记录;
	public void checkNetworkAndUpload() {
		
		// Without a connection a toast is shown and no request is made, although the entry has
		// already been added to the static lists.
		if (!NetUtil.isNetworkConnected(SudokuAct.this)){
			ToastUtil.showToast(SudokuAct.this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
			return;
		}else{
		uploadMode();
		}
	}

	public void uploadMode() {
		String url = "https://www.appserver.example/geekhome/geekhModeServlet";

		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response
								+ "----SudokuActAct.response------");
						try {
							JSONObject job = new JSONObject(response);
							// On success the history is inserted with flags "1","1" and the screen
							// closes before the server's "info" text is toasted; any other state
							// only toasts that text.
							if (job.getString("state").equals("1")) {
								HomeActivity.dataSplit.insert(
										Pattern.histroylist,"1", "1");
								finish();
								String codes = job.getString("info");
								ToastUtil.showToast(SudokuAct.this,
										new String(codes.getBytes("utf-8")), Toast.LENGTH_SHORT);
							} else {
								String codes = job.getString("info");
								ToastUtil.showToast(SudokuAct.this,
										new String(codes.getBytes("utf-8")), Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.showToast(SudokuAct.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}

				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",
						ConstServerMethod.getCookie(SudokuAct.this));
				return headers;
			}

			@Override
			protected java.util.Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// getParams runs when the request body is built and reads the last likelist entry,
				// which is the one just added in doOK.
				HistoryPojo historyPojo = Pattern.likelist
						.get(Pattern.likelist.size() - 1);
				List<String> data = historyPojo.getData();
				String strs = "";
				// Each index is followed by a comma, e.g. ["1","5","9"] becomes "1,5,9,".
				for (String part : data) {
					strs += part + ",";
				}
				map.put("method", "a");
				// mode.count is always sent as a single space.
				map.put("mode.count", " ");
				map.put("mode.modelName", historyPojo.getName());
				map.put("mode.code", strs);
				map.put("mode.createDate", historyPojo.getDate());
				map.put("mode.runTime", historyPojo.getSettime());
				map.put("sessionid", ConstServerMethod.getSessionId(SudokuAct.this));
				return map;
			};
		};
		queue.add(request);
	};
}
