/*
 * Checks which intents the social-page buttons start, reading each started activity from
 * Robolectric's application shadow. sent() first empties that shadow's queue, then taps each given
 * view in the current fragment and records one line per tap. Each line holds the action and the
 * data URI or, for an intent without data, its MIME type and EXTRA_TEXT. The first test taps every
 * link of the Social Media Pages screen and its share-all button with no apps installed. The
 * second taps the dashboard icons, installs three app packages through the package manager shadow,
 * and taps again to see the app links replace the web ones.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.fragments.SugarCampPlanningFragmentTest.current;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class OurSocialPagesFragmentTest {

    @Before
    public void setUp() {
        TestHost.reset();
    }

    /** Taps each view and gives the action and data (or text) of what each tap started. */
    static String sent(MainDashboardActivity activity, int... ids) {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Drains intents started earlier, such as by opening the dashboard, so that each read
        // after a tap returns that tap's own intent; the empty body is intended.
        while (application.getNextStartedActivity() != null) {
            // started before these taps
        }
        StringBuilder sent = new StringBuilder();
        for (int id : ids) {
            // current(activity) gives the fragment on screen, so ids are looked up there; an id
            // missing from it fails with a NullPointerException.
            current(activity).findViewById(id).performClick();
            // Each id must start an activity: a tap that starts none leaves intent null, and the
            // next line then throws.
            Intent intent = application.getNextStartedActivity();
            // The share button's intent has no data, so its line becomes the action, then
            // "text/plain" and the shared text, which itself spans two lines.
            sent.append(intent.getAction()).append(' ').append(intent.getData() != null ? intent.getData() : intent.getType() + " " + intent.getStringExtra(Intent.EXTRA_TEXT)).append('\n');
        }
        return sent.toString();
    }

    @Test
    public void socialMediaPagesOpenEachPageOnTheWebWithoutTheAppsAndShareTheLinks() {
        MainDashboardActivity activity = dashboard("SFE", "SFE1", "Hina", "Sales Force Effectiveness");
        tap(activity, "Social Media Pages");
        assertEquals("android.intent.action.VIEW https://www.facebook.com/northwindlabs\n"
                        + "android.intent.action.VIEW https://www.instagram.com/northwindlabsglobal\n"
                        + "android.intent.action.VIEW https://www.linkedin.com/company/northwindlabsglobal\n"
                        + "android.intent.action.VIEW https://twitter.com/NorthwindLabs\n"
                        + "android.intent.action.VIEW https://www.facebook.com/bluepeakcare\n"
                        + "android.intent.action.VIEW https://instagram.com/bluepeakcare\n"
                        + "android.intent.action.VIEW https://www.linkedin.com/company/bluepeakcare\n"
                        + "android.intent.action.VIEW https://twitter.com/BluepeakCare\n"
                        + "android.intent.action.VIEW https://instagram.com/orionbio.co\n"
                        + "android.intent.action.SEND text/plain Northwind Labs\nFacebook: https://www.facebook.com/northwindlabs\n",
                sent(activity, R.id.fbPageGP, R.id.instagramPageGP, R.id.linkedInPageGP, R.id.twitterPageGP, R.id.fbPageGHC, R.id.instagramPageGHC,
                        R.id.linkedInPageGHC, R.id.twitterPageGHC, R.id.instagramPageMecogen, R.id.btn_shareAllPages));
    }

    @Test
    public void theDashboardIconsOpenTheAppsThatAreInstalledAndTheWebOtherwise() {
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        assertEquals("android.intent.action.VIEW https://www.facebook.com/exampleorg\n"
                        + "android.intent.action.VIEW https://www.instagram.com/exampleorg\n"
                        + "android.intent.action.VIEW https://twitter.com/ExampleOrg\n",
                sent(activity, R.id.fbPage, R.id.instagramPage, R.id.twitterPage));
        // With these packages installed, the Facebook, Instagram and Twitter icons switch to their
        // app schemes; no LinkedIn package is installed, so that icon still opens its web page.
        for (String app : new String[]{"com.facebook.katana", "com.instagram.lite", "com.twitter.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        assertEquals("android.intent.action.VIEW fb://page/000000000000000\n"
                        + "android.intent.action.VIEW instagram://user?username=exampleorg\n"
                        + "android.intent.action.VIEW https://www.linkedin.com/company/exampleorg\n"
                        + "android.intent.action.VIEW twitter://user?screen_name=ExampleOrg\n",
                sent(activity, R.id.fbPage, R.id.instagramPage, R.id.linkedInPage, R.id.twitterPage));
    }
}
