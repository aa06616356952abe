/*
 * Shows one JavaScript-enabled WebView and starts the push service. Intents reach load from the
 * launch, from onNewIntent and from local broadcasts carrying the JS_action_intent action. load
 * keeps the Jscript in a field, and the client's onPageFinished runs it after the next page
 * finishes, then clears it.
 */
package com.fendevio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

public class MainActivity extends Activity {

    public static String CHANNEL_ID;
    public static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Static, so shared by every instance in the process; true only between onResume and onPause.
     */
    public static boolean activityVisible;

    private WebView webView;
    private String jscript;

    private final BroadcastReceiver jsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the script after its run keeps later page finishes, such as links
                // followed inside the page, from running it again.
                if (jscript != null) {
                    view.evaluateJavascript(jscript, null);
                    jscript = null;
                }
            }
        });
        setContentView(webView);
        // Registered before the first load, and removed in onDestroy so that a destroyed activity
        // gets no broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(jsReceiver,
                new IntentFilter(getString(R.string.JS_action_intent)));
        PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
                getString(R.string.api_key));
        load(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent instead of the launch one.
        setIntent(intent);
        load(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    @Override
    protected void onPause() {
        activityVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(jsReceiver);
        super.onDestroy();
    }

    // The url of a message for this device, its Jscript run once the page has loaded.
    private void load(Intent intent) {
        String url = intent.getStringExtra("url");
        // An intent without a url, such as a plain launch, leaves the page and any pending script
        // as they are. A second url that arrives before the first page finishes replaces the
        // pending script.
        if (url != null && !url.isEmpty()) {
            jscript = intent.getStringExtra("Jscript");
            webView.loadUrl(url);
        }
    }
}
