/*
 * Runs the exam flow under Robolectric. It covers the test tab's rows and their download, upload
 * and result buttons, rebinding a card adapter's holder, the path from UploadExam through the file
 * picker to the upload dialog, and the declared-result page. Each test takes the logged-in email
 * from Portal in setUp and waits on asynchronous work with Portal.idleUntil. The expected rows,
 * exams 501 and 502 with their flags, therefore come from what the portal returns for that user.
 * Tab opening, row access and the last download are read with MainScreensTest's helpers.
 */
package org.selrabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nbsp.materialfilepicker.FilePickerActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.selrabex.app.Adapters.TestCardsAdapter;
import org.selrabex.app.Uploading.UploadExam;
import org.selrabex.app.Uploading.UploadingExamsPDF;
import org.selrabex.app.ViewHolders.test_card_example;

/** The user's tests, the answer paper's upload and the declared result. */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {
    /**
     * Set before every test. The tests compare it in URLs with only "@" written as "%40", so they
     * assume the address needs no other escaping.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        email = Portal.loggedInUser();
    }

    /**
     * Takes the next started Intent off the shadow's queue, so each call consumes one, and checks
     * that it targets the given class. If nothing was started the Intent is null and the call
     * fails.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void testTabDownloadsPaperAndLeadsToUploadAndResult() throws Exception {
        MainActivity activity = MainScreensTest.mainOn(R.id.navigation_test);
        // Expects exactly two tests, with 501 in row 0 and 502 in row 1.
        RecyclerView tests = MainScreensTest.rows(activity, R.id.Test_Recycler, 2);
        View first = MainScreensTest.row(tests, 0);
        // Exam 501 has no declared result, so its result button is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.card_testResult).getVisibility());
        first.findViewById(R.id.card_testDownload).performClick();
        // The paper's URL must carry the exam id and the escaped email.
        assertEquals("https://www.testportal.example/iAdmin/SafeZone/App/ExamMaking.php?Who=TestPortal&ExamID=501&Email=" + email.replace("@", "%40"),
                MainScreensTest.lastDownload());
        first.findViewById(R.id.card_testUpload).performClick();
        assertEquals("501", started(activity, UploadExam.class).getStringExtra("ExamID"));
        // Rows that are not laid out have no holder, so the list is scrolled and the test waits
        // until row 1 is bound.
        tests.scrollToPosition(1);
        assertTrue(Portal.idleUntil(() -> tests.findViewHolderForAdapterPosition(1) != null));
        View second = MainScreensTest.row(tests, 1);
        // Exam 502 is already uploaded, so its upload button is gone.
        assertEquals(View.GONE, second.findViewById(R.id.card_testUpload).getVisibility());
        second.findViewById(R.id.card_testResult).performClick();
        Intent result = started(activity, DeclaredResult.class);
        // The result screen receives both the exam id and the plain, unescaped email.
        assertEquals("502", result.getStringExtra("ExamID"));
        assertEquals(email, result.getStringExtra("Email"));
    }

    @Test
    public void recycledResultCardShowsUploadedStatusAgain() {
        ArrayList<test_card_example> tests = new ArrayList<>();
        tests.add(new test_card_example("501", "T1", "C", "S", "D", "100", "d", "t", "1", "-1", "0"));
        tests.add(new test_card_example("502", "T2", "C", "S", "D", "100", "d", "t", "1", "0", "1"));
        TestCardsAdapter adapter = new TestCardsAdapter(tests, RuntimeEnvironment.getApplication(), email);
        // One holder is bound to two positions, as a recycled view would be. Binding 502 first
        // leaves its state on the view, so the check catches an uploaded status that is not set
        // again when 501 is bound.
        TestCardsAdapter.ExampleViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.uploadStatus.getVisibility());
        assertEquals("Test Uploaded", holder.uploadStatus.getText().toString());
    }

    /** The upload screen as UploadExam's "Upload PDF" opens it. */
    private UploadingExamsPDF uploadScreen(String examId) {
        // The extras UploadExam is opened with: ExamID, Subject and Details.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadExam.class)
                .putExtra("ExamID", examId).putExtra("Subject", "Accounts").putExtra("Details", "Chapters 1 to 5");
        UploadExam exam = Robolectric.buildActivity(UploadExam.class, intent).setup().get();
        // The images path only shows the toast checked next; the PDF path is the one that starts
        // the upload screen.
        exam.findViewById(R.id.UploadExam_ImagesSelect).performClick();
        assertEquals("Coming Soon...", ShadowToast.getTextOfLatestToast());
        exam.findViewById(R.id.UploadExam_PDFSelect).performClick();
        // Built from the very Intent UploadExam started, so its extras carry through to the upload
        // screen.
        return Robolectric.buildActivity(UploadingExamsPDF.class, started(exam, UploadingExamsPDF.class)).setup().get();
    }

    /** Picks the answer paper in the file picker that "Select PDF" opens, and hands it back. */
    private void pickPaper(UploadingExamsPDF upload) throws Exception {
        // Lives in Robolectric's external storage. The Download folder is created because it may
        // not exist yet.
        File paper = new File(Environment.getExternalStorageDirectory(), "Download/answers.pdf");
        paper.getParentFile().mkdirs();
        Files.write(paper.toPath(), "%PDF-1.4 answers".getBytes(StandardCharsets.UTF_8));
        // A non-PDF file beside the paper; the picker must list only one entry, which checks its
        // filter.
        Files.write(new File(paper.getParentFile(), "notes.txt").toPath(), new byte[]{1});
        upload.findViewById(R.id.UploadPDF_Select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        // The upload screen asks for the file with request code 1.
        assertEquals(1, pick.requestCode);
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick.intent).setup().get();
        assertEquals("Select PDF", picker.getTitle().toString());
        ListView files = picker.getListView();
        assertEquals(1, files.getAdapter().getCount());
        // Choosing the only entry returns RESULT_OK with the file's path under "result_file_path".
        files.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(paper.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("result_file_path"));
        // Delivers the picker's result back to the upload screen the way onActivityResult would.
        shadowOf(upload).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("File Selected", ((TextView) upload.findViewById(R.id.UploadExam_PDFName)).getText().toString());
    }

    /**
     * Clicks Upload, waits until a dialog is showing and returns its title, "Completed" or "Error"
     * in these tests.
     */
    private static String uploadDialogTitle(UploadingExamsPDF upload) throws Exception {
        upload.findViewById(R.id.UploadPDF_Upload).performClick();
        // The instanceof check also rules out null before isShowing is called.
        assertTrue(Portal.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void pickedPaperIsUploadedAndTheTestShowsUploaded() throws Exception {
        // Exam 501 accepts the paper. The test tab, reopened afterwards, loads its rows fresh and
        // shows the uploaded state.
        UploadingExamsPDF upload = uploadScreen("501");
        pickPaper(upload);
        assertEquals("Completed", uploadDialogTitle(upload));
        MainActivity activity = MainScreensTest.mainOn(R.id.navigation_test);
        RecyclerView tests = MainScreensTest.rows(activity, R.id.Test_Recycler, 2);
        assertEquals("Test Uploaded", ((TextView) MainScreensTest.row(tests, 0).findViewById(R.id.uploadStatusMsg)).getText().toString());
        assertEquals(View.GONE, MainScreensTest.row(tests, 0).findViewById(R.id.card_testUpload).getVisibility());
    }

    @Test
    public void uploadWithoutFileAsksForOneAndRejectedUploadShowsError() throws Exception {
        // Clicking upload before any file is picked only shows the toast. Exam 999 then gets the
        // "Error" dialog once a paper is picked.
        UploadingExamsPDF upload = uploadScreen("999");
        upload.findViewById(R.id.UploadPDF_Upload).performClick();
        assertEquals("Please move your .pdf file to internal storage and retry", ShadowToast.getTextOfLatestToast());
        pickPaper(upload);
        assertEquals("Error", uploadDialogTitle(upload));
    }

    @Test
    public void declaredResultLoadsTheResultPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeclaredResult.class)
                .putExtra("Email", email).putExtra("ExamID", "502");
        DeclaredResult activity = Robolectric.buildActivity(DeclaredResult.class, intent).setup().get();
        // The URL the WebView last loaded, with the email escaped as in the other URL checks.
        String url = shadowOf((WebView) activity.findViewById(R.id.WebViewResult)).getLastLoadedUrl();
        assertEquals("https://www.exam-portal.example/iAdmin/SafeZone/App/Results/ResultPapers.php?Who=ExamPortal&Email=" + email.replace("@", "%40") + "&ExamID=502", url);
        // Fetches that page over the network and checks its text, so this test needs the portal to
        // be reachable.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Result declared"));
        }
    }
}
