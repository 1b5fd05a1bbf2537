/*
 * Hosts the four-tab main screen and starts two GET requests on the shared Volley queue whose
 * parsed results go into the static lists of ContestData. setUpData creates the shared DataSplit,
 * fires both requests, builds the tab list and selects tab 0. Each tab click makes a new fragment
 * from the tab's class and puts it into the fragment container. The requests complete later, so
 * the first fragment may be shown before ContestData holds any data.
 */
package com.example.geekhome.act;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.BaseActivity;
import com.example.geekhome.DataSplit;
import com.example.geekhome.MainActivity;
import com.example.geekhome.R;
import com.example.geekhome.been.GeekBeen;
import com.example.geekhome.been.GeekItemBeen;
import com.example.geekhome.fragment.Fragment1;
import com.example.geekhome.fragment.Fragment2;
import com.example.geekhome.fragment.Fragment3;
import com.example.geekhome.fragment.Fragment4;
import com.example.geekhome.interfaces.ITabFragment;
import com.example.geekhome.util.ContestData;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.view.TabLayout;
import com.example.geekhome.view.TabView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面更新Activity界面
 */
public class HomeActivity extends BaseActivity implements TabLayout.onTabonclick{
	public TabLayout tablayout;
	ArrayList<TabView.Tab> tab;
	private ITabFragment fragment;
	/**
	 * Static so other screens can reach the database helper; this class and HomeAct.onCreate each
	 * replace it with a new instance.
	 */
	public static DataSplit dataSplit;

	@Override
	protected void setUpContentView() {
		setContentView(R.layout.homeactivity);
	}

	@Override
	protected void setUpView() {
		// setUpData calls setUpdata and setCurrentTab on this reference, so the lookup has to
		// happen first.
		tablayout = (TabLayout) findViewById(R.id.tablinearlayout);
	}

	@Override
	protected void setUpData() {
		dataSplit = new DataSplit(this);
		MainActivity.dataSplit = dataSplit;
		// Both requests run asynchronously; the tabs below are built without waiting for their
		// responses.
		loadPortalImages();// 获取图片地址
		loadProducts();// 获取产品数据
		
		tab = new ArrayList<TabView.Tab>();
		tab.add(new TabView.Tab(R.drawable.home_image_bg1,"吉品",Fragment1.class));
		tab.add(new TabView.Tab(R.drawable.home_image_bg2,"吉兴",Fragment2.class));
		tab.add(new TabView.Tab(R.drawable.home_image_bg3,"设备",Fragment3.class));
		tab.add(new TabView.Tab(R.drawable.home_image_bg4,"我的",Fragment4.class));
		tablayout.setUpdata(tab, this);
		// Selecting tab 0 shows the first fragment at startup through onTabClick.
		tablayout.setCurrentTab(0);
	}

	@Override
	public void onTabClick(TabView.Tab tab) {
		try {
			// Needs a public no-argument constructor on the fragment class; a failure is only
			// printed, so the previous fragment stays on screen.
			fragment = tab.targetFragmentClz.newInstance();
			// commitAllowingStateLoss lets the replace go through even after the activity state
			// was saved, at the risk of losing it on restore.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment.getFragment()).commitAllowingStateLoss();
			getSupportFragmentManager().beginTransaction().addToBackStack(null);
			getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	// 获取更新的图片地址哦
	public void loadPortalImages() {
		// Expects a JSON object whose "obj" array holds entries that each carry an "imgurl"
		// string.
		String url = "http://www.appserver.example/app/portalImageServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response
								+ "----SudokuActAct.response------");
						try {
							JSONObject jsonobject = new JSONObject(response);
							JSONArray images = jsonobject.getJSONArray("obj");
							// Cleared only after the object and array parsed, so a malformed
							// response keeps the old URLs, while an entry without "imgurl" stops
							// the loop and leaves a partial list.
							ContestData.lists.clear();
							for (int i = 0; i < images.length(); i++) {
								JSONObject jsonObject = images.getJSONObject(i);
								String string = jsonObject.getString("imgurl");
								Log.i("tupian", "-------" + string);
								ContestData.lists.add(string);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure leaves ContestData.lists unchanged and only shows a
						// toast.
						ToastUtil.showToast(HomeActivity.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {
		};
		queue.add(request);
	}

	private void loadProducts() {
		// Expects a "data" array of types, each with a "type" name and a "product" array whose
		// entries need title, imgurl, grade, collect and url strings.
		String url = "http://www.appserver.example/app/geekhProductServlet";
		RequestQueue queue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response
								+ "----SudokuActAct.response");
						try {
							JSONObject json = new JSONObject(response);
							JSONArray types = json.getJSONArray("data");
							// Cleared only after "data" parsed; a bad type or product later stops
							// parsing and keeps only the types already added.
							ContestData.geekBeenlist.clear();
							if (types.length() > 0) {
								for (int i = 0; i < types.length(); i++) {
									GeekBeen geekBeen = new GeekBeen();
									JSONObject obj = (JSONObject) types.get(i);
									String type = obj.getString("type");
									geekBeen.setType(type);
									JSONArray jsonArray = obj
											.getJSONArray("product");
									ArrayList<GeekItemBeen> geekBeenlists = new ArrayList<GeekItemBeen>();
									for (int j = 0; j < jsonArray.length(); j++) {
										GeekItemBeen geekItemBeen = new GeekItemBeen();
										JSONObject objs = (JSONObject) jsonArray
												.get(j);
										String title = objs.getString("title");
										geekItemBeen.setBrief(title);
										String imgurl = objs
												.getString("imgurl");
										geekItemBeen.setImage(imgurl);
										String grade = objs.getString("grade");
										geekItemBeen.setStar(grade);
										String collect = objs
												.getString("collect");
										geekItemBeen.setColltction(collect);
										String url = objs.getString("url");
										geekItemBeen.setUrl(url);
										geekBeenlists.add(geekItemBeen);
									}
									geekBeen.setGeetlist(geekBeenlists);
									// A type is added only after all of its products parsed, so no
									// half-filled GeekBeen reaches the list.
									ContestData.geekBeenlist.add(geekBeen);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(HomeActivity.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {
		};
		queue.add(request);
	}

	@Override
	public void onLeftclick(View v) {
		
	}

	@Override
	public void onRightclick(View v) {
		
	}
}
