/*
 * General in-app browser that loads the URL from the PageURL extra and uses PageName as the
 * action-bar title. Links stay inside the WebView and JavaScript is enabled. Title-bar progress
 * follows loading, and the title goes back to PageName once loading reaches 100. Files the page
 * offers for download go to the system DownloadManager. PlansActivity opens this activity for its
 * Syllabus and Fees pages.
 */
package org.selrabex.app;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Progress bar in the title
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        // Both feature calls must happen before setContentView, because requestFeature throws once
        // content has been added.
        this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();

        // PageName is never reassigned, so the chrome client below can read it from its anonymous
        // class.
        String PageName = intent.getStringExtra("PageName");

        String PageURL = intent.getStringExtra("PageURL");

        getSupportActionBar().setTitle(PageName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Find WebView for the page
        WebView Website = findViewById(R.id.WebView_Website);

        //Keep link navigation inside the WebView
        Website.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Returning false keeps link navigation inside this WebView.
                return false;
            }
        });

        //Download Manager Settings
        Website.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The completion notification stays visible, and the file is fetched by
                // DownloadManager rather than by the WebView.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                manager.enqueue(request);
            }
        });

        //Setting Java script
        Website.getSettings().setJavaScriptEnabled(true);

        //Show a loading title and progress while the page loads
        Website.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                WebViewActivity.this.setTitle("Loading...");
                // Scales WebView's 0 to 100 progress to the 0 to 10000 range that setProgress
                // expects; for example, 60 becomes 6000.
                WebViewActivity.this.setProgress(progress * 100);

                if (progress == 100){
                    WebViewActivity.this.setTitle(PageName);
                }
            }
        });

        // Loads whatever address the launching Intent supplied.
        Website.loadUrl(PageURL);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back and is reported as handled.
        onBackPressed();
        return true;
    }
}
