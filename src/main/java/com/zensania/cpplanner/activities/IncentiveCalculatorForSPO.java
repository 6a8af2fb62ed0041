/*
 * Shows an incentive calculator for the signed-in user. It fetches a rate policy, then that user's
 * monthly targets per product, lays them out as a table for a chosen month, and totals the
 * expected incentive at three achievement levels, plus a figure from quantities the user types in.
 * The steps run in a fixed chain: onCreate starts the policy fetch, its parse starts the target
 * fetch, that parse shows the content and fills the month spinner, and each spinner selection
 * rebuilds the rows and totals. The rates are kept both as ProductRate rows and as a map from
 * product name to seven rate strings; the row builders read the rows and the entry calculation
 * reads the map. The three totals fields are shared by the row builders, the info dialogs and the
 * entry hint, and the scroll content can be rendered into a one-page PDF and shared.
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
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.classes.EditTextTag;
import com.zensania.cpplanner.classes.Product;
import com.zensania.cpplanner.classes.ProductRate;
import com.zensania.cpplanner.classes.SPOWiseTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's id, name, type, team and image URL are read from static fields on
 * MainDashboardActivity. roleTeam chooses between the two rate schemes at every branch point, and
 * roleID decides which target rows are kept, so both must be set before this screen opens.
 */
public class IncentiveCalculatorForSPO extends AppCompatActivity {

    /**
     * Both fetches use this field. Each fetch puts a new non-cancelable dialog here, and its
     * callbacks dismiss whichever dialog the field holds at that moment. The target fetch starts
     * only from inside the policy parse, after the policy dialog was dismissed, so the field holds
     * the dialog of the pending request.
     */
    ProgressDialog progressDialog;
    Animation animAlpha, animScale, animTranslate, animRotate, animItem;

    /**
     * Holds only the target rows whose id matched roleID. parseTargetItems clears and refills it,
     * and the product-list builders walk it once per spinner selection.
     */
    ArrayList<SPOWiseTarget> spoWiseTargetArrayList = new ArrayList<>();
    /**
     * Holds every rate row from the policy response, of any team. The product-list builders match
     * rows to targets by product name alone, so each row with a matching name adds to the totals.
     */
    ArrayList<ProductRate> productRateArrayList = new ArrayList<>();
    /**
     * Holds the product names of the kept target rows in response order. It is cleared and
     * refilled together with spoWiseTargetArrayList.
     */
    ArrayList<String> productNamesInTargets = new ArrayList<>();

    /**
     * Maps a product name to its seven rate strings in a fixed order: tier1, tier2, tier3, tier4,
     * c1, c2, c3. The entry calculation reads indexes 0 to 3 for the standard scheme and 4 to 6
     * for the Cardio Metabolic team, so the order built in parseIncentiveItems must stay as it is.
     * The map is never cleared, and a product name seen again overwrites its entry.
     */
    HashMap<String, ArrayList<String>> productAndTheirTiers = new HashMap<>();
    ImageView iv_image, iv_generateAndSharePDF, iv_info90PercentAchievement, iv_info100PercentAchievement, iv_info105PercentAchievement;

    /**
     * tv_90 is the heading of the 90% column. The spinner listener hides it for the Cardio
     * Metabolic team together with that column.
     */
    TextView tv_personDetails, tv_90, tv_desiredIncentive, tv_incentive90Percent, tv_incentive100Percent, tv_incentive105Percent;

    /**
     * The layout is hidden in onCreate and made visible only at the end of a successful target
     * parse, so the table does not show before its data exists.
     */
    ConstraintLayout cl_complete;

    /**
     * These are five parallel columns: product, target, 90%, 105% and the user's own entry. The
     * row builders add exactly one child to each column per product, in the same order, so child i
     * of every column belongs to product i. The spinner listener empties all five before it
     * rebuilds them.
     */
    LinearLayout linearLayoutTarget, linearLayoutProduct, linearLayout90, linearLayout105, linearLayoutYourDesire;

    /**
     * The PDF export renders this view's single child at its full laid-out size.
     */
    ScrollView sv_items;

    Button btn_calculateDesiredIncentive;

    /**
     * The first three fields are expected incentives summed over products for the selected month
     * by the row builders, and every spinner selection sets them back to zero. For the Cardio
     * Metabolic team the first holds c1 at 95% of target and the second holds c2 at 95%.
     * totalDesiredIncentive is rebuilt from zero on each press of the calculate button.
     */
    double totalIncentive90Percent, totalIncentive100Percent, totalIncentive105Percent, totalDesiredIncentive;

    Spinner spinnerMonth;

    /**
     * getVolleyQueue creates this queue on first use, and onDestroy stops it.
     */
    RequestQueue volleyQueue;

