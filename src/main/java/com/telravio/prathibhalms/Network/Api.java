/*
 * Declares, as a Retrofit service interface, the HTTP endpoints the app calls on its learning
 * portal server. Each method maps to one relative path resolved against BASE_URL, and returns a
 * Call that sends nothing until it is executed or enqueued. Typed results are decoded into the
 * JSONSchemas classes, while Call<String> methods hand back the raw body for the caller to parse.
 * No state is kept here, so callers pass the auth_token explicitly on every user-specific request.
 * Reads go as GET queries, profile and password changes as form-encoded POSTs, and uploads as
 * multipart POSTs.
 */
package com.telravio.prathibhalms.Network;

import android.text.Editable;

import com.telravio.prathibhalms.JSONSchemas.BatchSchema;
import com.telravio.prathibhalms.JSONSchemas.BranchSchema;
import com.telravio.prathibhalms.JSONSchemas.CategorySchema;
import com.telravio.prathibhalms.JSONSchemas.CourseDetailsSchema;
import com.telravio.prathibhalms.JSONSchemas.CourseSchema;
import com.telravio.prathibhalms.JSONSchemas.CourseeSchema;
import com.telravio.prathibhalms.JSONSchemas.IDTITLESchema;
import com.telravio.prathibhalms.JSONSchemas.LanguageSchema;
import com.telravio.prathibhalms.JSONSchemas.LessonCompletionSchema;
import com.telravio.prathibhalms.JSONSchemas.LiveclassSchema;
import com.telravio.prathibhalms.JSONSchemas.QuizSchema;
import com.telravio.prathibhalms.JSONSchemas.SectionSchema;
import com.telravio.prathibhalms.JSONSchemas.SectionnSchema;
import com.telravio.prathibhalms.JSONSchemas.StatusSchema;
import com.telravio.prathibhalms.JSONSchemas.SubjectSchema;
import com.telravio.prathibhalms.JSONSchemas.SystemSettings;
import com.telravio.prathibhalms.JSONSchemas.UserSchema;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit accepts a base URL only if its path ends in "/", and every path here is relative with
 * no leading slash, so "login" is sent to BASE_URL followed by login; a portal.url override must
 * keep that trailing slash.
 */
public interface Api {

    //urls
    // The system property portal.url points the app at another server, e.g. a stand-in on this machine.
    String BASE_URL = System.getProperty("portal.url", "https://learning-portal.example/api/");
    /**
     * BASE_URL reads the system property once, when Api is first initialized, so setting
     * portal.url later has no effect; this field and QUIZ_BASE_URL are compile-time constants
     * inlined where used and never follow the property.
     */
    String BASE_URL_PREFIX = "https://learning-portal.example";  //BASE_URL without /api/
    String QUIZ_BASE_URL = "https://learning-portal.example/home/quiz_mobile_web_view/";


    //    ------------User & sign login ---------------
    @GET("login")
    Call<UserSchema> getUserDetails(@Query("email") Editable email, @Query("password") Editable password);

    /**
     * Sends only the token, yet decodes to the same UserSchema type as login, so the profile can
     * be refreshed without sending credentials again.
     */
    @GET("userdata")
    Call<UserSchema> getUserProfileInfo(@Query("auth_token") String auth_Token);

    /**
     * Retrofit leaves null query values out of the URL, so a null device_id is dropped rather than
     * sent empty.
     */
    @GET("login_forgot")
    Call<UserSchema> getForgotPassword(@Query("email") String email, @Query("device_id") String device_id);

    /**
     * All nine values are Strings sent as URL-encoded query parameters in one GET; any null one is
     * omitted, and the reply is a StatusSchema rather than a user.
     */
    @GET("signup_mobile")
    Call<StatusSchema> signUpMobile(@Query("f_name") String f_name
            , @Query("l_name") String l_name
            , @Query("email") String email
            , @Query("phone") String phone
            , @Query("school") String school
            , @Query("course") String course
            , @Query("district") String district
            , @Query("place") String place
            , @Query("password") String password);

