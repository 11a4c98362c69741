/*
 * Joins a Zoom meeting whose number and password come from the launching intent, with the
 * student's name from shared preferences as display name. If the Zoom SDK is not yet initialised,
 * InitAuthSDKHelper starts it and reports back through onZoomSDKInitializeResult; if it is, that
 * method is called directly with a success code, so both paths join the same way. joinMeeting
 * sends the join request, records attendance on the server, and finishes this screen.
 */
package com.telravio.prathibhalms.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;
import com.telravio.prathibhalms.Utils.Helpers;
import com.telravio.prathibhalms.initsdk.InitAuthSDKCallback;
import com.telravio.prathibhalms.initsdk.InitAuthSDKHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;

@SuppressWarnings("ALL")
public class ZoomActivity extends AppCompatActivity implements MeetingServiceListener, InitAuthSDKCallback {
    private ZoomSDK mZoomSDK;
    /**
     * subject_id and live_class_id default to "0", and these defaults are what the attendance call
     * sends when the intent lacks them.
     */
    String studentName,meetingNo,meetingPassword,subject_id="0",live_class_id="0";
    TextView progressTextview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // getStringExtra returns null for a missing key, and null is what the join would then pass
        // on.
        meetingNo=getIntent().getStringExtra("meetingNo");
        meetingPassword=getIntent().getStringExtra("meetingPassword");
        Log.e("meetingNo-->", meetingNo+"@");
        progressTextview=findViewById(R.id.progressTextview);
        getUsername();
    }
    private void getUsername() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Both names default to empty, so with neither stored the display name is a single space.
        String firstname = preferences.getString("userFirstName", "");
        String lastname = preferences.getString("userLastName", "");
        studentName = firstname + " " + lastname;
        Log.e("studentName-->",studentName);
        //init sdk
        mZoomSDK = ZoomSDK.getInstance();
        if (!mZoomSDK.isInitialized()) {
            // Initialisation is asynchronous; this activity is both context and callback, and the
            // early return stops a join before the result arrives.
            InitAuthSDKHelper.getInstance().initSDK(this, this);
            return;
        }
        onZoomSDKInitializeResult(ZoomError.ZOOM_ERROR_SUCCESS, 0);
    }


    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // Any status change, whatever its status or codes, shows the toast and closes this screen.
        Toast.makeText(getApplicationContext(),"You Left the session",Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.e("onZoomSDKInitialize-->", "errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
        // On failure both error codes go to a toast and to the on-screen text, and the activity
        // stays open without joining.
        if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
            Toast.makeText(this, "Failed to initialize Zoom. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode, Toast.LENGTH_LONG).show();
            progressTextview.setText("Something went wrong. SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
        } else {
            Log.e("onZoomSDKInitialize-->", "success");
            progressTextview.setText("Joining class");
            joinMeeting();
        }
    }
    // join Zoom meeting
    public void joinMeeting() {
        // Re-checks the SDK because this method is public and could be called before
        // initialisation has finished.
        mZoomSDK = ZoomSDK.getInstance();
        if(!mZoomSDK.isInitialized()) {
            Toast.makeText(this, "Meeting has not been initialized successfully", Toast.LENGTH_LONG).show();
            return;
        }
        MeetingService meetingService = mZoomSDK.getMeetingService();
        JoinMeetingOptions opts = new JoinMeetingOptions();
        opts.no_driving_mode = true;
        opts.no_invite = true;
        opts.no_titlebar = true;
        opts.no_share = true;
        opts.meeting_views_options=4;
        opts.no_meeting_error_message=true;
        // The participant id and the display name are both the student name from preferences.
        opts.participant_id=studentName;
        JoinMeetingParams params = new JoinMeetingParams();
        params.displayName = studentName;
        params.meetingNo = meetingNo;
        params.password = meetingPassword;
        Log.e("JOparams-studentName->", "@"+studentName);
        Log.e("JOparams-meetingNo->", "@"+meetingNo);
        meetingService.joinMeetingWithParams(this, params, opts);
        // Attendance is sent as soon as the join request is made, not after the meeting confirms
        // the join; finish then closes this screen.
        zoom_attendance();
        finish();
    }
    public void handleBackButton(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Only clears this activity's reference; the ZoomSDK singleton itself is left as is.
        mZoomSDK = null;
        finish();
    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }
    //zoom attendance when student joined to zoom meeting
    private void zoom_attendance() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // When no token is stored, "loggedOut" is sent as the token.
        String userToken = preferences.getString("userToken", "loggedOut");
        // Both ids are read only when subject_id is present; if live_class_id is then missing, it
        // becomes null instead of "0".
        if(getIntent().hasExtra("subject_id")){
            subject_id=getIntent().getStringExtra("subject_id");
            live_class_id=getIntent().getStringExtra("live_class_id");
        }
        // The scalars converter is used because the attendance reply is taken as a raw String.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);
        api.zoom_attendance(subject_id,live_class_id,  userToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("request-->",call.request().toString());
                Log.e("response-->",String.valueOf(response.body()));
                // isSuccessful means a 2xx status; either result is only logged, with no retry or
                // message to the user.
                if(response.isSuccessful()){
                    Log.e("respisSuccessful-->","Attendance added..");
                }
                else {
                    Log.e("respisSuccessful-->","Attendance NOT added....");
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure--> ", t.toString());
            }
            
        });
    }
}
