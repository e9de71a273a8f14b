/*
 * Renders rescue contacts as rows with a name, a phone number and a delete button, reading from
 * the list reference the caller passes in. Tapping delete posts the contact's id to the delete
 * URL. Only a reply whose success value is 1 removes that contact object from the shared list and
 * refreshes the view. Failures are only logged, so the row stays in place.
 */
package com.pelvovik.aapkadriver.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.pelvovik.appkadriver.function.RecueContact;

import in.pelvovik.aapkadriver.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CustomRescueListAdaptor extends BaseAdapter {

    private static final String TAG =  CustomRescueListAdaptor.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The same list object the activity appends to; this adapter removes from it, and getCount
     * follows its current size.
     */
    private List<RecueContact> RecueContactList;

    public CustomRescueListAdaptor(Activity activity, List<RecueContact> RecueContactList) {
        this.activity = activity;
        this.RecueContactList = RecueContactList;
    }

    @Override
    public int getCount() {
        return RecueContactList.size();
    }

    @Override
    public Object getItem(int location) {
        return RecueContactList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids shift after a delete: removing row 0 of three makes
        // the old row 1 report id 0.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled views skip inflation, but the listener and texts below are set on every call so
        // a reused row never keeps another contact's data.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.rescue_list, null);

        TextView name = (TextView) convertView.findViewById(R.id.txtName);
        TextView mobileno = (TextView) convertView.findViewById(R.id.txtPhone);
        Button btndelete = (Button) convertView.findViewById(R.id.btnDelete);

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact's id is what the delete request sends as sr_id.
                String person_id = RecueContactList.get(position).getId();
                // this row, wherever it stands by then, goes once the server confirms the delete
                makeRequestDelete(person_id, RecueContactList.get(position));
            }
        });




        // getting contact data for the row
         RecueContact m =  RecueContactList.get(position);

        // name
        name.setText( m.getName());

        // Mobile
        mobileno.setText( m.getMobile());

        return convertView;
    }



    /**
     * Takes the contact object as well as its id so removal uses List.remove(Object) rather than
     * the tapped index. For example, if row 0 of three is deleted while a delete for row 2 is
     * pending, index 2 no longer exists, but the object is still matched.
     */
    private void makeRequestDelete(final String sr_id, final RecueContact row) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        try {
            StringRequest strReq = new StringRequest(Request.Method.POST,
                    AppConfig.URL_DELETECONTACT, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response.toString());
                    try {

                        JSONObject jObj = new JSONObject(response);
                        int success = jObj.getInt("success");
                        // Unused, but getString throws if "message" is missing, sending the reply
                        // to the catch with no row removed.
                        jObj.getString("message");

                        if (success == 1) {
                             RecueContactList.remove(row);
                            notifyDataSetChanged();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Error: " + e.getMessage());
                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // No message is shown to the user, and the row stays in the list.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to the delete contact url
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("sr_id", sr_id);


                    return params;
                }

            };
            // Adding request to request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // Queued with the retry policy set above: a 5000 ms timeout and zero retries, so a
            // timed-out delete is not sent again and the row stays until the user taps again.
            AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