    /**
     * verify_otp pairs the otp with device_id and user_id, while forgot_password below pairs it
     * with the new password; both decode to UserSchema.
     */
    @GET("verify_otp")
    Call<UserSchema> getOTPverify(@Query("otp") String otp, @Query("device_id") String device_id, @Query("user_id") String user_id);

    @GET("forgot_password")
    Call<UserSchema> getOTPverify_forgot_pw(@Query("otp") String otp, @Query("password") String password, @Query("user_id") String user_id);


    //    ------------User's Profile detail updation, image upload and password Updation ---------------
    @POST("update_userdata")
    @FormUrlEncoded
    Call<UserSchema> updateUserData(@Field("auth_token") String auth_Token,
                                    @Field("first_name") Editable first_name,
                                    @Field("last_name") Editable last_name,
                                    @Field("email") Editable mail,
                                    @Field("biography") Editable biography,
                                    @Field("twitter_link") Editable twitter,
                                    @Field("facebook_link") Editable facebook,
                                    @Field("linkedin_link") Editable linkedin);

    /**
     * Each Editable becomes form text through toString; nothing here compares new_password with
     * confirm_password, both are sent as given.
     */
    @POST("update_password")
    @FormUrlEncoded
    Call<StatusSchema> updatePassword(@Field("auth_token") String auth_Token,
                                      @Field("current_password") Editable current,
                                      @Field("new_password") Editable new_password,
                                      @Field("confirm_password") Editable confirm);

    @Multipart
    @POST("upload_user_image")
    Call<StatusSchema> uploadUserImage(@Part("auth_token") RequestBody auth_Token,
                                       @Part MultipartBody.Part image);


//    ------------Course list's ---------------
    @GET("my_courses")
    Call<List<CourseSchema>> getMyCourses(@Query("auth_token") String auth_Token);

    @GET("top_courses")
    Call<List<CourseSchema>> getTopCourses();

    /**
     * category_id is a primitive int, so it is always sent and cannot be omitted; 0 goes out as
     * category_id=0.
     */
    @GET("category_wise_course")
    Call<List<CourseSchema>> getCourses(@Query("category_id") int category_id);

    /**
     * Enrolment returns the raw body as a String rather than a schema, so the caller decides what
     * counts as success.
     */
    @GET("enrol_new")
    Call<String> enrol(@Query("course_id") int course_id,@Query("auth_token") String auth_Token);

    /**
     * The Editable is sent through toString and URL-encoded, so spaces and symbols typed by the
     * user are escaped.
     */
    @GET("courses_by_search_string")
    Call<List<CourseSchema>> getCoursesBySearchString(@Query("search_string") Editable search_string);

    /**
     * Every filter is a nullable String, and null ones are left out of the URL, so a caller can
     * send only the filters actually chosen.
     */
    @GET("filter_course")
    Call<List<CourseSchema>> getFilteredCourses(@Query("selected_category") String selected_category
            , @Query("selected_price") String selected_price
            , @Query("selected_level") String selected_level
            , @Query("selected_language") String selected_language
            , @Query("selected_rating") String selected_rating
            , @Query("selected_search_string") String selected_search_string);

    /**
     * Although one course_id is asked for, the reply is decoded as a List of CourseDetailsSchema,
     * unlike getCourseObject below, which decodes a single CourseSchema.
     */
    @GET("course_details_by_id")
    Call<List<CourseDetailsSchema>> getCourseDetails(@Query("auth_token") String auth_Token, @Query("course_id") int course_id);

    @GET("course_object_by_id")
    Call<CourseSchema> getCourseObject(@Query("course_id") int course_id);

    @GET("course")
    Call<List<CourseeSchema>> getCourse();

    /**
     * The sections, sections_sub, sections_att, sections_video and sections_my_uploads paths all
     * decode to a SectionSchema list; the sub, att and my_uploads variants add subject_id.
     */
    @GET("sections")
    Call<List<SectionSchema>> getAllSections(@Query("auth_token") String auth_Token, @Query("course_id") int course_id);

