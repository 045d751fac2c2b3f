/*
 * WebChromeClient that turns prompt() calls from the page into method calls on a Java object and
 * shows HTML5 full-screen views over the activity's decor view. The bridge stays off until
 * enableJsBridge supplies the target object. Full screen works only after
 * setFullScreenAllowed(true). onShowCustomView saves the system UI flags and requested
 * orientation, and onHideCustomView restores them, so the two calls form a pair.
 */
package org.renvaren.app.android.common.components;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeChromeClient extends WebChromeClient {
	private Activity activity;
	private View customView;
	private CustomViewCallback customViewCallback;
	/**
	 * Saved when a full-screen view is shown and restored when it is hidden.
	 */
	private int savedUiVisibility;
	private int savedOrientation;
	private boolean jsBridgeEnabled;
	private boolean fullScreenAllowed;
	private Object jsInterface;
	
	public JsBridgeChromeClient(Activity activity) {
		this.activity = activity;
	}
	
	private int currentOrientation() {
	   return activity.getRequestedOrientation();
	}
	
	private void setOrientation(int orientation) {
	  if (activity != null) activity.setRequestedOrientation(orientation);
	}
	
	/**
	 * Returns 0 below HONEYCOMB, where setUiVisibility also does nothing.
	 */
	private int currentUiVisibility() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        return decorView().getSystemUiVisibility();
	    }
	    return 0;
	}

	private void setUiVisibility(int visibility) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        decorView().setSystemUiVisibility(visibility);
	    }
	}
	
	private Window activityWindow() {
		return activity.getWindow();
	}
	
	/**
	 * The decor view is cast to FrameLayout so the full-screen view can be added with FrameLayout
	 * layout params.
	 */
	private FrameLayout decorView() {
		return (FrameLayout)activityWindow().getDecorView();
	}
	
	public void setFullScreenAllowed(boolean allow) {
		fullScreenAllowed = allow;
	}
	
	public void enableJsBridge(Object jsInterface) {
		this.jsInterface = jsInterface;
		jsBridgeEnabled = true;
	}
	
	@Override
	public void onHideCustomView() {
	    // Does nothing when no view is shown. The callback is cleared after it fires, so repeated
	    // calls notify it only once.
	    if (customView != null) {
	    	decorView().removeView(customView);
	        customView = null;
	        setUiVisibility(savedUiVisibility);
	        setOrientation(savedOrientation);
	        
	        if (customViewCallback != null) {
	        	customViewCallback.onCustomViewHidden();
	        	customViewCallback = null;                	
	        }
	    }
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Prompts prefixed with "_gbjsfix:" carry a JSON call to a method of the JS interface
    	if (jsBridgeEnabled && !TextUtils.isEmpty(message) && message.startsWith("_gbjsfix:")) {
			try {
				// The rest must be JSON such as {"name":"save","args":["a"]}. That example calls
				// save("a") on the interface and answers the prompt with a JSON object holding the
				// return value under result.
				String jsonString = message.substring("_gbjsfix:".length());
		      	JSONObject json = new JSONObject(jsonString);
		      	String functionString = json.getString("name");
		      	// find method name
		      	for (Method method : jsInterface.getClass().getMethods()) {
		      		// getMethods lists only public methods, inherited ones included. Those
		      		// declared by Object are skipped. Among overloads the first match found is
		      		// used, so its parameters must fit args.
		      		if (method.getName().equals(functionString) && method.getDeclaringClass() != Object.class) {
		      			JSONArray jsonArray = json.getJSONArray("args");
		      			Object[] args = new Object[jsonArray.length()];
		      			for (int i=0; i < jsonArray.length(); i++) {
		      				// Each argument keeps the type org.json parsed it as, so a mismatched
		      				// parameter count or type raises IllegalArgumentException, which is
		      				// logged before the prompt is cancelled.
		      				args[i] = jsonArray.get(i);
		      			}
		      			// invoke method
		      			Object returnObj = method.invoke(jsInterface, args);
		      			// return result and close the prompt
		      			JSONObject jsonReturn = new JSONObject();
		      			// A null return value leaves the result key out, because JSONObject.put
		      			// with null removes the mapping.
		      			jsonReturn.put("result", returnObj);
		      			result.confirm(jsonReturn.toString());
		      			return true;
		      		}
		      	}
		      	Log.e("MyWebViewClient", "shouldOverrideUrlLoading: Could not find method '" + functionString + "()'.");
		    } catch (IllegalArgumentException iae) {
		    	Log.e("MyWebViewClient", "shouldOverrideUrlLoading: Please ensure your JSInterface methods only have String as parameters.");
		    } catch (IllegalAccessException iae) {
		    	iae.printStackTrace();
		    } catch (InvocationTargetException ite) {
		    	ite.printStackTrace();
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    }
		    // a failed call still answers the prompt, so that the page isn't left waiting
		    result.cancel();
		    return true;
      }

      // Ordinary prompts are left to the WebView's default handling.
      return false;
	}

	@Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // When full screen is not allowed, the request is ignored and the callback is never told.
        if (fullScreenAllowed) {
        	// If a view is already showing, it is hidden and the new request is refused at once
        	// through its own callback.
        	if (customView != null) {
        		onHideCustomView();
        		callback.onCustomViewHidden();
        	} else {
        		customView = view;
        		// State is captured before the view goes up so that onHideCustomView can put it
        		// back.
        		savedUiVisibility = currentUiVisibility();
        		savedOrientation = currentOrientation();
        		customViewCallback = callback;

        		FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
        				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        		decorView().addView(customView, layoutParameters);
        		customView.setBackgroundColor(Color.BLACK);
        		// These flags hide the status and navigation bars for as long as the view is
        		// shown.
        		setUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
        				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
        				View.SYSTEM_UI_FLAG_FULLSCREEN |
        				View.SYSTEM_UI_FLAG_IMMERSIVE);
        	}
        }
    }
}
