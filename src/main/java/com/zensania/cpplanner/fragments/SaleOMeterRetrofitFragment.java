package com.zensania.cpplanner.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dravitor.gruzer.gaugelibrary.HalfGauge;
import com.dravitor.gruzer.gaugelibrary.Range;
import com.zensania.cpplanner.GoogleSheetApi;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.adapters.TeamStructureForMSMsAdapter;
import com.zensania.cpplanner.classes.RetrofitClient;
import com.zensania.cpplanner.classes.SalesItem;
import com.zensania.cpplanner.classes.SalesResponse;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * This screen shows month-to-date and year-to-date sales against target on two half gauges. It
 * uses the logged-in user's role, or a person chosen in a team-structure list. Rows are summed per
 * month, or per team and month for BOSS.
 */
public class SaleOMeterRetrofitFragment extends Fragment {

    View view;
    TextView tv_mtdSale, tv_mtdTarget, tv_ytdSale, tv_ytdTarget, tv_selectedMonth, tv_selectedTeam, tv_employeeData;
    HalfGauge ytdHalfGauge, mtdhalfGauge;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * Each value is a two-element list of numeric text: the sale at index 0 and the target at
     * index 1. Keys are uppercase three-letter months.
     */
    HashMap<String, ArrayList<String>> monthAndData = new HashMap<>(); // month -> [sale, target]
    HashMap<String, ArrayList<String>> teamMonthAndTheirData = new HashMap<>(); // "team-month" -> [sale, target]

    String selectedMonthFromSpinner;
    String selectedTeamFromSpinner;
    Spinner spinnerMonth, spinnerTeam;
    /**
     * This is set only on the BOSS paths, once teamMonthAndTheirData has been filled. It stops
     * team selections from doing an MTD lookup before data exists.
     */
    boolean dataExtracted = false;
    ArrayList<String> monthsInOrder = new ArrayList<>();

