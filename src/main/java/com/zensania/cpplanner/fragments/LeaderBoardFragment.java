/*
 * Shows a team's quiz leaderboard read from Firebase Realtime Database and exports it as Apache
 * POI spreadsheets. onCreateView picks the team from the signed-in role held in
 * MainDashboardActivity. Managers and the boss first load the team's active IDs; then every role
 * loads the quiz names, and choosing a quiz in the spinner loads that quiz's results. The result
 * loaders fill shared fields that later steps read: the sorted result list for the RecyclerView,
 * the three podium lists, the attempted and not-attempted sets, the summary counters, and the rows
 * of the workbooks. Each Firebase access is a single-value read whose callback starts the next
 * step, so the order of steps follows the order in which callbacks arrive.
 */
package com.zensania.cpplanner.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.LeaderBoardAdapter;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.zensania.cpplanner.classes.MSMTeamClass;
import com.zensania.cpplanner.classes.QuizResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Holds all leaderboard state in instance fields shared by the Firebase callbacks, the click
 * listeners and the spreadsheet writers. Each result load resets most of these fields before it
 * reads a quiz.
 */
public class LeaderBoardFragment extends Fragment {
    View view;
    Context mContext;
    ListView listViewFirstPosition, listViewSecondPosition, listViewThirdPosition, listViewForNotAttempted;
    TextView tv_attempted, tv_notAttempted, tv_oneAttempt, tv_twoOrMoreAttempts, tv_firstName, tv_secondName, tv_thirdName,
    tv_Late, tv_inTime, tv_attemptedOrNotAttempted;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayoutManager linearLayoutManager;
    SearchableSpinner spinner_quizName;
    Spinner spinner_teams;
    /**
     * Static, so the nested role-lookup callbacks and the toppers export can read it as
     * LeaderBoardFragment.teamName. Several methods take a parameter with the same name that
     * shadows it, so inside them a bare teamName means the argument, not this field.
     */
    public static String teamName;
    View snackBarView;
    Snackbar snackbar;
    LeaderBoardAdapter leaderBoardAdapter;
    EditText et_searchRecord;
    ImageView iv_createExcelFile, iv_circleNotAttempted, iv_circleAttempted, iv_circleInTime, iv_circleLate;
    /**
     * Position in findToppers' chain of quiz reads. Values 1 to 4 choose which of quiz1..quiz4
     * receives the scores of the current read, and a value above 4 starts the export.
     */
    int noOfTimes = 1;
    /**
     * Running sum of avgScore per ID across the chained quiz reads. Ids gets one entry per ID per
     * read, so Collections.frequency on it gives the number of quizzes that ID appears in.
     */
    HashMap<String, Double> results = new HashMap<>();
    ArrayList<String> Ids = new ArrayList<>();
    /**
     * ID to role type and ID to name from the chained reads; when an ID appears in several
     * quizzes, the value from the last read wins.
     */
    HashMap<String, String> IdAndRoleType = new HashMap<>();
    HashMap<String, String> names = new HashMap<>();
    /**
     * Per-quiz scores by ID for the toppers sheet; an ID missing from a map is written as 0 in
     * that quiz's column.
     */
    HashMap<String, Double> quiz1 = new HashMap<>();
    HashMap<String, Double> quiz2 = new HashMap<>();
    HashMap<String, Double> quiz3 = new HashMap<>();
    HashMap<String, Double> quiz4 = new HashMap<>();
    /**
     * Summary counters, reset at the start of each result load and of the active-team load.
     */
    int totalAttempts = 0, oneAttempt = 0, twoOrMoreAttempts = 0;
    int hundredPercent = 0, moreThan80Percent = 0, lessThan80Percent = 0;
    /**
     * Lowercase role keys for the role lookup of split teams. Each key is uppercased for the Roles
     * node and suffixed with "Team" for the child, so "afm" reads Roles/AFM/<id>/afmTeam.
     */
    ArrayList<String> listOfRoles = new ArrayList<>();
    Boolean taken = false;
    /**
     * IDs split by timeEligibility during a result load; their sizes feed the "in time" and "Late"
     * labels and the summary sheet.
     */
    ArrayList<String> attemptedInTime = new ArrayList<>(), attemptedLate = new ArrayList<>();
    /**
     * Two workbooks: hssfWorkbook for the per-quiz export and hssfWorkbookToppers for the totals.
     * Field initializers run in source order, so the detailed sheet is index 0 and the summary
     * sheet is index 1 of hssfWorkbook, which the setSheetName calls depend on.
     */
    HSSFWorkbook hssfWorkbook = new HSSFWorkbook(), hssfWorkbookToppers = new HSSFWorkbook();
    HSSFSheet hssfSheetToppers = hssfWorkbookToppers.createSheet(),
            hssfSheetDetailedResult = hssfWorkbook.createSheet(),
            hssfSheetSummary = hssfWorkbook.createSheet();
    /**
     * True while the attempted RecyclerView is the list on screen, false while the not-attempted
     * ListView is. The search box and the toggle label both read it to decide which list they act
     * on.
     */
    Boolean attempted = true;
    /**
     * ID to name for team members whose status is "active". It is the list used to keep attempts
     * and to derive who did not attempt.
     */
    HashMap<String, String> activeIDsAndNames = new HashMap<>();
    /**
     * Both lists get the same "id - name" strings. The filtered one backs adapterNotAttempted, and
     * the toggle label shows its size.
     */
    ArrayList<String> peopleWhoDidNotAttemptQuiz = new ArrayList<>(), filteredListPeopleWhoDidNotAttemptQuiz = new ArrayList<>();
    /**
     * Keyed by ID, so a second result entry for the same ID does not raise the attempted count,
     * even though quizResults gets both entries.
     */
    HashMap<String, String> peopleWhoAttemptedQuiz = new HashMap<>();
    /**
     * Podium entries as "name - id" strings, filled by the ranking loop in the result loaders.
     */
    ArrayList<String> firstPositionList = new ArrayList<>(), secondPositionList = new ArrayList<>(), thirdPositionList = new ArrayList<>();
    ArrayList<String> quizNames = new ArrayList<>();
    List<QuizResult> quizResults = new ArrayList<>();
    /**
     * Count of score changes passed while walking the sorted results: 0 while on the top score, 1
     * on the second distinct score, 2 on the third.
     */
    int noOfChanges;
    ArrayAdapter<String> adapterNotAttempted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        // Back from the back stack, onDestroyView has cleared mContext and onAttach doesn't run again.
        mContext = requireContext();
        // Keys consulted by fetchMyActiveTeamIfMarketingManagerIsLoggedIn when it checks which
        // split team an ID belongs to.
        listOfRoles.add("spo");
        listOfRoles.add("afm");
        listOfRoles.add("dfm");
        listOfRoles.add("zsm");
        iv_circleNotAttempted = view.findViewById(R.id.circle_notAttempted);
        iv_circleAttempted = view.findViewById(R.id.circle_attempted);
        iv_circleInTime = view.findViewById(R.id.circle_in_time);
        iv_circleLate = view.findViewById(R.id.circle_late);
        tv_attempted = view.findViewById(R.id.tv_attempted);
        tv_notAttempted = view.findViewById(R.id.tv_notAttempted);
        tv_oneAttempt = view.findViewById(R.id.tv_oneAttempt);
        tv_twoOrMoreAttempts = view.findViewById(R.id.tv_twoOrMoreAttempt);
        tv_inTime = view.findViewById(R.id.tv_inTime);
        tv_Late = view.findViewById(R.id.tv_inLate);
        // Header rows go in at row 0 of the detailed and summary sheets before any data, because
        // data rows start at row 1.
        setColumnsOfQuizResultInExcelSheet();
        setColumnsOfQuizResultInExcelSheetForSummary();
        iv_createExcelFile = view.findViewById(R.id.createExcelFile);
        et_searchRecord = view.findViewById(R.id.et_searchRecord);
        tv_attemptedOrNotAttempted = view.findViewById(R.id.tv_attemptedOrNotAttempted);
        listViewForNotAttempted = view.findViewById(R.id.listView_NotAttempted);
        // Needed for the ListView's own text filtering on the not-attempted list.
        listViewForNotAttempted.setTextFilterEnabled(true);
        listViewFirstPosition = view.findViewById(R.id.listView_firstPosition);
        listViewSecondPosition = view.findViewById(R.id.listView_2ndPosition);
        listViewThirdPosition = view.findViewById(R.id.listView_3rdPosition);
        recyclerView = view.findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        progressBar = view.findViewById(R.id.progressBar);
        // Snackbars attach to the activity's content view instead of this fragment's view, so they
        // can stay on screen after the fragment's view goes; the lifecycle methods dismiss them
        // for that reason.
        snackBarView = requireActivity().findViewById(android.R.id.content);
        quizResults.clear();
        // The dashboard toolbar stays hidden while this screen shows; onResume hides it again on
        // return.
        MainDashboardActivity.toolbar.setVisibility(View.GONE);
        tv_firstName = view.findViewById(R.id.tv_firstName);
        tv_secondName = view.findViewById(R.id.tv_2ndName);
        tv_thirdName = view.findViewById(R.id.tv_3rdName);
        spinner_quizName = view.findViewById(R.id.spinner_quizName);
        spinner_teams = view.findViewById(R.id.spinner_allTeams);
        // The boss and marketing managers see the summary and the not-attempted list, which need
        // the active-ID list, so their path loads it first. Every other role skips it and goes
        // straight to the quiz names.
        if (MainDashboardActivity.roleType.equals("BOSS") || MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
            // A marketing manager whose team name has none of "Focus", "Main" or "Special" uses
            // their own team. Other managers, and the boss, use the team chosen in
            // SelectAQuizTeamForBoss.
            if (!MainDashboardActivity.roleType.equals("BOSS")
                    && !MainDashboardActivity.roleTeam.contains("Focus")
                    && !MainDashboardActivity.roleTeam.contains("Main")
                    && !MainDashboardActivity.roleTeam.contains("Special")) {
                teamName = MainDashboardActivity.roleTeam;
                // Any team name containing "FHC" becomes "FHC Promo"; the Trade check then reads the
                // role's own team name, so "FHC Trade" ends as "FHC Trade".
                if (teamName.contains("FHC")) {
                    teamName = "FHC Promo";
                }
                if (MainDashboardActivity.roleTeam.contains("Trade")) {
                    teamName = "FHC Trade";
                }
                // The progress bar stays up until getQuizNames finishes, a read is cancelled, or a
                // result load ends.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                if (MainDashboardActivity.roleType.equals("MARKETING MANAGER")) {
                    fetchMyActiveTeamIfMarketingManagerIsLoggedIn(teamName);
                } else {
                    iv_circleNotAttempted.setVisibility(View.GONE);
                    tv_notAttempted.setVisibility(View.GONE);
                    getQuizNames(teamName);
                }
            } else {
                // The team comes from SelectAQuizTeamForBoss.teamName, which must be set before
                // this screen opens.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(1);
                teamName = SelectAQuizTeamForBoss.teamName;
                // The three CNS split teams share one active-ID node stored under "CNS". The
                // static teamName keeps the split name, which the role check and the quiz-name
                // lookup then use.
                if (teamName.equals("CNS Focus") || teamName.equals("CNS Main") || teamName.equals("CNS Special")) {
                    fetchMyActiveTeamIfMarketingManagerIsLoggedIn("CNS");
                } else {
                    // Same mapping as the manager path. A chosen name containing "FHC" becomes
                    // "FHC Promo"; a name containing "Trade", including "FHC Promo Trade", becomes
                    // "FHC Trade".
                    if (teamName.contains("FHC")) {
                        teamName = "FHC Promo";
                    }
                    if (teamName.contains("Trade")) {
                        teamName = "FHC Trade";
                    }
                    fetchMyActiveTeamIfMarketingManagerIsLoggedIn(teamName);
                }
            }
        } else {
            // Other roles get only the ranked list and podium: all four summary circles and their
            // counters are hidden, and no active-ID list is loaded.
            teamName = MainDashboardActivity.roleTeam;
            iv_circleNotAttempted.setVisibility(View.GONE);
            iv_circleAttempted.setVisibility(View.GONE);
            iv_circleInTime.setVisibility(View.GONE);
            iv_circleLate.setVisibility(View.GONE);
            tv_notAttempted.setVisibility(View.GONE);
            tv_attempted.setVisibility(View.GONE);
            tv_Late.setVisibility(View.GONE);
            tv_inTime.setVisibility(View.GONE);
            if (teamName.contains("FHC")) {
                teamName = "FHC Promo";
            }
            // Reads the role's own team name, so a team containing both "FHC" and "Trade" ends as
            // "FHC Trade".
            if (MainDashboardActivity.roleTeam.contains("Trade")) {
                teamName = "FHC Trade";
            }
            getQuizNames(teamName);
        }
        et_searchRecord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Search text filters whichever list is currently visible. Both lists get their
                // adapters when a quiz's results load; before that there is nothing to filter.
                if (leaderBoardAdapter == null) {
                    return;
                }
                // attempted picks the adapter to filter. adapterNotAttempted is created in the
                // same load that creates leaderBoardAdapter, so the null check above covers both.
                if (attempted) {
                    leaderBoardAdapter.getFilter().filter(s.toString());
                } else {
                    adapterNotAttempted.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Flips between the two lists. The counts shown are the sizes built by the last result
        // load, so they do not change until another quiz loads.
        tv_attemptedOrNotAttempted.setOnClickListener(v -> {
            if (attempted) {
                tv_attemptedOrNotAttempted.setTextColor(getResources().getColor(R.color.red));
                // Shows the size of the not-attempted list and not its filtered view, so a search
                // does not change this number.
                tv_attemptedOrNotAttempted.setText("Not Attempted: " + filteredListPeopleWhoDidNotAttemptQuiz.size());
                listViewForNotAttempted.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                attempted = false;
            } else {
                tv_attemptedOrNotAttempted.setTextColor(getResources().getColor(R.color.green_genetics));
                tv_attemptedOrNotAttempted.setText("Attempted: " + peopleWhoAttemptedQuiz.size());
                listViewForNotAttempted.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                attempted = true;
            }
        });
        // Clears any text filter on the attempted list, showing every attempt, and brings that
        // list back on screen.
        tv_attempted.setOnClickListener(v -> {
            attempted = true;
            leaderBoardAdapter.getFilter().filter("");
            listViewForNotAttempted.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        });
        // Hands the adapter's filter the fixed string "in time" or "Late". Which rows match is
        // decided inside LeaderBoardAdapter; attempted is set so that a later search also filters
        // this list.
        tv_inTime.setOnClickListener(v -> {
            attempted = true;
            leaderBoardAdapter.getFilter().filter("in time");
        });
        tv_Late.setOnClickListener(v -> {
            attempted = true;
            leaderBoardAdapter.getFilter().filter("Late");
        });
        // Switches to the not-attempted list. Unlike the toggle label, it leaves the label text
        // and colour as they were.
        tv_notAttempted.setOnClickListener(v -> {
            attempted = false;
            listViewForNotAttempted.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        });
        // The file name is "Quiz Result " plus the selected quiz name in upper case, so exporting
        // the same quiz again reuses the same file name.
        iv_createExcelFile.setOnClickListener(v -> createAndSaveExcelFile("Quiz Result " + spinner_quizName.getSelectedItem().toString().toUpperCase()));
        // Requests storage permission through Dexter each time the view is built; the answer is
        // stored in permissionGranted.
        checkStoragePermissionForSavingABitmap();
        return view;
    }
    /**
     * Reads one quiz's result node, records each scored entry in the map that noOfTimes selects,
     * adds its avgScore to results, then calls itself for the next quiz name in a fixed sequence.
     * Each next name is the teamName argument plus a suffix. After the fourth read it writes one
     * toppers row per ID and exports the toppers workbook.
     */
    public void findToppers(String teamName, String quizName) {
        FirebaseDatabase.getInstance().getReference().child("Quiz").child(teamName).child(quizName).child("result")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // If a quiz node has no results, noOfTimes is not advanced and no further
                        // read is made, so the chain stops there and no toppers file is written.
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot: snapshot.getChildren()) {
                                // Only entries with a roleType child count; name and avgScore must
                                // then also be present, or requireNonNull and toString throw.
                                if (dataSnapshot.child("roleType").exists()) {
                                    Log.d("sevenup", "value: "+ dataSnapshot.getKey());
                                    IdAndRoleType.put(dataSnapshot.getKey(), Objects.requireNonNull(dataSnapshot.child("roleType").getValue()).toString());
                                    names.put(dataSnapshot.getKey(), Objects.requireNonNull(dataSnapshot.child("name").getValue()).toString());
                                    // noOfTimes 1 to 4 picks quiz1..quiz4, so the first quiz read
                                    // fills quiz1 and the last fills quiz4.
                                    if (noOfTimes == 1) {
                                        quiz1.put(dataSnapshot.getKey(), Double.parseDouble(dataSnapshot.child("avgScore")
                                                .getValue().toString()));
                                    }
                                    else if (noOfTimes == 2) {
                                        quiz2.put(dataSnapshot.getKey(), Double.parseDouble(dataSnapshot.child("avgScore")
                                                .getValue().toString()));
                                    }
                                    else if (noOfTimes == 3) {
                                        quiz3.put(dataSnapshot.getKey(), Double.parseDouble(dataSnapshot.child("avgScore")
                                                .getValue().toString()));
                                    }
                                    else if (noOfTimes == 4) {
                                        quiz4.put(dataSnapshot.getKey(), Double.parseDouble(dataSnapshot.child("avgScore")
                                                .getValue().toString()));
                                    }
                                    Ids.add(dataSnapshot.getKey());
                                    // Sums across quizzes. Example: 20.0 in the first quiz and
                                    // 22.5 in the third gives results 42.5, and Ids holds that ID
                                    // twice.
                                    if (results.containsKey(dataSnapshot.getKey())) {
                                        double result = results.get(dataSnapshot.getKey()) +
                                                Double.parseDouble(Objects.requireNonNull(dataSnapshot.child("avgScore").getValue()).toString());
                                        results.put(dataSnapshot.getKey(), result);
                                    } else {
                                        results.put(dataSnapshot.getKey(), Double.parseDouble(Objects.requireNonNull(dataSnapshot.child("avgScore").getValue()).toString()));
                                    }
                                }
                            }
                            // The counter moves on only after the whole snapshot is processed, so
                            // the next read is made from inside this callback and the four reads
                            // run one after another.
                            noOfTimes++;
                            // Chain through the month's quizzes, then export the totals
                            if (noOfTimes == 2) {
                                findToppers(teamName, teamName + " 10-05-2024");
                            }
                            else if (noOfTimes == 3) {
                                findToppers(teamName, teamName + " 17-05-2024");
                            }
                            else if (noOfTimes == 4) {
                                findToppers(teamName, teamName + " 24-05-2024");
                            }
                            else if (noOfTimes > 4) {
                                // count numbers the toppers rows from 1, under the header row 0.
                                // Rows follow HashMap key order, not score order.
                                int count = 0;
                                progressBar.setVisibility(View.GONE);
                                for (String key: results.keySet()) {
                                    Log.d("resultss", "Id: "+key);
                                    Log.d("resultss", "score: "+ results.get(key));
                                    Log.d("resultss", "Total No. of Quiz attempted: "+ Collections.frequency(Ids, key));
                                    // A missing map entry becomes 0. In the example above, the
                                    // quiz 2 and quiz 4 columns hold 0 and the aggregate holds
                                    // 42.5.
                                    double one = quiz1.get(key) == null ? 0 : quiz1.get(key);
                                    double two = quiz2.get(key) == null ? 0 : quiz2.get(key);
                                    double three = quiz3.get(key) == null ? 0 : quiz3.get(key);
                                    double four = quiz4.get(key) == null ? 0 : quiz4.get(key);
                                    count++;
                                    addToExcelFileForToppers(count, key, names.get(key),
                                            IdAndRoleType.get(key), one, two, three, four, results.get(key));
                                }
                                // The file name uses the static teamName, not the argument of this
                                // call.
                                createAndSaveExcelFileForToppers(LeaderBoardFragment.teamName + " Toppers for May 2024");
                            }
                        } else {
                            Log.d("resultss", "snapshot doesn't exist");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
    /**
     * Writes one toppers row at index serialNo: ID, name and role type as text, then four quiz
     * scores and the aggregate as numbers in columns 3 to 7.
     */
    public void addToExcelFileForToppers(int serialNo, String id, String name,
                                         String roleType,
                                         double quiz1, double quiz2, double quiz3, double quiz4, Double aggregate) {
        HSSFRow hssfRow = hssfSheetToppers.createRow(serialNo);
        HSSFCell hssfCellID = hssfRow.createCell(0);
        HSSFCell hssfCellName = hssfRow.createCell(1);
        HSSFCell hssfCellRoleType = hssfRow.createCell(2);
        HSSFCell hssfCellQuiz1 = hssfRow.createCell(3);
        HSSFCell hssfCellQuiz2 = hssfRow.createCell(4);
        HSSFCell hssfCellQuiz3 = hssfRow.createCell(5);
        HSSFCell hssfCellQuiz4 = hssfRow.createCell(6);
        HSSFCell hssfCellAggregate = hssfRow.createCell(7);
        hssfCellID.setCellValue(id);
        hssfCellName.setCellValue(name);
        hssfCellRoleType.setCellValue(roleType);
        hssfCellQuiz1.setCellValue(quiz1);
        hssfCellQuiz2.setCellValue(quiz2);
        hssfCellQuiz3.setCellValue(quiz3);
        hssfCellQuiz4.setCellValue(quiz4);
        hssfCellAggregate.setCellValue(aggregate);
    }
    /**
     * Names sheet 0 of the toppers workbook and writes its header row 0, using the column order
     * addToExcelFileForToppers writes.
     */
    public void setColumnsOfQuizResultInExcelSheetForToppers() {
        hssfWorkbookToppers.setSheetName(0, "Toppers");
        HSSFRow hssfRow = hssfSheetToppers.createRow(0);
        HSSFCell hssfCellID = hssfRow.createCell(0);
        HSSFCell hssfCellName = hssfRow.createCell(1);
        HSSFCell hssfCellRoleType = hssfRow.createCell(2);
        HSSFCell hssfCellQuiz1 = hssfRow.createCell(3);
        HSSFCell hssfCellQuiz2 = hssfRow.createCell(4);
        HSSFCell hssfCellQuiz3 = hssfRow.createCell(5);
        HSSFCell hssfCellQuiz4 = hssfRow.createCell(6);
        HSSFCell hssfCellAggregate = hssfRow.createCell(7);
        hssfCellID.setCellValue("Id");
        hssfCellName.setCellValue("Name");
        hssfCellRoleType.setCellValue("Role Type");
        hssfCellQuiz1.setCellValue("Quiz 1 Score");
        hssfCellQuiz2.setCellValue("Quiz 2 Score");
        hssfCellQuiz3.setCellValue("Quiz 3 Score");
        hssfCellQuiz4.setCellValue("Quiz 4 Score");
        hssfCellAggregate.setCellValue("Aggregate");
    }
    /**
     * Loads one quiz's results for managers and the boss. It keeps only entries whose ID is in
     * activeIDsAndNames, counts summary figures, writes detailed rows, sorts and ranks into the
     * podium, lists who did not attempt, then refreshes every label and the export icon. It
     * depends on activeIDsAndNames having been filled by
     * fetchMyActiveTeamIfMarketingManagerIsLoggedIn.
     */
    public void fetchQuizResultsSortedWithPoints(String teamName, String quizName) {
        totalAttempts = 0;
        oneAttempt = 0;
        twoOrMoreAttempts = 0;
        hundredPercent = 0;
        lessThan80Percent = 0;
        moreThan80Percent = 0;
        attemptedInTime.clear();
        attemptedLate.clear();
        // The export stays hidden until this load completes, so a workbook is not written half
        // filled.
        iv_createExcelFile.setVisibility(View.GONE);
        filteredListPeopleWhoDidNotAttemptQuiz.clear();
        peopleWhoDidNotAttemptQuiz.clear();
        peopleWhoAttemptedQuiz.clear();
        noOfChanges = 0;
        quizResults.clear();
        firstPositionList.clear();
        secondPositionList.clear();
        thirdPositionList.clear();
        Log.d("tarana", "not attempted total first: " + filteredListPeopleWhoDidNotAttemptQuiz.size());
        // The query orders by avgScore, but the two local sorts below set the final order.
        FirebaseDatabase.getInstance().getReference().child("Quiz").child(teamName).child(quizName).child("result")
                .orderByChild("avgScore").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            Log.d("purse", "exists here...");
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                // An entry needs id, timeEligibility and time children to count;
                                // entries missing any of them are only logged.
                                if (dataSnapshot.child("id").exists()
                                        && dataSnapshot.child("timeEligibility").exists()
                                        & dataSnapshot.child("time").exists()
                                ) {
                                    Log.d("purse", "exists here 2 ");
                                    QuizResult quizResult = dataSnapshot.getValue(QuizResult.class);
                                    // Attempts by IDs outside the active list are dropped from
                                    // every count, the ranking and the spreadsheet.
                                    if (activeIDsAndNames.containsKey(quizResult.getId())) {
                                        Log.d("purse", "exists here 3");
                                        peopleWhoAttemptedQuiz.put(quizResult.getId(), quizResult.getName());
                                        Log.d("sizercbas", "attempted: " + peopleWhoAttemptedQuiz.size());
                                        Log.d("sizercba", "attempted: " + quizResult.getId());
                                        quizResults.add(quizResult);
                                        // A null timeEligibility counts as in time. Any other
                                        // value than exactly "in time" counts as late.
                                        if (quizResult.getTimeEligibility() == null) {
                                            attemptedInTime.add(quizResult.getId());
                                        } else {
                                            if (quizResult.getTimeEligibility().equals("in time")) {
                                                attemptedInTime.add(quizResult.getId());
                                            } else {
                                                attemptedLate.add(quizResult.getId());
                                            }
                                        }
                                        // Scores are strings. Exactly "25.0" counts as
                                        // hundredPercent; a parsed value from 20 to 24 inclusive
                                        // counts as moreThan80Percent; anything else, such as 24.5
                                        // or 19.0, goes to lessThan80Percent.
                                        if (quizResult.getAvgScore().equals("25.0")) {
                                            hundredPercent++;
                                        } else {
                                            if (Double.parseDouble(quizResult.getAvgScore()) >= 20 &&
                                                    Double.parseDouble(quizResult.getAvgScore()) <= 24) {
                                                moreThan80Percent++;
                                            } else {
                                                lessThan80Percent++;
                                            }
                                        }
                                        // Only the string "1" counts as one attempt; any other
                                        // value, null included, counts as two or more.
                                        if ("1".equals(quizResult.getAttempts())) {
                                            oneAttempt++;
                                        } else {
                                            twoOrMoreAttempts++;
                                        }
                                        // The row index is the attempted count after this ID was
                                        // added, so rows run 1, 2, 3 below the header. A repeated
                                        // ID does not raise the count and gets the same row index
                                        // again.
                                        addToExcelFile(peopleWhoAttemptedQuiz.size() ,
                                                quizResult.getId(),
                                                quizResult.getName(),
                                                quizResult.getRoleType(),
                                                quizResult.getTeam(),
                                                quizResult.getAttempts(),
                                                quizResult.getAvgScore(),
                                                quizResult.getAvgRT(),
                                                quizResult.getDate(),
                                                quizResult.getTime(),
                                                quizResult.getTimeEligibility()
                                        );
                                    }
                                } else {
                                    Log.d("purse", "id doesn't exist");
                                }
                            }
                            // Collections.sort is stable, so sorting by time first and then by
                            // score leaves ties ordered by the time string. Example: two scores of
                            // 22.0 at "10:05" and "09:40" end with "09:40" first.
                            Collections.sort(quizResults, (q1, q2) -> q1.getTime().compareTo(q2.getTime()));
                            // Sorts by parsed avgScore, highest first, comparing the second
                            // argument to the first.
                            Collections.sort(quizResults, (q1, q2) -> Double.compare(Double.parseDouble(q2.getAvgScore()), Double.parseDouble((q1.getAvgScore()))));
                            Log.d("sizer", quizResults.size() + "");
                            progressBar.setVisibility(View.GONE);
                            // Entries tying with the previous score share its position
                            for (int i = 0; i < quizResults.size(); i++) {
                                if (i > 0) {
                                    QuizResult quizResult = quizResults.get(i);
                                    QuizResult previousQuizResult = quizResults.get(i - 1);
                                    if (quizResult.getAvgScore().equals(previousQuizResult.getAvgScore())) {
                                        if (noOfChanges == 0) {
                                            Log.d("australia", "first");
                                            firstPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                        if (noOfChanges == 1) {
                                            Log.d("australia", "second");
                                            secondPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                        if (noOfChanges == 2) {
                                            Log.d("australia", "third");
                                            thirdPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                    } else {
                                        Log.d("australia", "no of changes: " + noOfChanges);
                                        noOfChanges++;
                                        if (noOfChanges == 1) {
                                            Log.d("australia", "first");
                                            secondPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                        if (noOfChanges == 2) {
                                            Log.d("australia", "second");
                                            thirdPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                    }
                                } else {
                                    Log.d("australia", "less than 0 ");
                                    QuizResult quizResult = quizResults.get(0);
                                    firstPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                }
                            }
                            setListViewAdapterForFirstPosition();
                            setListViewAdapterFor2ndPosition();
                            setListViewAdapterFor3rdPosition();
                            // The adapter is rebuilt on every load with the freshly sorted
                            // quizResults. Creating it here also lets the search box start
                            // filtering.
                            leaderBoardAdapter = new LeaderBoardAdapter(quizResults, requireActivity());
                            recyclerView.setAdapter(leaderBoardAdapter);
                            // Anyone active with no attempt goes to both not-attempted lists and
                            // gets a detailed row with "N/A" in the attempt columns.
                            for (Map.Entry<String, String> entry : activeIDsAndNames.entrySet()) {
                                if (!peopleWhoAttemptedQuiz.containsKey(entry.getKey())) {
                                    peopleWhoDidNotAttemptQuiz.add(entry.getKey() + " - " + entry.getValue());
                                    filteredListPeopleWhoDidNotAttemptQuiz.add(entry.getKey() + " - " + entry.getValue());
                                    Log.d("sizercba", "not attempted: " + entry.getKey() + "- " + entry.getValue());
                                    String roleType = "";
                                    // Derives a role from the ID alone; IDs must be numeric or
                                    // parseInt throws. Examples: "180" gives ZSM, since that range
                                    // is checked first; "1234" gives SPO; "1230" gives AFM; "45"
                                    // gives DFM.
                                    if (Integer.parseInt(entry.getKey()) >= 177 && Integer.parseInt(entry.getKey()) <= 198) {
                                        roleType = "ZSM";
                                    } else if (entry.getKey().length() >= 3 && !entry.getKey().endsWith("0")) {
                                        roleType = "SPO";
                                    } else if (entry.getKey().length() >= 3 && entry.getKey().endsWith("0")) {
                                        roleType = "AFM";
                                    } else if (entry.getKey().length() == 1 || entry.getKey().length() == 2) {
                                        roleType = "DFM";
                                    }
                                    // Continues the row numbers after the attempted rows. With 5
                                    // attempts, the first not-attempted person goes to row 6.
                                    addToExcelFile(peopleWhoDidNotAttemptQuiz.size() + peopleWhoAttemptedQuiz.size(), entry.getKey(), entry.getValue(), roleType, teamName, "N/A", "N/A", "N/A", "N/A", "N/A", "N/A");
                                }
                            }
                            tv_oneAttempt.setText("One Attempt\n" + oneAttempt);
                            tv_twoOrMoreAttempts.setText("2 or more Attempts\n" + twoOrMoreAttempts);
                            // The attempted total counts distinct IDs, not result entries.
                            totalAttempts = peopleWhoAttemptedQuiz.size();
                            // Writes the single summary data row. "Not attempted" is the active
                            // count minus the attempted count.
                            addToExcelFileForSummary(
                                    teamName,                                                                   //team
                                    String.valueOf(activeIDsAndNames.size()),                                        //active
                                    String.valueOf(totalAttempts),                                              //attempted
                                    String.valueOf(activeIDsAndNames.size() - totalAttempts),  //not attempted
                                    String.valueOf(attemptedInTime.size()),                                              //in time
                                    String.valueOf(hundredPercent),                                            //100%
                                    String.valueOf(moreThan80Percent),                                                    //80 - 99%
                                    String.valueOf(lessThan80Percent)                                             //< 80%
                            );
                            Log.d("sizercba", "active total: " + activeIDsAndNames.size());
                            Log.d("sizercba", "attempted total: " + peopleWhoAttemptedQuiz.size());
                            Log.d("sizercba", "not attempted total: " + peopleWhoDidNotAttemptQuiz.size());
                            Log.d("tarana", "not attempted total: " + filteredListPeopleWhoDidNotAttemptQuiz.size());
                            // Every load ends on the attempted list, whichever list was showing
                            // before.
                            tv_attemptedOrNotAttempted.setTextColor(getResources().getColor(R.color.green_genetics));
                            tv_attemptedOrNotAttempted.setText("Attempted: " + peopleWhoAttemptedQuiz.size());
                            listViewForNotAttempted.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            attempted = true;
                            // Builds the not-attempted adapter only after the loop has filled its
                            // list.
                            setListViewAdapterForNotAttempted();
                            iv_createExcelFile.setVisibility(View.VISIBLE);
                            tv_attempted.setText("Attempted\n" + totalAttempts);
                            tv_inTime.setText("in time\n" + attemptedInTime.size());
                            tv_Late.setText("Late\n" + attemptedLate.size());
                            tv_notAttempted.setText("not attempted\n" + (activeIDsAndNames.size() - totalAttempts));
                        } else {
                            Log.d("purse", "doesn't exist");
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On a cancelled read only the progress bar is hidden; the lists from the
                        // previous load stay on screen.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Loads one quiz's results for roles other than manager and boss, after
     * checkIfLeaderBoardIsOpenForThisParticularQuiz finds the leaderboard open. It works like
     * fetchQuizResultsSortedWithPoints but does not check IDs against activeIDsAndNames. It also
     * hides the export icon at the end.
     */
    public void fetchQuizResultsSortedWithPointsForSalesForce(String teamName, String quizName) {
        totalAttempts = 0;
        oneAttempt = 0;
        twoOrMoreAttempts = 0;
        hundredPercent = 0;
        lessThan80Percent = 0;
        moreThan80Percent = 0;
        attemptedInTime.clear();
        attemptedLate.clear();
        iv_createExcelFile.setVisibility(View.GONE);
        filteredListPeopleWhoDidNotAttemptQuiz.clear();
        peopleWhoDidNotAttemptQuiz.clear();
        peopleWhoAttemptedQuiz.clear();
        noOfChanges = 0;
        quizResults.clear();
        firstPositionList.clear();
        secondPositionList.clear();
        thirdPositionList.clear();
        Log.d("tarana", "not attempted total first: " + filteredListPeopleWhoDidNotAttemptQuiz.size());
        FirebaseDatabase.getInstance().getReference().child("Quiz").child(teamName).child(quizName).child("result")
                .orderByChild("avgScore").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            Log.d("purse", "exists here...");
                            // Same three-child check as the manager path: id, timeEligibility and
                            // time must all be present.
                            for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                                if (dataSnapshot.child("id").exists()
                                        && dataSnapshot.child("timeEligibility").exists()
                                        & dataSnapshot.child("time").exists()
                                ) {
                                    Log.d("purse", "exists here 2 ");
                                    // No active-list check here: every entry with the three
                                    // children counts toward the totals, the podium and the list.
                                    QuizResult quizResult = dataSnapshot.getValue(QuizResult.class);
                                    Log.d("purse", "exists here 3");
                                    peopleWhoAttemptedQuiz.put(quizResult.getId(), quizResult.getName());
                                    Log.d("sizercbas", "attempted: " + peopleWhoAttemptedQuiz.size());
                                    Log.d("sizercba", "attempted: " + quizResult.getId());
                                    quizResults.add(quizResult);
                                    if (quizResult.getTimeEligibility() == null) {
                                        attemptedInTime.add(quizResult.getId());
                                    } else {
                                        if (quizResult.getTimeEligibility().equals("in time")) {
                                            attemptedInTime.add(quizResult.getId());
                                        } else {
                                            attemptedLate.add(quizResult.getId());
                                        }
                                    }
                                    // Same score buckets as the manager path: "25.0" exactly, then
                                    // 20 to 24 inclusive, then everything else.
                                    if (quizResult.getAvgScore().equals("25.0")) {
                                        hundredPercent++;
                                    } else {
                                        if (Double.parseDouble(quizResult.getAvgScore()) >= 20 &&
                                                Double.parseDouble(quizResult.getAvgScore()) <= 24) {
                                            moreThan80Percent++;
                                        } else {
                                            lessThan80Percent++;
                                        }
                                    }
                                    if ("1".equals(quizResult.getAttempts())) {
                                        oneAttempt++;
                                    } else {
                                        twoOrMoreAttempts++;
                                    }
                                    addToExcelFile(peopleWhoAttemptedQuiz.size(),
                                            quizResult.getId(),
                                            quizResult.getName(),
                                            quizResult.getRoleType(),
                                            quizResult.getTeam(),
                                            quizResult.getAttempts(),
                                            quizResult.getAvgScore(),
                                            quizResult.getAvgRT(),
                                            quizResult.getDate(),
                                            quizResult.getTime(),
                                            quizResult.getTimeEligibility()
                                    );
                                } else {
                                    Log.d("purse", "id doesn't exist");
                                }
                            }
                            // Same stable two-pass sort: time first, then score, highest first, so
                            // ties stay in time order.
                            Collections.sort(quizResults, (q1, q2) -> q1.getTime().compareTo(q2.getTime()));
                            Collections.sort(quizResults, (q1, q2) -> Double.compare(Double.parseDouble(q2.getAvgScore()), Double.parseDouble((q1.getAvgScore()))));
                            Log.d("sizer", quizResults.size() + "");
                            progressBar.setVisibility(View.GONE);
                            // Entries tying with the previous score share its position
                            for (int i = 0; i < quizResults.size(); i++) {
                                if (i > 0) {
                                    QuizResult quizResult = quizResults.get(i);
                                    QuizResult previousQuizResult = quizResults.get(i - 1);
                                    if (quizResult.getAvgScore().equals(previousQuizResult.getAvgScore())) {
                                        if (noOfChanges == 0) {
                                            Log.d("australia", "first");
                                            firstPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                        if (noOfChanges == 1) {
                                            Log.d("australia", "second");
                                            secondPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                        if (noOfChanges == 2) {
                                            Log.d("australia", "third");
                                            thirdPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                    } else {
                                        Log.d("australia", "no of changes: " + noOfChanges);
                                        noOfChanges++;
                                        if (noOfChanges == 1) {
                                            Log.d("australia", "first");
                                            secondPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                        if (noOfChanges == 2) {
                                            Log.d("australia", "second");
                                            thirdPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                        }
                                    }
                                } else {
                                    Log.d("australia", "less than 0 ");
                                    QuizResult quizResult = quizResults.get(0);
                                    firstPositionList.add(quizResult.getName() + " - " + quizResult.getId());
                                }
                            }
                            setListViewAdapterForFirstPosition();
                            setListViewAdapterFor2ndPosition();
                            setListViewAdapterFor3rdPosition();
                            leaderBoardAdapter = new LeaderBoardAdapter(quizResults, requireActivity());
                            recyclerView.setAdapter(leaderBoardAdapter);
                            // On this path activeIDsAndNames is filled only if an earlier call
                            // loaded it, so this loop may add no one.
                            for (Map.Entry<String, String> entry : activeIDsAndNames.entrySet()) {
                                if (!peopleWhoAttemptedQuiz.containsKey(entry.getKey())) {
                                    peopleWhoDidNotAttemptQuiz.add(entry.getKey() + " - " + entry.getValue());
                                    filteredListPeopleWhoDidNotAttemptQuiz.add(entry.getKey() + " - " + entry.getValue());
                                    Log.d("sizercba", "not attempted: " + entry.getKey() + "- " + entry.getValue());
                                    String roleType = "";
                                    // Same ID-to-role rules as the manager path; IDs must be
                                    // numeric strings here too.
                                    if (Integer.parseInt(entry.getKey()) >= 177 && Integer.parseInt(entry.getKey()) <= 198) {
                                        roleType = "ZSM";
                                    } else if (entry.getKey().length() >= 3 && !entry.getKey().endsWith("0")) {
                                        roleType = "SPO";
                                    } else if (entry.getKey().length() >= 3 && entry.getKey().endsWith("0")) {
                                        roleType = "AFM";
                                    } else if (entry.getKey().length() == 1 || entry.getKey().length() == 2) {
                                        roleType = "DFM";
                                    }
                                    addToExcelFile(peopleWhoDidNotAttemptQuiz.size() + peopleWhoAttemptedQuiz.size(), entry.getKey(), entry.getValue(), roleType, teamName, "N/A", "N/A", "N/A", "N/A", "N/A", "N/A");
                                }
                            }
                            tv_oneAttempt.setText("One Attempt\n" + oneAttempt);
                            tv_twoOrMoreAttempts.setText("2 or more Attempts\n" + twoOrMoreAttempts);
                            totalAttempts = peopleWhoAttemptedQuiz.size();
                            // Writes the single summary data row at row 1, with the same column
                            // order as the manager path.
                            addToExcelFileForSummary(
                                    teamName,                                                                   //team
                                    String.valueOf(activeIDsAndNames.size()),                                        //active
                                    String.valueOf(totalAttempts),                                              //attempted
                                    String.valueOf(activeIDsAndNames.size() - totalAttempts),  //not attempted
                                    String.valueOf(attemptedInTime.size()),                                              //in time
                                    String.valueOf(hundredPercent),                                            //100%
                                    String.valueOf(moreThan80Percent),                                                    //80 - 99%
                                    String.valueOf(lessThan80Percent)                                             //< 80%
                            );
                            Log.d("sizercba", "active total: " + activeIDsAndNames.size());
                            Log.d("sizercba", "attempted total: " + peopleWhoAttemptedQuiz.size());
                            Log.d("sizercba", "not attempted total: " + peopleWhoDidNotAttemptQuiz.size());
                            Log.d("tarana", "not attempted total: " + filteredListPeopleWhoDidNotAttemptQuiz.size());
                            tv_attemptedOrNotAttempted.setTextColor(getResources().getColor(R.color.green_genetics));
                            tv_attemptedOrNotAttempted.setText("Attempted: " + peopleWhoAttemptedQuiz.size());
                            listViewForNotAttempted.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            attempted = true;
                            setListViewAdapterForNotAttempted();
                            iv_createExcelFile.setVisibility(View.VISIBLE);
                            tv_attempted.setText("Attempted\n" + totalAttempts);
                            tv_inTime.setText("in time\n" + attemptedInTime.size());
                            tv_Late.setText("Late\n" + attemptedLate.size());
                            tv_notAttempted.setText("not attempted\n" + (activeIDsAndNames.size() - totalAttempts));
                        } else {
                            Log.d("purse", "doesn't exist");
                        }
                        // Runs after both branches, so on this path the export icon ends hidden
                        // even after a successful load.
                        iv_createExcelFile.setVisibility(View.GONE);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Flips the screen up on entering and down on leaving, each over 800 ms.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        mContext = null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        mContext = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (snackbar != null) {
            snackbar.dismiss();
        }
        mContext = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainDashboardActivity.toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
    /**
     * Fills the quiz spinner from quizNames and wires selection to a result load. Android spinners
     * report their first selection once laid out, so the first quiz loads without a tap.
     */
    public void setQuizSpinner() {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, quizNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_quizName.setAdapter(spinnerAdapter);
        spinner_quizName.setTitle("Select Quiz");
        spinner_quizName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("purse", "selected");
                // Without a network connection nothing is cleared and the previous results stay on
                // screen under the snackbar.
                if (CheckNetworkConnection.isNetworkConnected(mContext)) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(1);
                    // Clears the podium and ranking state before the read, so old names do not mix
                    // with the new quiz's entries.
                    attemptedInTime.clear();
                    attemptedLate.clear();
                    noOfChanges = 0;
                    quizResults.clear();
                    firstPositionList.clear();
                    secondPositionList.clear();
                    thirdPositionList.clear();
                    tv_firstName.setText("");
                    tv_secondName.setText("");
                    tv_thirdName.setText("");
                    // Managers and the boss load results directly. Other roles first check that
                    // the quiz's leaderboard is open.
                    if (MainDashboardActivity.roleType.equals("MARKETING MANAGER") ||
                            MainDashboardActivity.roleType.equals("BOSS")) {
                        fetchQuizResultsSortedWithPoints(teamName, spinner_quizName.getSelectedItem().toString());
                    } else {
                        checkIfLeaderBoardIsOpenForThisParticularQuiz(spinner_quizName.getSelectedItem().toString());
                    }
                } else {
                    showSnackBar("No internet connection");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("purse", "nothing selected");
            }
        });
    }
    /**
     * Collects quiz names under Quiz/<team>: a child counts as a quiz only if one of its own
     * children is keyed "result". It then builds the spinner and hides the progress bar.
     */
    public void getQuizNames(String teamName) {
        quizNames.clear();
        FirebaseDatabase.getInstance().getReference().child("Quiz").child(teamName)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot: snapshot.getChildren()) {
                                for (DataSnapshot dataSnapshot1: dataSnapshot.getChildren()) {
                                    // Quizzes that have no result node yet are left out, so the
                                    // spinner lists only quizzes with results.
                                    if (Objects.equals(dataSnapshot1.getKey(), "result")) {
                                        quizNames.add(dataSnapshot.getKey());
                                        spinner_quizName.setEnabled(true);
                                    }
                                }
                            }
                            // An empty list disables the spinner and leaves an indefinite
                            // snackbar, but the spinner is still given its, now empty, adapter.
                            if (quizNames.size() == 0) {
                                spinner_quizName.setEnabled(false);
                                showIndefiniteSnackBar("No result available as yet");
                            }
                            setQuizSpinner();
                            progressBar.setVisibility(View.GONE);
                        } else {
                            // A team with no quiz node at all gets the same message, but the
                            // spinner keeps whatever adapter it had.
                            progressBar.setVisibility(View.GONE);
                            showIndefiniteSnackBar("No result available as yet");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Indefinite snackbar: it stays until dismissed, which the lifecycle methods do.
     */
    public void showIndefiniteSnackBar(String message) {
        // Replaces the stored snackbar, so the lifecycle methods dismiss only the most recent one.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }
    public void showSnackBar(String message) {
        // Long snackbar for short notices such as a lost connection.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
    /**
     * Shows the first-place names in small white text; the adapter wraps firstPositionList, which
     * the ranking loop fills before this is called.
     */
    public void setListViewAdapterForFirstPosition() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, firstPositionList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextSize(10);
                // Reads colours through mContext, which must still be set when rows are drawn.
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                return view;
            }
        };
        listViewFirstPosition.setAdapter(adapter);
    }
    /**
     * Same small white rows for the second-place list.
     */
    public void setListViewAdapterFor2ndPosition() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, secondPositionList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextSize(10);
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                return view;
            }
        };
        listViewSecondPosition.setAdapter(adapter);
    }
    /**
     * Same small white rows for the third-place list.
     */
    public void setListViewAdapterFor3rdPosition() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, thirdPositionList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextSize(10);
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                return view;
            }
        };
        listViewThirdPosition.setAdapter(adapter);
    }
    /**
     * Reads Quiz/<team>/<quiz>/leaderboard. The value "closed" shows the closed dialog, any other
     * value loads results, and a missing node is treated like "closed".
     */
    public void checkIfLeaderBoardIsOpenForThisParticularQuiz(String quizName) {
        FirebaseDatabase.getInstance().getReference().child("Quiz").child(teamName).child(quizName).child("leaderboard")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            Log.d("purse", "snapshot exists");
                            if (Objects.requireNonNull(snapshot.getValue()).toString().equals("closed")) {
                                Log.d("purse", "closed");
                                progressBar.setVisibility(View.GONE);
                                showDialogIfLeaderBoardOfAParticularQuizIsClosed(quizName);
                            } else {
                                Log.d("purse", "not closed");
                                // Loads the quiz name that the spinner shows now, which is the one
                                // passed in when no new selection has happened in between.
                                fetchQuizResultsSortedWithPointsForSalesForce(teamName, spinner_quizName.getSelectedItem().toString());
                            }
                        } else {
                            showDialogIfLeaderBoardOfAParticularQuizIsClosed(quizName);
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * The dialog cannot be dismissed by back or an outside tap, only by its OKAY button.
     */
    public void showDialogIfLeaderBoardOfAParticularQuizIsClosed(String quizName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Leader Board Closed");
        builder.setMessage("Leader Board for the quiz " + quizName + " will be opened later.");
        builder.setPositiveButton("OKAY", (dialog, which) -> dialog.dismiss()).show();
    }
    /**
     * Loads the active members of a team from TeamsAndTheirActiveRoleIDs/<team> into
     * activeIDsAndNames, then loads the quiz names. Summary counters are reset here because a new
     * team means new totals.
     */
    public void fetchMyActiveTeamIfMarketingManagerIsLoggedIn(String teamName) {
        totalAttempts = 0;
        oneAttempt = 0;
        twoOrMoreAttempts = 0;
        hundredPercent = 0;
        lessThan80Percent = 0;
        moreThan80Percent = 0;
        activeIDsAndNames.clear();
        FirebaseDatabase.getInstance().getReference().child("TeamsAndTheirActiveRoleIDs").child(teamName)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot dataSnapshot: snapshot.getChildren()) {
                                MSMTeamClass msmTeamClass = dataSnapshot.getValue(MSMTeamClass.class);
                                // Only entries whose status is exactly "active" are kept.
                                if (msmTeamClass.getStatus().equals("active")) {
                                    // Tests the static teamName, which keeps the split name such
                                    // as "CNS Focus", while the team argument may be "CNS".
                                    if (LeaderBoardFragment.teamName.contains("Main")
                                            || LeaderBoardFragment.teamName.contains("Focus")
                                            || LeaderBoardFragment.teamName.contains("Special")) {
                                        // Split teams: keep only IDs whose role record points at this team
                                        for (int i = 0; i < listOfRoles.size(); i++) {
                                            taken = false;
                                            // For split teams, an ID is kept when the team stored
                                            // under Roles/<ROLE>/<id>/<role>Team equals the static
                                            // teamName. Each lookup is its own asynchronous read.
                                            FirebaseDatabase.getInstance().getReference().child("Roles")
                                                    .child(listOfRoles.get(i).toUpperCase())
                                                    .child(msmTeamClass.getId())
                                                    .child(listOfRoles.get(i) + "Team")
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                            if (snapshot.exists()) {
                                                                if (Objects.equals(snapshot.getValue(), LeaderBoardFragment.teamName)) {
                                                                    activeIDsAndNames.put(msmTeamClass.getId(), msmTeamClass.getName());
                                                                    Log.d("sizerabc", dataSnapshot.getKey());
                                                                    taken = true;
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError error) {

                                                        }
                                                    });
                                            if (taken) {
                                                break;
                                            }

                                        }
                                    } else {
                                        // Teams that are not split keep every active ID.
                                        activeIDsAndNames.put(msmTeamClass.getId(), msmTeamClass.getName());
                                        Log.d("sizerabc", dataSnapshot.getKey());
                                    }
                                }
                            }
                            Log.d("sizerabc", "size: " + activeIDsAndNames.size());
                            // For "CNS", quiz names live under the split name held in the static
                            // field, not under "CNS" itself.
                            if (teamName.equals("CNS")) {
                                getQuizNames(LeaderBoardFragment.teamName);
                            } else {
                                getQuizNames(teamName);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * The not-attempted adapter wraps filteredListPeopleWhoDidNotAttemptQuiz, and the search box
     * filters it through adapterNotAttempted.
     */
    public void setListViewAdapterForNotAttempted() {
        Log.d("tarana", "size: " + filteredListPeopleWhoDidNotAttemptQuiz.size());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, filteredListPeopleWhoDidNotAttemptQuiz);
        adapterNotAttempted = adapter;
        listViewForNotAttempted.setAdapter(adapter);
    }
    /**
     * Writes one detailed row at index serialNo with ten text columns; rows for people who did not
     * attempt carry "N/A" in the attempt columns. The storage state is only logged.
     */
    public void addToExcelFile(int serialNo, String id, String name, String roleType, String team, String attempts,
                               String avgScore, String avgRT, String date, String time, String timeEligibility) {
        Log.d("sphere", "state: " + Environment.getExternalStorageState());
        HSSFRow hssfRow = hssfSheetDetailedResult.createRow(serialNo);
        HSSFCell hssfCellID = hssfRow.createCell(0);
        HSSFCell hssfCellName = hssfRow.createCell(1);
        HSSFCell hssfCellRoleType = hssfRow.createCell(2);
        HSSFCell hssfCellTeam = hssfRow.createCell(3);
        HSSFCell hssfCellAttempts = hssfRow.createCell(4);
        HSSFCell hssfCellAVGScore = hssfRow.createCell(5);
        HSSFCell hssfCellAVGRT = hssfRow.createCell(6);
        HSSFCell hssfCellDate = hssfRow.createCell(7);
        HSSFCell hssfCellTime = hssfRow.createCell(8);
        HSSFCell hssfCellTimeEligibility = hssfRow.createCell(9);
        hssfCellID.setCellValue(id);
        hssfCellName.setCellValue(name);
        hssfCellRoleType.setCellValue(roleType);
        hssfCellTeam.setCellValue(team);
        hssfCellAttempts.setCellValue(attempts);
        hssfCellAVGScore.setCellValue(avgScore);
        hssfCellAVGRT.setCellValue(avgRT);
        hssfCellDate.setCellValue(date);
        hssfCellTime.setCellValue(time);
        hssfCellTimeEligibility.setCellValue(timeEligibility);
    }
    /**
     * Writes the summary data row, always at row 1, so each load replaces the previous figures.
     * Cells 8 and 9 are created empty.
     */
    public void addToExcelFileForSummary(String team, String active, String attempted, String notAttempted,
                                         String inTimeAttempt, String hundredPercent, String moreThan80Percent,
                                         String lessThan80Percent) {
        Log.d("sphere", "state: " + Environment.getExternalStorageState());
        HSSFRow hssfRow = hssfSheetSummary.createRow(1);
        HSSFCell hssfCellTeam = hssfRow.createCell(0);
        HSSFCell hssfCellActive = hssfRow.createCell(1);
        HSSFCell hssfCellAttempted = hssfRow.createCell(2);
        HSSFCell hssfCellNotAttempted = hssfRow.createCell(3);
        HSSFCell hssfCellInTime = hssfRow.createCell(4);
        HSSFCell hssfCellHundredPercent = hssfRow.createCell(5);
        HSSFCell hssfCellMoreThan80Percent = hssfRow.createCell(6);
        HSSFCell hssfCellLessThan80Percent = hssfRow.createCell(7);
        hssfRow.createCell(8);
        hssfRow.createCell(9);
        hssfCellTeam.setCellValue(team);
        hssfCellActive.setCellValue(active);
        hssfCellAttempted.setCellValue(attempted);
        hssfCellNotAttempted.setCellValue(notAttempted);
        hssfCellInTime.setCellValue(inTimeAttempt);
        hssfCellHundredPercent.setCellValue(hundredPercent);
        hssfCellMoreThan80Percent.setCellValue(moreThan80Percent);
        hssfCellLessThan80Percent.setCellValue(lessThan80Percent);
    }
    /**
     * Names sheet 0 "Detailed Result" and writes its header row 0, in the column order
     * addToExcelFile uses.
     */
    public void setColumnsOfQuizResultInExcelSheet() {
        hssfWorkbook.setSheetName(0, "Detailed Result");
        HSSFRow hssfRow = hssfSheetDetailedResult.createRow(0);
        HSSFCell hssfCellID = hssfRow.createCell(0);
        HSSFCell hssfCellName = hssfRow.createCell(1);
        HSSFCell hssfCellRoleType = hssfRow.createCell(2);
        HSSFCell hssfCellTeam = hssfRow.createCell(3);
        HSSFCell hssfCellAttempts = hssfRow.createCell(4);
        HSSFCell hssfCellAVGScore = hssfRow.createCell(5);
        HSSFCell hssfCellAVGRT = hssfRow.createCell(6);
        HSSFCell hssfCellDate = hssfRow.createCell(7);
        HSSFCell hssfCellTime = hssfRow.createCell(8);
        HSSFCell hssfCellTimeEligibility = hssfRow.createCell(9);
        hssfCellID.setCellValue("ID");
        hssfCellName.setCellValue("Name");
        hssfCellRoleType.setCellValue("Role Type");
        hssfCellTeam.setCellValue("Team");
        hssfCellAttempts.setCellValue("Attempts");
        hssfCellAVGScore.setCellValue("Average Score");
        hssfCellAVGRT.setCellValue("Average Response Time");
        hssfCellDate.setCellValue("Attempted Date");
        hssfCellTime.setCellValue("Attempted Time");
        hssfCellTimeEligibility.setCellValue("Time Eligibility");
    }
    /**
     * Names sheet 1 "Summary" and writes its header row 0 for the eight columns filled by
     * addToExcelFileForSummary.
     */
    public void setColumnsOfQuizResultInExcelSheetForSummary() {
        hssfWorkbook.setSheetName(1, "Summary");
        HSSFRow hssfRow = hssfSheetSummary.createRow(0);
        HSSFCell hssfCellTeam = hssfRow.createCell(0);
        HSSFCell hssfCellActive = hssfRow.createCell(1);
        HSSFCell hssfCellAttempted = hssfRow.createCell(2);
        HSSFCell hssfCellNotAttempted = hssfRow.createCell(3);
        HSSFCell hssfCellInTime = hssfRow.createCell(4);
        HSSFCell hssfCellHundredPercent = hssfRow.createCell(5);
        HSSFCell hssfCellMoreThan80Percent = hssfRow.createCell(6);
        HSSFCell hssfCellLessThan80Percent = hssfRow.createCell(7);
        hssfCellTeam.setCellValue("Team Name");
        hssfCellActive.setCellValue("Active Employees");
        hssfCellAttempted.setCellValue("Attempted");
        hssfCellNotAttempted.setCellValue("Not Attempted");
        hssfCellInTime.setCellValue("Attempted In time");
        hssfCellHundredPercent.setCellValue("100% Marks");
        hssfCellMoreThan80Percent.setCellValue("80 - 99% Marks");
        hssfCellLessThan80Percent.setCellValue("<80% Marks");
    }
    /**
     * Writes the toppers workbook to the app's external documents folder as <title>.xls and, if
     * the file is there afterwards, shares it.
     */
    public void createAndSaveExcelFileForToppers(String excelFileTitle) {
        File file = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                + "/" + excelFileTitle + ".xls");
        try {
            // createNewFile returns false when the file already exists; the output stream
            // truncates it anyway, so a second export of the same title overwrites the first.
            file.createNewFile();
            // try-with-resources closes the stream even when write throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                hssfWorkbookToppers.write(fileOutputStream);
                Log.d("sphere", "not null");
                fileOutputStream.flush();
            }
            if (file.exists()) {
                Log.d("sphere", "file now exists");
                Log.d("sphere", "path: " + file.getAbsolutePath());
                shareFile(file);
            } else {
                Log.d("sphere", "file doesn't exist now");
            }
        } catch (Exception e) {
            Log.d("sphere", "catch:" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Same write-and-share steps as the toppers export, for the per-quiz workbook with its
     * detailed and summary sheets.
     */
    public void createAndSaveExcelFile(String excelFileTitle) {
        File file = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                + "/" + excelFileTitle + ".xls");
        try {
            file.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                hssfWorkbook.write(fileOutputStream);
                Log.d("sphere", "not null");
                fileOutputStream.flush();
            }
            if (file.exists()) {
                Log.d("sphere", "file now exists");
                Log.d("sphere", "path: " + file.getAbsolutePath());
                shareFile(file);
            } else {
                Log.d("sphere", "file doesn't exist now");
            }
        } catch (Exception e) {
            Log.d("sphere", "catch:" + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Shares the file through a content URI. FileProvider.getUriForFile throws if the authority
     * passed here does not match a declared provider or the file lies outside its configured
     * paths.
     */
    private void shareFile(File file) {
        Uri uri = FileProvider.getUriForFile(mContext, "com.zensania.cpplanner", file.getAbsoluteFile());
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("application/.xls");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // A chooser lets the user pick the app that receives the spreadsheet.
        startActivity(Intent.createChooser(shareIntent,  "Quiz Result"));
    }

    /**
     * Set by the Dexter callbacks below; true only after a grant in this session.
     */
    boolean permissionGranted = false;
    /**
     * Asks for WRITE_EXTERNAL_STORAGE through Dexter. When a rationale is due, the request goes on
     * without showing one.
     */
    public void checkStoragePermissionForSavingABitmap() {
        Dexter.withContext(mContext).withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        Log.d("babar", "granted");
                        permissionGranted = true;
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        Log.d("babar", "denied");
                        permissionGranted = false;
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        Log.d("babar", "should show rationale");
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }
}
