/*
 * Lets a logged-in user pick a PDF from storage and upload it, tagged with the exam's ID, as a
 * multipart request that runs in the background. onCreate requires an ExamID extra, reads the
 * stored LoginedEmail, fills the subject and details views, wires the select and upload buttons
 * and asks for storage read permission. SelectFiles opens a picker limited to .pdf names, and
 * onActivityResult stores the chosen path in filePath, which UploadService needs before it will
 * upload. The upload's status callbacks drive a progress dialog and then a final alert that leads
 * back to MainActivity.
 */
package org.selrabex.app.Uploading;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.util.UUID;
import java.util.regex.Pattern;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.selrabex.app.Connections.Shared;
import org.selrabex.app.MainActivity;
import org.selrabex.app.R;

public class UploadingExamsPDF extends AppCompatActivity {

    TextView SubjectView;
    TextView DetailsView;
    private Button UploadPDF;
    private Button SelectPDF;
    TextView PDFName;
    /**
     * Fixed sender value sent as the Who parameter; set in onCreate, before any upload can run.
     */
    String Who;
    String ExamID;
    /**
     * Read from Shared under LoginedEmail, the key VerificationActivity writes after a successful
     * verification; sent as the Email parameter.
     */
    String Email;

    /**
     * Path returned by the picker, null until a pick comes back with one; UploadService will not
     * upload while it is null.
     */
    private String filePath;

    /**
     * Request code given to the picker and matched in onActivityResult, so results from other
     * requests are ignored.
     */
    private int PICK_PDF_REQUEST = 1;

    //the server URL to which the PDF and the extra parameters will be uploaded
    public static final String UPLOAD_URL = "https://www.exam-portal.example/iAdmin/SafeZone/App/UploadExams.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading_exams_pdf);

        //show up button in action bar
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Upload Paper");

        Intent intent = getIntent();
        ExamID = intent.getStringExtra("ExamID");
        String Subject = intent.getStringExtra("Subject");
        String Detail = intent.getStringExtra("Details");
        Who = "SelraBex";

        // Without an ExamID the user is sent to MainActivity and this screen finishes; finish()
        // does not end onCreate, so the setup below still runs once.
        if(ExamID != null && !ExamID.isEmpty()){
            Log.d("ExamID",ExamID);
        }else{
           startActivity(new Intent(this,MainActivity.class));
           finish();
        }

        Shared shared = new Shared();
        Email = shared.getDefaults("LoginedEmail",this);

        SubjectView = findViewById(R.id.UploadExam_Subject);
        SubjectView.setText(Subject);

        DetailsView = findViewById(R.id.UploadExam_Details);
        DetailsView.setText(Detail);

        PDFName = findViewById(R.id.UploadExam_PDFName);

