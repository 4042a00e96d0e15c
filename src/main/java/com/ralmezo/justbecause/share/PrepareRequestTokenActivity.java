package com.ralmezo.justbecause.share;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.common.AppSettings;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * Runs the OAuth 1.0a sign-in in a WebView: it gets a request token, shows the authorize page,
 * then trades the callback for an access token. It finishes with RESULT_OK once the access token
 * is stored, or RESULT_ERROR if no authorize URL was obtained or the exchange failed.
 */
public class PrepareRequestTokenActivity extends BaseActivity {
    
    final String TAG = getClass().getName();
    
    private OAuthConsumer consumer;
    private OAuthProvider provider;
    
    protected static final int RESULT_ERROR = 2;
    
    private WebView webview;
    
    WebViewClient webClient = new WebViewClient() {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            boolean result = false;
            // A page load with the callback prefix counts as the OAuth callback and is not shown.
            // Other pages, the authorize pages and their links, load as usual.
            if (uri != null && url.startsWith("http://test.com")) {
                final ProgressDialog progress = ProgressDialog.show(PrepareRequestTokenActivity.this, "", "Loading...");
                // The access-token exchange is network I/O, so it runs off the UI thread.
                // RESULT_OK is set only when retrieveAccessToken stored the token.
                new Thread(new Runnable() {
                    
                    @Override
                    public void run() {
                        boolean stored = retrieveAccessToken(PrepareRequestTokenActivity.this, PrepareRequestTokenActivity.this.consumer,
                                PrepareRequestTokenActivity.this.provider, uri);
                        PrepareRequestTokenActivity.this.setResult(stored ? RESULT_OK : RESULT_ERROR);
                        finish();
                        progress.dismiss();
                    }
                }).start();
                result = true;
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            
            this.consumer = new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY",
                    "YOUR_TWITTER_CONSUMER_SECRET");
            
            this.provider = new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token",
                    "https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize");
        } catch (Exception e) {
            Log.e(TAG, "Error creating consumer / provider", e);
        }
        
        webview = new WebView(this);
        setContentView(webview);
        webview.setWebViewClient(webClient);
        
        final ProgressDialog progress = ProgressDialog.show(this, "", getString(R.string.twitter_loading));
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String url = null;
                
                try {
                    // This callback URL must start with the prefix checked in shouldOverrideUrlLoading
                    // and retrieveAccessToken. Otherwise the access token is never requested.
                    url = provider.retrieveRequestToken(consumer, "http://test.com");
                    
                    Log.i(TAG, "Popping a browser with the authorize URL : " + url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null URL means the request-token call threw.
                if (url != null) {
                    navigate(url);
                } else {
                    PrepareRequestTokenActivity.this.setResult(PrepareRequestTokenActivity.RESULT_ERROR);
                    finish();
                }
                progress.dismiss();
            }
        }).start();
    }
    
    private void navigate(final String url) {
        // Called from the worker thread, so the WebView load is posted to the UI thread.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                webview.loadUrl(url);
                
            }
        });
        
    }
    
    private boolean retrieveAccessToken(PrepareRequestTokenActivity caller, OAuthConsumer consumer, OAuthProvider provider,
            Uri uri) {
        // Only callback URIs with the expected prefix are exchanged; any other URI gives false
        // without error. The verifier comes from the oauth_verifier query parameter.
        if (uri != null && uri.toString().startsWith("http://test.com")) {
            
            try {
                // this will populate token and token_secret in consumer
                
                provider.retrieveAccessToken(consumer, uri.getQueryParameter("oauth_verifier"));
                
                // Reached only if the exchange did not throw, so a failed exchange stores nothing.
                new AppSettings(this).setTwitterToken(consumer.getToken(), consumer.getTokenSecret());
                return true;
            } catch (Exception e) {
                
                e.printStackTrace();
            }
        }
        return false;
    }
    
}
