/*
 * Shows an exam result page inside a WebView. The activity reads the Email and ExamID extras from
 * its launching Intent, puts them into the query of a fixed result-page URL and loads it. Links
 * open inside the same WebView, and loading progress drives the window's title-bar progress
 * indicator and title. Any file the page offers for download is handed to the system
 * DownloadManager, and the action bar's Up arrow behaves like Back.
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

public class DeclaredResult extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Progress bar in the title
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        // Both window-feature calls have to come before setContentView further down, because
        // requestFeature throws an AndroidRuntimeException once content has been added.
        this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        getSupportActionBar().setTitle("Result");
        // The back arrow shown here does not navigate by itself; its tap arrives in
        // onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setContentView(R.layout.activity_declared_result);

        Intent intent = getIntent();

        String email = intent.getStringExtra("Email");
        String ExamID = intent.getStringExtra("ExamID");

        //Find WebView for the result page
        WebView Website = findViewById(R.id.WebViewResult);

        //Setting Java script
        Website.getSettings().setJavaScriptEnabled(true);

        //Keep link navigation inside the WebView
        Website.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Returning false lets the WebView load the URL itself instead of handing it to
                // another app.
                return false;
            }
        });

        //Show a loading title and progress while the page loads
        Website.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                DeclaredResult.this.setTitle("Loading...");
                // WebView reports progress from 0 to 100, while Activity.setProgress expects 0 to
                // 10000, so the value is scaled; for example, 45 becomes 4500.
                DeclaredResult.this.setProgress(progress * 100);

                if (progress == 100){
                    // Once loading is complete, the temporary Loading... title is replaced by the
                    // app name.
                    DeclaredResult.this.setTitle(R.string.app_name);
                }
            }
        });

        //Download Manager Settings
        Website.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // The system notification stays visible after the download finishes, and the file
                // is fetched by DownloadManager rather than by the WebView.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                manager.enqueue(request);
            }
        });

        //Load URL of Website...
        Website.loadUrl("https://www.exam-portal.example/iAdmin/SafeZone/App/Results/ResultPapers.php?Who=ExamPortal&Email="+Uri.encode(email)+"&ExamID="+ExamID);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats Up exactly like the Back button; returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
