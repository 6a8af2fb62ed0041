/*
 * Checks that the SFE Winners tile lists one image for each link stored under the seeded "SFE
 * Winners" record, and that it shows an empty-state message when nothing is seeded. Two bundled
 * drawables are copied into TestHost.sheetsFolder under the file names the seeded links end with.
 * The test opens the dashboard as an SPO and taps the tile.
 */
package com.zensania.cpplanner.fragments;

import static com.zensania.cpplanner.TestHost.dashboard;
import static com.zensania.cpplanner.TestHost.screen;
import static com.zensania.cpplanner.TestHost.seed;
import static com.zensania.cpplanner.TestHost.tap;
import static com.zensania.cpplanner.TestHost.waitFor;
import static com.zensania.cpplanner.fragments.SugarCampPlanningFragmentTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensania.cpplanner.BuildConfig;
import com.zensania.cpplanner.R;
import com.zensania.cpplanner.TestHost;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SFEWinnersFragmentTest {

    @Before
    public void setUp() {
        TestHost.reset();
    }

    @Test
    public void theWinnersTileShowsTheImagesTheDatabaseNames() throws Exception {
        // The file names march.png and april.png must match the paths after BuildConfig.FILES_HOST
        // in the seeded value. Otherwise the list cells would have no image to show.
        Files.copy(new File("src/main/res/drawable/sfewinnerlogo.png").toPath(), new File(TestHost.sheetsFolder, "march.png").toPath());
        Files.copy(new File("src/main/res/drawable/logo.png").toPath(), new File(TestHost.sheetsFolder, "april.png").toPath());
        seed("SFE Winners", "{\"a\":\"" + BuildConfig.FILES_HOST + "/march.png\",\"b\":\"" + BuildConfig.FILES_HOST + "/april.png\"}");
        MainDashboardActivity activity = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(activity, "SFE Winners");
        RecyclerView list = current(activity).findViewById(R.id.recyclerView);
        // The adapter count comes from the two keys "a" and "b" in the seeded object. The count is
        // known before any image loads.
        assertEquals(2, list.getAdapter().getItemCount());
        // Images load asynchronously, so the check polls until both child views exist and each
        // holds a drawable.
        assertTrue(waitFor(() -> list.getChildCount() == 2 && ((ImageView) list.getChildAt(0)).getDrawable() != null
                && ((ImageView) list.getChildAt(1)).getDrawable() != null));

        // The reset drops the seeded record, so the second dashboard reads no winners and shows
        // the message.
        TestHost.reset();
        MainDashboardActivity none = dashboard("SPO", "1001", "Asim", "Cardio Metabolic", "afmID", "2000");
        tap(none, "SFE Winners");
        assertTrue(screen(none).contains("No SFE winners to show yet."));
    }
}
