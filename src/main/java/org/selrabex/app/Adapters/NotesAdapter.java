/*
 * Shows study notes as cards and downloads a note's file when its button is pressed. Binding
 * copies subject, course, details and category into the card. It also sets a listener that appends
 * the item's file name to a fixed folder address and hands the request to the system
 * DownloadManager. That service shows a notification when the transfer completes. The context
 * passed to the constructor is used both for the service lookup and for the toast.
 */
package org.selrabex.app.Adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.selrabex.app.R;
import org.selrabex.app.ViewHolders.Notes_Holder;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder>{
    /**
     * Kept by reference, so edits made by the caller appear only after a notify call.
     */
    public ArrayList<Notes_Holder> examples;
    Context context;
    DownloadManager downloadManager;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Subject,Course,Details,Category;
        Button Download;
        public ViewHolder(View itemView) {
            super(itemView);
            Subject=itemView.findViewById(R.id.NotesSubjectOption);
            Course=itemView.findViewById(R.id.NotesCourseOption);
            Details=itemView.findViewById(R.id.NotesDetailsOption);
            Category=itemView.findViewById(R.id.NotesCategoryOption);
            Download=itemView.findViewById(R.id.NotesDownloadButton);
        }
    }
    public NotesAdapter(ArrayList<Notes_Holder> examples, Context context) {
        this.examples=examples;
        this.context=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_card_example, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this item itself, instead of looking it up by
        // position later.
        final Notes_Holder current=examples.get(position);
        holder.Subject.setText(current.getSubject());
        holder.Course.setText(current.getCourse());
        holder.Details.setText(current.getDetails());
        holder.Category.setText(current.getCategory());
        holder.Download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up again on each click and stored in the shared field.
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Uri.parse does not escape anything, so the file name is appended exactly as the
                // item holds it.
                Uri uri = Uri.parse("https://www.testportal.example/iAdmin/CAAdmin/Notes/Files/" + current.getDownURL());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // enqueue returns at once while the download runs in the system service, so the
                // toast only confirms that it was queued.
                downloadManager.enqueue(request);
                Toast.makeText(context,"Downloading...",Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public int getItemCount() {
        return examples.size();
    }
}
