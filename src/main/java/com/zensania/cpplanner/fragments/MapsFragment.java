/*
 * Shows one attendance punch location. The date, session and coordinates come from static fields
 * of AttendancePunchingHistoryAdapter, which are read when the view is created and again on each
 * button press. The button builds a geo: URI from the latitude and longitude and asks the system
 * to open it. Missing coordinates or no app that can handle the URI lead to a snackbar instead.
 */
package com.zensania.cpplanner.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.AttendancePunchingHistoryAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.labo.kaji.fragmentanimations.FlipAnimation;

/**
 * Shows the punch location held in AttendancePunchingHistoryAdapter's statics lat, lon, date and
 * session as text; the button hands the coordinates to a maps app through a geo: intent.
 */
public class MapsFragment extends Fragment {

    View view;
    TextView tv_location;
    Button btn_openInMaps;
    Snackbar snackbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_maps, container, false);
        MainDashboardActivity.toolbar.setTitle("Punch Location");

        tv_location = view.findViewById(R.id.tv_location);
        btn_openInMaps = view.findViewById(R.id.btn_openInMaps);

        // The statics are read once here; a field that is still null is shown as the text "null".
        tv_location.setText("Date: " + AttendancePunchingHistoryAdapter.date + "\n"
                + "Session: " + AttendancePunchingHistoryAdapter.session + "\n"
                + "Latitude: " + AttendancePunchingHistoryAdapter.lat + "\n"
                + "Longitude: " + AttendancePunchingHistoryAdapter.lon);

        btn_openInMaps.setOnClickListener(view -> {
            // Both coordinates must be set; otherwise no intent is built.
            if (AttendancePunchingHistoryAdapter.lat != null && AttendancePunchingHistoryAdapter.lon != null) {
                String coordinates = AttendancePunchingHistoryAdapter.lat + "," + AttendancePunchingHistoryAdapter.lon;
                // The coordinates are used both as the map position and as the query, e.g. lat
                // 23.8 and lon 90.4 give "geo:23.8,90.4?q=23.8,90.4".
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showSnackBar("No maps app found.", view);
                }
            } else {
                showSnackBar("Location not available.", view);
            }
        });
        return view;
    }

    /**
     * The snackbar is anchored on the view passed in, here the clicked button.
     */
    public void showSnackBar(String message, View v) {
        snackbar = Snackbar.make(v, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800);
    }
}
