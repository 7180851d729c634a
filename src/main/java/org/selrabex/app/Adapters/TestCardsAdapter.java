/*
 * Shows the user's tests as cards. Three action buttons depend on flags in each item: download the
 * paper, upload an answer, or open the result. Each flag is a string compared with "1"; for
 * upload, "-1" instead shows a Test Uploaded note. Download goes through the system
 * DownloadManager, using the exam id and the email set at construction. Upload starts UploadExam
 * and result starts DeclaredResult, each with the exam id in the intent. Every visibility and
 * status text is set on each bind because holders are reused between rows.
 */
package org.selrabex.app.Adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.selrabex.app.DeclaredResult;
import org.selrabex.app.R;
import org.selrabex.app.Uploading.UploadExam;
import org.selrabex.app.ViewHolders.test_card_example;

public class TestCardsAdapter extends RecyclerView.Adapter<TestCardsAdapter.ExampleViewHolder> {
    private ArrayList<test_card_example> exampleArrayList;
    Context context;
    DownloadManager downloadManager;
    /**
     * Empty until the constructor replaces it with EmailID.
     */
    String Email="";
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public TextView TestName, CourseName, SubjectName, Details, Marks, Date, Duration, TestNumber,uploadStatus;
        public Button DButton, UButton, RButton;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            TestNumber = itemView.findViewById(R.id.test_card_number);
            TestName = itemView.findViewById(R.id.card_testname);
            CourseName = itemView.findViewById(R.id.card_courseName);
            SubjectName = itemView.findViewById(R.id.card_subjectName);
            Details = itemView.findViewById(R.id.card_testdetails);
            Marks = itemView.findViewById(R.id.card_testMarks);
            Date = itemView.findViewById(R.id.card_testDate);
            Duration = itemView.findViewById(R.id.card_testtime);
            DButton = itemView.findViewById(R.id.card_testDownload);
            UButton = itemView.findViewById(R.id.card_testUpload);
            RButton = itemView.findViewById(R.id.card_testResult);
            uploadStatus = itemView.findViewById(R.id.uploadStatusMsg);
        }
    }

    public TestCardsAdapter(ArrayList<test_card_example> examples, Context context, String EmailID) {
        exampleArrayList = examples;
        this.context = context;
        this.Email=EmailID;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_card_example, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExampleViewHolder holder, int position) {
        final test_card_example currentItem = exampleArrayList.get(position);
        holder.TestNumber.setText(currentItem.getTEstNumber());
        holder.TestName.setText(currentItem.getTestName());
        holder.CourseName.setText(currentItem.getCourseName());
        holder.SubjectName.setText(currentItem.getSubjectName());
        holder.Details.setText(currentItem.getDetails());
        holder.Marks.setText(currentItem.getMarks());
        holder.Date.setText(currentItem.getDate());
        holder.Duration.setText(currentItem.getTime());
        // Cleared first so a recycled holder does not keep a Test Uploaded note from another row.
        holder.uploadStatus.setText("");

        // equals is called on the flag, so a null flag throws; any value other than "1" hides the
        // button.
        if (currentItem.getDownloadButton().equals("1")) {
            holder.DButton.setVisibility(View.VISIBLE);
            // A listener is set only when the button is shown; a hidden button keeps its old
            // listener but cannot be tapped.
            holder.DButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast appears before the request is built and queued.
                    Toast.makeText(context,"Downloading...", Toast.LENGTH_LONG).show();
                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    // The email is fixed when the adapter is built.
                    Uri uri = Uri.parse("https://www.testportal.example/iAdmin/SafeZone/App/ExamMaking.php?Who=TestPortal&ExamID=" + Uri.encode(currentItem.getTEstNumber()) + "&Email=" + Uri.encode(Email));
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Returns at once; the system shows progress and then a notification when the
                    // file is complete.
                    downloadManager.enqueue(request);
                }
            });
        } else {
            holder.DButton.setVisibility(View.GONE);
        }

        // Three cases: "1" shows the button, "-1" hides it and shows the note, and any other value
        // hides it and leaves the note empty.
        if (currentItem.getUploadButton().equals("1")) {
            holder.UButton.setVisibility(View.VISIBLE);
            holder.UButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload screen receives the exam id, subject and details as extras;
                    // unlike the result screen, it is not given the email.
                    Intent i = new Intent(context, UploadExam.class);
                    i.putExtra("ExamID", currentItem.getTEstNumber());
                    i.putExtra("Subject", currentItem.getSubjectName());
                    i.putExtra("Details", currentItem.getDetails());
                    context.startActivity(i);
                }
            });
        } else if(currentItem.getUploadButton().equals("-1"))
        {
            holder.UButton.setVisibility(View.GONE);
            holder.uploadStatus.setText("Test Uploaded");
        }else {
            holder.UButton.setVisibility(View.GONE);
        }
        // The result flag is checked after the upload flag, so when it is "1" the status line is
        // hidden even if the upload branch set Test Uploaded.
        if (currentItem.getResultButton().equals("1")) {
            holder.uploadStatus.setVisibility(View.GONE);
            holder.RButton.setVisibility(View.VISIBLE);
            holder.RButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(context,DeclaredResult.class);
                    i.putExtra("ExamID",currentItem.getTEstNumber());
                    // The result screen receives the email set at construction along with the exam
                    // id.
                    i.putExtra("Email",Email);
                    context.startActivity(i);
                }
            });
        } else {
            // Shown again, as a holder recycled from a result row has it hidden.
            holder.uploadStatus.setVisibility(View.VISIBLE);
            holder.RButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return exampleArrayList.size();
    }
}
