/*
 * Sends multipart POST requests and downloads one file, each on a new background thread, so the
 * caller returns at once. postFile and postFile2 turn the string map into UTF-8 text parts, add
 * the optional file as the part "imgFile", send the cookie header, and report through
 * OnMutipartFinishListener. The listener gets onSuccess with the body text on status 200, onFaile
 * with any other status, and onFaileException on encoding, protocol or I/O errors. downFile posts
 * a token and writes the reply body into a "cameras" folder on external storage, with no listener.
 */
package com.example.geekhome.util;

import android.os.Environment;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class MutipartEntityHttpUtils {
    private static final String TAG = "MutipartEntityHttpUtils";
    
    /**
     * The declared exceptions are caught inside the worker thread, so callers learn of failures
     * only through the listener. A null map throws NullPointerException there, which none of the
     * catches handle, so no callback follows.
     */
    public static void postFile(final String url,final String cookie,final File file,final Map<String, String> paramss , OnMutipartFinishListener listener) 
            throws ClientProtocolException, IOException {
        
    	new Thread(new Runnable() {
			private OnMutipartFinishListener mutipartListener;
			public void run() {
				try {
					// Copied into the field as the first step of run, so every catch block below
					// can reach the listener.
					mutipartListener = listener;
			      //新建一个HttpClient  
		            HttpClient httpclient = new DefaultHttpClient();  
		              
		            HttpPost httppost = new HttpPost(url);  
		              
		            httppost.addHeader("Cookie",cookie);
		            //用于传输post参数  
		            MultipartEntity reqEntity = new MultipartEntity(); 
		            // Each entry becomes a UTF-8 text part named by its key; each value is printed
		            // to standard output first.
		            for(java.util.Map.Entry<String,String> m: paramss.entrySet())
		    		{
		    			String key = m.getKey();
		    			System.out.println(m.getValue()+"==m.getvalue()");
    					StringBody sb = new StringBody(m.getValue(), Charset.forName("UTF-8"));
    					reqEntity.addPart(key, sb); 
		    		}
		            
		            //判断是否有图片需要上传  
		            if(file!=null){  
		                // Added only when a file is given; with a null file only the text parts
		                // are sent.
		                FileBody fileBody = new FileBody(file);
		                reqEntity.addPart("imgFile",fileBody);
		                
		            }
		            httppost.setEntity(reqEntity);  
		            Log.i(TAG, "\u05b4\ufffd\ufffd: "+httppost.getRequestLine());
		            HttpResponse response = httpclient.execute(httppost);  
		            Log.i(TAG, "statusCode is "+response.getStatusLine().getStatusCode());  
		            // Only status 200 counts as success; for example, 201 or 204 goes to onFaile
		            // with that code.
		            if(200 == response.getStatusLine().getStatusCode()){
		                    HttpEntity resEntity = response.getEntity();  
		                    Log.i(TAG, "----------------------------------------");  
		                    Log.i(TAG, "the content : "+response.getStatusLine());  
		                    // If a 200 reply has no entity, neither onSuccess nor onFaile runs,
		                    // and the thread ends without a callback.
		                    if (resEntity != null) {  
		                        InputStream in =resEntity.getContent();
		                        mutipartListener.onSuccess(StringUtils.IO2String(in));
		                    }  
		                    if (resEntity != null) {  
		                        // Releases the response content after the body has been read into
		                        // a string.
		                        resEntity.consumeContent();  
		                    }  
		            }else{
		            	mutipartListener.onFaile(response.getStatusLine().getStatusCode());
		            }
		            
			
				} catch (UnsupportedEncodingException e) {
					mutipartListener.onFaileException(e);
		            e.printStackTrace();  
		        } catch (ClientProtocolException e) {  
		        	mutipartListener.onFaileException(e);
		            e.printStackTrace();  
		        } catch (IOException e) {  
		        	mutipartListener.onFaileException(e);
		            e.printStackTrace();  
		        }
	        }  
        }).start();
    } 
    
    
    /**
     * Works like postFile, but also sends title as a "context" header and as "context" text parts.
     * title must be non-null, since toString is called on it.
     */
    public static void postFile2(final String url,final String cookie,final String title,final File file,final Map<String, String> paramss,  OnMutipartFinishListener listener) 
            throws ClientProtocolException, IOException {
    	new Thread(new Runnable() {
			private OnMutipartFinishListener mutipartListener;
			public void run() {
				try {
					mutipartListener = listener;
			      //新建一个HttpClient  
		            HttpClient httpclient = new DefaultHttpClient();  
		              
		            HttpPost httppost = new HttpPost(url);  
		              
		            httppost.addHeader("Cookie",cookie);
		            httppost.addHeader("context", title);
		            Log.i("title", "---------------"+title.toString());
		            //用于传输post参数  
		            MultipartEntity reqEntity = new MultipartEntity(); 
		            
		            // A "context" part is added once per map entry, so three entries give three
		            // "context" parts, plus one more when a file is given. An empty map with no
		            // file gives no "context" part, only the header.
		            for(java.util.Map.Entry<String,String> m: paramss.entrySet())
		    		{
		    			String key = m.getKey();
		    			System.out.println(m.getValue()+"==m.getvalue()");
    					StringBody sb = new StringBody(m.getValue(), Charset.forName("UTF-8"));
    					StringBody contents = new StringBody(title.toString(), Charset.forName("UTF-8"));
    					reqEntity.addPart(key, sb); 
    					reqEntity.addPart("context", contents);
		    		}
		            //判断是否有图片需要上传  
		            if(file!=null){  
		                FileBody fileBody = new FileBody(file);
		                reqEntity.addPart("imgFile",fileBody);
		                StringBody contents = new StringBody(title.toString(), Charset.forName("UTF-8"));
						reqEntity.addPart("context", contents);
						System.out.println("file"+fileBody);
		            }
		            httppost.setEntity(reqEntity);  
		            Log.i(TAG, "\u05b4\ufffd\ufffd: "+httppost.getRequestLine());
		            HttpResponse response = httpclient.execute(httppost);  
		            Log.i(TAG, "statusCode is "+response.getStatusLine().getStatusCode());  
		            if(200 == response.getStatusLine().getStatusCode()){
		                    HttpEntity resEntity = response.getEntity();  
		                    Log.i(TAG, "----------------------------------------");  
		                    Log.i(TAG, "the content : "+response.getStatusLine());  
		                    if (resEntity != null) {  
		                        InputStream in =resEntity.getContent();
		                        mutipartListener.onSuccess(StringUtils.IO2String(in));
		                    }  
		                    if (resEntity != null) {  
		                        resEntity.consumeContent();  
		                    }  
		            }else{
		            	mutipartListener.onFaile(response.getStatusLine().getStatusCode());
		            }
		            
			
				} catch (UnsupportedEncodingException e) {
					mutipartListener.onFaileException(e);
		            e.printStackTrace();  
		        } catch (ClientProtocolException e) {  
		        	mutipartListener.onFaileException(e);
		            e.printStackTrace();  
		        } catch (IOException e) {  
		        	mutipartListener.onFaileException(e);
		            e.printStackTrace();  
		        }
	        }  
        }).start();
    }  
    
   /**
    * Returns at once and reports nothing back. The map must hold "token"; if it does not, string
    * concatenation sends the literal text token=null. Errors are only printed.
    */
   public static void downFile(final String cookie,final Map<String, String> paramss) throws ClientProtocolException, IOException{
    	
    	new Thread(new Runnable() {
			public void run() {
				try {
					// Fixed endpoint, unlike the post methods, which take the URL as an argument.
					URL obj = new URL("https://server.example/app/HeadImgDownServlet"); 
	        		HttpURLConnection httpConn = (HttpURLConnection) obj.openConnection(); 
	        		httpConn.setRequestMethod("POST");
	        		httpConn.setDoOutput(true);
	        		OutputStream outputStream1 = httpConn.getOutputStream(); 
	        		DataOutputStream wr = new DataOutputStream(outputStream1); 
	        		System.out.println(paramss.get("token")+"==toke");
	        		// Writes the form body token=<value> as raw bytes, with the value exactly as
	        		// it is stored in the map.
	        		wr.writeBytes("token="+paramss.get("token")); 
	        		wr.flush(); 
	        		wr.close(); 
	        		int responseCode = httpConn.getResponseCode(); 
	        		if(responseCode == HttpURLConnection.HTTP_OK){ 
	        			String fileName = "";
	        			String disposition = httpConn.getHeaderField("Content-Disposition");
	        			// Takes the text after the first '=': for "attachment; filename=pic.jpg"
	        			// the name is "pic.jpg". Without the header the name stays empty, so
	        			// saveFile equals saveDir, the check below fails, and the IOException is
	        			// only printed.
	        			if(disposition!=null && disposition.contains("filename=")){ 
	        				fileName = disposition.split("=")[1]; 
	        			}
	        			File file = Environment.getExternalStorageDirectory();
	        			System.out.println(file+"==file");
	        			File saveDir = new File(Environment.getExternalStorageDirectory(), "cameras");
	        			File saveFile = new File(saveDir, fileName);
	        			// Rejects names that resolve outside the cameras directory; for example,
	        			// "../x.jpg" resolves to a sibling of cameras and throws before anything
	        			// is written.
	        			if (!saveFile.getCanonicalPath().startsWith(saveDir.getCanonicalPath() + File.separator)) {
	        				throw new IOException("Invalid file name: " + fileName);
	        			}
	        			InputStream inputStream = httpConn.getInputStream();
	        			String saveFilePath=saveFile.getPath();
	        			System.out.println(saveFilePath+"==saveFliepath");
	        			// The cameras directory is not created here. If it is missing,
	        			// FileOutputStream throws FileNotFoundException, which is caught below as
	        			// an IOException.
	        			FileOutputStream outputStream = new FileOutputStream(saveFilePath);
	        			byte[] buffer = new byte[1024];
	        			int bytesRead = -1;
	        			// Copies the body in chunks of up to 1024 bytes until read returns -1.
	        			while ((bytesRead = inputStream.read(buffer)) != -1) { 
	        				outputStream.write(buffer, 0, bytesRead); 
	        			} 
	        			outputStream.close(); 
	        			inputStream.close();
	        		} else {
	        			System.out.println("No file to download. Server replied HTTP code: " + responseCode);
	        		}
	        		httpConn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				} 
	        }	
        }).start();
    
    	
    	
    }

    /**
     * Callbacks for the post methods, all invoked on the worker thread: onSuccess gets the reply
     * body, onFaile gets the non-200 status code, and onFaileException gets the caught exception.
     */
    public interface OnMutipartFinishListener
    {
    	public void onSuccess(String str);
    	public void onFaile(int i);
    	public void onFaileException(Exception e);
    }
}
