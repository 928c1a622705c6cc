/*
 * Sends three Volley GET requests for background data and turns each JSON reply into an entity
 * list handed to a callback. Each fetch method gets its URL from XApplication.decryptString, wraps
 * the caller's callback in a WeakReference, and queues a StringRequest on the VolleySingleton
 * queue with the same retry policy. On success the reply must be a JSON object whose "data" member
 * Gson parses into a list. Any exception on that path becomes onError. The singleton keeps no
 * state, so fetches can run in any order and overlap.
 */
package app.background.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrito.background.model.entity.Background;
import com.selrito.background.model.entity.BackgroundCategory;
import com.selrito.common.util.VolleySingleton;
import com.selrito.photomixer.application.XApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class BackgroundApi 
{
    /**
     * Created when the class loads. With the private constructor this is the only instance, and
     * since it has no fields it only groups the fetch methods.
     */
    private static final BackgroundApi instance =new BackgroundApi();

    public static BackgroundApi getInstance() 
    {
        return instance;
    }

    private BackgroundApi() 
    {
    }
    
    public void fetchCategories(Context context, CategoriesCallback callback)
    {
        // Held weakly so a pending request does not keep the caller alive. If the callback is
        // collected before the reply, the result is dropped with no call at all, so the caller
        // must hold its own strong reference until then.
        final WeakReference<CategoriesCallback> callbackRef 
                = new WeakReference<CategoriesCallback>(callback);

        String url=XApplication.decryptString(context, "6N/vIOg6O4K02TSqTzJ+Qw9L1ns6sSm4l3lobK7hR+CCM+EYEAwE9U//QrI3e5+RZVVm2vpn3qTePcsiefRj0+ihhzJ4q29KUFu5x5TPaq0cwjnMxZBCSGM/qBTq1lmNkh1FDAQkgZwAiHZ/HNwnoA==");
        Request<String> stringRequest = new StringRequest(Request.Method.GET,url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<BackgroundCategory>>() {
                        }.getType();

                        CategoriesCallback listener =callbackRef.get();
                        try {

                            // A reply that is not a JSON object, or has no "data" member, throws
                            // JSONException and is caught below. The member is read back as text
                            // and parsed by Gson into the list type built from the TypeToken.
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");

                            List<BackgroundCategory> categories = gson.fromJson(data, type);

                            if (listener!=null)
                                listener.onCategoriesLoaded(categories);

                        } catch (Exception e) {

                            // Reached for malformed JSON, a Gson failure, or an exception thrown
                            // by onCategoriesLoaded itself. In that last case the listener gets
                            // onError after its success method has already run.
                            if (listener!=null)
                                listener.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, timeouts after the retry and non-success HTTP statuses
                        // arrive here. The VolleyError detail is not passed on.
                        CategoriesCallback listener =callbackRef.get();

                        if (listener!=null)
                            listener.onError();
                    }
                }
        );

        // The first timeout is 5000 ms, with one retry and a backoff multiplier of 2. The retry
        // waits 5000 + 5000 × 2 = 15000 ms, so an unresponsive server leads to onError after about
        // 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2));

        // Only the application context is handed to the queue, not the Activity or Fragment
        // context the caller passed in.
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);

    }

    public void fetchBackgroundsByCategory(Context context,
                                           BackgroundsCallback callback, BackgroundCategory category){
        final WeakReference<BackgroundsCallback> callbackRef
                = new WeakReference<BackgroundsCallback>(callback);

        String url= XApplication.decryptString(context, "6N/vIOg6O4K02TSqTzJ+Qw9L1ns6sSm4l3lobK7hR+CCM+EYEAwE9U//QrI3e5+RZVVm2vpn3qTePcsiefRj0+ihhzJ4q29KUFu5x5TPaq0cwjnMxZBCSGM/qBTq1lmNBMVJx8FqW3V8A/t3MeZYx7n+iCtLUbRhanw0bvg152U=");
        // The address is hidden: while it can't be read it stays null and the request ends in onErrorResponse.
        url = (url == null) ? null : url.replace("{categoryId}", category.getId().toString());
        final Request<String> stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Background>>() {
                        }.getType();

                        BackgroundsCallback listener=callbackRef.get();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");

                            List<Background> backgrounds = gson.fromJson(data, type);
                            if (listener!=null)
                                listener.onCategoryBackgroundsLoaded(backgrounds);

                        } catch (Exception e) {
                            // The raw reply body becomes the message of a new Throwable, so the
                            // failing payload appears in the Crashlytics report.
                            Crashlytics.logException(new Throwable(response));

                            if (listener!=null)
                                listener.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BackgroundsCallback listener=callbackRef.get();
                        if(listener!=null)
                            listener.onError();
                    }
                });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2));

        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);

    }

    
    /**
     * Same request shape as the category fetch, but success goes to onBackgroundsLoaded rather
     * than onCategoryBackgroundsLoaded, which lets one BackgroundsCallback tell the two fetches
     * apart.
     */
    public void fetchBackgrounds(Context context, BackgroundsCallback callback)
    {
        final WeakReference<BackgroundsCallback> callbackRef
                = new WeakReference<BackgroundsCallback>(callback);

        String url=XApplication.decryptString(context, "6N/vIOg6O4K02TSqTzJ+Qw9L1ns6sSm4l3lobK7hR+CCM+EYEAwE9U//QrI3e5+RZVVm2vpn3qTePcsiefRj0+ihhzJ4q29KUFu5x5TPaq3xuvHgZQn9+WNf3wguyO9B6Eghot6PW16q/0X5Igh5Uw==");
        final Request<String> stringRequest = new StringRequest(Request.Method.GET, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<Background>>() {
                        }.getType();

                        BackgroundsCallback listener=callbackRef.get();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String data = jsonObject.getString("data");

                            List<Background> backgrounds = gson.fromJson(data, type);

                            if (listener!=null)
                                listener.onBackgroundsLoaded(backgrounds);

                        } catch (Exception e) {
                            Crashlytics.logException(new Throwable(response));

                            if (listener!=null)
                                listener.onError();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BackgroundsCallback listener=callbackRef.get();
                        if(listener!=null)
                            listener.onError();
                    }
                });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2));

        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest);

    }



    public interface CategoriesCallback 
    {
        void onError();
        void onCategoriesLoaded(List<BackgroundCategory> categories);
    }
    
    /**
     * fetchBackgrounds calls only onBackgroundsLoaded and fetchBackgroundsByCategory calls only
     * onCategoryBackgroundsLoaded. The presenters each leave the one they do not use empty.
     */
    public interface BackgroundsCallback
    {
        void onBackgroundsLoaded(List<Background> backgrounds);
        void onCategoryBackgroundsLoaded(List<Background> backgrounds);
        void onError();
    }
}
