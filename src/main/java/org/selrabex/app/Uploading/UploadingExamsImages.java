/*
 * Loads its layout, reads the ExamID, Subject and Details extras and sets Who to a fixed sender
 * value; it binds no views and starts no upload.
 */
package org.selrabex.app.Uploading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import org.selrabex.app.R;

public class UploadingExamsImages extends AppCompatActivity {

    TextView SubjectView;
    TextView DetailsView;
    private Button UploadPDF;
    private Button SelectPDF;
    String Who;
    String ExamID;
    String Email;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading_exams_images);

        Intent intent = getIntent();
        // Only ExamID and Who are kept in fields; the view and Email fields stay null.
        ExamID = intent.getStringExtra("ExamID");
        String Subject = intent.getStringExtra("Subject");
        String Detail = intent.getStringExtra("Details");
        Who = "SelraBex";


    }
}
