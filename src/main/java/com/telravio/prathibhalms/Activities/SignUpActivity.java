/*
 * Runs the sign-up screen and sends the entered details to the server through Retrofit. onCreate
 * blocks screenshots, sets up the progress bar and the form, then loads every course in the
 * background to fill the class spinner. The two spinner listeners store their choices in the
 * district and sel_class fields, which signUp reads when it builds the request. The button handler
 * checks the required fields in a fixed order and calls signUp only when all are filled; the reply
 * shows a toast, and on success the form is cleared and WillContactYouActivity opens.
 */
package com.telravio.prathibhalms.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.textfield.TextInputEditText;
import com.telravio.prathibhalms.JSONSchemas.CourseSchema;
import com.telravio.prathibhalms.JSONSchemas.StatusSchema;
import com.telravio.prathibhalms.Models.Course;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;
import com.telravio.prathibhalms.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignUpActivity extends AppCompatActivity {
    /**
     * district and sel_class stay empty until their spinner listeners run, and signUp sends
     * whatever they hold at that moment.
     */
    String district = "";
    String sel_class = "";
    Button signUpBtn;
    Spinner spn_class, spn_district;
    ArrayAdapter<Course> classAdapter;
    /**
     * AllCourse replaces this list before each fetch, so courses never pile up across calls.
     */
    private ArrayList<Course> mCourses = new ArrayList<>();
    private Spinner classSpinner;
    /**
     * Holds the same course id as sel_class, but only sel_class goes into the sign-up request.
     */
    private String selectedClass;
    private TextInputEditText tv_f_name, tv_l_name, tv_email, tv_phone, tv_password, tv_school, tv_place;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays, which
        // shields the typed password and phone number.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // progressBar is assigned here, before any click can reach signUp, because signUp and both
        // of its callbacks change its visibility.
        initProgressBar();
        init();
        AllCourse();
    }

    private void init() {
        // init views
        tv_f_name = findViewById(R.id.tv_f_name);
        tv_l_name = findViewById(R.id.tv_l_name);
        tv_email = findViewById(R.id.tv_email);
        tv_phone = findViewById(R.id.tv_phone);
        tv_password = findViewById(R.id.tv_password);
        tv_school = findViewById(R.id.tv_school);
        tv_place = findViewById(R.id.tv_place);
        spn_class = findViewById(R.id.spn_class);
        spn_district = findViewById(R.id.spn_district);
        spn_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the item's toString() text, so the district is sent as its label.
                district = spn_district.getSelectedItem().toString();
                Log.e("district-->", district);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        signUpBtn = findViewById(R.id.signUpBtn);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check all fields are filled or not
                if (!tv_f_name.getText().toString().equals("")) {
                    if (!tv_l_name.getText().toString().equals("")) {
                                    if (!tv_school.getText().toString().equals("")) {
                                        if (!tv_place.getText().toString().equals("")) {
                                            if (!tv_phone.getText().toString().equals("")) {
                                                if (!tv_password.getText().toString().equals("")) {
                                                    signUp();
                                                } else {
                                                    tv_password.requestFocus();
                                                    tv_password.setError("Please fill this field..");
                                                }
                                            } else {
                                                tv_phone.requestFocus();
                                                tv_phone.setError("Please fill this field..");
                                            }
                                        } else {
                                            tv_place.requestFocus();
                                            tv_place.setError("Please fill this field..");
                                        }
                                    } else {
                                        tv_school.requestFocus();
                                        tv_school.setError("Please fill this field..");
                                    }
                    } else {
                        tv_l_name.requestFocus();
                        tv_l_name.setError("Please fill this field..");
                    }
                } else {
                    tv_f_name.requestFocus();
                    tv_f_name.setError("Please fill this field..");
                }
            }
        });
    }

    private void signUp() {
        SharedPreferences pref = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        String authToken = pref.getString("userToken", "loggedOut");
        // The bar stays visible until onResponse or onFailure hides it. It does not block the
        // button from being pressed again.
        progressBar.setVisibility(View.VISIBLE);

        // A new Retrofit client is built for each submit. The Gson converter turns the JSON reply
        // into StatusSchema.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        // Text fields are read at the moment of the call. The class and district values come from
        // the spinner listeners, not from the views.
        Call<StatusSchema> call = api.signUpMobile(tv_f_name.getText().toString(), tv_l_name.getText().toString(), tv_phone.getText().toString(), tv_phone.getText().toString(), tv_school.getText().toString(), sel_class, district, tv_place.getText().toString(), tv_password.getText().toString());

        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(@NonNull Call<StatusSchema> call, @NonNull final retrofit2.Response<StatusSchema> response) {
                // The bar is hidden first, so every branch below, including the silent one, leaves
                // it hidden.
                progressBar.setVisibility(View.INVISIBLE);

                final StatusSchema statusSchema = response.body();

                // Only "success" and "fail" are acted on. Any other status hides the progress bar
                // and shows no message; an error reply, with no body, asks for another try.
                if (statusSchema == null) {
                    Toast.makeText(SignUpActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
                } else if (statusSchema.getStatus().equals("success")) {
                    Toast.makeText(SignUpActivity.this, "Sign Up Successful", Toast.LENGTH_SHORT).show();
                    // The form is cleared before the next screen opens, so coming back shows an
                    // empty form.
                    tv_f_name.setText("");
                    tv_l_name.setText("");
                    tv_email.setText("");
                    tv_phone.setText("");
                    tv_school.setText("");
                    tv_place.setText("");
                    tv_password.setText("");
                    Intent intent = new Intent(getApplicationContext(), WillContactYouActivity.class);
                    // CLEAR_TOP removes any activities above an existing WillContactYouActivity in
                    // the task. NEW_TASK goes with the application context used to build the
                    // intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (statusSchema.getStatus().equals("fail")) {
                    Toast.makeText(SignUpActivity.this, "This number is already registered..", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<StatusSchema> call, @NonNull Throwable t) {
                // onFailure covers failures where no HTTP reply was turned into a result, such as
                // no network or a body that could not be converted.
                progressBar.setVisibility(View.INVISIBLE);
                Log.e("onFailure-->", t.toString());
                Toast.makeText(SignUpActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Public and taking a View, which is the signature a layout's android:onClick attribute needs.
     */
    public void signIn(View view) {
        Intent signInIntent = new Intent(getApplicationContext(), SignInActivity.class);
        startActivity(signInIntent);
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new Circle());
    }

    /**
     * Returns true only when the stored userValidity equals 1. A missing key reads as 0, which
     * gives false.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        return (pref.getInt("userValidity", 0) == 1);
    }

    /**
     * Gives a layout button the same effect as the system back key.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Requests the course list with every filter set to "all" and an empty final argument, then
     * turns each CourseSchema into a Course for the class spinner.
     */
    private void AllCourse() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The list is reset before the call, so the callback appends into a fresh list.
        mCourses = new ArrayList<>();
        Call<List<CourseSchema>> call = api.getFilteredCourses("all", "all", "all", "all", "all", "");
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, final Response<List<CourseSchema>> response) {
                // An error reply has no body and gives no course.
                for (CourseSchema course : response.body() != null ? response.body() : new ArrayList<CourseSchema>()) {
                    Course currentCourse = new Course(
                            course.getId(),
                            course.getTitle(),
                            course.getThumbnail(),
                            course.getPrice(),
                            course.getInstructorName(),
                            course.getRating(),
                            course.getNumberOfRatings(),
                            course.getTotalEnrollment(),
                            course.getShareableLink(),
                            course.getCourseOverviewProvider(),
                            course.getCourseOverviewUrl());
                    mCourses.add(currentCourse);
                }

                // For example, a reply with 3 courses fills the spinner. A reply with 0 courses
                // only shows a toast: the spinner gets no adapter and sel_class stays "".
                if (mCourses.size() >= 1) {
                    initializeClassSpinner(mCourses);
                } else {
                    Toast.makeText(SignUpActivity.this, "No Course fetched", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                // A failed course fetch leaves the class spinner empty, the same as an empty list.
                Toast.makeText(SignUpActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeClassSpinner(final ArrayList<Course> courseList) {
        classSpinner = findViewById(R.id.spn_class);
        // ArrayAdapter labels each row with Course.toString(). The listener indexes the same
        // courseList the adapter shows, so position i always matches the chosen row.
        classAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, courseList);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Setting an adapter usually makes the spinner report its first item, so sel_class
                // is filled even if the user never opens the list.
                getSelectedClass(courseList.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Public, although it is only called from the class spinner listener.
     */
    public void getSelectedClass(Course selectedCourse) {
        selectedClass = Integer.toString(selectedCourse.getId());
        // Builds the id as a string, so a course with id 12 gives "12" here and in selectedClass.
        sel_class = "" + selectedCourse.getId();
        Log.e("sel_course--->", "@" + selectedCourse.getId());
    }

}
