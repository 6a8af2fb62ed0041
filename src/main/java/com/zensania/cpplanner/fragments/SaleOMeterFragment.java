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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dravitor.gruzer.gaugelibrary.HalfGauge;
import com.dravitor.gruzer.gaugelibrary.Range;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.TeamStructureForAllManagersAdapter;
import com.zensania.cpplanner.adapters.TeamStructureForMSMsAdapter;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOMeterFragment extends Fragment {

    TextView tv_selectedMonth, tv_selectedTeam, tv_mtdSale, tv_ytdSale, tv_mtdTarget, tv_ytdTarget, tv_employeeData;
    HalfGauge mtdhalfGauge, ytdHalfGauge;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    View view;
    Spinner spinnerMonth, spinnerTeam;
    String selectedMonthFromSpinner, selectedTeamFromSpinner;
    HashMap<String, ArrayList<String>> monthAndData = new HashMap<>();
    HashMap<String, ArrayList<String>> teamMonthAndTheirData = new HashMap<>(); // key is the lowercase team name and the month, e.g. 'bone care-JAN', so the boss can view every team
    boolean dataExtracted = false;
    ArrayList<String> monthsInOrder = new ArrayList<>();
    String currentMonth = getCurrentMonth();
    int currentMonthNumber = getCurrentMonthNumber();

    public SaleOMeterFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        // Set title in toolbar
        MainDashboardActivity.toolbar.setTitle("Sale-O-Meter");
        
        if(MainDashboardActivity.roleType.equals("BOSS")){
            tv_selectedTeam.setVisibility(View.VISIBLE); spinnerTeam.setVisibility(View.VISIBLE); setSpinnerTeam();
        }

        monthAndData.clear();
        teamMonthAndTheirData.clear();
        getSalesDataFromGoogleSheet();

        return view;
    }

    public void getSalesDataFromGoogleSheet() {
        this.progressDialog = ProgressDialog.show(requireActivity(), "Fetching Sales Data from the database...", "This may take a few seconds, please wait...", false, true);
        this.progressDialog.setCancelable(false);
        String salesDataUrl = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_ID/exec?action=getItems";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, salesDataUrl, response -> {
            Log.d("checker", "response ok");
            progressDialog.dismiss();

            if(TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null) {
                parseSalesDataItemsForTeamCheck(response, TeamStructureForAllManagersAdapter.saleIdToCheck, TeamStructureForAllManagersAdapter.saleRoleTypeToCheck);
            }else if(TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null) {
                parseSalesDataItemsForTeamCheck(response, TeamStructureForMSMsAdapter.saleIdToCheck, TeamStructureForMSMsAdapter.saleRoleTypeToCheck);
            }else {
                parseSalesDataItems(response);
            }

            Toast.makeText(requireActivity(), "Success", Toast.LENGTH_SHORT).show();

        }, error -> {
            progressDialog.dismiss();
            showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");
            Log.d("checker", "error response");
            Toast.makeText(requireActivity(), "Error", Toast.LENGTH_SHORT).show();
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    void parseSalesDataItems(String salesData) {
        try {
            JSONObject jsonObject = new JSONObject(salesData);
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject salesObject = jsonArray.getJSONObject(i);

                String team = salesObject.getString("TEAM");
                String zsmId = salesObject.getString("ZSM ID");
                String zsm = salesObject.getString("ZSM");
                String dfmId = salesObject.getString("DFM ID");
                String dfm = salesObject.getString("DFM");
                String afmId = salesObject.getString("AFM ID");
                String afm = salesObject.getString("AFM");
                String spoId = salesObject.getString("SPO ID");
                String spo = salesObject.getString("SPO");
                String yearMonth = salesObject.getString("YEAR MONTH");
                String salesValueString = salesObject.getString("SALES VALUE");
                String targetValueString = salesObject.getString("TARGET VALUE");
                String lmSALEValue = salesObject.getString("LM SALE VALUE");
                String lySALEValue = salesObject.getString("LY SALE VALUE");

                team = team.trim().toLowerCase();
                zsmId = zsmId.trim().toLowerCase();
                zsm = zsm.trim().toLowerCase();
                dfmId = dfmId.trim().toLowerCase();
                dfm = dfm.trim().toLowerCase();
                afmId = afmId.trim().toLowerCase();
                afm = afm.trim().toLowerCase();
                spoId = spoId.trim().toLowerCase();
                spo = spo.trim().toLowerCase();
                yearMonth = yearMonth.trim().toLowerCase();
                salesValueString = salesValueString.trim().toLowerCase();
                targetValueString = targetValueString.trim().toLowerCase();
                lmSALEValue = lmSALEValue.trim().toLowerCase();
                lySALEValue = lySALEValue.trim().toLowerCase();

                if (salesValueString.equals("-")) salesValueString = "0";
                if (targetValueString.equals("-")) targetValueString = "0";

                Log.d("floss", "team: " + team);
                Log.d("floss", "zsmId: " + zsmId);
                Log.d("floss", "zsmName: " + zsm);
                Log.d("floss", "dfmId: " + dfmId);
                Log.d("floss", "dfmName: " + dfm);
                Log.d("floss", "afmId: " + afmId);
                Log.d("floss", "afm: " + afm);
                Log.d("floss", "spoId: " + spoId);
                Log.d("floss", "spo: " + spo);
                Log.d("floss", "yearMonth: " + yearMonth);
                Log.d("floss", "salesValue: " + salesValueString);
                Log.d("floss", "targetValue: " + targetValueString);
                Log.d("floss", "lmSALEValue: " + lmSALEValue);
                Log.d("floss", "lySALEValue: " + lySALEValue);

                // Pick the rows that belong to the logged in user, depending on their role type.
                switch (MainDashboardActivity.roleType) {
                    case "SPO":
                        // Compare value of spoId with MainDashboardActivity.roleId.
                        if (spoId.equals(MainDashboardActivity.roleID)) {
                            // then use the yearMonth data plus sales and target value for metrics on MTD and YTD gauges.
                            if (yearMonth.length() >= 3) {
                                yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                            }

                            // The properties of each data will set up here to be populated by employees
                            ArrayList<String> saleAndTargetValue = new ArrayList<>();
                            saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                            monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                        }
                        break;

                    case "AFM":
                        // Compare value of afmId with MainDashboardActivity.roleId.
                        if (afmId.equals(MainDashboardActivity.roleID)) {
                            // then use the yearMonth data plus sales and target value for metrics on MTD and YTD guages.
                            if (yearMonth.length() >= 3) {
                                yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                            }

                            //check if there is a duplicate of month and merge them
                            // The properties of each data will set up here to be populated by employees
                            ArrayList<String> saleAndTargetValue = new ArrayList<>();
                            if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                    String key = entry.getKey();
                                    ArrayList<String> valueList = entry.getValue();
                                    // Check if this key matches the specific key
                                    if (key.equals(yearMonth.toUpperCase())) {
                                        // Sum the values
                                        int existingSalesValue = Integer.parseInt(valueList.get(0));
                                        int existingTargetValue = Integer.parseInt(valueList.get(1));
                                        int newSalesValue = Integer.parseInt(salesValueString);
                                        int newTargetValue = Integer.parseInt(targetValueString);

                                        int updatedSalesValue = existingSalesValue + newSalesValue;
                                        int updatedTargetValue = existingTargetValue + newTargetValue;

                                        // Update the list with the new summed values
                                        saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                        saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                        monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                    }
                                }
                            }else {
                                // The properties of each data will set up here to be populated by employees
                                saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                            }

                        }
                        break;

                    case "DFM":
                        // Compare value of dfmId with MainDashboardActivity.roleId.
                        if (dfmId.matches("\\d+") && Integer.parseInt(dfmId) == Integer.parseInt(MainDashboardActivity.roleID)) {
                            // then use the yearMonth data plus sales and target value for metrics on MTD and YTD guages.
                            if (yearMonth.length() >= 3) {
                                yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                            }

                            //check if there is a duplicate of month and merge them
                            // The properties of each data will set up here to be populated by employees
                            ArrayList<String> saleAndTargetValue = new ArrayList<>();
                            if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                    String key = entry.getKey();
                                    ArrayList<String> valueList = entry.getValue();
                                    // Check if this key matches the specific key
                                    if (key.equals(yearMonth.toUpperCase())) {
                                        // Sum the values
                                        int existingSalesValue = Integer.parseInt(valueList.get(0));
                                        int existingTargetValue = Integer.parseInt(valueList.get(1));
                                        int newSalesValue = Integer.parseInt(salesValueString);
                                        int newTargetValue = Integer.parseInt(targetValueString);

                                        int updatedSalesValue = existingSalesValue + newSalesValue;
                                        int updatedTargetValue = existingTargetValue + newTargetValue;

                                        // Update the list with the new summed values
                                        saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                        saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                        monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                    }
                                }
                            }else {
                                // The properties of each data will set up here to be populated by employees
                                saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                            }

                        }
                        break;

                    case "ZSM":
                        // Compare value of zsmId with MainDashboardActivity.roleId.
                        if (zsmId.equals(MainDashboardActivity.roleID)) {
                            // then use the yearMonth data plus sales and target value for metrics on MTD and YTD guages.
                            if (yearMonth.length() >= 3) {
                                yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                            }

                            //check if there is a duplicate of month and merge them
                            // The properties of each data will set up here to be populated by employees
                            ArrayList<String> saleAndTargetValue = new ArrayList<>();
                            if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                    String key = entry.getKey();
                                    ArrayList<String> valueList = entry.getValue();
                                    // Check if this key matches the specific key
                                    if (key.equals(yearMonth.toUpperCase())) {
                                        // Sum the values
                                        int existingSalesValue = Integer.parseInt(valueList.get(0));
                                        int existingTargetValue = Integer.parseInt(valueList.get(1));
                                        int newSalesValue = Integer.parseInt(salesValueString);
                                        int newTargetValue = Integer.parseInt(targetValueString);

                                        int updatedSalesValue = existingSalesValue + newSalesValue;
                                        int updatedTargetValue = existingTargetValue + newTargetValue;

                                        // Update the list with the new summed values
                                        saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                        saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                        monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                    }
                                }
                            }else {
                                // The properties of each data will set up here to be populated by employees
                                saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                            }

                        }
                        break;

                    case "MARKETING MANAGER":
                        //if marketing manager then check if their roleTeam record match that of the team value existing then merge
                        if(team.trim().toLowerCase().contains("family")) {

                            if (MainDashboardActivity.roleTeam.toLowerCase().contains("promo")) {

                                if (yearMonth.length() >= 3) {
                                    yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                                }

                                ArrayList<String> saleAndTargetValue = new ArrayList<>();
                                if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                        String key = entry.getKey();
                                        ArrayList<String> valueList = entry.getValue();
                                        // Check if this key matches the specific key
                                        if (key.equals(yearMonth.toUpperCase())) {
                                            // Sum the values
                                            int existingSalesValue = Integer.parseInt(valueList.get(0));
                                            int existingTargetValue = Integer.parseInt(valueList.get(1));
                                            int newSalesValue = Integer.parseInt(salesValueString);
                                            int newTargetValue = Integer.parseInt(targetValueString);

                                            int updatedSalesValue = existingSalesValue + newSalesValue;
                                            int updatedTargetValue = existingTargetValue + newTargetValue;

                                            // Update the list with the new summed values
                                            saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                            saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                            monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                        }
                                    }
                                }else {
                                    // The properties of each data will set up here to be populated by employees
                                    saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                    monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                }
                            }
                        } else if (team.trim().toLowerCase().contains("trade")) {
                            if (MainDashboardActivity.roleTeam.toLowerCase().contains("trade")) {

                                if (yearMonth.length() >= 3) {
                                    yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                                }

                                ArrayList<String> saleAndTargetValue = new ArrayList<>();
                                if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                        String key = entry.getKey();
                                        ArrayList<String> valueList = entry.getValue();
                                        // Check if this key matches the specific key
                                        if (key.equals(yearMonth.toUpperCase())) {
                                            // Sum the values
                                            int existingSalesValue = Integer.parseInt(valueList.get(0));
                                            int existingTargetValue = Integer.parseInt(valueList.get(1));
                                            int newSalesValue = Integer.parseInt(salesValueString);
                                            int newTargetValue = Integer.parseInt(targetValueString);

                                            int updatedSalesValue = existingSalesValue + newSalesValue;
                                            int updatedTargetValue = existingTargetValue + newTargetValue;

                                            // Update the list with the new summed values
                                            saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                            saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                            monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                        }
                                    }
                                }else {
                                    // The properties of each data will set up here to be populated by employees
                                    saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                    monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                }

                            }
                        } else {
                            if (MainDashboardActivity.roleTeam.trim().equalsIgnoreCase(team.trim())) {

                                if (yearMonth.length() >= 3) {
                                    yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                                }

                                //check if there is a duplicate of month and merge them
                                // The properties of each data will set up here to be populated by employees
                                ArrayList<String> saleAndTargetValue = new ArrayList<>();
                                if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                    for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                        String key = entry.getKey();
                                        ArrayList<String> valueList = entry.getValue();
                                        // Check if this key matches the specific key
                                        if (key.equals(yearMonth.toUpperCase())) {
                                            // Sum the values
                                            int existingSalesValue = Integer.parseInt(valueList.get(0));
                                            int existingTargetValue = Integer.parseInt(valueList.get(1));
                                            int newSalesValue = Integer.parseInt(salesValueString);
                                            int newTargetValue = Integer.parseInt(targetValueString);

                                            int updatedSalesValue = existingSalesValue + newSalesValue;
                                            int updatedTargetValue = existingTargetValue + newTargetValue;

                                            // Update the list with the new summed values
                                            saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                            saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                            monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                        }
                                    }
                                }else {
                                    // The properties of each data will set up here to be populated by employees
                                    saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                    monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                }

                            }
                        }


                        break;

                    case "BOSS": // Data is grouped per team and month
                        if (yearMonth.length() >= 3) {
                            yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                        }

                        ArrayList<String> saleAndTargetValue2 = new ArrayList<>();

                        Log.d("bagzz", "team name: " + team.trim().toLowerCase());
                        Log.d("bagzz", "month: " + yearMonth.toUpperCase());

                        if(teamMonthAndTheirData.containsKey(team.trim().toLowerCase()+"-"+yearMonth.toUpperCase())){
                            ArrayList<String> existingListOfSalesAndTarget = teamMonthAndTheirData.get(team.trim().toLowerCase()+"-"+yearMonth.toUpperCase());
                            int existingSales = Integer.parseInt(existingListOfSalesAndTarget.get(0));
                            int existingTarget = Integer.parseInt(existingListOfSalesAndTarget.get(1));
                            int currentSales = Integer.parseInt(salesValueString);
                            int currentTarget = Integer.parseInt(targetValueString);

                            int newSales = existingSales + currentSales;
                            int newTarget = existingTarget + currentTarget;

                            // Update the list with the new summed values
                            saleAndTargetValue2.add(0, String.valueOf(newSales)); // Update sales value
                            saleAndTargetValue2.add(1, String.valueOf(newTarget)); // Update target value
                            teamMonthAndTheirData.put(team.trim().toLowerCase()+"-"+yearMonth.toUpperCase(), saleAndTargetValue2);
                        }else {
                            saleAndTargetValue2.add(0, salesValueString); saleAndTargetValue2.add(1, targetValueString);
                            teamMonthAndTheirData.put(team.trim().toLowerCase()+"-"+yearMonth.toUpperCase(), saleAndTargetValue2);
                        }

                        break;

                    default: // Handle any other roles or invalid cases
                        break;
                }
            }

            if(MainDashboardActivity.roleType.equals("BOSS")) {
                dataExtracted = true;
                setSpinnerMonthForBoss();
            }else{
                setSpinnerMonth();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void parseSalesDataItemsForTeamCheck(String salesData, String id, String roleType) {
        try {
            JSONObject jsonObject = new JSONObject(salesData);
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject salesObject = jsonArray.getJSONObject(i);

                String team = salesObject.getString("TEAM");
                String zsmId = salesObject.getString("ZSM ID");
                String zsm = salesObject.getString("ZSM");
                String dfmId = salesObject.getString("DFM ID");
                String dfm = salesObject.getString("DFM");
                String afmId = salesObject.getString("AFM ID");
                String afm = salesObject.getString("AFM");
                String spoId = salesObject.getString("SPO ID");
                String spo = salesObject.getString("SPO");
                String yearMonth = salesObject.getString("YEAR MONTH");
                String salesValueString = salesObject.getString("SALES VALUE");
                String targetValueString = salesObject.getString("TARGET VALUE");
                String lmSALEValue = salesObject.getString("LM SALE VALUE");
                String lySALEValue = salesObject.getString("LY SALE VALUE");

                team = team.trim().toLowerCase();
                zsmId = zsmId.trim().toLowerCase();
                zsm = zsm.trim().toLowerCase();
                dfmId = dfmId.trim().toLowerCase();
                dfm = dfm.trim().toLowerCase();
                afmId = afmId.trim().toLowerCase();
                afm = afm.trim().toLowerCase();
                spoId = spoId.trim().toLowerCase();
                spo = spo.trim().toLowerCase();
                yearMonth = yearMonth.trim().toLowerCase();
                salesValueString = salesValueString.trim().toLowerCase();
                targetValueString = targetValueString.trim().toLowerCase();
                lmSALEValue = lmSALEValue.trim().toLowerCase();
                lySALEValue = lySALEValue.trim().toLowerCase();

                Log.d("floss", "team: " + team);
                Log.d("floss", "zsmId: " + zsmId);
                Log.d("floss", "zsmName: " + zsm);
                Log.d("floss", "dfmId: " + dfmId);
                Log.d("floss", "dfmName: " + dfm);
                Log.d("floss", "afmId: " + afmId);
                Log.d("floss", "afm: " + afm);
                Log.d("floss", "spoId: " + spoId);
                Log.d("floss", "spo: " + spo);
                Log.d("floss", "yearMonth: " + yearMonth);
                Log.d("floss", "salesValue: " + salesValueString);
                Log.d("floss", "targetValue: " + targetValueString);
                Log.d("floss", "lmSALEValue: " + lmSALEValue);
                Log.d("floss", "lySALEValue: " + lySALEValue);

                if (salesValueString.equals("-")) salesValueString = "0";
                if (targetValueString.equals("-")) targetValueString = "0";

                // Pick the rows that belong to the checked employee, depending on their role type.
                switch (roleType) {
                    case "SPO":
                        // Compare value of spoId with id.
                        if (spoId.equals(id)) {
                            // then use the yearMonth data plus sales and target value for metrics on MTD and YTD gauges.
                            if (yearMonth.length() >= 3) {
                                yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                            }

                            // The properties of each data will set up here to be populated by employees
                            ArrayList<String> saleAndTargetValue = new ArrayList<>();
                            saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                            monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                        }
                        break;

                    case "AFM":
                        // Compare value of afmId with id.
                        if (afmId.equals(id)) {
                            // then use the yearMonth data plus sales and target value for metrics on MTD and YTD guages.
                            if (yearMonth.length() >= 3) {
                                yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                            }

                            //check if there is a duplicate of month and merge them
                            // The properties of each data will set up here to be populated by employees
                            ArrayList<String> saleAndTargetValue = new ArrayList<>();
                            if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                    String key = entry.getKey();
                                    ArrayList<String> valueList = entry.getValue();
                                    // Check if this key matches the specific key
                                    if (key.equals(yearMonth.toUpperCase())) {
                                        // Sum the values
                                        int existingSalesValue = Integer.parseInt(valueList.get(0));
                                        int existingTargetValue = Integer.parseInt(valueList.get(1));
                                        int newSalesValue = Integer.parseInt(salesValueString);
                                        int newTargetValue = Integer.parseInt(targetValueString);

                                        int updatedSalesValue = existingSalesValue + newSalesValue;
                                        int updatedTargetValue = existingTargetValue + newTargetValue;

                                        // Update the list with the new summed values
                                        saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                        saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                        monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                    }
                                }
                            }else {
                                // The properties of each data will set up here to be populated by employees
                                saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                            }

                        }
                        break;

                    case "DFM":
                        // Compare value of dfmId with id.
                        Log.d("selfer", "dfm Id: " + dfmId); Log.d("selfer", "Id: " + id);
                        if (dfmId.matches("\\d+") && Integer.parseInt(dfmId) == Integer.parseInt(id)) {
                            // then use the yearMonth data plus sales and target value for metrics on MTD and YTD guages.
                            if (yearMonth.length() >= 3) {
                                yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                            }

                            //check if there is a duplicate of month and merge them
                            // The properties of each data will set up here to be populated by employees
                            ArrayList<String> saleAndTargetValue = new ArrayList<>();
                            if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                    String key = entry.getKey();
                                    ArrayList<String> valueList = entry.getValue();
                                    // Check if this key matches the specific key
                                    if (key.equals(yearMonth.toUpperCase())) {
                                        // Sum the values
                                        int existingSalesValue = Integer.parseInt(valueList.get(0));
                                        int existingTargetValue = Integer.parseInt(valueList.get(1));
                                        int newSalesValue = Integer.parseInt(salesValueString);
                                        int newTargetValue = Integer.parseInt(targetValueString);

                                        int updatedSalesValue = existingSalesValue + newSalesValue;
                                        int updatedTargetValue = existingTargetValue + newTargetValue;

                                        // Update the list with the new summed values
                                        saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                        saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                        monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                    }
                                }
                            }else {
                                // The properties of each data will set up here to be populated by employees
                                saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                            }

                        }
                        break;

                    case "ZSM":
                        // Compare value of zsmId with id.
                        if (zsmId.equals(id)) {
                            // then use the yearMonth data plus sales and target value for metrics on MTD and YTD guages.
                            if (yearMonth.length() >= 3) {
                                yearMonth = yearMonth.substring(yearMonth.length()-3); // grab month alone in yearMonth String
                            }

                            //check if there is a duplicate of month and merge them
                            // The properties of each data will set up here to be populated by employees
                            ArrayList<String> saleAndTargetValue = new ArrayList<>();
                            if(monthAndData.containsKey(yearMonth.toUpperCase())){
                                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                                    String key = entry.getKey();
                                    ArrayList<String> valueList = entry.getValue();
                                    // Check if this key matches the specific key
                                    if (key.equals(yearMonth.toUpperCase())) {
                                        // Sum the values
                                        int existingSalesValue = Integer.parseInt(valueList.get(0));
                                        int existingTargetValue = Integer.parseInt(valueList.get(1));
                                        int newSalesValue = Integer.parseInt(salesValueString);
                                        int newTargetValue = Integer.parseInt(targetValueString);

                                        int updatedSalesValue = existingSalesValue + newSalesValue;
                                        int updatedTargetValue = existingTargetValue + newTargetValue;

                                        // Update the list with the new summed values
                                        saleAndTargetValue.add(0, String.valueOf(updatedSalesValue)); // Update sales value
                                        saleAndTargetValue.add(1, String.valueOf(updatedTargetValue)); // Update target value
                                        monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                                    }
                                }
                            }else {
                                // The properties of each data will set up here to be populated by employees
                                saleAndTargetValue.add(0, salesValueString); saleAndTargetValue.add(1, targetValueString);
                                monthAndData.put(yearMonth.toUpperCase(), saleAndTargetValue);
                            }

                        }
                        break;

                }
            }

            setSpinnerMonth();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSpinnerTeam() {
        ArrayList<String> options = new ArrayList<>();

        options.add("Bone Care"); options.add("Cardio Metabolic");
        options.add("Child Care"); options.add("CNS Focus");
        options.add("CNS Main"); options.add("CNS Special");
        options.add("CNS Ultra"); options.add("CNS Vita");
        options.add("Family Health Care"); options.add("Gut & Brain Care");
        options.add("Reproductive"); options.add("Trade Team");

        // Create ArrayAdapter and set it to the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTeam.setAdapter(adapter);

        spinnerTeam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get selected item
                String selectedItem = parent.getItemAtPosition(position).toString();

                // Display selected item (you can use this value as needed)
                Toast.makeText(requireActivity(), "Selected Team: " + selectedItem, Toast.LENGTH_SHORT).show();
                selectedTeamFromSpinner = selectedItem;
                if(dataExtracted){
                    if (teamMonthAndTheirData.containsKey(selectedTeamFromSpinner.toLowerCase() + "-" + selectedMonthFromSpinner)) { // MTD
                        ArrayList<String> dataToRender = teamMonthAndTheirData.get(selectedTeamFromSpinner.toLowerCase() + "-" + selectedMonthFromSpinner);
                        int saleValue = Integer.parseInt(dataToRender.get(0));
                        int targetValue = Integer.parseInt(dataToRender.get(1));
                        setMTDGauge(saleValue, targetValue, ((float) saleValue / targetValue) * 100);
                    }

                    //sum up all month data
                    List<String> allKeys = new ArrayList<>(teamMonthAndTheirData.keySet());
                    // Initialize variables to hold total sales and target values
                    int totalSalesValue = 0;
                    int totalTargetValue = 0;

                    // Iterate over each key in the HashMap
                    for (String key : allKeys) {
                        // Get the data for the current key
                        ArrayList<String> dataForKey = teamMonthAndTheirData.get(key);

                        String[] splittedKeyContent = key.split("-");

                        if(splittedKeyContent[0].equalsIgnoreCase(selectedTeamFromSpinner) && (getMonthNumber(splittedKeyContent[1]) < currentMonthNumber)) {
                            // Extract sales and target values from the data list
                            int salesValue = Integer.parseInt(dataForKey.get(0));
                            int targetValue = Integer.parseInt(dataForKey.get(1));

                            // Accumulate the total sales and target values
                            totalSalesValue += salesValue;
                            totalTargetValue += targetValue;
                        }
                    }
                    //display this instead
                    setYTDGauge(totalSalesValue, totalTargetValue, ((float) totalSalesValue/totalTargetValue)*100);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setSpinnerMonthForBoss() {
        // extract keys
        List<String> allKeys = new ArrayList<>(teamMonthAndTheirData.keySet());
        ArrayList<String> months = new ArrayList<>();
        for (String key : allKeys) {
            String[] splittedKeyContent = key.split("-");
            months.add(splittedKeyContent[1]);
        }

        // Remove duplicates
        Set<String> uniqueMonths = new LinkedHashSet<String>(months);
        ArrayList<String> noDuplicateMonths = new ArrayList<>(uniqueMonths);

        final List<String> monthOrder = Arrays.asList(
                "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
                "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
        );

        // Define the custom Comparator to compare months based on month order
        Comparator<String> monthComparator = new Comparator<String>() {
            @Override
            public int compare(String month1, String month2) {
                // Get the index of each month from the month order list
                int index1 = monthOrder.indexOf(month1);
                int index2 = monthOrder.indexOf(month2);

                // Compare the indices
                return Integer.compare(index1, index2);
            }
        };

        // Sort the list of months
        Collections.sort(noDuplicateMonths, monthComparator);

        monthsInOrder.addAll(noDuplicateMonths);

        // Create ArrayAdapter and set it to the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, noDuplicateMonths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(adapter);

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get selected item
                String selectedItem = parent.getItemAtPosition(position).toString();

                // Display selected item (you can use this value as needed)
                Toast.makeText(requireActivity(), "Selected Month: " + selectedItem, Toast.LENGTH_SHORT).show();
                selectedMonthFromSpinner = selectedItem;
                if(teamMonthAndTheirData.containsKey(selectedTeamFromSpinner.toLowerCase() + "-" + selectedMonthFromSpinner)) { // MTD
                    ArrayList<String> dataToRender = teamMonthAndTheirData.get(selectedTeamFromSpinner.toLowerCase() + "-" + selectedMonthFromSpinner);
                    int saleValue = Integer.parseInt(dataToRender.get(0));
                    int targetValue = Integer.parseInt(dataToRender.get(1));
                    setMTDGauge(saleValue, targetValue, ((float) saleValue / targetValue) * 100);
                }

                //sum up all month data
                List<String> allKeys = new ArrayList<>(teamMonthAndTheirData.keySet());
                // Initialize variables to hold total sales and target values
                int totalSalesValue = 0;
                int totalTargetValue = 0;

                // Iterate over each key in the HashMap
                for (String key : allKeys) {
                    // Get the data for the current key
                    ArrayList<String> dataForKey = teamMonthAndTheirData.get(key);

                    String[] splittedKeyContent = key.split("-");

                    Log.d("sizer", "month: " + splittedKeyContent[1]);
                    Log.d("sizer", "month number" + getMonthNumber(splittedKeyContent[1]));
                    if(splittedKeyContent[0].equalsIgnoreCase(selectedTeamFromSpinner) && (getMonthNumber(splittedKeyContent[1]) < currentMonthNumber)) {
                        // Extract sales and target values from the data list
                        int salesValue = Integer.parseInt(dataForKey.get(0));
                        int targetValue = Integer.parseInt(dataForKey.get(1));

                        // Accumulate the total sales and target values
                        totalSalesValue += salesValue;
                        totalTargetValue += targetValue;
                    }
                }
                //display this instead
                setYTDGauge(totalSalesValue, totalTargetValue, ((float) totalSalesValue/totalTargetValue)*100);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Map of month names to their zero-based numbers (0-11)
    private int getMonthNumber(String monthName) {
        Map<String, Integer> monthMap = new HashMap<>();
        monthMap.put("JAN", Calendar.JANUARY);
        monthMap.put("FEB", Calendar.FEBRUARY);
        monthMap.put("MAR", Calendar.MARCH);
        monthMap.put("APR", Calendar.APRIL);
        monthMap.put("MAY", Calendar.MAY);
        monthMap.put("JUN", Calendar.JUNE);
        monthMap.put("JUL", Calendar.JULY);
        monthMap.put("AUG", Calendar.AUGUST);
        monthMap.put("SEP", Calendar.SEPTEMBER);
        monthMap.put("OCT", Calendar.OCTOBER);
        monthMap.put("NOV", Calendar.NOVEMBER);
        monthMap.put("DEC", Calendar.DECEMBER);

        // Return the month number for the given month name, or -1 if not found
        if (monthMap.containsKey(monthName.toUpperCase())) {
            return monthMap.get(monthName.toUpperCase());
        } else {
            return -1;
        }
    }

    public void setSpinnerMonth() {
        // Get all keys from the map
        final List<String> allKeys = new ArrayList<>(monthAndData.keySet());

        // Define the order of the months
        final List<String> monthOrder = Arrays.asList(
                "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
                "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
        );

        // Define the custom Comparator to compare months based on month order
        Comparator<String> monthComparator = new Comparator<String>() {
            @Override
            public int compare(String month1, String month2) {
                // Get the index of each month from the month order list
                int index1 = monthOrder.indexOf(month1);
                int index2 = monthOrder.indexOf(month2);

                // Compare the indices
                return Integer.compare(index1, index2);
            }
        };

        // Sort the list of months
        Collections.sort(allKeys, monthComparator);

        monthsInOrder.addAll(allKeys);

        // Create ArrayAdapter and set it to the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                android.R.layout.simple_spinner_item, allKeys);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(adapter);

        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get selected item
                String selectedItem = parent.getItemAtPosition(position).toString();

                // Display selected item (you can use this value as needed)
                Toast.makeText(requireActivity(), "Selected: " + selectedItem, Toast.LENGTH_SHORT).show();

                selectedMonthFromSpinner = selectedItem;

                for (Map.Entry<String, ArrayList<String>> entry : monthAndData.entrySet()) {
                    String key = entry.getKey();
                    ArrayList<String> valueList = entry.getValue();

                    // Check if this key matches the specific key
                    if (key.equals(selectedItem)) { // This is the key you're interested in
                        int salesValue = Integer.parseInt(valueList.get(0));
                        int targetValue = Integer.parseInt(valueList.get(1));
                        setMTDGauge(salesValue, targetValue, ((float) salesValue / targetValue) * 100);
                        break; // Exit the loop once you get the filtered data
                    }
                }

                final List<String> monthOrder = Arrays.asList(
                        "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
                        "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
                );

                // Define the custom Comparator to compare months based on month order
                Comparator<String> monthComparator = new Comparator<String>() {
                    @Override
                    public int compare(String month1, String month2) {
                        // Get the index of each month from the month order list
                        int index1 = monthOrder.indexOf(month1);
                        int index2 = monthOrder.indexOf(month2);

                        // Compare the indices
                        return Integer.compare(index1, index2);
                    }
                };

                // Get all keys from the map
                List<String> allKeys = new ArrayList<>(monthAndData.keySet());

                // Sort the list of months
                Collections.sort(allKeys, monthComparator);

                // Initialize variables to hold total sales and target values
                int totalSalesValue = 0;
                int totalTargetValue = 0;

                Log.d("sizes", "months size: " + allKeys.size());

                // Iterate over each key in the HashMap
                for (String key : allKeys) {
                    if(getMonthNumber(key) < currentMonthNumber){
                        // Get the data for the current key
                        ArrayList<String> dataForKey = monthAndData.get(key);

                        // Log the data for the current key
                        Log.d("MonthData", "Month: " + key + " -> Data: " + dataForKey);

                        // Extract sales and target values from the data list
                        int salesValue = Integer.parseInt(dataForKey.get(0));
                        int targetValue = Integer.parseInt(dataForKey.get(1));

                        // Accumulate the total sales and target values
                        totalSalesValue += salesValue;
                        totalTargetValue += targetValue;
                    }
                }

                //display this instead
                setYTDGauge(totalSalesValue, totalTargetValue, ((float) totalSalesValue/totalTargetValue)*100);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private int getCurrentMonthNumber() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH); // Note: Calendar.MONTH is zero-based (0 = January, 1 = February, etc.)
    }

    private String getCurrentMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
        return sdf.format(new Date());
    }


    public void showAlertDialogBuilder(String tittle, String message) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(tittle)
                .setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show().setCancelable(false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }

    public void setMTDGauge(int saleValue, int targetValue, float percentage) {

        DecimalFormat df = new DecimalFormat("#,###,###.##");
        String formattedSaleValue = df.format(saleValue);
        String formattedTargetValue = df.format(targetValue);
        tv_mtdSale.setText("Sale:     " + formattedSaleValue);
        tv_mtdTarget.setText("Target: " + formattedTargetValue);

        Range range1 = new Range();
        range1.setColor(Color.parseColor("#ce0000"));
        range1.setFrom(0.0);
        range1.setTo(80.0);

        Range range2 = new Range();
        range2.setColor(Color.parseColor("#E3E500"));
        range2.setFrom(80.0);
        range2.setTo(99.99);

        Range range3 = new Range();
        range3.setColor(Color.parseColor("#00b20b"));
        range3.setFrom(100.0);
        range3.setTo(200.0);

        //add color ranges to gauge
        mtdhalfGauge.addRange(range1);
        mtdhalfGauge.addRange(range2);
        mtdhalfGauge.addRange(range3);

        //set min max and current value
        mtdhalfGauge.setMinValue(0.0);
        mtdhalfGauge.setMaxValue(200.0);

        String mtdReading = String.format(Locale.US, "%.2f", percentage);

        mtdhalfGauge.setValue(Double.parseDouble(mtdReading));
    }

    public void setYTDGauge(int saleValue, int targetValue, float percentage) {

        DecimalFormat df = new DecimalFormat("#,###,###.##");
        String formattedSaleValue = df.format(saleValue);
        String formattedTargetValue = df.format(targetValue);
        tv_ytdSale.setText("Sale:     " + formattedSaleValue);
        tv_ytdTarget.setText("Target: " + formattedTargetValue);

        Range range1 = new Range();
        range1.setColor(Color.parseColor("#ce0000"));
        range1.setFrom(0.0);
        range1.setTo(80.0);

        Range range2 = new Range();
        range2.setColor(Color.parseColor("#E3E500"));
        range2.setFrom(80.0);
        range2.setTo(99.99);

        Range range3 = new Range();
        range3.setColor(Color.parseColor("#00b20b"));
        range3.setFrom(100.0);
        range3.setTo(200.0);

        //add color ranges to gauge
        ytdHalfGauge.addRange(range1);
        ytdHalfGauge.addRange(range2);
        ytdHalfGauge.addRange(range3);

        //set min max and current value
        ytdHalfGauge.setMinValue(0.0);
        ytdHalfGauge.setMaxValue(200.0);

        String ytdReading = String.format(Locale.US, "%.2f", percentage);

        ytdHalfGauge.setValue(Double.parseDouble(ytdReading));

        if(TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            setEmployeeNameIfItsChecked(TeamStructureForAllManagersAdapter.saleIdToCheck, TeamStructureForAllManagersAdapter.saleRoleName, TeamStructureForAllManagersAdapter.saleRoleTypeToCheck);
        }else if(TeamStructureForMSMsAdapter.saleRoleName != null && TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            setEmployeeNameIfItsChecked(TeamStructureForMSMsAdapter.saleIdToCheck, TeamStructureForMSMsAdapter.saleRoleName, TeamStructureForMSMsAdapter.saleRoleTypeToCheck);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            TeamStructureForAllManagersAdapter.saleIdToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleName = null;
        }else if(TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            TeamStructureForMSMsAdapter.saleIdToCheck = null;
            TeamStructureForMSMsAdapter.saleRoleTypeToCheck = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            TeamStructureForAllManagersAdapter.saleIdToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleName = null;
        }else if(TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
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
        if(TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            TeamStructureForAllManagersAdapter.saleIdToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleName = null;
        }else if(TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            TeamStructureForMSMsAdapter.saleIdToCheck = null;
            TeamStructureForMSMsAdapter.saleRoleTypeToCheck = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(TeamStructureForAllManagersAdapter.saleRoleName != null && TeamStructureForAllManagersAdapter.saleIdToCheck != null && TeamStructureForAllManagersAdapter.saleRoleTypeToCheck != null){
            TeamStructureForAllManagersAdapter.saleIdToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleTypeToCheck = null;
            TeamStructureForAllManagersAdapter.saleRoleName = null;
        }else if(TeamStructureForMSMsAdapter.saleIdToCheck != null && TeamStructureForMSMsAdapter.saleRoleTypeToCheck != null){
            TeamStructureForMSMsAdapter.saleIdToCheck = null;
            TeamStructureForMSMsAdapter.saleRoleTypeToCheck = null;
        }
    }

    public void setEmployeeNameIfItsChecked(String id, String roleName, String roleType){
        tv_employeeData.setVisibility(View.VISIBLE);
        tv_employeeData.setText("The sales data above belong to Id: " + id + ", "+ roleName + ", " + roleType);
    }

}
