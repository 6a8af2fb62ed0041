/*
 * Shows the quiz rules screen. It inflates a fixed layout, makes the shared static dashboard
 * toolbar visible with a title, and plays an 800 ms flip animation, upward on enter and downward
 * on exit.
 */
package com.zensania.cpplanner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class QuizRulesFragment extends Fragment {
    View view;
    public QuizRulesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quiz_rules, container, false);
        // The toolbar is a static field of the dashboard activity, and the score screen hides it,
        // so it is shown again here.
        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
        MainDashboardActivity.toolbar.setTitle("Quiz Rules");

        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800L);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800L);
    }
}