    /**
     * Used as the Retrofit base URL, so it must keep its trailing "/".
     */
    private static final String BASE_URL = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SALES_SCRIPT_ID/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_sale_o_meter, container, false);

        tv_selectedMonth = view.findViewById(R.id.tv_selectedMonth);
        tv_selectedTeam = view.findViewById(R.id.tv_selectedTeam);

        mtdhalfGauge = view.findViewById(R.id.MTDhalfGauge);
        ytdHalfGauge = view.findViewById(R.id.YTDhalfGauge);

        tv_mtdSale = view.findViewById(R.id.mtdSale);
        tv_mtdTarget = view.findViewById(R.id.mtdTarget);
        tv_ytdSale = view.findViewById(R.id.ytdSale);
        tv_ytdTarget = view.findViewById(R.id.ytdTarget);
        tv_employeeData = view.findViewById(R.id.tv_employeeData);

        spinnerMonth = view.findViewById(R.id.spinner_month);
        spinnerTeam = view.findViewById(R.id.spinner_team);

        MainDashboardActivity.toolbar.setTitle("Sale-O-Meter");


        // Only BOSS gets the team picker. For other roles, the team views keep their layout
        // visibility and the listener is never installed.
        if (MainDashboardActivity.roleType.equals("BOSS")){

            tv_selectedTeam.setVisibility(View.VISIBLE);
            spinnerTeam.setVisibility(View.VISIBLE);
            setSpinnerTeam();
        }


        // The fetch is asynchronous. The view is returned at once, and the spinners and gauges are
        // filled from the callback.
        monthAndData.clear();
        teamMonthAndTheirData.clear();
        if ((TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null)
                || (TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null)) {
            getSalesDataFromGoogleSheet();
        } else {
            getSalesDataUsingRetrofit();
        }


        return view;


    }



    public void getSalesDataUsingRetrofit() {
        // The true passed to show makes the dialog cancelable, and the next line overrides that.
        // While loading, back and outside taps cannot dismiss it; only the response or failure
        // handlers, or onDestroy when the screen goes first, hide it.
        progressDialog = ProgressDialog.show(requireActivity(), "Fetching Sales Data from the database...",
                "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);


        // Retrofit requires the base URL to end in "/", which BASE_URL does.
        Retrofit retrofit = RetrofitClient.getClient(BASE_URL);
        GoogleSheetApi googleSheetApi = retrofit.create(GoogleSheetApi.class);



        // Make GET request
        Call<SalesResponse> call = googleSheetApi.getSalesItems("getItems");

        // Enqueue the call
        call.enqueue(new Callback<SalesResponse>() {
            @Override
            public void onResponse(Call<SalesResponse> call, Response<SalesResponse> response) {
                // A reply that comes after the person left the screen is ignored.
                if (!isAdded()) {
                    return;
                }


                // A non-2xx status or an empty body leaves both maps untouched and only shows
                // "Response error".
                if (response.isSuccessful() && response.body() != null) {
                    SalesResponse salesResponse = response.body();
                    List<SalesItem> items = salesResponse.getItems();

                    // Process the sales items
                    for (SalesItem item : items) {


                        Log.d("SalesData", "Team: " + item.getTeam() + ", Sales: " + item.getSalesValue());


                        // Your data extraction logic
                        String team = item.getTeam().trim().toLowerCase();
                        String zsmId = item.getZsmId().trim().toLowerCase();
                        String zsmName = item.getZsmName().trim().toLowerCase();
                        String dfmId = item.getDfmId().trim().toLowerCase();
                        String dfmName = item.getDfmName().trim().toLowerCase();
                        String afmId = item.getAfmId().trim().toLowerCase();
                        String afm = item.getAfm().trim().toLowerCase();
                        String spoId = item.getSpoId().trim().toLowerCase();
                        String spo = item.getSpo().trim().toLowerCase();
                        // Only the last three characters of this value are used below, as the
                        // month key.
                        String yearMonth = item.getYearMonth().trim().toLowerCase();
                        String salesValue = item.getSalesValue().trim().toLowerCase();
                        String targetValue = item.getTargetValue().trim().toLowerCase();
                        String lmSaleValue = item.getLmSaleValue().trim().toLowerCase();
                        String lySaleValue = item.getLySaleValue().trim().toLowerCase();


                        // Printing all columns
                        Log.d("floss", "team: " + team);
                        Log.d("floss", "zsmId: " + zsmId);
                        Log.d("floss", "zsmName: " + zsmName);
                        Log.d("floss", "dfmId: " + dfmId);
                        Log.d("floss", "dfmName: " + dfmName);
                        Log.d("floss", "afmId: " + afmId);
                        Log.d("floss", "afm: " + afm);
                        Log.d("floss", "spoId: " + spoId);
                        Log.d("floss", "spo: " + spo);
                        Log.d("floss", "yearMonth: " + yearMonth);
                        Log.d("floss", "salesValue: " + salesValue);
                        Log.d("floss", "targetValue: " + targetValue);
                        Log.d("floss", "lmSALEValue: " + lmSaleValue);
                        Log.d("floss", "lySALEValue: " + lySaleValue);

                        // A roleType outside these cases ignores every row, leaving both maps
                        // empty.
                        switch (MainDashboardActivity.roleType) { // user role can be SPO, AFM, DFM, ZSM, MARKETING MANAGER or BOSS
                            case "SPO":
                                // Unlike the other roles, SPO rows are not summed. A second row
                                // for the same month replaces the stored pair, so the last such
                                // row in the response wins.
                                if (spoId.equals(MainDashboardActivity.roleID)) {

                                    String month = yearMonth;
                                    // The month key is the last three characters of YEAR MONTH,
                                    // e.g. a value ending in "mar" becomes "MAR" below. The year
                                    // is dropped, so rows from different years with the same month
                                    // share one key. A value shorter than three characters is kept
                                    // whole.
                                    if (month.length() >= 3) {
                                        month = month.substring(month.length() - 3);
                                    }

                                    ArrayList<String> saleAndTargetArrayList = new ArrayList<>();

                                    // A row is used only when both sale and target are non-empty
                                    // and not "-". Any other non-numeric text still passes this
                                    // check and makes a later Float.parseFloat throw
                                    // NumberFormatException.
                                    if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                        saleAndTargetArrayList.add(0, salesValue); // sale will be at index 0
                                        saleAndTargetArrayList.add(1, targetValue); // target will be at index 1

                                        // Months are uppercased so that keys match the JAN..DEC
                                        // list used for sorting and appear that way in the
                                        // spinner.
                                        monthAndData.put(month.toUpperCase(), saleAndTargetArrayList); // month as the key, sale and target as the value
                                    }
                                }
                                break;




                            case "AFM":
                                if (afmId.equals(MainDashboardActivity.roleID)) {

                                    String month = yearMonth;
                                    if (month.length() >= 3) {
                                        month = month.substring(month.length() - 3);
                                    }

                                    ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                                    // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                                    if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                        // if monthAndData already contains the retrieved month from the database
                                        if (monthAndData.containsKey(month.toUpperCase())) {

                                            // iterate through the hashMap monthAndData
                                            for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                                // Replacing the value of a key that is already
                                                // present is not a structural change to a HashMap.
                                                // So the put inside this loop does not throw
                                                // ConcurrentModificationException. Only the entry
                                                // whose key equals the row's month is changed.
                                                String key = entry.getKey();
                                                ArrayList<String> value = entry.getValue();


                                                // if the month is already there, add the current sale and target to the stored ones
                                                if (key.equals(month.toUpperCase())) {

                                                    float storedSale = Float.parseFloat(value.get(0));
                                                    float storedTarget = Float.parseFloat(value.get(1));
                                                    float currentSale = Float.parseFloat(salesValue);
                                                    float currentTarget = Float.parseFloat(targetValue);

                                                    // Totals are summed in float and stored back as
                                                    // text. For example, "1500.5" + "200" gives 1700.5f,
                                                    // stored as "1700.5". Large totals turn into
                                                    // exponent form such as "1.2345678E7", which
                                                    // Float.parseFloat reads back unchanged. A float
                                                    // holds about seven significant digits, so units are
                                                    // lost once a month's total is in the tens of
                                                    // millions.
                                                    float newSale = storedSale + currentSale;
                                                    float newTarget = storedTarget + currentTarget;
                                                    updatedSaleAndTarget.add(0, newSale + "");
                                                    updatedSaleAndTarget.add(1, newTarget + "");

                                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                                }


                                            }


                                        } else {

                                            updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                            updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                        }


                                    }
                                }
                                break;


                            case "DFM":
                                // DFM IDs are compared as integers, not as text, so a row ID of
                                // "042" matches a roleID of "42". Rows whose DFM ID is not a whole
                                // number (empty, "-" or text) are skipped.
                                if (dfmId.matches("\\d+") && Integer.parseInt(dfmId) == Integer.parseInt(MainDashboardActivity.roleID)) {

                                    String month = yearMonth;
                                    if (month.length() >= 3) {
                                        month = month.substring(month.length() - 3);
                                    }

                                    // variable to store the new sale and new target to be added to the key of the hashMap
                                    ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                                    // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                                    if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                        // if monthAndData already contains the retrieved month from the database
                                        if (monthAndData.containsKey(month.toUpperCase())) {

                                            // iterate through the hashMap monthAndData
                                            for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                                String key = entry.getKey();
                                                ArrayList<String> value = entry.getValue();


                                                // if the month is already there, add the current sale and target to the stored ones
                                                if (key.equals(month.toUpperCase())) {

                                                    float storedSale = Float.parseFloat(value.get(0));
                                                    float storedTarget = Float.parseFloat(value.get(1));
                                                    float currentSale = Float.parseFloat(salesValue);
                                                    float currentTarget = Float.parseFloat(targetValue);

                                                    float newSale = storedSale + currentSale;
                                                    float newTarget = storedTarget + currentTarget;
                                                    updatedSaleAndTarget.add(0, newSale + "");
                                                    updatedSaleAndTarget.add(1, newTarget + "");

                                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                                }


                                            }


                                        } else {

                                            updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                            updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                        }


                                    }
                                }
                                break;


                            case "ZSM":
                                if (zsmId.equals(MainDashboardActivity.roleID)) {

                                    String month = yearMonth;
                                    if (month.length() >= 3) {
                                        month = month.substring(month.length() - 3);
                                    }

                                    // variable to store the new sale and new target to be added to the key of the hashMap
                                    ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                                    // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                                    if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                        // if monthAndData already contains the retrieved month from the database
                                        if (monthAndData.containsKey(month.toUpperCase())) {

                                            // iterate through the hashMap monthAndData
                                            for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                                String key = entry.getKey();
                                                ArrayList<String> value = entry.getValue();


                                                // if the month is already there, add the current sale and target to the stored ones
                                                if (key.equals(month.toUpperCase())) {

                                                    float storedSale = Float.parseFloat(value.get(0));
                                                    float storedTarget = Float.parseFloat(value.get(1));
                                                    float currentSale = Float.parseFloat(salesValue);
                                                    float currentTarget = Float.parseFloat(targetValue);

                                                    float newSale = storedSale + currentSale;
                                                    float newTarget = storedTarget + currentTarget;
                                                    updatedSaleAndTarget.add(0, newSale + "");
                                                    updatedSaleAndTarget.add(1, newTarget + "");

                                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                                }


                                            }


                                        } else {

                                            updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                            updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                        }


                                    }
                                }
                                break;



                            // select case on MARKETING MANAGER
                            case "MARKETING MANAGER":

                                // if itemTeam is a family team
                                if(team.trim().toLowerCase().contains("family")) {

                                    // only counted when the user team is a promo team
                                    if (MainDashboardActivity.roleTeam.toLowerCase().contains("promo")) {

                                        // This branch is reached only for rows whose team contains
                                        // "family" while the user's roleTeam contains "promo".
                                        // Family rows are skipped for every other marketing
                                        // manager, even one whose own roleTeam contains "family".
                                        String month = yearMonth;
                                        if (month.length() >= 3) {
                                            month = month.substring(month.length() - 3);
                                        }


                                        ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                                        // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                                        if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                            // if monthAndData already contains the retrieved month from the database
                                            if (monthAndData.containsKey(month.toUpperCase())) {

                                                // iterate through the hashMap monthAndData
                                                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                                    String key = entry.getKey();
                                                    ArrayList<String> value = entry.getValue();


                                                    // if the month is already there, add the current sale and target to the stored ones
                                                    if (key.equals(month.toUpperCase())) {

                                                        float storedSale = Float.parseFloat(value.get(0));
                                                        float storedTarget = Float.parseFloat(value.get(1));
                                                        float currentSale = Float.parseFloat(salesValue);
                                                        float currentTarget = Float.parseFloat(targetValue);

                                                        float newSale = storedSale + currentSale;
                                                        float newTarget = storedTarget + currentTarget;
                                                        updatedSaleAndTarget.add(0, newSale + "");
                                                        updatedSaleAndTarget.add(1, newTarget + "");

                                                        monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                                    }


                                                }


                                            } else {

                                                updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                                updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                                monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                            }


                                        }




                                    }

                                } else {

                                    // if itemTeam matches the user team
                                    if(team.trim().toLowerCase().contains(MainDashboardActivity.roleTeam.trim().toLowerCase())) {


                                        // The row team only has to contain roleTeam as a
                                        // substring. For example, roleTeam "cns" collects "cns
                                        // main", "cns ultra" and every other "cns ..." team into
                                        // one monthly total. An empty roleTeam matches every
                                        // non-family row.
                                        String month = yearMonth;
                                        if (month.length() >= 3){
                                            month = month.substring(month.length() - 3);
                                        }



                                        // variable to store the new sale and new target to be added to the key of the hashMap
                                        ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                                        // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                                        if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                            // if monthAndData already contains the retrieved month from the database
                                            if (monthAndData.containsKey(month.toUpperCase())) {

                                                // iterate through the hashMap monthAndData
                                                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                                    String key = entry.getKey();
                                                    ArrayList<String> value = entry.getValue();


                                                    // if the month is already there, add the current sale and target to the stored ones
                                                    if (key.equals(month.toUpperCase())) {

                                                        float storedSale = Float.parseFloat(value.get(0));
                                                        float storedTarget = Float.parseFloat(value.get(1));
                                                        float currentSale = Float.parseFloat(salesValue);
                                                        float currentTarget = Float.parseFloat(targetValue);

                                                        float newSale = storedSale + currentSale;
                                                        float newTarget = storedTarget + currentTarget;
                                                        updatedSaleAndTarget.add(0, newSale + "");
                                                        updatedSaleAndTarget.add(1, newTarget + "");

                                                        monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                                    }


                                                }


                                            } else {

                                                updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                                updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                                monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                            }


                                        }

                                    }

                                }
                                break;




                            // select case on BOSS
                            case "BOSS":
                                // we extract the team and the month
                                // if the team-month key doesn't already exist, create it with the sales and target
                                // otherwise add the sales and target to the stored ones
                                {

                                    // BOSS rows are not filtered by any ID. Every usable row is
                                    // summed under a "team-MONTH" key, e.g. team "bone care" in
                                    // March becomes "bone care-MAR". The per-team YTD is then
                                    // rebuilt from these keys.
                                    String month = yearMonth;
                                    if (month.length() >= 3){
                                        month = month.substring(month.length() - 3);

                                    }



                                    // variable to store the new sale and new target to be added to the key of the hashMap
                                    ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                                    // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                                    if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                        Log.d("bagzz", "team name: " + team);
                                        Log.d("bagzz", "month: " + month.toUpperCase());

                                        // if teamMonthAndTheirData already contains the retrieved team and month from the database
                                        if (teamMonthAndTheirData.containsKey(team+ "-" + month.toUpperCase())) {


                                            // The key was just confirmed present, so this get
                                            // never returns null.
                                            ArrayList<String> gotArrayList = teamMonthAndTheirData.get(team+"-"+month.toUpperCase());




                                            float storedSale = Float.parseFloat(gotArrayList.get(0));
                                            float storedTarget = Float.parseFloat(gotArrayList.get(1));
                                            float currentSale = Float.parseFloat(salesValue);
                                            float currentTarget = Float.parseFloat(targetValue);

                                            float newSale = storedSale + currentSale;
                                            float newTarget = storedTarget + currentTarget;
                                            updatedSaleAndTarget.add(0, newSale + "");
                                            updatedSaleAndTarget.add(1, newTarget + "");

                                            teamMonthAndTheirData.put(team+"-"+month.toUpperCase(), updatedSaleAndTarget);


                                        } else {

                                            updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                            updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                            teamMonthAndTheirData.put(team+"-"+month.toUpperCase(), updatedSaleAndTarget);



                                        }


                                    }



                                }

                                break;



                        }
                    }

                    // dataExtracted is set before the month spinner exists. From then on, team
                    // selections also refresh the MTD gauge.
                    if (MainDashboardActivity.roleType.equals("BOSS")){

                        // this is to enable the spinnerTeam selection
                        dataExtracted = true;
                        setSpinnerMonthForBoss();

                    } else {
                            setSpinnerMonth();

                    }


                    // "Success" is shown even when no row matched the user, in which case the
                    // month spinner is empty and the gauges stay unset.
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_SHORT).show();

                    progressDialog.dismiss();

                } else {
                    Toast.makeText(getActivity(), "Response error", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<SalesResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // Retrofit reports both network failures and body conversion errors here. No
                // spinner is built in that case.
                Log.e("SalesData", "Error fetching data", t);
                Toast.makeText(getActivity(), "Error fetching data", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }




    public void getSalesDataFromGoogleSheet() {

        progressDialog = ProgressDialog.show(requireActivity(), "Fetching Sales Data from the database...",
                "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);


        String Url = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SHEET_SCRIPT_ID/exec?action=getItems";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, response -> {


                    Log.d("checker", "response ok");
                    // The dialog is dismissed as soon as the reply arrives, so parsing and spinner
                    // setup run after it is gone.
                    progressDialog.dismiss();


            // The parser is picked by which team-structure adapter has a person selected. When
            // both have one, the AllManagers selection wins. With neither, the user's own role is
            // used.
            if (TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){

                parseSalesDataItemsForTeamCheck(response, TeamStructureForAllManagersAdapter.saleIdToCheck, TeamStructureForAllManagersAdapter.saleRoleTypeToCheck);

            } else if(TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){

                parseSalesDataItemsForTeamCheck(response, TeamStructureForMSMsAdapter.saleIdToCheck, TeamStructureForMSMsAdapter.saleRoleTypeToCheck);

            } else{
                parseSalesDataItems(response);

            }




                    Toast.makeText(requireActivity(), "Success", Toast.LENGTH_SHORT).show();


        }, error -> {


            progressDialog.dismiss();
            showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");

            Log.d("checker", "error response");
            Toast.makeText(requireActivity(), "Error", Toast.LENGTH_SHORT).show();});

        // The timeout is 30000 ms with 0 retries and a backoff multiplier of 1.0. That means a
        // single attempt that fails after about thirty seconds with no reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1.0f
        ));

        // The cache is cleared first, so this GET is not answered from a stored copy of an earlier
        // fetch.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }





    /**
     * This expects {"items":[...]} where every item carries all fourteen column names read below.
     * A missing column makes getString throw JSONException. The catch then stops the loop and
     * skips the spinner setup, but rows already processed stay in the maps.
     */
    void parseSalesDataItems(String jsonResponse) {

        // parse items using JSON class

        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);


                String team = object.getString("TEAM").trim().toLowerCase();
                String zsmId = object.getString("ZSM ID").trim().toLowerCase();
                String zsmName = object.getString("ZSM").trim().toLowerCase();
                String dfmId = object.getString("DFM ID").trim().toLowerCase();
                String dfmName = object.getString("DFM").trim().toLowerCase();
                String afmId = object.getString("AFM ID").trim().toLowerCase();
                String afm = object.getString("AFM").trim().toLowerCase();
                String spoId = object.getString("SPO ID").trim().toLowerCase();
                String spo = object.getString("SPO").trim().toLowerCase();
                String yearMonth = object.getString("YEAR MONTH").trim().toLowerCase();
                String salesValue = object.getString("SALES VALUE").trim().toLowerCase();
                String targetValue = object.getString("TARGET VALUE").trim().toLowerCase();
                String lmSaleValue = object.getString("LM SALE VALUE").trim().toLowerCase();
                String lySaleValue = object.getString("LY SALE VALUE").trim().toLowerCase();



                // Printing all columns
                Log.d("floss", "team: " + team);
                Log.d("floss", "zsmId: " + zsmId);
                Log.d("floss", "zsmName: " + zsmName);
                Log.d("floss", "dfmId: " + dfmId);
                Log.d("floss", "dfmName: " + dfmName);
                Log.d("floss", "afmId: " + afmId);
                Log.d("floss", "afm: " + afm);
                Log.d("floss", "spoId: " + spoId);
                Log.d("floss", "spo: " + spo);
                Log.d("floss", "yearMonth: " + yearMonth);
                Log.d("floss", "salesValue: " + salesValue);
                Log.d("floss", "targetValue: " + targetValue);
                Log.d("floss", "lmSALEValue: " + lmSaleValue);
                Log.d("floss", "lySALEValue: " + lySaleValue);


                // Rows are filtered by the logged-in user's role and ID. Roles without a case
                // below store nothing.
                switch (MainDashboardActivity.roleType) { // user role can be SPO, AFM, DFM, ZSM, MARKETING MANAGER or BOSS
                    case "SPO":
                        // For SPO, put replaces any stored pair for the month, so only the last
                        // matching row per month is kept.
                        if (spoId.equals(MainDashboardActivity.roleID)) {

                            String month = yearMonth;
                            if (month.length() >= 3) {
                                month = month.substring(month.length() - 3);
                            }

                            ArrayList<String> saleAndTargetArrayList = new ArrayList<>();

                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                saleAndTargetArrayList.add(0, salesValue); // sale will be at index 0
                                saleAndTargetArrayList.add(1, targetValue); // target will be at index 1

                                // The uppercased month becomes the key. It is shown in the spinner
                                // and sorted by calendar position.
                                monthAndData.put(month.toUpperCase(), saleAndTargetArrayList); // month as the key, sale and target as the value
                            }
                        }
                        break;

                    case "AFM":
                        if (afmId.equals(MainDashboardActivity.roleID)) {

                            String month = yearMonth;
                            if (month.length() >= 3) {
                                month = month.substring(month.length() - 3);
                            }

                            ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                            // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                // if monthAndData already contains the retrieved month from the database
                                if (monthAndData.containsKey(month.toUpperCase())) {

                                    // iterate through the hashMap monthAndData
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                        String key = entry.getKey();
                                        ArrayList<String> value = entry.getValue();


                                        // if the month is already there, add the current sale and target to the stored ones
                                        if (key.equals(month.toUpperCase())) {

                                            float storedSale = Float.parseFloat(value.get(0));
                                            float storedTarget = Float.parseFloat(value.get(1));
                                            float currentSale = Float.parseFloat(salesValue);
                                            float currentTarget = Float.parseFloat(targetValue);

                                            float newSale = storedSale + currentSale;
                                            float newTarget = storedTarget + currentTarget;
                                            updatedSaleAndTarget.add(0, newSale + "");
                                            updatedSaleAndTarget.add(1, newTarget + "");

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                        }


                                    }


                                } else {

                                    updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                    updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                }


                            }
                        }
                        break;


                    case "DFM":
                        // The DFM match is numeric here too; rows whose DFM ID is not a whole number
                        // are skipped.
                        if (dfmId.matches("\\d+") && Integer.parseInt(dfmId) == Integer.parseInt(MainDashboardActivity.roleID)) {

                            String month = yearMonth;
                            if (month.length() >= 3) {
                                month = month.substring(month.length() - 3);
                            }

                            // variable to store the new sale and new target to be added to the key of the hashMap
                            ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                            // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                // if monthAndData already contains the retrieved month from the database
                                if (monthAndData.containsKey(month.toUpperCase())) {

                                    // iterate through the hashMap monthAndData
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                        String key = entry.getKey();
                                        ArrayList<String> value = entry.getValue();


                                        // if the month is already there, add the current sale and target to the stored ones
                                        if (key.equals(month.toUpperCase())) {

                                            float storedSale = Float.parseFloat(value.get(0));
                                            float storedTarget = Float.parseFloat(value.get(1));
                                            float currentSale = Float.parseFloat(salesValue);
                                            float currentTarget = Float.parseFloat(targetValue);

                                            float newSale = storedSale + currentSale;
                                            float newTarget = storedTarget + currentTarget;
                                            updatedSaleAndTarget.add(0, newSale + "");
                                            updatedSaleAndTarget.add(1, newTarget + "");

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                        }


                                    }


                                } else {

                                    updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                    updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                }


                            }
                        }
                        break;


                    case "ZSM":
                        if (zsmId.equals(MainDashboardActivity.roleID)) {

                            String month = yearMonth;
                            if (month.length() >= 3) {
                                month = month.substring(month.length() - 3);
                            }

                            // variable to store the new sale and new target to be added to the key of the hashMap
                            ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                            // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                // if monthAndData already contains the retrieved month from the database
                                if (monthAndData.containsKey(month.toUpperCase())) {

                                    // iterate through the hashMap monthAndData
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                        String key = entry.getKey();
                                        ArrayList<String> value = entry.getValue();


                                        // if the month is already there, add the current sale and target to the stored ones
                                        if (key.equals(month.toUpperCase())) {

                                            float storedSale = Float.parseFloat(value.get(0));
                                            float storedTarget = Float.parseFloat(value.get(1));
                                            float currentSale = Float.parseFloat(salesValue);
                                            float currentTarget = Float.parseFloat(targetValue);

                                            float newSale = storedSale + currentSale;
                                            float newTarget = storedTarget + currentTarget;
                                            updatedSaleAndTarget.add(0, newSale + "");
                                            updatedSaleAndTarget.add(1, newTarget + "");

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                        }


                                    }


                                } else {

                                    updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                    updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                }


                            }
                        }
                        break;



                    // select case on MARKETING MANAGER
                    case "MARKETING MANAGER":

                        // if itemTeam is a family team
                        if(team.trim().toLowerCase().contains("family")) {

                            // only counted when the user team is a promo team
                            if (MainDashboardActivity.roleTeam.toLowerCase().contains("promo")) {

                                // Only family rows reach this point, and only for a user whose
                                // roleTeam contains "promo". They are summed per month with the
                                // same rules as the other roles.
                                String month = yearMonth;
                                if (month.length() >= 3) {
                                    month = month.substring(month.length() - 3);
                                }


                                ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                                // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                                if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                    // if monthAndData already contains the retrieved month from the database
                                    if (monthAndData.containsKey(month.toUpperCase())) {

                                        // iterate through the hashMap monthAndData
                                        for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                            String key = entry.getKey();
                                            ArrayList<String> value = entry.getValue();


                                            // if the month is already there, add the current sale and target to the stored ones
                                            if (key.equals(month.toUpperCase())) {

                                                float storedSale = Float.parseFloat(value.get(0));
                                                float storedTarget = Float.parseFloat(value.get(1));
                                                float currentSale = Float.parseFloat(salesValue);
                                                float currentTarget = Float.parseFloat(targetValue);

                                                float newSale = storedSale + currentSale;
                                                float newTarget = storedTarget + currentTarget;
                                                updatedSaleAndTarget.add(0, newSale + "");
                                                updatedSaleAndTarget.add(1, newTarget + "");

                                                monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                            }


                                        }


                                    } else {

                                        updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                        updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                        monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                    }


                                }




                            }

                        } else {

                            // if itemTeam matches the user team
                            if(team.trim().toLowerCase().contains(MainDashboardActivity.roleTeam.trim().toLowerCase())) {


                                // Substring match on the team name: every team whose name contains
                                // the user's roleTeam adds into the same month.
                                String month = yearMonth;
                                if (month.length() >= 3){
                                    month = month.substring(month.length() - 3);
                                }

                                // variable to store the new sale and new target to be added to the key of the hashMap
                                ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                                // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                                if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                    // if monthAndData already contains the retrieved month from the database
                                    if (monthAndData.containsKey(month.toUpperCase())) {

                                        // iterate through the hashMap monthAndData
                                        for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                            String key = entry.getKey();
                                            ArrayList<String> value = entry.getValue();


                                            // if the month is already there, add the current sale and target to the stored ones
                                            if (key.equals(month.toUpperCase())) {

                                                float storedSale = Float.parseFloat(value.get(0));
                                                float storedTarget = Float.parseFloat(value.get(1));
                                                float currentSale = Float.parseFloat(salesValue);
                                                float currentTarget = Float.parseFloat(targetValue);

                                                float newSale = storedSale + currentSale;
                                                float newTarget = storedTarget + currentTarget;
                                                updatedSaleAndTarget.add(0, newSale + "");
                                                updatedSaleAndTarget.add(1, newTarget + "");

                                                monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                            }


                                        }


                                    } else {

                                        updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                        updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                        monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                    }


                                }

                            }

                        }
                        break;




                    // select case on BOSS
                    case "BOSS":
                        // we extract the team and the month
                        // if the team-month key doesn't already exist, create it with the sales and target
                        // otherwise add the sales and target to the stored ones
                        {

                            // Every row counts for BOSS. The key pairs the lowercased sheet team
                            // with the month, so a team spelled differently in the sheet gets its
                            // own key.
                            String month = yearMonth;
                            if (month.length() >= 3){
                                month = month.substring(month.length() - 3);

                            }



                            // variable to store the new sale and new target to be added to the key of the hashMap
                            ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                            // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                Log.d("bagzz", "team name: " + team);
                                Log.d("bagzz", "month: " + month.toUpperCase());

                                // if teamMonthAndTheirData already contains the retrieved team and month from the database
                                if (teamMonthAndTheirData.containsKey(team+ "-" + month.toUpperCase())) {


                                    // This key was checked just above, so the list is present.
                                    ArrayList<String> gotArrayList = teamMonthAndTheirData.get(team+"-"+month.toUpperCase());




                                    float storedSale = Float.parseFloat(gotArrayList.get(0));
                                    float storedTarget = Float.parseFloat(gotArrayList.get(1));
                                    float currentSale = Float.parseFloat(salesValue);
                                    float currentTarget = Float.parseFloat(targetValue);

                                    float newSale = storedSale + currentSale;
                                    float newTarget = storedTarget + currentTarget;
                                    updatedSaleAndTarget.add(0, newSale + "");
                                    updatedSaleAndTarget.add(1, newTarget + "");

                                    teamMonthAndTheirData.put(team+"-"+month.toUpperCase(), updatedSaleAndTarget);


                                } else {

                                    updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                    updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                    teamMonthAndTheirData.put(team+"-"+month.toUpperCase(), updatedSaleAndTarget);



                                }


                            }



                        }

                        break;



                }
            }

            // The BOSS result lives in teamMonthAndTheirData, so it needs the boss month spinner.
            // Every other role reads monthAndData.
            if (MainDashboardActivity.roleType.equals("BOSS")){

                // this is to enable the spinnerTeam selection
                dataExtracted = true;
                setSpinnerMonthForBoss();

            } else{
                setSpinnerMonth();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }





    /**
     * This is the same parsing as parseSalesDataItems, but it filters by the person selected in a
     * team-structure list (idToCheck with roleTypeToCheck) instead of the logged-in user. Results
     * always go to monthAndData.
     */
    void parseSalesDataItemsForTeamCheck(String jsonResponse, String idToCheck, String roleTypeToCheck) {

        // parse items using JSON class

        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);


                String team = object.getString("TEAM").trim().toLowerCase();
                String zsmId = object.getString("ZSM ID").trim().toLowerCase();
                String zsmName = object.getString("ZSM").trim().toLowerCase();
                String dfmId = object.getString("DFM ID").trim().toLowerCase();
                String dfmName = object.getString("DFM").trim().toLowerCase();
                String afmId = object.getString("AFM ID").trim().toLowerCase();
                String afm = object.getString("AFM").trim().toLowerCase();
                String spoId = object.getString("SPO ID").trim().toLowerCase();
                String spo = object.getString("SPO").trim().toLowerCase();
                String yearMonth = object.getString("YEAR MONTH").trim().toLowerCase();
                String salesValue = object.getString("SALES VALUE").trim().toLowerCase();
                String targetValue = object.getString("TARGET VALUE").trim().toLowerCase();
                String lmSaleValue = object.getString("LM SALE VALUE").trim().toLowerCase();
                String lySaleValue = object.getString("LY SALE VALUE").trim().toLowerCase();



                // Printing all columns
                Log.d("floss", "team: " + team);
                Log.d("floss", "zsmId: " + zsmId);
                Log.d("floss", "zsmName: " + zsmName);
                Log.d("floss", "dfmId: " + dfmId);
                Log.d("floss", "dfmName: " + dfmName);
                Log.d("floss", "afmId: " + afmId);
                Log.d("floss", "afm: " + afm);
                Log.d("floss", "spoId: " + spoId);
                Log.d("floss", "spo: " + spo);
                Log.d("floss", "yearMonth: " + yearMonth);
                Log.d("floss", "salesValue: " + salesValue);
                Log.d("floss", "targetValue: " + targetValue);
                Log.d("floss", "lmSALEValue: " + lmSaleValue);
                Log.d("floss", "lySALEValue: " + lySaleValue);


                // A roleTypeToCheck other than these four matches no case, so no row is stored and
                // the month spinner comes up empty.
                switch (roleTypeToCheck) { // checked role can either be SPO, AFM, DFM, or ZSM
                    case "SPO":
                        // For a checked SPO, a repeat month replaces the earlier pair rather than
                        // adding to it.
                        if (spoId.equals(idToCheck)) {

                            String month = yearMonth;
                            if (month.length() >= 3) {
                                month = month.substring(month.length() - 3);
                            }

                            ArrayList<String> saleAndTargetArrayList = new ArrayList<>();

                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                saleAndTargetArrayList.add(0, salesValue); // sale will be at index 0
                                saleAndTargetArrayList.add(1, targetValue); // target will be at index 1

                                monthAndData.put(month.toUpperCase(), saleAndTargetArrayList); // month as the key, sale and target as the value
                            }
                        }
                        break;

                    case "AFM":
                        if (afmId.equals(idToCheck)) {

                            String month = yearMonth;
                            if (month.length() >= 3) {
                                month = month.substring(month.length() - 3);
                            }

                            ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                            // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                // if monthAndData already contains the retrieved month from the database
                                if (monthAndData.containsKey(month.toUpperCase())) {

                                    // iterate through the hashMap monthAndData
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                        String key = entry.getKey();
                                        ArrayList<String> value = entry.getValue();


                                        // if the month is already there, add the current sale and target to the stored ones
                                        if (key.equals(month.toUpperCase())) {

                                            float storedSale = Float.parseFloat(value.get(0));
                                            float storedTarget = Float.parseFloat(value.get(1));
                                            float currentSale = Float.parseFloat(salesValue);
                                            float currentTarget = Float.parseFloat(targetValue);

                                            float newSale = storedSale + currentSale;
                                            float newTarget = storedTarget + currentTarget;
                                            updatedSaleAndTarget.add(0, newSale + "");
                                            updatedSaleAndTarget.add(1, newTarget + "");

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                        }


                                    }


                                } else {

                                    updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                    updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                }


                            }
                        }
                        break;


                    case "DFM":
                        // As in the main parsers, DFM IDs are compared as integers, so leading
                        // zeros are ignored. Rows whose DFM ID is not a whole number are skipped.
                        if (dfmId.matches("\\d+") && Integer.parseInt(dfmId) == Integer.parseInt(idToCheck)) {

                            String month = yearMonth;
                            if (month.length() >= 3) {
                                month = month.substring(month.length() - 3);
                            }

                            // variable to store the new sale and new target to be added to the key of the hashMap
                            ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                            // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                // if monthAndData already contains the retrieved month from the database
                                if (monthAndData.containsKey(month.toUpperCase())) {

                                    // iterate through the hashMap monthAndData
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                        String key = entry.getKey();
                                        ArrayList<String> value = entry.getValue();


                                        // if the month is already there, add the current sale and target to the stored ones
                                        if (key.equals(month.toUpperCase())) {

                                            float storedSale = Float.parseFloat(value.get(0));
                                            float storedTarget = Float.parseFloat(value.get(1));
                                            float currentSale = Float.parseFloat(salesValue);
                                            float currentTarget = Float.parseFloat(targetValue);

                                            float newSale = storedSale + currentSale;
                                            float newTarget = storedTarget + currentTarget;
                                            updatedSaleAndTarget.add(0, newSale + "");
                                            updatedSaleAndTarget.add(1, newTarget + "");

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                        }


                                    }


                                } else {

                                    updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                    updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                }


                            }
                        }
                        break;


                    case "ZSM":
                        if (zsmId.equals(idToCheck)) {

                            String month = yearMonth;
                            if (month.length() >= 3) {
                                month = month.substring(month.length() - 3);
                            }

                            // variable to store the new sale and new target to be added to the key of the hashMap
                            ArrayList<String> updatedSaleAndTarget = new ArrayList<>();


                            // this means that if either the salesValue or the targetValue has a "-" or nothing, we won't use this info
                            if (!(targetValue.isEmpty() || targetValue.equals("-")) && !(salesValue.isEmpty() || salesValue.equals("-"))) {

                                // if monthAndData already contains the retrieved month from the database
                                if (monthAndData.containsKey(month.toUpperCase())) {

                                    // iterate through the hashMap monthAndData
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {

                                        String key = entry.getKey();
                                        ArrayList<String> value = entry.getValue();


                                        // if the month is already there, add the current sale and target to the stored ones
                                        if (key.equals(month.toUpperCase())) {

                                            float storedSale = Float.parseFloat(value.get(0));
                                            float storedTarget = Float.parseFloat(value.get(1));
                                            float currentSale = Float.parseFloat(salesValue);
                                            float currentTarget = Float.parseFloat(targetValue);

                                            float newSale = storedSale + currentSale;
                                            float newTarget = storedTarget + currentTarget;
                                            updatedSaleAndTarget.add(0, newSale + "");
                                            updatedSaleAndTarget.add(1, newTarget + "");

                                            monthAndData.put(month.toUpperCase(), updatedSaleAndTarget);
                                        }


                                    }


                                } else {

                                    updatedSaleAndTarget.add(0, salesValue); // sale will be at index 0
                                    updatedSaleAndTarget.add(1, targetValue); // target will be at index 1

                                    monthAndData.put(month.toUpperCase(), updatedSaleAndTarget); // month as the key, sale and target as the value

                                }


                            }
                        }
                        break;


                }
            }

            // Checked people are never BOSS here, so the per-month spinner is always used.
            setSpinnerMonth();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * The team labels must match the sheet's TEAM values ignoring case, because lookups lowercase
     * the label. A label with no rows finds no key, and its YTD comes out as 0/0.
     */
    public void setSpinnerTeam() {


        ArrayList<String> spinnerArray = new ArrayList<>();
        // None of these labels contains "-". The "team-MONTH" key split depends on that.
        spinnerArray.add("Bone Care");
        spinnerArray.add("Cardio Metabolic");
        spinnerArray.add("Child Care");
        spinnerArray.add("CNS Focus");
        spinnerArray.add("CNS Main");
        spinnerArray.add("CNS Special");
        spinnerArray.add("CNS Ultra");
        spinnerArray.add("CNS Vita");
        spinnerArray.add("Family Health Care");
        spinnerArray.add("Gut & Brain Care");
        spinnerArray.add("Reproductive");
        spinnerArray.add("Trade Team");



        // Create an ArrayAdapter using the spinner items
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set the adapter to the Spinner
        spinnerTeam.setAdapter(adapter);

        // Set an item selection listener
        spinnerTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                Toast.makeText(requireActivity(), "Selected Team: " + selectedItem, Toast.LENGTH_SHORT).show();



                // This is kept in a field so the month spinner's listener can build the same
                // "team-MONTH" key.
                selectedTeamFromSpinner = selectedItem;


                // based on the selectedTeamFromSpinner and the selectedMonthFromSpinner, extract the arrayList and set the gauge based on the arrayList
                // sets MTD gauge
                if (dataExtracted){
                    // The lookup key is the spinner label lowercased, then "-", then the month,
                    // e.g. "Bone Care" with "JAN" gives "bone care-JAN". It only matches when the
                    // sheet's TEAM text, trimmed and lowercased, is exactly that label. The
                    // dataExtracted guard matters because this spinner is set up in onCreateView
                    // before the fetch finishes, so its first selection can arrive while the map
                    // is still empty.
                    if (teamMonthAndTheirData.containsKey(selectedTeamFromSpinner.toLowerCase()+"-"+selectedMonthFromSpinner)){


                        ArrayList<String> gottenArrayList = teamMonthAndTheirData.get(selectedTeamFromSpinner.toLowerCase()+"-"+selectedMonthFromSpinner);
                        float mtdSale = Float.parseFloat(gottenArrayList.get(0));
                        float mtdTarget = Float.parseFloat(gottenArrayList.get(1));

                        // Achievement is a percentage of target, e.g. 850 sale on 1000 target
                        // gives 85.0, which lands in the yellow band. A zero target produces
                        // Infinity, or NaN when the sale is also zero; float division does not
                        // throw.
                        float achievement = (mtdSale / mtdTarget) * 100;
                        setMTDGauge((int)mtdSale, (int)mtdTarget, achievement);

                    }
                }

                // sets YTD gauge

                // Get a copy of the keys set to prevent ConcurrentModificationException
                ArrayList<String> keysCopy = new ArrayList<>(teamMonthAndTheirData.keySet());

                float ytdTargetValueToPass = 0;
                float ytdSaleValueToPass = 0;

                // Iterate over the copied keys
                for (String key : keysCopy) {
                    // Get the corresponding value from the hashMap
                    ArrayList<String> value = teamMonthAndTheirData.get(key);

                    // Split the key into team and month
                    String[] parts = key.split("-");
                    // The key is split on every "-", so a team name must never contain "-". If it
                    // did, parts[0] would hold only the first piece of the team name and parts[1]
                    // would not be the month. The team labels listed in setSpinnerTeam contain no
                    // "-".
                    String team = parts[0];
                    String month = parts[1];

                    // Check if the team matches the selectedTeamFromSpinner
                    if (team.equalsIgnoreCase(selectedTeamFromSpinner)) {

                        float gleanedSaleFromArray = Float.parseFloat(value.get(0));
                        ytdSaleValueToPass += gleanedSaleFromArray;

                        float gleanedTargetFromArray = Float.parseFloat(value.get(1));
                        ytdTargetValueToPass += gleanedTargetFromArray;

                    }
                }


                // The boss YTD is the sum over every stored month for the selected team. For
                // example, JAN 800/1000 plus FEB 1200/1000 gives 2000/2000, which is 100.0. When
                // no key matches the team, both sums stay 0, and 0f/0f is NaN in float arithmetic,
                // so no exception is thrown.
                float ytdAchievement = (ytdSaleValueToPass / ytdTargetValueToPass) * 100;
                setYTDGauge((int)ytdSaleValueToPass, (int)ytdTargetValueToPass, ytdAchievement);



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * This builds the month spinner from the months in the "team-MONTH" keys. Choosing a month
     * shows the selected team's month and its all-month YTD.
     */
    public void setSpinnerMonthForBoss(){

        ArrayList<String> month = new ArrayList<String>();


        // HashMap key order is arbitrary, so the months gathered here are deduplicated and sorted
        // by calendar position below.
        for (String key3 : teamMonthAndTheirData.keySet()){

            // Split the key into team and month
            String[] parts = key3.split("-");
            String team = parts[0];
            String localMonth = parts[1];

            month.add(localMonth);

        }

        // this is used to filter any possible redundancy
        List<String> setFilter = new ArrayList<>();
        // This removes repeated months while keeping their first-seen order. A month appears once
        // per team in the keys, e.g. "bone care-JAN", "child care-JAN" and "bone care-FEB" become
        // JAN, FEB after sorting.
        for (String monthComps : month) {
            if (!setFilter.contains(monthComps)){
                setFilter.add(monthComps);
            }
        }

        // Get the order of months (from January to December)
        List<String> orderedMonths = Arrays.asList("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC");


        // Sort the months according to their index in the orderedMonths list
        Collections.sort(setFilter, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // indexOf gives -1 for any key that is not one of these twelve abbreviations, so
                // such keys sort before "JAN". Keys only match when the sheet's months end in
                // these English three-letter forms.
                return Integer.compare(orderedMonths.indexOf(o1), orderedMonths.indexOf(o2));
            }
        });


        monthsInOrder.addAll(setFilter);



        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, setFilter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set the adapter to the Spinner
        spinnerMonth.setAdapter(adapter);

        // Set an item selection listener
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();
                Toast.makeText(requireActivity(), "Selected Month: " + selectedItem, Toast.LENGTH_SHORT).show();


                // This is stored so that a later team change uses this month for the MTD lookup.
                selectedMonthFromSpinner = selectedItem;


                // based on the selectedTeamFromSpinner and the selectedMonthFromSpinner, extract the arrayList and set the gauge based on the arrayList
                // sets MTD gauge
                if (teamMonthAndTheirData.containsKey(selectedTeamFromSpinner.toLowerCase()+"-"+selectedMonthFromSpinner)){


                    // The month spinner only exists after the data is parsed.
                    // selectedTeamFromSpinner is the label chosen in the team spinner, and
                    // lowercasing it reproduces the stored key form, e.g. "bone care-MAR".
                    ArrayList<String> gottenArrayList = teamMonthAndTheirData.get(selectedTeamFromSpinner.toLowerCase()+"-"+selectedMonthFromSpinner);
                    float mtdSale = Float.parseFloat(gottenArrayList.get(0));
                    float mtdTarget = Float.parseFloat(gottenArrayList.get(1));

                    // The same percent rule applies, e.g. 1250/1000 gives 125.0 and the green
                    // band.
                    float achievement = (mtdSale / mtdTarget) * 100;
                    setMTDGauge((int)mtdSale, (int)mtdTarget, achievement);

                }


                // sets YTD gauge

                // Get a copy of the keys set to prevent ConcurrentModificationException
                ArrayList<String> keysCopy = new ArrayList<>(teamMonthAndTheirData.keySet());

                float ytdTargetValueToPass = 0;
                float ytdSaleValueToPass = 0;

                // Iterate over the copied keys
                for (String key : keysCopy) {
                    // Get the corresponding value from the hashMap
                    ArrayList<String> value = teamMonthAndTheirData.get(key);

                    // Split the key into team and month
                    String[] parts = key.split("-");
                    // The same split rule applies here. Team names must be free of "-" for
                    // parts[0] to be the whole lowercased team.
                    String team = parts[0];
                    String month = parts[1];

                    // Check if the team matches the selectedTeamFromSpinner
                    if (team.equalsIgnoreCase(selectedTeamFromSpinner)) {

                        float gleanedSaleFromArray = Float.parseFloat(value.get(0));
                        ytdSaleValueToPass += gleanedSaleFromArray;

                        float gleanedTargetFromArray = Float.parseFloat(value.get(1));
                        ytdTargetValueToPass += gleanedTargetFromArray;

                    }
                }


                // The YTD sums cover all months stored for the selected team, not just those up to
                // the chosen month. A team with no rows gives 0/0, which yields NaN.
                float ytdAchievement = (ytdSaleValueToPass / ytdTargetValueToPass) * 100;
                setYTDGauge((int)ytdSaleValueToPass, (int)ytdTargetValueToPass, ytdAchievement);



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }




    /**
     * This builds the month spinner from monthAndData for every non-BOSS view. Choosing a month
     * shows that month in the MTD gauge and all stored months in the YTD gauge.
     */
    public void setSpinnerMonth() {


        // Get a copy of the keys set to prevent ConcurrentModificationException
        ArrayList<String> keysCopy = new ArrayList<>(monthAndData.keySet());

        // Get the order of months (from January to December)
        List<String> orderedMonths = Arrays.asList("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC");


        // Sort the months according to their index in the orderedMonths list
        Collections.sort(keysCopy, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Keys outside the twelve abbreviations get index -1 and appear first in the
                // spinner.
                return Integer.compare(orderedMonths.indexOf(o1), orderedMonths.indexOf(o2));
            }
        });


        monthsInOrder.addAll(keysCopy);



        // Create an ArrayAdapter using the spinner items
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, keysCopy);
        // The adapter above wraps keysCopy, so the spinner lists months in calendar order.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Set the adapter to the Spinner
        spinnerMonth.setAdapter(adapter);

        // Set an item selection listener
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner reports its first item once the adapter is set. So the gauges fill for
                // the earliest month without the user touching anything.
                String selectedItem = parent.getItemAtPosition(position).toString();
                Toast.makeText(requireActivity(), "Selected: " + selectedItem, Toast.LENGTH_SHORT).show();


                selectedMonthFromSpinner = selectedItem;

                // based on the selected month, extract the array and set the gauge based on the array
                // sets MTD gauge
                for(Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()){

                    String month = entry.getKey();
                    ArrayList<String> array = entry.getValue();

                    // Keys and spinner items are the same uppercase three-letter strings, so exact
                    // equals is enough.
                    if (month.equals(selectedItem)){

                        float mtdSale = Float.parseFloat(array.get(0));
                        float mtdTarget = Float.parseFloat(array.get(1));

                        // MTD is taken from the one entry whose key is the selected month. A zero
                        // target yields Infinity or NaN instead of throwing.
                        float achievement = (mtdSale / mtdTarget) * 100;
                        setMTDGauge((int)mtdSale, (int)mtdTarget, achievement);
                        break;

                    }
                }


                // sets YTD gauge

                // Get a copy of the keys set to prevent ConcurrentModificationException
                ArrayList<String> keysCopy = new ArrayList<>(monthAndData.keySet());

                // Get the order of months (from January to December)
                List<String> orderedMonths = Arrays.asList("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC");


                // Sort the months according to their index in the orderedMonths list
                Collections.sort(keysCopy, new Comparator<String>() {
                    // Sorting here changes only the order of the log lines and of the float
                    // additions. It does not change which months are summed.
                    @Override
                    public int compare(String o1, String o2) {
                        return Integer.compare(orderedMonths.indexOf(o1), orderedMonths.indexOf(o2));
                    }
                });



                float ytdTargetValueToPass = 0;
                float ytdSaleValueToPass = 0;

                // Now, let's iterate over the months in the correct order
                for (String month : keysCopy) {

                    ArrayList<String> saleAndTargetArray = monthAndData.get(month);
                    Log.d("MonthData", "Month: " + month + " -> Data: " + saleAndTargetArray);


                    float gleanedSaleFromArray = Float.parseFloat(saleAndTargetArray.get(0));
                    ytdSaleValueToPass += gleanedSaleFromArray;


                    float gleanedTargetFromArray = Float.parseFloat(saleAndTargetArray.get(1));
                    ytdTargetValueToPass += gleanedTargetFromArray;

                }

                // YTD adds every month held in monthAndData, whatever month is selected. For
                // example, JAN 800/1000 plus FEB 1200/1000 gives 2000/2000 and 100.0. A zero total
                // target gives Infinity or NaN rather than an exception.
                float ytdAchievement = (ytdSaleValueToPass / ytdTargetValueToPass) * 100;
                setYTDGauge((int)ytdSaleValueToPass, (int)ytdTargetValueToPass, ytdAchievement);




            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }





    /**
     * Calling setCancelable(false) on the shown dialog means only "Okay" dismisses it, not back or
     * an outside tap.
     */
    public void showAlertDialogBuilder(String title, String message) {
        new androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)

                // Set an OK button
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })

                // Create and show the AlertDialog
                .show().setCancelable(false);
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // flip out when leaving, flip in when entering
        if (!enter) {
            // Leaving and entering use different first arguments and the same 800 for the last
            // one.
            return FlipAnimation.create(FlipAnimation.DOWN, enter, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.UP, enter, 800);
        }
    }




    /**
     * Callers pass sale and target already truncated to int, while percent comes from the
     * unrounded floats. So the text and the needle can disagree slightly: a sale of 99.6 on 100
     * shows "Sale: 99" but sets the gauge to 99.6.
     */
    public void setMTDGauge(int sale, int target, float percent){


        // Because the argument is an int, no fraction digits are ever printed. Only the grouping
        // applies, e.g. 1234567 gives "1,234,567".
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");

        String formattedSale = decimalFormat.format(sale);
        String formattedTarget = decimalFormat.format(target);

        tv_mtdSale.setText("Sale:     " + formattedSale);
        tv_mtdTarget.setText("Target: " + formattedTarget);

        // Add range to HalfGauge
        Range range = new Range();
        // The bands are in percent of target: red from 0 to 80, yellow from 80 to 99.99, green
        // from 100 to 200. They cover the same 0–200 span that the gauge is set to below.
        range.setColor(Color.parseColor("#ce0000"));
        range.setFrom(0);
        range.setTo(80);

        Range range2 = new Range();
        range2.setColor(Color.parseColor("#E3E500"));
        range2.setFrom(80);
        range2.setTo(99.99);

        Range range3 = new Range();
        range3.setColor(Color.parseColor("#00b20b"));
        range3.setFrom(100);
        range3.setTo(200);

        //add color ranges to gauge
        mtdhalfGauge.addRange(range);
        mtdhalfGauge.addRange(range2);
        mtdhalfGauge.addRange(range3);

        //set min max and current value
        mtdhalfGauge.setMinValue(0);
        mtdhalfGauge.setMaxValue(200);

        // format the value into two decimal places
        String formattedPercent = String.format(Locale.US, "%.2f", percent);
        // convert formattedPercent to a double and assign to value
        double value = Double.parseDouble(formattedPercent);
        // The formatting above uses Locale.US so that the decimal separator is always "." and
        // Double.parseDouble can read the text back. In a locale that writes "83,33", the parse
        // would fail. Example: 83.3333 becomes "83.33" and then 83.33.
        mtdhalfGauge.setValue(value);

    }


    /**
     * This shows the year-to-date totals. Because it runs after every data update, it is also
     * where the label naming a checked employee is shown.
     */
    public void setYTDGauge(int sale, int target, float percent){



        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");

        String formattedSale = decimalFormat.format(sale);
        String formattedTarget = decimalFormat.format(target);

        tv_ytdSale.setText("Sale:     " + formattedSale);
        tv_ytdTarget.setText("Target: " + formattedTarget);




        // Add range to HalfGauge
        Range range = new Range();
        // The same three percent bands as the MTD gauge, so the two gauges read alike.
        range.setColor(Color.parseColor("#ce0000"));
        range.setFrom(0);
        range.setTo(80);

        Range range2 = new Range();
        range2.setColor(Color.parseColor("#E3E500"));
        range2.setFrom(80);
        range2.setTo(99.99);

        Range range3 = new Range();
        range3.setColor(Color.parseColor("#00b20b"));
        range3.setFrom(100);
        range3.setTo(200);

        //add color ranges to gauge
        ytdHalfGauge.addRange(range);
        ytdHalfGauge.addRange(range2);
        ytdHalfGauge.addRange(range3);

        //set min max and current value
        ytdHalfGauge.setMinValue(0);
        ytdHalfGauge.setMaxValue(200);

        // format the value into two decimal places
        String formattedPercent = String.format(Locale.US, "%.2f", percent);
        // convert formattedPercent to a double and assign to value
        double value = Double.parseDouble(formattedPercent);
        // Locale.US keeps "." in the formatted percent so parseDouble accepts it. The round trip
        // cuts the value to two decimals, e.g. 101.456 becomes 101.46.
        ytdHalfGauge.setValue(value);


        // The AllManagers selection is checked first. The MSMs selection is used only when the
        // first one is incomplete. All three fields must be non-null for the label to appear.
        if (TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            setEmployeeNameIfItsChecked(TeamStructureForAllManagersAdapter.saleIdToCheck, TeamStructureForAllManagersAdapter.saleRoleName, TeamStructureForAllManagersAdapter.saleRoleTypeToCheck);

        } else if (TeamStructureForMSMsAdapter.saleRoleName != null && TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            setEmployeeNameIfItsChecked(TeamStructureForMSMsAdapter.saleIdToCheck, TeamStructureForMSMsAdapter.saleRoleName, TeamStructureForMSMsAdapter.saleRoleTypeToCheck);

        }

    }



    @Override
    public void onPause() {
        super.onPause();
        // Clearing the static selection means the next time this screen opens, it shows the
        // logged-in user's own figures. For AllManagers, saleRoleName must also be set for the
        // clear to happen. The MSMs branch clears only the ID and role type.
        if (TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            TeamStructureForAllManagersAdapter.saleIdToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleName = null;


        } else if (TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            TeamStructureForMSMsAdapter.saleIdToCheck = null;
            TeamStructureForMSMsAdapter.saleRoleTypeToCheck = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // This is the same clearing as in onPause. Once onPause has nulled the fields, these
        // conditions are false, so this does nothing.
        if (TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            TeamStructureForAllManagersAdapter.saleIdToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleName = null;


        } else if (TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            TeamStructureForMSMsAdapter.saleIdToCheck = null;
            TeamStructureForMSMsAdapter.saleRoleTypeToCheck = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // This repeats the onPause clearing, and it has no effect once the fields are already
        // null.
        if (TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            TeamStructureForAllManagersAdapter.saleIdToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleName = null;


        } else if (TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            TeamStructureForMSMsAdapter.saleIdToCheck = null;
            TeamStructureForMSMsAdapter.saleRoleTypeToCheck = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same reset again, applied if any selection is still set when the view is torn down.
        if (TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            TeamStructureForAllManagersAdapter.saleIdToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleName = null;


        } else if (TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            TeamStructureForMSMsAdapter.saleIdToCheck = null;
            TeamStructureForMSMsAdapter.saleRoleTypeToCheck = null;
        }

    }

    // method to set text as Employee Name that this data belongs to
    public void setEmployeeNameIfItsChecked(String iDtoCheck, String roleName, String roleType){
        // The label combines the ID, name and role type that were passed in. It is only made
        // visible when a checked person's data is on screen.
        tv_employeeData.setVisibility(View.VISIBLE);
        tv_employeeData.setText("The sales data above belong to Id: "+iDtoCheck+", "+roleName+", "+roleType);

    }





}
