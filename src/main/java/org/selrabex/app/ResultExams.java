/*
 * Activity that only inflates the activity_result_exams layout and has no behaviour of its own.
 */
package org.selrabex.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ResultExams extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_exams);
    }
}
