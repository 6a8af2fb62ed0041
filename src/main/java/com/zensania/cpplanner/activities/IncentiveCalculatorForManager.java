/*
 * Shows a team manager an estimated incentive built from the monthly targets of the SPOs listed
 * under their role. onCreate wires the views and starts a chain of fetches. getSPOList reads the
 * SPO ids from Firebase, then getIncentivePolicy and parseIncentiveItems load the per-product
 * rates, then getSPOWiseTargetFromGoogleSheet and parseTargetItems sum those SPOs' targets per
 * product and month. Choosing a month in the spinner rebuilds the five-column table and the three
 * preset totals, and the calculate button turns the figures typed into the last column into a
 * desired total. Every total is scaled to 30 percent, and the Cardio Metabolic team uses the c1 to
 * c3 rates and 95 percent thresholds in place of tier1 to tier4.
 */
package com.zensania.cpplanner.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.classes.EditTextTag;
import com.zensania.cpplanner.classes.Product;
import com.zensania.cpplanner.classes.ProductRate;
import com.zensania.cpplanner.classes.SPOWiseTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives on the activity instance. The lists and maps are filled by the callback chain
 * and then read by the spinner and button handlers. The spinner handler is only attached at the
 * end of parseTargetItems, so nothing is rendered from partial data.
 */
public class IncentiveCalculatorForManager extends AppCompatActivity {

