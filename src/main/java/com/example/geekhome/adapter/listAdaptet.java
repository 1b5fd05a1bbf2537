/*
 * Binds Tupian posts to listitem rows showing author, text, like count, time and a Picasso-loaded
 * image, and wires each row's buttons to opening comments, liking, reporting and deleting. Each
 * button carries its row position as a tag, so a click reads the right Tupian from data. Liking
 * and deleting post form requests through the shared Volley queue with the stored cookie and
 * session id. The item id they send comes from dianzanid or shanchuid, which each click handler
 * sets just before calling postLike or postDelete. A successful delete removes the item from data
 * and refreshes the list.
 */
package com.example.geekhome.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.example.geekhome.act.JuBao;
import com.example.geekhome.act.pinglunxiangqing;
import com.example.geekhome.util.ConstServerMethod;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class listAdaptet extends BaseAdapter implements ListAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference: postDelete removes from this same list, so the caller's list shrinks too.
	 */
	private ArrayList<Tupian> data;
	private TextView shijian, zanshuliang;
	private TextView jubao, shanchu;
	private Button zan;

	/**
	 * Set to the item of the row most recently bound in getView. Click handlers find their item
	 * through the view tag instead, because this field changes as rows scroll.
	 */
	private Tupian tupian;
	/**
	 * Ids of the items last chosen for delete and like. getParams reads them when Volley builds
	 * the request body, so each must be set before postDelete or postLike is called.
	 */
	private String shanchuid, dianzanid;
	public listAdaptet(Context context, ArrayList<Tupian> lista) {
		this.context = context;
		this.data = lista;
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			switch(what){			
			case 1:	
				break;
			}
		}	
	};


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		tupian = null;
		zanshuliang=null;
		zan=null;
		tupian = data.get(position);
		TextView name;
		TextView title;
		ImageView image;
		Button pingluna;
		// On a row's first use, all views are looked up once and kept in an ObjectClass holder set
		// as the row's tag, so later reuse skips findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listitem, null);
			name = (TextView) convertView.findViewById(R.id.name);
			title = (TextView) convertView.findViewById(R.id.title);
			image = (ImageView) convertView.findViewById(R.id.imageView1);
			pingluna = (Button) convertView.findViewById(R.id.pinglun1);
			pingluna.setTag(position);
			zanshuliang = (TextView) convertView
					.findViewById(R.id.zanshuliang);
			zan = (Button) convertView.findViewById(R.id.zan);
			zan.setTag(position);
			shijian = (TextView) convertView.findViewById(R.id.shijian);
			jubao = (TextView) convertView.findViewById(R.id.jubao);
			jubao.setTag(position);
			shanchu = (TextView) convertView.findViewById(R.id.shanchu);
			shanchu.setTag(position);
			Log.i("tag", ""+shanchu.getTag());
			convertView.setTag(new ObjectClass(name, title, image, pingluna,
					zanshuliang, zan, shijian, jubao, shanchu));
		} else {
			ObjectClass holder = (ObjectClass) convertView.getTag();
			name = holder.name;
			title = holder.title;
			image = holder.image;
			pingluna = holder.pingluna;
			zanshuliang = holder.zanshuliang;
			zan = holder.zan;
			shijian = holder.shijian;
			jubao = holder.jubao;
			shanchu = holder.shanchu;
			// a recycled row has to point at the position it now shows
			pingluna.setTag(position);
			zan.setTag(position);
			jubao.setTag(position);
			shanchu.setTag(position);
		}
		final Button button=pingluna;
		final TextView count=zanshuliang;
		// Each bind replaces the row's listeners, so only those for the current item run. This one
		// opens the comment screen with the tapped item's id, owner id and like count, or shows a
		// login prompt when no user id is stored.
		pingluna.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null==ConstServerMethod.getUserId(context)) {
					new AlertDialog.Builder(context)
					.setMessage("用户未登录或登录超时，请重新登录") 
					.setNegativeButton("确定",null)
					.show();
				} else {
					
					Intent i = new Intent();
					i.putExtra("id", data.get((Integer)v.getTag()).getId());
					i.putExtra("userId", data.get((Integer)v.getTag()).getUserId());
					i.putExtra("quantity", data.get((Integer)v.getTag()).getQuantity());
					Log.i("id", "++++++++++++++++++++++++++++++11"+tupian.getId().toString());
					i.setClass(context, pinglunxiangqing.class);
					
					button.getContext().startActivity(i);

				}
				
			}
		});

		// Liking needs a login. The count TextView captured for this row is passed along so the
		// server's new count can be written straight into it.
		zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null==ConstServerMethod.getUserId(context)) {
					new AlertDialog.Builder(context)
					.setMessage("用户未登录或登录超时，请重新登录") 
					.setNegativeButton("确定",null)
					.show();
				} else {
					// Must be set before postLike, whose request reads it when Volley builds the
					// body.
					dianzanid=data.get((Integer)v.getTag()).getId();
					Message mes=new Message();
					mes.what=1;
					handler.sendMessage(mes);
					postLike(count, data.get((Integer)v.getTag()));
					notifyDataSetChanged(); 

				}
			}
		});
		// Reporting opens JuBao with the item id and the activity_open animation. The context must
		// be an Activity for the cast below.
		jubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("是否登陆",ConstServerMethod.getSessionId(context)+"" );
				if (null==ConstServerMethod.getUserId(context)) {
					new AlertDialog.Builder(context)
					.setMessage("用户未登录或登录超时，请重新登录") 
					.setNegativeButton("确定",null)
					.show();
				} else {
					String jubaoid=data.get((Integer)v.getTag()).getId();
					Intent i = new Intent();
					i.putExtra("id", jubaoid);
					i.setClass(context, JuBao.class);
					context.startActivity(i);
					((Activity) context).overridePendingTransition(
							R.anim.activity_open, 0);

				}	
			}
		});

		// Deletion asks for confirmation first. The item is captured now, so the confirm callback
		// and the response remove the same object even if rows rebind in between.
		shanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("position", ""+v.getTag());
				shanchuid=data.get((Integer)v.getTag()).getId();
				final Tupian item=data.get((Integer)v.getTag());
				Log.i("删除图片", ""+shanchuid);
				new AlertDialog.Builder(context)
				.setMessage("确定要删除吗")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// postDelete only queues the request. The refresh right after redraws an
						// unchanged list, and the item goes away only when a response with state 1
						// arrives.
						postDelete(item); 

						notifyDataSetChanged(); 
					}
				})
				.setNegativeButton("取消", null)
				.show();

			}
		});
		// When the row's author matches the stored user name, the delete link shows and the report
		// link hides; otherwise the reverse. Both are set on every bind because a recycled row
		// keeps its last visibility.
		if(tupian.getUserName().equals(ConstServerMethod.getuserName(context))){
			jubao.setVisibility(View.GONE);
			shanchu.setVisibility(View.VISIBLE);
		}else{
			jubao.setVisibility(View.VISIBLE);
			shanchu.setVisibility(View.GONE);
		}
		name.setText(tupian.getUserName().toString());
		String userName=tupian.getUserName().toString();
		Log.i("tupian.getUserName()", ""+userName);
		
		title.setText(tupian.getContext().toString());
		// postLike later overwrites both this view and the model with the server's count.
		zanshuliang.setText(tupian.getQuantity().toString());
		shijian.setText(tupian.getSaveTime());
		Picasso.with(context)
		.load(tupian.getImgurl()).into(image);
		return convertView;
	}
	/**
	 * View holder stored as each row's tag; its fields are the views found when the row was first
	 * inflated.
	 */
	private final class ObjectClass {
		TextView name = null;
		TextView title = null;
		Button pingluna = null;
		ImageView image = null;
		TextView zanshuliang = null;
		Button zan = null;
		TextView shijian = null;
		TextView jubao = null;
		TextView shanchu = null;

		public ObjectClass(TextView name, TextView title, ImageView image,
				Button pingluna, TextView zanshuliang, Button zan,
				TextView shijian, TextView jubao, TextView shanchu) {
			this.name = name;
			this.zan = zan;
			this.title = title;
			this.image = image;
			this.pingluna = pingluna;
			this.zanshuliang = zanshuliang;
			this.shijian = shijian;
			this.jubao = jubao;
			this.shanchu = shanchu;
		}

	}
	
	//点赞
	public void postLike(final TextView zanshuliang, final Tupian tupian) {
		// Sends method QUANTITY with the item id from dianzanid and the item's current count. The
		// response's info is shown as a toast, then shareImage.quantity replaces the count in the
		// view and in the Tupian, so later binds show it. If a key is missing, a JSONException is
		// logged and the steps after the failing one do not run.
		String url = "https://www.server.example/geekhome/geekhCommentServlet";
		final RequestQueue queue = GeekApplication.requestQueue(context);
		final StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("zan", response.toString());
						try {
							String info = "",quantity="";
							JSONObject json = new JSONObject(response);
							info = json.getString("info");
							Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
							JSONObject shareImage = json.getJSONObject("shareImage");
							quantity = shareImage.getString("quantity");
							zanshuliang.setText(quantity);
							tupian.setQuantity(quantity);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

			// Volley calls this while sending, so the cookie is read at that point, not when the
			// request is built.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",
						ConstServerMethod.getCookie(context));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "QUANTITY");
				map.put("shareImage.id", dianzanid);
				map.put("shareImage.quantity", tupian.getQuantity()
						.toString());
				map.put("sessionid", ConstServerMethod.getSessionId(context));
				return map;
			}

		};
		queue.add(request);
	}
	//删除图片
	public void postDelete(final Tupian tupian) {
		// Sends method DELETE with the session id and shanchuid. On state "1" the item is removed
		// from data by equals and the list is refreshed. Any other state, or a body that does not
		// parse, leaves the list as it is.
		String url = "https://www.server.example/geekhome/geekhCommentServlet";
		RequestQueue queue = GeekApplication.requestQueue(context);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("shanchu1", response.toString());
						try {
						
							JSONObject json = new JSONObject(response);
						
							Log.i("shanchu2", json+"");
							if (json.getString("state").equals("1")) {
								data.remove(tupian);
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",
						ConstServerMethod.getCookie(context));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "DELETE");
				map.put("sessionid", ConstServerMethod.getSessionId(context));
				map.put("shareImage.id", shanchuid);
				return map;
			}

		};
		queue.add(request);
	}
}
