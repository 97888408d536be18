/*
 * Opens a web view on YouTube's embed address for the key passed in the intent and asks it to
 * start playing at once.
 */
package com.garvolia.activity.movie;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvolia.R;

/**
 * Plays the YouTube trailer whose key it is given ("youtubeKey") in YouTube's embedded player.
 */
public class TrailerPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trailer);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets autoplay=1 start the video without a tap; with the default setting the page would
        // wait for a user gesture.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youtubeKey") + "?autoplay=1");
    }
}
