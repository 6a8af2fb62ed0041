package com.zensania.cpplanner.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zensania.cpplanner.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void spoSignsInToTheDashboard() {
        DatabaseReference spo = FirebaseDatabase.getInstance().getReference().child("Roles").child("SPO").child("1001");
        spo.child("spoPassword").setValue("secret");
        spo.child("spoID").setValue("1001");
        spo.child("spoName").setValue("Asim Khan");
        spo.child("spoTeam").setValue("Cardio Metabolic");
        spo.child("afmID").setValue("2000");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("1001");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainDashboardActivity.class.getName(), next.getComponent().getClassName());
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SPO", MainDashboardActivity.roleType);
    }
}