    /**
     * Sets up the views and listeners, then starts the data chain. Everything that needs fetched
     * data is wired here but is filled only after the fetches return.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView. The platform rejects a
        // request made after the content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.incentive_calculator);

        sv_items = findViewById(R.id.sv_items);
        iv_generateAndSharePDF = findViewById(R.id.iv_sharePDF);
        // Renders the table into a PDF and opens the share chooser. The File that print returns is
        // not used here.
        iv_generateAndSharePDF.setOnClickListener(view -> print());

        tv_90 = findViewById(R.id.tv_90Achievement);

        iv_info100PercentAchievement = findViewById(R.id.info_100PercentIncentive);
        iv_info90PercentAchievement = findViewById(R.id.info_90PercentIncentive);
        iv_info105PercentAchievement = findViewById(R.id.info_105PercentIncentive);

        // Shows the 90% explanation with the total as it stands at the moment of the tap.
        iv_info90PercentAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(IncentiveCalculatorForSPO.this);
                View promptsView = li.inflate(R.layout.incentive_info, null);

                TextView tv_titleAchievement = promptsView.findViewById(R.id.tv_achievement);
                TextView tv_achievementInfo = promptsView.findViewById(R.id.tv_achievementInfo);

                // For the Cardio Metabolic team this branch keeps the inflated layout's own texts.
                // The spinner listener also makes this icon invisible for that team.
                if(MainDashboardActivity.roleTeam.equals("Cardio Metabolic"))
                {

                }
                else
                {
                    tv_titleAchievement.setText("90 Percent Achievement");
                    // %.2f always prints two decimals, so a total of 1234.5 reads 1234.50.
                    tv_achievementInfo.setText("You will earn Rs. "+String.format("%.2f", totalIncentive90Percent)+" approximately if you achieve 90 percent target for each unit.");
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(IncentiveCalculatorForSPO.this);

                alertDialogBuilder.setView(promptsView)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();

                // This is set after show. From then on a back press or an outside tap does not
                // close the dialog; only Okay does.
                alert.setCancelable(false);
            }
        });

        // For the Cardio Metabolic team the second total holds the c2 sum at 95% of target, so
        // this dialog uses 95% wording for that team. Other teams get 100% wording.
        iv_info100PercentAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(IncentiveCalculatorForSPO.this);
                View promptsView = li.inflate(R.layout.incentive_info, null);

                TextView tv_titleAchievement = promptsView.findViewById(R.id.tv_achievement);
                TextView tv_achievementInfo = promptsView.findViewById(R.id.tv_achievementInfo);

                if(MainDashboardActivity.roleTeam.equals("Cardio Metabolic"))
                {
                    tv_titleAchievement.setText("95 Percent Achievement");
                    tv_achievementInfo.setText("You will earn Rs. "+String.format("%.2f", totalIncentive100Percent)+" approximately if you achieve 95 percent target for each unit.");
                }
                else
                {
                    tv_titleAchievement.setText("100 Percent Achievement");
                    tv_achievementInfo.setText("You will earn Rs. "+String.format("%.2f", totalIncentive100Percent)+" approximately if you achieve 100 percent target for each unit.");
                }


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(IncentiveCalculatorForSPO.this);

                alertDialogBuilder.setView(promptsView)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
                alert.setCancelable(false);
            }
        });
        // Both schemes put the 105% figure in the third total, so this dialog uses one wording for
        // every team.
        iv_info105PercentAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater li = LayoutInflater.from(IncentiveCalculatorForSPO.this);
                View promptsView = li.inflate(R.layout.incentive_info, null);

                TextView tv_titleAchievement = promptsView.findViewById(R.id.tv_achievement);
                TextView tv_achievementInfo = promptsView.findViewById(R.id.tv_achievementInfo);
                tv_titleAchievement.setText("105 Percent Achievement");
                tv_achievementInfo.setText("You will earn Rs. "+String.format("%.2f", totalIncentive105Percent)+" approximately if you achieve 105 percent target for each unit.");

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(IncentiveCalculatorForSPO.this);

                alertDialogBuilder.setView(promptsView)
                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();

                alert.setCancelable(false);
            }
        });

        cl_complete = findViewById(R.id.sl_complete);
        // The content stays hidden until parseTargetItems finishes, so none of the table controls
        // can be reached with empty lists.
        cl_complete.setVisibility(View.GONE);

        iv_image = findViewById(R.id.iv_image);
        tv_personDetails = findViewById(R.id.tv_personDetails);

        // Each animation is loaded once. The calculate button replays animItem on every press.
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

        // The calculation runs in onAnimationEnd, not directly on the click. The result therefore
        // appears only after the button's animation has finished, and each press recomputes
        // everything from the current entries.
        btn_calculateDesiredIncentive.setOnClickListener(view -> {

            Animation.AnimationListener l = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Clears the previous result first, so repeated presses do not add onto an old
                    // sum.
                    tv_desiredIncentive.setText("0");
                    totalDesiredIncentive = 0;
                    // The row builders add one EditText per product to this column, so childCount
                    // equals the number of product rows.
                    int childCount = linearLayoutYourDesire.getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        View view = linearLayoutYourDesire.getChildAt(i);
                        if (view instanceof EditText) {
                            EditText editText = (EditText) view;

                            // The row builder set this tag with the product name and the raw
                            // target string. For the Cardio Metabolic team the tag also holds the
                            // raw target, not the 95% value shown in the target column, so the
                            // bands below are scaled from the full target.
                            EditTextTag editTextTag = (EditTextTag) editText.getTag();

                            String tag1 = editTextTag.getTag1(); //product name
                            String tag2 = editTextTag.getTag2(); //target
                            double targetTag = Double.parseDouble(tag2);
                            // The band edges are rounded to whole units. Example: a target of 123
                            // gives edges of 111 (from 110.7), 117 (from 116.85) and 129 (from
                            // 129.15).
                            double tarNinety = Math.round(targetTag * 0.90);
                            double tarNinetyFive = Math.round(targetTag * 0.95);
                            double tar105 = Math.round(targetTag * 1.05);

                            // The Cardio Metabolic team has three bands: below 95% of target, from
                            // 95% up to 105%, and 105% and above. They pay c1, c2 and c3
                            // respectively.
                            if (MainDashboardActivity.roleTeam.equals("Cardio Metabolic")) {
                                // A cleared field is skipped and adds nothing. The initial "0" is
                                // not empty, so an untouched row is priced but adds zero.
                                if (editText.getText().toString().isEmpty()) {

                                } else {

                                    // The whole entered quantity is paid at one rate; it is not
                                    // split across bands. Example: a target of 200 gives edges of
                                    // 190 and 210, so an entry of 215 lands here and, with c3 at
                                    // 2, adds 430.
                                    if ((Double.parseDouble(editText.getText().toString()) >= tar105)) {
                                        Log.d("flyer", tag1);
                                        Log.d("flyer", "targetTag: " + tag2);
                                        Log.d("flyer", "c3");
                                        Log.d("flyer", "target: " + targetTag);
                                        Log.d("flyer", "105%: " + tarNinetyFive);
                                        // The rates are found by product name. A product with no
                                        // policy entry gives null, and its entry then adds
                                        // nothing.
                                        ArrayList<String> tiers = productAndTheirTiers.get(tag1);
                                        if (tiers != null) {

                                            Log.d("flyer", "rate: " + tiers.get(6));
                                            Log.d("flyer", "total before: " + totalDesiredIncentive);
                                            totalDesiredIncentive += Double.parseDouble(tiers.get(6)) * Double.parseDouble(editText.getText().toString());

                                            Log.d("flyer", "incentive here: " + totalDesiredIncentive);

                                        }

                                    } else if (Double.parseDouble(editText.getText().toString()) >= tarNinetyFive && Double.parseDouble(editText.getText().toString()) < tar105) {
                                        Log.d("flyer", tag1);
                                        Log.d("flyer", "targetTag: " + tag2);
                                        Log.d("flyer", "c2");
                                        Log.d("flyer", "target: " + targetTag);
                                        Log.d("flyer", "95%: " + tarNinetyFive);
                                        // Example for this band: a target of 200 and an entry of
                                        // 195 fall between 190 and 210, so with c2 at 1.5 it adds
                                        // 292.5.
                                        ArrayList<String> tiers = productAndTheirTiers.get(tag1);
                                        if (tiers != null) {
                                            Log.d("flyer", "rate: " + tiers.get(5));
                                            Log.d("flyer", "total before: " + totalDesiredIncentive);
                                            totalDesiredIncentive += Double.parseDouble(tiers.get(5)) * Double.parseDouble(editText.getText().toString());
                                            Log.d("flyer", "incentive here: " + totalDesiredIncentive);

                                        }
                                    } else if (Double.parseDouble(editText.getText().toString()) < tarNinetyFive) {
                                        Log.d("flyer", tag1);
                                        Log.d("flyer", "targetTag: " + tag2);
                                        Log.d("flyer", "c1");
                                        Log.d("flyer", "target: " + targetTag);
                                        Log.d("flyer", "90%: " + tarNinety);
                                        // Anything under the 95% edge pays c1. Example: a target
                                        // of 200 and an entry of 100, with c1 at 1, adds 100.
                                        ArrayList<String> tiers = productAndTheirTiers.get(tag1);
                                        if (tiers != null) {
                                            Log.d("flyer", "rate: " + tiers.get(4));
                                            Log.d("flyer", "total before: " + totalDesiredIncentive);
                                            totalDesiredIncentive += Double.parseDouble(tiers.get(4)) * Double.parseDouble(editText.getText().toString());
                                            Log.d("flyer", "incentive here: " + totalDesiredIncentive);

                                        }
                                    }

                                }
                            } else {
                                // The standard scheme has four bands, with edges at 90%, 100% and
                                // 105% of target. A cleared field is skipped here as well.
                                if (editText.getText().toString().isEmpty()) {

                                } else {

                                    // Example: a target of 100 gives edges of 90, 100 and 105. An
                                    // entry of 110 lands in this top band and, with tier4 at 4,
                                    // adds 440.
                                    if (Double.parseDouble(editText.getText().toString()) >= tar105) {
                                        Log.d("flyer", tag1);
                                        Log.d("flyer", "tier4");
                                        ArrayList<String> tiers = productAndTheirTiers.get(tag1);
                                        if (tiers != null) {
                                            totalDesiredIncentive += Double.parseDouble(tiers.get(3)) * Double.parseDouble(editText.getText().toString());

                                        }

                                    } else if (Double.parseDouble(editText.getText().toString()) >= targetTag && Double.parseDouble(editText.getText().toString()) < tar105) {
                                        Log.d("flyer", tag1);
                                        Log.d("flyer", "tier3");
                                        ArrayList<String> tiers = productAndTheirTiers.get(tag1);
                                        if (tiers != null) {
                                            // The 100%-to-105% band pays tier3 (index 2) on the
                                            // entered quantity. Example: target 100, tier3 3 and
                                            // entry 102 gives 306.
                                            totalDesiredIncentive += Double.parseDouble(tiers.get(2)) * Double.parseDouble(editText.getText().toString());

                                        }

                                    } else if (Double.parseDouble(editText.getText().toString()) >= tarNinety && Double.parseDouble(editText.getText().toString()) < targetTag) {
                                        // Example for the 90%-to-100% band: a target of 100 and an
                                        // entry of 95, with tier2 at 2, adds 190.
                                        Log.d("flyer", tag1);
                                        Log.d("flyer", "tier2");
                                        ArrayList<String> tiers = productAndTheirTiers.get(tag1);
                                        if (tiers != null) {
                                            totalDesiredIncentive += Double.parseDouble(tiers.get(1)) * Double.parseDouble(editText.getText().toString());

                                        }
                                    } else if (Double.parseDouble(editText.getText().toString()) < tarNinety) {
                                        Log.d("flyer", tag1);
                                        Log.d("flyer", "tier1");
                                        // Anything under the 90% edge pays tier1. Example: a
                                        // target of 100 and an entry of 50, with tier1 at 1, adds
                                        // 50.
                                        ArrayList<String> tiers = productAndTheirTiers.get(tag1);
                                        if (tiers != null) {
                                            totalDesiredIncentive += Double.parseDouble(tiers.get(0)) * Double.parseDouble(editText.getText().toString());

                                        }
                                    } else {
                                        Log.d("flyer", "no tier");
                                    }
                                }
                            }

                        }
                    }

                    tv_desiredIncentive.setVisibility(View.VISIBLE);
                    // Groups thousands and keeps at most two decimals, dropping trailing zeros.
                    // Example: 12345.678 shows as 12,345.68, and 1234.5 shows as 1,234.5.
                    DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
                    String formattedValue = decimalFormat.format(totalDesiredIncentive);
                    String text;
                    // The entry total is compared with the 105% total of the current month.
                    // Example: 800 against 840 adds the hint that names 840; a total of 840 or
                    // more gives the short text only.
                    if (totalDesiredIncentive < totalIncentive105Percent) {
                        text = "You will earn approximately\nRs. " + formattedValue + "\n You may achieve Rs. "
                                + String.format("%.2f", (totalIncentive105Percent)) + " incentive by achieving 105%";
                    }
                    else
                    {
                        text = "You will earn approximately\nRs. " + formattedValue;
                    }
                    // indexOf finds the first "Rs.", so the 1.2x span covers the entered amount
                    // and any hint after it. The leading line stays at normal size.
                    int startIndex1 = text.indexOf("Rs.");
                    SpannableString spannableString1 = new SpannableString(text);
                    float startSize1 = 1.2f;
                    RelativeSizeSpan relativeSizeSpan1 = new RelativeSizeSpan(startSize1);
                    spannableString1.setSpan(relativeSizeSpan1, startIndex1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_desiredIncentive.setText(spannableString1);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            // The listener is attached right after the start call. It is what runs the calculation
            // when the animation ends.
            view.startAnimation(animItem);
            animItem.setAnimationListener(l);

        });

        // Starts the fetch chain with the policy. The targets are fetched only from the policy
        // parse, because the product-list builders match each target against rates that must
        // already be loaded.
        getIncentivePolicy();

    }


    /**
     * Used for network and data failures. The dialog cannot be cancelled, and its Okay button
     * starts MainDashboardActivity.
     */
    public void showAlertDialogBuilder(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(IncentiveCalculatorForSPO.this);
        builder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                        "Okay",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                openMainDashboardActivity();
                            }
                        })

                .show().setCancelable(false);
    }


    /**
     * onRequestPermissionsResult reacts only to this request code; results with other codes go to
     * super only.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;

    /**
     * Draws the whole scroll content into a bitmap, writes it as a one-page PDF under the app's
     * external Documents/PDFs folder, and offers it through a share chooser. It returns the file,
     * or shows "failed" and returns null if any step inside the try throws. The file name is
     * fixed, so each run replaces the previous export.
     */
    private File print() {

        // The sizes come from the scroll view's only child, so the bitmap is as large as the whole
        // content, not just the part on screen.
        Bitmap bitmap = getBitmapFromView(sv_items, sv_items.getChildAt(0).getHeight(), sv_items.getChildAt(0).getWidth());

        FileOutputStream fileOutputStream = null;
        try {
            // getExternalFilesDir points into the app's own external storage. mkdirs creates the
            // PDFs folder on first use.
            File folder = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PDFs");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(folder, "2019" + ".pdf");

            // An existing file with the same name is deleted first, so the share always offers the
            // latest rendering.
            if (file.exists()) {
                file.delete();
                file = new File(folder, "2019" + ".pdf");
            }
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            fileOutputStream = new FileOutputStream(file);

            PdfDocument pdfDocument = new PdfDocument();

            // The page is sized to the bitmap, and the bitmap is drawn at 0,0, so one page holds
            // the whole image. Example: a 1080 x 4000 bitmap gives a 1080 x 4000 page.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();

            PdfDocument.Page page = pdfDocument.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            canvas.drawBitmap(bitmap, 0, 0, null);

            pdfDocument.finishPage(page);

            // writeTo sends the PDF through the stream opened just above. The document is closed
            // before the stream.
            pdfDocument.writeTo(fileOutputStream);
            pdfDocument.close();

            fileOutputStream.close();


            Toast.makeText(getApplicationContext(), "saved", Toast.LENGTH_SHORT).show();
            // The authority must match a FileProvider declared in the manifest, and that
            // provider's paths must cover the PDFs folder. Otherwise getUriForFile throws, and the
            // catch below reports "failed".
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", file);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // This flag lets the receiving app read the content URI without any storage permission
            // of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // If no installed app accepts application/pdf, a toast is shown instead of the
            // chooser.
            if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "Share PDF"));
            } else {
                Toast.makeText(getApplicationContext(), "No apps available to handle PDF sharing", Toast.LENGTH_SHORT).show();
            }

            return file;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "failed", Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            // Closing an already closed FileOutputStream has no effect, so this also covers the
            // success path. Any error from close is ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * Despite their names, the two size parameters are plain pixel sizes. At ARGB_8888 each pixel
     * takes 4 bytes, so 1080 x 4000 needs about 17.3 MB. createBitmap rejects a width or height of
     * zero.
     */
    private Bitmap getBitmapFromView(View view, int heightSpec, int widthSpec) {
        Bitmap returnedBitmap = Bitmap.createBitmap(widthSpec, heightSpec, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bcgDrawable = view.getBackground();
        // The view's background, or white when there is none, is drawn first to give the image an
        // opaque base before the view is drawn on top.
        if (bcgDrawable != null) {
            bcgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * A granted result does nothing further. Only a denial for REQUEST_CODE_PERMISSIONS shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Offers the months from the current one through December. Example: in June (index 5) the list
     * holds seven labels, June to December. The label text is compared word for word in the
     * product-list builders, so changing the prefix here requires the same change there.
     */
    public void populateMonthSpinner() {

        Calendar calendar = Calendar.getInstance();
        int currentMonthIndex = calendar.get(Calendar.MONTH);
        List<String> monthList = new ArrayList<>();
        // Month names come from Locale.ENGLISH whatever the device language, so they match the
        // English literals in the product-list builders.
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.ENGLISH);
        String[] months = dateFormatSymbols.getMonths();
        if (MainDashboardActivity.roleTeam.equals("Cardio Metabolic")) {
            for (int i = currentMonthIndex; i <= Calendar.DECEMBER; i++) {
                monthList.add("95% achv.\n" + months[i]);
            }
        } else {
            for (int i = currentMonthIndex; i <= Calendar.DECEMBER; i++) {
                monthList.add("100% achv.\n" + months[i]);
            }

        }

        // spinner_item_layout draws the closed spinner, and the platform's simple dropdown layout
        // draws the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, monthList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMonth.setAdapter(adapter);
        // Each selection wipes the table and the totals, then rebuilds both for the chosen month.
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is the full label, such as "100% achv." followed by a newline and the month
                // name.
                String selectedItem = parent.getItemAtPosition(position).toString();
                    tv_desiredIncentive.setText("Your own calculated incentive will display here.");
                    if (linearLayoutProduct != null)
                    linearLayoutProduct.removeAllViews();

                    if (linearLayoutTarget != null)
                    linearLayoutTarget.removeAllViews();

                    if (linearLayout90 != null)
                    linearLayout90.removeAllViews();

                    if (linearLayout105 != null)
                    linearLayout105.removeAllViews();

                    if (linearLayoutYourDesire != null)
                    linearLayoutYourDesire.removeAllViews();

                    // The totals must restart at zero because the builders only add to them;
                    // without this reset, switching months would add one month's figures onto
                    // another's.
                    totalIncentive90Percent = 0.0;
                    totalIncentive100Percent = 0.0;
                    totalIncentive105Percent = 0.0;
                    tv_incentive90Percent.setText("0");
                    tv_incentive100Percent.setText("0");
                    tv_incentive105Percent.setText("0");

                // A blank or non-numeric target cell makes the product lists' parseDouble throw.
                try {
                    if(MainDashboardActivity.roleTeam.equals("Cardio Metabolic"))
                    {
                        // INVISIBLE keeps the space of the hidden 90% column, so the other columns
                        // keep their positions.
                        tv_90.setVisibility(View.INVISIBLE);
                        iv_info90PercentAchievement.setVisibility(View.INVISIBLE);
                        tv_incentive90Percent.setVisibility(View.INVISIBLE);
                        linearLayout90.setVisibility(View.INVISIBLE);
                        setProductListForCardioMetabolic(selectedItem);
                    }
                    else
                    {
                        setProductList(selectedItem);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showAlertDialogBuilder("Data issue", "The targets could not be read, kindly check back");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Appends one product's cells to all five columns in the same order, which keeps child i of
     * each column on the same product. The numbers are parsed and rounded to whole units for
     * display; Math.round rounds .5 up, so "210.50" shows as 211.
     */
    private void addDataRow(Product product) {
        // Create and add the TextView
        TextView textViewProduct = new TextView(this);
        textViewProduct.setText(product.getName());
        textViewProduct.setTextSize(8f); // Smaller text size
        textViewProduct.setTextColor(getResources().getColor(R.color.black));
        textViewProduct.setPadding(5, 13, 5, 5); // Adjust padding
        linearLayoutProduct.addView(textViewProduct);

        TextView textViewTarget = new TextView(this);
        // A blank or non-numeric target throws NumberFormatException here. The spinner listener
        // catches it and shows the data alert.
        double target = Double.parseDouble(product.getTargets());
        long roundedNumber = Math.round(target);
        textViewTarget.setText(roundedNumber + "");
        textViewTarget.setTextSize(8f); // Smaller text size
        textViewTarget.setTextColor(getResources().getColor(R.color.black));
        textViewTarget.setPadding(5, 13, 5, 5); // Adjust padding
        linearLayoutTarget.addView(textViewTarget);

        TextView textViewNinety = new TextView(this);
        double ninety = Double.parseDouble(product.getAchievement90());
        long roundedNumberNinety = Math.round(ninety);
        textViewNinety.setText(roundedNumberNinety + "");
        textViewNinety.setTextSize(8f); // Smaller text size
        textViewNinety.setTextColor(getResources().getColor(R.color.black));
        textViewNinety.setPadding(5, 13, 5, 5); // Adjust padding
        linearLayout90.addView(textViewNinety);

        TextView textViewOneFive = new TextView(this);
        double oneFive = Double.parseDouble(product.getAchievement105());
        long roundedNumberOneFive = Math.round(oneFive);
        textViewOneFive.setText(roundedNumberOneFive + "");
        textViewOneFive.setTextSize(8f); // Smaller text size
        textViewOneFive.setTextColor(getResources().getColor(R.color.black));
        textViewOneFive.setPadding(5, 13, 5, 5); // Adjust padding
        linearLayout105.addView(textViewOneFive);

        // The entry field accepts digits only, and the length filter keeps entries between 0 and
        // 9999. Its tag carries the product name and the raw target that the calculation needs.
        EditText editText = new EditText(this);
        editText.setTag(new EditTextTag(product.getName(), product.getTargets()));
        editText.setTextSize(8f); // Smaller text size
        editText.setPadding(5, 13, 5, 5); // Adjust padding
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)}); // Limit to 4 digits
        editText.setBackgroundResource(R.drawable.edittext_background);
        linearLayoutYourDesire.addView(editText);
        // The text is set to "0" after the field is added, so an untouched row is non-empty and
        // adds zero to the calculation.
        editText.setText("0");
        Log.d("ViewType", "Added view: " + editText.getClass().getSimpleName());
    }


    /**
     * Same as addDataRow except that the target column shows 95% of the target, rounded. Example:
     * a target of 123 gives 116.85, shown as 117. For this team the 90% column receives the 95%
     * string, and that column is hidden.
     */
    private void addDataRowForCardio(Product product) {
        // Create and add the TextView
        TextView textViewProduct = new TextView(this);
        textViewProduct.setText(product.getName());
        textViewProduct.setTextSize(8f); // Smaller text size
        textViewProduct.setTextColor(getResources().getColor(R.color.black));
        textViewProduct.setPadding(5, 13, 5, 5); // Adjust padding
        linearLayoutProduct.addView(textViewProduct);

        TextView textViewTarget = new TextView(this);
        double target = Double.parseDouble(product.getTargets());
        long roundedNumber = Math.round(target * 0.95);
        textViewTarget.setText(roundedNumber + "");
        textViewTarget.setTextSize(8f); // Smaller text size
        textViewTarget.setTextColor(getResources().getColor(R.color.black));
        textViewTarget.setPadding(5, 13, 5, 5); // Adjust padding
        linearLayoutTarget.addView(textViewTarget);

        TextView textViewNinety = new TextView(this);
        double ninety = Double.parseDouble(product.getAchievement90()) ;
        long roundedNumberNinety = Math.round(ninety);
        textViewNinety.setText(roundedNumberNinety + "");
        textViewNinety.setTextSize(8f); // Smaller text size
        textViewNinety.setTextColor(getResources().getColor(R.color.black));
        textViewNinety.setPadding(5, 13, 5, 5); // Adjust padding
        linearLayout90.addView(textViewNinety);

        TextView textViewOneFive = new TextView(this);
        double oneFive = Double.parseDouble(product.getAchievement105());
        long roundedNumberOneFive = Math.round(oneFive);
        textViewOneFive.setText(roundedNumberOneFive + "");
        textViewOneFive.setTextSize(8f); // Smaller text size
        textViewOneFive.setTextColor(getResources().getColor(R.color.black));
        textViewOneFive.setPadding(5, 13, 5, 5); // Adjust padding
        linearLayout105.addView(textViewOneFive);

        EditText editText = new EditText(this);
        // The tag keeps the unscaled target. The calculation applies its own 95% and 105% factors
        // to it.
        editText.setTag(new EditTextTag(product.getName(), product.getTargets()));
        editText.setTextSize(8f); // Smaller text size
        editText.setPadding(5, 13, 5, 5); // Adjust padding
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)}); // Limit to 4 digits
        editText.setBackgroundResource(R.drawable.edittext_background);
        linearLayoutYourDesire.addView(editText);
        editText.setText("0");
        Log.d("ViewType", "Added view: " + editText.getClass().getSimpleName());
    }


    /**
     * Used by the standard scheme. For the chosen month, each target row becomes one Product with
     * its 90% and 105% values. Every rate row with the same product name adds tier2 times 90%,
     * tier3 times 100% and tier4 times 105% of the target to the three totals. The rows are drawn
     * only after the loop.
     */
    public void setProductList(String selectedItem) {

        List<Product> productArrayList = new ArrayList<>();
        for (SPOWiseTarget target : spoWiseTargetArrayList) {

            // parseTargetItems stores only rows whose id matched roleID, so this check passes for
            // each stored row.
            if (target.getSpoId().equals(MainDashboardActivity.roleID)) {
                // This compares against the exact label built in populateMonthSpinner. A label
                // that matches no branch adds no product, and the table stays empty.
                if (selectedItem.equals("100% achv.\nDecember")) {

                    // Example: a target of 200 gives 180 at 90% and 210 at 105%. With tier2 at 2,
                    // tier3 at 3 and tier4 at 4, the totals gain 360, 600 and 840.
                    double targetNinety = Double.parseDouble(target.getDecember()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getDecember()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getDecember(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));


                    // The text views are rewritten after each addition, so after the loop they
                    // show the full sum.
                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {
                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getDecember());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));
                        }
                    }

                } else if (selectedItem.equals("100% achv.\nSeptember")) {

                    // Same sums, read from the September column. Example: a target of 50 with
                    // tier2 at 1, tier3 at 2 and tier4 at 3 adds 45, 100 and 157.5.
                    double targetNinety = Double.parseDouble(target.getSeptember()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getSeptember()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getSeptember(), String.format("%.2f", targetNinety ), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getSeptember());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nJuly")) {

                    // July column. Example: a target of 80 with tier2 at 2, tier3 at 2.5 and tier4
                    // at 3 adds 144, 200 and 252.
                    double targetNinety = Double.parseDouble(target.getJuly()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getJuly()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getJuly(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getJuly());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nJune")) {

                    // June column. A product with no rate row still gets a table row but adds
                    // nothing to the totals, because the Product is added before the rate loop.
                    double targetNinety = Double.parseDouble(target.getJune()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getJune()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getJune(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getJune());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nNovember")) {

                    // November column. When two rate rows share the product name, for example one
                    // per team, both add, so each total grows twice for that product.
                    double targetNinety = Double.parseDouble(target.getNovember()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getNovember()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getNovember(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getNovember());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nMay")) {

                    // May column. A target of 0 gives 0.00 at every level and adds nothing to the
                    // totals.
                    double targetNinety = Double.parseDouble(target.getMay()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getMay()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getMay(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));


                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getMay());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nAugust")) {

                    // August column. The 90% and 105% strings carry two decimals; for example, a
                    // target of 33 gives 29.70 and 34.65, which addDataRow shows as 30 and 35.
                    double targetNinety = Double.parseDouble(target.getAugust()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getAugust()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getAugust(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getAugust());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nJanuary")) {

                    // January column. Example: a target of 10 with tier3 at 1.25 adds 12.5 to the
                    // 100% total.
                    double targetNinety = Double.parseDouble(target.getJanuary()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getJanuary()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getJanuary(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getJanuary());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nFebruary")) {

                    // February column. The same three additions are made per matching rate row.
                    double targetNinety = Double.parseDouble(target.getFebruary()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getFebruary()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getFebruary(), String.format("%.2f",  targetNinety), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getFebruary());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nApril")) {

                    // April column. The sums are the same; only the source column differs.
                    double targetNinety = Double.parseDouble(target.getApril()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getApril()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getApril(), String.format("%.2f",  targetNinety), "100",String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getApril());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nMarch")) {

                    // March column. This branch also logs the product, the 90% target and tier2
                    // for each match.
                    double targetNinety = Double.parseDouble(target.getMarch()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getMarch()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getMarch(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {
                            Log.d("fillflow","product: "+ productRate.getProduct());
                            Log.d("fillflow ","90 target: "+targetNinety);
                            Log.d("fillflow ","tier2: "+ productRate.getTier2());
                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getMarch());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("100% achv.\nOctober")) {

                    // October column, the last label checked. No other month label reaches this
                    // chain.
                    double targetNinety = Double.parseDouble(target.getOctober()) * 0.90;
                    double targetOneFive = Double.parseDouble(target.getOctober()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getOctober(), String.format("%.2f", targetNinety), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getTier2()) * targetNinety;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getTier3()) * Double.parseDouble(target.getOctober());
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getTier4()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                }

            }
        }

        // The rows are drawn after every target row has been read, in the order the rows were
        // stored.
        for (Product product : productArrayList) {
            addDataRow(product);
        }
    }

    /**
     * Used by the Cardio Metabolic team. It compares against labels with the 95% prefix, adds c1
     * and c2 at 95% of target and c3 at 105% to the three totals, and draws the rows with
     * addDataRowForCardio.
     */
    public void setProductListForCardioMetabolic(String selectedItem) {

        List<Product> productArrayList = new ArrayList<>();
        for (SPOWiseTarget target : spoWiseTargetArrayList) {
            // parseTargetItems already kept only rows matching roleID, so this check passes for
            // each stored row.
            if (target.getSpoId().equals(MainDashboardActivity.roleID)) {

                if (selectedItem.equals("95% achv.\nDecember")) {

                    // For this team, targetNinetyFive holds the 95% level. Expected totals are c1
                    // times 95%, c2 times 95% and c3 times 105% of the target. Example: target 200
                    // with c1 1, c2 2 and c3 3 gives 190, 380 and 630.
                    double targetNinetyFive = Double.parseDouble(target.getDecember()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getDecember()) * 1.05;
                    // The 95% value goes into the Product slot that the standard scheme uses for
                    // 90%. That column is hidden for this team.
                    productArrayList.add(new Product(target.getProduct(), target.getDecember(), String.format("%.2f", targetNinetyFive), "100", String.format("%.2f", (targetOneFive))));


                    // Each rate row with the same product name adds, whatever its team. The text
                    // views show the running sum after each addition.
                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct()))
                        {
                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));
                        }
                    }
                } else if (selectedItem.equals("95% achv.\nSeptember")) {

                    // September column. Example: a target of 100 with c1 at 1, c2 at 2 and c3 at 3
                    // adds 95, 190 and 315.
                    double targetNinetyFive = Double.parseDouble(target.getSeptember()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getSeptember()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getSeptember(), String.format("%.2f",  targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nJuly")) {

                    // July column. The first two totals share the 95% base, so they differ only by
                    // rate; with c1 equal to c2 they match.
                    double targetNinetyFive = Double.parseDouble(target.getJuly()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getJuly()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getJuly(), String.format("%.2f",  targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nJune")) {

                    // June column. A product with no rate row still gets a table row but adds
                    // nothing to the totals.
                    double targetNinetyFive = Double.parseDouble(target.getJune()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getJune()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getJune(), String.format("%.2f", targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nNovember")) {

                    // November column. The same three additions are made per matching rate row.
                    double targetNinetyFive = Double.parseDouble(target.getNovember()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getNovember()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getNovember(), String.format("%.2f", targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nMay")) {

                    // May column. A target of 0 adds nothing to any total.
                    double targetNinetyFive = Double.parseDouble(target.getMay()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getMay()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getMay(), String.format("%.2f", targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct()))
                        {
                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nAugust")) {

                    // August column. Example: a target of 40 gives 38.00 and 42.00 as the two
                    // formatted strings.
                    double targetNinetyFive = Double.parseDouble(target.getAugust()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getAugust()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getAugust(), String.format("%.2f",  targetNinetyFive), "100",String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct()))
                        {
                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nJanuary")) {

                    // January column. The sums are the same; only the source column differs.
                    double targetNinetyFive = Double.parseDouble(target.getJanuary()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getJanuary()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getJanuary(), String.format("%.2f",  targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct()))
                        {
                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nFebruary")) {

                    // February column. The same three additions are made per matching rate row.
                    double targetNinetyFive = Double.parseDouble(target.getFebruary()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getFebruary()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getFebruary(), String.format("%.2f",  targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct()))
                        {
                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nApril")) {

                    // April column. The sums are the same; only the source column differs.
                    double targetNinetyFive = Double.parseDouble(target.getApril()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getApril()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getApril(), String.format("%.2f",  targetNinetyFive), "100",String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct())) {

                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nMarch")) {

                    // March column. This branch also logs each match, with the c1 rate under the
                    // tier2 label.
                    double targetNinetyFive = Double.parseDouble(target.getMarch()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getMarch()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getMarch(), String.format("%.2f", targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct()))
                        {
                            Log.d("fillflow","product: "+ productRate.getProduct());
                            Log.d("fillflow ","90 target: "+targetNinetyFive);
                            Log.d("fillflow ","tier2: "+ productRate.getC1());

                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                } else if (selectedItem.equals("95% achv.\nOctober")) {

                    // October column, the last label checked for this team.
                    double targetNinetyFive = Double.parseDouble(target.getOctober()) * 0.95;
                    double targetOneFive = Double.parseDouble(target.getOctober()) * 1.05;
                    productArrayList.add(new Product(target.getProduct(), target.getOctober(), String.format("%.2f", targetNinetyFive), "100", String.format("%.2f",  targetOneFive)));

                    for (ProductRate productRate : productRateArrayList) {
                        if (productRate.getProduct().equals(target.getProduct()))
                        {
                            totalIncentive90Percent += Double.parseDouble(productRate.getC1()) * targetNinetyFive;
                            tv_incentive90Percent.setText(String.format("%.2f", totalIncentive90Percent));

                            totalIncentive100Percent += Double.parseDouble(productRate.getC2()) * targetNinetyFive;
                            tv_incentive100Percent.setText(String.format("%.2f", totalIncentive100Percent));

                            totalIncentive105Percent += Double.parseDouble(productRate.getC3()) * targetOneFive;
                            tv_incentive105Percent.setText(String.format("%.2f", totalIncentive105Percent));

                        }
                    }
                }
            }
        }

        // The rows are drawn after every target row has been read, using the 95% target display.
        for (Product product : productArrayList) {
            addDataRowForCardio(product);
        }
    }

    /**
     * Fetches the target rows with action getItems. It is called only from parseIncentiveItems, so
     * the rates are loaded before any target is matched against them.
     */
    public void getSPOWiseTargetFromGoogleSheet() {
// Create a new progress dialog
        progressDialog = ProgressDialog.show(IncentiveCalculatorForSPO.this, "Fetching Targets from the database...",
                "This may take a few seconds, please wait...", false, true);
        // The dialog cannot be cancelled, so the screen stays blocked until the success or error
        // callback dismisses it.
        progressDialog.setCancelable(false);
        String url = BuildConfig.SHEETS_HOST + "/macros/s/" + "YOUR_SCRIPT_DEPLOYMENT_ID" + "/exec" + "?action=" + "getItems";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    // The dialog is dismissed before parsing, since the parse can open its own
                    // alert.
                    Log.d("checker", "response ok");
                    progressDialog.dismiss();
                    parseTargetItems(response);
                    Toast.makeText(IncentiveCalculatorForSPO.this, "Success", Toast.LENGTH_SHORT).show();
                },
                error -> {
                    // On failure the dialog is replaced by an alert whose only way out opens the
                    // dashboard.
                    progressDialog.dismiss();
                    showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");
                    Log.d("checker", "error response");
                    Toast.makeText(IncentiveCalculatorForSPO.this, "Error", Toast.LENGTH_SHORT).show();
                });

        int socketTimeout = 30000;
        // The timeout is 30000 ms with 0 retries, so there is exactly one attempt, and the error
        // path runs once it fails.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = getVolleyQueue();
        // Clearing the queue's cache keeps a stored earlier response from being delivered in place
        // of fresh data.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the rate policy with action getIncentivePolicy. This is the first request of the
     * chain, and its parse is what starts the target fetch.
     */
    public void getIncentivePolicy() {
// Create a new progress dialog
        progressDialog = ProgressDialog.show(IncentiveCalculatorForSPO.this, "Fetching Incentive Policy from the database...",
                "This may take a few seconds, please wait...", false, true);
        progressDialog.setCancelable(false);
        // The URL is built the same way as the target fetch; only the action value differs.
        String url = BuildConfig.SHEETS_HOST + "/macros/s/" + "YOUR_SCRIPT_DEPLOYMENT_ID" + "/exec" + "?action=" + "getIncentivePolicy";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    Log.d("checker", "response ok");
                    progressDialog.dismiss();
                    // Only this success path leads on to the target fetch; the error path ends the
                    // chain with an alert.
                    parseIncentiveItems(response);

                },
                error -> {
                    progressDialog.dismiss();
                    showAlertDialogBuilder("Network issue", "No response due to network issue, kindly check back");
                    Log.d("checker", "error response");
                    Toast.makeText(IncentiveCalculatorForSPO.this, "Error", Toast.LENGTH_SHORT).show();
                });

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Creates the queue on first use and returns the same queue after that, so both fetches share
     * one queue.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(IncentiveCalculatorForSPO.this);
        }
        return volleyQueue;
    }

    /**
     * Rebuilds the rate rows and the name-to-rates map from the response, then starts the target
     * fetch. A JSONException on any row shows the data alert, the target fetch is not started and
     * the table never appears. Rows read before the failing one stay in the list.
     */
    void parseIncentiveItems(String jsonResponse) {

        // The list is cleared but the map is not; a product seen again overwrites its map entry,
        // while a product missing from this response keeps its old entry.
        if (productRateArrayList != null)
            productRateArrayList.clear();

        try {
            // Parse the JSON response
            JSONObject response = new JSONObject(jsonResponse);

            // Get the "items" array from the response
            JSONArray itemsArray = response.getJSONArray("items");

            // Loop through the items and create ProductRate objects
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemObject = itemsArray.getJSONObject(i);

                // Names are trimmed and lowercased here and in parseTargetItems, so target rows
                // and rate rows compare in the same form. The rate strings are numeric, so
                // lowercasing leaves them unchanged.
                String team = itemObject.getString("team").trim().toLowerCase();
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
                // The add order fixes the indexes the entry calculation uses: 0 to 3 for tier1 to
                // tier4 and 4 to 6 for c1 to c3.
                ArrayList<String> tierArray = new ArrayList<>();
                tierArray.add(tier1);
                tierArray.add(tier2);
                tierArray.add(tier3);
                tierArray.add(tier4);
                tierArray.add(c1);
                tierArray.add(c2);
                tierArray.add(c3);
                productAndTheirTiers.put(product, tierArray);
            }

            // Called only after every row has parsed.
            getSPOWiseTargetFromGoogleSheet();
            Toast.makeText(this, "Incentive policy fetched Successfully", Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
            e.printStackTrace();
            showAlertDialogBuilder("Data issue", "The incentive policy could not be read, kindly check back");
        }
    }

    /**
     * Rebuilds the target rows of the signed-in user, then shows the content, fills the header and
     * starts the month spinner. A missing key in any row throws JSONException, which shows the
     * data alert and leaves the content hidden.
     */
    void parseTargetItems(String jsonResponse) {

        if (spoWiseTargetArrayList != null)
            spoWiseTargetArrayList.clear();

        if (productNamesInTargets != null)
            productNamesInTargets.clear();

        try {
            // Parse the JSON response
            JSONObject response = new JSONObject(jsonResponse);

            // Get the "items" array from the response
            JSONArray itemsArray = response.getJSONArray("items");

            // Loop through the items and keep the SPOWiseTarget entries of the current user
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemObject = itemsArray.getJSONObject(i);

                // The id is trimmed and lowercased before it is compared with roleID as stored, so
                // a roleID with capitals or surrounding spaces matches no row.
                String spoId = itemObject.getString("spoId").trim().toLowerCase();
                String team = itemObject.getString("team").trim().toLowerCase();
                String product = itemObject.getString("product").trim().toLowerCase();
                String january = itemObject.getString("january").trim().toLowerCase();
                String february = itemObject.getString("february").trim().toLowerCase();
                String march = itemObject.getString("march").trim().toLowerCase();
                String april = itemObject.getString("april").trim().toLowerCase();
                String may = itemObject.getString("may").trim().toLowerCase();
                String june = itemObject.getString("june").trim().toLowerCase();
                String july = itemObject.getString("july").trim().toLowerCase();
                String augustVal = itemObject.getString("august").trim().toLowerCase();
                String september = itemObject.getString("september").trim().toLowerCase();
                String october = itemObject.getString("october").trim().toLowerCase();
                String november = itemObject.getString("november").trim().toLowerCase();
                String december = itemObject.getString("december").trim().toLowerCase();

                Log.d("floss", "product: " + product);
                Log.d("floss", "january: " + january);

                // Rows of other users are dropped here, so the lists hold only the signed-in
                // user's targets.
                if (spoId.equals(MainDashboardActivity.roleID)) {
                    SPOWiseTarget spoWiseTarget = new SPOWiseTarget(spoId, team, product, january, february, march, april
                            , may, june, july, augustVal, september, october, november, december);
                    spoWiseTargetArrayList.add(spoWiseTarget);
                    productNamesInTargets.add(product);
                }

            }
            cl_complete.setVisibility(View.VISIBLE);
            setImageAndPersonDetails();
            // The spinner is filled last, after the lists are complete, because its selection
            // handler reads them straight away.
            populateMonthSpinner();
            Toast.makeText(this, "Targets fetched Successfully", Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
            e.printStackTrace();
            showAlertDialogBuilder("Data issue", "The targets could not be read, kindly check back");
        }
    }

    /**
     * Builds a three-line header, for example "Name", then "Type - Team", then the id. Glide shows
     * the bundled profile drawable as a placeholder while a URL loads, and on its own when there
     * is no URL.
     */
    public void setImageAndPersonDetails() {

        tv_personDetails.setText(MainDashboardActivity.roleName + "\n" + MainDashboardActivity.roleType + " - " + MainDashboardActivity.roleTeam + "\n" + MainDashboardActivity.roleID);
        if (MainDashboardActivity.profileImageURL != null) {

            Glide.with(getApplicationContext()).load(MainDashboardActivity.profileImageURL).placeholder(R.drawable.random_profile).into(iv_image);

        } else {
            Glide.with(getApplicationContext()).load(R.drawable.random_profile).into(iv_image);
        }
    }

    /**
     * Stops the queue's dispatchers when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (volleyQueue != null) {
            volleyQueue.stop();
        }
    }

    /**
     * super is not called, so back never closes the screen directly; it always asks first.
     */
    @Override
    public void onBackPressed() {
        showDialogToGoBack();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose Yes or No.
     */
    public void showDialogToGoBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IncentiveCalculatorForSPO.this);
        builder
                .setTitle("Going Back")
                .setMessage("Are you sure you want to go back?")
                .setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Yes opens the dashboard and then dismisses the dialog.
                                openMainDashboardActivity();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .show().setCancelable(false);
    }

    /**
     * Starts MainDashboardActivity with a plain intent and no flags; this activity is not finished
     * here.
     */
    public void openMainDashboardActivity() {

        Intent i = new Intent(IncentiveCalculatorForSPO.this, MainDashboardActivity.class);
        startActivity(i);

    }

    /**
     * Divides and then scales to a percentage, for example 45 of 60 gives 75.0. A total of 0 gives
     * Infinity, or NaN when the value is also 0, since this is double division.
     */
    public double calculatePercentage(double value, double total) {
        return (value / total) * 100.00;
    }


}
