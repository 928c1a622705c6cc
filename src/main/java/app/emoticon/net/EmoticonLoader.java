/*
 * Fetches emoticon data with Volley GET requests and parses the JSON bodies into model lists with
 * Gson. loadCategories reads the category list from one fixed address, and each category then
 * carries the address that loadEmoticons fetches its emoticons from. Both report through their own
 * listener with onLoaded or onError, and the shared instance keeps no state between calls.
 */
package app.emoticon.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrito.common.util.VolleySingleton;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.emoticon.model.entity.EmoticonsCategory;
import com.selrito.photomixer.application.XApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

public class EmoticonLoader {
	
	public  interface OnEmoticonsListener{
		void onLoaded(List<Emoticon> emoticons);
		void onError();
	}
	public  interface OnCategoriesListener{
		void onLoaded(List<EmoticonsCategory> categories);
		void onError();
	}
	
	private static final EmoticonLoader instance = new EmoticonLoader();
	
	private EmoticonLoader(){}
	
	public static EmoticonLoader getInstance(){
		return instance ; 
	}
	
	public void  loadCategories(Context context, final OnCategoriesListener listener){
		
		// The listener is held only weakly, so the caller must keep its own strong reference until
		// a callback arrives; if it has been collected, the response or error is dropped without
		// any call.
		final WeakReference<OnCategoriesListener> listenerRef = new WeakReference<OnCategoriesListener>(listener);
		StringRequest categoryUrlRequest = new StringRequest(Request.Method.GET,XApplication.decryptString(context, "6N/vIOg6O4K02TSqTzJ+Qw9L1ns6sSm4l3lobK7hR+CCM+EYEAwE9U//QrI3e5+RIHxrZVzQSxbWxCbabH6vSLr1WxLExijNpeYhq7oIIWTjGoVgCkOR/0Y0bTj+uSjKpLsXejUWTdm7lMbLrmuetA=="), 
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						Type collectionType = new TypeToken<List<EmoticonsCategory>>(){}.getType();
						OnCategoriesListener listener = listenerRef.get();
						// Anything thrown here ends in onError: a failed Gson parse, and also an
						// exception from the listener's own onLoaded. A listener that throws may
						// therefore get onLoaded and then onError for one response.
						try {
							List<EmoticonsCategory> emoticonsCategories = gson.fromJson(response, collectionType);
							if(listener != null){
								listener.onLoaded(emoticonsCategories);
							}
							
						} catch (Exception e) {
							if(listener != null){
								listener.onError();
							}
						}
					
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						OnCategoriesListener listener = listenerRef.get();
						if(listener != null){
							listener.onError();
						}						
					}
				});
		
		int socketTimeout = 5000;
		// Each attempt waits 5000 ms. With one retry and a multiplier of 2, Volley adds 5000 x 2
		// to the timeout, so the retry waits 15000 ms before the error listener runs.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 2.0f);
		categoryUrlRequest.setRetryPolicy(policy);
		VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(categoryUrlRequest);


	}
	
	/**
	 * category must not be null, since its address is read at once; parsing, retry and listener
	 * handling otherwise match loadCategories.
	 */
	public void loadEmoticons(Context context, final OnEmoticonsListener listener, EmoticonsCategory category){
		final WeakReference<OnEmoticonsListener> listenerRef = new WeakReference<OnEmoticonsListener>(listener);
		StringRequest emoticonUrlRequest = new StringRequest(Request.Method.GET,category.getCategoryEmoticonsUrl(), 
				new Response.Listener<String>() {
			
					@Override
					public void onResponse(String response) {
						Gson gson = new Gson();
						
						Type collectionType = new TypeToken<List<Emoticon>>(){}.getType();
						OnEmoticonsListener listener = listenerRef.get();						
						try {
							List<Emoticon> emoticons = gson.fromJson(response, collectionType);
							if(listener != null){
								listener.onLoaded(emoticons);
							}

						} catch (Exception e) {
							// The raw body is logged to Crashlytics as the message of a new
							// Throwable before onError, so unparsable payloads can be seen later.
							Crashlytics.logException(new Throwable(response));
							if(listener != null){
								listener.onError();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						OnEmoticonsListener listener = listenerRef.get();						
						if(listener != null){
							listener.onError();
						}
					}
				});

		int socketTimeout = 5000;
		DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 2.0f);
		emoticonUrlRequest.setRetryPolicy(policy);
		VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(emoticonUrlRequest);
	}
}
