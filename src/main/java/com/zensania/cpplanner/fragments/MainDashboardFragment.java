/*
 * Shows the main dashboard for the signed-in role and syncs that role's place in the sales
 * structure from a spreadsheet web endpoint into Firebase Realtime Database. The header, tile grid
 * and social links are built from static fields of MainDashboardActivity, so those must be filled
 * before this fragment's view is created. A sync fetches JSON with Volley and hands it to a
 * parser, which writes nodes under "Roles", "TeamsAndTheirActiveRoleIDs" or "Hybrid People" and
 * then shows a result dialog. Hybrid users go through two requests in a row:
 * parseDataForHybridPeople fills hybridIdsAndTheirIds, allHybridIds and allSalesForceIds, and
 * parseStructureDataForHybridPeople then reads them. The tile adapter calls back through
 * callMethod to force a sync before a CP is punched, and the host activity must implement
 * OnLoginClickListener.
 */
package com.zensania.cpplanner.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.MainDashboardFragmentRecyclerAdapter;
import com.zensania.cpplanner.classes.ACEStructure;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.MainDashboardFragmentData;
import com.zensania.cpplanner.classes.TeamsAndTheirActiveRoleIDsAndNames;
import com.google.firebase.database.FirebaseDatabase;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter gets this fragment as its FragmentCommunication, so a tile can ask for the
 * sync-before-CP dialog through callMethod without knowing the fragment's type.
 */
public class MainDashboardFragment extends Fragment implements MainDashboardFragmentRecyclerAdapter.FragmentCommunication {

    /**
     * Set in onAttach and cleared in onDetach; used for package lookups in the social click
     * handlers and passed to the tile adapter.
     */
    Context mContext;
    /**
     * One dialog field is shared by all three fetch methods: each fetch overwrites it, the parsers
     * hide it, and onDestroy dismisses whichever dialog it holds last.
     */
    ProgressDialog progressDialog;
    /**
     * Created on first use by getRequestQueue and torn down in onDestroy, so a later fetch builds
     * a fresh queue.
     */
    RequestQueue requestQueue;
    ImageView iv_facebookSocialPage, iv_instaSocialPage, iv_linkedInSocialPage, iv_twitterSocialPage, iv_menu, iv_sync_structure;
    TextView tv_profileName, tv_editProfileInfo, tv_hybridTeamsDetails;
    /**
     * Static, and reassigned on every onCreateView, so it points at the image view of the most
     * recently created dashboard view.
     */
    public static ImageView iv_profilePic;
    View view;
    ArrayList<ACEStructure> aceStructureArrayList = new ArrayList<>();
    /**
     * True only while a sync started from the CP-punch dialog is running; the manual sync path
     * sets it to false, and parseData reads it to decide whether to write the sync timestamp.
     */
    boolean syncBeforeCP = false;
    RecyclerView recyclerView;
    MainDashboardFragmentRecyclerAdapter mainDashboardRecyclerAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Static list that the adapter displays; addFeaturesInMainDashboardList clears it and refills
     * it rather than replacing it, so any other holder of it sees the new tiles.
     */
    public static List<MainDashboardFragmentData> mainDashboardDataList;
    /**
     * Temporary holder reused for each tile before it is appended to mainDashboardDataList.
     */
    MainDashboardFragmentData mainDashboardData;
    /**
     * Maps a hybrid user's HR employee id (without the "H" prefix) to the non-empty team ids from
     * that user's IdTeam columns; filled by parseDataForHybridPeople and read by
     * parseStructureDataForHybridPeople, and cleared before each hybrid sync.
     */
    HashMap<String, ArrayList<String>> hybridIdsAndTheirIds = new HashMap<>();
    /**
     * Its order supplies the index j used to look up keys in hybridIdsAndTheirIds during
     * parseStructureDataForHybridPeople.
     */
    ArrayList<String> allHybridIds = new ArrayList<>(); // For storing only ids on whose data we are uploading
    /**
     * Filled from the id values of idTeamMap; parseStructureDataForHybridPeople writes an
     * IdsAndRoleTypes entry only for structure ids found in this list.
     */
    ArrayList<String> allSalesForceIds = new ArrayList<>(); // For storing only ids on whose data we are uploading

    /**
     * Implemented by the host activity; called when the user confirms a successful sync for any
     * role except MARKETING MANAGER, whose success message asks them to log back in.
     */
    public interface OnLoginClickListener {
        void onLoginClick();
    }

    /**
     * Bound in onAttach, which throws if the host does not implement the interface, so it is
     * non-null while the fragment is attached.
     */
    private OnLoginClickListener listener;

    /**
     * Binds the header, profile and social views and builds the tile grid, reading roleType,
     * roleName, roleTeam and roleID from MainDashboardActivity statics; a null roleType would
     * throw at its first equals call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_main_dashboard, container, false);

        tv_hybridTeamsDetails = view.findViewById(R.id.tv_hybridTeamsDetails);
        iv_profilePic = view.findViewById(R.id.iv_profile_picture);
        tv_profileName = view.findViewById(R.id.tv_profileName);
        iv_menu = view.findViewById(R.id.iv_menu);
        iv_sync_structure = view.findViewById(R.id.iv_syncStructure);

        // Opens the navigation drawer held in the activity's static drawerLayout from the left
        // (start) edge.
        iv_menu.setOnClickListener(view -> MainDashboardActivity.drawerLayout.openDrawer(Gravity.START));

        // Default header with three lines, for example name, then "AFM - FHC Trade", then the role
        // id.
        tv_profileName.setText(MainDashboardActivity.roleName + "\n" + MainDashboardActivity.roleType + " - " + MainDashboardActivity.roleTeam + "\n" + MainDashboardActivity.roleID);

        if (MainDashboardActivity.roleType.equals("Hybrid")) {
            // Hybrid users see their original designation and the word "Hybrid" in place of the
            // "type - team" line.
            tv_profileName.setText(MainDashboardActivity.roleName + "\n" + MainDashboardActivity.hybridOriginalDesignation + "\n" + "Hybrid" + "\n" + MainDashboardActivity.roleID);
        }

        tv_profileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and picture open the profile screen for every role except MARKETING MANAGER
                // and Hybrid; for those two roles the tap does nothing.
                if (!MainDashboardActivity.roleType.equals("MARKETING MANAGER") && !MainDashboardActivity.roleType.equals("Hybrid")) {
                    // The profile screen is opened only when a network connection is present;
                    // otherwise a toast is shown and the fragment stays in place.
                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        replaceFragmentWithMyProfileFragment();
                    } else {
                        Toast.makeText(requireActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        iv_profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MainDashboardActivity.roleType.equals("MARKETING MANAGER") && !MainDashboardActivity.roleType.equals("Hybrid")) {
                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        replaceFragmentWithMyProfileFragment();
                    } else {
                        Toast.makeText(requireActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tv_editProfileInfo = view.findViewById(R.id.tv_editProfileInfo);
        // Unlike the name and picture, the edit link has no role check, so every role can reach
        // the profile screen from here when online.
        tv_editProfileInfo.setOnClickListener(view -> {
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                replaceFragmentWithMyProfileFragment();
            } else {
                Toast.makeText(requireActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });

        // Load profile picture
        if (!MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
            // Loads only when a URL is set; otherwise the layout's own image stays. For Hybrid
            // users, addFeaturesInMainDashboardList later loads the placeholder drawable into the
            // same view, and that later Glide request replaces this one.
            if (MainDashboardActivity.profileImageURL != null) {
                Glide.with(requireActivity())
                        .load(MainDashboardActivity.profileImageURL)
                        .placeholder(R.drawable.random_profile)
                        .into(iv_profilePic);
            }
        }

        iv_facebookSocialPage = view.findViewById(R.id.fbPage);
        iv_instaSocialPage = view.findViewById(R.id.instagramPage);
        iv_linkedInSocialPage = view.findViewById(R.id.linkedInPage);
        iv_twitterSocialPage = view.findViewById(R.id.twitterPage);

        // Shows the shared toolbar with this title; onResume may hide it again for roles other
        // than BOSS and MARKETING MANAGER.
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
        MainDashboardActivity.toolbar.setTitle("Main Dashboard");

        iv_facebookSocialPage.setOnClickListener(view -> {
            // If the Facebook app package is present the page opens through its app scheme;
            // otherwise the web address opens in whatever handles it.
            boolean facebookAppFound = isPackageInstalled(mContext.getPackageManager(), "com.facebook.katana");
            if (facebookAppFound) {
                Log.d("sphere", "installed");
                // Open Facebook page using the "fb://page" scheme
                String facebookPageUrl = "fb://page/000000000000000";
                openSocialPlatform(facebookPageUrl);
            } else {
                Log.d("sphere", "not installed");
                String url = "https://www.facebook.com/exampleorg";
                openSocialPlatform(url);
            }
        });

        iv_instaSocialPage.setOnClickListener(view -> {
            // Check if the Instagram app is installed
            PackageManager packageManager = mContext.getPackageManager();
            boolean instagramAppFound = isPackageInstalled(packageManager, "com.instagram.android");
            boolean instagramLiteAppFound = isPackageInstalled(packageManager, "com.instagram.lite");
            if (instagramAppFound) {
                // Open Instagram profile using the app link
                String instagramAppUrl = "instagram://user?username=exampleorg";
                openSocialPlatform(instagramAppUrl);
            } else if (instagramLiteAppFound) {
                // Open Instagram profile using the app link
                String instagramAppUrl = "instagram://user?username=exampleorg";
                openSocialPlatform(instagramAppUrl);
            } else {
                String url = "https://www.instagram.com/exampleorg";
                openSocialPlatform(url);
            }
        });

        iv_linkedInSocialPage.setOnClickListener(view -> {
            // LinkedIn has no app check, so the web address is opened and the system picks the
            // handler.
            String url = "https://www.linkedin.com/company/exampleorg";
            openSocialPlatform(url);
        });

        iv_twitterSocialPage.setOnClickListener(view -> {
            // Check if the Twitter app is installed
            boolean twitterAppFound = isPackageInstalled(mContext.getPackageManager(), "com.twitter.android");
            // Same pattern as Facebook: app scheme when the Twitter package is found, web profile
            // otherwise.
            if (twitterAppFound) {
                // Open Twitter profile using the app link
                String twitterAppUrl = "twitter://user?screen_name=ExampleOrg";
                openSocialPlatform(twitterAppUrl);
            } else {
                // Open Twitter profile in a web browser
                String url = "https://twitter.com/ExampleOrg";
                openSocialPlatform(url);
            }
        });

        // Builds the tiles now; onResume builds them again, so on first display the list is filled
        // twice, each time starting from an empty list.
        addFeaturesInMainDashboardList();

        // To sync structure with spreadsheet
        iv_sync_structure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sync icon never syncs directly; it always goes through a Yes/No confirmation
                // first.
                showConfirmationDialogForToSyncStructureFromSpreadSheet();
            }
        });

        // Returned view is also kept in the view field, which addFeaturesInMainDashboardList and
        // replaceFragmentWithMyProfileFragment depend on.
        return view;
    }

    /**
     * Offers only an "Okay" button and cannot be cancelled, so a CP punch can only go on through
     * this sync; when offline the flag is left as it was and only a toast is shown.
     */
    public void showConfirmationDialogToSyncStructureBeforePunchingCP() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setCancelable(false);
        builder.setTitle("Sync Data");
        builder.setMessage("Your data will first be synced before punching the CP.");
        builder.setPositiveButton("Okay", (dialog, which) -> {
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                // The flag must be set before the request starts, because parseData reads it when
                // the response arrives to decide whether to record the sync-before-CP timestamp.
                syncBeforeCP = true;
                getDataFromSpreadSheet();
            } else {
                Toast.makeText(requireActivity(), "No internet connection, please try again.", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        }).show();
    }

