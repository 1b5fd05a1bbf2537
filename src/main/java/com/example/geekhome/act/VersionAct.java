/*
 * Shows the installed version name and, on request, asks the server for the latest one, starting
 * the download flow when the two differ. The upversion button checks connectivity, then
 * requestLatestVersion posts the query behind a wait dialog. A state of "1" carries the latest
 * version in info, which is compared as an exact string with getVersion. On a mismatch,
 * showDownloadDialog posts message 17 from a worker thread to handler, which builds an
 * UpdateManager and opens its download dialog.
 */
package com.example.geekhome.act;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.geekhome.GeekApplication;
import com.example.geekhome.R;
import com.example.geekhome.dialog.WaitDialog;
import com.example.geekhome.util.ToastUtil;
import com.example.geekhome.util.UpdateManager;
import com.example.geekhome.view.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note  版本更新
 *
 */

public class VersionAct extends Activity{
	
	
	TextView version;
	private PackageInfo packageInfo;
	private String latestVersion;
	private WaitDialog dialog;
	/**
	 * Passed to the update manager's dialog; nothing in this class changes it from -1.
	 */
	private int isUpda=-1;
	private UpdateManager mUpdateManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verisonsact);
		
		TextView title=(TextView)findViewById(R.id.title_text);
		version=(TextView)findViewById(R.id.version_text);
		title.setText(R.string.setup_version);
		((ImageView)findViewById(R.id.title_view)).setVisibility(View.GONE);
		
		
		version.setText(getVersion());
		
	}
	
	
	
	
	public void setlistener(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;
			
		case R.id.upversion:
			if (!NetUtil.isNetworkConnected(this)) {
				ToastUtil.showToast(this, "网络连接失败,请检查网络", Toast.LENGTH_SHORT);
			} else {
				
				requestLatestVersion();
			}
			
			break;

			
			
		default:
			
			break;
		}
		
	}
	
	
    /**
     * Reads versionName from the package manager. If the lookup fails, the text of a string
     * resource is returned instead, and that text is then compared with the server version like
     * any other value.
     */
    public String getVersion()  
    {  
        try  
        {  
            PackageManager manager = this.getPackageManager();  
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);  
            return info.versionName;  
   
        }  
        catch (Exception e)  
        {  
            e.printStackTrace();  
            return this.getString(R.string.can_not_find_version_name);  
        }  
    }  
    
    
    
    
    
    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity, which
     * is the main thread. handleMessage therefore runs there.
     */
    private   Handler handler=new Handler(){
		
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Only message 17 is acted on; any other code is ignored.
			case 17:
				
				String url="http://www.app-server.example/solong/downSolongServlet?type=isolong";
				mUpdateManager = new UpdateManager(VersionAct.this, url);
				mUpdateManager.showDownloadDialog(isUpda);
				break;
				
			}
			
		}
		
    	
    };
	
    
    
    
	
	public void showDownloadDialog() {
		 
	
		// The thread only posts a message, so the UpdateManager and its dialog are created back on
		// the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=handler.obtainMessage(17);
				handler.sendMessage(msg);

			}
		}).start();
	}
	
	
	
	
	public void requestLatestVersion(){
		dialog = new WaitDialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.show();
		String  url="http://www.app-server.example/solong/versionServlet";
		RequestQueue mRequestQueue = GeekApplication.requestQueue(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						dialog.dismiss();
						
						System.out.println(response+"----VersionAct.response------");

						try {
							JSONObject job=new JSONObject(response);
							String state=job.getString("state");
							
							// Any other state just leaves the dialog dismissed, with no toast.
							if(state.equals("1")){
								
								latestVersion=job.getString("info");
								
								// Equality is exact, so for example "1.0" against "1.0.0" counts
								// as different and offers a download.
								if(getVersion().equals(latestVersion)){
									
									ToastUtil.showToast(VersionAct.this, "版本以是最新", Toast.LENGTH_LONG);
								}else{
									
									showDownloadDialog();
									
								}
								
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.showToast(VersionAct.this, "数据连接失败，请重试！！！", Toast.LENGTH_SHORT);
					}
				}) {

	
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "gv");
				// The type value isolong is the same one the download URL passes as its type query
				// parameter.
				map.put("softwareInfo.type", "isolong");
				return map;

			}

		};
		mRequestQueue.add(request);
		
		
		
	}
    
    
    

}
