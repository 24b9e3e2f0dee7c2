/*
 * Declares the app's server calls for Retrofit's RestAdapter, which builds an implementation
 * through create(IApiMethods.class). Each method posts a URL-encoded form to the root path of the
 * adapter's endpoint, and Gson turns the reply into ApiResponse. The one exception is the video
 * categories call, which comes back as VideoCategoryResponse. The methods return values and take
 * no callbacks, so each call blocks its thread until the reply arrives or the call throws. For
 * that reason AddPostActivity runs AddNewPost in an AsyncTask's doInBackground and catches the
 * exception there. Every path is the same, so only the form fields tell the calls apart.
 */
package util;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import model.VideoCategoryResponse;

import welreno.sanganiparivar.android.ApiResponse;

/**
 * The server's calls. Each is a form POST whose first field names the page and, where the caller
 * passes one, the second the action; the server dispatches on the two.
 */
public interface IApiMethods {

    /**
     * There is no action field, so page and user_id alone select the reply; ApiResponse files its
     * updateStatus and appVersion under app config.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse getUserConfig(@Field("page") String page, @Field("user_id") String userId);

    /**
     * Per ApiResponse, the reply's action is "signup" when the email is unknown, and userList
     * holds the user records the reply carries.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse CheckEmailLogin(@Field("page") String page, @Field("action") String action,
                                @Field("email") String email);

    /**
     * Only the page field is sent; the states come back in stateList.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse getStateCategoryData(@Field("page") String page);

    /**
     * Returns the cities of one state, chosen by state_id; they arrive in cities, whose CityItem
     * exposes id and name only through getters.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse PostGetnCity(@Field("page") String page, @Field("action") String action,
                             @Field("state_id") String stateId);

    /**
     * Takes twelve strings in a fixed order, so swapped arguments still compile. State and city go
     * both by name and by id, and city_id comes before state_id.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse SendSignUpData(@Field("page") String page, @Field("action") String action,
                               @Field("email") String email, @Field("phone") String phone,
                               @Field("name") String name, @Field("image") String image,
                               @Field("address") String address, @Field("state") String state,
                               @Field("city") String city, @Field("occupation") String occupation,
                               @Field("city_id") String cityId, @Field("state_id") String stateId);

    /**
     * Returns one page of the directory, narrowed by city_id and keyword. The reply's members hold
     * that page, and total counts every match.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetMemberAPIlist(@Field("page") String page, @Field("action") String action,
                                 @Field("user_id") String userId, @Field("city_id") String cityId,
                                 @Field("keyword") String keyword, @Field("page_no") String pageNo);

    /**
     * The details of member_id arrive in memberDetails.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetUserDetails(@Field("page") String page, @Field("action") String action,
                               @Field("member_id") String memberId);

    /**
     * All the phone numbers travel together as the one string field phones.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetKnownMembers(@Field("page") String page, @Field("action") String action,
                                @Field("user_id") String userId, @Field("phones") String phones);

    /**
     * Takes fourteen fields, so the caller supplies every profile value on each update. Here
     * state_id comes before city_id, the reverse of SendSignUpData.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse UpdateProfile(@Field("page") String page, @Field("action") String action,
                              @Field("user_id") String userId, @Field("name") String name,
                              @Field("phone") String phone, @Field("address") String address,
                              @Field("blood_group") String bloodGroup, @Field("gender") String gender,
                              @Field("education") String education, @Field("business_title") String businessTitle,
                              @Field("business_desc") String businessDesc, @Field("business_area") String businessArea,
                              @Field("state_id") String stateId, @Field("city_id") String cityId);

    /**
     * page_no picks which page of updates is returned for user_id.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetUpdatesList(@Field("page") String page, @Field("action") String action,
                               @Field("user_id") String userId, @Field("page_no") String pageNo);

    /**
     * Returns one announcement, chosen by announcement_id.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse getAnnouncementDetailsAPI(@Field("page") String page, @Field("action") String action,
                                          @Field("announcement_id") String announcementId);

    /**
     * Returns a page of donations narrowed by city_id; they arrive in donations.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetDonationList(@Field("page") String page, @Field("action") String action,
                                @Field("user_id") String userId, @Field("city_id") String cityId,
                                @Field("page_no") String pageNo);

    /**
     * Unlike most calls, action is the last parameter, after page_no, so callers must pass it
     * fourth.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetCompanyAdsList(@Field("page") String page, @Field("user_id") String userId,
                                  @Field("page_no") String pageNo, @Field("action") String action);

    /**
     * There is no action field; company_id selects the profile, which is read from companyList.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetCompanyInfo(@Field("page") String page, @Field("user_id") String userId,
                               @Field("company_id") String companyId);

    /**
     * This is the only call with its own reply type: Gson fills VideoCategoryResponse instead of
     * ApiResponse.
     */
    @FormUrlEncoded
    @POST("/")
    VideoCategoryResponse GetVideoCategory(@Field("page") String page, @Field("page_no") String pageNo);

