package com.zensania.cpplanner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.ImageAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists winner image URLs read from the "SFE Winners" node of the Realtime Database.
 */
public class SFEWinnersFragment extends Fragment {

    View view;
    private RecyclerView recyclerView;
    private ImageAdapter imageAdapter;
    private List<String> imageUrlList;
    TextView tv_noSFEWinners;
    public SFEWinnersFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_s_f_e_winners, container, false);

        MainDashboardActivity.toolbar.setTitle("SFE Winners");

        tv_noSFEWinners = view.findViewById(R.id.tv_noSFEWinners);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));

        // The adapter keeps this same list instance, so the fetch fills it in place and then
        // notifies the adapter.
        imageUrlList = new ArrayList<>();
        imageAdapter = new ImageAdapter(requireActivity(), imageUrlList);
        recyclerView.setAdapter(imageAdapter);

        // Fetch image URLs from the Realtime Database
        fetchImageUrls();

        return view;
    }

    // Method to fetch image URLs from the "SFE Winners" node in the Realtime Database
    private void fetchImageUrls() {
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
        DatabaseReference sfeWinnersRef = databaseRef.child("SFE Winners");

        // Single read, not a live listener: later database changes appear only when the view is
        // created again.
        sfeWinnersRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    // Loop through each image node in the "SFE Winners" node
                    for (DataSnapshot imageSnapshot : dataSnapshot.getChildren()) {
                        // Each child's value is the image URL itself
                        String imageUrl = imageSnapshot.getValue(String.class);
                        // Null child values are skipped, so the list can be shorter than the child
                        // count.
                        if (imageUrl != null) {
                            // Add the image URL to the list
                            imageUrlList.add(imageUrl);
                        }
                    }

                    // Notify the adapter that the data set has changed
                    imageAdapter.notifyDataSetChanged();
                }else {
                    // Shown only when the node is missing; a node with no usable URLs leaves an
                    // empty list and no message.
                    tv_noSFEWinners.setVisibility(View.VISIBLE);
                }
            }

            // A cancelled read leaves the list empty, logs the error and shows a short message.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("SFEWinnersFragment", "Failed to read SFE Winners", databaseError.toException());
                Toast.makeText(view.getContext(), "Could not load SFE Winners", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800L);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800L);
    }
}