    @GET("sections_sub")
    Call<List<SectionSchema>> getAllSections_sub(@Query("auth_token") String auth_Token,@Query("course_id") int course_id, @Query("subject_id") int subject_id);

    @GET("sections_att")
    Call<List<SectionSchema>> getAllSections_attach(@Query("auth_token") String auth_Token,@Query("course_id") int course_id, @Query("subject_id") int subject_id);

    @GET("sections_video")
    Call<List<SectionSchema>> getAllSections_video(@Query("auth_token") String auth_Token,@Query("course_id") int course_id);

    /**
     * Sends the same path and queries as getAllSections but decodes the reply as SubjectSchema, so
     * the two differ only in which fields the converter maps.
     */
    @GET("sections")
    Call<List<SubjectSchema>> getAllSubjects(@Query("auth_token") String auth_Token, @Query("course_id") int course_id);

    @GET("quiz_by_course")
    Call<List<QuizSchema>> quiz_by_course(@Query("course_id") int course_id);

    @GET("quiz_by_section")
    Call<List<QuizSchema>> quiz_by_section(@Query("section_id") int section_id);

    /**
     * The doubled letters in SectionnSchema and the lessson_by_section path are part of the names;
     * the path string must match the server exactly.
     */
    @GET("section_by_course_id")
    Call<List<SectionnSchema>> section_by_course_id(@Query("course_id") int course_id);

    @GET("lessson_by_section")
    Call<List<SectionnSchema>> lessson_by_section(@Query("section_id") int section_id);

    @GET("categories")
    Call<List<CategorySchema>> getCategories();

    @GET("languages")
    Call<List<LanguageSchema>> getLanguages();

    @GET("my_wishlist")
    Call<List<CourseSchema>> getMyWishlist(@Query("auth_token") String auth_Token);


    //    ------------Other queries---------------
    @GET("system_settings")
    Call<SystemSettings> getSystemSettings();

    /**
     * Changes server state through a GET, with the result reported as a StatusSchema.
     */
    @GET("toggle_wishlist_items")
    Call<StatusSchema> toggleWishListItems(@Query("auth_token") String auth_Token, @Query("course_id") int course_id);

    @GET("save_course_progress")
    Call<LessonCompletionSchema> saveCourseProgress(@Query("auth_token") String auth_Token, @Query("lesson_id") int lesson_id, @Query("progress") int progress);

    /**
     * Same path, queries and result type as saveCourseProgress, so the two methods send identical
     * requests for identical arguments.
     */
    @GET("save_course_progress")
    Call<LessonCompletionSchema> save_course_progress_time(@Query("auth_token") String auth_Token, @Query("lesson_id") int lesson_id, @Query("progress") int progress);


    //Mentor attendance
    @GET("branch")
    Call<List<BranchSchema>> branch();

    @GET("batch_by_course_id")
    Call<List<BatchSchema>> batch_by_course_id(@Query("course_id") int course_id);

    /**
     * Unlike branch and get_branches, which decode BranchSchema lists, batch and report lookups
     * from here on mostly return raw String bodies that callers parse themselves.
     */
    @GET("get_batches")
    Call<String> get_batches(@Query("branch_id") int branch_id);


    @GET("progress_report")
    Call<String> progress_report(@Query("course_id") int course_id,@Query("auth_token") String auth_Token);

    @GET("progress_report_by_student")
    Call<String> progress_report_by_student(@Query("auth_token") String auth_Token);

    @GET("progress_report_by_batch")
    Call<String> progress_report_by_batch(@Query("batch_id") int batch_id,@Query("auth_token") String auth_Token);


    @GET("get_messages")
    Call<String> getMessages(@Query("message_thread_code") String message_thread_code);

    @GET("get_message_list")
    Call<String> getMessageList(@Query("user_id") int user_id);

    /**
     * The query key is userID, camel-cased unlike user_id elsewhere; keys must match the server
     * exactly, so only the Java parameter names are free to change.
     */
    @GET("send_reply_message")
    Call<String> getReplymessage( @Query("message_thread_code") String message_thread_code,@Query("userID") String user_id,@Query("message") String message);

