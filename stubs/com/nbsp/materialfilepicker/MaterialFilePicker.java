// Stand-in for MaterialFilePicker (not served here): start() opens FilePickerActivity, which hands
// the chosen path back as the extra "result_file_path" under the caller's request code.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.regex.Pattern;

public class MaterialFilePicker {
    private Activity activity;
    private int requestCode;
    private boolean hiddenFiles;
    private Pattern filter;
    private String title;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withHiddenFiles(boolean hiddenFiles) {
        this.hiddenFiles = hiddenFiles;
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public MaterialFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.TITLE, title);
        intent.putExtra(FilePickerActivity.HIDDEN_FILES, hiddenFiles);
        intent.putExtra(FilePickerActivity.FILTER, filter == null ? null : filter.pattern());
        activity.startActivityForResult(intent, requestCode);
    }
}
