package com.zensania.cpplanner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.zensania.cpplanner.activities.MainDashboardActivity;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sheets.SheetsServer;

/** What the tests share: the database and sheets stand-ins, the dashboard as a sign-in leaves it, and waiting. */
public class TestHost {

    public static final File sheetsFolder = new File(System.getProperty("cpplanner.sheets", System.getProperty("java.io.tmpdir") + "/cpplanner-sheets-" + ProcessHandle.current().pid()));

    static {
        // One folder and one server for the JVM, though each Robolectric sandbox loads this class anew.
        sheetsFolder.mkdirs();
        try {
            SheetsServer.start(URI.create(BuildConfig.SHEETS_HOST).getPort(), sheetsFolder);
        } catch (java.net.BindException e) {
            // another sandbox of this JVM serves the folder already
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /** Empties the database and the sheets folder; FileProvider forgets the files folders of earlier tests. */
    public static void reset() {
        db().removeValue();
        for (File file : sheetsFolder.listFiles()) {
            file.delete();
        }
        try {
            // FileProvider keeps the roots it read first for the whole JVM; each test has its own files folder
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** Writes a JSON tree at a '/'-separated database path. */
    public static void seed(String path, String json) {
        db().child(path).setValue(new Gson().fromJson(json, Map.class));
    }

    /** The rows that a script answers for an action. */
    public static void sheet(String script, String action, String jsonRows) throws IOException {
        Files.write(new File(sheetsFolder, script + "." + action + ".json").toPath(), jsonRows.getBytes(StandardCharsets.UTF_8));
    }

    static ActivityController<MainDashboardActivity> lastDashboard;

    /** roleData as LoginActivity leaves it after a sign-in, then the dashboard it opens. */
    public static MainDashboardActivity dashboard(String roleType, String roleID, String roleName, String roleTeam, String... more) {
        SharedPreferences.Editor roleData = RuntimeEnvironment.getApplication().getSharedPreferences("roleData", Context.MODE_PRIVATE).edit();
        roleData.putString("roleType", roleType).putString("roleID", roleID).putString("roleName", roleName).putString("roleTeam", roleTeam);
        for (int i = 0; i + 1 < more.length; i += 2) {
            roleData.putString(more[i], more[i + 1]);
        }
        roleData.commit();
        lastDashboard = Robolectric.buildActivity(MainDashboardActivity.class, new Intent().putExtra("login", "login")).setup();
        idle();
        return lastDashboard.get();
    }

    /** Taps the dashboard tile, or the drawer item, with this label, as a person would. */
    public static void tap(MainDashboardActivity activity, String label) {
        click(activity, label);
        idle();
    }

    /** The tap alone: the screen it opens is built when the main looper next runs. */
    public static void click(MainDashboardActivity activity, String label) {
        for (int id : new int[]{R.id.recyclerviewTeams, R.id.rv_drawer}) {
            androidx.recyclerview.widget.RecyclerView list = activity.findViewById(id);
            if (list == null) {
                continue;
            }
            java.util.List<com.zensania.cpplanner.classes.MainDashboardFragmentData> items = ((com.zensania.cpplanner.adapters.MainDashboardFragmentRecyclerAdapter) list.getAdapter()).mainDashboardDataList;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getFeatureName().equals(label)) {
                    list.scrollToPosition(i);
                    list.measure(android.view.View.MeasureSpec.makeMeasureSpec(list.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                            android.view.View.MeasureSpec.makeMeasureSpec(list.getHeight(), android.view.View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_featureName).performClick();
                    return;
                }
            }
        }
        android.widget.ListView other = activity.findViewById(R.id.lv_drawerOther);
        for (int i = 0; i < other.getCount(); i++) {
            if (other.getItemAtPosition(i).equals(label)) {
                other.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile or drawer item " + label);
    }

    /** Closes the last dashboard at once, then lets the sheet's answer to what its screen asked for come in. */
    public static void closeBeforeTheAnswer() throws InterruptedException {
        lastDashboard.get().getSupportFragmentManager().executePendingTransactions();
        lastDashboard.pause().stop().destroy();
        Thread.sleep(1000);
        idle();
    }

    /** The texts of the activity's window and of the dialog shown last. */
    public static String screen(android.app.Activity activity) {
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return texts(activity.getWindow().getDecorView()) + (dialog != null && dialog.isShowing() ? "|dialog|" + texts(dialog.getWindow().getDecorView()) : "");
    }

    /** The value at a '/'-separated database path (a String, a Map or null). */
    public static Object read(String path) {
        Object[] value = new Object[1];
        db().child(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers of the sheets come from other threads); false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                builder.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    builder.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return builder.toString();
    }
}
