/*
 * Signs the user in. The button first checks that both fields are filled; signIn then sends them
 * to the server, and a reply with validity 1 is stored in two preference files before MainActivity
 * starts in a fresh task. The stored userValidity is what MainActivity checks at start. The
 * progress bar shows from the request until either callback runs.
 */
package com.telravio.prathibhalms.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.textfield.TextInputEditText;
import com.telravio.prathibhalms.JSONSchemas.UserSchema;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;
import com.telravio.prathibhalms.Utils.Helpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs the user in with phone or email and password, and stores what the other screens read.
 */
public class SignInActivity extends AppCompatActivity {
    private TextInputEditText tv_email, tv_password;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        progressBar = findViewById(R.id.progressBar);
        // The Circle drawable replaces the bar's default indeterminate animation.
        progressBar.setIndeterminateDrawable(new Circle());
        tv_email = findViewById(R.id.tv_email);
        tv_password = findViewById(R.id.tv_password);
        Button signInBtn = findViewById(R.id.signInBtn);
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected, so whitespace-only input passes. The
                // first field is checked first, so when both are empty only it shows the error.
                if (tv_email.getText().toString().equals("")) {
                    tv_email.requestFocus();
                    tv_email.setError("Please fill this field..");
                } else if (tv_password.getText().toString().equals("")) {
                    tv_password.requestFocus();
                    tv_password.setError("Please fill this field..");
                } else {
                    signIn();
                }
            }
        });
    }

    private void signIn() {
        // Shown before the request and hidden in both onResponse and onFailure, so it covers the
        // whole round trip.
        progressBar.setVisibility(View.VISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        // The callbacks arrive on the main thread, so the progress bar, toasts and preferences are
        // used directly in them.
        api.getUserDetails(tv_email.getText(), tv_password.getText()).enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(@NonNull Call<UserSchema> call, @NonNull Response<UserSchema> response) {
                progressBar.setVisibility(View.INVISIBLE);
                UserSchema user = response.body();
                // A null body, as for an error status, and any validity other than 1 both count as
                // wrong credentials; nothing is stored in either case.
                if (user == null || user.getValidity() != 1) {
                    Toast.makeText(SignInActivity.this, "Wrong phone/email or password..", Toast.LENGTH_LONG).show();
                    return;
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so MainActivity, reading the same file, sees userValidity 1
                // immediately.
                getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).edit()
                        .putString("userToken", user.getToken())
                        .putString("userFirstName", user.getFirstName())
                        .putString("userLastName", user.getLastName())
                        .putInt("userId", user.getUserId())
                        .putInt("userValidity", user.getValidity())
                        .apply();
                // The course id goes to a separate file, named by Helpers.SHARED_mycourse.
                getSharedPreferences(Helpers.SHARED_mycourse, MODE_PRIVATE).edit()
                        .putInt("mycourseID", user.getCourseId())
                        .apply();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TASK with NEW_TASK drops every activity of the current task, this one
                // included, so Back from the menu cannot reach sign-in; NEW_TASK is also required
                // for starting from the application Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(@NonNull Call<UserSchema> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Log.e("onFailure-->", t.toString());
                // The fields keep their text, so the user can retry by pressing the button again.
                Toast.makeText(SignInActivity.this, "Please try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Public with a View parameter so the layout's sign-up link can call it.
     */
    public void signUp(View view) {
        startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
    }
}