    /**
     * Confirmation for the manual sync icon; marketing managers see a team-update wording and
     * everyone else sees a structure-update wording, but both run the same Yes handler.
     */
    public void showConfirmationDialogForToSyncStructureFromSpreadSheet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setCancelable(false);
        if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
            builder.setTitle("Update Team");
            builder.setMessage("Syncing will update your team, if there are any changes. Are you sure you want to proceed with the sync?");
        } else {
            builder.setTitle("Synchronize Structure");
            builder.setMessage("Syncing will update your name and other structural modifications, if any. Are you sure you want to proceed with the sync?");
        }
        builder.setPositiveButton("Yes", (dialog, which) -> {
            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                // Hybrid users take the two-request chain; the three collections are emptied first
                // because parseDataForHybridPeople only appends to them, so a repeat sync would
                // otherwise carry ids from the previous run.
                if (MainDashboardActivity.roleType.equals("Hybrid")) { // if user is Hybrid and wants to Sync its structure
                    if (allSalesForceIds != null) {
                        allSalesForceIds.clear();
                    }
                    if (allHybridIds != null) {
                        allHybridIds.clear();
                    }
                    if (hybridIdsAndTheirIds != null) {
                        hybridIdsAndTheirIds.clear();
                    }
                    getHybridPeopleDataFromSpreadSheet();
                } else {
                    // For all other stakeholders
                    syncBeforeCP = false;
                    // The flag was reset just above so that a manual sync never writes the
                    // sync-before-CP timestamp, even if an earlier CP-triggered sync left it true.
                    getDataFromSpreadSheet();
                }
            } else {
                Toast.makeText(requireActivity(), "No internet connection, please try again.", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public void callMethod() {
        // Guards against a callback from the adapter after detach, where requireActivity in the
        // dialog builder would throw IllegalStateException.
        if (!isAdded()) {
            return;
        }
        showConfirmationDialogToSyncStructureBeforePunchingCP();
    }

    /**
     * Same plain dialog as showAlertDialogBuilder, kept separate for the hybrid failure message;
     * setCancelable(false) is applied to the dialog after show, so back and outside taps do not
     * close it.
     */
    public void showAlertDialogBuilderForUnSuccessfulSyncForHybridManagers(String title, String message) {
        new AlertDialog.Builder(requireActivity()).setTitle(title).setMessage(message).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show().setCancelable(false);
    }

    /**
     * On "Okay", marketing managers just close the dialog, while every other role also triggers
     * listener.onLoginClick; roleType is passed in by the caller rather than read from the
     * activity.
     */
    public void showAlertDialogBuilderForSuccessfulSync(String title, String message, String roleType) {
        new AlertDialog.Builder(requireActivity()).setTitle(title).setMessage(message).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (roleType.equals("MARKETING MANAGER")) {
                    dialogInterface.dismiss();
                } else {
                    listener.onLoginClick();
                    dialogInterface.dismiss();
                }
            }
        }).show().setCancelable(false);
    }

    /**
     * Plain one-button dialog used for network, data and not-found failures; made non-cancellable
     * after it is shown.
     */
    public void showAlertDialogBuilder(String title, String message) {
        new AlertDialog.Builder(requireActivity()).setTitle(title).setMessage(message).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show().setCancelable(false);
    }

    /**
     * First request of the hybrid sync: fetches the hybrid people sheet and passes the body to
     * parseDataForHybridPeople, which, when it finds the user, starts the structure request
     * itself.
     */
    public void getHybridPeopleDataFromSpreadSheet() {
        progressDialog = ProgressDialog.show(requireActivity(), "Fetching Hybrid People' data from the database...", "This may take a few seconds, please wait...", false, true);
        // ProgressDialog.show is called with cancelable true, then this turns it off, so the user
        // cannot dismiss the spinner while the request runs.
        progressDialog.setCancelable(false);
        String url = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_HYBRID_SCRIPT_ID/exec?action=getItemsForHybridManagers"; // URL from where the json will be fetched
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Response received.
            Log.d("checker", "response ok");
            // Dismissed before parsing, because the parser may chain a new request that puts a new
            // dialog into the same field.
            progressDialog.dismiss(); // Dismissing the progress dialog.
            // calling method to parse json array.
            parseDataForHybridPeople(response);
            // This toast only means the HTTP request returned; the parse result is reported
            // separately by its own dialog.
            Toast.makeText(requireActivity(), "Success", Toast.LENGTH_SHORT).show();
        }, error -> {
            // Error in request
            progressDialog.dismiss(); // Dismissing the progress dialog.
            showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");
            Toast.makeText(requireActivity(), "No response", Toast.LENGTH_SHORT).show();
            Log.d("checker", "error response");
        });
        // A 30000 ms timeout with zero retries means one attempt only; the backoff multiplier has
        // no effect without retries.
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // The Volley cache is cleared before queuing, so a stored response for this GET URL cannot
        // be returned in place of fresh sheet data.
        stringRequest.setRetryPolicy(policy);
        // Clearing the request queue cache
        getRequestQueue().getCache().clear();
        // adding our string request to queue.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Second request of the hybrid sync; same endpoint as getDataFromSpreadSheet, but its body
     * goes to parseStructureDataForHybridPeople, which depends on the collections filled by the
     * first request.
     */
    public void getStructureDataFromSpreadSheetForHybridPeople() {
        progressDialog = ProgressDialog.show(requireActivity(), "Fetching latest structure from the database...", "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);
        String url = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_STRUCTURE_SCRIPT_ID/exec?action=getItems"; // URL from where the json will be fetched
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Response received.
            Log.d("checker", "response ok");
            progressDialog.dismiss(); // Dismissing the progress dialog.
            // calling method to parse json array.
            parseStructureDataForHybridPeople(response);
            Toast.makeText(requireActivity(), "Success", Toast.LENGTH_SHORT).show();
        }, error -> {
            // Error in request
            progressDialog.dismiss(); // Dismissing the progress dialog.
            showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");
            Toast.makeText(requireActivity(), "No response", Toast.LENGTH_SHORT).show();
            Log.d("checker", "error response");
        });
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Clearing the request queue cache
        getRequestQueue().getCache().clear();
        // adding our string request to queue.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Structure fetch for non-hybrid roles; the response is parsed by parseData, which reads
     * syncBeforeCP to decide whether to write the CP timestamp.
     */
    public void getDataFromSpreadSheet() {
        progressDialog = ProgressDialog.show(requireActivity(), "Fetching latest structure from the database...", "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);
        String url = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_STRUCTURE_SCRIPT_ID/exec?action=getItems"; // URL from where the json will be fetched
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            // Response received.
            Log.d("checker", "response ok");
            progressDialog.dismiss(); // Dismissing the progress dialog.
            // calling method to parse json array.
            parseData(response);
            Toast.makeText(requireActivity(), "Success", Toast.LENGTH_SHORT).show();
        }, error -> {
            // Error in request
            progressDialog.dismiss(); // Dismissing the progress dialog.
            showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");
            Toast.makeText(requireActivity(), "No response", Toast.LENGTH_SHORT).show();
            Log.d("checker", "error response");
        });
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Clearing the request queue cache
        getRequestQueue().getCache().clear();
        // adding our string request to queue.
        getRequestQueue().add(stringRequest);
    }

    /**
     * Builds the queue on first use with the activity context; after onDestroy sets the field to
     * null, a later call would build a new queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        return requestQueue;
    }

    /**
     * Scans every row of "items" and, depending on roleType, writes the user's part of the
     * structure to Firebase. An SPO stops at the first row with its id; an AFM, DFM or ZSM gathers
     * all rows with its id and rebuilds its child lists; a MARKETING MANAGER rebuilds a whole team
     * node from all matching rows. Any roleType not named here (BOSS, SFE, Hybrid) matches no
     * branch, so dataFound stays false and the not-found dialog is shown.
     */
    void parseData(String dataReceived) {
        if (aceStructureArrayList != null) {
            aceStructureArrayList.clear();
        }
        // Local copy of the team, used only by the marketing-manager branch that compares the
        // row's team by exact equality.
        String roleTeam = MainDashboardActivity.roleTeam;
        // These counters act as once-per-call flags: 0 means that child list has not yet been
        // removed in this parse, so it is cleared on the first matching row only and then added to
        // by later rows.
        int clearedForDFM = 0;
        int clearedForAFM = 0;
        int clearedForSPO = 0;
        int clearedForSPOTeam = 0;
        // Set true by a complete matching row; error branches set it false before breaking, so the
        // post-loop check also sends those cases to its not-found dialog.
        boolean dataFound = false;
        try {
            JSONObject jsonObject = new JSONObject(dataReceived);
            // getJSONArray and the getString calls below throw JSONException if a key is missing,
            // which skips the rest of the parse and lands in the catch at the end.
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject structureJson = jsonArray.getJSONObject(i);
                // Values are trimmed, so a cell holding only spaces counts as empty in the
                // completeness checks below.
                String zsmId = structureJson.getString("ZSMId").trim();
                String zsmName = structureJson.getString("ZSMName").trim();
                String dfmId = structureJson.getString("DFMId").trim();
                String dfmBase = structureJson.getString("SMBase").trim();
                String dfmName = structureJson.getString("DFMName").trim();
                String afmId = structureJson.getString("AFMId").trim();
                String afmName = structureJson.getString("AFMName").trim();
                String spoId = structureJson.getString("SPOId").trim();
                String spoName = structureJson.getString("SPOName").trim();
                String spoTeam = structureJson.getString("TeamName").trim();

                if (MainDashboardActivity.roleType.equals("SPO")) {
                    // Connectivity is checked again for each row; going offline mid-scan stops the
                    // loop after showing the no-internet dialog.
                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        if (spoId.equals(MainDashboardActivity.roleID)) { // for SPO

                            // All ten fields must be non-empty, but only on the row whose SPO id
                            // matches, so incomplete rows belonging to other people do not stop an
                            // SPO sync.
                            if (!zsmId.isEmpty() && !zsmName.isEmpty() && !dfmId.isEmpty() && !dfmBase.isEmpty() && !dfmName.isEmpty() && !afmId.isEmpty() && !afmName.isEmpty() && !spoId.isEmpty() && !spoName.isEmpty() && !spoTeam.isEmpty()) {
                                dataFound = true;
                                // Each setValue is sent without a completion listener, so a failed
                                // write is not reported to the user; dataFound reflects the sheet
                                // match, not confirmed writes.
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("afmID").setValue(afmId);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("dfmID").setValue(dfmId);
                                // Only the text before the first hyphen is stored and it is not
                                // trimmed again, so "Name - City" becomes "Name " with a trailing
                                // space, while "NameOnly" is stored whole.
                                int hyphenIndex = spoName.indexOf('-');
                                if (hyphenIndex != -1) {
                                    String spoNameBeforeHyphen = spoName.substring(0, hyphenIndex);
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("spoName").setValue(spoNameBeforeHyphen);
                                } else {
                                    // Hyphen not found in the string
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("spoName").setValue(spoName);
                                }
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("zsmID").setValue(zsmId);
                                // Team names are normalised: anything containing "Trade" becomes
                                // "FHC Trade" and anything containing "Family" becomes "FHC
                                // Promo"; "Trade" is tested first, so a name containing both maps
                                // to "FHC Trade".
                                if (spoTeam.contains("Trade")) { // normalizing the team name
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("spoTeam").setValue("FHC Trade");
                                } else if (spoTeam.contains("Family")) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("spoTeam").setValue("FHC Promo");
                                } else {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(MainDashboardActivity.roleID).child("spoTeam").setValue(spoTeam);
                                }
                                // An SPO has a single structure row, so the scan stops at the
                                // first match and later rows with the same id are ignored.
                                break;
                            } else {
                                // if some of the data is missing
                                progressDialog.hide();
                                // The loop breaks with dataFound false, so after this dialog the
                                // post-loop branch also shows its "couldn't find any record"
                                // dialog.
                                showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
                                dataFound = false;
                                break;
                            }
                        }
                    } else {
                        // The spinner is hidden, not dismissed; onDestroy dismisses whatever
                        // dialog is still held in the field.
                        progressDialog.hide();
                        showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                        dataFound = false;
                        break;
                    }
                } else if (MainDashboardActivity.roleType.equals("AFM")) {
                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        // An AFM appears on one row per SPO under them, so every matching row is
                        // processed: its SPO is added, while the name, DFM, ZSM and team are
                        // rewritten on each row and the last matching row's values remain.
                        if (afmId.equals(MainDashboardActivity.roleID)) { // for AFM
                            if (!zsmId.isEmpty() && !zsmName.isEmpty() && !dfmId.isEmpty() && !dfmBase.isEmpty() && !dfmName.isEmpty() && !afmId.isEmpty() && !afmName.isEmpty() && !spoId.isEmpty() && !spoName.isEmpty() && !spoTeam.isEmpty()) {
                                dataFound = true;
                                // The SPO child is removed only on the first matching row, so SPOs
                                // no longer in the sheet disappear. Realtime Database applies one
                                // client's writes in order, so this removal lands before the later
                                // per-row additions.
                                if (clearedForSPO == 0) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("SPO").removeValue();
                                    clearedForSPO++;
                                }
                                int hyphenIndex = afmName.indexOf('-');
                                if (hyphenIndex != -1) {
                                    String afmNameBeforeHyphen = afmName.substring(0, hyphenIndex);
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("afmName").setValue(afmNameBeforeHyphen);
                                } else {
                                    // Hyphen not found in the string
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("afmName").setValue(afmName);
                                }
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("dfmID").setValue(dfmId);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("zsmID").setValue(zsmId);
                                // The SPO name is stored in full here; only the AFM's own name is
                                // cut at the hyphen.
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("SPO").child(spoId).setValue(spoName);
                                if (spoTeam.contains("Trade")) { // normalizing the team name
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("afmTeam").setValue("FHC Trade");
                                } else if (spoTeam.contains("Family")) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("afmTeam").setValue("FHC Promo");
                                } else {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(MainDashboardActivity.roleID).child("afmTeam").setValue(spoTeam);
                                }
                            } else {
                                // if some of the data is missing
                                progressDialog.hide();
                                // An incomplete matching row stops the sync, but writes already
                                // sent for earlier matching rows, including the SPO removal, are
                                // not undone.
                                showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
                                dataFound = false;
                                break;
                            }
                        }
                    } else {
                        progressDialog.hide();
                        showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                        dataFound = false;
                        break;
                    }
                } else if (MainDashboardActivity.roleType.equals("DFM")) {
                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        // A DFM clears both its SPO and AFM child lists once, then every matching
                        // row adds its SPO and AFM, so an AFM shared by several SPO rows is
                        // written repeatedly under the same key and ends up as one entry.
                        if (dfmId.equals(MainDashboardActivity.roleID)) { // for DFM
                            if (!zsmId.isEmpty() && !zsmName.isEmpty() && !dfmId.isEmpty() && !dfmBase.isEmpty() && !dfmName.isEmpty() && !afmId.isEmpty() && !afmName.isEmpty() && !spoId.isEmpty() && !spoName.isEmpty() && !spoTeam.isEmpty()) {
                                dataFound = true;
                                if (clearedForSPO == 0) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("SPO").removeValue();
                                    clearedForSPO++;
                                }
                                if (clearedForAFM == 0) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("AFM").removeValue();
                                    clearedForAFM++;
                                }
                                int hyphenIndex = dfmName.indexOf('-');
                                if (hyphenIndex != -1) {
                                    String dfmNameBeforeHyphen = dfmName.substring(0, hyphenIndex);
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("dfmName").setValue(dfmNameBeforeHyphen);
                                } else {
                                    // Hyphen not found in the string
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("dfmName").setValue(dfmName);
                                }
                                // Unlike the AFM branch, only the ZSM id is stored above the DFM;
                                // the DFM id is the node key itself.
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("zsmID").setValue(zsmId);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("SPO").child(spoId).setValue(spoName);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("AFM").child(afmId).setValue(afmName);
                                if (spoTeam.contains("Trade")) { // normalizing the team name
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("dfmTeam").setValue("FHC Trade");
                                } else if (spoTeam.contains("Family")) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("dfmTeam").setValue("FHC Promo");
                                } else {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(MainDashboardActivity.roleID).child("dfmTeam").setValue(spoTeam);
                                }
                            } else {
                                // if some of the data is missing
                                progressDialog.hide();
                                showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
                                dataFound = false;
                                break;
                            }
                        }
                    } else {
                        progressDialog.hide();
                        showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                        dataFound = false;
                        break;
                    }
                } else if (MainDashboardActivity.roleType.equals("ZSM")) {
                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        // A ZSM clears its SPO, AFM and DFM lists once and rebuilds all three from
                        // every row carrying its id, so its node mirrors the full subtree in the
                        // sheet.
                        if (zsmId.equals(MainDashboardActivity.roleID)) { // for ZSM
                            if (!zsmId.isEmpty() && !zsmName.isEmpty() && !dfmId.isEmpty() && !dfmBase.isEmpty() && !dfmName.isEmpty() && !afmId.isEmpty() && !afmName.isEmpty() && !spoId.isEmpty() && !spoName.isEmpty() && !spoTeam.isEmpty()) {
                                dataFound = true;
                                if (clearedForSPO == 0) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("SPO").removeValue();
                                    clearedForSPO++;
                                }
                                if (clearedForAFM == 0) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("AFM").removeValue();
                                    clearedForAFM++;
                                }
                                if (clearedForDFM == 0) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("DFM").removeValue();
                                    clearedForDFM++;
                                }
                                // Same hyphen rule as the other roles: the text before the first
                                // hyphen is kept untrimmed.
                                int hyphenIndex = zsmName.indexOf('-');
                                if (hyphenIndex != -1) {
                                    String zsmNameBeforeHyphen = zsmName.substring(0, hyphenIndex);
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("zsmName").setValue(zsmNameBeforeHyphen);
                                } else {
                                    // Hyphen not found in the string
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("zsmName").setValue(zsmName);
                                }
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("SPO").child(spoId).setValue(spoName);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("AFM").child(afmId).setValue(afmName);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("DFM").child(dfmId).setValue(dfmName);
                                if (spoTeam.contains("Trade")) { // normalizing the team name
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("zsmTeam").setValue("FHC Trade");
                                } else if (spoTeam.contains("Family")) {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("zsmTeam").setValue("FHC Promo");
                                } else {
                                    FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(MainDashboardActivity.roleID).child("zsmTeam").setValue(spoTeam);
                                }
                            } else {
                                // if some of the data is missing
                                progressDialog.hide();
                                showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
                                dataFound = false;
                                break;
                            }
                        }
                    } else {
                        progressDialog.hide();
                        showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                        dataFound = false;
                        break;
                    }
                } else if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        if (!zsmId.isEmpty() && !zsmName.isEmpty() && !dfmId.isEmpty() && !dfmBase.isEmpty() && !dfmName.isEmpty() && !afmId.isEmpty() && !afmName.isEmpty() && !spoId.isEmpty() && !spoName.isEmpty() && !spoTeam.isEmpty()) {
                            // If the manager's own team contains none of "Focus", "Main" or
                            // "Special", rows are matched to that team; otherwise the else-if
                            // below collects every row of those three kinds into one "CNS" node.
                            if (!MainDashboardActivity.roleTeam.contains("Focus") && !MainDashboardActivity.roleTeam.contains("Main") && !MainDashboardActivity.roleTeam.contains("Special")) {
                                // For "FHC Promo" and "FHC Trade" the row's raw team is matched by
                                // substring ("Family" or "Trade"), because sheet names differ from
                                // the normalised names; any other team must equal roleTeam
                                // exactly.
                                if (MainDashboardActivity.roleTeam.equals("FHC Promo")) {
                                    if (spoTeam.contains("Family")) {
                                        // The team node is removed once on its first matching row,
                                        // then each matching row adds its SPO, AFM, DFM and ZSM
                                        // keyed by id; repeated managers overwrite the same key,
                                        // so each person appears once.
                                        if (clearedForSPOTeam == 0) {
                                            FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Promo").removeValue();
                                            clearedForSPOTeam++;
                                        }
                                        // Each entry is stored as an id, a name and the status
                                        // "active"; names keep any hyphen suffix here, unlike the
                                        // Roles writes.
                                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = new TeamsAndTheirActiveRoleIDsAndNames(spoId, spoName, "active"); // adding spo
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Promo").child(spoId).setValue(teamsAndTheirActiveRoleIDsAndNames);
                                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfAfm = new TeamsAndTheirActiveRoleIDsAndNames(afmId, afmName, "active"); // adding afm
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Promo").child(afmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfAfm);
                                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfDfm = new TeamsAndTheirActiveRoleIDsAndNames(dfmId, dfmName, "active"); // adding dfm
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Promo").child(dfmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfDfm);
                                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfZsm = new TeamsAndTheirActiveRoleIDsAndNames(zsmId, zsmName, "active"); // adding zsm
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Promo").child(zsmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfZsm);
                                        dataFound = true;
                                    }
                                } else if (MainDashboardActivity.roleTeam.equals("FHC Trade")) {
                                    if (spoTeam.contains("Trade")) {
                                        if (clearedForSPOTeam == 0) {
                                            FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Trade").removeValue();
                                            clearedForSPOTeam++;
                                        }
                                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = new TeamsAndTheirActiveRoleIDsAndNames(spoId, spoName, "active"); // adding spo
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Trade").child(spoId).setValue(teamsAndTheirActiveRoleIDsAndNames);
                                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfAfm = new TeamsAndTheirActiveRoleIDsAndNames(afmId, afmName, "active"); // adding afm
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Trade").child(afmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfAfm);
                                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfDfm = new TeamsAndTheirActiveRoleIDsAndNames(dfmId, dfmName, "active"); // adding dfm
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Trade").child(dfmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfDfm);
                                        TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfZsm = new TeamsAndTheirActiveRoleIDsAndNames(zsmId, zsmName, "active"); // adding zsm
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("FHC Trade").child(zsmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfZsm);
                                        dataFound = true;
                                    }
                                } else if (spoTeam.equals(roleTeam)) {
                                    if (clearedForSPOTeam == 0) {
                                        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(spoTeam).removeValue();
                                        clearedForSPOTeam++;
                                    }
                                    TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = new TeamsAndTheirActiveRoleIDsAndNames(spoId, spoName, "active"); // adding spo
                                    FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(spoTeam).child(spoId).setValue(teamsAndTheirActiveRoleIDsAndNames);
                                    TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfAfm = new TeamsAndTheirActiveRoleIDsAndNames(afmId, afmName, "active"); // adding afm
                                    FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(spoTeam).child(afmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfAfm);
                                    TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfDfm = new TeamsAndTheirActiveRoleIDsAndNames(dfmId, dfmName, "active"); // adding dfm
                                    FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(spoTeam).child(dfmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfDfm);
                                    TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfZsm = new TeamsAndTheirActiveRoleIDsAndNames(zsmId, zsmName, "active"); // adding zsm
                                    FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(spoTeam).child(zsmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfZsm);
                                    dataFound = true;
                                }
                            } else if (spoTeam.contains("Focus") || spoTeam.contains("Main") || spoTeam.contains("Special")) {
                                if (clearedForSPOTeam == 0) {
                                    FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("CNS").removeValue();
                                    clearedForSPOTeam++;
                                }
                                TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = new TeamsAndTheirActiveRoleIDsAndNames(spoId, spoName, "active"); // adding spo
                                FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("CNS").child(spoId).setValue(teamsAndTheirActiveRoleIDsAndNames);
                                TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfAfm = new TeamsAndTheirActiveRoleIDsAndNames(afmId, afmName, "active"); // adding afm
                                FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("CNS").child(afmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfAfm);
                                TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfDfm = new TeamsAndTheirActiveRoleIDsAndNames(dfmId, dfmName, "active"); // adding dfm
                                FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("CNS").child(dfmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfDfm);
                                TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNamesOfZsm = new TeamsAndTheirActiveRoleIDsAndNames(zsmId, zsmName, "active"); // adding zsm
                                FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child("CNS").child(zsmId).setValue(teamsAndTheirActiveRoleIDsAndNamesOfZsm);
                                dataFound = true;
                            }
                        } else {
                            // if some of the data is missing
                            progressDialog.hide();
                            showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
                            dataFound = false;
                            break;
                        }
                    } else {
                        progressDialog.hide();
                        showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                        dataFound = false;
                        break;
                    }
                }
            }
            // Reached after a full scan or a break; dataFound is true only if at least one
            // matching complete row was processed and no later error break cleared it.
            if (dataFound) {
                progressDialog.hide();
                if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
                    showAlertDialogBuilderForSuccessfulSync("Sync Successful", "The data have been synced successfully.", MainDashboardActivity.roleType);
                } else {
                    // Non-manager roles are told to log back in, and the dialog's "Okay" calls
                    // listener.onLoginClick.
                    showAlertDialogBuilderForSuccessfulSync("Sync Successful", "The data have been synced successfully. You need to log back into your app.", MainDashboardActivity.roleType);
                    // The CP timestamp is written only for syncs started from the CP-punch dialog,
                    // and only after a successful match.
                    if (syncBeforeCP) {
                        setASuccessfulCheckOfSyncBeforePunchingCP();
                    }
                }
            } else {
                progressDialog.hide();
                // Also shown after the error breaks above, since those leave dataFound false.
                showAlertDialogBuilder("Sync Unsuccessful", "Sorry, couldn't find any record against this Id in our database, try again later.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
        }
    }

    /**
     * Runs after parseDataForHybridPeople has filled the hybrid collections. For each complete
     * structure row and each hybrid id, it checks whether that user's team ids include the row's
     * ZSM, DFM, AFM or SPO, and copies everyone below the matched level into "Hybrid
     * People/H<id>". For example, team ids [D1] and a row with DFM D1, AFM A1 and SPO S1 write
     * AFM/A1 and SPO/S1, and IdsAndRoleTypes/D1 = "DFM" when D1 is in allSalesForceIds.
     */
    void parseStructureDataForHybridPeople(String dataReceived) {
        // The clear flags are local to this call and shared by every hybrid id in the inner loop,
        // so each child list is removed once per call, on its first use.
        boolean dataFound = false;
        boolean clearedForSPO = false;
        boolean clearedForAFM = false;
        boolean clearedForDFM = false;
        boolean clearedForIdsAndRoleTypes = false;
        try {
            JSONObject jsonObject = new JSONObject(dataReceived);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject structureJson = jsonArray.getJSONObject(i);
                String zsmId = structureJson.getString("ZSMId").trim();
                String zsmName = structureJson.getString("ZSMName").trim();
                String dfmId = structureJson.getString("DFMId").trim();
                String dfmBase = structureJson.getString("SMBase").trim();
                String dfmName = structureJson.getString("DFMName").trim();
                String afmId = structureJson.getString("AFMId").trim();
                String afmName = structureJson.getString("AFMName").trim();
                String spoId = structureJson.getString("SPOId").trim();
                String spoName = structureJson.getString("SPOName").trim();
                String spoTeam = structureJson.getString("TeamName").trim();

                // Connectivity is checked for each row; going offline stops the scan with a
                // dialog, and the writes already sent stay in place.
                if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                    if (!zsmId.isEmpty() && !zsmName.isEmpty() && !dfmId.isEmpty() && !dfmBase.isEmpty() && !dfmName.isEmpty() && !afmId.isEmpty() && !afmName.isEmpty() && !spoId.isEmpty() && !spoName.isEmpty() && !spoTeam.isEmpty()) {
                        // Set for any complete row, even one that matches no hybrid team id, so
                        // success means the sheet was complete rather than that something was
                        // copied.
                        dataFound = true;

                        // Iterates by position over allHybridIds, bounded by the map's size; on
                        // the normal path both hold one entry, the signed-in user, because
                        // parseDataForHybridPeople stops at its first match.
                        for (int j = 0; j < hybridIdsAndTheirIds.size(); j++) {
                            ArrayList arr = hybridIdsAndTheirIds.get(allHybridIds.get(j));
                            Log.d("safari", "id: " + allHybridIds.get(j) + " list" + arr.toString());
                            // A ZSM-level match copies the row's DFM, AFM and SPO, which is the
                            // whole chain below that ZSM.
                            if (hybridIdsAndTheirIds.get(allHybridIds.get(j)).contains(zsmId)) {
                                // first adding id and role type of the member of hybrid people
                                if (allSalesForceIds.contains(zsmId)) {
                                    // IdsAndRoleTypes is removed once per call, then rebuilt with
                                    // each owned id found in the structure and the role level it
                                    // was matched at.
                                    if (!clearedForIdsAndRoleTypes) {
                                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("IdsAndRoleTypes").removeValue();
                                        clearedForIdsAndRoleTypes = true;
                                    }
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("IdsAndRoleTypes").child(zsmId).setValue("ZSM");
                                }

                                // now adding the structure under this zsm
                                if (!clearedForDFM) { // clears all DFM data once
                                    // Each list is cleared on its first write in this call and
                                    // then grows across all later rows, so the result holds the
                                    // union of all matched subtrees.
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("DFM").removeValue();
                                    clearedForDFM = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("DFM").child(dfmId).setValue(dfmName);
                                if (!clearedForAFM) { // clears all AFM data once
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("AFM").removeValue();
                                    clearedForAFM = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("AFM").child(afmId).setValue(afmName);
                                if (!clearedForSPO) { // clears all SPO data once
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("SPO").removeValue();
                                    clearedForSPO = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("SPO").child(spoId).setValue(spoName);
                            }

                            // now adding his respective dfm
                            if (hybridIdsAndTheirIds.get(allHybridIds.get(j)).contains(dfmId)) {
                                // first adding id and role type of the member of hybrid people
                                if (allSalesForceIds.contains(dfmId)) {
                                    if (!clearedForIdsAndRoleTypes) {
                                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("IdsAndRoleTypes").removeValue();
                                        clearedForIdsAndRoleTypes = true;
                                    }
                                    // When the row's DFM is one of the user's team ids, it is
                                    // recorded as type "DFM", provided it is also in
                                    // allSalesForceIds.
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("IdsAndRoleTypes").child(dfmId).setValue("DFM");
                                }

                                // A DFM match copies the AFM and SPO below it but not the DFM
                                // itself; the DFM entry is only written through a ZSM match.
                                if (!clearedForAFM) { // clears all AFM data once
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("AFM").removeValue();
                                    clearedForAFM = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("AFM").child(afmId).setValue(afmName);
                                if (!clearedForSPO) { // clears all SPO data once
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("SPO").removeValue();
                                    clearedForSPO = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("SPO").child(spoId).setValue(spoName);
                            }

                            // now adding his respective afm
                            if (hybridIdsAndTheirIds.get(allHybridIds.get(j)).contains(afmId)) {
                                // first adding id and role type of the member of hybrid people
                                if (allSalesForceIds.contains(afmId)) {
                                    if (!clearedForIdsAndRoleTypes) {
                                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("IdsAndRoleTypes").removeValue();
                                        clearedForIdsAndRoleTypes = true;
                                    }
                                    // An AFM-level match records the id as type "AFM" and copies
                                    // only the row's SPO below it.
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("IdsAndRoleTypes").child(afmId).setValue("AFM");
                                }

                                if (!clearedForSPO) { // clears all SPO data once
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("SPO").removeValue();
                                    clearedForSPO = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("SPO").child(spoId).setValue(spoName);
                            } else {
                                // This else belongs only to the AFM check, so the log appears for
                                // any row whose AFM is not one of the user's team ids.
                                Log.d("safari", "not matched");
                            }

                            // now adding his respective spo
                            if (hybridIdsAndTheirIds.get(allHybridIds.get(j)).contains(spoId)) {
                                // first adding id and role type of the member of hybrid people
                                if (allSalesForceIds.contains(spoId)) {
                                    if (!clearedForIdsAndRoleTypes) {
                                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("IdsAndRoleTypes").removeValue();
                                        clearedForIdsAndRoleTypes = true;
                                    }
                                    // An SPO-level match records the id as type "SPO" and stores
                                    // that SPO itself, since nothing sits below it.
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("IdsAndRoleTypes").child(spoId).setValue("SPO");
                                }

                                // Unlike the higher levels, this write does not clear the SPO list
                                // first; it relies on an earlier level in the same call having
                                // cleared it.
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(j)).child("SPO").child(spoId).setValue(spoName);
                            } else {
                                Log.d("safari", "not matched");
                            }
                        }
                    } else {
                        // if some of the data is missing
                        progressDialog.hide();
                        // One incomplete row stops the scan; dataFound becomes false, so the
                        // hybrid failure dialog below follows this one.
                        showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
                        dataFound = false;
                        break;
                    }
                } else {
                    progressDialog.hide();
                    showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                    dataFound = false;
                    break;
                }
            }
            // Hidden once after the loop, so both outcomes close the spinner before their dialog.
            progressDialog.hide();
            if (dataFound) {
                // roleType is "Hybrid" here, so "Okay" on this dialog calls listener.onLoginClick.
                showAlertDialogBuilderForSuccessfulSync("Sync Successful", "The data have been synced successfully.", MainDashboardActivity.roleType);
            } else {
                showAlertDialogBuilderForUnSuccessfulSyncForHybridManagers("Sync Unsuccessful", "Sorry, couldn't sync data against Hybrid People.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
        }
    }

    /**
     * Finds the row whose "H" + HREmpId equals the signed-in roleID, writes that user's profile,
     * team names and team ids under "Hybrid People/H<id>", and records the ids in the shared
     * collections; if found, it starts the structure request that
     * parseStructureDataForHybridPeople handles.
     */
    void parseDataForHybridPeople(String dataReceived) {
        boolean found = false;
        try {
            JSONObject jsonObject = new JSONObject(dataReceived);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject structureJson = jsonArray.getJSONObject(i);
                // All 28 columns are read with getString before the id check, so a missing key in
                // any row, even another user's, throws and ends the parse in the catch.
                String hrEmpId = structureJson.getString("HREmpId").trim();
                String employeeName = structureJson.getString("EmployeeName").trim();

                String designation = structureJson.getString("Designation").trim();
                String deg = structureJson.getString("Deg").trim();

                String idTeam1 = structureJson.getString("IdTeam1").trim();
                String team1 = structureJson.getString("Team1").trim();
                String idTeam2 = structureJson.getString("IdTeam2").trim();
                String team2 = structureJson.getString("Team2").trim();
                String idTeam3 = structureJson.getString("IdTeam3").trim();
                String team3 = structureJson.getString("Team3").trim();
                String idTeam4 = structureJson.getString("IdTeam4").trim();
                String team4 = structureJson.getString("Team4").trim();
                String idTeam5 = structureJson.getString("IdTeam5").trim();
                String team5 = structureJson.getString("Team5").trim();
                String idTeam6 = structureJson.getString("IdTeam6").trim();
                String team6 = structureJson.getString("Team6").trim();
                String idTeam7 = structureJson.getString("IdTeam7").trim();
                String team7 = structureJson.getString("Team7").trim();
                String idTeam8 = structureJson.getString("IdTeam8").trim();
                String team8 = structureJson.getString("Team8").trim();
                String idTeam9 = structureJson.getString("IdTeam9").trim();
                String team9 = structureJson.getString("Team9").trim();
                String idTeam10 = structureJson.getString("IdTeam10").trim();
                String team10 = structureJson.getString("Team10").trim();
                String idTeam11 = structureJson.getString("IdTeam11").trim();
                String team11 = structureJson.getString("Team11").trim();
                String idTeam12 = structureJson.getString("IdTeam12").trim();
                String team12 = structureJson.getString("Team12").trim();

                // roleID carries the "H" prefix and the sheet does not, so HREmpId "123" matches
                // roleID "H123".
                if (("H" + hrEmpId).equals(MainDashboardActivity.roleID)) {

                    // Parallel column-name arrays: index j names the id column and index k the
                    // team column of the same pair.
                    String[] idColumns = {"IdTeam1", "IdTeam2", "IdTeam3", "IdTeam4", "IdTeam5", "IdTeam6", "IdTeam7", "IdTeam8", "IdTeam9", "IdTeam10", "IdTeam11", "IdTeam12"};
                    String[] teamColumns = {"Team1", "Team2", "Team3", "Team4", "Team5", "Team6", "Team7", "Team8", "Team9", "Team10", "Team11", "Team12"};

                    HashMap<String, String> idTeamMap = new HashMap<>();

                    // j and k always move together, so each id is paired with the team in the same
                    // numbered column.
                    for (int j = 0, k = 0; j < 12 && k < 12; j++, k++) {
                        String idValue = structureJson.optString(idColumns[j]).trim();
                        String teamValue = structureJson.optString(teamColumns[k]).trim();

                        // A pair is kept only when both cells are non-empty; half-filled pairs are
                        // skipped.
                        if (!idValue.isEmpty() && !teamValue.isEmpty()) {
                            // converting family to promo while storing in hashmap
                            if (teamValue.contains("Family")) {
                                // Same normalisation as parseData, except that "Family" is tested
                                // before "Trade" here.
                                teamValue = "FHC Promo";
                            } else if (teamValue.contains("Trade")) {
                                teamValue = "FHC Trade";
                            }
                            // Key: team name, Value: id
                            idTeamMap.put(teamValue, idValue);
                        }
                    }

                    // adding team names into a list named as teams
                    ArrayList<String> teams = new ArrayList<>();
                    // The raw team list is rebuilt from the values read above, independent of
                    // idTeamMap.
                    teams.add(team1);
                    teams.add(team2);
                    teams.add(team3);
                    teams.add(team4);
                    teams.add(team5);
                    teams.add(team6);
                    teams.add(team7);
                    teams.add(team8);
                    teams.add(team9);
                    teams.add(team10);
                    teams.add(team11);
                    teams.add(team12);

                    // now changing values in that list teams according to the following if conditions
                    for (int j = 0; j < teams.size(); j++) {
                        if (teams.get(j).isEmpty()) {
                            teams.remove(j);
                            j--;
                        } else {
                            // Team names are normalised in place so the Teams node uses the same
                            // names as the rest of the database.
                            if (teams.get(j).contains("Family")) {
                                teams.set(j, "FHC Promo");
                            } else if (teams.get(j).contains("Trade")) {
                                teams.set(j, "FHC Trade");
                            }
                        }
                    }

                    // adding SFE ids into a list named as IDs
                    ArrayList<String> ids = new ArrayList<>();
                    // The ids list is compacted separately from teams, so after blanks are removed
                    // its positions no longer line up with the teams list.
                    ids.add(idTeam1);
                    ids.add(idTeam2);
                    ids.add(idTeam3);
                    ids.add(idTeam4);
                    ids.add(idTeam5);
                    ids.add(idTeam6);
                    ids.add(idTeam7);
                    ids.add(idTeam8);
                    ids.add(idTeam9);
                    ids.add(idTeam10);
                    ids.add(idTeam11);
                    ids.add(idTeam12);

                    // now removing empty indices from ids
                    for (int j = 0; j < ids.size(); j++) {
                        // Same remove-and-step-back pattern as the teams loop, so runs of blank
                        // ids are all removed.
                        if (ids.get(j).isEmpty()) {
                            ids.remove(j);
                            j--;
                        }
                    }

                    // Stored before the network check; this list is what
                    // parseStructureDataForHybridPeople matches structure ids against.
                    hybridIdsAndTheirIds.put(hrEmpId, ids);

                    // Only when online is the user counted as found, so an offline match leads to
                    // the "No Id found." dialog after the loop as well.
                    if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        found = true;
                        allHybridIds.add(hrEmpId); // stored without the H prefix
                        // The profile node is overwritten field by field with Id, Password, Name,
                        // Original Designation and Designation, without removing other children of
                        // the node.
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Id").setValue("H" + hrEmpId);
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Password").setValue("DEFAULT_PASSWORD");
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Name").setValue(employeeName);
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Original Designation").setValue(designation); // setting original designation
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Designation").setValue(deg);

                        // Teams is removed and rewritten with each name as both key and value, so
                        // two columns with the same normalised team, for example two "FHC Promo",
                        // become one child.
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Teams").removeValue();
                        for (int j = 0; j < teams.size(); j++) {
                            FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Teams").child(teams.get(j)).setValue(teams.get(j));
                        }

                        // now adding data for ids
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Ids").removeValue();
                        // Ids is rebuilt as id -> team -> team from the deduplicated map, and each
                        // id is appended to allSalesForceIds once for each team that maps to it.
                        for (String teamValue : idTeamMap.keySet()) {
                            // requireNonNull cannot fail here, because each key comes from the
                            // map's own keySet and only non-empty values were put.
                            FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + hrEmpId).child("Ids").child(Objects.requireNonNull(idTeamMap.get(teamValue)))
                                    .child(teamValue).setValue(teamValue);
                            System.out.println("ID: " + idTeamMap.get(teamValue) + ", Team: " + teamValue);

                            allSalesForceIds.add(idTeamMap.get(teamValue));
                        }
                        // Only the first matching row is used; later rows for the same employee
                        // are ignored.
                        break;
                    } else {
                        // Hides the spinner and stops; found stays false, so the "No Id found."
                        // dialog follows this one.
                        progressDialog.hide();
                        showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                        break;
                    }
                }
            }
            Log.d("safari", "allhybrid Ids size: " + allHybridIds.size());
            Log.d("safari", "hybridandtheirIds size: " + hybridIdsAndTheirIds.size());
            // The structure request is started only after a successful match and a second
            // connectivity check; it opens its own progress dialog in the shared field.
            if (found) {
                if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                    getStructureDataFromSpreadSheetForHybridPeople();
                } else {
                    progressDialog.hide();
                    showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                }
            } else {
                // The whole sheet was scanned without a row matching the signed-in id.
                showAlertDialogBuilder("Sync Unsuccessful", "No Id found.");
            }
        } catch (JSONException e) {
            // Reached when any row lacks one of the 28 columns or the body is not the expected
            // JSON.
            e.printStackTrace();
            showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
        }
    }

    /**
     * Writes the current device time as a day-first, 24-hour string (9:05:03 PM gives the time
     * part 21:05:03) under the user's roleID, replacing any earlier value; it is called only after
     * a successful sync started from the CP dialog.
     */
    public void setASuccessfulCheckOfSyncBeforePunchingCP() {
        Date currentDate = new Date();
        String format = "dd-MM-yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String strCurrentDate = sdf.format(currentDate);
        FirebaseDatabase.getInstance().getReference().child("Sync before 2025").child(MainDashboardActivity.roleID).setValue(strCurrentDate);
    }

    /**
     * Flips up on enter and down on exit, each taking 800 ms, and ignores the transit and nextAnim
     * values passed in.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Load custom animation for fragment appearance or disappearance
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }

    /**
     * Rebuilds the tile grid from roleType: it resets the shared list, picks the column count,
     * appends that role's tiles, and attaches a new adapter each call. It reads the view field, so
     * it may run only after onCreateView has set it, which holds for both callers.
     */
    public void addFeaturesInMainDashboardList() {
        // The list is cleared rather than replaced when it already exists, so the static reference
        // stays the same object across rebuilds.
        if (mainDashboardDataList != null) {
            mainDashboardDataList.clear();
        } else {
            mainDashboardDataList = new ArrayList<>();
        }

        recyclerView = view.findViewById(R.id.recyclerviewTeams);

        // BOSS and MARKETING MANAGER get two columns, since they have three and four tiles; every
        // other role gets three.
        if (MainDashboardActivity.roleType.equals("BOSS") || MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        }

        recyclerView.setLayoutManager(gridLayoutManager);

        switch (MainDashboardActivity.roleType) {
            // Hybrid users see a text block listing their individual team ids, plus one or three
            // tiles.
            case "Hybrid":

                // Set the text on the TextView
                tv_hybridTeamsDetails.setVisibility(View.VISIBLE);

                Log.d("hybridsize", "size: " + MainDashboardActivity.hybridIdsAndTheirTeams.size());

                StringBuilder resultString = new StringBuilder();

                // Append key-value pairs to the string builder
                for (String key : MainDashboardActivity.hybridIdsAndTheirTeams.keySet()) {
                    // Each entry becomes a line of "key, value" from the activity's
                    // hybridIdsAndTheirTeams map, in the map's own iteration order.
                    resultString.append(key).append(", ").append(MainDashboardActivity.hybridIdsAndTheirTeams.get(key)).append("\n");
                }

                tv_hybridTeamsDetails.setText("To log in to your individual team ID, please log out and log in again with the following individual team ID(s):" + "\n" + "\n" + resultString.toString());

                mainDashboardData = new MainDashboardFragmentData("Daily CP Execution", R.drawable.daily_cp_execution);
                mainDashboardDataList.add(mainDashboardData);
                // A hybrid designation containing "SPO" gets only Daily CP Execution; all others
                // also get Team Under Me and Summary For the Day.
                if (!MainDashboardActivity.hybridDesignation.contains("SPO")) {
                    mainDashboardData = new MainDashboardFragmentData("Team Under Me", R.drawable.my_team);
                    mainDashboardDataList.add(mainDashboardData);
                    mainDashboardData = new MainDashboardFragmentData("Summary For the Day", R.drawable.day_summary);
                    mainDashboardDataList.add(mainDashboardData);
                }

                // Loads the placeholder drawable into the profile picture, which replaces any URL
                // image loaded for the same view in onCreateView.
                Glide.with(requireActivity())
                        .load(R.drawable.random_profile)
                        .placeholder(R.drawable.random_profile)
                        .into(iv_profilePic);
                break;
            // SFE users get five tiles and keep the social media icons.
            case "SFE":
                mainDashboardData = new MainDashboardFragmentData("CP Attendance", R.drawable.daily_cp_execution);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("Leave Request", R.drawable.cp_management);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("Attendance History", R.drawable.attendance_history);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("Add CP", R.drawable.upcountry_location);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("Social Media Pages", R.drawable.socialmediapages);
                mainDashboardDataList.add(mainDashboardData);
                break;
            // Marketing managers get four tiles, and the social icons are hidden.
            case "MARKETING MANAGER":
                mainDashboardData = new MainDashboardFragmentData("Sale-O-Meter", R.drawable.sales_ok);
                mainDashboardDataList.add(mainDashboardData);
                hideSocialMediaPages();
                mainDashboardData = new MainDashboardFragmentData("Figurative Summary", R.drawable.figurative_summary);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("My Team", R.drawable.my_team);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("E-Learning", R.drawable.e_learning);
                mainDashboardDataList.add(mainDashboardData);
                break;
            // BOSS gets three tiles with the social icons hidden; the CP title carries a line
            // break so it wraps in the two-column grid.
            case "BOSS":
                mainDashboardData = new MainDashboardFragmentData("Sale-O-Meter", R.drawable.sales_ok);
                mainDashboardDataList.add(mainDashboardData);
                hideSocialMediaPages();
                mainDashboardData = new MainDashboardFragmentData("CP\nAttendance", R.drawable.cp_attendance);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("E-Learning", R.drawable.e_learning);
                mainDashboardDataList.add(mainDashboardData);
                break;
            // Covers SPO, AFM, DFM, ZSM and any other roleType; SPO gets 8 tiles and every other
            // role here gets 11, because Summary For the Day, Team Under Me and Approval Requests
            // are left out for SPO.
            default:
                mainDashboardData = new MainDashboardFragmentData("Sale-O-Meter", R.drawable.sales_ok);
                mainDashboardDataList.add(mainDashboardData);
                if (!MainDashboardActivity.roleType.equals("SPO")) {
                    mainDashboardData = new MainDashboardFragmentData("Summary For the Day", R.drawable.day_summary);
                    mainDashboardDataList.add(mainDashboardData);
                }
                mainDashboardData = new MainDashboardFragmentData("Incentive\nCalculator", R.drawable.incentive_rs);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("Daily CP Execution", R.drawable.daily_cp_execution);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("SFE Winners", R.drawable.sfewinnerlogo);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("E-Learning Portal", R.drawable.e_learning);
                mainDashboardDataList.add(mainDashboardData);
                if (!MainDashboardActivity.roleType.equals("SPO")) {
                    mainDashboardData = new MainDashboardFragmentData("Team Under Me", R.drawable.my_team);
                    mainDashboardDataList.add(mainDashboardData);
                }
                mainDashboardData = new MainDashboardFragmentData("Leave Request", R.drawable.cp_management);
                mainDashboardDataList.add(mainDashboardData);
                mainDashboardData = new MainDashboardFragmentData("My Requests", R.drawable.sent_requests);
                mainDashboardDataList.add(mainDashboardData);
                if (!MainDashboardActivity.roleType.equals("SPO")) {
                    mainDashboardData = new MainDashboardFragmentData("Approval Requests", R.drawable.plan_approval_request);
                    mainDashboardDataList.add(mainDashboardData);
                }
                mainDashboardData = new MainDashboardFragmentData("Attendance History", R.drawable.attendance_history);
                mainDashboardDataList.add(mainDashboardData);
                break;
        }

        // The adapter gets this fragment as its FragmentCommunication, which is how a tile reaches
        // callMethod.
        mainDashboardRecyclerAdapter = new MainDashboardFragmentRecyclerAdapter(mContext, mainDashboardDataList, this);
        recyclerView.setAdapter(mainDashboardRecyclerAdapter);
        // requireNonNull cannot fail here, because the layout manager was set a few lines above;
        // the scroll returns the grid to its first tile after each rebuild.
        Objects.requireNonNull(recyclerView.getLayoutManager()).smoothScrollToPosition(recyclerView, null, 0);
    }

    /**
     * Builds a button with 10-pixel padding and margins (raw pixels, not dp) and weight 1 inside
     * wrap-content LinearLayout params, so sibling buttons in a horizontal row share the leftover
     * width equally.
     */
    public Button createButton(String text) {
        Button button = new Button(requireActivity());
        button.setText(text);
        button.setPadding(10, 10, 10, 10);

        // Wrap content in both directions with a weight of 1
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(10, 10, 10, 10);
        button.setLayoutParams(params);

        return button;
    }

    /**
     * Swaps the fragmentPlace container to a new MyProfileFragment, using the activity found
     * through the view's context, which must be a FragmentActivity or the cast throws.
     */
    public void replaceFragmentWithMyProfileFragment() {
        MyProfileFragment myProfileFragment = new MyProfileFragment();
        FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, myProfileFragment).commit();
        transaction.addToBackStack(null);
    }

    /**
     * Stores the context and requires the host to implement OnLoginClickListener, so listener is
     * set before any sync dialog can call it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Ensure that the hosting activity has implemented the interface.
        if (context instanceof OnLoginClickListener) {
            listener = (OnLoginClickListener) context;
        } else {
            // Attaching to a host that lacks the interface fails at once, rather than later when a
            // success dialog calls listener.
            throw new ClassCastException(context.toString() + " must implement OnLoginClickListener");
        }
    }

    /**
     * Cancels every pending request so no response handler runs after destruction, where
     * requireActivity would throw, then stops and drops the queue and dismisses any spinner still
     * showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(request -> true);
            requestQueue.stop();
            requestQueue = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * After this, mContext is null; the social click handlers read it and so work only while the
     * fragment is attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Shows the toolbar again because onResume hides it for most roles, and the next screen
     * expects it visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Only calls the superclass; this fragment does its setup in onCreateView and onResume.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the tiles on every resume and sets visibility by role: BOSS only shows the toolbar,
     * marketing managers show the toolbar and header icons, and every other role hides the toolbar
     * and relies on the fragment's own menu icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        addFeaturesInMainDashboardList();
        if (MainDashboardActivity.roleType.equals("BOSS")) {
            MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
        } else if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
            iv_menu.setVisibility(View.VISIBLE);
            MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
            iv_profilePic.setVisibility(View.VISIBLE);
            iv_sync_structure.setVisibility(View.VISIBLE);
        } else {
            iv_menu.setVisibility(View.VISIBLE);
            iv_sync_structure.setVisibility(View.VISIBLE);
            MainDashboardActivity.toolbar.setVisibility(View.GONE);
            iv_profilePic.setVisibility(View.VISIBLE);
            tv_profileName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides all four social icons; called while building the MARKETING MANAGER and BOSS tile sets.
     */
    public void hideSocialMediaPages() {
        iv_facebookSocialPage.setVisibility(View.GONE);
        iv_instaSocialPage.setVisibility(View.GONE);
        iv_linkedInSocialPage.setVisibility(View.GONE);
        iv_twitterSocialPage.setVisibility(View.GONE);
    }

    /**
     * Opens the URI with ACTION_VIEW; startActivity throws ActivityNotFoundException when nothing
     * handles it, and the app schemes are only passed here after the matching package was found.
     */
    public void openSocialPlatform(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Checks for a package by asking for its info and treating NameNotFoundException as not
     * installed; the flag 0 requests no extra details.
     */
    private boolean isPackageInstalled(PackageManager packagemanager, String packageName) {
        try {
            packagemanager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