    /**
     * Rows from the targets response whose spoId is in spoList. It is cleared at the start of each
     * parse.
     */
    ArrayList<SPOWiseTarget> spoWiseTargetArrayList = new ArrayList<>();
    /**
     * Holds one ProductRate per row of the policy response, duplicates included. The spinner
     * handler scans the whole list, so two rows for one product both add to the preset totals.
     */
    ArrayList<ProductRate> productRateArrayList = new ArrayList<>();
    /**
     * Maps a product name (trimmed, lower case) to its seven rate strings in the fixed order
     * tier1, tier2, tier3, tier4, c1, c2, c3. Indexes 0 to 3 are the general tiers and 4 to 6 the
     * Cardio Metabolic ones. A later row for the same product replaces the earlier list.
     */
    HashMap<String, ArrayList<String>> productAndTheirTiers = new HashMap<>();
    /**
     * SPO ids read from Firebase. parseTargetItems keeps only the target rows whose lowercased
     * spoId is in this list.
     */
    ArrayList<String> spoList = new ArrayList<>();
    /**
     * Maps each SPO id to the value stored under it in Firebase. The manager info dialog shows the
     * entries one per line and quotes the map's size as the SPO count.
     */
    HashMap<String, String> IdAndName = new HashMap<>();
    Animation animAlpha, animScale, animTranslate, animRotate, animItem;
    Spinner spinnerMonth;
    ProgressDialog progressDialog;
    TextView tv_incentive90Percent, tv_incentive100Percent, tv_incentive105Percent, tv_desiredIncentive, tv_90;
    Button btn_calculateDesiredIncentive;
    LinearLayout linearLayoutProduct, linearLayoutTarget, linearLayout90, linearLayout105, linearLayoutYourDesire;
    ImageView iv_image, iv_info100PercentAchievement, iv_info90PercentAchievement, iv_info105PercentAchievement;
    ConstraintLayout cl_complete;
    TextView tv_personDetails;
    ScrollView sv_items;
    ImageView iv_generateAndSharePDF, iv_infoManager;
    /**
     * The first three fields are the preset totals for the selected month, already multiplied by
     * 0.3. The info dialogs and the 105 percent comparison in the desired-incentive text read
     * them, and they stay 0 until a month is selected. totalDesiredIncentive is rebuilt on every
     * calculate click.
     */
    double totalIncentive90Percent, totalIncentive100Percent, totalIncentive105Percent, totalDesiredIncentive;
    /**
     * Request code that onRequestPermissionsResult checks before it reports a denial.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the fullscreen
        // flags come first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.incentive_calculator);

        // This scroll view is the region that print captures into the shared PDF.
        sv_items = findViewById(R.id.sv_items);

        iv_infoManager = findViewById(R.id.iv_info_manager);
        iv_generateAndSharePDF = findViewById(R.id.iv_sharePDF);
        // print returns the written file, which this listener ignores because sharing already
        // happens inside print.
        iv_generateAndSharePDF.setOnClickListener(view -> print());
        tv_90 = findViewById(R.id.tv_90Achievement);
        iv_info100PercentAchievement = findViewById(R.id.info_100PercentIncentive);
        iv_info90PercentAchievement = findViewById(R.id.info_90PercentIncentive);
        iv_info105PercentAchievement = findViewById(R.id.info_105PercentIncentive);

        // Lists every SPO id and value loaded by getSPOList. Before that fetch completes the map
        // is empty and the dialog states a count of 0.
        iv_infoManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View incentiveInfo = LayoutInflater.from(IncentiveCalculatorForManager.this).inflate(R.layout.info_manager, null);

                TextView tv_text = incentiveInfo.findViewById(R.id.tv_text);
                TextView tv_detailsOfSPOs = incentiveInfo.findViewById(R.id.tv_detailsOfSPOs);

                // The 30 percent stated here matches the 0.3 factor applied to every total in this
                // class.
                tv_text.setText("The incentive is determined as 30 PERCENT of the cumulative incentive of your " + IdAndName.size() + " subsequent SPOs added within Team Under Me.");

                StringBuilder result = new StringBuilder();
                for (Map.Entry<String, String> entry : IdAndName.entrySet()) {
                    result.append(entry.getKey()).append(" - ").append(entry.getValue()).append("\n");
                }
                tv_detailsOfSPOs.setText(result.toString());

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(IncentiveCalculatorForManager.this);
                alertDialog
                        .setView(incentiveInfo)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = alertDialog.create();
                dialog.show();
                // Applied after show and still effective: back presses and outside taps do not
                // close the dialog, so only Okay dismisses it.
                dialog.setCancelable(false);

            }
        });

        iv_info90PercentAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View incentiveInfo = LayoutInflater.from(IncentiveCalculatorForManager.this).inflate(R.layout.incentive_info, null);

                TextView tv_Achievement = incentiveInfo.findViewById(R.id.tv_achievement);
                TextView tv_AchievementInfo = incentiveInfo.findViewById(R.id.tv_achievementInfo);

                // For Cardio Metabolic the texts stay as the layout defines them. That team's 90
                // percent column and this info icon are made invisible when a month is selected.
                if (!MainDashboardActivity.roleTeam.equals("Cardio Metabolic")) {
                    tv_Achievement.setText("90 Percent Achievement");
                    tv_AchievementInfo.setText("You will earn Rs. " + String.format("%.2f", totalIncentive90Percent) + " approximately if you achieve 90 percent target for each unit.");
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(IncentiveCalculatorForManager.this);
                alertDialog
                        .setView(incentiveInfo)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = alertDialog.create();
                dialog.show();
                dialog.setCancelable(false);

            }
        });

        iv_info100PercentAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View incentiveInfo = LayoutInflater.from(IncentiveCalculatorForManager.this).inflate(R.layout.incentive_info, null);

                TextView tv_Achievement = incentiveInfo.findViewById(R.id.tv_achievement);
                TextView tv_AchievementInfo = incentiveInfo.findViewById(R.id.tv_achievementInfo);

                // For Cardio Metabolic the middle total is computed at 95 percent of target with
                // the c2 rate. Only the wording changes; the value shown comes from the same
                // field.
                if (MainDashboardActivity.roleTeam.equals("Cardio Metabolic")) {
                    tv_Achievement.setText("95 Percent Achievement");
                    tv_AchievementInfo.setText("You will earn Rs. " + String.format("%.2f", totalIncentive100Percent) + " approximately if you achieve 95 percent target for each unit.");
                } else {
                    tv_Achievement.setText("100 Percent Achievement");
                    tv_AchievementInfo.setText("You will earn Rs. " + String.format("%.2f", totalIncentive100Percent) + " approximately if you achieve 100 percent target for each unit.");
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(IncentiveCalculatorForManager.this);
                alertDialog
                        .setView(incentiveInfo)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = alertDialog.create();
                dialog.show();
                dialog.setCancelable(false);

            }
        });

        iv_info105PercentAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View incentiveInfo = LayoutInflater.from(IncentiveCalculatorForManager.this).inflate(R.layout.incentive_info, null);

                TextView tv_Achievement = incentiveInfo.findViewById(R.id.tv_achievement);
                TextView tv_AchievementInfo = incentiveInfo.findViewById(R.id.tv_achievementInfo);

                // One wording serves both teams, because both compute the top total at 1.05 times
                // the target.
                tv_Achievement.setText("105 Percent Achievement");
                tv_AchievementInfo.setText("You will earn Rs. " + String.format("%.2f", totalIncentive105Percent) + " approximately if you achieve 105 percent target for each unit.");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(IncentiveCalculatorForManager.this);
                alertDialog
                        .setView(incentiveInfo)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                AlertDialog dialog = alertDialog.create();
                dialog.show();
                dialog.setCancelable(false);

            }
        });

        cl_complete = findViewById(R.id.sl_complete);
        // Kept hidden until parseTargetItems has the data to fill it.
        cl_complete.setVisibility(View.GONE);

        iv_image = findViewById(R.id.iv_image);
        tv_personDetails = findViewById(R.id.tv_personDetails);

        //animations
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        animItem = AnimationUtils.loadAnimation(this, R.anim.anim_item);


        spinnerMonth = findViewById(R.id.monthSpinner);
        tv_incentive90Percent = findViewById(R.id.tv_incentive90Percent);
        tv_incentive100Percent = findViewById(R.id.tv_incentive100Percent);
        tv_incentive105Percent = findViewById(R.id.tv_incentive105Percent);
        tv_desiredIncentive = findViewById(R.id.tv_incentiveDesired);
        btn_calculateDesiredIncentive = findViewById(R.id.btn_calculateYourDesiredIncentive);

        linearLayoutProduct = findViewById(R.id.ll_product);
        linearLayoutTarget = findViewById(R.id.ll_target);
        linearLayout90 = findViewById(R.id.ll_90Achievement);
        linearLayout105 = findViewById(R.id.ll_105Achievement);
        linearLayoutYourDesire = findViewById(R.id.ll_yourDesire);

        // The calculation runs in onAnimationEnd, so the result appears after the button's
        // animation finishes rather than at the tap.
        btn_calculateDesiredIncentive.setOnClickListener((View v) -> {

            Animation.AnimationListener animListener1 = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The total is reset on each click so that repeated clicks do not add up.
                    tv_desiredIncentive.setText("0");
                    totalDesiredIncentive = 0;
                    // The children here are the EditTexts created by addDataRow or
                    // addDataRowForCardio, one per product row. The instanceof check skips any
                    // other view.
                    int childCount = linearLayoutYourDesire.getChildCount();

                    // Iterate through each child
                    for (int i = 0; i < childCount; i++) {
                        View child = linearLayoutYourDesire.getChildAt(i);

                        if (child instanceof EditText) {
                            EditText editText = (EditText) child;

                            // The tag carries the product key used in productAndTheirTiers and the
                            // unrounded target string the row was built from.
                            EditTextTag editTextTag = (EditTextTag) editText.getTag();

                            String tag1 = editTextTag.getTag1();
                            String targetTag = editTextTag.getTag2();
                            double target = Double.parseDouble(targetTag);

                            // Thresholds are rounded to whole units before the entered count is
                            // compared with them. For a target of 15: 90 percent is 13.5, rounded
                            // to 14; 95 percent is 14.25, rounded to 14; 105 percent is 15.75,
                            // rounded to 16.
                            double ninetyPercent = Math.round(0.9 * target);
                            double ninetyFivePercent = Math.round(0.95 * target);
                            double onehundredAndFivePercent = Math.round(1.05 * target);

                            // Cardio Metabolic uses three bands on the c rates. At or above the
                            // 105 percent threshold pays c3 (index 6), from 95 percent up to it
                            // pays c2 (index 5), and below 95 percent pays c1 (index 4). For a
                            // target of 200 the thresholds are 190 and 210, so an entry of 195
                            // earns 195 times c2.
                            if (MainDashboardActivity.roleTeam.equals("Cardio Metabolic")) {
                                // An empty field adds nothing. The rate is multiplied by the whole
                                // entered count, not only by the part above a threshold.
                                if ((!editText.getText().toString().isEmpty()) && Double.parseDouble(editText.getText().toString()) >= onehundredAndFivePercent) {

                                    Log.d("flyer", tag1);
                                    Log.d("flyer", "targetTag: " + targetTag);
                                    Log.d("flyer", "c3");
                                    Log.d("flyer", "target: " + target);
                                    Log.d("flyer", "105%: " + ninetyFivePercent);

                                    // A product with no policy row returns null and contributes
                                    // nothing.
                                    ArrayList<String> tier = productAndTheirTiers.get(tag1);
                                    if (tier != null) {
                                        Log.d("flyer", "rate: " + tier.get(6));
                                        Log.d("flyer", "total before: " + totalDesiredIncentive);

                                        totalDesiredIncentive += Double.parseDouble(tier.get(6)) * Double.parseDouble(editText.getText().toString());

                                        Log.d("flyer", "incentive here: " + totalDesiredIncentive);
                                    }
                                } else if ((!editText.getText().toString().isEmpty()) && Double.parseDouble(editText.getText().toString()) >= ninetyFivePercent && Double.parseDouble(editText.getText().toString()) < onehundredAndFivePercent) {
                                    Log.d("flyer", tag1);
                                    Log.d("flyer", "targetTag: " + targetTag);
                                    Log.d("flyer", "c2");
                                    Log.d("flyer", "target: " + target);
                                    Log.d("flyer", "95%: " + ninetyFivePercent);

                                    ArrayList<String> tier = productAndTheirTiers.get(tag1);
                                    if (tier != null) {
                                        Log.d("flyer", "rate: " + tier.get(5));
                                        Log.d("flyer", "total before: " + totalDesiredIncentive);

                                        totalDesiredIncentive += Double.parseDouble(tier.get(5)) * Double.parseDouble(editText.getText().toString());

                                        Log.d("flyer", "incentive here: " + totalDesiredIncentive);
                                    }
                                } else if ((!editText.getText().toString().isEmpty()) && Double.parseDouble(editText.getText().toString()) < ninetyFivePercent) {
                                    Log.d("flyer", tag1);
                                    Log.d("flyer", "targetTag: " + targetTag);
                                    Log.d("flyer", "c1");
                                    Log.d("flyer", "target: " + target);
                                    Log.d("flyer", "90%: " + ninetyPercent);

                                    ArrayList<String> tier = productAndTheirTiers.get(tag1);
                                    if (tier != null) {
                                        Log.d("flyer", "rate: " + tier.get(4));
                                        Log.d("flyer", "total before: " + totalDesiredIncentive);

                                        totalDesiredIncentive += Double.parseDouble(tier.get(4)) * Double.parseDouble(editText.getText().toString());

                                        Log.d("flyer", "incentive here: " + totalDesiredIncentive);
                                    }
                                }
                            } else if (!editText.getText().toString().isEmpty()) {
                                if (Double.parseDouble(editText.getText().toString()) >= onehundredAndFivePercent) {
                                    Log.d("flyer", tag1);
                                    Log.d("flyer", "tier4");

                                    ArrayList<String> tier = productAndTheirTiers.get(tag1);
                                    if (tier != null) {
                                        totalDesiredIncentive += Double.parseDouble(tier.get(3)) * Double.parseDouble(editText.getText().toString());
                                    }
                                } else if (Double.parseDouble(editText.getText().toString()) >= target && Double.parseDouble(editText.getText().toString()) < onehundredAndFivePercent) {
                                    Log.d("flyer", tag1);
                                    Log.d("flyer", "tier3");

                                    ArrayList<String> tier = productAndTheirTiers.get(tag1);
                                    if (tier != null) {
                                        totalDesiredIncentive += Double.parseDouble(tier.get(2)) * Double.parseDouble(editText.getText().toString());
                                    }
                                } else if (Double.parseDouble(editText.getText().toString()) >= ninetyPercent && Double.parseDouble(editText.getText().toString()) < target) {
                                    Log.d("flyer", tag1);
                                    Log.d("flyer", "tier2");

                                    ArrayList<String> tier = productAndTheirTiers.get(tag1);
                                    if (tier != null) {
                                        totalDesiredIncentive += Double.parseDouble(tier.get(1)) * Double.parseDouble(editText.getText().toString());
                                    }
                                } else if (Double.parseDouble(editText.getText().toString()) < ninetyPercent) {
                                    Log.d("flyer", tag1);
                                    Log.d("flyer", "tier1");

                                    ArrayList<String> tier = productAndTheirTiers.get(tag1);
                                    if (tier != null) {
                                        totalDesiredIncentive += Double.parseDouble(tier.get(0)) * Double.parseDouble(editText.getText().toString());
                                    }
                                } else {
                                    Log.d("flyer", "no tier");
                                }
                            }
                        }
                    }

                    tv_desiredIncentive.setVisibility(View.VISIBLE);

                    // The manager receives 30 percent of the team sum. Entering 100 units at a
                    // rate of 5 gives 500, which is shown as 150.
                    totalDesiredIncentive = 0.3 * totalDesiredIncentive;

                    // The pattern groups thousands and drops trailing zeros, so in an English
                    // locale 1234.5 shows as 1,234.5. The 105 percent figure next to it uses two
                    // fixed decimals instead.
                    DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

                    String incentiveText;
                    // The hint appears only while the typed figures earn less than the preset 105
                    // percent total for the selected month.
                    if (totalDesiredIncentive < totalIncentive105Percent) {
                        incentiveText = "You will earn approximately\nRs. " + decimalFormat.format(totalDesiredIncentive) + "\n You may achieve Rs. " + String.format("%.2f", totalIncentive105Percent) + " incentive by achieving 105%";
                    } else {
                        incentiveText = "You will earn approximately\nRs. " + decimalFormat.format(totalDesiredIncentive);
                    }


                    // Enlarge the text from "Rs." onwards
                    int startIndex = incentiveText.indexOf("Rs.");
                    SpannableString spannableString = new SpannableString(incentiveText);
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f); // Increase the size by 20%
                    spannableString.setSpan(sizeSpan, startIndex, incentiveText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv_desiredIncentive.setText(spannableString);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            v.startAnimation(animItem);
            // Each click replaces the listener on the shared animItem, so one calculation runs per
            // finished animation.
            animItem.setAnimationListener(animListener1);

        });

        // Starts the fetch chain. The main content stays hidden until the chain completes.
        getSPOList();


    }

    /**
     * First link of the load chain: reads the role's SPO children once and moves on to
     * getIncentivePolicy only when some exist. Both collections are cleared first so that a
     * repeated call does not append duplicates.
     */
    public void getSPOList() {

        if (IdAndName != null) {
            IdAndName.clear();
        }

        if (spoList != null) {
            spoList.clear();
        }

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        // The path is built from static fields of MainDashboardActivity, which must already be set
        // when this activity starts.
        databaseReference.child("Roles").child(MainDashboardActivity.roleType).child(MainDashboardActivity.roleID).child("SPO").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        String key = ds.getKey();
                        // Keys are stored exactly as Firebase returns them. parseTargetItems
                        // compares them with trimmed, lowercased spoId values, so only keys stored
                        // in that form match.
                        spoList.add(key);
                        Object value = ds.getValue();
                        IdAndName.put(ds.getKey(), Objects.requireNonNull(value).toString());
                    }

