/*
 * Lists a user's approval requests grouped by date, with a spinner to pick the date. onCreateView
 * picks sent or received mode from the role and the static selectedValue fields, then reads the
 * date keys under Roles/roleType/roleID. It puts them in the spinner after a placeholder. Picking
 * a date calls fetchRequests, which loads that date's entries into dataList and shows them through
 * ApprovalRequestAdapter. Received requests use a live listener that is replaced on each new date
 * and removed in onDestroyView, and the lifecycle callbacks reset both static selectedValue
 * fields.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.ApprovalRequestAdapter;
import com.zensania.cpplanner.adapters.MainDashboardFragmentRecyclerAdapter;
import com.zensania.cpplanner.classes.ApprovalInformationToRelevantManager;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ApprovalRequestsFragment extends Fragment {
    RecyclerView recyclerView;
    TextView tv_message;
    List<ApprovalInformationToRelevantManager> dataList;
    View view;
    Spinner spinner_RequestDates;
    /**
     * Index 0 always holds the "Select a date" placeholder and the fetched date keys follow it;
     * the field outlives the view, so onCreateView clears it before refilling.
     */
    ArrayList<String> datesOfRequests= new ArrayList<>();
    /**
     * Static, so one bar is shared by every instance of this fragment; it is reassigned each time
     * a view is inflated.
     */
    public static ProgressBar progressBar;
    public ApprovalRequestsFragment() {
    }
    ApprovalRequestAdapter approvalRequestAdapter;
    /**
     * Reference and listener of the live "Received Approvals" subscription for the currently
     * chosen date; both stay null until a received-mode date is picked.
     */
    DatabaseReference receivedRequestsRef;
    ValueEventListener receivedRequestsListener;
    /**
     * Set in onAttach and cast to MainDashboardActivity in onCreateView, so the host must be that
     * activity.
     */
    Context mContext;
    Boolean drawer=false;
    /**
     * Mode flags for sent versus received requests; they pick the empty-state text in
     * setSpinnerForDatesOfRequest, and as fields they survive when only the view is rebuilt.
     */
    Boolean requestReceived=false,requestSent=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_approval_requests, container, false);
        spinner_RequestDates = view.findViewById(R.id.spinnerOfRequestDates);

        //sets the first item of spinner as Select a date
        datesOfRequests.clear();
        // The placeholder makes the spinner open on a prompt; onItemSelected ignores it, so
        // setting the adapter does not fetch anything by itself.
        datesOfRequests.add("Select a date");
        //initilizing datalist for adapter
        dataList = new ArrayList<>();

        // An SPO role only ever sees its own sent requests, whatever the static selection says.
        if(MainDashboardActivity.roleType.equals("SPO")){
            requestSent=true;
            ((MainDashboardActivity)mContext).toolbar.setTitle("My Requests");
            fetchDateOfSentRequestsAndAddItInSpinner();
        }else{
            // Back from another screen, or recreated, this view is rebuilt after the lifecycle
            // cleared both statics; the list that this screen showed is fetched again.
            if(MainDashboardFragmentRecyclerAdapter.selectedValue==null&&(requestSent||requestReceived||savedInstanceState!=null)){
                // Worked case: requestSent true gives "My Requests"; after recreation with
                // requestSent false in the bundle, the result is "Approval Requests", because
                // received mode is not saved and is inferred as the other case.
                MainDashboardFragmentRecyclerAdapter.selectedValue=requestSent||(savedInstanceState!=null&&savedInstanceState.getBoolean("requestSent"))?"My Requests":"Approval Requests";
            }
            if(MainDashboardFragmentRecyclerAdapter.selectedValue!=null){
                if(MainDashboardFragmentRecyclerAdapter.selectedValue.equals("My Requests")){

                    ((MainDashboardActivity)mContext).toolbar.setTitle("My Requests");
                    requestSent=true;
                    fetchDateOfSentRequestsAndAddItInSpinner();

                }else {
                    ((MainDashboardActivity)mContext).toolbar.setTitle("Approval Requests");
                    requestReceived=true;
                    fetchDateOfReceivedRequestsAndAddItInSpinner();
                }
            }else{
                // Drawer case: the title comes from the activity's selection and no Firebase fetch
                // is started here.
                drawer=true;
                ((MainDashboardActivity)mContext).toolbar.setTitle(MainDashboardActivity.selectedValue);
                // Copies the activity's choice into the adapter static so later reads of
                // MainDashboardFragmentRecyclerAdapter.selectedValue see it.
                MainDashboardFragmentRecyclerAdapter.selectedValue=MainDashboardActivity.selectedValue;
            }}

        //spinner select event
        spinner_RequestDates.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Works on the item's text rather than its position, so only a real date key
                // reaches fetchRequests.
                if(!spinner_RequestDates.getSelectedItem().toString().equals("Select a date")) {
                    //checking connectivity
                    if(CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                        //fetching requests on the base of date selected from spinner
                        fetchRequests(spinner_RequestDates.getSelectedItem().toString());
                    }else{
                        Toast.makeText(requireActivity(),"No internet connection",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These views are looked up after the fetch has started; Firebase delivers its callbacks
        // later on the main thread, so they are assigned before any callback uses them.
        progressBar = view.findViewById(R.id.progressBar);
        tv_message= view.findViewById(R.id.tv_message);
        recyclerView = view.findViewById(R.id.recyclerView);
        //layout manager
        LinearLayoutManager llm = new LinearLayoutManager(mContext);

        recyclerView.setLayoutManager(llm);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
            // Kept for the adapters, toasts and the activity cast, and never cleared in the shown
            // code.
            mContext=context;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only requestSent is stored; on restore, false means received mode (see onCreateView).
        outState.putBoolean("requestSent", requestSent);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("pool","NOTHING");
        if(MainDashboardFragmentRecyclerAdapter.selectedValue!=null){
            Log.d("pool","here 1");
            MainDashboardFragmentRecyclerAdapter.selectedValue=null;
        }
        if(MainDashboardActivity.selectedValue!=null){
            Log.d("pool","here 2");
            MainDashboardActivity.selectedValue=null;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("pool","ondestroy");
        if(MainDashboardFragmentRecyclerAdapter.selectedValue!=null){
            Log.d("pool","here 1");
            MainDashboardFragmentRecyclerAdapter.selectedValue=null;
        }
        if(MainDashboardActivity.selectedValue!=null){
            Log.d("pool","here 2");
            MainDashboardActivity.selectedValue=null;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("pool","ondestroyview");
        if(receivedRequestsListener!=null){
            receivedRequestsRef.removeEventListener(receivedRequestsListener);
            // Nulled so a later check does not try to remove the same listener again.
            receivedRequestsListener=null;
        }
        if(MainDashboardFragmentRecyclerAdapter.selectedValue!=null){
            Log.d("pool","here 1");
            MainDashboardFragmentRecyclerAdapter.selectedValue=null;
        }
        if(MainDashboardActivity.selectedValue!=null){
            Log.d("pool","here 2");
            MainDashboardActivity.selectedValue=null;

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown once the view exists; each Firebase callback hides it, whether it succeeds, finds
        // nothing or is cancelled.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);
    }
    /**
     * Three paths: the SPO role and "My Requests" do a one-time read of "Sent Approvals
     * Status/date", and any other selection subscribes live to "Received Approvals/date".
     */
    public void fetchRequests(String date){
        if(MainDashboardActivity.roleType.equals("SPO")) {
            FirebaseDatabase.getInstance().getReference()
                    .child("Roles")
                    .child(MainDashboardActivity.roleType)
                    .child(MainDashboardActivity.roleID)
                    .child("Sent Approvals Status")
                    .child(date)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                tv_message.setVisibility(View.GONE);
                                // Cleared first so entries from a previously chosen date do not
                                // mix with this date's.
                                dataList.clear();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    ApprovalInformationToRelevantManager data1 = ds.getValue(ApprovalInformationToRelevantManager.class);
                                    dataList.add(data1);
                                    // Runs once per child, so after the loop the adapter holds the
                                    // full list; with n children, n adapters are made and the last
                                    // one stays.
                                    approvalRequestAdapter = new ApprovalRequestAdapter(dataList, mContext);
                                    recyclerView.setAdapter(approvalRequestAdapter);
                                }
                                progressBar.setVisibility(View.GONE);

                            } else {
                                progressBar.setVisibility(View.GONE);
                                tv_message.setVisibility(View.VISIBLE);
                                tv_message.setText("No requests sent for approval.");

                            }
                            //setting drawer values to null so that drawer can't effect next time
                            MainDashboardFragmentRecyclerAdapter.selectedValue = null;
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            progressBar.setVisibility(View.GONE);

                        }
                    });
        }else if(MainDashboardFragmentRecyclerAdapter.selectedValue.equals("My Requests")){
            FirebaseDatabase.getInstance().getReference()
                    .child("Roles")
                    .child(MainDashboardActivity.roleType)
                    .child(MainDashboardActivity.roleID)
                    .child("Sent Approvals Status")
                    .child(date)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if(snapshot.exists()){
                                tv_message.setVisibility(View.GONE);
                                dataList.clear();
                                for(DataSnapshot ds: snapshot.getChildren()){
                                    ApprovalInformationToRelevantManager data1 = ds.getValue(ApprovalInformationToRelevantManager.class);
                                    dataList.add(data1);
                                    approvalRequestAdapter = new ApprovalRequestAdapter(dataList,mContext);
                                    recyclerView.setAdapter(approvalRequestAdapter);
                                }
                                progressBar.setVisibility(View.GONE);
                            }else {
                                progressBar.setVisibility(View.GONE);
                                tv_message.setVisibility(View.VISIBLE);
                                tv_message.setText("No requests sent for approval.");
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }else {
            // Detaches the listener for the previous date so only the newly chosen date can
            // rewrite dataList.
            if(receivedRequestsListener!=null){
                receivedRequestsRef.removeEventListener(receivedRequestsListener);
            }
            receivedRequestsRef = FirebaseDatabase.getInstance().getReference()
                    .child("Roles")
                    .child(MainDashboardActivity.roleType)
                    .child(MainDashboardActivity.roleID)
                    .child("Received Approvals")
                    .child(date);
            // Unlike the sent paths, this listener fires once now and again on every later change
            // under the date until it is removed.
            receivedRequestsListener = receivedRequestsRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                Log.d("seller", "exists");
                                tv_message.setVisibility(View.GONE);
                                dataList.clear();
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    ApprovalInformationToRelevantManager data1 = ds.getValue(ApprovalInformationToRelevantManager.class);
                                    dataList.add(data1);
                                    approvalRequestAdapter = new ApprovalRequestAdapter(dataList, mContext);
                                    recyclerView.setAdapter(approvalRequestAdapter);
                                }
                                progressBar.setVisibility(View.GONE);
                            } else {
                                Log.d("seller", "doesn't exist");
                                // On the live path the date node can vanish after rows were shown,
                                // for example once the last pending request is handled; clearing
                                // and notifying removes those stale rows.
                                dataList.clear();
                                if(approvalRequestAdapter!=null){
                                    approvalRequestAdapter.notifyDataSetChanged();
                                }
                                progressBar.setVisibility(View.GONE);
                                tv_message.setVisibility(View.VISIBLE);
                                tv_message.setText("No pending approvals.");
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            progressBar.setVisibility(View.GONE);

                        }
                    });
        }

    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Flip upward on entry and downward on exit, each lasting 800 ms.
        if (enter) {

            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
        }
    }
    /**
     * One-time read of the sent-requests node; its child keys become the spinner's dates.
     */
    public void fetchDateOfSentRequestsAndAddItInSpinner(){
        FirebaseDatabase.getInstance().getReference()
                .child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("Sent Approvals Status")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            for(DataSnapshot ds: snapshot.getChildren()){
                                // Only keys with a '-' and no space are taken as dates: "x-y" is
                                // kept, while "x-y z" and "xyz" are skipped.
                                if(Objects.requireNonNull(ds.getKey()).contains("-")&&
                                        !ds.getKey().contains(" ")){
                                    datesOfRequests.add(ds.getKey());
                                }
                            }
                            try {
                                setSpinnerForDatesOfRequest();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else{
                            progressBar.setVisibility(View.GONE);
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText("No requests sent for approval.");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext,"Could not load request dates",Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Same as the sent version but reads "Received Approvals", and the empty text says nothing was
     * received.
     */
    public void fetchDateOfReceivedRequestsAndAddItInSpinner(){
        FirebaseDatabase.getInstance().getReference()
                .child("Roles")
                .child(MainDashboardActivity.roleType)
                .child(MainDashboardActivity.roleID)
                .child("Received Approvals")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            for(DataSnapshot ds: snapshot.getChildren()){
                                if(Objects.requireNonNull(ds.getKey()).contains("-")&&
                                        !ds.getKey().contains(" ")){
                                    datesOfRequests.add(ds.getKey());
                                }
                            }
                            try {
                                setSpinnerForDatesOfRequest();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }else{
                            progressBar.setVisibility(View.GONE);
                            tv_message.setVisibility(View.VISIBLE);
                            tv_message.setText("No requests received.");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext,"Could not load request dates",Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Hides the progress bar, then either shows the date spinner or, if no key passed the filter,
     * the empty-state text for the current mode.
     */
    public void setSpinnerForDatesOfRequest() throws ParseException {
        progressBar.setVisibility(View.GONE);
        spinner_RequestDates.setVisibility(View.VISIBLE);
        // A size of 1 means only the placeholder: the node existed but none of its keys looked
        // like a date.
        if(datesOfRequests.size()==1){
            spinner_RequestDates.setVisibility(View.GONE);

            if (requestSent) {
                progressBar.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText("No requests sent for approval.");
            } else if (requestReceived) {
                progressBar.setVisibility(View.GONE);
                tv_message.setVisibility(View.VISIBLE);
                tv_message.setText("No requests received.");
            }
        }else {

            // mContext keeps the activity, so this still works if the fragment is no longer
            // attached when the Firebase callback arrives.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    android.R.layout.simple_spinner_item, datesOfRequests);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Set The Adapter
            spinner_RequestDates.setAdapter(adapter);
        }
    }

}
