/*
 * Runs the login screen: validates both fields, routes the username by its shape to a Firebase
 * lookup, and on success stores role data in the "roleData" preferences and opens the dashboard.
 * Numeric usernames are tried under Roles as SPO, AFM, DFM, then ZSM, inside a ten-second
 * countdown; "H" names go to Hybrid People, "SFE" names to SFE Members, and a fixed set of team
 * names log in as management. A missing numeric or hybrid user triggers a spreadsheet fetch whose
 * rows are written into Firebase for the next attempt. Shared fields carry the current lookup,
 * timer and hybrid data between these asynchronous callbacks.
 */
package com.zensania.cpplanner.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.QuizFormat;
import com.zensania.cpplanner.classes.TeamsAndTheirActiveRoleIDsAndNames;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.wenhui.shimmerimageview.ShimmerImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built on the plain platform Activity; onBackPressed is overridden with an empty body, so the
 * back key does nothing while this screen is showing.
 */
public class LoginActivity extends Activity {

    ConstraintLayout cl_BG;
    CheckBox cbKeepMeLoggedIn;
    ImageView iv_togglePassword;
    /**
     * snackBarView is the window's content root, used by the snackbar helpers that have no clicked
     * view to anchor to, such as those called from Firebase and timer callbacks.
     */
    View view_start, view_end, view_bottom, snackBarView;
    ProgressDialog progressDialog;
    Animation animAlpha, animScale, animTranslate, animRotate, animItem;
    MaterialButton btn_login;
    ShimmerImageView shimmerIV_geneticsLogo;
    ProgressBar progressBar;
    EditText et_username, et_password;
    Snackbar snackbar;
    ValueEventListener valueEventListenerForLogin;
    /**
     * Filled one child at a time by checkRole while it walks a role snapshot, then written to
     * preferences as one record. They are not cleared between attempts, so a value from an earlier
     * role snapshot stays until a later snapshot overwrites it.
     */
    String roleID, roleName, roleTeam, roleBase;
    CountDownTimer countDownTimer;
    DatabaseReference databaseReferenceForLogin;
    /**
     * Set to true by sendRolePersonalDataAsSharedPreference once a role record has been handed to
     * the preferences editor.
     */
    Boolean loggedInNow = false;
    /**
     * Supervisor IDs read from a role snapshot's afmID, dfmID and zsmID children. They start as
     * empty strings, so a role without those children stores "" rather than null.
     */
    String afmID = "", dfmID = "", zsmID = "";
    /**
     * visibility is true while the password is shown as plain text. checkOfKeepMeLoggedIn mirrors
     * the checkbox and decides whether a successful login also writes the auto-login flag.
     */
    Boolean visibility = false, checkOfKeepMeLoggedIn = false;
    /**
     * Stage counter for checkRole: 1 means SPO is being tried, then 2 AFM, 3 DFM, 4 ZSM. Any
     * higher value means the user was found under no role. processCompleteLoginMethod resets it to
     * 1.
     */
    int no = 1;
    /**
     * hasLoggedIn is set by a successful role lookup and read by the countdown timer to stop
     * itself. timerRunning is true from the timer's first tick until it finishes, and the
     * callbacks cancel the timer only while it is set.
     */
    Boolean hasLoggedIn = false, timerRunning = false;
    /**
     * Maps an HR employee ID, stored without the "H" prefix, to the sales-force IDs listed in that
     * person's spreadsheet row. parseStructureDataForHybridPeople uses each list to decide which
     * structure rows belong to the person.
     */
    HashMap<String, ArrayList<String>> hybridIdsAndTheirIds = new HashMap<>();
    /**
     * allHybridIds holds the map's keys in insertion order so the structure parser can walk the
     * map by index. allSalesForceIds holds every sales-force ID that had both an ID and a team in
     * the hybrid row.
     */
    ArrayList<String> allHybridIds = new ArrayList<>(), allSalesForceIds = new ArrayList<>();
    /**
     * Sales-force ID to team name, filled from the "Ids" children of a hybrid record. It is passed
     * whole to preferences as JSON on a successful hybrid login.
     */
    HashMap<String, String> hybridIdsAndTheirTeams = new HashMap<>();
    /**
     * Created on first use by getSheetRequestQueue and stopped in onDestroy, so every spreadsheet
     * request from this screen shares one Volley queue.
     */
    private RequestQueue sheetRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below; until then every lookup
        // returns null.
        setContentView(R.layout.activity_login);

        cl_BG = findViewById(R.id.clBG);
        view_start = findViewById(R.id.view_start);
        view_end = findViewById(R.id.view_end);
        view_bottom = findViewById(R.id.view_bottom);
        shimmerIV_geneticsLogo = findViewById(R.id.iv_geneticslogo);
        snackBarView = findViewById(android.R.id.content);
        cbKeepMeLoggedIn = findViewById(R.id.cbKeepMeLoggedIn);

        animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        animItem = AnimationUtils.loadAnimation(this, R.anim.anim_item);

        // Screen density is read only so it can be logged.
        float density = getResources().getDisplayMetrics().density;
        Log.d("size", "" + density);
        btn_login = findViewById(R.id.btn_login);

        progressBar = findViewById(R.id.progressBar);
        // Hidden until a lookup starts. Every login path shows it and each of its outcomes hides
        // it again.
        progressBar.setVisibility(View.GONE);

        et_username = findViewById(R.id.et_username);
        // Both fields start non-focusable so the soft keyboard does not open when the screen
        // appears. The touch listeners further down make a field focusable on its first touch.
        et_username.setFocusable(false);
        et_username.setFocusableInTouchMode(false);
        et_password = findViewById(R.id.et_password);
        et_password.setFocusable(false);
        et_password.setFocusableInTouchMode(false);
        iv_togglePassword = findViewById(R.id.iv_togglePassword);

        // When the auto-login flag is set this starts the dashboard and calls finish(). finish()
        // does not return from onCreate, so the rest of the setup still runs on the closing
        // activity.
        checkIfIAmLoggedIn();
        // Shows a "Logged out successfully" snackbar only when the launching intent carries a
        // "login" extra.
        checkLoginIntentAndDisplaySnackBar();

        iv_togglePassword.setOnClickListener(v -> {

            // Toggles between plain text (HideReturnsTransformationMethod) and masked text. After
            // each swap the cursor is put back at the end of the text and the icon is changed to
            // match the new state.
            if (!visibility) {
                et_password.setTransformationMethod(new HideReturnsTransformationMethod());
                et_password.setSelection(et_password.getText().length());
                iv_togglePassword.setImageResource(R.drawable.visibility_off_blue);
                visibility = true;
            } else {
                et_password.setTransformationMethod(new PasswordTransformationMethod());
                et_password.setSelection(et_password.getText().length());
                iv_togglePassword.setImageResource(R.drawable.visibility_blue);
                visibility = false;
            }
        });

