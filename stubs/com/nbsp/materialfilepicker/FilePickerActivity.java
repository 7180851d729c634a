// Stand-in for MaterialFilePicker's screen (not served here): lists the files of the external
// storage that match the filter (hidden ones only when asked); tapping one returns RESULT_OK with
// its path as "result_file_path".
package com.nbsp.materialfilepicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class FilePickerActivity extends ListActivity {
    static final String TITLE = "title";
    static final String HIDDEN_FILES = "hidden_files";
    static final String FILTER = "filter";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(TITLE));
        String filter = intent.getStringExtra(FILTER);
        // Walks every subfolder and shows one flat, sorted list of the matching files, unlike
        // MaterialFilePicker, whose screen browses one folder at a time.
        collect(Environment.getExternalStorageDirectory(), filter == null ? null : Pattern.compile(filter),
                intent.getBooleanExtra(HIDDEN_FILES, false));
        Collections.sort(paths);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
    }

    private void collect(File folder, Pattern filter, boolean hiddenFiles) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isHidden() && !hiddenFiles) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, filter, hiddenFiles);
            } else if (filter == null || filter.matcher(child.getName()).matches()) {
                paths.add(child.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, paths.get(position)));
        finish();
    }
}
