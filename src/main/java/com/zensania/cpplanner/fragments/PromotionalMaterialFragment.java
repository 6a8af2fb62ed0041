/*
 * Fetches promotional material rows with one GET request when the view is created and lists them
 * in a RecyclerView. The success callback passes the body to parsePromotionalMaterialItems. That
 * method rebuilds promotionalMaterialList from the "items" array, trimming and lower-casing every
 * field, wraps each row in a PromotionalMaterial, and sets a new PromotionalMaterialAdapter. On a
 * network error the user gets an alert dialog and a toast. The request queue is created on first
 * use and torn down in onDestroy together with the progress dialog.
 */
package com.zensania.cpplanner.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.adapters.PromotionalMaterialAdapter;
import com.zensania.cpplanner.classes.PromotionalMaterial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionalMaterialFragment extends Fragment {

    RequestQueue requestQueue;
    View view;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    LinearLayoutManager linearLayoutManager;
    PromotionalMaterialAdapter promotionalMaterialAdapter;
    /**
     * Shared by the parser and the adapter; it is emptied at the start of each parse so rows from
     * an earlier fetch are not listed twice.
     */
    List<PromotionalMaterial> promotionalMaterialList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_promotional_material, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        // A LinearLayoutManager built with only a context lays items out vertically.
        linearLayoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        getPromotionalMaterialData();

        return view;
    }



    public void getPromotionalMaterialData() {
        progressDialog = ProgressDialog.show(requireActivity(), "Fetching Promotional Material from the database...",
                "This may take a few seconds, please wait...",false,true);
        // The user can't dismiss it; it closes when either callback or onDestroy dismisses it.
        progressDialog.setCancelable(false);
        StringRequest request = new StringRequest(StringRequest.Method.GET, BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_ID/exec?action=getItems",
                response -> {
                    Log.d("checker", "response ok");
                    progressDialog.dismiss();
                    parsePromotionalMaterialItems(response);
                },
                error -> {
                    progressDialog.dismiss();
                    // The alert and the toast both need the fragment attached, because
                    // requireActivity throws otherwise.
                    showAlertDialogBuilder("Network issue","No response due to network issue, kindly check back");
                    Log.d("checker", "error response");
                    Toast.makeText(requireActivity(), "Error", Toast.LENGTH_SHORT).show();
                });
        // 30 seconds for the single attempt; zero retries means the backoff multiplier is never
        // used.
        RetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Clearing the cache makes the request go to the network each time.
        getRequestQueue().getCache().clear();
        getRequestQueue().add(request);

    }

    public void parsePromotionalMaterialItems(String stringFromServer) {

        if (promotionalMaterialList != null) {
            promotionalMaterialList.clear();
        }

        try {
            JSONObject object = new JSONObject(stringFromServer);
            JSONArray jsonArray = object.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Every key must be present; a missing one throws, ends the loop, and skips both
                // the adapter update and the success toast.
                String SPOId = jsonObject.getString("SPOID");
                String SPOName = jsonObject.getString("SPOName");
                String team = jsonObject.getString("Team");
                String month = jsonObject.getString("Month");
                String product = jsonObject.getString("Product");
                String PSPlan = jsonObject.getString("PSPlan");
                String PSSent = jsonObject.getString("PSSent");
                String DCPlan = jsonObject.getString("DCPlan");
                String DCSent = jsonObject.getString("DCSent");
                String VAPlan = jsonObject.getString("VAPlan");
                String VASent = jsonObject.getString("VASent");
                String GA1Plan = jsonObject.getString("GA1Plan");
                String GA1Sent = jsonObject.getString("GA1Sent");
                String GA2Plan = jsonObject.getString("GA2Plan");
                String GA2Sent = jsonObject.getString("GA2Sent");
                String GA1Name = jsonObject.getString("GA1Name");
                String GA2Name = jsonObject.getString("GA2Name");

                // Every value is normalized the same way, so " Team A " becomes "team a", and plan
                // and sent counts are stored as trimmed text.
                SPOId = SPOId.trim().toLowerCase();
                SPOName = SPOName.trim().toLowerCase();
                team = team.trim().toLowerCase();
                month = month.trim().toLowerCase();
                product = product.trim().toLowerCase();
                PSPlan = PSPlan.trim().toLowerCase();
                PSSent = PSSent.trim().toLowerCase();
                DCPlan = DCPlan.trim().toLowerCase();
                DCSent = DCSent.trim().toLowerCase();
                VAPlan = VAPlan.trim().toLowerCase();
                VASent = VASent.trim().toLowerCase();
                GA1Plan = GA1Plan.trim().toLowerCase();
                GA1Sent = GA1Sent.trim().toLowerCase();
                GA2Plan = GA2Plan.trim().toLowerCase();
                GA2Sent = GA2Sent.trim().toLowerCase();
                GA1Name = GA1Name.trim().toLowerCase();
                GA2Name = GA2Name.trim().toLowerCase();


                // All 17 arguments are Strings, so their order must follow the constructor's
                // parameter order; swapping two of them would still compile.
                PromotionalMaterial promotionalMaterial = new PromotionalMaterial(SPOId, SPOName, team, month, product, PSPlan,
                        PSSent, DCPlan, DCSent, VAPlan, VASent, GA1Plan, GA1Sent, GA2Plan, GA2Sent, GA1Name, GA2Name);
                promotionalMaterialList.add(promotionalMaterial);

            }

            // A new adapter is made on each successful parse, wrapping the same list object.
            promotionalMaterialAdapter = new PromotionalMaterialAdapter(promotionalMaterialList);
            recyclerView.setAdapter(promotionalMaterialAdapter);

            // Shown whenever parsing succeeds, even if the array was empty and the list shows
            // nothing.
            Toast.makeText(requireActivity(), "Promotional Material's data fetched Successfully", Toast.LENGTH_SHORT).show();

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }





    /**
     * The Okay button's listener is empty; the positive button still closes the dialog, and
     * setCancelable(false) on the shown dialog leaves that button as the only way out.
     */
    public void showAlertDialogBuilder(String title,String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
        alertDialog.setTitle(title);
        alertDialog.setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show().setCancelable(false);


    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        return requestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Every queued request is cancelled so no callback touches views after the fragment is
            // destroyed; stop() then halts the queue.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
