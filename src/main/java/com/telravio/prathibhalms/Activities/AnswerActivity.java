/*
 * Lets a user pick one or more images from the device, compresses each, previews them in a grid
 * and uploads them as a multipart answer for one lesson. onCreate reads the lesson id from the
 * launching intent, and init wires the choose and upload buttons and asks for permission to read
 * storage. showFileChoose opens the picker. Its result lands in onActivityResult, which turns each
 * chosen Uri into a compressed file part through prepareFilePart and stores the parts in parts and
 * the preview URIs in mArrayUri. The upload button appears only after a successful pick. It sends
 * parts with the stored user token and lesson id through Retrofit, then closes the screen once any
 * server response arrives.
 */
package com.telravio.prathibhalms.Activities;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.textfield.TextInputEditText;
import com.telravio.prathibhalms.JSONSchemas.StatusSchema;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;
import com.telravio.prathibhalms.Utils.FileUtils;
import com.telravio.prathibhalms.Utils.Helpers;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AnswerActivity extends AppCompatActivity {

    /**
     * Lesson the answer belongs to. It stays 0 when the launching intent has no lessonID extra,
     * and it is sent as that decimal string in the upload.
     */
    int lessonID = 0;

    Button chooseDisplayImage;
    Button uploadDisplayImage;
    Button submitButton;
    TextInputEditText firstNameEditText;
    TextInputEditText lastNameEditText;
    TextInputEditText emailEditText;
    TextInputEditText biographyEditText;
    TextInputEditText facebookLinkEditText;
    TextInputEditText linkedInLinkEditText;
    TextInputEditText twitterLinkEditText;

    /**
     * URIs of the compressed copies shown in the grid. The list is rebuilt empty on each accepted
     * pick, so a new pick replaces the previous selection instead of adding to it.
     */
    ArrayList<Uri> mArrayUri;

    /**
     * Multipart file parts sent by uploadAnswerToTheServer. It stays null until onActivityResult
     * accepts a pick, which is why the upload button starts hidden.
     */
    List<MultipartBody.Part> parts;

    private GalleryAdapter galleryAdapter;
    private GridView gvGallery;
    private ProgressBar progressBar;

    String imageEncoded;
    List<String> imagesEncodedList;

    Uri filePath;
    private Bitmap bitmap;

    private static final int PICK_IMAGE_REQUEST = 22;
    ImageView iv;

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the picker's result.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Ties the requestPermissions call to its answer in onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_CODE = 2342;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        // FLAG_SECURE blocks screenshots and keeps the window contents off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        init();

        if (getIntent().hasExtra("lessonID")) {
            // The 0 default applies only if the extra exists but is not an int, because hasExtra
            // was already checked.
            lessonID = getIntent().getIntExtra("lessonID", 0);
            Log.e("lessonID intent-->",""+lessonID);
        }

        initProgressBar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void init(){
        chooseDisplayImage = findViewById(R.id.chooseDisplayImage);
        uploadDisplayImage = findViewById(R.id.uploadDisplayImage);
        // Stays hidden until onActivityResult accepts a pick, since an upload needs parts to be
        // filled.
        uploadDisplayImage.setVisibility(View.INVISIBLE);
        submitButton = findViewById(R.id.submitButton);

        // Asked for up front because prepareFilePart opens the picked image as a File. A denial
        // only shows a toast and the screen keeps working.
        requestStoragePermission();

        chooseDisplayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFileChoose();
            }
        });

        uploadDisplayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadAnswerToTheServer();
            }
        });

        iv = findViewById(R.id.iv);
        iv.setVisibility(View.VISIBLE);

        gvGallery = findViewById(R.id.gv);
        // The placeholder image is shown and the grid hidden until a pick succeeds.
        // onActivityResult switches them and switches back on cancel or error.
        gvGallery.setVisibility(View.GONE);

    }

    private void initProgressBar(){

        progressBar = findViewById(R.id.progressBar);

        // Progressbar
        progressBar.setIndeterminateDrawable(new Circle());

    }

    private void requestStoragePermission() {
        // Returns early when the permission is already granted, so the system dialog appears only
        // while READ_EXTERNAL_STORAGE is missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                //Displaying a toast
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a chooser for any image type with EXTRA_ALLOW_MULTIPLE. The result may therefore carry
     * a single data Uri or a ClipData holding several.
     */
    private void showFileChoose() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                PICK_IMAGE_MULTIPLE);
    }

    private String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        // Link to the image
        final String imageId = cursor.getString(0);
        final String image_id_ = imageId.substring(imageId.lastIndexOf(":") + 1);
        cursor.close();
        Cursor cursor1 = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{image_id_}, null);
        cursor1.moveToFirst();
        String imagePath = cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor1.close();
        return imagePath;

    }

    /**
     * Sends whatever is in parts as one multipart request. It depends on a prior accepted pick,
     * because parts is filled only in onActivityResult.
     */
    private void uploadAnswerToTheServer() {
        Toast.makeText(this,"Uploading.. Please wait..",Toast.LENGTH_SHORT).show();

        progressBar.setVisibility(View.VISIBLE);

        // Uses the literal token loggedOut when none is stored, and the request is still sent with
        // it.
        String userToken = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE)
                .getString("userToken", "loggedOut");

        // Token and lesson id go as plain-text form fields next to the file parts.
        RequestBody rquserToken = RequestBody.create(MediaType.parse("text/plain"),userToken);

        RequestBody rqLessonID = RequestBody.create(MediaType.parse("text/plain"),lessonID+"");

        // Own client with 60-second read and connect timeouts, longer than OkHttp's 10-second
        // default, since the request carries every picked image.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        Api api_obj = retrofit.create(Api.class);
        retrofit2.Call<StatusSchema> call = api_obj.uploadAnswerMulti(rquserToken, rqLessonID, parts);
        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(retrofit2.Call<StatusSchema> call, Response<StatusSchema> response) {

                // The success toast needs a parsed body whose status equals success. Any other
                // response, including an error code with no body, still reaches finish() below.
                if (response.body() != null && response.body().getStatus().equals("success")){

                    Toast.makeText(AnswerActivity.this,"Uploaded Successfully..",Toast.LENGTH_LONG).show();
                }
                finish();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<StatusSchema> call, Throwable t) {
                // Nothing reached the server: the screen stays, with the picked images, for another try.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AnswerActivity.this,"Not uploaded.. Please try again..",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void handleBackButton(View view){
        // Takes a View so it can serve as a click handler. It runs the default back navigation.
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
// When an Image is picked
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK
                    && null != data) {
                // A fresh list for each pick. prepareFilePart appends to it, so it must exist
                // before the first part is prepared.
                mArrayUri = new ArrayList<>();

                Log.e("onActivityResult-->","1");

                // The screen switches to the grid and upload button before the parts are built. If
                // preparing a part throws, the catch below switches it back.
                iv.setVisibility(View.GONE);
                uploadDisplayImage.setVisibility(View.VISIBLE);
                gvGallery.setVisibility(View.VISIBLE);

// Get the Image from data
                imagesEncodedList = new ArrayList<>();
                // getData is checked first and carries a single pick. Several picks arrive as
                // ClipData instead.
                if (data.getData() != null) {

                    Log.e("onActivityResult-->","1a-->"+data);
                    Uri mImageUri = data.getData();
                    Log.e("mImageUri-->",mImageUri.toString());
                    filePath = mImageUri;
                    Log.e("filePath 1a-->",filePath.toString());

                    // Replaces any earlier parts, so one pick yields exactly one part.
                    parts = new ArrayList<>();
                    parts.add(prepareFilePart("file[]", filePath));

                } else {
                    if (data.getClipData() != null) {

                        Log.e("onActivityResult-->","2a-->"+data);

                        ClipData mClipData = data.getClipData();
                        parts = new ArrayList<>();
                        // Each item is compressed and added in order. For example, three picked
                        // images give three parts, all with the field name file[].
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            filePath = uri;
                            Log.e("filePath2a-->",filePath.toString());

                            parts.add(prepareFilePart("file[]", filePath));

                        }

                    }
                }

            } else {
                // Reached on cancel, on a null result or on another request code. It restores the
                // placeholder state and hides the upload button.
                Log.e("onActivityResult-->","4");
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show();
                iv.setVisibility(View.VISIBLE);
                uploadDisplayImage.setVisibility(View.GONE);
                gvGallery.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // Any failure while preparing parts, such as a path that cannot be resolved or an
            // image that cannot be compressed, ends here. The upload button is hidden again.
            Log.e("LOG_TAG", "Exception" + e.toString());

            iv.setVisibility(View.VISIBLE);
            uploadDisplayImage.setVisibility(View.GONE);
            gvGallery.setVisibility(View.GONE);

            Toast.makeText(this, "Error in file..", Toast.LENGTH_LONG)
                    .show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) throws IOException {

        // Turns the content Uri into a file path so Compressor can work on a File.
        String path = FileUtils.getPath(this, fileUri);
        File originalFile = new File(path);

        Toast.makeText(this,"Please Wait..",Toast.LENGTH_SHORT).show();

        // Compressor writes a smaller copy with its default settings. That copy, not the original,
        // is both previewed and uploaded.
        File compressedImageFile = new Compressor(this).compressToFile(originalFile);
        mArrayUri.add(Uri.fromFile(compressedImageFile));
        // A new adapter is set after every image, so the grid grows by one cell per prepared part.
        // The logged size is the count so far.
        galleryAdapter = new GalleryAdapter(getApplicationContext(), mArrayUri);
        Log.e("LOG_TAG", "Selected Images" + mArrayUri.size());
        gvGallery.setAdapter(galleryAdapter);

        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), compressedImageFile);
        Log.e("requestFile-->", compressedImageFile.getName() + "@");
        Log.e("requestFileUri-->", Uri.fromFile(compressedImageFile) + "@");

        // The field name is partName and the filename sent is the compressed file's name.
        return MultipartBody.Part.createFormData(partName, compressedImageFile.getName(), requestFile);
    }


}
