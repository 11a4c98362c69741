/*
 * Shows one batch's students in a grid and records today's attendance. Three parallel lists from
 * the Intent (ids, roll numbers, names) give each cell its text. absentIds, shared by the tap
 * handler and getView, decides which cells are red. Every student starts present, and a tap
 * toggles that student's id in absentIds and redraws. Saving sends absentIds and idArray as
 * comma-joined strings with the month and day, and closes the screen only on a successful reply.
 */
package com.telravio.prathibhalms.offlineAtt;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Today's attendance of one batch: a tap marks a student absent or present again, and saving sends
 * the absent ids with all the batch's ids to take_att.
 */
public class MainGridActivity extends AppCompatActivity {
    /**
     * The students' ids in grid order: the cell at position i belongs to idArray.get(i), and the
     * whole list goes to the server as the roster.
     */
    private ArrayList<String> idArray;
    /**
     * Ids now marked absent, in tap order; an id appears at most once, because a tap either
     * removes it or adds it.
     */
    private final ArrayList<String> absentIds = new ArrayList<>();
    private ArrayAdapter<String> studentAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_grid);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // id_array, roll_array and name_array must be parallel and at least as long as id_array,
        // since the loop reads a roll and a name at every index of idArray.
        idArray = getIntent().getStringArrayListExtra("id_array");
        ArrayList<String> rollArray = (ArrayList<String>) getIntent().getSerializableExtra("roll_array");
        ArrayList<String> nameArray = (ArrayList<String>) getIntent().getSerializableExtra("name_array");
        ((TextView) findViewById(R.id.tv_batch)).setText(getIntent().getStringExtra("batch_name")
                + " (" + getIntent().getStringExtra("strength") + ")");

        ArrayList<String> students = new ArrayList<>();
        for (int i = 0; i < idArray.size(); i++) {
            // Each cell reads "roll. name"; for example, roll "12" and name "N" give "12. N".
            students.add(rollArray.get(i) + ". " + nameArray.get(i));
        }
        studentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, students) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The colour is set on every getView because recycled views keep their old
                // background; without the transparent branch, a reused cell could stay red.
                view.setBackgroundColor(absentIds.contains(idArray.get(position)) ? Color.parseColor("#F65053") : Color.TRANSPARENT);
                return view;
            }
        };
        GridView studentGrid = findViewById(R.id.gv);
        studentGrid.setAdapter(studentAdapter);
        studentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String studentId = idArray.get(position);
                // remove returns true when the id was already absent, so a second tap marks the
                // student present again; otherwise the id is added. Tapping the same cell twice
                // leaves absentIds as it was.
                if (!absentIds.remove(studentId)) {
                    absentIds.add(studentId);
                }
                // notifyDataSetChanged makes the grid call getView again, repainting every visible
                // cell.
                studentAdapter.notifyDataSetChanged();
            }
        });
        Button saveButton = findViewById(R.id.submitButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeAttendance();
            }
        });
    }

    private void takeAttendance() {
        // One Date feeds both formats, so the month and the day come from the same instant.
        Date today = new Date();
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);
        // TextUtils.join gives "7,9" for absent ids 7 and 9, and an empty string when nobody is
        // absent. The month goes as MM-yyyy and the day as two digits; Locale.US keeps ASCII
        // digits whatever the device locale.
        api.take_att(TextUtils.join(",", absentIds), TextUtils.join(",", idArray),
                new SimpleDateFormat("MM-yyyy", Locale.US).format(today),
                new SimpleDateFormat("dd", Locale.US).format(today),
                getIntent().getStringExtra("batch_id")).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only a 2xx reply closes the screen; otherwise the marks stay, so the user can
                // save again.
                if (response.isSuccessful()) {
                    Toast.makeText(MainGridActivity.this, "Attendance saved..", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(MainGridActivity.this, "Attendance not saved..", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure--> ", t.toString());
                // On a network failure the screen stays open with the marks kept.
                Toast.makeText(MainGridActivity.this, "Attendance not saved..", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
