/*
 * Lists feature entries in a RecyclerView, each showing a title, a description and an image that
 * Picasso fetches from the entry's image source. Holders are created from one layout and refilled
 * on every bind.
 */
package org.selrabex.app.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.selrabex.app.R;
import org.selrabex.app.ViewHolders.Main_Features_Example;

public class Main_Features_Adapter extends RecyclerView.Adapter<Main_Features_Adapter.ExampleViewHolder> {
    private ArrayList<Main_Features_Example> examples;
    public Main_Features_Adapter(ArrayList<Main_Features_Example> examples) {
        this.examples = examples;
    }
    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_feature_example, parent, false);
        return new ExampleViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        Main_Features_Example current = examples.get(position);
        holder.Title.setText(current.getTitle());
        holder.Description.setText(current.getDescription());
        // Without fit(), the image is decoded at its own size. Picasso cancels any earlier request
        // into the same ImageView, so a recycled row does not later receive the previous item's
        // image.
        Picasso.get().load(current.getImage()).into(holder.imageView);
    }
    @Override
    public int getItemCount() {
        return examples.size();
    }
    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView Title,Description;
        public ExampleViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.MFeaturesImage);
            Title=itemView.findViewById(R.id.MFeaturesHeading);
            Description=itemView.findViewById(R.id.MFeaturesDescription);
        }
    }
}
