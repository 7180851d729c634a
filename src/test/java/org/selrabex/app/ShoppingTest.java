/*
 * Drives the Cart tab, the shopping cart screen and the payment screen against the portal server
 * that Portal starts. Each test begins with a freshly registered, verified and logged-in account,
 * so its server cart starts empty. Carts are seeded and checked with direct posts to Cart.php,
 * which lets a test compare what a screen shows with what the server holds. Portal.idleUntil lets
 * the app's background calls and the main looper run until that agreement is reached.
 */
package org.selrabex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Packages to buy, the shopping cart and the payment. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {
    private String email;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so no two tests share an account or a cart; the login is stored
        // under LoginedEmail and LoginedName in shared preferences.
        email = Portal.loggedInUser();
    }

    private String serverCart() throws Exception {
        // The account key is spelled EMail here but Email in the AddNew posts, because the server
        // reads each Cart.php action's account under that exact key; with the wrong spelling it
        // answers Status 0 and the contains check stays false.
        return Portal.post("Cart.php", "EMail=" + email + "&ShoppingPackages=Packages");
    }

    /** The shopping cart as the Cart tab's button opens it. */
    private ShoppingCart openCart() throws Exception {
        MainActivity main = MainScreensTest.mainOn(R.id.navigation_cart);
        main.findViewById(R.id.Cart_ShoppingCart).performClick();
        // getNextStartedActivity consumes the recorded intent, which is then reused to build the
        // cart so it gets the same extras the app passed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShoppingCart.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShoppingCart.class, intent).setup().get();
    }

    @Test
    public void cartTabListsPackagesAndAddsOneToTheServerCart() throws Exception {
        MainActivity activity = MainScreensTest.mainOn(R.id.navigation_cart);
        RecyclerView packages = MainScreensTest.rows(activity, R.id.Cart_Recycler, 3);
        assertEquals("Accounts Test Series", ((TextView) MainScreensTest.row(packages, 0).findViewById(R.id.card_cartSubjectname)).getText().toString());
        // The toast is asserted at once because it appears on the click, while the server update
        // is only checked afterwards by polling.
        MainScreensTest.row(packages, 0).findViewById(R.id.card_cartAddToCart).performClick();
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        // Exceptions from the request count as not yet true, so a slow or failed call only makes
        // idleUntil keep polling until its 10 s limit.
        assertTrue(Portal.idleUntil(() -> {
            try {
                return serverCart().contains("\"Pid\":\"101\"");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void shoppingCartShowsTotalRemovesAnItemAndPaysNow() throws Exception {
        Portal.post("Cart.php", "Email=" + email + "&AddNew=101");
        Portal.post("Cart.php", "Email=" + email + "&AddNew=102");
        ShoppingCart cart = openCart();
        // Both packages are added before the screen opens, so the total is loaded from the server;
        // it must reach 4000 within idleUntil's limit.
        assertTrue(Portal.idleUntil(() -> "4000".equals(cart.totalprice.getText().toString())));
        RecyclerView items = cart.findViewById(R.id.Shopping_Recycler);
        Portal.idleUntil(() -> items.getChildCount() == 2);
        // Row 0 should be package 101, because the server keeps a cart in insertion order; the
        // totals then imply a price of 4000 - 2500 = 1500 for it.
        MainScreensTest.row(items, 0).findViewById(R.id.card_ShoppingcartRemove).performClick();
        // Checked without idling, so the screen must lower the total in the click handler itself,
        // before any server reply.
        assertEquals("2500", cart.totalprice.getText().toString());
        assertTrue(Portal.idleUntil(() -> {
            try {
                return !serverCart().contains("\"Pid\":\"101\"");
            } catch (Exception e) {
                return false;
            }
        }));
        cart.findViewById(R.id.PayNow_FullButton).performClick();
        // peek leaves the intent recorded, so the getNextStartedActivity call below still finds
        // it.
        assertTrue(Portal.idleUntil(() -> shadowOf(cart).peekNextStartedActivity() != null));
        Intent payment = shadowOf(cart).getNextStartedActivity();
        assertEquals(PaymentOptions.class.getName(), payment.getComponent().getClassName());
        assertEquals("2500", payment.getStringExtra("Amount"));
        // The server numbers orders as ORD followed by 1001 plus the number of orders it already
        // holds.
        assertTrue(payment.getStringExtra("OrderNumber").startsWith("ORD"));
    }

    @Test
    public void payNowOnAnEmptyCartSaysSo() throws Exception {
        ShoppingCart cart = openCart();
        // Waiting for "0" makes sure the empty cart's load has finished before Pay Now is pressed.
        assertTrue(Portal.idleUntil(() -> "0".equals(cart.totalprice.getText().toString())));
        cart.findViewById(R.id.PayNow_FullButton).performClick();
        assertEquals("Cart is Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).peekNextStartedActivity());
    }

    private PaymentOptions payment() throws Exception {
        // A package is added first because CreateOrder on an empty cart answers Status 401 without
        // a Data object, and getJSONObject would then throw.
        Portal.post("Cart.php", "Email=" + email + "&AddNew=103");
        // Email and CreateOrder go in the query string with an empty body; the server parses the
        // query into the same parameter map as the form.
        JSONObject order = new JSONObject(Portal.post("PaymentSettings.php?Email=" + email + "&CreateOrder=Order", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentOptions.class)
                .putExtra("OrderNumber", order.getJSONObject("Data").getString("OrderNumber"));
        return Robolectric.buildActivity(PaymentOptions.class, intent).setup().get();
    }

    @Test
    public void bankTransactionNumberIsRecordedAndConfirmed() throws Exception {
        PaymentOptions activity = payment();
        ((EditText) activity.findViewById(R.id.PaymentOptions_CodeBank)).setText("UTR 123/456");
        activity.findViewById(R.id.PaymentOptions_Bank).performClick();
        assertTrue(Portal.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Portal.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentWithoutTransactionNumberAsksForIt() throws Exception {
        PaymentOptions activity = payment();
        activity.findViewById(R.id.PaymentOptions_PayTM).performClick();
        // No idling here: the missing number is reported before any request is made.
        assertEquals("Please Enter Transaction Number", ShadowToast.getTextOfLatestToast());
    }
}