    @GET("users")
    Call<String> getUserList();

    @GET("send_new_private_message")
    Call<String> getCompose( @Query("message") String message,
                                @Query("userID") String user_id,
                                @Query("receiver") String receiver );

    @GET("get_students_by_batch_id")
    Call<String> get_students_by_batch_id(@Query("batch_id") int batch_id);

    /**
     * lesson_id is wrapped in a RequestBody so it travels as its own part beside the file; the
     * file part supplies its own name.
     */
    @Multipart
    @POST("upload_answer")
    Call<StatusSchema> uploadAnswer(@Part("auth_token") RequestBody auth_Token,
                                       @Part("lesson_id") RequestBody lesson_id,
                                       @Part MultipartBody.Part file);

    /**
     * Each element of files becomes a separate part, in list order; an empty list sends only the
     * token and lesson_id parts.
     */
    @Multipart
    @POST("upload_answer_multiple")
    Call<StatusSchema> uploadAnswerMulti(@Part("auth_token") RequestBody auth_Token,
                                    @Part("lesson_id") RequestBody lesson_id,
                                    @Part List<MultipartBody.Part>  files);

    @GET("file_report")
    Call<String> file_report(@Query("lesson_id") int lesson_id,@Query("auth_token") String auth_Token);

    /**
     * All four ids are primitive ints, so each is always sent and none can be left out;
     * users_report below takes the same ids minus quiz_id.
     */
    @GET("quiz_report")
    Call<String> quiz_report (@Query("branch_id") int branch_id,
                              @Query("course_id") int course_id,
                              @Query("section_id") int section_id,
                              @Query("quiz_id") int quiz_id,
                              @Query("auth_token") String auth_Token);

    @GET("users_report")
    Call<String> user_report (@Query("branch_id") int branch_id,
                              @Query("course_id") int course_id,
                              @Query("section_id") int section_id,
                              @Query("auth_token") String auth_Token);

    @GET("get_branches")
    Call<List<BranchSchema>> get_branches();


    @GET("zoom")
    Call<List<LiveclassSchema>> zoom (@Query("auth_token") String auth_Token);

    /**
     * subject_id and live_class_id are Strings here although most ids elsewhere are ints, so
     * either can be null and then is omitted.
     */
    @GET("zoom_attendance")
    Call<String> zoom_attendance (@Query("subject_id") String subject_id,@Query("live_class_id") String live_class_id,@Query("auth_token") String auth_Token);


    @GET("get_user_files")
    Call<String> get_myuploads(@Query("auth_token") String auth_Token,@Query("course_id") int course_id, @Query("subject_id") int subject_id);

    @GET("sections_my_uploads")
    Call<List<SectionSchema>> getAllSections_myuploads(@Query("auth_token") String auth_Token,@Query("course_id") int course_id, @Query("subject_id") int subject_id);

    @GET("app_version")
    Call<String> CheckAppVersion (@Query("app_version") String app_version);

    /**
     * All three values are free-form Strings, so formatting the month-year and day is up to the
     * caller; take_att below uses the same three keys.
     */
    @GET("get_att_by_batch_id_monthyear_day")
    Call<String> get_att_by_batch_id_monthyear_day (@Query("monthyear") String monthyear,@Query("day") String day, @Query("batch_id") String batch_id);

    @GET("get_enroled_course")
    Call<List<IDTITLESchema>> get_enroled_courses (@Query("auth_token") String auth_Token);

    @GET("get_scroll_text")
    Call<String> get_scroll_text (@Query("auth_token") String auth_Token);

    /**
     * Records attendance through a GET; id_abs and id_all are single Strings, so any set of ids
     * must be joined into one value by the caller before the call.
     */
    @GET("take_att")
    Call<String> take_att (@Query("id_abs") String id_abs,@Query("id_all") String id_all, @Query("monthyear") String monthyear,@Query("day") String day, @Query("batch_id") String batch_id);
}
