/*
 * Binds a list of shared image posts to rows showing author, text, picture, like count and time.
 * Each row carries buttons to comment, like, report or delete. The row's buttons keep their
 * position in their tag, and each click reads the item back from `list` by that tag. Every action
 * first checks `ConstServerMethod.getUserId` and shows a login dialog when it is null. Likes and
 * deletes go out as POSTs to the same servlet. The target id for each is stored in a field
 * (`dianzanid`, `shanchuid`) that the request's `getParams` reads when Volley builds the body.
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

public class ListAdapter2 extends BaseAdapter{

	
	 private Context context;
	 private ArrayList<Tupian2> list; 
	 private LayoutInflater layoutInflater;
	 /**
	  * Ids of the post last chosen for delete, report and like. The click handlers write them, and
	  * `getParams` in `postDelete` and `postLike` reads them when the request is sent.
	  */
	 private String shanchuid,jubaoid,dianzanid;
	/**
	 * Reassigned on every `getView` call, so it holds whichever item was bound last, not
	 * necessarily the one a later click refers to.
	 */
	private Tupian2 tupian;
	 private TextView dianzan;
	 private Button pingluna,zan0;
	public ListAdapter2(Context context, ArrayList<Tupian2> list)
	{
		super();
		this.context = context; 
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}
	 
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		 tupian = list.get(position);
		ViewHolder holder;
		// A new row looks up its child views once and stores them in a `ViewHolder` on the view's
		// tag. A recycled row gets its holder back from that tag.
		if(convertview == null)
		{
			holder = new ViewHolder();
			convertview = layoutInflater.inflate(R.layout.listitem, null);
	
			holder.title = (TextView) convertview.findViewById(R.id.title);
			holder.name= (TextView) convertview.findViewById(R.id.name);
			holder.image = (ImageView) convertview.findViewById(R.id.imageView1);
			holder.pingluna = (Button) convertview.findViewById(R.id.pinglun1);
			pingluna = ((Button) holder.pingluna);
			pingluna.setTag(position);
			holder.zanshuliang = (TextView) convertview.findViewById(R.id.zanshuliang);
			dianzan=holder.zanshuliang;
			holder.zan=(Button)convertview.findViewById(R.id.zan);
			zan0 = ((Button) holder.zan);
			
			zan0.setTag(position);
			holder.zan.setTag(position);
			holder.shijian= (TextView) convertview.findViewById(R.id.shijian);
			holder.jubao= (TextView) convertview.findViewById(R.id.jubao);
			holder.jubao.setTag(position);
			holder.shanchu= (TextView) convertview.findViewById(R.id.shanchu);
			holder.shanchu.setTag(position);
			convertview.setTag(holder);
		
		}else {
			holder=(ViewHolder)convertview.getTag();
			// a recycled row has to point at the position it now shows
			holder.pingluna.setTag(position);
			holder.zan.setTag(position);
			holder.jubao.setTag(position);
			holder.shanchu.setTag(position);
		}
		
		// The delete button appears only on posts whose user name equals the logged-in user's
		// name. All other posts show the report button instead.
		if (tupian.getUserName().equals(ConstServerMethod.getuserName(context))) {
			holder.jubao.setVisibility(View.GONE);
			holder.shanchu.setVisibility(View.VISIBLE);
		
		}else {
			holder.jubao.setVisibility(View.VISIBLE);
			holder.shanchu.setVisibility(View.GONE);
		}

		holder.name.setText(tupian.getUserName().toString());
		tupian.getUserName().toString();
		holder.title.setText(tupian.getContext().toString());
		holder.zanshuliang.setText(tupian.getQuantity().toString());
		holder.shijian.setText(tupian.getSaveTime());
		Log.i("position", ""+position);
		Log.i("删除", ""+list.get(position).getId().toString());
	
		// Picasso loads the image asynchronously into the row's `ImageView`, so a recycled row may
		// briefly show its previous picture.
		Picasso.with(context).load(tupian.getImgurl()).into(holder.image);

		holder.pingluna.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConstServerMethod.getUserId(context) == null) {
					
					new AlertDialog.Builder(context)
							.setMessage("用户未登录或登录超时，请重新登录")
							.setNegativeButton("确定", null).show();
					return;

				}
				
				Intent intent = new Intent();
				// The position comes from the button's tag, which `getView` refreshes on every
				// bind. This keeps recycled rows opening the post they currently display.
				intent.putExtra("id", list.get((Integer)v.getTag()).getId());
				intent.putExtra("userId", list.get((Integer)v.getTag()).getUserId());
				intent.putExtra("quantity", list.get((Integer)v.getTag()).getQuantity());
				Log.i("id", "++++++++++++++++++++++++++++++11"+tupian.getId().toString());
				intent.setClass(context, pinglunxiangqing.class);
				pingluna.getContext().startActivity(intent);
				
				
				
			}
		}); 
		holder.zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConstServerMethod.getUserId(context) == null) {
					new AlertDialog.Builder(context)
					.setMessage("用户未登录或登录超时，请重新登录")
					.setNegativeButton("确定", null).show();
					return;

				}
					 // This must be set before `postLike` queues its request, because `getParams`
					 // reads this field and not the passed item's id.
					 dianzanid= list.get((Integer) v.getTag()).getId();
					
					Message mes=new Message();
					mes.what=1;
					handler.sendMessage(mes);
					
					postLike(holder.zanshuliang, list.get((Integer) v.getTag()));
					// This redraw happens before the server replies. The new count arrives later
					// in `postLike`'s response handler, which writes it into both the `TextView`
					// and the item.
					notifyDataSetChanged();	
					
				}
			
		});
		holder.jubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("是否登陆", ""+(ConstServerMethod.getSessionId(context) != null));
				if (ConstServerMethod.getUserId(context) == null) {
				
					new AlertDialog.Builder(context)
							.setMessage("用户未登录或登录超时，请重新登录")
							.setNegativeButton("确定", null).show();
					return;

				}
				
				 jubaoid = list.get((Integer) v.getTag()).getId();
			
				
				Intent intent = new Intent();
				intent.putExtra("id", jubaoid);
				intent.setClass(context, JuBao.class);
				context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
				
			}
				

		});
		holder.shanchu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (ConstServerMethod.getUserId(context) == null) {
					 new AlertDialog.Builder(context).setMessage("用户未登录或登录超时，请重新登录")
						.setNegativeButton("确定", null).show();
					 return;
						
				}
				 Log.i("position", ""+v.getTag());
				 shanchuid =list.get((Integer)v.getTag()).getId(); 
				 // Captures the item as final, so the confirm dialog's handler removes the same
				 // object that was tapped. The id itself is passed to the server through
				 // `shanchuid`.
				 final Tupian2 item =list.get((Integer)v.getTag());
				 Log.i("删除图片",""+shanchuid);
				 new AlertDialog.Builder(context)
					.setMessage("确定要删除吗")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							postDelete(item);
							notifyDataSetChanged();
						}

			}).setNegativeButton("取消", null).show();;
				
			
				
				
			}
		});
		return convertview;

	}
	
	private class ViewHolder
	{	
		TextView title,name,zanshuliang,shijian,jubao,shanchu;
		ImageView image;
		TextView zan,pingluna;
	}
	  /**
	   * Handler bound to the thread that creates the adapter. Its switch has only a default
	   * branch.
	   */
	  public Handler handler = new Handler() { 
		  @Override
		     public void handleMessage(Message msg) {
		     
		  switch (msg.what) {
		  default:
		  break;
		  } 
		  } 
		 

		  }; 
	/**
	 * Sends the post's current quantity with method "QUANTITY". The reply is read from
	 * `shareImage.quantity`, which is shown in the passed `TextView` and stored back into the item
	 * so later binds display it. A reply that is not JSON, or lacks those keys, leaves both
	 * unchanged after the exception is printed.
	 */
	public void postLike(final TextView dianzan, final Tupian2 tupian) {
		String url = "https://www.app-server.example/geekhome/geekhCommentServlet";
		RequestQueue queue = GeekApplication.requestQueue(context);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						Log.i("zan", response.toString());
						try {
							JSONObject json = new JSONObject(response);
							String info = json.getString("info");
							Toast.makeText(context, info.toString(),
									Toast.LENGTH_SHORT).show();
							JSONObject shareImage = json.getJSONObject("shareImage");
							String quantity = shareImage.getString("quantity");
							dianzan.setText(quantity);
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
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Cookie",ConstServerMethod.getCookie(context));
				return headers;

			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("method", "QUANTITY");
				map.put("shareImage.id", dianzanid);
				// For example, a post showing "5" sends "5". Whatever `shareImage.quantity` the
				// server returns then replaces it on screen and in the item.
				map.put("shareImage.quantity", tupian.getQuantity().toString());
				
				map.put("sessionid",ConstServerMethod.getSessionId(context));
				return map;
			}

		};
		queue.add(request);
     
	}
	/**
	 * Asks the server to delete the post whose id is in `shanchuid`. The item leaves the local
	 * list only when the reply's "state" is the string "1". Any other state, or unparseable JSON,
	 * keeps the row in place.
	 */
	public void postDelete(final Tupian2 tupian) {
		final String url = "https://www.app-server.example/geekhome/geekhCommentServlet";
		RequestQueue queue = GeekApplication.requestQueue(context);
		StringRequest request = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("shanchu1", response.toString());
						try {
							JSONObject json = new JSONObject(response);
							Log.i("shanchu2", ""+json);
							if (json.getString("state").equals("1")) {
								// `ArrayList.remove(Object)` removes the first element equal to
								// the captured item, so positions after it shift down by one.
								list.remove(tupian);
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
				headers.put("Cookie",ConstServerMethod.getCookie(context));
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
