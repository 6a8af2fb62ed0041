/*
 * Shows the signed-in user's subordinates, grouped by role level, as three lists read from the
 * Firebase Realtime Database under the user's own node Roles/<roleType>/<roleID>. onCreateView
 * chooses the starting level by role: an AFM loads only SPOs, a DFM loads AFMs and then SPOs, and
 * a ZSM loads DFMs, then AFMs, then SPOs, because each fetch starts the next one from inside its
 * success callback. Each fetch appends "key - value" strings to its own list, binds an
 * ArrayAdapter to the matching ListView and then sets a minimum height for that ListView from the
 * summed row heights. The attached Context is kept in mContext; callbacks that arrive after
 * onDetach has cleared it stop early.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

public class MyTeamStructureFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; it is cast to MainDashboardActivity for the toolbar
     * and filter icon, and a null value tells late database callbacks that the fragment has gone.
     */
    Context mContext;
    View view;

    /**
     * Each entry is "<child key> - <child value>". These lists are cleared each time the view is
     * inflated.
     */
    ArrayList<String> spoIDsAndNames, afmIDsAndNames, dfmIDsAndNames;

    TextView tv_mySPOs, tv_myAFMs, tv_myDFMs;
    ListView listView_mySPOs, listView_myAFMs, listView_myDFMs;

    public MyTeamStructureFragment() {
        spoIDsAndNames = new ArrayList<>();
        afmIDsAndNames = new ArrayList<>();
        dfmIDsAndNames = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lists are emptied here because the fragment instance, and so its lists, can outlive
        // its view; without this, returning to the screen would append a second copy of every
        // entry.
        view = inflater.inflate(R.layout.fragment_my_team_structure, container, false);
        spoIDsAndNames.clear();
        afmIDsAndNames.clear();
        dfmIDsAndNames.clear();
        ((MainDashboardActivity)mContext).toolbar.setTitle("My Team Structure");
        tv_mySPOs = view.findViewById(R.id.tv_SPOs);
        tv_myAFMs = view.findViewById(R.id.tv_AFMs);
        tv_myDFMs = view.findViewById(R.id.tv_DFMs);
        listView_mySPOs = view.findViewById(R.id.listView_mySPOs);
        listView_myAFMs = view.findViewById(R.id.listView_myAFMs);
        listView_myDFMs = view.findViewById(R.id.listView_myDFMs);
        // Sections below the user's own level are hidden with GONE so they take no space. A ZSM
        // keeps all three sections, and a role type that matches none of these three loads nothing
        // and keeps every section visible.
        if (MainDashboardActivity.roleType.equals("AFM")) {
            fetchMySPOs();
            tv_myAFMs.setVisibility(View.GONE);
            listView_myAFMs.setVisibility(View.GONE);
            tv_myDFMs.setVisibility(View.GONE);
            listView_myDFMs.setVisibility(View.GONE);
        } else if (MainDashboardActivity.roleType.equals("DFM")) {
            tv_myDFMs.setVisibility(View.GONE);
            listView_myDFMs.setVisibility(View.GONE);
            fetchMyAFMs();
        } else if (MainDashboardActivity.roleType.equals("ZSM")) {
            fetchMyDFMs();
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MainDashboardActivity) mContext).iv_filterMenu.setVisibility(View.GONE);
        mContext = null;
    }

    public void fetchMySPOs() {
        // Reads Roles/<roleType>/<roleID>/SPO once. Each child key is an ID and its value is a
        // name, so a child "S12" holding "Ravi" becomes "S12 - Ravi". Objects.requireNonNull
        // throws if a child has no value.
        FirebaseDatabase.getInstance().getReference()
                .child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID)
                .child("SPO").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A result that arrives after onDetach is dropped, since the adapter needs
                // mContext.
                if (mContext == null) return;
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        spoIDsAndNames.add(snapshot1.getKey() + " - " + Objects.requireNonNull(snapshot1.getValue()).toString());
                    }
                    setListViewForMySPOs();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Reads the AFM children under the signed-in user's own node, not under each DFM, so for a ZSM
     * this path is Roles/ZSM/<roleID>/AFM.
     */
    public void fetchMyAFMs() {
        FirebaseDatabase.getInstance().getReference()
                .child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID)
                .child("AFM").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (mContext == null) return;
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        afmIDsAndNames.add(snapshot1.getKey() + " - " + Objects.requireNonNull(snapshot1.getValue()).toString());
                    }
                    setListViewForMyAFMs();
                    // SPOs are requested only after the AFM list is bound, and only when the AFM
                    // node exists; a missing AFM node ends the chain here.
                    fetchMySPOs();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void fetchMyDFMs() {
        FirebaseDatabase.getInstance().getReference()
                .child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID)
                .child("DFM").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (mContext == null) return;
                if (snapshot.exists()) {
                    for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                        dfmIDsAndNames.add(snapshot1.getKey() + " - " + Objects.requireNonNull(snapshot1.getValue()).toString());
                    }
                    setListViewForMyDFMs();
                    // Continues the ZSM chain down to AFMs and then SPOs. If the DFM node is
                    // missing, nothing below it is fetched.
                    fetchMyAFMs();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    public void setListViewForMySPOs() {
        // The adapter wraps the same list object, so the rows show whatever the list holds at this
        // moment.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, spoIDsAndNames);
        listView_mySPOs.setAdapter(arrayAdapter);
        setListViewHeightForSPO();
    }

    public void setListViewForMyAFMs() {
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, afmIDsAndNames);
        listView_myAFMs.setAdapter(arrayAdapter);
        setListViewHeightForAFM();
    }

    public void setListViewForMyDFMs() {
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, dfmIDsAndNames);
        listView_myDFMs.setAdapter(arrayAdapter);
        setListViewHeightForDFM();
    }

    /**
     * Sizes the SPO list so that it shows every row when placed inside a scrolling parent.
     * measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its natural
     * height. For example, 3 rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124, which is
     * doubled to 248 and set as the minimum height.
     */
    public void setListViewHeightForSPO() {
        ListAdapter listAdapter = listView_mySPOs.getAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView_mySPOs);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView_mySPOs.getLayoutParams();
            // With one row the divider term is 0; with n rows there are n - 1 dividers between
            // them.
            params.height = totalHeight + (listView_mySPOs.getDividerHeight() * (listAdapter.getCount() - 1));
            params.height = params.height * 2;
            Log.d("book", "" + params.height);
            listView_mySPOs.setMinimumHeight(params.height);
        }
    }

    /**
     * Same sizing as setListViewHeightForSPO, applied to the AFM list.
     */
    public void setListViewHeightForAFM() {
        ListAdapter listAdapter = listView_myAFMs.getAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView_myAFMs);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView_myAFMs.getLayoutParams();
            params.height = totalHeight + (listView_myAFMs.getDividerHeight() * (listAdapter.getCount() - 1));
            params.height = params.height * 2;
            Log.d("book", "" + params.height);
            listView_myAFMs.setMinimumHeight(params.height);
        }
    }

    /**
     * Same sizing as setListViewHeightForSPO, applied to the DFM list.
     */
    public void setListViewHeightForDFM() {
        ListAdapter listAdapter = listView_myDFMs.getAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView_myDFMs);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView_myDFMs.getLayoutParams();
            params.height = totalHeight + (listView_myDFMs.getDividerHeight() * (listAdapter.getCount() - 1));
            params.height = params.height * 2;
            Log.d("book", "" + params.height);
            listView_myDFMs.setMinimumHeight(params.height);
        }
    }
}