                    // Called once, after all children are read, so the later fetches see the full
                    // SPO list.
                    getIncentivePolicy();

                } else {
                    // No progress dialog exists yet on the first load, hence the null check.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // The dialog's Okay button leads to the dashboard, so a manager without SPOs
                    // cannot stay on this screen.
                    showAlertDialogBuilder("No SPOs found", "You don't have any SPOs added in your Team Under Me. You need to add them first to use the incentive calculator.");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * Shared by the no-SPO, network and data error paths. Okay opens MainDashboardActivity and the
     * dialog cannot be cancelled, so each of those paths ends by leaving the calculator.
     */
    public void showAlertDialogBuilder(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Define the action to be taken when the "Okay" button is clicked
                        openMainDashboardActivity();
                    }
                }).show().setCancelable(false);

    }

    /**
     * Renders the scroll view's content into one bitmap, writes it as a single-page PDF under the
     * app's external Documents/PDFs folder, then offers it through a share chooser. Returns the
     * file, or null after showing "failed" if any step throws.
     */
    private File print() {
        // Height and width come from the scroll view's first child, so the bitmap is sized for the
        // whole scrollable content. The scroll view must have a laid-out child when this runs.
        Bitmap bitmap = getBitmapFromView(sv_items, sv_items.getChildAt(0).getHeight(), sv_items.getChildAt(0).getWidth());
        FileOutputStream outputStream = null;

        try {
            // getExternalFilesDir points to app-specific storage, so writing here needs no storage
            // permission.
            File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PDFs");

            if (!file.exists()) {
                file.mkdirs();
            }

            // The file name is fixed, so each export replaces the previous one.
            File file2 = new File(file, "2019.pdf");
            if (file2.exists()) {
                file2.delete();
                file2 = new File(file, "2019.pdf");
            }

            outputStream = new FileOutputStream(file2);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            outputStream = new FileOutputStream(file2);
            PdfDocument document = new PdfDocument();
            // The page is sized to the bitmap in pixels and the bitmap is drawn at the origin, so
            // the content maps one to one onto a single page.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            page.getCanvas().drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);
            document.writeTo(outputStream);
            document.close();
            outputStream.close();
            Toast.makeText(getApplicationContext(), "saved", Toast.LENGTH_SHORT).show();

            // Share PDF
            Uri pdfUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getApplicationContext().getPackageName() + ".fileprovider",
                    file2);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            // Grants the receiving app temporary read access to the content URI. Without it the
            // chosen app could not open the file.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // resolveActivity returns null when no installed app handles sending application/pdf.
            // In that case the chooser is skipped and a toast is shown.
            if (shareIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivity(Intent.createChooser(shareIntent, "Share PDF"));
            } else {
                Toast.makeText(getApplicationContext(), "No apps available to handle PDF sharing", Toast.LENGTH_SHORT).show();
            }

            return file2;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            // Reached on both success and failure. Closing a FileOutputStream that is already
            // closed has no effect.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Draws the view onto a bitmap of the given size. The background goes first, or plain white
     * when the view has none, so the PDF has no transparent areas. ARGB_8888 uses 4 bytes per
     * pixel, so content of 1080 by 5000 pixels needs about 21.6 MB.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {

        Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // The background was drawn before this call, so the view's own content lands on top of it.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Reports a denial only for REQUEST_CODE_PERMISSIONS. An empty result array, which Android
     * returns when the request was interrupted, is treated as a denial too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends one product as five parallel cells, one in each column layout, so the nth child of
     * every column belongs to the same product. Display values are rounded to whole numbers; for
     * example, a 90 percent figure of 112.50 shows as 113.
     */
    private void addDataRow(Product product) {

        TextView textViewProduct = new TextView(this);
        textViewProduct.setText(product.getName());
        textViewProduct.setTextSize(8);
        textViewProduct.setTextColor(getResources().getColor(R.color.black));
        textViewProduct.setPadding(5, 13, 5, 5);
        linearLayoutProduct.addView(textViewProduct);

        TextView textViewTarget = new TextView(this);
        textViewTarget.setText("" + Math.round(Double.parseDouble(product.getTargets())));
        textViewTarget.setTextSize(8);
        textViewTarget.setTextColor(getResources().getColor(R.color.black));
        textViewTarget.setPadding(5, 13, 5, 5);
        linearLayoutTarget.addView(textViewTarget);

        TextView textViewIncentive90 = new TextView(this);
        textViewIncentive90.setText("" + Math.round(Double.parseDouble(product.getAchievement90())));
        textViewIncentive90.setTextSize(8);
        textViewIncentive90.setTextColor(getResources().getColor(R.color.black));
        textViewIncentive90.setPadding(5, 13, 5, 5);
        linearLayout90.addView(textViewIncentive90);

        TextView textViewIncentive105 = new TextView(this);
        textViewIncentive105.setText("" + Math.round(Double.parseDouble(product.getAchievement105())));
        textViewIncentive105.setTextSize(8);
        textViewIncentive105.setTextColor(getResources().getColor(R.color.black));
        textViewIncentive105.setPadding(5, 13, 5, 5);
        linearLayout105.addView(textViewIncentive105);

        EditText editTextYourAchievement = new EditText(this);
        // The tag stores the product key and target string that the calculate button reads back to
        // pick the rate and the thresholds.
        editTextYourAchievement.setTag(new EditTextTag(product.getName(), product.getTargets()));
        editTextYourAchievement.setTextSize(8);
        editTextYourAchievement.setPadding(5, 13, 5, 5);
        // A numeric keyboard is requested and the length filter caps the entry at four characters,
        // so at most 9999 units can be typed.
        editTextYourAchievement.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextYourAchievement.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editTextYourAchievement.setBackgroundResource(R.drawable.edittext_background);
        linearLayoutYourDesire.addView(editTextYourAchievement);
        // Starts at 0, so an untouched row adds 0 times its rate.
        editTextYourAchievement.setText("0");

        Log.d("ViewType", "Added view: " + editTextYourAchievement.getClass().getSimpleName());
    }

    /**
     * Same as addDataRow except that the target column shows 95 percent of the target, rounded. A
     * target of 150 shows as 143 (142.5 rounded up), while the tag still carries the full target
     * for the band checks.
     */
    private void addDataRowForCardio(Product product) {

        TextView textViewProduct = new TextView(this);
        textViewProduct.setText(product.getName());
        textViewProduct.setTextSize(8);
        textViewProduct.setTextColor(getResources().getColor(R.color.black));
        textViewProduct.setPadding(5, 13, 5, 5);
        linearLayoutProduct.addView(textViewProduct);

        TextView textViewTarget = new TextView(this);
        textViewTarget.setText("" + Math.round((Double.parseDouble(product.getTargets()) * 0.95)));
        textViewTarget.setTextSize(8);
        textViewTarget.setTextColor(getResources().getColor(R.color.black));
        textViewTarget.setPadding(5, 13, 5, 5);
        linearLayoutTarget.addView(textViewTarget);

        TextView textViewIncentive90 = new TextView(this);
        textViewIncentive90.setText("" + Math.round(Double.parseDouble(product.getAchievement90())));
        textViewIncentive90.setTextSize(8);
        textViewIncentive90.setTextColor(getResources().getColor(R.color.black));
        textViewIncentive90.setPadding(5, 13, 5, 5);
        linearLayout90.addView(textViewIncentive90);

        TextView textViewIncentive105 = new TextView(this);
        textViewIncentive105.setText("" + Math.round(Double.parseDouble(product.getAchievement105())));
        textViewIncentive105.setTextSize(8);
        textViewIncentive105.setTextColor(getResources().getColor(R.color.black));
        textViewIncentive105.setPadding(5, 13, 5, 5);
        linearLayout105.addView(textViewIncentive105);

        EditText editTextYourAchievement = new EditText(this);
        editTextYourAchievement.setTag(new EditTextTag(product.getName(), product.getTargets()));
        editTextYourAchievement.setTextSize(8);
        editTextYourAchievement.setPadding(5, 13, 5, 5);
        editTextYourAchievement.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextYourAchievement.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        editTextYourAchievement.setBackgroundResource(R.drawable.edittext_background);
        linearLayoutYourDesire.addView(editTextYourAchievement);
        editTextYourAchievement.setText("0");

        Log.d("ViewType", "Added view: " + editTextYourAchievement.getClass().getSimpleName());
    }

    /**
     * Third fetch in the chain, started only from parseIncentiveItems. This way the rates are
     * loaded before the targets parse attaches the month spinner.
     */
    public void getSPOWiseTargetFromGoogleSheet() {

        // Replaces the progressDialog reference. The policy dialog has already been dismissed in
        // its own response handler before this runs.
        progressDialog = ProgressDialog.show(this, "Fetching Targets from the database...", "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);

        String url = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_DEPLOYMENT_ID/exec?action=getItems";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                (String response) -> {

                    Log.d("checker", "response ok");
                    progressDialog.dismiss();

                    // Volley delivers responses on the main thread, so the parser can update views
                    // directly.
                    parseTargetItems(response);


                    // This toast is shown even when parseTargetItems caught an error and opened
                    // its data dialog.
                    Toast.makeText(IncentiveCalculatorForManager.this, "Success", Toast.LENGTH_SHORT).show();

                },
                (VolleyError volleyError) -> {

                    progressDialog.dismiss();
                    showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");
                    Log.d("checker", "error response");
                    Toast.makeText(IncentiveCalculatorForManager.this, "Error", Toast.LENGTH_SHORT).show();

                });

        // Sets a 30 second timeout with zero retries. A slow server therefore shows the network
        // dialog after one attempt instead of the request being re-sent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Clearing the cache before adding the request keeps a stored reply for this URL from
        // being returned in place of fresh targets.
        getRequestQueue().getCache().clear();
        getRequestQueue().add(stringRequest);

    }

    /**
     * Creates the queue on first use and reuses it for every later request.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(IncentiveCalculatorForManager.this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops the queue's dispatchers so no further requests are processed once the activity
            // is destroyed.
            requestQueue.stop();
        }
    }

    /**
     * Second fetch: loads the rate table. Its parser starts the target fetch, so the target
     * request is sent only after the policy has parsed without error.
     */
    public void getIncentivePolicy() {

        progressDialog = ProgressDialog.show(this, "Fetching Incentive Policy from the database...", "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);

        String url = BuildConfig.SHEETS_HOST + "/macros/s/YOUR_SCRIPT_DEPLOYMENT_ID/exec?action=getIncentivePolicy";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                (String response) -> {

                    Log.d("checker", "response ok");
                    progressDialog.dismiss();

                    parseIncentiveItems(response);


                },
                (VolleyError volleyError) -> {

                    progressDialog.dismiss();
                    Log.d("checker", "error response");
                    // On failure the chain stops here, and the dialog's Okay takes the user back
                    // to the dashboard.
                    showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");
                    Toast.makeText(IncentiveCalculatorForManager.this, "Error", Toast.LENGTH_SHORT).show();

                });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().getCache().clear();
        getRequestQueue().add(stringRequest);

    }

    /**
     * Rebuilds productRateArrayList and updates productAndTheirTiers from a JSON object whose
     * items array holds one rate row per product. Every field is trimmed and lowercased so that
     * product names match the lowercased keys from parseTargetItems.
     */
    void parseIncentiveItems(String jsonResponse) {

        // productAndTheirTiers is not cleared here; its entries are overwritten product by
        // product.
        if (productRateArrayList != null) {
            productRateArrayList.clear();
        }

        try {
            // Create a new JSONObject from the response
            JSONObject jsonObject = new JSONObject(jsonResponse);

            // Get the "items" JSONArray from the response
            JSONArray itemsArray = jsonObject.getJSONArray("items");

            // Loop through each item in the "items" JSONArray
            for (int i = 0; i < itemsArray.length(); i++) {

                // Get the JSONObject at the current index
                JSONObject itemObject = itemsArray.getJSONObject(i);

                // Get the properties from the JSONObject
                String team = itemObject.getString("team").trim().toLowerCase();
                // getString throws JSONException when a field is missing, which ends the whole
                // parse in the catch below with the data dialog. Numeric cells come back in their
                // string form.
                String product = itemObject.getString("product").trim().toLowerCase();
                String tier1 = itemObject.getString("tier1").trim().toLowerCase();
                String tier2 = itemObject.getString("tier2").trim().toLowerCase();
                String tier3 = itemObject.getString("tier3").trim().toLowerCase();
                String tier4 = itemObject.getString("tier4").trim().toLowerCase();

                String c1 = itemObject.getString("c1").trim().toLowerCase();
                String c2 = itemObject.getString("c2").trim().toLowerCase();
                String c3 = itemObject.getString("c3").trim().toLowerCase();

                ProductRate productRate = new ProductRate(team, product, tier1, tier2, tier3, tier4, c1, c2, c3);
                productRateArrayList.add(productRate);

                // The list order fixes the indexes the calculate button uses: 0 to 3 for tier1 to
                // tier4, and 4 to 6 for c1 to c3.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(tier1);
                arrayList.add(tier2);
                arrayList.add(tier3);
                arrayList.add(tier4);
                arrayList.add(c1);
                arrayList.add(c2);
                arrayList.add(c3);
                productAndTheirTiers.put(product, arrayList);

            }

            // Reached only when every row parsed, so targets are never fetched against a partial
            // rate table.
            getSPOWiseTargetFromGoogleSheet();

            Toast.makeText(this, "Incentive policy fetched Successfully", Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
            e.printStackTrace();
            showAlertDialogBuilder("Data issue", "The incentive policy could not be read, kindly check back");
        }

    }

    /**
     * Keeps the target rows of this manager's SPOs and sums them per product and month. It then
     * reveals the screen and builds the month spinner, whose handler fills the table. Malformed
     * JSON, or a month cell that is not an integer string, stops it in the catch with the data
     * dialog.
     */
    void parseTargetItems(String jsonResponse) {

        if (spoWiseTargetArrayList != null) {
            spoWiseTargetArrayList.clear();
        }

        try {
            // Create a new JSONObject from the response
            JSONObject jsonObject = new JSONObject(jsonResponse);

            // Get the "items" JSONArray from the response
            JSONArray itemsArray = jsonObject.getJSONArray("items");
            // Counts the kept rows, for logging only.
            int spoListCount = 1;
            // Loop through each item in the "items" JSONArray
            for (int i = 0; i < itemsArray.length(); i++) {

                // Get the JSONObject at the current index
                JSONObject itemObject = itemsArray.getJSONObject(i);

                // Get the properties from the JSONObject
                String spoID = itemObject.getString("spoId").trim().toLowerCase();
                String team = itemObject.getString("team").trim().toLowerCase();
                String product = itemObject.getString("product").trim().toLowerCase();
                String january = itemObject.getString("january").trim().toLowerCase();
                String february = itemObject.getString("february").trim().toLowerCase();
                String march = itemObject.getString("march").trim().toLowerCase();
                String april = itemObject.getString("april").trim().toLowerCase();
                String may = itemObject.getString("may").trim().toLowerCase();
                String june = itemObject.getString("june").trim().toLowerCase();
                String july = itemObject.getString("july").trim().toLowerCase();
                String august = itemObject.getString("august").trim().toLowerCase();
                String september = itemObject.getString("september").trim().toLowerCase();
                String october = itemObject.getString("october").trim().toLowerCase();
                String november = itemObject.getString("november").trim().toLowerCase();
                String december = itemObject.getString("december").trim().toLowerCase();


                Log.d("floss", "product: " + product);
                Log.d("floss", "january: " + january);


                // Rows of SPOs not listed under this manager are dropped. A duplicated row for one
                // SPO and product is kept twice and counted twice in the sums.
                if (spoList.contains(spoID)) {
                    SPOWiseTarget spoWiseTarget = new SPOWiseTarget(spoID, team, product, january, february, march, april, may, june, july, august, september, october, november, december);
                    spoWiseTargetArrayList.add(spoWiseTarget);
                    Log.d("sabina", "spoList: " + spoListCount);
                    spoListCount++;
                }
            }

            // Maps each product to month name to summed target. Two SPOs with january values 10
            // and 15 for the same product give that product a january total of 25.
            Map<String, Map<String, Integer>> targets = new HashMap<>();
            int n=1;

            // Iterate over the list of SPOWiseTarget objects and update the total targets for each product and month
            for (SPOWiseTarget spoWiseTarget : spoWiseTargetArrayList) {
                String product = spoWiseTarget.getProduct();
                Map<String, Integer> productTargets = targets.get(product);
                if (productTargets == null) {
                    productTargets = new HashMap<>();
                    targets.put(product, productTargets);
                }

                // The first row for a product finds no month key and starts from 0.
                int totalJanuary = productTargets.containsKey("january") ? productTargets.get("january") : 0;
                // Month cells must be integer strings. A blank or decimal cell makes parseInt
                // throw NumberFormatException, which the catch below reports.
                totalJanuary += Integer.parseInt(spoWiseTarget.getJanuary());
                productTargets.put("january", totalJanuary);

                int totalFebruary = productTargets.containsKey("february") ? productTargets.get("february") : 0;
                totalFebruary += Integer.parseInt(spoWiseTarget.getFebruary());
                productTargets.put("february", totalFebruary);

                int totalMarch = productTargets.containsKey("march") ? productTargets.get("march") : 0;
                totalMarch += Integer.parseInt(spoWiseTarget.getMarch());
                productTargets.put("march", totalMarch);

                int totalApril = productTargets.containsKey("april") ? productTargets.get("april") : 0;
                totalApril += Integer.parseInt(spoWiseTarget.getApril());
                productTargets.put("april", totalApril);

                int totalMay = productTargets.containsKey("may") ? productTargets.get("may") : 0;
                totalMay += Integer.parseInt(spoWiseTarget.getMay());
                productTargets.put("may", totalMay);

                int totalJune = productTargets.containsKey("june") ? productTargets.get("june") : 0;
                totalJune += Integer.parseInt(spoWiseTarget.getJune());
                productTargets.put("june", totalJune);

                int totalJuly = productTargets.containsKey("july") ? productTargets.get("july") : 0;
                totalJuly += Integer.parseInt(spoWiseTarget.getJuly());
                productTargets.put("july", totalJuly);

                int totalAugust = productTargets.containsKey("august") ? productTargets.get("august") : 0;
                totalAugust += Integer.parseInt(spoWiseTarget.getAugust());
                productTargets.put("august", totalAugust);

                int totalSeptember = productTargets.containsKey("september") ? productTargets.get("september") : 0;
                totalSeptember += Integer.parseInt(spoWiseTarget.getSeptember());
                productTargets.put("september", totalSeptember);

                int totalOctober = productTargets.containsKey("october") ? productTargets.get("october") : 0;
                totalOctober += Integer.parseInt(spoWiseTarget.getOctober());
                productTargets.put("october", totalOctober);

                int totalNovember = productTargets.containsKey("november") ? productTargets.get("november") : 0;
                totalNovember += Integer.parseInt(spoWiseTarget.getNovember());
                productTargets.put("november", totalNovember);

                int totalDecember = productTargets.containsKey("december") ? productTargets.get("december") : 0;
                totalDecember += Integer.parseInt(spoWiseTarget.getDecember());
                productTargets.put("december", totalDecember);

                // productTargets was already stored when it was created and is updated in place,
                // so this put does not change the map's contents.
                targets.put(product, productTargets);

                Log.d("sabina", "targets: " + n);
                n++;
            }


            // print the total targets for each product and month
            Log.d("sabina3", targets.get("cavid")+"");

            for (Map.Entry<String, Map<String, Integer>> productEntry : targets.entrySet()) {
                String product = productEntry.getKey();
                Map<String, Integer> productTargets = productEntry.getValue();

                System.out.println("Product: " + product);
                Log.d("sabina2", "product: " + product);
                for (Map.Entry<String, Integer> monthEntry : productTargets.entrySet()) {
                    String month = monthEntry.getKey();
                    int target = monthEntry.getValue();
                    System.out.println("Month: " + month + ", Target: " + target);
                    Log.d("sabina2", "month: " + month);
                    Log.d("sabina2", "target: " + target);
                }
            }

            // The content is shown only now, when both rate and target data exist.
            cl_complete.setVisibility(View.VISIBLE);
            iv_infoManager.setVisibility(View.VISIBLE);

            setImageAndPersonDetails();

            Toast.makeText(this, "Targets fetched Successfully", Toast.LENGTH_SHORT).show();

            // Calendar.MONTH is zero-based, matching the index into monthNames. In March the list
            // runs from index 2, March, to 11, December.
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);

            List<String> monthList = new ArrayList<>();

            // English month names make the last word of each label lowercase to the same keys,
            // such as "march", that the targets map uses.
            DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);
            String[] monthNames = symbols.getMonths();

            if (MainDashboardActivity.roleTeam.equals("Cardio Metabolic")) {
                for (int i = currentMonth; i <= Calendar.DECEMBER; i++) {
                    monthList.add("95% achv.\n" + monthNames[i]);
                }
            } else {

                for (int i = currentMonth; i <= Calendar.DECEMBER; i++) {
                    monthList.add("100% achv.\n" + monthNames[i]);
                }
            }


            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, monthList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMonth.setAdapter(adapter);


            // Android reports the initial selection once the spinner is laid out, so the current
            // month is rendered without a tap.
            spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Takes the last whitespace-separated word of the label and lowercases it. The
                    // label for March splits into "100%", "achv." and "March", giving "march".
                    String selectedMonth = parent.getItemAtPosition(position).toString().split("\\s+")[parent.getItemAtPosition(position).toString().split("\\s+").length - 1].toLowerCase();

                    tv_desiredIncentive.setText("Your own calculated incentive will display here.");

                    // All five columns are emptied together so their rows stay aligned for the new
                    // month.
                    if (linearLayoutProduct != null) {
                        linearLayoutProduct.removeAllViews();
                    }

                    if (linearLayoutTarget != null) {
                        linearLayoutTarget.removeAllViews();
                    }

                    if (linearLayout90 != null) {
                        linearLayout90.removeAllViews();
                    }

                    if (linearLayout105 != null) {
                        linearLayout105.removeAllViews();
                    }

                    if (linearLayoutYourDesire != null) {
                        linearLayoutYourDesire.removeAllViews();
                    }

                    // Totals restart at zero for each selection; otherwise they would add up
                    // across months.
                    totalIncentive90Percent = 0.0;
                    totalIncentive100Percent = 0.0;
                    totalIncentive105Percent = 0.0;

                    tv_incentive90Percent.setText("0");
                    tv_incentive100Percent.setText("0");
                    tv_incentive105Percent.setText("0");

                    // Cardio Metabolic hides the 90 percent column. It computes the lower two
                    // totals on 95 percent of the target with c1 and c2, and the top total on 105
                    // percent with c3.
                    if (MainDashboardActivity.roleTeam.equals("Cardio Metabolic")) {

                        tv_90.setVisibility(View.INVISIBLE);
                        iv_info90PercentAchievement.setVisibility(View.INVISIBLE);
                        tv_incentive90Percent.setVisibility(View.INVISIBLE);
                        linearLayout90.setVisibility(View.INVISIBLE);

                        List<Product> products = new ArrayList<>();

                        for (Map.Entry<String, Map<String, Integer>> productEntry : targets.entrySet()) {
                            String product = productEntry.getKey();
                            Map<String, Integer> productTargets = productEntry.getValue();

                            // Every product in the map received all twelve month keys during
                            // summing, so this check passes for each of them.
                            if (productTargets.containsKey(selectedMonth)) {
                                int target = productTargets.get(selectedMonth);
                                System.out.println("Product: " + product + ", Month: " + selectedMonth + ", Target: " + target);

                                double target95Percent = 0.95 * Double.parseDouble(target + "");
                                double target105Percent = 1.05 * Double.parseDouble(target + "");

                                Product product1 = new Product(product, target + "", String.format("%.2f", target95Percent), "100", String.format("%.2f", target105Percent));

                                products.add(product1);

                                // Every rate row whose product equals this one adds to the totals.
                                // A product with no rate row still gets a table row but adds
                                // nothing.
                                for (ProductRate productRate : productRateArrayList) {
                                    if (productRate.getProduct().equals(product)) {
                                        totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * target95Percent;
                                        tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));
                                        totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * target95Percent;
                                        tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));
                                        totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * target105Percent;
                                        tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                                    }
                                }
                            }
                        }

                        for (Product product : products) {
                            addDataRowForCardio(product);
                        }

                        // Scaled to the manager's 30 percent after all products are summed. The
                        // text views set inside the loop are overwritten here with the scaled
                        // values.
                        totalIncentive90Percent = 0.3 * totalIncentive90Percent;
                        tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));
                        totalIncentive100Percent = 0.3 * totalIncentive100Percent;
                        tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));
                        totalIncentive105Percent = 0.3 * totalIncentive105Percent;
                        tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                    } else {

                        // For other teams, the 90 percent total uses tier2 on 0.9 times the
                        // target, 100 percent uses tier3 on the target, and 105 percent uses tier4
                        // on 1.05 times the target. For a target of 100 with tier2 2, tier3 3 and
                        // tier4 4, that is 180, 300 and 420 before scaling, and 54, 90 and 126
                        // after.
                        List<Product> products = new ArrayList<>();

                        for (Map.Entry<String, Map<String, Integer>> productEntry : targets.entrySet()) {
                            String product = productEntry.getKey();
                            Map<String, Integer> productTargets = productEntry.getValue();


                            if (productTargets.containsKey(selectedMonth)) {
                                int target = productTargets.get(selectedMonth);
                                System.out.println("Product: " + product + ", Month: " + selectedMonth + ", Target: " + target);

                                // The unrounded 90 and 105 percent values feed these totals, while
                                // the button's band checks round them.
                                double target90Percent = 0.9 * Double.parseDouble(target + "");
                                double target105Percent = 1.05 * Double.parseDouble(target + "");

                                Product product1 = new Product(product, target + "", String.format("%.2f", target90Percent), "100", String.format("%.2f", target105Percent));

                                products.add(product1);

                                for (ProductRate productRate : productRateArrayList) {
                                    if (productRate.getProduct().equals(product)) {
                                        totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * target90Percent;
                                        tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));
                                        totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target + "");
                                        tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));
                                        totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * target105Percent;
                                        tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                                    }
                                }
                            }
                        }

                        for (Product product : products) {
                            addDataRow(product);
                        }

                        totalIncentive90Percent = 0.3 * totalIncentive90Percent;
                        tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));
                        totalIncentive100Percent = 0.3 * totalIncentive100Percent;
                        tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));
                        totalIncentive105Percent = 0.3 * totalIncentive105Percent;
                        tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            showAlertDialogBuilder("Data issue", "The targets could not be read, kindly check back");
        }

    }


    /**
     * Header text comes from MainDashboardActivity's static role fields: the name, then type and
     * team, then the id, on three lines.
     */
    public void setImageAndPersonDetails() {
        tv_personDetails.setText(MainDashboardActivity.roleName + "\n" + MainDashboardActivity.roleType + " - " + MainDashboardActivity.roleTeam + "\n" + MainDashboardActivity.roleID);

        // With a URL, the placeholder shows until Glide finishes loading it. Without one, the
        // bundled placeholder image is loaded directly.
        if (MainDashboardActivity.profileImageURL != null) {
            Glide.with(getApplicationContext())
                    .load(MainDashboardActivity.profileImageURL)
                    .placeholder(R.drawable.random_profile)
                    .into(iv_image);
        } else {
            Glide.with(getApplicationContext())
                    .load(R.drawable.random_profile)
                    .into(iv_image);
        }
    }

    @Override
    public void onBackPressed() {

        showDialogToGoBack();

    }

    public void showDialogToGoBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle("Going Back")
                .setMessage("Are you sure you want to go back?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a new dashboard instance; this activity is not finished here.
                        openMainDashboardActivity();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);

    }

    public void openMainDashboardActivity() {
        Intent intent = new Intent(IncentiveCalculatorForManager.this, MainDashboardActivity.class);
        startActivity(intent);
    }

    /**
     * Returns num1 as a percentage of num2; for example, 45 of 50 gives 90.0. With num2 equal to
     * 0, double division yields Infinity, or NaN when num1 is also 0.
     */
    public double calculatePercentage(double num1, double num2) {

        return (num1 / num2) * 100.0;
    }
}