        SelectPDF = findViewById(R.id.UploadPDF_Select);
        SelectPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFiles();



            }
        });

        UploadPDF = findViewById(R.id.UploadPDF_Upload);
        UploadPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadService();
            }
        });



        // Asked last, after the buttons are wired; requestStoragePermission returns at once when
        // read access is already granted.
        requestStoragePermission();


    }

    /**
     * Each call builds a fresh progress dialog and a new upload id, so every tap starts a separate
     * upload of the current filePath.
     */
    public void UploadService(){
        final ProgressDialog progressDialog = new ProgressDialog(UploadingExamsPDF.this);

        progressDialog.setTitle("PDF");
        progressDialog.setMessage("Uploading...");
        // Not cancellable, so back and outside taps leave it showing until one of the delegate's
        // end callbacks dismisses it.
        progressDialog.setCancelable(false);

        String uploadId = null;
        // filePath is still null if nothing was picked or the picker returned no path, and the
        // toast then takes the place of the upload.
        if(filePath == null){
            Toast.makeText(this, "Please move your .pdf file to internal storage and retry", Toast.LENGTH_LONG).show();
        }else {
            try {
                // A random UUID names this upload; the request posts the file under the form field
                // "PDF" with Email, ExamID, Who and TypePDF fields to UPLOAD_URL and retries at
                // most twice.
                uploadId = UUID.randomUUID().toString();
                //Creating a multi part request
                new MultipartUploadRequest(this, uploadId, UPLOAD_URL)
                        .addFileToUpload(filePath, "PDF") // NOTE you have to add this file if it is going to be uploaded
                        .addParameter("Email", Email)
                        .addParameter("ExamID", ExamID)
                        .addParameter("Who", Who)
                        .addParameter("TypePDF", "PDF")
                        .setMaxRetries(2)
                        .setDelegate(new UploadStatusDelegate() {
                            @Override
                            public void onProgress(Context context, UploadInfo uploadInfo) {
                                // Shown on the first progress report rather than at start; later
                                // reports call show() on a dialog already showing, which has no
                                // further effect.
                                progressDialog.show();

                            }

                            @Override
                            public void onError(Context context, UploadInfo uploadInfo, Exception exception) {
                                // The progress dialog is dismissed first, then an alert opens
                                // whose Okay button starts MainActivity; the completed and
                                // cancelled cases follow the same pattern.
                                progressDialog.dismiss();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadingExamsPDF.this);

                                // set title
                                alertDialogBuilder.setTitle("Error");

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage("Some Error Occured While Uploading File")
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(UploadingExamsPDF.this, MainActivity.class));
                                            }
                                        });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                            }

                            @Override
                            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                                progressDialog.dismiss();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadingExamsPDF.this);

                                // set title
                                alertDialogBuilder.setTitle("Completed");

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage("File Uploaded Successfully")
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(UploadingExamsPDF.this, MainActivity.class));
                                            }
                                        });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                            }

                            @Override
                            public void onCancelled(Context context, UploadInfo uploadInfo) {
                                progressDialog.dismiss();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadingExamsPDF.this);

                                // set title
                                alertDialogBuilder.setTitle("Cancelled");

                                // set dialog message
                                alertDialogBuilder
                                        .setMessage("File Uploading Cancelled by User. Please try again")
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(UploadingExamsPDF.this, MainActivity.class));
                                            }
                                        });

                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                            }
                        })
                        .startUpload();
                // Runs as soon as the upload is queued, before any delegate callback, since
                // startUpload returns without waiting for the transfer.
                Log.d("ExamID UploadExam",ExamID);
            } catch (Exception exc) {
                // Any exception from building or starting the request appears as a short toast;
                // the progress dialog never shows in that case, because only onProgress shows it.
                Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The filter matches names ending in .pdf, e.g. "notes.pdf" but not "notes.PDF", since the
     * pattern is case-sensitive; hidden files are listed too, and the pick returns to
     * onActivityResult under PICK_PDF_REQUEST.
     */
    public void SelectFiles(){
        new MaterialFilePicker()
                .withActivity(UploadingExamsPDF.this)
                .withRequestCode(PICK_PDF_REQUEST)
                .withHiddenFiles(true)
                .withFilter(Pattern.compile(".*\\.pdf$"))
                .withTitle("Select PDF")
                .start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for this request code with non-null data is handled; a
        // cancelled picker falls to the else branch and leaves filePath as it was.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK && data != null) {
            //if we have a file selected then we will get the file path
            String filePath = data.getStringExtra("result_file_path");

            // The local read from "result_file_path" shadows the field, hence this.filePath; a
            // null path keeps any earlier selection.
            if(filePath != null){
                this.filePath = filePath;
                Log.d("FilePath",this.filePath);
            }else{
                Log.d("FilePath","Empty");
            }

            // The label changes even when no path came back; UploadService makes its own null
            // check on filePath.
            PDFName.setText("File Selected");


        }else {
            Log.d("Problem","Problem");
        }

    }

    /**
     * Returns at once if read access is already granted; otherwise it asks with
     * STORAGE_PERMISSION_CODE, and the answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //no rationale is shown
        }

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * A static final constant, so declaring it below its use in requestStoragePermission makes no
     * difference to its value.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Makes the action bar's up arrow act like the back button; returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
