/*
 * Sharing service whose owner forwards the matching lifecycle calls (create, save state, pause,
 * resume, destroy, activity result) to it. Each share method targets one channel. The Facebook
 * variants report through a FacebookCallback of Sharer.Result. The Twitter, email and SMS variants
 * take a request code instead. The Pinterest variant takes neither. Title, description, link and
 * thumbnail are optional pieces of only some Facebook overloads.
 */
package com.ralmezo.justbecause.common.interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import java.io.File;

public interface ISocialSharing
{
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void onPause();

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);


    void sharePhotoByFacebook(String title, String description, String link, FacebookCallback<Sharer.Result> shareCallback);

    void sharePhotoByFacebook(File imageFile, FacebookCallback<Sharer.Result> shareCallback);

    void sharePhotoByFacebook(String title, String description, String link, String thumbUrl, FacebookCallback<Sharer.Result> shareCallback);

    void shareByTwitter(String sharingText, int requestCode);

    void sharePhotoByTwitter(String sharingText, File imageFile, int requestCode);

    void shareByEmail(String emailSubject, String sharingHTMLText, int requestCode);

    void shareBySms(String sharingText, int requestCode);

    void shareByPinterest(String text, String link, String photo);

    void shareUrlByFacebook(String url, FacebookCallback<Sharer.Result> shareCallback);
}
