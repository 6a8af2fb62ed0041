/*
 * Shows a screen of social-media icons for three organizations and opens the matching profile when
 * one is tapped. onCreateView inflates the layout, sets the dashboard toolbar title, finds each
 * icon and attaches a click listener. Most listeners use isPackageInstalled to choose between an
 * app-scheme URI and a web URL, then pass it to openSocialPlatform, which fires an ACTION_VIEW
 * intent. The package checks read mContext, which is set in onAttach and cleared in onDetach, so
 * they need the fragment to be attached. A share button sends a plain-text summary, and
 * onCreateAnimation flips the fragment in and out.
 */
package com.zensania.cpplanner.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.activities.MainDashboardActivity;
import com.labo.kaji.fragmentanimations.FlipAnimation;

public class OurSocialPagesFragment extends Fragment {

    ImageView iv_facebookSocialPageGP;
    ImageView iv_instaSocialPageGP;
    ImageView iv_linkedInSocialPageGP;
    ImageView iv_twitterSocialPageGP;
    ImageView iv_facebookSocialPageGHC;
    ImageView iv_instaSocialPageGHC;
    ImageView iv_linkedInSocialPageGHC;
    ImageView iv_twitterSocialPageGHC;
    ImageView iv_instaSocialPageMecogen;
    /**
     * Root view inflated in onCreateView; the icon and button fields below are looked up from it,
     * so they are only set after that call.
     */
    View view;
    Button btn_shareAllPages;
    /**
     * Context held from onAttach until onDetach; the click listeners call getPackageManager on it,
     * so it must be non-null whenever a click is handled.
     */
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_our_social_pages, container, false);

        // Writes to a static toolbar on the dashboard activity, so that toolbar must already exist
        // when this fragment is shown.
        MainDashboardActivity.toolbar.setTitle("Social Media");

        btn_shareAllPages = view.findViewById(R.id.btn_shareAllPages);

        // social pages of the first company
        iv_facebookSocialPageGP = view.findViewById(R.id.fbPageGP);
        iv_instaSocialPageGP = view.findViewById(R.id.instagramPageGP);
        iv_linkedInSocialPageGP = view.findViewById(R.id.linkedInPageGP);
        iv_twitterSocialPageGP = view.findViewById(R.id.twitterPageGP);


        // social pages of the second company
        iv_facebookSocialPageGHC = view.findViewById(R.id.fbPageGHC);
        iv_instaSocialPageGHC = view.findViewById(R.id.instagramPageGHC);
        iv_linkedInSocialPageGHC = view.findViewById(R.id.linkedInPageGHC);
        iv_twitterSocialPageGHC = view.findViewById(R.id.twitterPageGHC);

        // social pages of the third company
        iv_instaSocialPageMecogen = view.findViewById(R.id.instagramPageMecogen);

        // click listeners for all the social pages of fb, insta, linked-in,
        // and twitter for the first company

        // social pages : Facebook
        iv_facebookSocialPageGP.setOnClickListener(v -> {
            // The app URI is only used when the Facebook app package is present; otherwise the
            // browser URL in the else branch is used.
            if(isPackageInstalled(mContext.getPackageManager(),"com.facebook.katana")) {

                Log.d("sphere","installed");

                String geneticsPharmaFacebookPageURL = "fb://page/100000000000001";

                openSocialPlatform(geneticsPharmaFacebookPageURL);
            } else {
                Log.d("sphere","not installed");
                    // Facebook is not installed. Open the browser
                    String url = "https://www.facebook.com/northwindlabs";
                    openSocialPlatform(url);

            }
        });

        // social pages : Instagram
        iv_instaSocialPageGP.setOnClickListener(v -> {
            PackageManager pm = mContext.getPackageManager();
            boolean app_installed = isPackageInstalled(pm, "com.instagram.android");
            boolean app_installed_lite = isPackageInstalled(pm, "com.instagram.lite");

            // The full app is checked first. If both are installed, this branch wins, but the
            // result is the same because both branches build the same URI.
            if (app_installed) {

                String instagramAppURL = "instagram://user?username=northwindlabsglobal";

                openSocialPlatform(instagramAppURL);
            } else if (app_installed_lite) {

                String instagramAppURL = "instagram://user?username=northwindlabsglobal";
                openSocialPlatform(instagramAppURL);
            } else {
                String url = "https://www.instagram.com/northwindlabsglobal";
                openSocialPlatform(url);
            }
        });

        // social pages : Linked-in
        iv_linkedInSocialPageGP.setOnClickListener(v -> {
            // LinkedIn has no installed-app check, so this web URL is always opened, whether the
            // system routes it to a browser or to an app that handles the link.
            String url = "https://www.linkedin.com/company/northwindlabsglobal";
            openSocialPlatform(url);
        });

        // social pages : Twitter
        iv_twitterSocialPageGP.setOnClickListener(v -> {
             if(isPackageInstalled(mContext.getPackageManager(),"com.twitter.android")) {

                // If a Twitter app is installed, use it to open the link
                 String url = "twitter://user?screen_name=NorthwindLabs";
                 openSocialPlatform(url);

             } else {

                // Twitter is not installed. Open the browser
                String url = "https://twitter.com/NorthwindLabs";
                openSocialPlatform(url);

            }
        });




        // click listeners for all the social pages of fb, insta, linked-in,
        // and twitter for the second company

        // social pages : Facebook
        iv_facebookSocialPageGHC.setOnClickListener(v -> {

            // Repeats the first Facebook listener with the second organization's page ID and web
            // address.
            if(isPackageInstalled(mContext.getPackageManager(),"com.facebook.katana")) {

                Log.d("sphere","installed");

                String geneticsHealthcareFacebookPageURL = "fb://page/100000000000002";

                openSocialPlatform(geneticsHealthcareFacebookPageURL);
            } else {
                Log.d("sphere","not installed");
                // Facebook is not installed. Open the browser
                String url = "https://www.facebook.com/bluepeakcare";
                openSocialPlatform(url);

            }

        });

        // social pages : Instagram
        iv_instaSocialPageGHC.setOnClickListener(v -> {
            // Same full-then-lite-then-web order as the first Instagram listener, with a different
            // username.
            PackageManager pm = mContext.getPackageManager();
            boolean app_installed = isPackageInstalled(pm, "com.instagram.android");
            boolean app_installed_lite = isPackageInstalled(pm, "com.instagram.lite");

            if (app_installed) {

                String instagramAppURL = "instagram://user?username=bluepeakcare";

                openSocialPlatform(instagramAppURL);
            } else if (app_installed_lite) {

                String instagramAppURL = "instagram://user?username=bluepeakcare";
                openSocialPlatform(instagramAppURL);
            } else {
                String url = "https://instagram.com/bluepeakcare";
                openSocialPlatform(url);
            }
        });

        // social pages : Linked-in
        iv_linkedInSocialPageGHC.setOnClickListener(v -> {
            String url = "https://www.linkedin.com/company/bluepeakcare";
            openSocialPlatform(url);
        });

        // social pages : Twitter
        iv_twitterSocialPageGHC.setOnClickListener(v -> {

            // Same app-or-browser choice as the first Twitter listener, with a different screen
            // name.
            if(isPackageInstalled(mContext.getPackageManager(),"com.twitter.android")) {

                // If a Twitter app is installed, use it to open the link
                String url = "twitter://user?screen_name=BluepeakCare";
                openSocialPlatform(url);

            } else {

                // Twitter is not installed. Open the browser
                String url = "https://twitter.com/BluepeakCare";
                openSocialPlatform(url);

            }


        });




        // social page of the third company : Instagram

        iv_instaSocialPageMecogen.setOnClickListener(v -> {

            // The third organization has only this Instagram icon. It follows the same full, lite,
            // then web order.
            PackageManager pm = mContext.getPackageManager();
            boolean app_installed = isPackageInstalled(pm, "com.instagram.android");
            boolean app_installed_lite = isPackageInstalled(pm, "com.instagram.lite");

            if (app_installed) {

                String instagramAppURL = "instagram://user?username=orionbio.co";

                openSocialPlatform(instagramAppURL);
            } else if (app_installed_lite) {

                String instagramAppURL = "instagram://user?username=orionbio.co";
                openSocialPlatform(instagramAppURL);
            } else {
                String url = "https://instagram.com/orionbio.co";
                openSocialPlatform(url);
            }

        });

        // on click to share the links of the pages

        btn_shareAllPages.setOnClickListener((View v) -> {
            // The share text is built fresh on each click, so nothing is cached between presses.
            shareAllPagesAtOnce();
        });



        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // flip UP when entering, DOWN when leaving
        if (enter) {
            // Entering flips up and leaving flips down, each over 800 ms. transit and nextAnim are
            // ignored, so every fragment transition uses this flip.
            return FlipAnimation.create(FlipAnimation.UP, true, 800L);
        } else {
            return FlipAnimation.create(FlipAnimation.DOWN, false, 800L);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Captured here so the click listeners can reach a PackageManager without calling
        // requireContext.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the detached fragment does not keep the activity referenced.
        mContext = null;
    }


    /**
     * Parses the string as-is and lets the system pick the handler. An app-scheme URI opens the
     * installed app, and an https URL opens a browser or any app that claims the link.
     */
    public void openSocialPlatform(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Returns true when the package is found and false only when the lookup throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            // Flags of 0 request no extra package details; the call serves only as an existence
            // test.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareAllPagesAtOnce() {

        // The body is two lines: a name heading, a newline, then a labelled Facebook URL.
        String shareBody = "Northwind Labs" + "\n" +
                "Facebook: " + "https://www.facebook.com/northwindlabs";

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // text/plain lets any app that accepts plain-text ACTION_SEND receive EXTRA_TEXT.
        shareIntent.setType("text/plain");
        // Started directly rather than through Intent.createChooser, so the system's default
        // resolution decides which share target opens.
        startActivity(shareIntent);

    }

}
