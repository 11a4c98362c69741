/*
 * Shows the application logo, fetched from the server's system settings, and sends the user back
 * to MainActivity. The OK button, the toolbar back handler and the system back key all start
 * MainActivity with the same flags and a "will" extra. The settings fetch runs once from onCreate
 * and only updates the logo.
 */
package com.telravio.prathibhalms.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.telravio.prathibhalms.JSONSchemas.SystemSettings;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WillContactYouActivity extends AppCompatActivity {
    Button OkButton;
    ImageView applicationLogo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_will_contact);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Must be looked up before getSystemSettings, because the reply loads the image into this
        // view.
        applicationLogo = findViewById(R.id.applicationLogo);
        getSystemSettings();

        OkButton = findViewById(R.id.OkButton);
        OkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
                // the user does not come back here with back.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("will","will");
                startActivity(intent);
            }
        });
    }

    /**
     * super.onBackPressed finishes this screen first, then MainActivity starts with the same
     * intent the OK button uses.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("will","will");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("will","will");
        startActivity(intent);
    }
    private void getSystemSettings() {
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        // Only the thumbnail from the settings reply is used; a null body, such as from a non-2xx
        // reply, leaves the logo from the layout.
        api.getSystemSettings().enqueue(new Callback<SystemSettings>() {
            @Override
            public void onResponse(Call<SystemSettings> call, Response<SystemSettings> response) {
                SystemSettings systemSetting = response.body();
                if (systemSetting == null) {
                    return;
                }

                // Glide decodes the thumbnail as a bitmap; with the application context the load
                // follows the app's lifecycle rather than this activity's.
                Glide.with(getApplicationContext())
                        .asBitmap()
                        .load(systemSetting.getThumbnail())
                        .into(applicationLogo);

            }

            // Failures are ignored, and the logo keeps its layout default.
            @Override
            public void onFailure(Call<SystemSettings> call, Throwable t) {

            }
        });
    }


}
