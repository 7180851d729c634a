/*
 * Shows an exam's subject and details from the launching intent, and when the PDF option is chosen
 * it forwards the same subject, details and ExamID to UploadingExamsPDF; the images option only
 * shows a "Coming Soon..." toast.
 */
package org.selrabex.app.Uploading;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.selrabex.app.R;

public class UploadExam extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_exam);

        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; a TextView shows null text as empty,
        // and the nulls are forwarded unchanged.
        String Subject = intent.getStringExtra("Subject");
        String Details = intent.getStringExtra("Details");
        String ExamID = intent.getStringExtra("ExamID");

        TextView SubjectsView = findViewById(R.id.UploadExam_Subject);
        SubjectsView.setText(Subject);

        TextView DetailsView = findViewById(R.id.UploadExam_Details);
        DetailsView.setText(Details);

        Button SeletPDFButton = findViewById(R.id.UploadExam_PDFSelect);
        SeletPDFButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three extras are forwarded because UploadingExamsPDF goes back to
                // MainActivity when ExamID is missing or empty.
                Intent intent = new Intent(UploadExam.this, UploadingExamsPDF.class);
                intent.putExtra("Subject",Subject);
                intent.putExtra("Details",Details);
                intent.putExtra("ExamID",ExamID);
                startActivity(intent);
            }
        });

        Button SeletImagesButton = findViewById(R.id.UploadExam_ImagesSelect);
        SeletImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(UploadExam.this, "Coming Soon...", Toast.LENGTH_LONG).show();
            }
        });
    }
}
