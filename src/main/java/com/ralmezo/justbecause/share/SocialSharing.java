/*
 * Hands the parent activity's content to outside apps for sharing: email and SMS go through system
 * intents, Twitter goes to a matching installed activity, Facebook goes through the SDK's
 * ShareDialog, and Pinterest goes to its app or, failing that, to an in-app web page. Facebook
 * share outcomes reach callers only after onCreate has made the callback manager and while the
 * host activity forwards onActivityResult here. Every launch and every user message goes through
 * parentActivity.
 */
package com.ralmezo.justbecause.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.WebLinkFullScreenActivity;
import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.common.interfaces.ISocialSharing;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SocialSharing implements ISocialSharing {
    
    private boolean shareFacebookPhoto = false;
    
    private String sharingFacebookTitle;
    
    private String sharingFacebookMessage;
    
    private String sharingFacebookUrl;
    
    /**
     * Null until onCreate runs. While it is null, Facebook callbacks are not registered and
     * results passed to onActivityResult are dropped.
     */
    private CallbackManager callbackManager;
    
    /**
     * Launches every intent and dialog, supplies the PackageManager and strings, and shows user
     * messages.
     */
    private final BaseActivity parentActivity;
    
    private static final int ACTIVITY_TWITTER_LOGIN = 1;
    
    public SocialSharing(final BaseActivity parentActivity) {
        this.parentActivity = parentActivity;
    }
    
    @Override
    public void onCreate(final Bundle saveInstanceState) {
        ensureFacebookSdkInitialized();
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        
    }
    
    @Override
    public void onPause() {
        
    }
    
    @Override
    public void onDestroy() {
    }
    
    @Override
    public void onResume() {
        
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Before onCreate the manager is null, so results are ignored instead of throwing.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void shareByEmail(final String sharingEmailSubject, final String sharingEmailBody, final int activityId) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks the chooser for mail apps rather than any app that handles
        // plain text.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, sharingEmailSubject);
        // The body is taken as HTML and turned into styled text, so markup such as <b> becomes
        // formatting instead of literal tags.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sharingEmailBody));
        parentActivity.startActivityForResult(Intent.createChooser(intent, parentActivity
                .getString(R.string.choose_an_email_client)), activityId);
    }
    
    @Override
    public void shareBySms(final String message, final int activityId) {
        // An smsto: URI with no number opens a messaging app with the recipient left empty. The
        // text travels in the sms_body extra.
        final Uri uri = Uri.parse("smsto:");
        final Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", message);
        parentActivity.startActivityForResult(it, activityId);
    }
    
    @Override
    public void shareByTwitter(final String text, final int activityId) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setType("text/plain");
        shareByTwitter(i, activityId);
    }
    
    @Override
    public void sharePhotoByTwitter(final String text, final File photoFile, final int activityId) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, text);
        // The photo goes as a file URI in EXTRA_STREAM, and the shared helper copies it into the
        // explicit intent along with the text.
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));
        i.setType("image/jpeg");
        shareByTwitter(i, activityId);
    }
    
    /**
     * Share a text by twitter.
     * 
     * @param intent
     *            the share intent.
     * @param activityId
     *            the request code under which the result will be returned.
     */
    private void shareByTwitter(final Intent intent, final int activityId) {
        try {
            Intent i = null;
            // The extras are read here because the explicit intent below is built new and would
            // otherwise carry no text or stream.
            Bundle bundle = intent.getExtras();
            final PackageManager pm = parentActivity.getPackageManager();
            // Lists every activity that can handle this exact action and MIME type, so a text
            // share and a JPEG share may match different handlers.
            final List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
            boolean isTwitterInstalled = false;
            for (final ResolveInfo app : activityList) {
                final ActivityInfo activity = app.activityInfo;
                // The match uses the activity's class name, not its package. The first handler
                // whose class name starts with the prefix is used, and the loop then stops.
                if (activity != null && !TextUtils.isEmpty(activity.name) && activity.name.startsWith("com.twitter")) {
                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    i = new Intent(Intent.ACTION_SEND);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    // The target is started in its own task, reset if needed, instead of being
                    // stacked on the caller's task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.setComponent(name);
                    i.putExtras(bundle);
                    parentActivity.startActivityForResult(i, activityId);
                    isTwitterInstalled = true;
                    break;
                }
            }
            
            // Reached when no handler matched the prefix, including when the query returned an
            // empty list.
            if (!isTwitterInstalled) {
                this.showMessage(R.string.share_twitter_not_installed);
            }
        } catch (final ActivityNotFoundException e) {
            this.showMessage(R.string.share_twitter_not_installed);
        }
    }
    
    @Override
    public void shareUrlByFacebook(final String url, final FacebookCallback<Sharer.Result> callback) {
        final ShareDialog shareDialog = new ShareDialog(parentActivity);
        // Without both the manager and a callback, the dialog still shows but the share outcome
        // goes unreported.
        if (this.callbackManager != null && callback != null) {
            shareDialog.registerCallback(this.callbackManager, callback);
        }
        // If the dialog cannot show link content, the method returns without any message to the
        // user.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            final ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
            shareDialog.show(linkContent);
        }
    }
    
    @Override
    public void sharePhotoByFacebook(final String title, final String message, final String imageLink,
            final FacebookCallback<Sharer.Result> callback) {
        
        final ShareDialog shareDialog = new ShareDialog(parentActivity);
        if (this.callbackManager != null && callback != null) {
            shareDialog.registerCallback(this.callbackManager, callback);
        }
        // The check is for link content because a remote image URL is sent as the link's preview,
        // not uploaded as a photo.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            final ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(title)
                    .setContentDescription(message).setImageUrl(Uri.parse(imageLink)).build();
            
            shareDialog.show(linkContent);
        }
    }
    
    @Override
    public void sharePhotoByFacebook(final String title, final String message, final String imageLink,
            final String link, final FacebookCallback<Sharer.Result> callback) {
        
        final ShareDialog shareDialog = new ShareDialog(parentActivity);
        if (this.callbackManager != null && callback != null) {
            shareDialog.registerCallback(this.callbackManager, callback);
        }
        // Same as the previous overload, but with a content URL added so the post links to that
        // page.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            final ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentTitle(title)
                    .setContentDescription(message).setImageUrl(Uri.parse(imageLink)).setContentUrl(Uri.parse(link))
                    .build();
            
            shareDialog.show(linkContent);
        }
    }
    
    @Override
    public void sharePhotoByFacebook(final File photoFile, final FacebookCallback<Sharer.Result> callback) {
       
        final ShareDialog shareDialog = new ShareDialog(parentActivity);
        if (this.callbackManager != null && callback != null) {
            shareDialog.registerCallback(this.callbackManager, callback);
        }
        
        // A local file needs photo content, which is checked separately from link content and may
        // be unavailable when links are not.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            final SharePhoto photo = new SharePhoto.Builder().setImageUrl(Uri.fromFile(photoFile)).build();
            final SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
            shareDialog.show(content);
        }
        
    }
    
    @Override
    public void shareByPinterest(final String text, final String link, final String photo) {
        // Each value is encoded so spaces or ampersands cannot break the query. For example, a
        // description of "a b&c" becomes "a+b%26c".
        final String url = String.format("https://www.pinterest.com/pin/create/button/?url=%s&media=%s&description=%s",
                SocialSharing.urlEncode(link), SocialSharing.urlEncode(photo), SocialSharing.urlEncode(text));
        
        // Tries the Pinterest app first, and the web page only opens when no Pinterest handler was
        // found.
        final boolean pinSuccess = tryShareWithPinterestApp(parentActivity, url);
        
        if (!pinSuccess) {
            // The fallback page reads the pin URL from the EXTENT_WEB_LINK extra.
            Intent i = new Intent(parentActivity, WebLinkFullScreenActivity.class);
            i.putExtra("EXTENT_WEB_LINK", url);
            parentActivity.startActivity(i);
        }
    }
    
    /**
     * Returns true only after starting a handler from a Pinterest package for the VIEW intent.
     * Otherwise it starts nothing and returns false.
     */
    public boolean tryShareWithPinterestApp(final Context context, final String pinterestUrl) {
        boolean result = false;
        Intent pinterestIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pinterestUrl));
        
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(pinterestIntent, 0);
        
        for (ResolveInfo resolveInfo : resInfoList) {
            // The package name is lower-cased before the prefix test. Setting the package then
            // keeps the system chooser from offering browsers.
            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.pinterest")) {
                pinterestIntent.setPackage(resolveInfo.activityInfo.packageName);
                parentActivity.startActivity(pinterestIntent);
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    public static String urlEncode(String s) {
        // Starts empty, so the encoding failure path yields an empty query value instead of
        // throwing.
        String result = "";
        try {
            result = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported; fall back to an empty string
        }
        return result;
    }
    
    /**
     * Makes sure the Facebook SDK is initialized and a callback manager exists.
     */
    private void ensureFacebookSdkInitialized() {
        // Initializes the SDK only once per process. Later onCreate calls keep the existing
        // callback manager, so registered callbacks stay on the same instance.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(parentActivity);
        }
        
        if (null == this.callbackManager) {
            this.callbackManager = CallbackManager.Factory.create();
        }
    }
    
    /**
     * Show <code>message</code> to the user.
     * 
     * @param message
     *            the message to be shown.
     */
    private void showMessage(final String message) {
        parentActivity.callShowText(message);
    }
    
    /**
     * Show the message with the given resource id to the user.
     * 
     * @param messageId
     *            the message id to be shown.
     */
    private void showMessage(final int messageId) {
        parentActivity.callShowText(messageId);
    }
    
}
