/*
 * Runs the signed-in user's main screen: the dashboard fragment sits in a container inside a
 * navigation drawer. onCreate loads the role saved at sign-in from the "roleData" preferences into
 * static fields that other screens read, writes the role header, reads the profile picture URL
 * from Firebase, starts the location service (asking for permission when it lacks it) and, on a
 * fresh start only, places MainDashboardFragment. After resume, the drawer is built from the
 * fragment's static tile list plus a role-keyed table of drawer-only entries, and a second list of
 * fixed screens ending in log out. Screens opened from the drawer replace the container and go on
 * the back stack, and any back-stack change closes the drawer.
 */
package com.zensania.cpplanner.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.adapters.MainDashboardFragmentRecyclerAdapter;
import com.zensania.cpplanner.classes.MainDashboardFragmentData;
import com.zensania.cpplanner.fragments.AllPlannedCPFragment;
import com.zensania.cpplanner.fragments.ApprovalRequestsFragment;
import com.zensania.cpplanner.fragments.CircleMenuFragment;
import com.zensania.cpplanner.fragments.MainDashboardFragment;
import com.zensania.cpplanner.fragments.PlannedCPExecutionFragment;
import com.zensania.cpplanner.fragments.PromotionalMaterialFragment;
import com.zensania.cpplanner.services.LocationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainDashboardActivity extends AppCompatActivity implements MainDashboardFragment.OnLoginClickListener {

    /**
     * Static, so every class in the process reads the last loaded role as
     * MainDashboardActivity.roleID and so on; readRoleData overwrites each of them in every
     * onCreate, with "" for a key that was never saved.
     */
    public static String roleID, roleType, roleTeam, roleName, afmID, dfmID, zsmID;
    /**
     * selectedValue gets the label of the last entry picked in the drawer's other-screens list,
     * "Log out" included. profileImageURL stays null until the Firebase read returns a non-empty
     * value. readRoleData sets both back to null.
     */
    public static String selectedValue, profileImageURL;
    public static String hybridDesignation, hybridOriginalDesignation;
    /**
     * readRoleData assigns new collections here rather than clearing these, so a reference taken
     * before a reload keeps the old contents.
     */
    public static List<String> hybridTeamsList = new ArrayList<>();
    public static Map<String, String> hybridIdsAndTheirTeams = new HashMap<>();
    /**
     * These static views belong to the latest instance; each onCreate reassigns them.
     */
    public static Toolbar toolbar;
    public static TextView tv_roleName;
    public static DrawerLayout drawerLayout;
    public ImageView iv_filterMenu, iv_submitPlan, iv_approvePlan;

    // The dashboard adapter's switch labels that the drawer offers: these only to a role that has them as a tile,
    static final String[] selectedValueNames = {"My Requests", "Approval Requests", "Figurative Summary", "Summary For the Day", "Attendance History"};
    // and these, which the role has no tile for, to the roles whose screens serve them.
    static final Map<String, List<String>> drawerOnlyNames = new LinkedHashMap<>();

    static {
        // The LinkedHashMap keeps these entries in insertion order, and the drawer adds them in
        // that order after the tile entries. An SPO, for example, matches salesForce, members and
        // the two SPO-only keys, so it gets six entries: Sugar Check-Up Camp, Change of Name, Add
        // Upcountry CP, Performance Feedback Score, My Detailing Evaluation Score and My Manager
        // ID.
        List<String> salesForce = Arrays.asList("SPO", "AFM", "DFM", "ZSM");
        List<String> managers = Arrays.asList("AFM", "DFM", "ZSM");
        List<String> members = Arrays.asList("SPO", "AFM", "DFM");
        // The marketing manager's list of the team's punches of a date, which no tile opens.
        drawerOnlyNames.put("Summary For the Day", Collections.singletonList("MARKETING MANAGER"));
        drawerOnlyNames.put("Quiz Leader board", Arrays.asList("BOSS", "MARKETING MANAGER"));
        drawerOnlyNames.put("Sugar Check-Up Camp", salesForce);
        drawerOnlyNames.put("Change of Name", salesForce);
        drawerOnlyNames.put("Add Upcountry CP", Collections.singletonList("SPO"));
        drawerOnlyNames.put("Performance Feedback Score", Collections.singletonList("SPO"));
        drawerOnlyNames.put("My Detailing Evaluation Score", members);
        drawerOnlyNames.put("My Manager ID", members);
        drawerOnlyNames.put("Add an SPO", managers);
        drawerOnlyNames.put("My Team Structure", managers);
        drawerOnlyNames.put("Daily\nPerformance\nFeedback", managers);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);

        // Runs first because the header text and fetchProfileImage both read the role fields it
        // sets.
        readRoleData();

        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        tv_roleName = findViewById(R.id.tv_roleName);
        iv_filterMenu = findViewById(R.id.iv_filterMenu);
        iv_submitPlan = findViewById(R.id.iv_submitPlan);
        iv_approvePlan = findViewById(R.id.iv_approvePlan);
        // Three lines, for example name "A", type "SPO", team "T" and id "X" give "A\nSPO - T\nX".
        // A key that was never saved shows as an empty part.
        tv_roleName.setText(roleName + "\n" + roleType + " - " + roleTeam + "\n" + roleID);

        fetchProfileImage();
        startLocationService();

        // On recreation the FragmentManager restores the fragment it already holds, so adding
        // another here would stack a second dashboard.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentPlace, new MainDashboardFragment()).commit();
        }
    }

    /**
     * onPostResume comes after the fragments have resumed. Checking for a null adapter makes
     * setDrawerItems run once per activity instance, so its back-stack listener is registered
     * once.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The drawer is filled once the dashboard has listed the role's tiles.
        if (((RecyclerView) findViewById(R.id.rv_drawer)).getAdapter() == null) {
            setDrawerItems();
        }
    }

    /**
     * SharedPreferences returns the defaults given here when a key is missing, so no field ends up
     * null except selectedValue and profileImageURL. hybridIdsAndTheirTeams is stored as the Gson
     * JSON of a String-to-String map.
     */
    public void readRoleData() {
        SharedPreferences roleData = getSharedPreferences("roleData", MODE_PRIVATE);
        roleID = roleData.getString("roleID", "");
        roleType = roleData.getString("roleType", "");
        roleTeam = roleData.getString("roleTeam", "");
        roleName = roleData.getString("roleName", "");
        afmID = roleData.getString("afmID", "");
        dfmID = roleData.getString("dfmID", "");
        zsmID = roleData.getString("zsmID", "");
        hybridDesignation = roleData.getString("HybridDesignation", "");
        hybridOriginalDesignation = roleData.getString("HybridOriginalDesignation", "");
        // Copied into a new list, so edits to the list leave the stored set alone. The order
        // follows the set's iteration, not the order the teams were saved in.
        hybridTeamsList = new ArrayList<>(roleData.getStringSet("HybridTeams", new HashSet<>()));
        String idsAndTeams = roleData.getString("HybridIdsAndTheirTeams", null);
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson parses the
        // values as a String map rather than generic objects.
        hybridIdsAndTheirTeams = idsAndTeams == null ? new HashMap<>() : new Gson().fromJson(idsAndTeams, new TypeToken<HashMap<String, String>>() {
        }.getType());
        selectedValue = null;
        profileImageURL = null;
    }

    public void setDrawerItems() {
        // The role's own tiles, as the dashboard shows them.
        List<String> tiles = new ArrayList<>();
        // Reads MainDashboardFragment's static list, which must already be filled. An empty list
        // leaves out every tile-dependent entry.
        for (MainDashboardFragmentData tile : MainDashboardFragment.mainDashboardDataList) {
            tiles.add(tile.getFeatureName());
        }

        List<MainDashboardFragmentData> drawerList = new ArrayList<>();
        // Entries follow the order of selectedValueNames, not tile order. A role whose tiles
        // include "Approval Requests" and "My Requests" gets "My Requests" first.
        for (String name : selectedValueNames) {
            if (tiles.contains(name)) {
                drawerList.add(new MainDashboardFragmentData(name, R.drawable.plan_a_cp));
            }
        }
        for (Map.Entry<String, List<String>> entry : drawerOnlyNames.entrySet()) {
            // The role must equal a list value exactly, case included. "Hybrid" or "SFE" match no
            // list here.
            if (entry.getValue().contains(roleType)) {
                drawerList.add(new MainDashboardFragmentData(entry.getKey(), R.drawable.plan_a_cp));
            }
        }

        // The dashboard's own adapter runs the same switch as the tiles.
        RecyclerView rv_drawer = findViewById(R.id.rv_drawer);
        // A one-column grid, which lays the entries out as a plain vertical list.
        rv_drawer.setLayoutManager(new GridLayoutManager(this, 1));
        rv_drawer.setAdapter(new MainDashboardFragmentRecyclerAdapter(this, drawerList, null));
        // Fires on every push and pop, including pops from the back key, so the drawer closes
        // whenever the screen changes.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> drawerLayout.closeDrawer(Gravity.START));

        // Screens that no tile opens.
        List<String> otherScreens = new ArrayList<>();
        // For example, an SPO gets Plan a CP, Planned CP Execution, Promotional Material, Circle
        // Menu and Log out. AFM, DFM and ZSM also get Plans for Approval, and every other role
        // gets only the last three.
        if (roleType.equals("SPO") || roleType.equals("AFM") || roleType.equals("DFM") || roleType.equals("ZSM")) {
            otherScreens.add("Plan a CP");
            otherScreens.add("Planned CP Execution");
        }
        if (roleType.equals("AFM") || roleType.equals("DFM") || roleType.equals("ZSM")) {
            otherScreens.add("Plans for Approval");
        }
        otherScreens.add("Promotional Material");
        otherScreens.add("Circle Menu");
        otherScreens.add("Log out");
        ListView lv_drawerOther = findViewById(R.id.lv_drawerOther);
        lv_drawerOther.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, otherScreens));
        // The label is taken from the list by position, so the position maps straight to
        // otherScreens. The drawer closes before the new screen opens.
        lv_drawerOther.setOnItemClickListener((parent, view, position, id) -> {
            String name = otherScreens.get(position);
            selectedValue = name;
            drawerLayout.closeDrawer(Gravity.START);
            switch (name) {
                case "Plan a CP":
                    replaceFragment(new AllPlannedCPFragment());
                    break;
                case "Planned CP Execution":
                    replaceFragment(new PlannedCPExecutionFragment());
                    break;
                case "Plans for Approval":
                    // A plan is opened from its sender's row there (Watch Plan), which names it in ApprovalRequestAdapter.id.
                    MainDashboardFragmentRecyclerAdapter.selectedValue = "Approval Requests";
                    replaceFragment(new ApprovalRequestsFragment());
                    break;
                case "Promotional Material":
                    replaceFragment(new PromotionalMaterialFragment());
                    break;
                case "Circle Menu":
                    replaceFragment(new CircleMenuFragment());
                    break;
                case "Log out":
                    logOut();
                    break;
            }
        });
    }

    /**
     * addToBackStack lets the back key return to the previous screen, and it fires the listener
     * that closes the drawer. commit() runs the transaction asynchronously on the main thread.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Reads "Profile Info/{roleID}/image" once. A cancelled read does nothing and leaves
     * profileImageURL null.
     */
    public void fetchProfileImage() {
        if (roleID.isEmpty()) {
            return;
        }
        FirebaseDatabase.getInstance().getReference().child("Profile Info").child(roleID).child("image").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The exists check comes first because getValue() is null for a missing node. An
                // empty URL is skipped as well.
                if (snapshot.exists() && !snapshot.getValue().toString().isEmpty()) {
                    profileImageURL = snapshot.getValue().toString();
                    // The fragment's image view may not exist yet, and Glide.with throws for a
                    // destroyed activity. Without a view, the URL is kept in profileImageURL for a
                    // later load.
                    if (MainDashboardFragment.iv_profilePic != null && !isDestroyed()) {
                        Glide.with(MainDashboardActivity.this).load(profileImageURL).placeholder(R.drawable.random_profile).into(MainDashboardFragment.iv_profilePic);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    public void startLocationService() {
        // Only fine location is checked. The request asks for fine and coarse together, with
        // request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LocationService.class));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not compared, and only the first result, fine location, decides. A
        // denial starts nothing, and the request is made again only on the next onCreate.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, LocationService.class));
        }
    }

    /**
     * Setting "IAmLoggedIn" to "no" stops the automatic sign-in. apply() writes in the background,
     * and the values are visible to later reads in the same process at once.
     */
    public void logOut() {
        SharedPreferences.Editor keepMeLoggedIn = getSharedPreferences("KeepMeLoggedIn", Context.MODE_PRIVATE).edit();
        keepMeLoggedIn.putString("IAmLoggedIn", "no");
        keepMeLoggedIn.apply();

        // LoginActivity fills its fields from these when it opens again.
        SharedPreferences roleData = getSharedPreferences("roleData", MODE_PRIVATE);
        SharedPreferences.Editor loginActivity = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).edit();
        loginActivity.putString("onBackPressed", "yes");
        // Falls back to the team name when there is no role ID, for example roleID "" and roleTeam
        // "T" pre-fill "T".
        loginActivity.putString("et_username", roleID.isEmpty() ? roleTeam : roleID);
        // Only the sales force's and management's sign-ins write a password; a Hybrid or SFE one leaves it behind.
        loginActivity.putString("et_password", roleType.equals("Hybrid") || roleType.equals("SFE") ? null : roleData.getString("password", null));
        loginActivity.apply();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login", "login");
        // CLEAR_TASK with NEW_TASK empties the task, so back from LoginActivity cannot return to
        // this dashboard. finish() ends this instance as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The dashboard fragment's sign-in callback takes the same path as the drawer's Log out entry.
     */
    @Override
    public void onLoginClick() {
        logOut();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, the first back only closes it. The next back pops the fragment
        // back stack or, when it is empty, finishes the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
}
