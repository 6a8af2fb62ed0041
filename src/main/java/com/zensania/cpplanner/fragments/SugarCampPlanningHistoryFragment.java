/*
 * Shows the sugar camp plans made by one person, downloaded as JSON from a remote script endpoint.
 * onCreateView picks the id: a team member's id left in
 * TeamStructureForAllManagersAdapter.IdHistory when set, otherwise the signed-in user's
 * MainDashboardActivity.roleID. fetchPlanningHistory shows a blocking progress dialog and sends a
 * Volley GET request. On success, parseItems keeps only the entries whose "id" matches, then
 * installs the adapter and wires the search box to its filter. No matches or malformed JSON end in
 * a "No plan history available" dialog, and onDestroy cancels pending requests and dismisses the
 * progress dialog.
 */
package com.zensania.cpplanner.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.SugarCampPlanningHistoryAdapter;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.classes.SugarCampPlanningModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SugarCampPlanningHistoryFragment extends Fragment {

    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    View view;
    TextView tv_planningBy;

    RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; cleared at the start of each fetch.
     */
    List<SugarCampPlanningModel> sugarCampPlanningModelList = new ArrayList<>();
    EditText et_search;
    SugarCampPlanningHistoryAdapter sugarCampPlanningHistoryAdapter;
    /**
     * Set true in parseItems once any entry matches; checked after the loop to choose between
     * showing the list and the dialog.
     */
    Boolean dataAvailable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sugar_camp_planning_history, container, false);

        SugarCampPlanningHistoryAdapter.planningHistoryAdapter = null;

        tv_planningBy = view.findViewById(R.id.tv_planningBy);

        MainDashboardActivity.toolbar.setTitle("Camp Planning History");

        recyclerView = view.findViewById(R.id.recyclerView);
        et_search = view.findViewById(R.id.et_search);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // A non-null IdHistory means a team member's history was opened; SugarCampPortalFragment
        // sets it to null, so arriving from the portal shows the user's own plans.
        if (TeamStructureForAllManagersAdapter.IdHistory != null) {
            tv_planningBy.setText("Planning by " + TeamStructureForAllManagersAdapter.IdAndName);

            fetchPlanningHistory(TeamStructureForAllManagersAdapter.IdHistory);
        } else {
            tv_planningBy.setText("Planning by Me");

            fetchPlanningHistory(MainDashboardActivity.roleID);
        }

        return view;
    }

    /**
     * Must run only after sugarCampPlanningHistoryAdapter is assigned, because afterTextChanged
     * dereferences it; each edit passes the whole current text to the adapter's filter.
     */
    public void setListenerForSearch() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                sugarCampPlanningHistoryAdapter.getFilter().filter(editable.toString());
            }
        });
    }

    private void fetchPlanningHistory(String id) {
        // Clearing first keeps a repeated fetch from appending duplicate rows.
        sugarCampPlanningModelList.clear();

        progressDialog = ProgressDialog.show(requireActivity(), "Fetching planning history from the database...", "please wait...", false, true);
        // ProgressDialog.show was given cancelable true; this overrides it, so only the response
        // or error callback can close the dialog.
        progressDialog.setCancelable(false);

        // The request asks for every item; narrowing to one id happens on the device in
        // parseItems.
        String url = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_DEPLOYMENT_ID/exec?action=getItems";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("hamilton", "response ok");
                Toast.makeText(requireActivity(), "Response OK", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // The id captured from the parameter is passed on, so filtering uses the same id
                // the fetch was started with.
                parseItems(response, id);
            }
        }, error -> {
            progressDialog.dismiss();
            Log.d("checker", "error response");
        });
        // 50000 ms timeout with zero retries: a slow script gets up to 50 seconds and the request
        // is sent only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Emptying the Volley cache makes this GET go to the network instead of returning an
        // earlier cached response.
        getRequestQueue().getCache().clear();
        getRequestQueue().add(stringRequest);
    }

    /**
     * Expects an object like {"items":[...]} where each item carries every key read below as a
     * string. With id "R7" and items whose ids are "R7" and "R9", one row is shown. Any missing
     * key throws JSONException, which skips the adapter setup and shows the dialog instead.
     */
    void parseItems(String jsonResponse, String id) {
        Log.d("kitkat", "initials");

        try {
            JSONObject jobject = new JSONObject(jsonResponse);
            JSONArray jarray = jobject.getJSONArray("items");
            Log.d("kitkat", "1");

            for (int i = 0; i < jarray.length(); i++) {
                Log.d("kitkat", "2");

                JSONObject planEntry = jarray.getJSONObject(i);

                // Only keep the entries planned by the requested id
                if (planEntry.getString("id").equals(id)) {
                    dataAvailable = true;

                    // Arguments are positional, so this order must match the
                    // SugarCampPlanningModel constructor's parameter order.
                    SugarCampPlanningModel model = new SugarCampPlanningModel(
                            planEntry.getString("id"), planEntry.getString("name"), planEntry.getString("role"),
                            planEntry.getString("managerName"), planEntry.getString("team"), planEntry.getString("month"),
                            planEntry.getString("date"), planEntry.getString("doctorId"), planEntry.getString("doctorName"),
                            planEntry.getString("oldOrNew"), planEntry.getString("speciality"), planEntry.getString("area"),
                            planEntry.getString("address"), planEntry.getString("time"), planEntry.getString("expectedNoOfPatients"),
                            planEntry.getString("expectedNoOfSugarStrips"), planEntry.getString("p1"),planEntry.getString("p1EB"),planEntry.getString("p1A"),
                            planEntry.getString("p2"),planEntry.getString("p2EB"),planEntry.getString("p2A"),
                            planEntry.getString("p3"),planEntry.getString("p3EB"),planEntry.getString("p3A"),
                            planEntry.getString("p4"),planEntry.getString("p4EB"),planEntry.getString("p4A"),
                            planEntry.getString("p5"),planEntry.getString("p5EB"),planEntry.getString("p5A")
                    );
                    sugarCampPlanningModelList.add(model);
                }
            }

            Log.d("kitkat", "3");

            if (dataAvailable) {
                sugarCampPlanningHistoryAdapter = new SugarCampPlanningHistoryAdapter(sugarCampPlanningModelList, getActivity());
                recyclerView.setAdapter(sugarCampPlanningHistoryAdapter);

                // Attached here, after setAdapter, so the search box never filters before an
                // adapter exists.
                setListenerForSearch();
            } else {
                showDialogIfNoDataAvailable();
            }

        } catch (JSONException e) {
            Log.d("kitkat", "catch");
            // Malformed or unexpected JSON is reported to the user the same way as an empty
            // result.
            showDialogIfNoDataAvailable();
            e.printStackTrace();
        }
    }

    public void showDialogIfNoDataAvailable() {
        AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());
        // Only the Ok button closes it, and the screen stays empty behind it.
        b.setCancelable(false);
        b.setMessage("No plan history available");
        b.setPositiveButton("Ok", (dialog, id) -> {
            dialog.dismiss();
        }).show();
    }

    /**
     * Reuses one queue, so the cache clear and the add in fetchPlanningHistory act on the same
     * queue.
     */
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
            // Cancelling every request stops onResponse, which calls requireActivity, from being
            // delivered after the fragment is gone.
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