        // Restores saved field values before the password watcher is registered, so setting the
        // password text here does not reach the watcher. The restore method therefore sets the
        // decoration views itself.
        getSharedPreferenceForSplashScreenAndActivityDataRetrievalOnBackPressed();

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty password the toggle icon and the three decoration views are
                // hidden. With one or more characters they are shown, so the two conditions
                // together cover every length.
                if (s.length() == 0) {
                    iv_togglePassword.setVisibility(View.GONE);
                    view_start.setVisibility(View.GONE);
                    view_end.setVisibility(View.GONE);
                    view_bottom.setVisibility(View.GONE);
                }
                if (s.length() >= 1) {
                    iv_togglePassword.setVisibility(View.VISIBLE);
                    view_start.setVisibility(View.VISIBLE);
                    view_end.setVisibility(View.VISIBLE);
                    view_bottom.setVisibility(View.VISIBLE);
                }
            }
        });

        // Returning false leaves the touch event to the EditText, so the field still takes focus
        // and places the cursor after becoming focusable.
        et_username.setOnTouchListener((v, event) -> {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            return false;
        });

        et_password.setOnTouchListener((v, event) -> {
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            return false;
        });

        btn_login.setOnClickListener(v -> {

            // Validation runs only when the button's press animation ends, so the animation
            // finishes before any snackbar or network work starts. The listener is attached right
            // after startAnimation, which is still before the animation can end.
            Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Checks run from most to least specific: both fields blank, then username
                    // blank, then password blank. A lookup is attempted only when both fields hold
                    // text and the device reports a network connection.
                    if (et_username.getText().toString().equals("") && et_password.getText().toString().equals("")) {
                        showSnackBarToPromptUserToEnterMandatoryFields(v);
                    } else if (et_username.getText().toString().equals("")) {
                        showSnackBarToPromptUserToEnterUsername(v);
                    } else if (et_password.getText().toString().equals("")) {
                        showSnackBarToPromptUserToEnterPassword(v);
                    } else {
                        if (CheckNetworkConnection.isNetworkConnected(LoginActivity.this)) {
                            validateUserNameAndPassword(v);
                        } else {
                            showSnackBarForNoInternetConnection(v);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
            v.startAnimation(animItem);
            animItem.setAnimationListener(animationListener);
        });

        // The listener is registered before setChecked(true) so the call can copy the checked
        // state into checkOfKeepMeLoggedIn. A checked-change listener fires only when the state
        // actually changes.
        cbKeepMeLoggedIn.setOnCheckedChangeListener((buttonView, isChecked) -> checkOfKeepMeLoggedIn = isChecked);
        cbKeepMeLoggedIn.setChecked(true);
    }

    public void checkLoginForHybridPeople(String userName, String password) {
        // Both shared fields are dropped first so the timer never detaches a listener left over
        // from an earlier lookup.
        databaseReferenceForLogin = null;
        valueEventListenerForLogin = null;
        // Firebase child() throws DatabaseException when a key holds characters a database path
        // cannot contain, such as '.', '#', '$', '[' or ']'. A username like that is reported as
        // not registered without any read.
        try {
            databaseReferenceForLogin = FirebaseDatabase.getInstance().getReference().child("Hybrid People").child(userName);
        } catch (DatabaseException e) {
            // processCompleteLoginMethod started the countdown before this call, so it is stopped
            // here to keep its timeout snackbar from appearing later.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            showSnackBarMessage("This username is not registered with us.");
            return;
        }
        valueEventListenerForLogin = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // The stored Password child must equal the typed password exactly; it was
                    // trimmed by processCompleteLoginMethod. Objects.requireNonNull throws if a
                    // record lacks Password, Designation, Original Designation, Id or Name.
                    if (Objects.requireNonNull(snapshot.child("Password").getValue()).toString().equals(password)) {
                        progressBar.setVisibility(View.GONE);
                        String designation = Objects.requireNonNull(snapshot.child("Designation").getValue()).toString();
                        String originalDesignation = Objects.requireNonNull(snapshot.child("Original Designation").getValue()).toString();
                        String id = Objects.requireNonNull(snapshot.child("Id").getValue()).toString();
                        String name = Objects.requireNonNull(snapshot.child("Name").getValue()).toString();
                        ArrayList<String> hybridOfIds = new ArrayList<>();
                        // Each key under "Ids" is a sales-force ID, and the keys beneath it are
                        // team names. Any team key containing "CNS" is stored as just "CNS":
                        // Ids/1234/CNS Main gives 1234 → "CNS". With several team keys under one
                        // ID, the last one read wins.
                        for (DataSnapshot dataSnapshot : snapshot.child("Ids").getChildren()) {
                            hybridOfIds.add(dataSnapshot.getKey());
                            for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                                if (Objects.requireNonNull(dataSnapshot1.getKey()).contains("CNS")) {
                                    hybridIdsAndTheirTeams.put(dataSnapshot.getKey(), "CNS");
                                } else {
                                    hybridIdsAndTheirTeams.put(dataSnapshot.getKey(), dataSnapshot1.getKey());
                                }
                            }
                        }
                        ArrayList<String> hybridOfTeams = new ArrayList<>();
                        // Only the keys under "Teams" are kept; the values beside them are not
                        // read.
                        for (DataSnapshot dataSnapshot : snapshot.child("Teams").getChildren()) {
                            hybridOfTeams.add(dataSnapshot.getKey());
                        }

                        // The timer is cancelled only after its first tick has set timerRunning.
                        // After that the data goes to preferences and the dashboard opens.
                        if (countDownTimer != null && timerRunning) {
                            countDownTimer.cancel();
                        }
                        sendPersonalDataOfHybridManagersAsSharedPreference(id, name, designation, originalDesignation, hybridOfIds, hybridOfTeams, hybridIdsAndTheirTeams);
                    } else {
                        if (countDownTimer != null && timerRunning) {
                            countDownTimer.cancel();
                        }
                        progressBar.setVisibility(View.GONE);
                        showSnackBarMessage("Wrong password entered.");
                    }
                } else {
                    // For an unknown hybrid username the user is told so at once. If online, the
                    // hybrid collections are emptied and the spreadsheet is fetched, which may
                    // create the record so a later attempt can succeed.
                    if (countDownTimer != null && timerRunning) {
                        countDownTimer.cancel();
                    }
                    progressBar.setVisibility(View.GONE);
                    showSnackBarMessage("This username is not registered with us.");

                    if (CheckNetworkConnection.isNetworkConnected(LoginActivity.this)) {
                        if (allSalesForceIds != null) {
                            allSalesForceIds.clear();
                        }
                        if (allHybridIds != null) {
                            allHybridIds.clear();
                        }
                        if (hybridIdsAndTheirIds != null) {
                            hybridIdsAndTheirIds.clear();
                        }
                        if (hybridIdsAndTheirTeams != null) {
                            hybridIdsAndTheirTeams.clear();
                        }

                        getHybridPeopleDataFromSpreadSheet();
                    }
                }
            }

            // A read that Firebase refuses or that fails stops the timer, hides the progress bar,
            // re-enables touch and shows the role-login failure snackbar.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                if (countDownTimer != null && timerRunning) {
                    countDownTimer.cancel();
                }
                progressBar.setVisibility(View.GONE);
                setScreenTouchable();
                showSnackBarForUnSuccessfulRoleLogin();
            }
        };
        // A single-value listener reads the node once and then detaches. The timer's
        // removeEventListener call covers the case where that read has not arrived yet.
        databaseReferenceForLogin.addListenerForSingleValueEvent(valueEventListenerForLogin);
    }

    public void getHybridPeopleDataFromSpreadSheet() {
        // The fifth argument of ProgressDialog.show makes the dialog cancelable, and the next line
        // overrides that, so the user cannot dismiss it while the request runs.
        progressDialog = ProgressDialog.show(this, "Fetching Hybrid People' data from the database...", "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);
        // Volley delivers both callbacks on the main thread, so the parser can update views and
        // dialogs directly. The error callback only reports the failure.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, BuildConfig.SHEETS_HOST + "/macros/s/<hybrid-script-id>/exec?action=getItemsForHybridManagers", response -> {
            Log.d("checker", "response ok");
            progressDialog.hide();
            parseDataForHybridPeople(response);
            Toast.makeText(LoginActivity.this, "Success", Toast.LENGTH_SHORT).show();

        }, error -> {
            progressDialog.hide();
            showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");

            Toast.makeText(LoginActivity.this, "No response", Toast.LENGTH_SHORT).show();
            Log.d("checker", "error response");
        });

        // Waits up to 30 seconds with zero retries, so a slow endpoint fails once instead of being
        // called again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getSheetRequestQueue();
        // The shared queue's cache is cleared before each GET so that a cached copy of an earlier
        // response is never parsed in place of current data.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    void parseDataForHybridPeople(String jsonData) {
        try {
            // Expects {"items":[...]} where each row has HREmpId, EmployeeName, Designation, Deg
            // and IdTeam1..IdTeam12 with Team1..Team12. getString throws JSONException for any
            // missing key, and that ends in the catch at the bottom.
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            JSONObject jb = null;
            String hrEmployeeID = null, employeeName = null, originalDesignation = null, designation = null;
            String idOfTeam1 = null, team1 = null, idOfTeam2 = null, team2 = null, idOfTeam3 = null, team3 = null, idOfTeam4 = null, team4 = null,
                    idOfTeam5 = null, team5 = null, idOfTeam6 = null, team6 = null, idOfTeam7 = null, team7 = null, idOfTeam8 = null,
                    team8 = null, idOfTeam9 = null, team9 = null, idOfTeam10 = null, team10 = null, idOfTeam11 = null, team11 = null, idOfTeam12 = null, team12 = null;
            String[] ID_COLUMNS = {};
            String[] TEAM_COLUMNS = {};
            boolean idMatched = false;
            boolean idFound = false;
            ArrayList<String[]> idsAndTheirTeams1 = new ArrayList<>();
            // Every row's values are loaded into the locals before the username test. The break on
            // a match leaves the locals holding the matched row, and the blocks after the loop
            // rely on that.
            for (int i = 0; i < jsonArray.length(); i++) {
                jb = jsonArray.getJSONObject(i);
                hrEmployeeID = jb.getString("HREmpId").trim();
                employeeName = jb.getString("EmployeeName").trim();
                originalDesignation = jb.getString("Designation").trim();
                designation = jb.getString("Deg").trim();
                idOfTeam1 = jb.getString("IdTeam1").trim();
                team1 = jb.getString("Team1").trim();
                idOfTeam2 = jb.getString("IdTeam2").trim();
                team2 = jb.getString("Team2").trim();
                idOfTeam3 = jb.getString("IdTeam3").trim();
                team3 = jb.getString("Team3").trim();
                idOfTeam4 = jb.getString("IdTeam4").trim();
                team4 = jb.getString("Team4").trim();
                idOfTeam5 = jb.getString("IdTeam5").trim();
                team5 = jb.getString("Team5").trim();
                idOfTeam6 = jb.getString("IdTeam6").trim();
                team6 = jb.getString("Team6").trim();
                idOfTeam7 = jb.getString("IdTeam7").trim();
                team7 = jb.getString("Team7").trim();
                idOfTeam8 = jb.getString("IdTeam8").trim();
                team8 = jb.getString("Team8").trim();
                idOfTeam9 = jb.getString("IdTeam9").trim();
                team9 = jb.getString("Team9").trim();
                idOfTeam10 = jb.getString("IdTeam10").trim();
                team10 = jb.getString("Team10").trim();
                idOfTeam11 = jb.getString("IdTeam11").trim();
                team11 = jb.getString("Team11").trim();
                idOfTeam12 = jb.getString("IdTeam12").trim();
                team12 = jb.getString("Team12").trim();

                // The typed username is compared with "H" plus the HR ID, so HREmpId 1057 matches
                // the username "H1057". The comparison uses the untrimmed field text.
                if (("H" + hrEmployeeID).equals(et_username.getText().toString())) {
                    ID_COLUMNS = new String[]{"IdTeam1", "IdTeam2", "IdTeam3", "IdTeam4", "IdTeam5", "IdTeam6", "IdTeam7", "IdTeam8", "IdTeam9", "IdTeam10", "IdTeam11", "IdTeam12"};
                    TEAM_COLUMNS = new String[]{"Team1", "Team2", "Team3", "Team4", "Team5", "Team6", "Team7", "Team8", "Team9", "Team10", "Team11", "Team12"};
                    idsAndTheirTeams1 = new ArrayList<>();
                    // Keeps only column pairs where both the ID and the team are non-empty, so IDs
                    // and teams stay paired even when a middle column is blank. Team names
                    // containing "Family" become "FHC Promo" and those containing "Trade" become
                    // "FHC Trade".
                    for (int j = 0; j < ID_COLUMNS.length; j++) {
                        String id = jb.optString(ID_COLUMNS[j]).trim();
                        String team = jb.optString(TEAM_COLUMNS[j]).trim();

                        if (!id.isEmpty() && !team.isEmpty()) {
                            if (team.contains("Family")) {
                                team = "FHC Promo";
                            } else if (team.contains("Trade")) {
                                team = "FHC Trade";
                            }
                            idsAndTheirTeams1.add(new String[]{id, team});
                        }
                    }
                    idFound = true;
                    break;
                }
            }

            // Only the row matching the entered username is synced
            if (idFound) {
                // Built from the matched row's twelve Team columns. The same renaming as the pair
                // loop is applied, but here empties are filtered on their own, not together with
                // IDs.
                ArrayList<String> teams = new ArrayList<>();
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

                // Stepping i back after a removal re-examines the element that slid into slot i.
                // For ["A","","","B"], both blanks are removed and "B" is still visited, leaving
                // ["A","B"].
                for (int i = 0; i < teams.size(); i++) {
                    if (teams.get(i).isEmpty()) {
                        teams.remove(i);
                        i--;
                    } else {
                        String teamName = teams.get(i);
                        if (teamName.contains("Family")) {
                            teams.set(i, "FHC Promo");
                        } else if (teamName.contains("Trade")) {
                            teams.set(i, "FHC Trade");
                        }
                    }
                }

                ArrayList<String> ids = new ArrayList<>();
                ids.add(idOfTeam1);
                ids.add(idOfTeam2);
                ids.add(idOfTeam3);
                ids.add(idOfTeam4);
                ids.add(idOfTeam5);
                ids.add(idOfTeam6);
                ids.add(idOfTeam7);
                ids.add(idOfTeam8);
                ids.add(idOfTeam9);
                ids.add(idOfTeam10);
                ids.add(idOfTeam11);
                ids.add(idOfTeam12);

                // Same in-place removal for the twelve ID columns. IDs and teams may now differ in
                // length and order, which is why Firebase "Ids" is written from the paired list
                // instead.
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.get(i).isEmpty()) {
                        ids.remove(i);
                        i--;
                    }
                }

                // Keyed without the "H" prefix. The structure parser adds the prefix back when it
                // builds the Firebase paths.
                hybridIdsAndTheirIds.put(hrEmployeeID, ids);
                // Writes the hybrid record under Hybrid People/H<id>: the prefixed Id, a fixed
                // Password string, the name, both designations, then Teams and Ids. These are the
                // children checkLoginForHybridPeople reads.
                if (CheckNetworkConnection.isNetworkConnected(LoginActivity.this)) {
                    allHybridIds.add(hrEmployeeID);

                    FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                            .child("H" + hrEmployeeID)
                            .child("Id")
                            .setValue("H" + hrEmployeeID);

                    FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                            .child("H" + hrEmployeeID)
                            .child("Password")
                            .setValue("<default-password>");

                    FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                            .child("H" + hrEmployeeID)
                            .child("Name")
                            .setValue(employeeName);

                    FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                            .child("H" + hrEmployeeID)
                            .child("Original Designation")
                            .setValue(originalDesignation);

                    FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                            .child("H" + hrEmployeeID)
                            .child("Designation")
                            .setValue(designation);

                    // Teams is removed before it is rewritten so that teams dropped from the sheet
                    // disappear. Writes from one client are applied in the order they are issued,
                    // so the removal lands before the new children.
                    FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                            .child("H" + hrEmployeeID)
                            .child("Teams")
                            .removeValue();

                    for (int i = 0; i < teams.size(); i++) {
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                                .child("H" + hrEmployeeID)
                                .child("Teams")
                                .child(teams.get(i))
                                .setValue(teams.get(i));
                    }

                    // Ids is rebuilt the same way as Ids/<salesForceId>/<team> = team, the
                    // two-level shape that checkLoginForHybridPeople walks. Each ID is also added
                    // to allSalesForceIds for the structure step.
                    FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                            .child("H" + hrEmployeeID)
                            .child("Ids")
                            .removeValue();

                    for (String[] idAndTeam : idsAndTheirTeams1) {
                        FirebaseDatabase.getInstance().getReference().child("Hybrid People")
                                .child("H" + hrEmployeeID)
                                .child("Ids")
                                .child(idAndTeam[0])
                                .child(idAndTeam[1])
                                .setValue(idAndTeam[1]);

                        System.out.println("ID: " + idAndTeam[0] + ", Team: " + idAndTeam[1]);
                        allSalesForceIds.add(idAndTeam[0]);
                    }

                    // idMatched becomes true only when a row matched and the device was online for
                    // the writes.
                    idMatched = true;
                } else {
                    progressDialog.hide();
                    showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                }
            }

            Log.d("safari", "allhybrid Ids size: " + allHybridIds.size());
            Log.d("safari", "hybridandtheirIds size: " + hybridIdsAndTheirIds.size());
            // The structure fetch is the second stage; it runs only when this stage wrote a record
            // and the device is still online.
            if (idMatched) {
                if (CheckNetworkConnection.isNetworkConnected(LoginActivity.this)) {
                    getStructureDataFromSpreadSheetForHybridPeople();
                } else {
                    progressDialog.hide();
                    showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                }
            } else {
                // Shown when no row's "H" plus HREmpId equals the typed username.
                showAlertDialogBuilder("Sync Unsuccessful", "No Id found.");
            }
        } catch (JSONException e) {
            // A missing key or malformed response ends the sync here, with a message asking the
            // user to try again.
            e.printStackTrace();
            showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
        }
    }

    public void getStructureDataFromSpreadSheetForHybridPeople() {
        // Same request pattern as the hybrid fetch: a non-dismissable dialog, a 30-second timeout
        // with no retries, and a cleared cache. It reads the structure endpoint and hands the
        // response to parseStructureDataForHybridPeople.
        progressDialog = ProgressDialog.show(LoginActivity.this, "Fetching latest structure from the database...", "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                BuildConfig.SHEETS_HOST + "/macros/s/<structure-script-id>/exec?action=getItems", response -> {
            Log.d("checker", "response ok");
            progressDialog.hide();
            parseStructureDataForHybridPeople(response);
            Toast.makeText(LoginActivity.this, "Success", Toast.LENGTH_SHORT).show();
        }, error -> {
            progressDialog.hide();
            showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");

            Toast.makeText(LoginActivity.this, "No response", Toast.LENGTH_SHORT).show();
            Log.d("checker", "error response");
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getSheetRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    void parseStructureDataForHybridPeople(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            // Each cleared flag makes a Firebase branch be removed once per parse, before its
            // first new child is written, so rows add up in a freshly emptied branch.
            // idExistsInSFE turns true when any row involves an ID from a hybrid person's list.
            boolean idExistsInSFE = false;
            boolean idsAndRoleTypesCleared = false;
            boolean spoCleared = false;
            boolean dfmCleared = false;
            boolean afmCleared = false;
            // Each row describes one chain: ZSM over DFM over AFM over SPO, with the base and the
            // team name.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = jsonArray.getJSONObject(i);
                String zsmId = jb.getString("ZSMId").trim();
                String zsmName = jb.getString("ZSMName").trim();
                String dfmId = jb.getString("DFMId").trim();
                String smBase = jb.getString("SMBase").trim();
                String dfmName = jb.getString("DFMName").trim();
                String afmId = jb.getString("AFMId").trim();
                String afmName = jb.getString("AFMName").trim();
                String spoId = jb.getString("SPOId").trim();
                String spoName = jb.getString("SPOName").trim();
                String teamName = jb.getString("TeamName").trim();

                if (CheckNetworkConnection.isNetworkConnected(LoginActivity.this)) {
                    // A row with any of the ten fields blank stops the whole loop. idExistsInSFE
                    // is forced to false, so the later unsuccessful-sync dialog also appears after
                    // this alert.
                    if (!zsmId.isEmpty() && !zsmName.isEmpty() && !dfmId.isEmpty() && !smBase.isEmpty() && !dfmName.isEmpty() && !
                            afmId.isEmpty() && !afmName.isEmpty() && !spoId.isEmpty() && !spoName.isEmpty() && !teamName.isEmpty()) {
                        boolean rowMatched = false;
                        // Walks the map by position through allHybridIds, so both must hold the
                        // same IDs. After the hybrid parse they hold at most one entry, because
                        // each path clears them and the parser adds only the matched row.
                        for (int k = 0; k < hybridIdsAndTheirIds.size(); k++) {

                            ArrayList<String> list = hybridIdsAndTheirIds.get(allHybridIds.get(k));
                            Log.d("safari", "id: " + allHybridIds.get(k) + " list" + list.toString());
                            // rowMatched is set when the person's ID list contains any of the
                            // row's four IDs.
                            if (list.contains(zsmId) || list.contains(dfmId) || list.contains(afmId) || list.contains(spoId)) {
                                rowMatched = true;
                            }
                            // The deepest matched rank decides what is copied. A ZSM match records
                            // IdsAndRoleTypes/<zsmId> = "ZSM" and copies the row's DFM, AFM and
                            // SPO. For a list ["5001"] and a row with ZSMId 5001, DFMId 4001,
                            // AFMId 3001 and SPOId 2001, the record gains DFM/4001, AFM/3001 and
                            // SPO/2001 with their names.
                            if (Objects.requireNonNull(hybridIdsAndTheirIds.get(allHybridIds.get(k))).contains(zsmId)) {
                                if (allSalesForceIds.contains(zsmId)) {
                                    if (!idsAndRoleTypesCleared) {
                                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("IdsAndRoleTypes").removeValue();
                                        idsAndRoleTypesCleared = true;
                                    }
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("IdsAndRoleTypes").child(zsmId).setValue("ZSM");
                                }

                                if (!dfmCleared) {
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("DFM").removeValue();
                                    dfmCleared = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("DFM").child(dfmId).setValue(dfmName);

                                if (!afmCleared) {
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("AFM").removeValue();
                                    afmCleared = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("AFM").child(afmId).setValue(afmName);

                                if (!spoCleared) {
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("SPO").removeValue();
                                    spoCleared = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("SPO").child(spoId).setValue(spoName);
                            }
                            // A DFM match records the role type "DFM" and copies only the AFM and
                            // SPO under it, clearing each branch on its first write.
                            if (Objects.requireNonNull(hybridIdsAndTheirIds.get(allHybridIds.get(k))).contains(dfmId)) {
                                if (allSalesForceIds.contains(dfmId)) {
                                    if (!idsAndRoleTypesCleared) {
                                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("IdsAndRoleTypes").removeValue();
                                        idsAndRoleTypesCleared = true;
                                    }
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("IdsAndRoleTypes").child(dfmId).setValue("DFM");
                                }

                                if (!afmCleared) {
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("AFM").removeValue();
                                    afmCleared = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("AFM").child(afmId).setValue(afmName);

                                if (!spoCleared) {
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("SPO").removeValue();
                                    spoCleared = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("SPO").child(spoId).setValue(spoName);
                            }
                            // An AFM match records the role type "AFM" and copies the SPO under
                            // it.
                            if (Objects.requireNonNull(hybridIdsAndTheirIds.get(allHybridIds.get(k))).contains(afmId)) {
                                if (allSalesForceIds.contains(afmId)) {
                                    if (!idsAndRoleTypesCleared) {
                                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("IdsAndRoleTypes").removeValue();
                                        idsAndRoleTypesCleared = true;
                                    }
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("IdsAndRoleTypes").child(afmId).setValue("AFM");
                                }

                                if (!spoCleared) {
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("SPO").removeValue();
                                    spoCleared = true;
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("SPO").child(spoId).setValue(spoName);
                            } else {
                                Log.d("safari", "not matched");
                            }
                            // An SPO match records the role type "SPO" and writes that SPO's own
                            // entry under SPO.
                            if (Objects.requireNonNull(hybridIdsAndTheirIds.get(allHybridIds.get(k))).contains(spoId)) {
                                if (allSalesForceIds.contains(spoId)) {
                                    if (!idsAndRoleTypesCleared) {
                                        FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("IdsAndRoleTypes").removeValue();
                                        idsAndRoleTypesCleared = true;
                                    }
                                    FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("IdsAndRoleTypes").child(spoId).setValue("SPO");
                                }
                                FirebaseDatabase.getInstance().getReference().child("Hybrid People").child("H" + allHybridIds.get(k)).child("SPO").child(spoId).setValue(spoName);
                            } else {
                                Log.d("safari", "not matched");
                            }
                        }
                        if (rowMatched) {
                            idExistsInSFE = true;
                        }
                    } else {
                        progressDialog.hide();
                        showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
                        idExistsInSFE = false;
                        break;
                    }
                } else {
                    progressDialog.hide();
                    showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                    idExistsInSFE = false;
                    break;
                }
            }
            // The progress dialog is hidden before either result dialog is shown. Success needs at
            // least one matching row.
            progressDialog.hide();
            if (idExistsInSFE) {
                showAlertDialogBuilderForSuccessfulSync("Sync Successful", "The data have been synced successfully.");
            } else {
                showAlertDialogBuilderForUnSuccessfulSyncForHybridManagers("Sync Unsuccessful", "Sorry, couldn't sync data against Hybrid People.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showAlertDialogBuilderForUnSuccessfulSyncForHybridManagers("Sync Unsuccessful", "Sorry, couldn't sync data against Hybrid People.");
        }
    }

    /**
     * Same shape as showAlertDialogBuilder. setCancelable(false) is called on the dialog returned
     * by show(), so only the Okay button closes it.
     */
    public void showAlertDialogBuilderForUnSuccessfulSyncForHybridManagers(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show().setCancelable(false);
    }

    public void showAlertDialogBuilderForSuccessfulSync(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show().setCancelable(false);
    }

    public void validateUserNameAndPassword(View v) {
        // Order matters: "SFE" is tested on the untrimmed text before any other prefix. So "H1057"
        // goes to the hybrid path, "2001" to the role search, "Boss" to management, and "abc1"
        // ends as not registered.
        if (et_username.getText().toString().startsWith("SFE")) {
            Log.d("mouse", "SFE");
            // This path shows the progress bar but neither locks the screen nor starts the
            // countdown timer, so only the Firebase callbacks hide the bar.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(1);
            checkLoginMethodForSFEMembers(et_username.getText().toString(), et_password.getText().toString());
        } else if (et_username.getText().toString().trim().startsWith("H")) {
            processCompleteLoginMethod(v, et_username.getText().toString().trim(), et_password.getText().toString().trim());
        } else if (et_username.getText().toString().trim().matches("[0-9]+")) {
            // Digits-only usernames are sales-force IDs and go through the staged role search.
            Log.d("mouse", "numeric only");
            processCompleteLoginMethod(v, et_username.getText().toString().trim(), et_password.getText().toString().trim());
        } else if (et_username.getText().toString().matches("^[ a-zA-Z.?><_&]*$")) {
            // The pattern allows letters, spaces and the characters . ? > < _ &, so "Gut & Brain
            // Care" passes while any name with a digit falls to the later branches.
            Log.d("mouse", "alphabets spaces, special characters");
            // Each listed name logs in as management, with the name itself used as the team.
            // "Boss" gets role type BOSS and designation CEO; every other listed team gets
            // MARKETING MANAGER and Team Lead. Unlisted names are reported as not registered.
            if (et_username.getText().toString().equals("Boss")) {
                loginMethodForManagement("BOSS", "CEO", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("Bone Care")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("Cardio Metabolic")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("Child Care")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("CNS Focus")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("CNS Main")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("CNS Special")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("Reproductive")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("CNS Vita")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("Gut & Brain Care")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("CNS Ultra")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("FHC Promo")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else if (et_username.getText().toString().equals("FHC Trade")) {
                loginMethodForManagement("MARKETING MANAGER", "Team Lead", et_username.getText().toString(), v);
            } else {
                showSnackBarIfUsernameDoesNotExist(v);
            }
        } else if (et_username.getText().toString().trim().matches("^[a-zA-Z0-9]*$")) {
            // Alphanumeric and all remaining usernames are reported as not registered without any
            // lookup.
            Log.d("mouse", "alphanumeric");
            showSnackBarIfUsernameDoesNotExist(v);
        } else {
            Log.d("mouse", "else");
            showSnackBarIfUsernameDoesNotExist(v);
        }
    }

    public void processCompleteLoginMethod(View v, String userName, String password) {

        // FLAG_NOT_TOUCHABLE blocks all touches until a callback or the timer calls
        // setScreenTouchable.
        setScreenUnTouchableWhileUserIsLoggingIn();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
        // Resetting the stage counter makes checkRole start at SPO again. The timer must start
        // before the lookup so a slow read still ends with a message.
        no = 1;
        startCountDownTimerForLogin();
        // Hybrid usernames empty all four hybrid collections first, so data from an earlier
        // attempt cannot mix into this one.
        if (userName.startsWith("H")) {
            if (allSalesForceIds != null) {
                allSalesForceIds.clear();
            }
            if (allHybridIds != null) {
                allHybridIds.clear();
            }
            if (hybridIdsAndTheirIds != null) {
                hybridIdsAndTheirIds.clear();
            }
            if (hybridIdsAndTheirTeams != null) {
                hybridIdsAndTheirTeams.clear();
            }
            checkLoginForHybridPeople(userName, password);
        } else {
            // The role is passed in lower case. checkRole upper-cases it for the path (Roles/SPO)
            // and uses it as-is as the child-key prefix (spoPassword).
            checkRole(userName, password, "spo", v);
        }
    }

    public void keepMeLoggedIn() {
        // The "yes" string written here is the only value checkIfIAmLoggedIn treats as logged in.
        SharedPreferences sharedPreferences = getSharedPreferences("KeepMeLoggedIn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("IAmLoggedIn", "yes");
        editor.apply();
    }

    public void setSharedPreferenceForSplashScreenOnBackPressedToNull() {
        SharedPreferences sharedPreferenceForLoginActivity = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sharedPreferenceForLoginActivity.edit();
        // putString with a null value removes the key. apply() queues the write to disk, and
        // commit() then writes it synchronously.
        editor1.putString("onBackPressed", null);
        editor1.apply();
        editor1.commit();
    }

    public void getSharedPreferenceForSplashScreenAndActivityDataRetrievalOnBackPressed() {

        SharedPreferences sharedPreferenceForLoginActivity = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        // Runs only while the "onBackPressed" key is present in the "LoginActivity" preferences.
        // Saved username and password strings are copied into the fields only when non-empty.
        String onBackPressed = sharedPreferenceForLoginActivity.getString("onBackPressed", null);

        if (onBackPressed != null) {

            String username = sharedPreferenceForLoginActivity.getString("et_username", null);
            String password = sharedPreferenceForLoginActivity.getString("et_password", null);

            if (username != null && username.length() >= 1) {
                et_username.setText(username);
            }
            if (password != null && password.length() >= 1) {
                // Sets the toggle and decoration views by hand because the password watcher is
                // registered only after this method runs.
                iv_togglePassword.setVisibility(View.VISIBLE);
                view_start.setVisibility(View.VISIBLE);
                view_end.setVisibility(View.VISIBLE);
                view_bottom.setVisibility(View.VISIBLE);
                et_password.setText(password);
            }
            // Clears the flag so that the saved values are restored only once.
            setSharedPreferenceForSplashScreenOnBackPressedToNull();
        }
    }

    public void checkIfIAmLoggedIn() {
        SharedPreferences sharedPreferences = getSharedPreferences("KeepMeLoggedIn", Context.MODE_PRIVATE);
        String iAmLoggedIn = sharedPreferences.getString("IAmLoggedIn", "");
        // Any value other than "yes", including the "" default when the key is absent, keeps the
        // user on the login screen.
        if (iAmLoggedIn.equals("yes")) {
            Intent intent = new Intent(LoginActivity.this, MainDashboardActivity.class);
            intent.putExtra("login", "login");
            startActivity(intent);
            finish();
        }
    }

    public void setScreenUnTouchableWhileUserIsLoggingIn() {
        // Blocks touch input to the whole window, not just to the form, until setScreenTouchable
        // clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void setScreenTouchable() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void showSnackBarForNoInternetConnection(View v) {
        // These four snackbars anchor to the clicked view. Unlike the lookup outcome helpers, they
        // neither hide the progress bar nor unlock the screen.
        snackbar = Snackbar.make(v, "No internet connection, please try again", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void showSnackBarToPromptUserToEnterUsername(View v) {
        snackbar = Snackbar.make(v, "Username not entered.", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void showSnackBarToPromptUserToEnterPassword(View v) {
        snackbar = Snackbar.make(v, "Password not entered.", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void showSnackBarToPromptUserToEnterMandatoryFields(View v) {
        snackbar = Snackbar.make(v, "Mandatory fields left blank.", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Shown after every role stage missed. When online, the trimmed username is looked up in the
     * structure sheet, which can register it under Roles so the next login attempt finds it.
     */
    public void showSnackBarIfUsernameDoesNotExistForSalesForce(View v) {
        progressBar.setVisibility(View.GONE);
        setScreenTouchable();
        snackbar = Snackbar.make(v, "This username is not registered with us.", Snackbar.LENGTH_LONG);
        snackbar.show();

        if (CheckNetworkConnection.isNetworkConnected(LoginActivity.this)) {
            getDataFromSpreadSheet(et_username.getText().toString().trim());
        } else {
            Toast.makeText(this, "Turn on internet to check if it exists in our latest structure.", Toast.LENGTH_SHORT).show();
        }
    }

    public void showSnackBarIfUsernameDoesNotExist(View v) {
        progressBar.setVisibility(View.GONE);
        setScreenTouchable();
        snackbar = Snackbar.make(v, "This username is not registered with us.", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void showSnackBarForWrongPassword(View v) {
        progressBar.setVisibility(View.GONE);
        setScreenTouchable();
        snackbar = Snackbar.make(v, "You have entered wrong password.", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Anchored to the content root because it is shown from a Firebase callback, where no clicked
     * view is at hand.
     */
    public void showSnackBarForUnSuccessfulRoleLogin() {
        snackbar = Snackbar.make(snackBarView, "Sorry, Role login unsuccessful due to uncertain/network error, please try again", Snackbar.LENGTH_LONG);
        snackbar.setAction("DISMISS", v -> {
            snackbar.dismiss();
        })
                .show();
    }

    public void showSnackBarForUnSuccessfulLoginMaybeBecauseOfSlowInternet() {
        snackbar = Snackbar.make(snackBarView, "Sorry, slow network might be avoiding the Login", Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void checkLoginIntentAndDisplaySnackBar() {
        if (getIntent().getStringExtra("login") != null) {
            snackbar = Snackbar.make(snackBarView, "Logged out successfully", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Writes the role record that the dashboard reads. The password is taken, trimmed, from the
     * field at call time rather than passed in.
     */
    public void sendRolePersonalDataAsSharedPreference(String ID, String roleName, String roleTeam, String roleBase, String rolePic, String roleType, String afmID, String dfmID, String zsmID) {

        SharedPreferences roleDataSharedPreference = getSharedPreferences("roleData", MODE_PRIVATE);
        SharedPreferences.Editor editor = roleDataSharedPreference.edit();

        loggedInNow = true;

        editor.putString("roleID", ID);
        editor.putString("roleName", roleName);
        editor.putString("roleTeam", roleTeam);
        editor.putString("roleBase", roleBase);
        editor.putString("roleImage", rolePic);
        editor.putString("roleType", roleType);
        editor.putString("afmID", afmID);
        editor.putString("dfmID", dfmID);
        editor.putString("zsmID", zsmID);
        editor.putString("password", et_password.getText().toString().trim());

        editor.apply();

    }

    public void loginMethodForManagement(String roleType, String designation, String team, View v) {
        boolean passwordMatched = false;
        // A management login succeeds only when the password exactly equals the team name: "Bone
        // Care" with the password "Bone Care".
        if (et_password.getText().toString().equals(team)) {
            passwordMatched = true;
        }

        if (passwordMatched) {
            processLoginMethodForManagement(designation, team, roleType);
        } else {
            showSnackBarForWrongPassword(v);
        }
    }

    public void processLoginMethodForManagement(String designation, String team, String roleType) {

        if (checkOfKeepMeLoggedIn) {
            keepMeLoggedIn();
        }
        progressBar.setVisibility(View.GONE);
        setScreenTouchable();
        // Management logins have no ID, base, image or supervisors, so those are stored as empty
        // strings. The role type is upper-cased, for example "MARKETING MANAGER".
        sendRolePersonalDataAsSharedPreference("", designation, team, "", "", roleType.toUpperCase(), "", "", "");
        Intent intent = new Intent(LoginActivity.this, MainDashboardActivity.class);
        intent.putExtra("login", "login");
        startActivity(intent);
    }

    public void startCountDownTimerForLogin() {
        // Ten seconds, ticking every second. A tick after a successful role login detaches the
        // listener and cancels the timer. Otherwise onFinish unlocks the screen, hides the bar,
        // detaches the listener and shows the slow-network snackbar.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerRunning = true;
                if (hasLoggedIn) {
                    timerRunning = false;
                    Log.d("tlogin", "countdownTick");
                    databaseReferenceForLogin.removeEventListener(valueEventListenerForLogin);
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                timerRunning = false;
                if (hasLoggedIn) {
                    Log.d("tlogin", "countdownOnFinish");
                    databaseReferenceForLogin.removeEventListener(valueEventListenerForLogin);
                    cancel();
                } else {
                    Log.d("tlogin", "countdownOnFinish - else part");
                    setScreenTouchable();
                    progressBar.setVisibility(View.GONE);
                    databaseReferenceForLogin.removeEventListener(valueEventListenerForLogin);
                    showSnackBarForUnSuccessfulLoginMaybeBecauseOfSlowInternet();
                }
            }
        }.start();
    }

    public void checkRole(String userName, String password, String role, View v) {
        // Both shared fields are replaced for every stage, so the timer always detaches the
        // listener of the stage currently waiting.
        databaseReferenceForLogin = null;
        valueEventListenerForLogin = null;
        Log.d("tpaper", role);
        Log.d("tpaper", userName);
        databaseReferenceForLogin = FirebaseDatabase.getInstance().getReference().child("Roles").child(role.toUpperCase()).child(userName);
        valueEventListenerForLogin = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Log.d("tpaper", "exists");
                    // Each child is matched by key. "employeeStatus" equal to "blocked" and a
                    // password child unequal to the typed one both end the login with an early
                    // return. Other known keys fill the shared role fields.
                    for (DataSnapshot dataSnapshot1 : snapshot.getChildren()) {
                        if (Objects.equals(dataSnapshot1.getKey(), "employeeStatus")) {
                            if (Objects.requireNonNull(dataSnapshot1.getValue()).toString().equals("blocked")) {
                                progressBar.setVisibility(View.GONE);
                                setScreenTouchable();
                                showDialogIfThisIDIsBlocked();
                                if (countDownTimer != null && timerRunning) {
                                    countDownTimer.cancel();
                                }
                                return;
                            }
                        } else if (Objects.equals(dataSnapshot1.getKey(), role + "Password")) {
                            // The key prefix is the lower-case role, so the AFM stage compares
                            // against "afmPassword". requireNonNull throws if that child holds no
                            // value.
                            if (!Objects.requireNonNull(dataSnapshot1.getValue()).toString().equals(password)) {
                                progressBar.setVisibility(View.GONE);
                                setScreenTouchable();
                                showSnackBarForWrongPassword(v);
                                if (countDownTimer != null && timerRunning) {
                                    countDownTimer.cancel();
                                }
                                return;
                            }
                        } else if (Objects.equals(dataSnapshot1.getKey(), role + "Base")) {
                            roleBase = Objects.requireNonNull(dataSnapshot1.getValue()).toString();
                        } else if (Objects.equals(dataSnapshot1.getKey(), role + "ID")) {
                            Log.d("ultrasoft", "ID");
                            roleID = Objects.requireNonNull(dataSnapshot1.getValue()).toString();
                        } else if (Objects.equals(dataSnapshot1.getKey(), role + "Name")) {
                            Log.d("ultrasoft", "Name");
                            roleName = Objects.requireNonNull(dataSnapshot1.getValue()).toString();
                        } else if (Objects.equals(dataSnapshot1.getKey(), role + "Team")) {
                            Log.d("ultrasoft", "Team");
                            roleTeam = Objects.requireNonNull(dataSnapshot1.getValue()).toString();
                        } else if (Objects.equals(dataSnapshot1.getKey(), "afmID")) {
                            Log.d("ultrasoft", "afmID");
                            afmID = Objects.requireNonNull(dataSnapshot1.getValue()).toString();
                        } else if (Objects.equals(dataSnapshot1.getKey(), "dfmID")) {
                            Log.d("ultrasoft", "dfmID");
                            dfmID = Objects.requireNonNull(dataSnapshot1.getValue()).toString();
                        } else if (Objects.equals(dataSnapshot1.getKey(), "zsmID")) {
                            Log.d("ultrasoft", "zsmID");
                            zsmID = Objects.requireNonNull(dataSnapshot1.getValue()).toString();
                        }
                    }

                    // Reaching this point means no child blocked the login. The auto-login flag is
                    // written only when the checkbox is checked.
                    if (checkOfKeepMeLoggedIn) {
                        keepMeLoggedIn();
                    }
                    Log.d("tlogin", "has loggedin");
                    // Lets the timer's next tick detach the listener and stop itself.
                    hasLoggedIn = true;
                    progressBar.setVisibility(View.GONE);
                    setScreenTouchable();
                    // The stored role type is the upper-cased stage, such as "DFM". The image is
                    // stored empty.
                    sendRolePersonalDataAsSharedPreference(roleID, roleName, roleTeam, roleBase, "", role.toUpperCase(), afmID, dfmID, zsmID);
                    Intent intent = new Intent(LoginActivity.this, MainDashboardActivity.class);
                    intent.putExtra("login", "login");
                    startActivity(intent);
                } else {

                    Log.d("tpaper", "     doesn't exist");

                    // A miss moves to the next role. For a user who exists only under DFM, SPO
                    // misses (no becomes 2, AFM tried), AFM misses (no becomes 3, DFM tried), and
                    // DFM is found. A ZSM miss makes no 5 and ends the search.
                    no += 1;
                    if (no == 2) {
                        checkRole(userName, password, "afm", v);
                    } else if (no == 3) {
                        checkRole(userName, password, "dfm", v);
                    } else if (no == 4) {
                        checkRole(userName, password, "zsm", v);
                    } else {
                        Log.d("tpaper", "no: " + no);
                        // No role holds the username, so the registration check against the
                        // structure sheet begins and the timer is stopped.
                        showSnackBarIfUsernameDoesNotExistForSalesForce(v);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Unlike the other callbacks, this one cancels the timer whether or not it has
                // ticked yet.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                progressBar.setVisibility(View.GONE);
                setScreenTouchable();
                showSnackBarForUnSuccessfulRoleLogin();
            }
        };
        databaseReferenceForLogin.addListenerForSingleValueEvent(valueEventListenerForLogin);
    }

    public void showDialogIfThisIDIsBlocked() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("ID Blocked");
        builder.setMessage("This ID is blocked maybe because of a vacancy or misuse.");
        // The empty click handler still closes the dialog, because a dialog button dismisses it
        // after its listener runs.
        builder.setPositiveButton("OKAY", (dialog, which) -> {
        });
        builder.show();
    }

    public void checkLoginMethodForSFEMembers(String userName, String password) {
        DatabaseReference sfeMemberReference;
        try {
            // Same DatabaseException handling as the hybrid path: a username with characters not
            // allowed in a path is reported as not registered.
            sfeMemberReference = FirebaseDatabase.getInstance().getReference().child("SFE Members").child(userName);
        } catch (DatabaseException e) {
            showSnackBarMessage("This username is not registered with us");
            return;
        }
        sfeMemberReference
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // SFE records use lower-case "password" and "name" children, unlike
                            // the capitalized hybrid keys.
                            if (Objects.requireNonNull(snapshot.child("password").getValue()).toString().equals(password)) {
                                progressBar.setVisibility(View.GONE);
                                String name = Objects.requireNonNull(snapshot.child("name").getValue()).toString();
                                sendPersonalDataOFSFEMemberAsSharedPreference(userName, name);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                showSnackBarMessage("Wrong password entered");
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            showSnackBarMessage("This username is not registered with us");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    public void openMainDashboard() {
        // Starts the dashboard without a "login" extra and without finishing this activity.
        Intent intent = new Intent(LoginActivity.this, MainDashboardActivity.class);
        startActivity(intent);
    }

    /**
     * The map parameter has the same name as the field, so this method uses the argument passed
     * in.
     */
    public void sendPersonalDataOfHybridManagersAsSharedPreference(String userName, String name, String designation, String originalDesignation, ArrayList<String> ids, ArrayList<String> teams, HashMap<String, String> hybridIdsAndTheirTeams) {

        if (checkOfKeepMeLoggedIn) {
            keepMeLoggedIn();
        }

        SharedPreferences roleDataSharedPreference = getSharedPreferences("roleData", MODE_PRIVATE);
        SharedPreferences.Editor editor = roleDataSharedPreference.edit();


        editor.putString("roleID", userName);
        editor.putString("roleName", name);
        editor.putString("roleType", "Hybrid");
        editor.putString("roleTeam", "Hybrid Teams");
        editor.putString("HybridDesignation", designation);
        editor.putString("HybridOriginalDesignation", originalDesignation);
        // Converting the lists to HashSets drops duplicates and order, since preferences only
        // store unordered string sets. The ID-to-team map is stored as JSON instead, for example
        // {"1234":"CNS"}.
        editor.putStringSet("HybridIds", new HashSet<String>(ids));
        editor.putStringSet("HybridTeams", new HashSet<String>(teams));

        Gson gson = new Gson();
        String json = gson.toJson(hybridIdsAndTheirTeams);
        editor.putString("HybridIdsAndTheirTeams", json);
        editor.apply();

        openMainDashboard();
    }


    public void sendPersonalDataOFSFEMemberAsSharedPreference(String userID, String userName) {

        if (checkOfKeepMeLoggedIn) {
            keepMeLoggedIn();
        }

        SharedPreferences roleDataSharedPreference = getSharedPreferences("roleData", MODE_PRIVATE);
        SharedPreferences.Editor editor = roleDataSharedPreference.edit();


        // SFE members get fixed role type and team values, and empty strings for the fields they
        // do not have.
        editor.putString("roleID", userID);
        editor.putString("roleName", userName);
        editor.putString("roleType", "SFE");
        editor.putString("roleTeam", "Sales Force Effectiveness");
        editor.putString("roleBase", "");
        editor.putString("roleImage", "");
        editor.putString("afmID", "");
        editor.putString("dfmID", "");
        editor.putString("zsmID", "");

        editor.apply();

        openMainDashboard();
    }

    public void showSnackBarMessage(String message) {
        // Used by the SFE and hybrid outcomes. It always hides the bar and unlocks the screen
        // before showing the message.
        progressBar.setVisibility(View.GONE);
        setScreenTouchable();
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    private RequestQueue getSheetRequestQueue() {
        // Created on first call and reused afterwards, so every request can share it and onDestroy
        // has one queue to stop.
        if (sheetRequestQueue == null) {
            sheetRequestQueue = Volley.newRequestQueue(LoginActivity.this);
        }
        return sheetRequestQueue;
    }

    @Override
    protected void onDestroy() {
        if (sheetRequestQueue != null) {
            // stop() halts the queue's dispatchers. Nulling the field means any later call creates
            // a new queue.
            sheetRequestQueue.stop();
            sheetRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    public String getCurrentDate() {
        // Two-digit day and month and a four-digit year, separated by dashes.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Downloads a fixed .xls file. From every sheet, rows 1 to 40 (row 0 is skipped as a header)
     * are read as question, four options and answer, and each row must have at least six cells.
     * Values are lower-cased, trimmed and pushed under a fixed quiz node.
     */
    public void readExcelFileFromTheServerAndUploadVinherQuiz() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(BuildConfig.FILES_HOST + "/TextFile/raw/main/Vinher%20quiz%202.xls", new FileAsyncHttpResponseHandler(LoginActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                Log.d("checkers", "download successful");
                String date = getCurrentDate();

                Log.d("checkers", date);
                String file_path = getFilesDir().getAbsolutePath();
                Log.d("path", response.toURI().getPath());
                Log.d("path", response + "");
                Log.d("path", file_path);
                Log.d("path", response.toString());
                Log.d("path", response.getPath());
                Log.d("path", response.getAbsolutePath());

                Toast.makeText(LoginActivity.this, "File downloaded successfully", Toast.LENGTH_SHORT)
                        .show();
                WorkbookSettings ws = new WorkbookSettings();
                ws.setGCDisabled(true);
                try {
                    Workbook workbook = Workbook.getWorkbook(response);
                    for (int b = 0; b < workbook.getNumberOfSheets(); b++) {
                        Sheet sheet = workbook.getSheet(b);
                        Log.d("checkers", "Sheet name: " + sheet.getName());
                        for (int i = 1; i <= 40; i++) {
                            Cell[] quiz = sheet.getRow(i);
                            Log.d("checkers", "Question no " + i + ": " + quiz[0].getContents().toLowerCase().trim());
                            Log.d("checkers", "A: " + quiz[1].getContents().toLowerCase().trim());
                            Log.d("checkers", "B: " + quiz[2].getContents().toLowerCase().trim());
                            Log.d("checkers", "C: " + quiz[3].getContents().toLowerCase().trim());
                            Log.d("checkers", "D: " + quiz[4].getContents().toLowerCase().trim());
                            Log.d("checkers", "Correct Ans: " + quiz[5].getContents().toLowerCase().trim());

                            QuizFormat quizFormat = new QuizFormat(quiz[0].getContents().toLowerCase().trim(), quiz[1].getContents().toLowerCase().trim(), quiz[2].getContents().toLowerCase().trim(), quiz[3].getContents().toLowerCase().trim(), quiz[4].getContents().toLowerCase().trim(), quiz[5].getContents().toLowerCase().trim());

                            // push().getKey() creates a unique, time-ordered key on the device, so
                            // questions keep their upload order. setValue then stores the
                            // QuizFormat object under that key.
                            String key = FirebaseDatabase.getInstance().getReference().child("Quiz")
                                    .child("Gut & Brain Care").child("Vinher 18-02-2024").child("content").push().getKey();

                            FirebaseDatabase.getInstance().getReference().child("Quiz")
                                    .child("Gut & Brain Care").child("Vinher 18-02-2024").child("content").child(key).setValue(quizFormat);

                            // After row 40 the quiz's status and leaderboard are both set to
                            // "closed".
                            if (i == 40) {
                                FirebaseDatabase.getInstance().getReference().child("Quiz").child("Gut & Brain Care")
                                        .child("Vinher 18-02-2024").child("status").setValue("closed");
                                FirebaseDatabase.getInstance().getReference().child("Quiz").child("Gut & Brain Care")
                                        .child("Vinher 18-02-2024").child("leaderboard").setValue("closed");
                            }
                        }
                    }
                    workbook.close();
                } catch (IOException | BiffException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.d("check", "download failed");
                Toast.makeText(LoginActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same download-and-upload flow for another fixed file, but it reads rows 26 to 50. The quiz
     * node is named after the sheet, and the question text keeps its case.
     */
    public void readExcelFileFromTheServerAndUploadQuiz() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(BuildConfig.FILES_HOST + "/TextFile/raw/main/E-learning%202024%20updated%20July%202024.xls", new FileAsyncHttpResponseHandler(LoginActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                Log.d("checkers", "download successful");
                String date = getCurrentDate();

                Log.d("checkers", date);
                String file_path = getFilesDir().getAbsolutePath();
                Log.d("path", response.toURI().getPath());
                Log.d("path", response + "");
                Log.d("path", file_path);
                Log.d("path", response.toString());
                Log.d("path", response.getPath());
                Log.d("path", response.getAbsolutePath());

                Toast.makeText(LoginActivity.this, "File downloaded successfully", Toast.LENGTH_SHORT)
                        .show();
                WorkbookSettings ws = new WorkbookSettings();
                ws.setGCDisabled(true);
                try {
                    Workbook workbook = Workbook.getWorkbook(response);
                    for (int b = 0; b < workbook.getNumberOfSheets(); b++) {
                        Sheet sheet = workbook.getSheet(b);
                        Log.d("checkers", "Sheet name: " + sheet.getName());
                        for (int i = 26; i <= 50; i++) {
                            Cell[] quiz = sheet.getRow(i);
                            Log.d("checkers", "Question no " + i + ": " + quiz[0].getContents());
                            Log.d("checkers", "A: " + quiz[1].getContents().toLowerCase().trim());
                            Log.d("checkers", "B: " + quiz[2].getContents().toLowerCase().trim());
                            Log.d("checkers", "C: " + quiz[3].getContents().toLowerCase().trim());
                            Log.d("checkers", "D: " + quiz[4].getContents().toLowerCase().trim());
                            Log.d("checkers", "Correct Ans: " + quiz[5].getContents().toLowerCase().trim());
                            QuizFormat quizFormat = new QuizFormat(quiz[0].getContents().trim(), quiz[1].getContents().toLowerCase().trim(), quiz[2].getContents().toLowerCase().trim(), quiz[3].getContents().toLowerCase().trim(), quiz[4].getContents().toLowerCase().trim(), quiz[5].getContents().toLowerCase().trim());

                            String key = FirebaseDatabase.getInstance().getReference().child("Quiz")
                                    .child(sheet.getName()).child(sheet.getName() + getCurrentDate()).child("content").push().getKey();

                            FirebaseDatabase.getInstance().getReference().child("Quiz")
                                    .child(sheet.getName()).child(sheet.getName() + " " + getCurrentDate()).child("content").child(key).setValue(quizFormat);

                            // After row 50 the new quiz is marked "open" for both status and
                            // leaderboard.
                            if (i == 50) {
                                FirebaseDatabase.getInstance().getReference().child("Quiz").child(sheet.getName())
                                        .child(sheet.getName() + " " + getCurrentDate()).child("status").setValue("open");
                                FirebaseDatabase.getInstance().getReference().child("Quiz").child(sheet.getName())
                                        .child(sheet.getName() + " " + getCurrentDate()).child("leaderboard").setValue("open");
                            }
                        }
                    }
                    workbook.close();
                } catch (IOException | BiffException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.d("check", "download failed");
                Toast.makeText(LoginActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads a team file in which each row after the header holds an ID in column 0 and a name in
     * column 1. Each row becomes an active entry under TeamsAndTheirActiveRoleIDs/FHC Trade keyed
     * by the ID, so re-uploading overwrites rather than duplicates.
     */
    public void readExcelFileFromTheServerAndUploadTeamFHCTrade() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(BuildConfig.FILES_HOST + "/TextFile/raw/main/FHC%20Trade.xls", new FileAsyncHttpResponseHandler(LoginActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                Log.d("checkers", "download successful");
                String date = getCurrentDate();

                Log.d("checkers", date);
                String file_path = getFilesDir().getAbsolutePath();
                Log.d("path", response.toURI().getPath());
                Log.d("path", response + "");
                Log.d("path", file_path);
                Log.d("path", response.toString());
                Log.d("path", response.getPath());
                Log.d("path", response.getAbsolutePath());

                Toast.makeText(LoginActivity.this, "File downloaded successfully Promo", Toast.LENGTH_SHORT)
                        .show();
                WorkbookSettings ws = new WorkbookSettings();
                ws.setGCDisabled(true);
                try {
                    Workbook workbook = Workbook.getWorkbook(response);
                    Log.d("cocacola", "Hello");
                    Toast.makeText(getApplicationContext(), "hello", Toast.LENGTH_SHORT).show();

                    for (int b = 0; b < workbook.getNumberOfSheets(); b++) {
                        Sheet sheet = workbook.getSheet(b);
                        Log.d("cocacola", "Here, Sheet name: " + sheet.getName());

                        int row = sheet.getRows();

                        // getRows() is the count of rows in use, so the loop covers row 1 through
                        // the last row.
                        for (int i = 1; i < row; i++) {
                            Cell[] teams = sheet.getRow(i);
                            TeamsAndTheirActiveRoleIDsAndNames teamsAndTheirActiveRoleIDsAndNames = new TeamsAndTheirActiveRoleIDsAndNames(teams[0].getContents().trim(), teams[1].getContents().trim(), "active");

                            FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs")
                                    .child("FHC Trade").child(teams[0].getContents().trim()).setValue(teamsAndTheirActiveRoleIDsAndNames);
                        }
                    }
                    Toast.makeText(getApplicationContext(), "see", Toast.LENGTH_SHORT).show();
                    workbook.close();
                } catch (IOException | BiffException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Log.d("check", "download failed");
                Toast.makeText(LoginActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getDateTime() {
        // "M" prints the month without padding, so single-digit months appear as one digit.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-M-yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    public void getDataFromSpreadSheet(String id) {
        // Same request pattern as the hybrid fetches, against the structure endpoint. The parsed
        // result is a registration, reported through showAlertDialogBuilder.
        progressDialog = ProgressDialog.show(this, "Checking this user from the latest structure...", "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                BuildConfig.SHEETS_HOST + "/macros/s/<structure-script-id>/exec?action=getItems", response -> {
            Log.d("checker", "response ok");
            progressDialog.hide();
            parseData(response, id);
        }, error -> {
            progressDialog.hide();
            showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");

            Toast.makeText(LoginActivity.this, "No response", Toast.LENGTH_SHORT).show();
            Log.d("checker", "error response");
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = getSheetRequestQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    void parseData(String jsonData, String id) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            boolean idExistsInSFE = false;
            // Each row is tested against the typed ID as SPO first, then AFM, DFM and ZSM. An SPO
            // stops at its first row. AFM, DFM and ZSM users keep scanning, so each further row
            // adds another subordinate entry and rewrites the same scalar fields.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jb = jsonArray.getJSONObject(i);
                String zsmId = jb.getString("ZSMId").trim();
                String zsmName = jb.getString("ZSMName").trim();
                String dfmId = jb.getString("DFMId").trim();
                String smBase = jb.getString("SMBase").trim();
                String dfmName = jb.getString("DFMName").trim();
                String afmId = jb.getString("AFMId").trim();
                String afmName = jb.getString("AFMName").trim();
                String spoId = jb.getString("SPOId").trim();
                String spoName = jb.getString("SPOName").trim();
                String teamName = jb.getString("TeamName").trim();

                if (CheckNetworkConnection.isNetworkConnected(LoginActivity.this)) {
                    if (!zsmId.isEmpty() && !zsmName.isEmpty() && !dfmId.isEmpty() && !smBase.isEmpty() && !dfmName.isEmpty() && !
                            afmId.isEmpty() && !afmName.isEmpty() && !spoId.isEmpty() && !spoName.isEmpty() && !teamName.isEmpty()) {
                        // For every role the stored password is the ID itself, so after
                        // registration the user logs in with their ID as both username and
                        // password.
                        if (id.equals(spoId)) {
                            /*Here user will be the SPO*/

                            // ### Base
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("spoBase").setValue(smBase);

                            // ### ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("spoID").setValue(spoId);

                            //### Password
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("spoPassword").setValue(spoId);

                            // ### AFM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("afmID").setValue(afmId);

                            // ### DFM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("dfmID").setValue(dfmId);

                            // ### Name
                            int dashIndex = spoName.indexOf('-');
                            // Names are cut at the first dash: "Name-Base" is stored as "Name". A
                            // name without a dash is stored whole.
                            if (dashIndex != -1) {
                                String beforeDash = spoName.substring(0, dashIndex);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("spoName").setValue(beforeDash);
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("spoName").setValue(spoName);
                            }

                            // ### ZSM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("zsmID").setValue(zsmId);

                            // ### Team
                            if (teamName.contains("Trade")) {
                                // "Trade" is tested before "Family" here, so a team name
                                // containing both becomes "FHC Trade". The hybrid parser tests
                                // them in the opposite order.
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("spoTeam").setValue("FHC Trade");
                            } else if (teamName.contains("Family")) {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("spoTeam").setValue("FHC Promo");
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child(id).child("spoTeam").setValue(teamName);
                            }
                            idExistsInSFE = true;
                            break;
                        } else if (id.equals(afmId)) {
                            /*Here user will be the AFM*/

                            // ### Name
                            int dashIndex = afmName.indexOf('-');
                            if (dashIndex != -1) {
                                String beforeDash = afmName.substring(0, dashIndex);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("afmName").setValue(beforeDash);
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("afmName").setValue(afmName);
                            }

                            // ### AFM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("afmID").setValue(afmId);

                            // ### Password
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("afmPassword").setValue(afmId);

                            // ### Base
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("afmBase").setValue(smBase);

                            // ### DFM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("dfmID").setValue(dfmId);

                            // ### ZSM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("zsmID").setValue(zsmId);

                            // ### SPO
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("SPO").child(spoId).setValue(spoName);

                            // ### Team
                            if (teamName.contains("Trade")) {
                                // The AFM record also gains SPO/<spoId> = spoName for each row
                                // naming it, building the list of SPOs under this AFM.
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("afmTeam").setValue("FHC Trade");
                            } else if (teamName.contains("Family")) {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("afmTeam").setValue("FHC Promo");
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("AFM").child(id).child("afmTeam").setValue(teamName);
                            }
                            idExistsInSFE = true;
                        } else if (id.equals(dfmId)) {
                            /*Here user will be the DFM*/
                            // ### Name
                            int dashIndex = dfmName.indexOf('-');
                            if (dashIndex != -1) {
                                String beforeDash = dfmName.substring(0, dashIndex);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("dfmName").setValue(beforeDash);
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("dfmName").setValue(dfmName);
                            }

                            // ### DFM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("dfmID").setValue(dfmId);

                            // ### Password
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("dfmPassword").setValue(dfmId);

                            // ### Base
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("dfmBase").setValue(smBase);

                            // ### ZSM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("zsmID").setValue(zsmId);

                            // ### SPO
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("SPO").child(spoId).setValue(spoName);

                            // ### AFM
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("AFM").child(afmId).setValue(afmName);

                            // ### Team
                            if (teamName.contains("Trade")) {
                                // A DFM collects both the SPOs and the AFMs of every row that
                                // names it.
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("dfmTeam").setValue("FHC Trade");
                            } else if (teamName.contains("Family")) {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("dfmTeam").setValue("FHC Promo");
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("DFM").child(id).child("dfmTeam").setValue(teamName);
                            }
                            idExistsInSFE = true;
                        } else if (id.equals(zsmId)) {
                            /*Here user will be the ZSM*/
                            // ### Name
                            int dashIndex = zsmName.indexOf('-');
                            if (dashIndex != -1) {
                                String beforeDash = zsmName.substring(0, dashIndex);
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("zsmName").setValue(beforeDash);
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("zsmName").setValue(zsmName);
                            }

                            // ### ZSM ID
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("zsmID").setValue(zsmId);

                            // ### Password
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("zsmPassword").setValue(zsmId);

                            // ### Base
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("zsmBase").setValue(smBase);

                            // ### SPO
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("SPO").child(spoId).setValue(spoName);

                            // ### AFM
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("AFM").child(afmId).setValue(afmName);

                            // ### DFM
                            FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("DFM").child(dfmId).setValue(dfmName);

                            // ### Team
                            if (teamName.contains("Trade")) {
                                // A ZSM collects SPO, AFM and DFM entries from every row that
                                // names it.
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("zsmTeam").setValue("FHC Trade");
                            } else if (teamName.contains("Family")) {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("zsmTeam").setValue("FHC Promo");
                            } else {
                                FirebaseDatabase.getInstance().getReference().child("Roles").child("ZSM").child(id).child("zsmTeam").setValue(teamName);
                            }
                            idExistsInSFE = true;
                        } else {
                            // Rows that do not involve this ID are skipped without any write.
                            continue;
                        }
                    } else {
                        // A row with any blank field stops the scan. Matches written before it
                        // stay in Firebase, and if one already set idExistsInSFE the success
                        // dialog follows this alert.
                        progressDialog.hide();
                        showAlertDialogBuilder("Sync Unsuccessful", "The data was not up-to-date from our side, please try again.");
                        break;
                    }
                } else {
                    progressDialog.hide();
                    showAlertDialogBuilder("Sync Unsuccessful", "No internet connection to sync data.");
                    break;
                }
            }

            // Success means at least one row named this ID, as SPO, AFM, DFM or ZSM, before the
            // scan ended.
            if (idExistsInSFE) {
                progressDialog.hide();
                showAlertDialogBuilder("Registration Successful", "This user is now registered successfully. Try logging in again into your app.");
            } else {
                progressDialog.hide();
                showAlertDialogBuilder("Registration Unsuccessful", "Sorry, couldn't find any record against this Id to register in our database, try again later.");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showAlertDialogBuilder("Registration Unsuccessful", "Sorry, couldn't find any record against this Id to register in our database, try again later.");
        }
    }

    public void showAlertDialogBuilder(String title, String message) {
        // Common result dialog for the sync and registration flows. It is made non-cancelable
        // after show(), so only Okay closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
        alertDialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show().setCancelable(false);
    }
}
