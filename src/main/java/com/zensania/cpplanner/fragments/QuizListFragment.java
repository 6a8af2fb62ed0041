/*
 * Lists the quiz names stored under Quiz/<team> in the Firebase Realtime Database and opens
 * TakeQuizFragment for a tapped quiz once a check passes. The mode comes from the static
 * QuizPortalFragment.onlineQuiz flag. In practice mode a quiz opens only if the user already has a
 * result under it; in online mode it opens unless its status is "closed". Each read is a
 * single-value listener, the chosen name is kept in the static quizName, and onDetach dismisses
 * any snackbar and resets the mode flag to practice.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.util.ArrayList;
import java.util.Objects;

public class QuizListFragment extends Fragment {

    View view, snackBarView;
    ListView quizListView;
    Snackbar snackbar;
    /**
     * Holds the child keys of Quiz/<team>; the list view shows it, and a tap position indexes back
     * into it.
     */
    ArrayList<String> quizList = new ArrayList<>();
    ProgressBar progressBar;
    /**
     * Static and set on every tap before the check runs, so it holds the last tapped name even
     * when that quiz isn't opened.
     */
    public static String quizName;
    String team;
    /**
     * Set in onAttach and used as the context for dialogs built inside database callbacks.
     */
    Context mContext;

    public QuizListFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_quiz_list, container, false);
        quizListView = view.findViewById(R.id.quizListView);
        progressBar = view.findViewById(R.id.progressBar);
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);

        // Reads the flag that QuizPortalFragment set just before creating this fragment.
        if (QuizPortalFragment.onlineQuiz) {
            MainDashboardActivity.toolbar.setTitle("Online Quiz");
        } else {
            MainDashboardActivity.toolbar.setTitle("Practice Quiz");
        }


        snackBarView = requireActivity().findViewById(android.R.id.content);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(1);

        // Kept so the two per-quiz checks look under the same team as the list fetch.
        team = MainDashboardActivity.roleTeam;

        fetchQuizListFromDatabase(MainDashboardActivity.roleTeam);

        return view;
    }


    public void fetchQuizListFromDatabase(String team) {

        // Cleared first so a repeated fetch doesn't append the same names again.
        quizList.clear();

        // A single-value listener reads the node once and stops, so quizzes added later appear
        // only on the next fetch.
        FirebaseDatabase.getInstance().getReference().child("Quiz").child(team).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Nothing is shown for a screen the person has left.
                if (!isAdded()) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    for (DataSnapshot dm : dataSnapshot.getChildren()) {
                        // Only the keys are kept, which are the quiz names, in the order the
                        // snapshot gives its children.
                        quizList.add(dm.getKey());
                    }
                    progressBar.setVisibility(View.GONE);
                    setQuizListViewAdapter();
                } else {
                    progressBar.setVisibility(View.GONE);
                    // An indefinite snackbar stays until something dismisses it; onDetach does
                    // that.
                    showSnackBarIndefinite("No quiz uploaded as yet");
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a cancelled read the spinner is hidden, but no message is shown and the list
                // stays empty.
                progressBar.setVisibility(View.GONE);

            }
        });
    }


    public void setQuizListViewAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, quizList);
        quizListView.setAdapter(arrayAdapter);
        quizListView.setOnItemClickListener((parent, view, position, id) -> {

            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {

                // Practice mode (flag false) first requires an earlier result for this user, and
                // online mode (flag true) checks the quiz status.
                if (!QuizPortalFragment.onlineQuiz) {
                    quizName = quizList.get(position);
                    checkIfThisUserHasPlayedThisOnlineQuizBeforeOrNot(quizName);

                } else {
                    quizName = quizList.get(position);
                    checkIfTheQuizIsOpenOrClosed(quizName);
                }

            } else {
                // The network is checked on every tap because each branch starts another database
                // read.
                showSnackBar("No internet connection");
            }

        });
    }


    public void showSnackBar(String message) {

        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }


    public void showSnackBarIndefinite(String message) {

        snackbar = Snackbar.make(snackBarView, message, BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackbar.show();
    }


    public void replaceFragmentWithTakeQuizFragment() {
        TakeQuizFragment takeQuizFragment = new TakeQuizFragment();
        // The field view's context is cast to the hosting activity to reach its fragment manager;
        // this fragment is swapped out of R.id.fragmentPlace.
        FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, takeQuizFragment).commit();
        transaction.addToBackStack(null);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("checkers", "here......");
        if (snackbar != null) {
            snackbar.dismiss();
        }

        // Resetting here keeps a later visit from inheriting online mode.
        QuizPortalFragment.onlineQuiz = false;
    }


    public void checkIfThisUserHasPlayedThisOnlineQuizBeforeOrNot(String quizName) {

        // Reads Quiz/<team>/<quizName>/result/<roleID>; any value there counts as an earlier
        // attempt.
        FirebaseDatabase.getInstance().getReference().child("Quiz").child(team).child(quizName).child("result")
                .child(MainDashboardActivity.roleID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    replaceFragmentWithTakeQuizFragment();
                } else {
                    showMessageIfUserHasNotAttemptedThisOnlineQuizBefore();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }


    public void showMessageIfUserHasNotAttemptedThisOnlineQuizBefore() {
        // mContext is used because this runs from a database callback, not from a view method.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Online Quiz UnAttempted");
        builder.setMessage("You first need to play this quiz Online. After that you will you be to able to play it for practice.");
        builder.setPositiveButton("ALRIGHT", (dialog, which) -> dialog.dismiss()).show();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }




    public void checkIfTheQuizIsOpenOrClosed(String quizName) {
        FirebaseDatabase.getInstance().getReference().child("Quiz").child(team).child(quizName)
                .child("status").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The status node is turned into text and compared case-sensitively: "closed"
                    // blocks the quiz, while "Closed", "open" or a missing status node all open
                    // it.
                    String status = Objects.requireNonNull(dataSnapshot.getValue()).toString();
                    if (status.equals("closed")){
                        showMessageIfTheQuizIsClosed(quizName);
                    }
                    else{
                        replaceFragmentWithTakeQuizFragment();
                    }
                } else {
                   replaceFragmentWithTakeQuizFragment();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }




    public void showMessageIfTheQuizIsClosed(String quiz) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("Quiz closed");
        builder.setMessage(quiz+" is closed for now.");
        builder.setPositiveButton("ALRIGHT", (dialog, which) -> dialog.dismiss()).show();
    }



}
