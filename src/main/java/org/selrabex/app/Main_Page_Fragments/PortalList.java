/*
 * Each call creates its own Volley queue and sends one POST with the query in the URL and an empty
 * body. Volley runs both callbacks on the main thread. A reply whose Status is "1" hands its
 * FinalData array to the receiver. Any other Status, malformed JSON, or a JSONException thrown by
 * the receiver ends in the "Please Try Again" toast. A network or HTTP failure shows "Try Again".
 */
package org.selrabex.app.Main_Page_Fragments;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the portal's getData.php for one list and hands its FinalData to the fragment; a failed
 * load shows a toast. Its request queue stops once the reply is handled.
 */
class PortalList {

    /**
     * Allowed to throw JSONException, so callers can use getString freely and rely on load's
     * catch.
     */
    interface Receiver {
        void onItems(JSONArray items) throws JSONException;
    }

    static void load(final Context context, String query, final Receiver receiver) {
        // The query is appended unchanged, so callers must encode any user values in it.
        String url = "https://www.exam-portal.example/iAdmin/SafeZone/App/getData.php?" + query;
        // A new queue per call. It is stopped in both callbacks so its threads do not stay running
        // after the single reply.
        final RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    JSONObject inputJSONObject = new JSONObject(response);
                    // A missing Status key throws and ends in the toast.
                    if (inputJSONObject.getString("Status").equals("1")) {
                        receiver.onItems(inputJSONObject.getJSONArray("FinalData"));
                        // Returning here is what keeps the toast from showing after a successful
                        // load.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when Status is not "1" or when parsing or the receiver threw.
                Toast.makeText(context, "Please Try Again", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                Toast.makeText(context, "Try Again", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(stringRequest);
    }
}