    /**
     * Returns a page of the videos in category_id, delivered as records.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetVideoListNew(@Field("page") String page, @Field("action") String action,
                                @Field("user_id") String userId, @Field("category_id") String categoryId,
                                @Field("page_no") String pageNo);

    /**
     * Returns a page of gallery images for user_id, delivered as images.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetImages(@Field("page") String page, @Field("user_id") String userId,
                          @Field("page_no") String pageNo);

    /**
     * Takes the same three fields as GetImages; the reply fills suvicharList.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetSuvicharst(@Field("page") String page, @Field("user_id") String userId,
                              @Field("page_no") String pageNo);

    /**
     * token and device_id travel with every feed page, while filter, city_id and state_id narrow
     * it. The reply carries canAddPost, postCount and feeds.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetDashBoardFeed(@Field("page") String page, @Field("user_id") String userId,
                                 @Field("token") String token, @Field("device_id") String deviceId,
                                 @Field("filter") String filter, @Field("city_id") String cityId,
                                 @Field("state_id") String stateId, @Field("page_no") String pageNo);

    /** The trending posts ("tab2") of the city and state, as the home feed pages them. */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetDashBoardTwoFeed(@Field("page") String page, @Field("user_id") String userId,
                                    @Field("city_id") String cityId, @Field("state_id") String stateId,
                                    @Field("filter") String filter, @Field("page_no") String pageNo);

    /** Likes the item for the member, or takes the like back. */
    @FormUrlEncoded
    @POST("/")
    ApiResponse SendLikeData(@Field("page") String page, @Field("action") String action,
                             @Field("user_id") String userId, @Field("item_id") String itemId);

    /** A page of the item's comments ("comment_list") or of the members who liked it ("likes_list"). */
    @FormUrlEncoded
    @POST("/")
    ApiResponse GetUserVideLikedList(@Field("page") String page, @Field("action") String action,
                                     @Field("user_id") String userId, @Field("item_id") String itemId,
                                     @Field("page_no") String pageNo);

    /**
     * Sends comment as one text field for item_id on behalf of user_id.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse SendCommentMsg(@Field("page") String page, @Field("action") String action,
                               @Field("user_id") String userId, @Field("item_id") String itemId,
                               @Field("comment") String comment);

    /** Counts the member's view of the item. */
    @FormUrlEncoded
    @POST("/")
    ApiResponse SendViewCount(@Field("page") String page, @Field("action") String action,
                              @Field("user_id") String userId, @Field("item_id") String itemId);

    /**
     * AddPostActivity calls this with page "news" and action "post"; the text goes as message.
     */
    @FormUrlEncoded
    @POST("/")
    ApiResponse AddNewPost(@Field("page") String page, @Field("action") String action,
                           @Field("user_id") String userId, @Field("message") String message);
}
