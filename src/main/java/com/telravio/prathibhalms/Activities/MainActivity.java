/*
 * Routes the app's start: without a stored sign-in it hands over to SignInActivity and closes;
 * otherwise it shows a menu of screens. TITLES and SCREENS are parallel arrays, and the row at
 * position i of the menu opens SCREENS[i].
 */
package com.telravio.prathibhalms.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.prathibhalms.Utils.Helpers;
import com.telravio.prathibhalms.offlineAtt.offlineAttBatchActivity;
import com.telravio.prathibhalms.quizReport.T_quiz_report_one;
import com.telravio.prathibhalms.studentprogress.studentProgressActivity;
import com.telravio.prathibhalms.tProgressReport.tprogressBatchActivity;
import com.telravio.prathibhalms.userReport.T_user_report_one;

/**
 * The launcher: sends a signed-out user to sign in, and lists the screens for a signed-in one.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Row labels; each must sit at the same index as its screen in SCREENS, and both arrays need
     * the same length, or a tap opens the wrong screen or runs past the end.
     */
    private static final String[] TITLES = {"Live classes", "Subjects", "My progress", "File report",
            "Group SMS", "Quiz report", "User report", "Batch progress", "Offline attendance"};
    private static final Class<?>[] SCREENS = {LiveclassActivity.class, AttachSubListActivity.class,
            studentProgressActivity.class, T_file_report_one.class, T_group_sms_one.class,
            T_quiz_report_one.class, T_user_report_one.class, tprogressBatchActivity.class,
            offlineAttBatchActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a stored validity of 1 counts as signed in, as in SignUpActivity.isLoggedIn.
        if (getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getInt("userValidity", 0) != 1) {
            startActivity(new Intent(this, SignInActivity.class));
            // finish takes this screen off the back stack, so Back from sign-in does not return
            // here.
            finish();
            // return stops onCreate before the menu is built.
            return;
        }
        ListView screenList = new ListView(this);
        screenList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TITLES));
        screenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position picks the class at the same index as the tapped title; for example, row
                // 2, "My progress", opens studentProgressActivity.
                startActivity(new Intent(MainActivity.this, SCREENS[position]));
            }
        });
        setContentView(screenList);
    }
}
