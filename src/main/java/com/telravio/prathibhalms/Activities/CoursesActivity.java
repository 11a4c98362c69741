/*
 * Shows the courses handed over in the launching Intent as a list built in code, with no layout
 * file, one row per course, each row's text coming from Course.toString.
 */
package com.telravio.prathibhalms.Activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.prathibhalms.Models.Course;

import java.util.ArrayList;

/**
 * Lists the courses passed in the "Course" extra by their titles.
 */
public class CoursesActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked, hence the suppression on onCreate; the sender must put an
        // ArrayList of Course under the "Course" key.
        ArrayList<Course> courses = (ArrayList<Course>) getIntent().getSerializableExtra("Course");
        ListView courseList = new ListView(this);
        courseList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, courses));
        setContentView(courseList);
    }
}
