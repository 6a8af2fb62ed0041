/*
 * Lists the result screenshots that the score screen saved earlier. When the view is created, it
 * reads a JSON array of Base64 strings from the private "scoreData" preferences under the
 * "imageList" key. Each string is decoded to a bitmap, the bitmaps are put in reverse order, and
 * they go to a RecyclerView adapter. If the key was never written, an indefinite snackbar is shown
 * on the activity's content view instead, and the teardown callbacks dismiss it.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.zensania.cpplanner.adapters.SavedResultAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SavedResultsFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    Context mContext;
    SavedResultAdapter savedResultAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Holds the Base64 strings in stored order, while imageList holds the decoded bitmaps, later
     * reversed.
     */
    ArrayList<String> imageString = new ArrayList<>();
    ArrayList<Bitmap> imageList = new ArrayList<>();
    SharedPreferences sharedPreferences;
    View snackBarView;
    Snackbar snackbar;

    public SavedResultsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_saved_results, container, false);
        snackBarView = requireActivity().findViewById(android.R.id.content);
        recyclerView = view.findViewById(R.id.recyclerView);
        // mContext is set in onAttach, which the fragment lifecycle runs before onCreateView, so
        // it is non-null here.
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        sharedPreferences = mContext.getSharedPreferences("scoreData", Context.MODE_PRIVATE);

        MainDashboardActivity.toolbar.setVisibility(View.VISIBLE);
        MainDashboardActivity.toolbar.setTitle("Saved Results");

        // getSavedResults parses the JSON on each of its two calls. A stored empty array "[]" is
        // non-null, so it gives an empty list and no snackbar.
        if (getSavedResults() != null) {
            // Both lists are cleared first, so a view recreated from the back stack replaces the
            // earlier entries instead of appending a second copy.
            imageString.clear();
            imageList.clear();
            imageString.addAll(getSavedResults());
            for (int i = 0; i < imageString.size(); i++) {
                imageList.add(decodeBase64(imageString.get(i)));
            }
            // The score screen appends new results at the end, so reversing shows the newest
            // first: stored [A, B, C] is shown as C, B, A.
            Collections.reverse(imageList);
            savedResultAdapter = new SavedResultAdapter(imageList, requireActivity());
            recyclerView.setAdapter(savedResultAdapter);
        } else {
            showIndefiniteSnackBar("No saved result found");
        }

        return view;
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Must use the same preferences file and key as ScoreAnalysisFragment.saveResult. Returns null
     * only when the key has never been written.
     */
    public List<String> getSavedResults() {
        String json = sharedPreferences.getString("imageList", null);
        if (json != null) {
            Gson gson = new Gson();
            // Define the type of the List<String> object
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Convert the JSON string back to the List<String> object
            return gson.fromJson(json, type);
        } else {
            return null;
        }
    }

    /**
     * Base64.DEFAULT accepts the line breaks that encodeToBase64's DEFAULT output contains.
     * BitmapFactory returns null for bytes it cannot decode, and that null is returned to the
     * caller as is.
     */
    public static Bitmap decodeBase64(String base64) {
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public void showIndefiniteSnackBar(String message) {
        // The snackbar is attached to the activity's content view, not to this fragment's view, so
        // it would stay on screen after the fragment leaves unless it is dismissed.
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Whichever teardown callback runs first removes the snackbar; the later callbacks repeat
        // the same call.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true , 800L);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false , 800L);
    }
}
