/*
 * Shows the result of the quiz just finished and lets the user share it or keep it. The numbers
 * come from static fields of TakeQuizFragment, and the taker's name and ID come from
 * MainDashboardActivity. onCreateView fills the text views and a four-slice pie chart, then asks
 * for storage write permission through Dexter, whose callback sets permissionGranted. Save
 * captures the window, appends it as a Base64 string to the list kept in the "scoreData"
 * preferences, and disables itself. Share writes the capture to a PNG file and sends it through a
 * chooser. Teardown resets the static quiz fields to zero.
 */
package com.zensania.cpplanner.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.labo.kaji.fragmentanimations.FlipAnimation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.models.PieModel;

public class ScoreAnalysisFragment extends Fragment {

    TextView tv_timeOfQuizWhenTaken, tv_quizName, tv_quizTakerName, tv_score, tv_right, tv_wrong, tv_missed;
    PieChart mPieChart;
    ImageView iv_shareScore, iv_saveResult;
    CountDownTimer countDownTimer;
    File imagePath;
    /**
     * Set only by the Dexter callback, which answers asynchronously. A click that comes before the
     * answer falls back to the direct permission-check methods.
     */
    boolean permissionGranted;
    Context mContext;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Mirrors the stored list: it is loaded in onCreateView and written back whole by saveResult,
     * so each save appends a new entry instead of replacing the old ones.
     */
    ArrayList<String> imageString = new ArrayList<>();
    Snackbar snackbar;
    View snackBarView;
    View view;
    Boolean shouldShowRationale = false;

    /**
     * Fragments are re-created through a no-argument constructor, so this screen reads its data
     * from static fields instead of arguments.
     */
    public ScoreAnalysisFragment() {
        // Required empty public constructor
        permissionGranted = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_score_analysis, container, false);
        snackBarView = requireActivity().findViewById(android.R.id.content);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Hidden on this screen; screens such as QuizRulesFragment make the static toolbar visible
        // again.
        MainDashboardActivity.toolbar.setVisibility(View.GONE);

        sharedPreferences = mContext.getSharedPreferences("scoreData", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mPieChart = view.findViewById(R.id.pieChart);
        iv_shareScore = view.findViewById(R.id.iv_shareScore);
        iv_saveResult = view.findViewById(R.id.iv_saveScore);
        tv_timeOfQuizWhenTaken = view.findViewById(R.id.tv_timeWhenQuizWasTaken);
        tv_quizName = view.findViewById(R.id.tv_quizName);
        tv_quizTakerName = view.findViewById(R.id.tv_nameOfQuizTaker);
        tv_score = view.findViewById(R.id.tv_yourScoreActual);
        tv_right = view.findViewById(R.id.tv_yourCorrectActual);
        tv_wrong = view.findViewById(R.id.tv_yourWrongActual);
        tv_missed = view.findViewById(R.id.tv_yourMissedActual);
        // Shows the time this view was created, not the time the quiz started.
        tv_timeOfQuizWhenTaken.setText(getCurrentTime());
        // These calls read the static quiz results, which still hold values here because they are
        // reset only in the teardown callbacks.
        setScore();
        setPieChart();
        // Starts an asynchronous request; its outcome reaches permissionGranted later.
        checkStoragePermissionForSavingABitmap();

        // Cleared before loading, so a recreated view does not add the stored entries twice. For
        // example, with two stored entries, one save writes three back.
        imageString.clear();
        if (getSavedResults() != null) {
            imageString.addAll(getSavedResults());
        }

        iv_saveResult.setOnClickListener(v -> {
            if (permissionGranted) {
                Bitmap bitmap = takeScreenshot();
                // A failed capture leaves both the list and the preferences unchanged.
                if (bitmap == null) return;
                imageString.add(encodeToBase64(bitmap));
                saveResult("imageList", imageString);
            } else {
                // Checks the permission directly. If it is granted by now, the result is saved;
                // otherwise the settings dialog is offered.
                checkStoragePermissionForSavingResult();
            }
        });

        iv_shareScore.setOnClickListener(v -> {
            if (permissionGranted) {
                shareScore();
            } else {
                checkStoragePermission();
            }
        });
        return view;
    }

    /**
     * Each slice takes its value straight from TakeQuizFragment, so the chart must be built before
     * teardown resets those fields.
     */
    public void setPieChart() {
        mPieChart.addPieSlice(
                new PieModel(
                        "Score",
                        TakeQuizFragment.totalScore,
                        Color.parseColor("#B9A643")));
        mPieChart.addPieSlice(
                new PieModel(
                        "Correct",
                        TakeQuizFragment.rightAnswers,
                        Color.parseColor("#40b97c")));
        mPieChart.addPieSlice(
                new PieModel(
                        "Wrong",
                        TakeQuizFragment.wrongAnswers,
                        Color.parseColor("#FF0000")));
        mPieChart.addPieSlice(
                new PieModel(
                        "Missed",
                        TakeQuizFragment.totalMissed,
                        Color.parseColor("#808080")));
        mPieChart.startAnimation();
    }

    public void setScore() {
        tv_quizName.setText(TakeQuizFragment.quizName);
        tv_quizTakerName.setText(MainDashboardActivity.roleName + "(" + MainDashboardActivity.roleID + ")");
        // The + "" turns each int into text, because TextView.setText(int) would treat the number
        // as a string resource id.
        tv_score.setText(TakeQuizFragment.totalScore + "");
        tv_right.setText(TakeQuizFragment.rightAnswers + "");
        tv_wrong.setText(TakeQuizFragment.wrongAnswers + "");
        tv_missed.setText(TakeQuizFragment.totalMissed + "");
    }

