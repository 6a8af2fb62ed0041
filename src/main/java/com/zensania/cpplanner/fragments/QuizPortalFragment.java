/*
 * Entry screen of the quiz section; it hides the shared toolbar and wires one tap target and four
 * buttons that each replace this fragment in R.id.fragmentPlace. The online quiz, practice quiz
 * and leaderboard buttons first check connectivity and show a snackbar if it is missing. The two
 * quiz buttons set the static onlineQuiz flag before opening QuizListFragment, which reads it to
 * choose its mode. The leaderboard and saved-results buttons set it back to false.
 */
package com.zensania.cpplanner.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.classes.CheckNetworkConnection;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class QuizPortalFragment extends Fragment {

    View view, snackBarView;
    ImageView iv_quiz;
    TextView tv_rules;
    MaterialButton btn_playOnlineQuiz, btn_practiceQuiz, btn_leaderBoard, btn_seeSavedResults;
    Snackbar snackbar;
    /**
     * Static so QuizListFragment can read the chosen mode; QuizListFragment sets it back to false
     * in its onDetach.
     */
    public static Boolean onlineQuiz = false;
    Boolean leaderBoard = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_quiz_portal, container, false);
        // Hidden here; QuizListFragment makes the toolbar visible again.
        MainDashboardActivity.toolbar.setVisibility(View.GONE);

        snackBarView = requireActivity().findViewById(android.R.id.content);

        iv_quiz = view.findViewById(R.id.iv_quizGif);
        tv_rules = view.findViewById(R.id.tv_quizRules);
        btn_playOnlineQuiz = view.findViewById(R.id.btn_playOnlineQuiz);
        btn_practiceQuiz = view.findViewById(R.id.btn_practiceQuiz);
        btn_leaderBoard = view.findViewById(R.id.btn_leaderBoard);
        btn_seeSavedResults = view.findViewById(R.id.btn_showSavedResult);


        tv_rules.setOnClickListener(v -> {
            replaceFragmentWithQuizRulesFragment();
        });


        btn_playOnlineQuiz.setOnClickListener(v -> {

            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                // Set before the transaction so the new QuizListFragment sees it when its view is
                // created.
                onlineQuiz = true;
                replaceFragmentWithQuizListFragment();
            } else {
                showSnackBar("No internet connection");
            }

        });

        btn_practiceQuiz.setOnClickListener(v -> {

            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                onlineQuiz = false;
                replaceFragmentWithQuizListFragment();
            } else {
                showSnackBar("No internet connection");
            }

        });


        btn_leaderBoard.setOnClickListener(v -> {

            if (CheckNetworkConnection.isNetworkConnected(requireActivity())) {
                leaderBoard = true;
                // Cleared so screens opened from here don't run in online-quiz mode.
                onlineQuiz = false;
                replaceFragmentWithLeaderBoardFragment();
            } else {
                showSnackBar("No internet connection");
            }

        });

        // Unlike the other buttons this one skips the connectivity check.
        btn_seeSavedResults.setOnClickListener(v -> {
            onlineQuiz = false;
            replaceFragmentWithSavedResultsFragment();
        });


        return view;
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }



    public void showSnackBar(String message) {

        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }




    public void replaceFragmentWithQuizListFragment() {
        QuizListFragment quizListFragment = new QuizListFragment();
        // Each replace method follows this pattern: build the target fragment and replace the
        // content of R.id.fragmentPlace through the hosting activity's fragment manager.
        FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, quizListFragment).commit();
        transaction.addToBackStack(null);
    }




    public void replaceFragmentWithQuizRulesFragment() {
        QuizRulesFragment quizRulesFragment = new QuizRulesFragment();
        FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, quizRulesFragment).commit();
        transaction.addToBackStack(null);
    }


    public void replaceFragmentWithLeaderBoardFragment() {
        LeaderBoardFragment leaderBoardFragment = new LeaderBoardFragment();
        FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, leaderBoardFragment).commit();
        transaction.addToBackStack(null);
    }



    public void replaceFragmentWithSavedResultsFragment() {
        SavedResultsFragment savedResultsFragment = new SavedResultsFragment();
        FragmentTransaction transaction = ((FragmentActivity) view.getContext()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentPlace, savedResultsFragment).commit();
        transaction.addToBackStack(null);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("silver", "ondetach");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("silver", "ondestroyview");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("silver", "ondestroy");
    }
}
