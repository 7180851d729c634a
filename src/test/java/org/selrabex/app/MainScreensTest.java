/*
 * Tests the main screen's bottom navigation, each tab's content, the plans and web page screens,
 * and two layout-only screens under Robolectric. Its static helpers, mainOn, rows, row and
 * lastDownload, are shared with ExamsTest. Lists filled from the portal are awaited with
 * Portal.idleUntil, so counts such as two notes depend on the portal's data for the logged-in
 * user.
 */
package org.selrabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import org.selrabex.app.Main_Page_Fragments.AccountFragment;
import org.selrabex.app.Main_Page_Fragments.CartFragment;
import org.selrabex.app.Main_Page_Fragments.HomeFragment;
import org.selrabex.app.Main_Page_Fragments.TestFragment;
import org.selrabex.app.Uploading.UploadingExamsImages;

/** The main screen's tabs, home, plans, the web page and the account. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    private String email;

    @Before
    public void setUp() throws Exception {
        email = Portal.loggedInUser();
    }

    /** Opens the main screen on a tab, as a tap on the bottom navigation does. */
    static MainActivity mainOn(int tab) throws Exception {
        // setup() runs the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tab).performClick();
        // Fragment transactions commit asynchronously; running them now makes the new tab's views
        // findable right away.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** Waits for the list to hold the given number of rows and to show its first. */
    static RecyclerView rows(MainActivity activity, int list, int count) throws Exception {
        RecyclerView recycler = activity.findViewById(list);
        // Waits until an adapter is set and at least one row is laid out, then checks the exact
        // item count. A timeout makes idleUntil return false and fails the test.
        assertTrue(Portal.idleUntil(() -> recycler.getAdapter() != null && recycler.getChildCount() > 0));
        assertEquals(count, recycler.getAdapter().getItemCount());
        return recycler;
    }

    static View row(RecyclerView recycler, int position) {
        // The holder is null for a row that is not laid out, which fails with an exception, so
        // callers scroll to the row first.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static String lastDownload() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Reads the latest request made through the shadow DownloadManager. With no requests the
        // index would be -1 and the call fails.
        int count = shadowOf(manager).getRequestCount();
        return shadowOf(shadowOf(manager).getRequest(count - 1)).getUri().toString();
    }

    private static Class<?> tabShown(MainActivity activity) {
        // The current tab's fragment is the one in frame_container.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return fragment.getClass();
    }

    @Test
    public void bottomNavigationSwitchesBetweenTheFourFragments() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the initial transaction so home is shown before any tap.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(HomeFragment.class, tabShown(activity));
        // Tabs and fragments are paired by index. Ending on home checks that the first tab can be
        // returned to.
        int[] tabs = {R.id.navigation_cart, R.id.navigation_test, R.id.navigation_account, R.id.navigation_home};
        Class<?>[] fragments = {CartFragment.class, TestFragment.class, AccountFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(fragments[i], tabShown(activity));
        }
    }

    @Test
    public void homeShowsSliderAndFeatureCardsWithPicturesAndLeadsToPlans() throws Exception {
        MainActivity activity = mainOn(R.id.navigation_home);
        // Three slides, matching HomeFragment's image array.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.Home_Slider)).getAdapter().getCount());
        RecyclerView features = rows(activity, R.id.Home_Features, 3);
        assertEquals("Test Series", ((TextView) row(features, 0).findViewById(R.id.MFeaturesHeading)).getText().toString());
        ImageView picture = row(features, 0).findViewById(R.id.MFeaturesImage);
        // The picture loads asynchronously, so the test waits for a drawable.
        assertTrue(Portal.idleUntil(() -> picture.getDrawable() != null));
        activity.findViewById(R.id.Home_Plans).performClick();
        assertEquals(PlansActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plansOpenSyllabusAndFeesPagesAndTheShoppingCart() {
        PlansActivity activity = Robolectric.buildActivity(PlansActivity.class).setup().get();
        // Each click is checked through the next started Intent, and each read consumes one.
        activity.findViewById(R.id.SyllabusClick1).performClick();
        Intent syllabus = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), syllabus.getComponent().getClassName());
        assertEquals("https://www.exam-portal.example/Syllabus.php", syllabus.getStringExtra("PageURL"));
        activity.findViewById(R.id.FeesClick2).performClick();
        assertEquals("Fees", shadowOf(activity).getNextStartedActivity().getStringExtra("PageName"));
        activity.findViewById(R.id.BuyNow3).performClick();
        assertEquals(ShoppingCart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageLoadsTheUrlUnderItsNameAndHandsDownloadsToDownloadManager() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("PageURL", "https://www.exam-portal.example/Fees.php").putExtra("PageName", "Fees");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Fees", activity.getSupportActionBar().getTitle());
        WebView page = activity.findViewById(R.id.WebView_Website);
        assertEquals("https://www.exam-portal.example/Fees.php", shadowOf(page).getLastLoadedUrl());
        String file = "https://www.exam-portal.example/Fees.pdf";
        // Calls the listener the screen registered, as if the page had started a PDF download. The
        // file URL must reach DownloadManager unchanged.
        shadowOf(page).getDownloadListener().onDownloadStart(file, "agent", "", "application/pdf", 10);
        assertEquals(file, lastDownload());
    }

    @Test
    public void accountShowsTheLoginAndDownloadsNotes() throws Exception {
        MainActivity activity = mainOn(R.id.navigation_account);
        // The name and email must match what Portal stored for the logged-in user.
        assertEquals(Portal.NAME, ((TextView) activity.findViewById(R.id.Account_Name)).getText().toString());
        assertEquals(email, ((TextView) activity.findViewById(R.id.Account_Email)).getText().toString());
        RecyclerView notes = rows(activity, R.id.Account_Notes, 2);
        // Downloading the first note shows the toast and queues its file under the portal's
        // Notes/Files folder.
        row(notes, 0).findViewById(R.id.NotesDownloadButton).performClick();
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.testportal.example/iAdmin/CAAdmin/Notes/Files/Accounts_Chapter_1.pdf", lastDownload());
    }

    @Test
    public void layoutOnlyScreensOpen() {
        // Checks only that these two screens are created and inflate a content view.
        assertNotNull(Robolectric.buildActivity(ResultExams.class).setup().get().findViewById(android.R.id.content));
        assertNotNull(Robolectric.buildActivity(UploadingExamsImages.class).setup().get().findViewById(android.R.id.content));
    }
}