    /**
     * Clears the shared quiz result and the online flag. The same reset runs in onDestroyView and
     * onDestroy.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        QuizPortalFragment.onlineQuiz = false;
        TakeQuizFragment.totalScore = 0;
        TakeQuizFragment.rightAnswers = 0;
        TakeQuizFragment.wrongAnswers = 0;
        TakeQuizFragment.totalMissed = 0;
        TakeQuizFragment.quizName = "";
    }

    /**
     * Runs first during teardown, including when the fragment only moves to the back stack. A view
     * recreated after that reads zeros and an empty quiz name.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QuizPortalFragment.onlineQuiz = false;
        TakeQuizFragment.totalScore = 0;
        TakeQuizFragment.rightAnswers = 0;
        TakeQuizFragment.wrongAnswers = 0;
        TakeQuizFragment.totalMissed = 0;
        TakeQuizFragment.quizName = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QuizPortalFragment.onlineQuiz = false;
        TakeQuizFragment.totalScore = 0;
        TakeQuizFragment.rightAnswers = 0;
        TakeQuizFragment.wrongAnswers = 0;
        TakeQuizFragment.totalMissed = 0;
        TakeQuizFragment.quizName = "";
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {
        if (enter) {
            return FlipAnimation.create(FlipAnimation.UP, true, 800L);
        }
        return FlipAnimation.create(FlipAnimation.DOWN, false, 800L);
    }

    /**
     * Date.toString gives weekday, month, day, time, zone and year. The text contains spaces and
     * colons, and saveBitmap also uses it in the file name.
     */
    public String getCurrentTime() {
        return Calendar.getInstance().getTime() + "";
    }

    /**
     * Captures the whole window by enabling the root view's drawing cache and copying it into a
     * new bitmap. Any Throwable, such as one from a missing activity, is printed and turns into
     * null, and every caller checks for null.
     */
    public Bitmap takeScreenshot() {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
            View v1 = Objects.requireNonNull(getActivity()).getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            return Bitmap.createBitmap(v1.getDrawingCache());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The file name is quiz name plus current time, under the external storage root. On
     * IOException the error is logged and null is returned.
     */
    public File saveBitmap(Bitmap bitmap) {
        // Assigns the field and returns the same file; shareScore keeps the result in a local
        // variable of the same name.
        imagePath = new File(Environment.getExternalStorageDirectory() + "/" + TakeQuizFragment.quizName + getCurrentTime() + ".png");
        try (FileOutputStream fos = new FileOutputStream(imagePath)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
            return null;
        }
        return imagePath;
    }

    public void checkStoragePermissionForSavingABitmap() {
        // Dexter calls back one of the three listener methods; only the granted and denied
        // callbacks change permissionGranted.
        Dexter.withContext(mContext)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Log.d("babar", "granted");
                        permissionGranted = true;
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Log.d("babar", "denied");
                        permissionGranted = false;
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        Log.d("babar", "should show rationale");
                        // Continues straight to the system prompt without showing any rationale.
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Each share captures a new screenshot and writes a new file. Null from either step ends the
     * share without any message.
     */
    public void shareScore() {
        Bitmap bitmap = takeScreenshot();
        if (bitmap == null) return;
        File imagePath = saveBitmap(bitmap);
        if (imagePath == null) return;
        Uri uri = Uri.fromFile(imagePath);
        Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setType("image/png");
        String sub = "My Quiz Score in " + TakeQuizFragment.quizName + " in CP BY GP App";
        sharing.putExtra(Intent.EXTRA_SUBJECT, "Quiz Score in CP BY GP App");
        sharing.putExtra(Intent.EXTRA_TEXT, sub);
        sharing.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(sharing, "Share via"));

    }

    /**
     * Shown whenever a direct check finds the permission missing. No new request is made here; the
     * positive button leads to the app's settings page.
     */
    public void showNeverAskDialogForStoragePermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("STORAGE PERMISSION REQUIRED TO SHARE/SAVE SCORE");
        builder.setMessage("Please turn on Storage permission from settings to proceed");
        builder.setPositiveButton("Go to settings", (dialog, which) -> goToManualPermissionSettings());
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    private void goToManualPermissionSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: Uri naming this app, so the settings screen opens this app's own details
        // page.
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        startActivity(intent);
    }

    /**
     * The share fallback for when permissionGranted is still false, for example before Dexter has
     * answered.
     */
    public void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            shareScore();
        } else {
            showNeverAskDialogForStoragePermission();
        }
    }

    public void checkStoragePermissionForSavingResult() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Bitmap bitmap = takeScreenshot();
            if (bitmap == null) return;
            imageString.add(encodeToBase64(bitmap));
            saveResult("imageList", imageString);
        } else {
            showNeverAskDialogForStoragePermission();
        }
    }

    /**
     * Encodes as PNG, then as Base64.DEFAULT, which wraps lines. decodeBase64 in
     * SavedResultsFragment reverses both steps.
     */
    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String imageEncoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    /**
     * Serializes the whole list to one JSON string and replaces the value under the key. It also
     * disables the save button, so each view saves at most once.
     */
    public <T> void saveResult(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
        editor.commit();
        showSnackBar("Result has been saved");
        iv_saveResult.setEnabled(false);
    }

    public void showSnackBar(String message) {
        snackbar = Snackbar.make(snackBarView, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Uses the same file and key as SavedResultsFragment.getSavedResults. Returns null only when
     * nothing has ever been saved.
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

}
