/*
 * Static gateway between the app and its cloud REST backend. Most request methods get a Retrofit
 * service from buildRetrofit, which first sets a default server address through setServerName and
 * then rebuilds the shared OkHttpClient with the cookies stored at that moment. The call is then
 * started through enqueue, which keeps it in runningCalls until its callback fires. Cookies live
 * in the platform CookieManager under SERVER_ADDR_HTTPS and every access to them is guarded by
 * cookies_lock; parseCookies stores Set-Cookie headers and, through checkCookiesReset, tells a
 * CookiesCleanupListener when the remember token comes back empty. setApplication, setDeviceId,
 * setFirebaseDeviceToken and setAppVersion fill statics that later requests and URL builders read,
 * so they should run before those methods. The class also builds play, subscription and thumbnail
 * URLs from the same address, turns error bodies into response objects, and requests card tokens
 * from the Iugu, Vindi and Stripe services.
 */
package com.telraren.eitvcloudapi.network;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.telraren.eitvcloudapi.model.AppMembers;
import com.telraren.eitvcloudapi.model.ArchiveMedia;
import com.telraren.eitvcloudapi.model.AudioMedia;
import com.telraren.eitvcloudapi.model.Category;
import com.telraren.eitvcloudapi.model.Channel;
import com.telraren.eitvcloudapi.model.ChannelGuide;
import com.telraren.eitvcloudapi.model.Comment;
import com.telraren.eitvcloudapi.model.CommentReplies;
import com.telraren.eitvcloudapi.model.EmbedMedia;
import com.telraren.eitvcloudapi.model.EventMedia;
import com.telraren.eitvcloudapi.model.Guide;
import com.telraren.eitvcloudapi.model.GuideCached;
import com.telraren.eitvcloudapi.model.Home;
import com.telraren.eitvcloudapi.model.Leaderboards;
import com.telraren.eitvcloudapi.model.PageMedia;
import com.telraren.eitvcloudapi.model.Playlist;
import com.telraren.eitvcloudapi.model.ProfileList;
import com.telraren.eitvcloudapi.model.Program;
import com.telraren.eitvcloudapi.model.Search;
import com.telraren.eitvcloudapi.model.SignedLink;
import com.telraren.eitvcloudapi.model.SubChannel;
import com.telraren.eitvcloudapi.model.Subscription;
import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.Subscriptions;
import com.telraren.eitvcloudapi.model.Subtitle;
import com.telraren.eitvcloudapi.model.TvOdUser;
import com.telraren.eitvcloudapi.model.TvOdsUser;
import com.telraren.eitvcloudapi.model.UploadData;
import com.telraren.eitvcloudapi.model.UserGroup;
import com.telraren.eitvcloudapi.model.VideoMedia;
import com.telraren.eitvcloudapi.model.customfields.CustomFieldsList;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.pages.Page;
import com.telraren.eitvcloudapi.model.quizzes.Answer;
import com.telraren.eitvcloudapi.model.quizzes.Question;
import com.telraren.eitvcloudapi.model.quizzes.QuizMedia;
import com.telraren.eitvcloudapi.model.user.GenericUser;
import com.telraren.eitvcloudapi.model.user.ProfileData;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.model.user.UserDevice;
import com.telraren.eitvcloudapi.network.deserializers.CustomFieldsDeserializer;
import com.telraren.eitvcloudapi.network.deserializers.EitvJsonDeserializer;
import com.telraren.eitvcloudapi.network.deserializers.GenericUserDeserializer;
import com.telraren.eitvcloudapi.network.deserializers.GuideCachedDeserializer;
import com.telraren.eitvcloudapi.network.interceptors.ConnectivityInterceptor;
import com.telraren.eitvcloudapi.network.interceptors.CookieInterceptor;
import com.telraren.eitvcloudapi.network.interceptors.ErrorInterceptor;
import com.telraren.eitvcloudapi.network.interceptors.UserAgentInterceptor;
import com.telraren.eitvcloudapi.network.requests.deletes.DeleteSubscriptionData;
import com.telraren.eitvcloudapi.network.requests.deletes.comments.DeleteCommentRequest;
import com.telraren.eitvcloudapi.network.requests.deletes.subscription.DeleteSubscriptionRequest;
import com.telraren.eitvcloudapi.network.requests.gets.AppMembersRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ArchiveMediaRequest;
import com.telraren.eitvcloudapi.network.requests.gets.AudioListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CategoryListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CategoryRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ChannelGuideRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ChannelListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ChannelRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CommentRepliesRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CommentRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CommunityListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.CustomFieldsRequest;
import com.telraren.eitvcloudapi.network.requests.gets.DonationsListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.DownloadFileRequest;
import com.telraren.eitvcloudapi.network.requests.gets.DownloadInfoRequest;
import com.telraren.eitvcloudapi.network.requests.gets.EditUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.EmbedListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.EventListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.GeneralMediaRequest;
import com.telraren.eitvcloudapi.network.requests.gets.GuideCachedRequest;
import com.telraren.eitvcloudapi.network.requests.gets.GuideRequest;
import com.telraren.eitvcloudapi.network.requests.gets.HomeRequest;
import com.telraren.eitvcloudapi.network.requests.gets.IDPlaylistRequest;
import com.telraren.eitvcloudapi.network.requests.gets.InstanceInfoRequest;
import com.telraren.eitvcloudapi.network.requests.gets.LeaderboardsRequest;
import com.telraren.eitvcloudapi.network.requests.gets.NewPagSeguroSessionId;
import com.telraren.eitvcloudapi.network.requests.gets.NewUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.PageItemRequest;
import com.telraren.eitvcloudapi.network.requests.gets.PageRequest;
import com.telraren.eitvcloudapi.network.requests.gets.PlaylistMediaRequest;
import com.telraren.eitvcloudapi.network.requests.gets.PlaylistRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ProfileRequest;
import com.telraren.eitvcloudapi.network.requests.gets.ProgramDataRequest;
import com.telraren.eitvcloudapi.network.requests.gets.QuizRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SearchRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SignedLinkRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SubChannelMediaRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SubchannelRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SubscriptionRequest;
import com.telraren.eitvcloudapi.network.requests.gets.SubtitlesRequest;
import com.telraren.eitvcloudapi.network.requests.gets.TvOdUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.TvOdsUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UserGroupListRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UserGroupRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.UserSubscriptionsRequest;
import com.telraren.eitvcloudapi.network.requests.gets.VerifySocialUserRequest;
import com.telraren.eitvcloudapi.network.requests.gets.VideoListRequest;
import com.telraren.eitvcloudapi.network.requests.posts.AccessCodeData;
import com.telraren.eitvcloudapi.network.requests.posts.MediaViewsBooleanData;
import com.telraren.eitvcloudapi.network.requests.posts.MediaViewsRequest;
import com.telraren.eitvcloudapi.network.requests.posts.MediaViewsStringData;
import com.telraren.eitvcloudapi.network.requests.posts.NewMediaViewsBooleanData;
import com.telraren.eitvcloudapi.network.requests.posts.NewMediaViewsStringData;
import com.telraren.eitvcloudapi.network.requests.posts.NotificationConfirmation;
import com.telraren.eitvcloudapi.network.requests.posts.ParentalControlPin;
import com.telraren.eitvcloudapi.network.requests.posts.PostQuizRequest;
import com.telraren.eitvcloudapi.network.requests.posts.PropertiesAttributes;
import com.telraren.eitvcloudapi.network.requests.posts.SubscribeChannelRequest;
import com.telraren.eitvcloudapi.network.requests.posts.UserDeviceRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ValidateAccessCodeRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ValidateParentalControl;
import com.telraren.eitvcloudapi.network.requests.posts.WatchLaterData;
import com.telraren.eitvcloudapi.network.requests.posts.WatchLaterRequest;
import com.telraren.eitvcloudapi.network.requests.posts.chat.ChatData;
import com.telraren.eitvcloudapi.network.requests.posts.chat.PostChatData;
import com.telraren.eitvcloudapi.network.requests.posts.comments.CommentData;
import com.telraren.eitvcloudapi.network.requests.posts.comments.CommentDataReply;
import com.telraren.eitvcloudapi.network.requests.posts.comments.CommentMediaRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.FormSocialUser;
import com.telraren.eitvcloudapi.network.requests.posts.login.FormUser;
import com.telraren.eitvcloudapi.network.requests.posts.login.FormUserData;
import com.telraren.eitvcloudapi.network.requests.posts.login.LoginData;
import com.telraren.eitvcloudapi.network.requests.posts.login.LoginRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.LoginSocialUserRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.LogoutRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.NewSocialUserRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.RemoveUserData;
import com.telraren.eitvcloudapi.network.requests.posts.login.RemoveUserRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.ResendVerificationCodeData;
import com.telraren.eitvcloudapi.network.requests.posts.login.ResendVerificationCodeRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.ResetPasswordData;
import com.telraren.eitvcloudapi.network.requests.posts.login.ResetPasswordRequest;
import com.telraren.eitvcloudapi.network.requests.posts.login.SocialUserData;
import com.telraren.eitvcloudapi.network.requests.posts.login.SubmitNewUserRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ratings.RatingCommentRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ratings.RatingContentRequest;
import com.telraren.eitvcloudapi.network.requests.posts.ratings.RatingData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.PayTVODRequest;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.SubscribeUserGroupRequest;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.SubscriptionUserData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu.IuguTokenRequest;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu.IuguTokenRequestData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.stripe.StripeCardData;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.stripe.StripeTokenResponse;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.vindi.VindiTokenRequest;
import com.telraren.eitvcloudapi.network.requests.posts.subscriptions.vindi.VindiTokenRequestData;
import com.telraren.eitvcloudapi.network.requests.puts.ChangeCreditCardData;
import com.telraren.eitvcloudapi.network.requests.puts.ChangeCreditCardRequest;
import com.telraren.eitvcloudapi.network.requests.puts.EmailVerificationData;
import com.telraren.eitvcloudapi.network.requests.puts.EmailVerificationRequest;
import com.telraren.eitvcloudapi.network.requests.puts.ReactivateSubscriptionRequest;
import com.telraren.eitvcloudapi.network.requests.puts.SubmitFormEditUserRequest;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;
import com.telraren.eitvcloudapi.network.responses.FormUserResponse;
import com.telraren.eitvcloudapi.network.responses.SubscribeUserGroupResponse;
import com.telraren.eitvcloudapi.network.security.EiTVHostNameVerifier;
import com.telraren.eitvcloudapi.network.security.EiTVSSLSocketFactory;
import com.telraren.eitvcloudapi.network.utils.CookiesCleanupListener;
import com.telraren.eitvcloudapi.network.utils.EmptyCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.stripe.android.model.Token;

import java.io.File;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Helper used to perform network requests to server
 */
public class HttpRequester {


    /**
     * Used as the app query value in every play, subscription and payment URL built below.
     */
    public static String APP_TYPE = "android";
    /**
     * Appended as app_version to the web-view URLs. It stays empty until setAppVersion runs, which
     * yields "app_version=" with no value.
     */
    public static String APP_VERSION = "";
    /**
     * Set by setDeviceId. It is attached to login, social login and sign-up payloads and sent as
     * hardware_id on both logout variants.
     */
    public static String DEVICE_ID = "";
    /**
     * Appended to the archive play URLs only when it is non-empty.
     */
    public static String USER_PROFILE_ID = "";
    public static String CURRENT_LANGUAGE = "";
    /**
     * Subdomain name with any scheme text removed by changeServerName. Empty means not
     * initialized, and the next buildRetrofit then sets it to "portal".
     */
    public static String SERVER = "";
    public static String APP_NAME_ACTION_BAR = "";
    /**
     * Both search-external values are overwritten on every searchExternal call, before that
     * request is built.
     */
    public static String SEARCH_EXTERNAL_HEADER = "";
    public static String SEARCH_EXTERNAL_URL = "";
    /**
     * Derived together with SERVER_ADDR_HTTPS in changeServerName. When the eitv.server property
     * is set, both hold exactly that property value.
     */
    public static String SERVER_ADDR_HTTP = "";
    /**
     * Base URL for most Retrofit services, the key under which cookies are stored and read, and
     * the prefix used for relative paths. It is empty until the first server initialization.
     */
    public static String SERVER_ADDR_HTTPS = "";

    /**
     * Sent when registering and unregistering the device and when confirming notifications. It is
     * empty until setFirebaseDeviceToken runs, so those requests carry an empty token before then.
     */
    private static String FIREBASE_DEVICE_TOKEN = "";

    /**
     * Kept equal to SERVER_ADDR_HTTPS by changeServerName and used as the prefix of play, subtitle
     * and subscription URLs. Before any request has initialized the server, those URLs start with
     * an empty prefix.
     */
    private static String PLAY_ROUTE_SERVER_ADDR = "";
    /**
     * Guards every CookieManager read and write and every client rebuild. Java monitors are
     * reentrant, so nested calls such as parseCookies to checkCookiesReset to haveCookies to
     * getCookies do not block themselves.
     */
    private static final Object cookies_lock = new Object();
    /**
     * Notified from checkCookiesReset when the server clears the remember token. It may stay null,
     * and then the reset goes unreported.
     */
    private static CookiesCleanupListener cookiesCleanupListener;
    /**
     * When true, cancelAllRequests leaves every tracked call running and does not clear the list.
     */
    private static boolean keep_running_calls;
    public static String domainKey = "appmembers_instance";

    /**
     * Context needed by CookieSyncManager, the connectivity check and Stripe. Methods that use it
     * without a try block, such as cleanCookies and setCookies, need setApplication to have run
     * first.
     */
    private static Application application;

    /**
     * Shared client that buildClient replaces on every request build. Each Retrofit instance keeps
     * whichever client was current right after its own rebuild.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Calls that have been started but have not yet completed. The list is also the lock that
     * enqueue, the completion wrappers and cancelAllRequests synchronize on.
     */
    private static final ArrayList<Call> runningCalls = new ArrayList<>();

    /**
     * Starts a payment-session request for a user group through the default service on
     * SERVER_ADDR_HTTPS.
     */
    public static Call NewPagSeguroSessionId(Callback callback, String groupID) {
        Retrofit retrofit = buildRetrofit(null, null);
        NewPagSeguroSessionId service = retrofit.create(NewPagSeguroSessionId.class);
        return enqueue(service.getUserGroupPagSeguroSessionid(groupID),callback);
    }

   /**
    * Same service for a paid channel. The token is passed as its own argument, and duration is the
    * only entry in the parameter map.
    */
   public static Call NewPagSeguroSessionIdTVOD(Callback callback, String channelID, String token, String duration) {
        Retrofit retrofit = buildRetrofit(null, null);
        NewPagSeguroSessionId service = retrofit.create(NewPagSeguroSessionId.class);
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("duration", duration);
        return enqueue(service.getTVODPagSeguroSessionid(channelID, token, parameters),callback);
    }

    /**
     * Setup retrofit client, referencing a gson used to parse responses
     *
     * @param cls          the class to be deserialized used on the operation
     * @param deserializer the deserializer for the class
     * @return the configured retrofit
     */
    private static Retrofit buildRetrofit(Class cls, com.google.gson.JsonDeserializer deserializer) {
        // Each build first makes sure SERVER is set and then replaces the shared client. As a
        // result, the service gets a client carrying the cookie string read at this moment and no
        // Authorization header.
        setServerName("");
        buildClient("");
        // With no class and no deserializer, a default Gson converter is used against
        // SERVER_ADDR_HTTPS. Most POST, PUT and DELETE helpers take this branch.
        if (cls == null && deserializer == null) {
            return new Retrofit.Builder()
                    .baseUrl(SERVER_ADDR_HTTPS)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        } else if (cls == IuguTokenRequestData.class && deserializer == null) {
            // The Iugu branch is reached only when cls is IuguTokenRequestData and no deserializer
            // is given. The eitv.server property, if set, replaces the fixed default host.
            return new Retrofit.Builder()
                    .baseUrl(System.getProperty("eitv.server", "https://api.iugu.com/"))
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        } else if (cls == AppMembers.class) {
            // AppMembers responses go to a fixed cloud host, or to eitv.server if set, rather than
            // to SERVER. The given deserializer is registered for AppMembers.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(cls, deserializer)
                    .create();
            return new Retrofit.Builder()
                    .baseUrl(System.getProperty("eitv.server", "https://www.cloud-platform.example/"))
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        } else {
            // All other typed requests register the deserializer only for cls, so nested types
            // keep Gson's default mapping. For example, requestUser registers
            // EitvJsonDeserializer("user") for User.class.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(cls, deserializer)
                    .create();
            return new Retrofit.Builder()
                    .baseUrl(SERVER_ADDR_HTTPS)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    .client(okHttpClient)
                    .build();
        }


    }

    /**
     * Unlike buildRetrofit, this does not call setServerName. Its base URL is the fixed portal
     * host, or eitv.server when that property is set.
     */
    private static Retrofit buildRetrofitPortalApp(Class cls, com.google.gson.JsonDeserializer deserializer) {
        buildClient("");
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(cls, deserializer)
                .create();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("eitv.server", "https://portal.cloud-platform.example/"))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
    }

    /**
     * Card-token client whose shared OkHttpClient carries a Basic Authorization header built from
     * the token. The header stays on that client until the next buildClient("") replaces it.
     */
    private static Retrofit buildRetrofitVindi(String token) {
        try {
            // Basic credentials take the form user:password, so adding ":" makes the token the
            // user part with an empty password. For example, "abc" becomes "abc:", and its Base64
            // follows "Basic " in the header.
            token += ":";
            buildClient(Base64.encodeToString(token.getBytes("UTF-8"), Base64.NO_WRAP));
        } catch (Exception e) {
            // If encoding throws, the raw "abc:" form is used as the header value instead of its
            // Base64.
            buildClient(token);
        }
        // URL choice: the eitv.server property plus "api/v1/" when that property is set.
        // Otherwise, the sandbox host when SERVER equals "vindi", and the live host for any other
        // server name.
        String url = System.getProperty("eitv.server") != null ? System.getProperty("eitv.server") + "api/v1/" : SERVER.equals("vindi") ? "https://sandbox-app.vindi.com.br/api/v1/" : "https://app.vindi.com.br/api/v1/";
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * Build the okhttp client with interceptors
     */
    private static void buildClient(String token) {
        // Reading the cookies and publishing the new client happen under the cookie lock, so a
        // concurrent setCookies or cleanCookies finishes either before or after the snapshot,
        // never during it.
        synchronized (cookies_lock) {
            okhttp3.logging.HttpLoggingInterceptor logging = new okhttp3.logging.HttpLoggingInterceptor();
            // The logging interceptor is installed but set to NONE, so it writes nothing.
            logging.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
            // The cookie interceptor is handed the cookie string as read right now from
            // SERVER_ADDR_HTTPS. That value may be null or "" when nothing is stored.
            CookieInterceptor cookieInterceptor = new CookieInterceptor(getCookies());
            UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
            ConnectivityInterceptor connectivityInterceptor = new ConnectivityInterceptor(3);
            ErrorInterceptor errorInterceptor = new ErrorInterceptor(3);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Keeps at most 10 idle connections and evicts each one after 2 seconds idle.
            ConnectionPool pool = new ConnectionPool(10, 2, TimeUnit.SECONDS);

            // Read, connect and write timeouts are 60 s each, with no automatic retry on
            // connection failure and no HTTP cache. Application interceptors run in the order
            // added: cookie, logging, error, user agent, connectivity.
            builder.connectionPool(pool)
                    .sslSocketFactory(new EiTVSSLSocketFactory(), EiTVSSLSocketFactory.getTrustManager())
                    .hostnameVerifier(new EiTVHostNameVerifier())
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .addInterceptor(cookieInterceptor)
                    .addInterceptor(logging)
                    .addInterceptor(errorInterceptor)
                    .addInterceptor(userAgentInterceptor)
                    .addInterceptor(connectivityInterceptor)
                    .cache(null);

            // Basic authorization header only when a token is given
            if (!token.isEmpty()) {
                // A network interceptor runs on every network request after the application
                // interceptors. The token must not be null, because isEmpty is called on it.
                builder.addNetworkInterceptor(new AddHeaderInterceptor(token));
            }

            // Only the shared reference is replaced. Retrofit instances built earlier keep the
            // client they were created with.
            okHttpClient = builder.build();
        }
    }

    /**
     * Cancel all running network requests, unless they are set to keep running.
     */
    public static void cancelAllRequests() {
        // Holding the list lock keeps enqueue and the completion wrappers from changing the list
        // while it is iterated.
        synchronized (runningCalls) {
            if (!keep_running_calls) {
                for (Call call : runningCalls) {
                    try {
                        // Cancelling makes Retrofit report onFailure through the wrapper in
                        // enqueue. That wrapper's removal waits for this lock and then finds the
                        // call already gone after the clear.
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }
                // Every entry is dropped, including calls whose cancel threw, so none of them are
                // retried or tracked afterwards.
                runningCalls.clear();
                // Only a hint to the runtime; collection may or may not happen.
                System.gc();
            }

        }
    }


    /**
     * The cancellation reason travels in the body as DeleteSubscriptionData, alongside the user
     * and group ids in the path.
     */
    public static Call cancelSubscription(Callback callback, String user_id, String user_group_id, String reason) {
        Retrofit retrofit = buildRetrofit(null, null);
        DeleteSubscriptionRequest service = retrofit.create(DeleteSubscriptionRequest.class);
        return enqueue(service.deleteSubscription(user_id, user_group_id, new DeleteSubscriptionData(reason)), callback);
    }

    /**
     * The new payment profile token is wrapped in ChangeCreditCardData for the given user and
     * group subscription.
     */
    public static Call changeCreditCard(Callback callback, String user_id, String user_group_id, String payment_profile_token) {
        Retrofit retrofit = buildRetrofit(null, null);
        ChangeCreditCardRequest service = retrofit.create(ChangeCreditCardRequest.class);
        return enqueue(service.changeCreditCard(user_id, user_group_id, new ChangeCreditCardData(payment_profile_token)), callback);
    }


    private static synchronized void changeServerName(String server) {
        HttpRequester.SERVER = server;
        if (HttpRequester.SERVER.contains("http://")) {
            HttpRequester.SERVER = HttpRequester.SERVER.replace("http://", "");
        }
        // replace removes every occurrence of the text, not just a leading one. Both checks run,
        // so either scheme is dropped.
        if (HttpRequester.SERVER.contains("https://")) {
            HttpRequester.SERVER = HttpRequester.SERVER.replace("https://", "");
        }
        // When eitv.server is set, the address ignores SERVER entirely and equals the property
        // value as given.
        HttpRequester.SERVER_ADDR_HTTP = System.getProperty("eitv.server", "http://" + HttpRequester.SERVER + ".cloud-platform.example/");
        HttpRequester.SERVER_ADDR_HTTPS = System.getProperty("eitv.server", "https://" + HttpRequester.SERVER + ".cloud-platform.example/");
        // The play-route prefix follows the HTTPS address on every server change.
        PLAY_ROUTE_SERVER_ADDR = HttpRequester.SERVER_ADDR_HTTPS;
        Log.d("setServerName", HttpRequester.SERVER_ADDR_HTTPS);
    }

    /**
     * Reports a view for a channel's sub-channel using the boolean-flag payload, with the resume
     * position and whether a device feature failed.
     */
    public static Call channelViews(Callback callback, String channel_id, String sub_channel_id, String media_type, long resume, boolean deviceFeatureFailed) {
        MediaViewsRequest service = buildRetrofit(null, null).create(MediaViewsRequest.class);

        MediaViewsBooleanData data = new MediaViewsBooleanData(media_type, resume, deviceFeatureFailed);

        return enqueue(service.channelViews(channel_id, sub_channel_id, data), callback);
    }

    /**
     * Verify if the cookie still correct.
     * <p>
     * If cookie values are empty properly sign is not valid anymore
     *
     * @param headers map with the server response headers
     */
    private static void checkCookiesReset(Map<String, List<String>> headers) {
        // Called from parseCookies before any new cookie is stored, so it compares the incoming
        // headers with the session already held.
        synchronized (cookies_lock) {
            // Without both login cookies there is no session to reset, so an empty remember token
            // in that case is not reported. haveCookies may also wipe all cookies here when none
            // are stored.
            if (!haveCookies()) {
                return;
            }
            try {
                if (headers.containsKey("Set-Cookie")) {
                    List<String> cookies = headers.get("Set-Cookie");
                    for (String cookie_str : cookies) {
                        // Substring match on the raw header line. Only the first cookie that
                        // HttpCookie.parse yields from that line is examined.
                        if (cookie_str.contains("remember_token_cloud")) {
                            List<HttpCookie> list_cookies = HttpCookie.parse(cookie_str);
                            if (list_cookies != null && !list_cookies.isEmpty()) {
                                HttpCookie cookie = list_cookies.get(0);
                                // A null or empty remember_token_cloud value means the server
                                // cleared the session. The listener, if set, is told once for each
                                // matching header line.
                                if (cookie.getValue() == null || cookie.getValue().isEmpty()) {
                                    if (cookiesCleanupListener != null) {
                                        cookiesCleanupListener.onCookiesCleanup();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A null headers map throws inside the try and ends here, only being logged, and
                // parseCookies then continues.
                e.printStackTrace();
            }
        }
    }

    /**
     * Wipes every cookie and session cookie in the app's WebView CookieManager, not only those for
     * this server. Pages shown in WebViews lose theirs as well.
     */
    public static void cleanCookies() {
        synchronized (cookies_lock) {
            CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(application);
            mCookieSyncManager.startSync();
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.removeAllCookie();
            mCookieManager.removeSessionCookie();
            mCookieSyncManager.stopSync();
            // sync after stopSync pushes the removal to persistent storage.
            mCookieSyncManager.sync();
        }
    }

    /**
     * reply_id must not be null. An empty string posts a top-level comment, and any other value
     * posts a reply to that comment id.
     */
    public static Call commentMedia(Callback callback, String media_type, String media_id, String comment, String reply_id) {
        CommentMediaRequest service = buildRetrofit(null, null).create(CommentMediaRequest.class);
        if (reply_id.equals("")) {
            return enqueue(service.commentMedia(media_type, media_id, new CommentData(comment)), callback);
        } else {
            return enqueue(service.commentMedia(media_type, media_id, new CommentDataReply(reply_id, comment)), callback);
        }
    }

    /**
     * Returns null without sending anything when id is null or empty.
     */
    public static Call confirmOpenNotification(Callback callback, String id) {
        return sendNotificationConfirmation(callback, id, "opened");
    }

    /**
     * Returns null without sending anything when id is null or empty.
     */
    public static Call confirmReceiveNotification(Callback callback, String id) {
        return sendNotificationConfirmation(callback, id, "received");
    }

    /**
     * Wraps a plain string as a multipart/form-data text part for the multipart uploads below.
     */
    private static RequestBody createPartFromString(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /**
     * Deletes one comment, identified by its id, on the given media.
     */
    public static Call deleteMediaComment(Callback callback, String media_type, String media_id, String comment_id) {
        DeleteCommentRequest service = buildRetrofit(null, null).create(DeleteCommentRequest.class);
        return enqueue(service.deleteMediaComment(media_type, media_id, comment_id), callback);
    }

    /**
     * Runs synchronously on the caller's thread and is not tracked in runningCalls, so
     * cancelAllRequests cannot stop it. On Android, network I/O on the main thread is rejected, so
     * callers need a background thread.
     */
    public static Response downloadFileSync(String url) throws IOException {
        DownloadFileRequest service = buildRetrofit(null, null).create(DownloadFileRequest.class);
        return service.downloadFile(url).execute();
    }

    /**
     * Sends the verification code for the given user inside EmailVerificationData.
     */
    public static Call emailVerification(Callback callback, String user_id, String code) {
        EmailVerificationRequest service = buildRetrofit(null, null).create(EmailVerificationRequest.class);
        return enqueue(service.emailVerification(user_id, new EmailVerificationData(code)), callback);
    }

    /**
     * Enqueue the call and keep track of it until it finishes, dropping canceled calls
     * once the pool grows past ten entries.
     */
    private static Call enqueue(Call<?> call, Callback callback) {
        // The lock is held across both enqueue and add. A completion wrapper running on another
        // thread therefore waits until the call is in the list, and its remove cannot come before
        // the add.
        synchronized (runningCalls) {
            // A null call is not enqueued, but the cleanup below still runs and null is returned.
            if (call != null) {
                // A null callback becomes an EmptyCallback, so the wrapper always has a target to
                // forward to.
                final Callback target = callback == null ? new EmptyCallback() : callback;
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call c, Response r) {
                        synchronized (runningCalls) {
                            // Each call leaves the list when it completes, whether it succeeds or
                            // fails, before the caller's callback sees it.
                            runningCalls.remove(c);
                        }
                        target.onResponse(c, r);
                    }

                    @Override
                    public void onFailure(Call c, Throwable t) {
                        synchronized (runningCalls) {
                            runningCalls.remove(c);
                        }
                        target.onFailure(c, t);
                    }
                });
                runningCalls.add(call);
            }
            try {
                // Finished calls have already been removed by their wrappers, so only cancelled
                // ones can pile up. For example, 12 entries with 3 cancelled leave 9 after this
                // pass.
                if (runningCalls.size() > 10) {
                    Log.d("HttpRequester", "Performing check for cleanup old calls (" + runningCalls.size() + ")");
                    Iterator<Call> iterator = runningCalls.iterator();
                    int removed = 0;
                    while (iterator.hasNext()) {
                        Call oldCall = iterator.next();
                        if (oldCall.isCanceled()) {
                            iterator.remove();
                            removed++;
                        }
                    }
                    Log.d("HttpRequester", "Removed " + removed + " calls from running calls pool.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The same call object is returned so the caller can cancel it or compare it later.
        return call;
    }

    /**
     * True only when setFirebaseDeviceToken has stored a non-empty value.
     */
    public static boolean firebaseDeviceTokenInitialized() {
        return FIREBASE_DEVICE_TOKEN != null && !FIREBASE_DEVICE_TOKEN.isEmpty();
    }

    /**
     * Returns the Cookie header text stored for SERVER_ADDR_HTTPS, or null when the manager has
     * none. It returns "" if the lookup throws, for example when application is not set.
     */
    public static String getCookies() {
        synchronized (cookies_lock) {
            try {
                // Creates the sync manager before the cookie manager is read, matching what
                // setCookies and cleanCookies do before writing.
                CookieSyncManager.createInstance(application);
                return CookieManager.getInstance().getCookie(SERVER_ADDR_HTTPS);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * For example, ("videos", "42") gives the play-route prefix followed by
     * "videos/42/playlist.m3u8".
     */
    public static String getDefaultHlsPlayUrl(String media_type, String media_id) {
        return PLAY_ROUTE_SERVER_ADDR + media_type + "/" + media_id + "/playlist.m3u8";
    }

    /**
     * A null program_id gives ".../videos/42/views.json"; a program id "7" gives
     * ".../videos/42/programs/7/views.json".
     */
    public static String getDefaultMediaViewsUrl(String media_type, String media_id, String program_id) {
        return SERVER_ADDR_HTTPS + media_type + "/" + media_id
                + (program_id != null ? "/programs/" + program_id + "/views.json" : "/views.json");
    }

    public static String getDefaultQuizUploadedUrl(String quiz_id, String quiz_result_id, String upload_id) {
        return SERVER_ADDR_HTTPS + "/quizzes/" + quiz_id + "/quiz_results/" + quiz_result_id + "/uploads/" + upload_id + "/play";
    }

    /**
     * The item id goes in the query, for example "pages/5/play?id=9" after the HTTPS address.
     */
    public static String getDefaultRedirectToPageUrl(String page_id, String id) {
        return SERVER_ADDR_HTTPS + "pages/" + page_id + "/play?id=" + id;
    }

    /**
     * For example, ("42", "3") gives the prefix followed by "videos/42/subtitles/3/retrieve".
     */
    public static String getDefaultVideoSubtitleUrl(String video_id, String subtitle_id) {
        return PLAY_ROUTE_SERVER_ADDR + "videos/" + video_id + "/subtitles/" + subtitle_id + "/retrieve";
    }

    /**
     * Same play route as the plain web-view URL, but it adds the current profile id when one is
     * set.
     */
    public static String getDefaultWebViewArchivePlayUrl(String media_type, String media_id) {
        return PLAY_ROUTE_SERVER_ADDR + media_type + "/" + media_id + "/play?app=" + APP_TYPE + "&app_version=" + APP_VERSION
                + (!USER_PROFILE_ID.isEmpty() ? "&user_profile_id= " + USER_PROFILE_ID : "");
    }

    /**
     * For example, ("videos", "42") gives the prefix followed by
     * "videos/42/play?app=android&app_version=" plus APP_VERSION.
     */
    public static String getDefaultWebViewPlayUrl(String media_type, String media_id) {
        return PLAY_ROUTE_SERVER_ADDR + media_type + "/" + media_id + "/play?app=" + APP_TYPE + "&app_version=" + APP_VERSION;
    }

    /**
     * Play URL nested under a playlist, for example "playlists/8/videos/42/play?..." after the
     * prefix, with the profile id added when set.
     */
    public static String getDefaultWebViewPlaylistArchivePlayUrl(String playlist_id, String media_type, String media_id) {
        return PLAY_ROUTE_SERVER_ADDR + "playlists/" + playlist_id + "/" + media_type + "/" + media_id + "/play?app=" + APP_TYPE
                + "&app_version=" + APP_VERSION
                + (!USER_PROFILE_ID.isEmpty() ? "&user_profile_id= " + USER_PROFILE_ID : "");
    }

    /**
     * Points at the edit page of one subscription. Both user.userInfo and info must be non-null.
     */
    public static String getDefaultWebViewSubscribePixUrl(User user, SubscriptionInfo info) {
        return PLAY_ROUTE_SERVER_ADDR + "management/users/" + user.userInfo.id + "/subscriptions/" + info.id
                + "/edit?app=" + APP_TYPE + "&app_version=" + APP_VERSION;
    }

    /**
     * Both subscription builders produce identical URLs ending in "/subscription?app=...".
     */
    public static String getDefaultWebViewSubscribeUrl(String media_type, String media_id) {
        return PLAY_ROUTE_SERVER_ADDR + media_type + "/" + media_id + "/subscription?app=" + APP_TYPE + "&app_version=" + APP_VERSION;
    }

    public static String getDefaultWebViewSubscriptionUrl(String media_type, String media_id) {
        return PLAY_ROUTE_SERVER_ADDR + media_type + "/" + media_id + "/subscription?app=" + APP_TYPE + "&app_version=" + APP_VERSION;
    }

    /**
     * Uses the "payment" path instead of "subscription" for per-title purchases.
     */
    public static String getDefaultWebViewTvodSubscribeUrl(String media_type, String media_id) {
        return PLAY_ROUTE_SERVER_ADDR + media_type + "/" + media_id + "/payment?app=" + APP_TYPE + "&app_version=" + APP_VERSION;
    }

    public static String getThumbnailUrl(String url) {
        if (!url.startsWith("http") && !url.startsWith("https")) {
            if (url.startsWith("//")) {
                url = "https:" + url;
            } else {
                url = SERVER_ADDR_HTTPS + url;
            }
        }
        return url;
    }

    /**
     * Besides answering, this wipes every WebView cookie when nothing is stored for the server. It
     * returns true only when both remember_token_cloud and unique_token appear in the cookie text.
     */
    public static boolean haveCookies() {
        synchronized (cookies_lock) {
            String cookies = getCookies();
            if (cookies == null || cookies.isEmpty()) {
                cleanCookies();
                return false;
            }
            return cookies.contains("remember_token_cloud") && cookies.contains("unique_token");
        }
    }

    /**
     * "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
     */
    public static boolean isOnline() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService("connectivity");
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during the check counts as online. For example, a null application makes
            // getSystemService throw, and the method returns true.
            return true;
        }
    }

    /**
     * Credentials go in LoginData, with the device id attached so the server can link the session
     * to this device.
     */
    public static Call login(Callback callback, String email, String password) {
        LoginRequest service = buildRetrofit(null, null).create(LoginRequest.class);
        LoginData data = new LoginData(email, password);
        data.setDeviceInfo(DEVICE_ID);
        return enqueue(service.login(data), callback);
    }

    /**
     * Sends the social provider name and its token, with the device id attached, for a social
     * login.
     */
    public static Call loginSocialUser(Callback callback, String provider, String token) {
        LoginSocialUserRequest service = buildRetrofit(null, null).create(LoginSocialUserRequest.class);
        SocialUserData data = new SocialUserData(provider, token);
        data.setDeviceInfo(DEVICE_ID);
        return enqueue(service.login(data), callback);
    }

    /**
     * Sends hardware_id as the only parameter. The revoke variant below adds revoke_token=true in
     * front of it.
     */
    public static Call logout(Callback callback) {
        LogoutRequest service = buildRetrofit(null, null).create(LogoutRequest.class);
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("hardware_id", DEVICE_ID);
        return enqueue(service.logout(parameters), callback);
    }

    /**
     * Same as logout, but adds revoke_token=true ahead of hardware_id in the parameter map.
     */
    public static Call logoutRevokeToken(Callback callback) {
        LogoutRequest service = buildRetrofit(null, null).create(LogoutRequest.class);
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("revoke_token", "true");
        parameters.put("hardware_id", DEVICE_ID);
        return enqueue(service.logoutRevokeToken(parameters), callback);
    }

    /**
     * With a non-empty playlistId the string payload carries that id and deviceFeatureFailed is
     * not sent. Otherwise the boolean payload carries the flag instead.
     */
    public static Call mediaViews(Callback callback, String media_type, String media_id, String action, long value, boolean deviceFeatureFailed, String playlistId) {
        MediaViewsRequest service = buildRetrofit(null, null).create(MediaViewsRequest.class);
        Call<ResponseBody> call;
        if (playlistId != null && !playlistId.isEmpty()) {
            call = service.mediaViews(media_type, media_id, new MediaViewsStringData(action, value, playlistId));
            Log.d("viewsStatistic",
                    "mediaViews == playlistId: " + playlistId + " - media_id: " + media_id + " - action: " + action + " - value: " + value);
        } else {
            call = service.mediaViews(media_type, media_id, new MediaViewsBooleanData(action, value, deviceFeatureFailed));
        }
        return enqueue(call, callback);
    }

    /**
     * Newer view report for a channel's sub-channel that carries both the played amount and a time
     * value, alongside the device-feature flag.
     */
    public static Call newChannelViews(Callback callback, String channel_id, String sub_channel_id, String action, long played, long time, boolean deviceFeatureFailed) {
        MediaViewsRequest service = buildRetrofit(null, null).create(MediaViewsRequest.class);
        Call<ResponseBody> call = service.channelViews(channel_id, sub_channel_id, new NewMediaViewsBooleanData(action, played, time, deviceFeatureFailed));
        Log.d("viewsStatistic",
                "newChannelViews ===  channel_id: " + channel_id + " - action: " + action + " - played: " + played + " - time: " + time);
        return enqueue(call, callback);
    }

    /**
     * Same playlist choice as mediaViews, but both payloads carry separate played and time values
     * instead of one value.
     */
    public static Call newMediaViews(Callback callback, String media_type, String media_id, String action, long played, long time, boolean deviceFeatureFailed, String playlistId) {
        MediaViewsRequest service = buildRetrofit(null, null).create(MediaViewsRequest.class);
        Call<ResponseBody> call;
        if (playlistId != null && !playlistId.isEmpty()) {
            call = service.mediaViews(media_type, media_id, new NewMediaViewsStringData(action, played, time, playlistId));
            Log.d("viewsStatistic",
                    "newMediaViews == playlistId: " + playlistId + " - media_id: " + media_id + " - action: " + action + " - played: " + played
                    + " - time: " + time);
        } else {
            call = service.mediaViews(media_type, media_id, new NewMediaViewsBooleanData(action, played, time, deviceFeatureFailed));
            Log.d("viewsStatistic",
                    "newMediaViews == playlist null ===  media_id: " + media_id + " - action: " + action + " - played: " + played
                    + " - time: " + time);
        }
        return enqueue(call, callback);
    }

    /**
     * Stores each Set-Cookie line separately for SERVER_ADDR_HTTPS after the reset check. It
     * returns true whenever the header key is present, even if its list is empty, and false for a
     * null map.
     */
    public static boolean parseCookies(Map<String, List<String>> headers) {
        synchronized (cookies_lock) {
            checkCookiesReset(headers);
            // The key lookup is case-sensitive, so headers whose map uses another case for
            // "Set-Cookie" are not stored.
            if (headers != null && headers.containsKey("Set-Cookie")) {
                for (String cookie : headers.get("Set-Cookie")) {
                    setCookies(cookie);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * errorBody().string() reads and closes the body, so only one of the parse*Error methods can
     * read a given response. A second call fails and returns null. Null also comes back when there
     * is no error body or the JSON does not parse.
     */
    public static DefaultStatusResponse parseDefaultError(Response response) {
        if (response != null && response.errorBody() != null) {
            try {
                String body = response.errorBody().string();
                return new Gson().fromJson(body, DefaultStatusResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Same single-read rule as parseDefaultError, mapping the error body to FormUserResponse for
     * sign-up field errors.
     */
    public static FormUserResponse parseNewUserError(Response response) {
        if (response != null && response.errorBody() != null) {
            try {
                String body = response.errorBody().string();
                return new Gson().fromJson(body, FormUserResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Logs the raw body before parsing it into SubscribeUserGroupResponse. It returns null on a
     * missing body or a parse failure.
     */
    public static SubscribeUserGroupResponse parsePaymentError(Response response) {
        if (response != null && response.errorBody() != null) {
            ResponseBody errorBody = response.errorBody();
            try {
                String body = errorBody.string();
                Log.d("parsePaymentError: ", body);
                return new Gson().fromJson(body, SubscribeUserGroupResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * A leading slash is dropped because the prefix already ends in one. For example, "/videos/1"
     * and "videos/1" both give the prefix followed by "videos/1".
     */
    public static String parseRelativeUrl(String url) {
        return PLAY_ROUTE_SERVER_ADDR + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Pays for one title on a channel with the caller-built SubscriptionUserData.
     */
    public static Call payTVODVideos(Callback callback, String channel_id, String media_id, SubscriptionUserData data) {
        PayTVODRequest service = buildRetrofit(null, null).create(PayTVODRequest.class);
        return enqueue(service.payTVODMedia(channel_id, media_id, data), callback);
    }

    /**
     * Builds a multipart form from the answers. Field names follow a nested bracket scheme; for
     * example, question i=1 and answer j=0 give
     * "quiz_result[quiz_attributes][questions_attributes][1][answers_attributes][0][id]".
     */
    public static Call postQuiz(Callback callback, String user_id, String quiz_id, List<Question> questions) {
        HashMap parts = new LinkedHashMap<>();
        // Only the part before the first "-" is sent for ids. For example, "12-abc" becomes "12",
        // while the full quiz_id still goes into the request path.
        String userId = user_id.split("-")[0];
        String quizId = quiz_id.split("-")[0];
        // Stays null when no answer uploads a file, and is passed as null to the service.
        List<MultipartBody.Part> files = null;
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            // A question with no answers contributes no parts at all, not even its own id.
            for (int j = 0; j < question.answers.size(); j++) {
                Answer answer = question.answers.get(j);
                // The quiz id and question id are put again for every answer. Map keys overwrite,
                // so each ends up as a single part.
                parts.put("quiz_result[quiz_attributes][id]", createPartFromString(quizId));
                parts.put("quiz_result[quiz_attributes][questions_attributes][" + i + "][id]",
                        createPartFromString(question.id));
                String answerId = answer.id;
                if (answerId != null && !answerId.isEmpty()) {
                    parts.put("quiz_result[quiz_attributes][questions_attributes][" + i + "][answers_attributes][" + j
                            + "][id]", createPartFromString(answer.id));
                } else {
                    // Answers without an id send an empty id part.
                    parts.put("quiz_result[quiz_attributes][questions_attributes][" + i + "][answers_attributes][" + j
                            + "][id]", createPartFromString(""));
                }
                parts.put("quiz_result[quiz_attributes][questions_attributes][" + i + "][answers_attributes][" + j
                        + "][question_id]", createPartFromString(answer.question_id));
                parts.put("quiz_result[quiz_attributes][questions_attributes][" + i + "][answers_attributes][" + j
                        + "][user_id]", createPartFromString(userId));
                // Only file_upload answers that carry uploadData send a file; their value part is
                // sent empty. Every other answer sends its text value.
                if (answer.type.equals("file_upload") && answer.uploadData != null) {
                    // The stored path is parsed as a Uri and its string form is used as the file
                    // path.
                    File file = new File(Uri.parse(answer.uploadData.getFilePath()).toString());
                    RequestBody fileBody = RequestBody.create(MediaType.parse(answer.uploadData.getType()), file);
                    parts.put("quiz_result[quiz_attributes][questions_attributes][" + i + "][answers_attributes][" + j
                            + "][value]", createPartFromString(""));
                    String fileKey = "quiz_result[quiz_attributes][questions_attributes][" + i + "][answers_attributes]["
                            + j + "][upload_attributes][upload_file]";
                    // The upload id, cut at "-" like the other ids, is written under
                    // answers_attributes index 0 whatever j is.
                    if (answer.uploadData.getId() != null && !answer.uploadData.getId().isEmpty()) {
                        String uploadId = answer.uploadData.getId().split("-")[0];
                        parts.put("quiz_result[quiz_attributes][questions_attributes][" + i
                                + "][answers_attributes][0][upload_attributes][id]", createPartFromString(uploadId));
                    } else {
                        parts.put("quiz_result[quiz_attributes][questions_attributes][" + i
                                + "][answers_attributes][0][upload_attributes][id]", createPartFromString(""));
                    }
                    // The file part carries the on-disk file name and the MIME type from
                    // uploadData.
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData(fileKey, file.getName(), fileBody);
                    if (files == null) {
                        files = new LinkedList<>();
                    }
                    files.add(filePart);
                } else {
                    parts.put("quiz_result[quiz_attributes][questions_attributes][" + i + "][answers_attributes][" + j
                            + "][value]", createPartFromString(answer.value));
                }
            }
        }
        // The service is built only after all parts are assembled, so the client gets the cookies
        // current at send time.
        PostQuizRequest service = buildRetrofit(null, null).create(PostQuizRequest.class);
        return enqueue(service.postQuiz(quiz_id, parts, files), callback);
    }

    /**
     * Rates a comment inside a channel's sub-channel, sending the rating in RatingData.
     */
    public static Call ratingCommentChannels(Callback callback, String channel_id, String sub_channel_id, String comment_id, String rating) {
        RatingCommentRequest service = buildRetrofit(null, null).create(RatingCommentRequest.class);
        return enqueue(service.ratingCommentChannels(channel_id, sub_channel_id, comment_id, new RatingData(rating)), callback);
    }

    /**
     * Rates a comment on a media item, sending the rating in RatingData.
     */
    public static Call ratingCommentMedia(Callback callback, String media_type, String media_id, String comment_id, String rating) {
        RatingCommentRequest service = buildRetrofit(null, null).create(RatingCommentRequest.class);
        return enqueue(service.ratingCommentMedia(media_type, media_id, comment_id, new RatingData(rating)), callback);
    }

    /**
     * Rates the sub-channel content itself, as opposed to one of its comments.
     */
    public static Call ratingContentChannels(Callback callback, String channel_id, String sub_channel_id, String rating) {
        RatingContentRequest service = buildRetrofit(null, null).create(RatingContentRequest.class);
        return enqueue(service.ratingContentChannels(channel_id, sub_channel_id, new RatingData(rating)), callback);
    }

    /**
     * Rates a media item itself, as opposed to one of its comments.
     */
    public static Call ratingContentMedia(Callback callback, String media_type, String media_id, String rating) {
        RatingContentRequest service = buildRetrofit(null, null).create(RatingContentRequest.class);
        return enqueue(service.ratingContentMedia(media_type, media_id, new RatingData(rating)), callback);
    }

    /**
     * Sends only the user and group ids; there is no payload.
     */
    public static Call reactivateSubscription(Callback callback, String user_id, String user_group_id) {
        ReactivateSubscriptionRequest service = buildRetrofit(null, null).create(ReactivateSubscriptionRequest.class);
        return enqueue(service.reactivateSubscription(user_id, user_group_id), callback);
    }

    /**
     * Registers FIREBASE_DEVICE_TOKEN for the user. Before setFirebaseDeviceToken runs, an empty
     * token is sent.
     */
    public static Call registerUserDevice(Callback callback, String user_id) {
        UserDeviceRequest service = buildRetrofit(null, null).create(UserDeviceRequest.class);
        return enqueue(service.registerUserDevice(user_id, new UserDevice(FIREBASE_DEVICE_TOKEN)), callback);
    }

    /**
     * When withPassword is false, RemoveUserData is sent without a password and the password
     * argument is ignored.
     */
    public static Call removeUser(Callback callback, String user_id, String password, boolean withPassword) {
        RemoveUserRequest service = buildRetrofit(null, null).create(RemoveUserRequest.class);
        return enqueue(service.removeUser(user_id, withPassword ? new RemoveUserData(password) : new RemoveUserData()), callback);
    }

    /**
     * The AppMembers branch of buildRetrofit sends this to the fixed cloud host rather than to
     * SERVER.
     */
    public static Call requestAppMembers(Callback callback, int portalAppId, int instancePage) {
        AppMembersRequest service = buildRetrofit(AppMembers.class, new EitvJsonDeserializer("appmembers"))
                .create(AppMembersRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("portal_app_id", "" + portalAppId);
        parameters.put("instance_page", "" + instancePage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Uses a HashMap, so the order of comment_page and payment in the query string is not fixed,
     * unlike the LinkedHashMap requests.
     */
    public static Call requestArchiveMedia(Callback callback, String archive_id, int commentPage, boolean payment) {
        ArchiveMediaRequest service = buildRetrofit(ArchiveMedia.class, new EitvJsonDeserializer("archives"))
                .create(ArchiveMediaRequest.class);
        Map parameters = new HashMap<>();
        parameters.put("comment_page", "" + commentPage);
        parameters.put("payment", "" + payment);
        return enqueue(service.get(archive_id, parameters), callback);
    }

    /**
     * Requests one page of audio items, parsed under the "audios" key.
     */
    public static Call requestAudioList(Callback callback, int mediaPage) {
        AudioListRequest service = buildRetrofit(AudioMedia.class, new EitvJsonDeserializer("audios"))
                .create(AudioListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Requests one category, with its media list paginated by mediaPage.
     */
    public static Call requestCategory(Callback callback, String category_id, int mediaPage) {
        CategoryRequest service = buildRetrofit(Category.class, new EitvJsonDeserializer("category"))
                .create(CategoryRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(category_id, parameters), callback);
    }

    /**
     * The media flag is sent as the text "true" or "false".
     */
    public static Call requestCategoryList(Callback callback, boolean media) {
        CategoryListRequest service = buildRetrofit(Category.class, new EitvJsonDeserializer("categories"))
                .create(CategoryListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media", "" + media);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Sends media_page, quiz_page and preview in that order, with booleans as "true"/"false" text.
     */
    public static Call requestChannel(Callback callback, String channel_id, int mediaPage, int quizPage, boolean preview) {
        ChannelRequest service = buildRetrofit(Channel.class, new EitvJsonDeserializer("channel"))
                .create(ChannelRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        parameters.put("quiz_page", "" + quizPage);
        parameters.put("preview", "" + preview);
        return enqueue(service.get(channel_id, parameters), callback);
    }

    /**
     * date must not be null. An empty string sends today's date as yyyy-MM-dd in the device's
     * default locale and time zone.
     */
    public static Call requestChannelGuide(Callback callback, String channel_id, String date) {
        ChannelGuideRequest service = buildRetrofit(ChannelGuide.class, new EitvJsonDeserializer("guide"))
                .create(ChannelGuideRequest.class);
        Map<String, String> parameters = new LinkedHashMap<>();
        if (!date.equals("")) {
            parameters.put("date", date);
        } else {
            Date today = new Date();
            parameters.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(today));
        }
        return enqueue(service.get(channel_id, parameters), callback);
    }

    /**
     * Requests one page of the channel list, parsed under the "channels" key.
     */
    public static Call requestChannelList(Callback callback, int mediaPage) {
        ChannelListRequest service = buildRetrofit(Channel.class, new EitvJsonDeserializer("channels"))
                .create(ChannelListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Map a resource type to its collection name on the server.
     */
    public static String requestCollection(String type) {
        // Maps a singular resource type to its path segment. For example, "quiz" gives "quizzes".
        // Unknown types come back unchanged, a null type throws because switch on a null String
        // does, and "home", "guide", "sign_in" and "sign_up" map to themselves.
        switch (type) {
            case "subtitle":
                return "subtitles";
            case "leaderboard":
                return "leaderboards";
            case "answer":
                return "answers";
            case "question":
                return "questions";
            case "upload":
                return "uploads";
            case "archive":
                return "archives";
            case "program":
                return "programs";
            case "url":
                return "urls";
            case "code":
                return "codes";
            case "home":
                return "home";
            case "page":
                return "pages";
            case "quiz":
                return "quizzes";
            case "user":
                return "users";
            case "category":
                return "categories";
            case "audio":
                return "audios";
            case "embed":
                return "embeds";
            case "event":
                return "events";
            case "guide":
                return "guide";
            case "video":
                return "videos";
            case "quiz_result":
                return "quiz_results";
            case "instance":
                return "instances";
            case "channel":
                return "channels";
            case "comment":
                return "comments";
            case "achievement":
                return "achievements";
            case "playlist":
                return "playlists";
            case "subchannel":
                return "subchannels";
            case "user_group":
                return "user_groups";
            case "sign_in":
                return "sign_in";
            case "sign_up":
                return "sign_up";
            default:
                return type;
        }
    }

    /**
     * Fetches a single comment on a media item, parsed under the "comment" key.
     */
    public static Call requestComment(Callback callback, String media_type, String media_id, String comment_id) {
        CommentRequest service = buildRetrofit(Comment.class, new EitvJsonDeserializer("comment")).create(CommentRequest.class);
        return enqueue(service.get(media_type, media_id, comment_id), callback);
    }

    /**
     * Parses under the same "comment" key as requestComment, but into CommentReplies, paging the
     * children with childrenPage and childrenLimit.
     */
    public static Call requestCommentReplies(Callback callback, String media_type, String media_id, String comment_id, int childrenPage, int childrenLimit) {
        CommentRepliesRequest service = buildRetrofit(CommentReplies.class, new EitvJsonDeserializer("comment"))
                .create(CommentRepliesRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("children_page", "" + childrenPage);
        parameters.put("children_limit", "" + childrenLimit);
        return enqueue(service.get(media_type, media_id, comment_id, parameters), callback);
    }

    /**
     * Same deserializer key and model as requestChannelList, but served by the community endpoint.
     */
    public static Call requestCommunityList(Callback callback, int mediaPage) {
        CommunityListRequest service = buildRetrofit(Channel.class, new EitvJsonDeserializer("channels"))
                .create(CommunityListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Uses CustomFieldsDeserializer instead of EitvJsonDeserializer, with the type in the request
     * path.
     */
    public static Call requestCustomFields(Callback callback, String type) {
        CustomFieldsRequest service = buildRetrofit(CustomFieldsList.class, new CustomFieldsDeserializer())
                .create(CustomFieldsRequest.class);
        return enqueue(service.get(type), callback);
    }

    /**
     * Synchronous and untracked, like downloadFileSync. It always sends download=true along with
     * the requested format, and the deserializer is given an empty key.
     */
    public static Response requestDownloadInfo(String media_type, String media_id, String format) throws IOException {
        DownloadInfoRequest service = buildRetrofit(DownloadInfo.class, new EitvJsonDeserializer(""))
                .create(DownloadInfoRequest.class);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("format", format);
        parameters.put("download", "true");
        return service.get(media_type, media_id, parameters).execute();
    }

    /**
     * GenericUserDeserializer parses the user data returned for editing.
     */
    public static Call requestEditUser(Callback callback, String user_id) {
        EditUserRequest service = buildRetrofit(GenericUser.class, new GenericUserDeserializer()).create(EditUserRequest.class);
        return enqueue(service.get(user_id), callback);
    }

    /**
     * Requests one page of embedded media, parsed under the "embeds" key.
     */
    public static Call requestEmbedMediaList(Callback callback, int mediaPage) {
        EmbedListRequest service = buildRetrofit(EmbedMedia.class, new EitvJsonDeserializer("embeds"))
                .create(EmbedListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Requests one page of events, parsed under the "events" key.
     */
    public static Call requestEventList(Callback callback, int mediaPage) {
        EventListRequest service = buildRetrofit(EventMedia.class, new EitvJsonDeserializer("events"))
                .create(EventListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Full guide with no parameters; requestGuideSimple adds complete=false.
     */
    public static Call requestGuide(Callback callback) {
        GuideRequest service = buildRetrofit(Guide.class, new EitvJsonDeserializer("guide")).create(GuideRequest.class);
        return enqueue(service.get(), callback);
    }

    /**
     * Same date defaulting as requestChannelGuide: an empty string becomes today's yyyy-MM-dd, and
     * null is not allowed.
     */
    public static Call requestGuideCached(Callback callback, String date) {
        GuideCachedRequest service = buildRetrofit(GuideCached.class, new GuideCachedDeserializer())
                .create(GuideCachedRequest.class);
        Map<String, String> parameters = new LinkedHashMap<>();
        if (!date.equals("")) {
            parameters.put("date", date);
        } else {
            Date today = new Date();
            parameters.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(today));
        }
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Fetches the cached guide from a URL supplied by the caller rather than by date.
     */
    public static Call requestGuideCachedfromInfo(Callback callback, String url) {
        GuideCachedRequest service = buildRetrofit(GuideCached.class, new GuideCachedDeserializer())
                .create(GuideCachedRequest.class);
        return enqueue(service.getFromInfo(url), callback);
    }

    /**
     * Requests the guide with complete=false, in contrast to requestGuide, which sends no
     * parameters.
     */
    public static Call requestGuideSimple(Callback callback) {
        GuideRequest service = buildRetrofit(Guide.class, new EitvJsonDeserializer("guide")).create(GuideRequest.class);
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("complete", "false");
        return enqueue(service.get(parameters), callback);
    }

    /**
     * A HashMap holds the single media_page entry, so ordering does not matter here.
     */
    public static Call requestHome(Callback callback, int mediaPage) {
        HomeRequest service = buildRetrofit(Home.class, new EitvJsonDeserializer("home")).create(HomeRequest.class);
        Map parameters = new HashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Instance info from SERVER_ADDR_HTTPS; requestPortalAppInstanceInfo asks the portal host
     * instead.
     */
    public static Call requestInstanceInfo(Callback callback) {
        InstanceInfoRequest service = buildRetrofit(Instance.class, new EitvJsonDeserializer("info")).create(InstanceInfoRequest.class);
        return enqueue(service.get(), callback);
    }

    /**
     * Passing IuguTokenRequestData with a null deserializer is what selects the Iugu host branch
     * in buildRetrofit.
     */
    public static Call requestIuguCardToken(Callback callback, IuguTokenRequestData data) {
        IuguTokenRequest service = buildRetrofit(IuguTokenRequestData.class, null).create(IuguTokenRequest.class);
        return enqueue(service.requestIuguToken(data), callback);
    }

    /**
     * Parses under the "tvod" key into Leaderboards, paged by user_rank_page.
     */
    public static Call requestLeaderboards(Callback callback, int userRankPage) {
        LeaderboardsRequest service = buildRetrofit(Leaderboards.class, new EitvJsonDeserializer("tvod"))
                .create(LeaderboardsRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("user_rank_page", "" + userRankPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * The deserializer key is the media type itself, for example "videos", and the result is typed
     * as VideoMedia. comment_page, payment and donation are sent in that order.
     */
    public static Call requestMedia(Callback callback, String media_type, String media_id, int commentPage, boolean payment, boolean donation) {
        GeneralMediaRequest service = buildRetrofit(VideoMedia.class, new EitvJsonDeserializer(media_type))
                .create(GeneralMediaRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("comment_page", "" + commentPage);
        parameters.put("payment", "" + payment);
        parameters.put("donation", "" + donation);
        return enqueue(service.get(media_type, media_id, parameters), callback);
    }

    /**
     * Fetches the custom fields for sign-up through GenericUserDeserializer.
     */
    public static Call requestNewUserCustomFields(Callback callback) {
        NewUserRequest service = buildRetrofit(GenericUser.class, new GenericUserDeserializer()).create(NewUserRequest.class);
        return enqueue(service.get(), callback);
    }

    /**
     * Requests one page, with its media list paginated by mediaPage.
     */
    public static Call requestPage(Callback callback, String page_id, int mediaPage) {
        PageRequest service = buildRetrofit(Page.class, new EitvJsonDeserializer("page")).create(PageRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(page_id, parameters), callback);
    }

    /**
     * "" + page_item turns a null item into the text "null". Results are parsed under the
     * "carousel" key.
     */
    public static Call requestPageMedias(Callback callback, String page_item, int mediaPage) {
        PageItemRequest service = buildRetrofit(PageMedia.class, new EitvJsonDeserializer("carousel"))
                .create(PageItemRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("page_item", "" + page_item);
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Requests one playlist, sending comment_page before media_page.
     */
    public static Call requestPlaylist(Callback callback, String playlist_id, int commentPage, int mediaPage) {
        IDPlaylistRequest service = buildRetrofit(Playlist.class, new EitvJsonDeserializer("playlist"))
                .create(IDPlaylistRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("comment_page", "" + commentPage);
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(playlist_id, parameters), callback);
    }

    /**
     * Requests one page of playlists, parsed under the "playlists" key.
     */
    public static Call requestPlaylistList(Callback callback, int mediaPage) {
        PlaylistRequest service = buildRetrofit(Playlist.class, new EitvJsonDeserializer("playlists"))
                .create(PlaylistRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Fetches one media item in the context of a playlist, parsed as Playlist under the "playlist"
     * key.
     */
    public static Call requestPlaylistMedia(Callback callback, String playlist_id, String media_type, String media_id) {
        PlaylistMediaRequest service = buildRetrofit(Playlist.class, new EitvJsonDeserializer("playlist")).create(PlaylistMediaRequest.class);
        return enqueue(service.get(playlist_id, media_type, media_id), callback);
    }

    /**
     * Goes through buildRetrofitPortalApp, so the server name is not initialized by this call.
     */
    public static Call requestPortalAppInstanceInfo(Callback callback) {
        InstanceInfoRequest service = buildRetrofitPortalApp(Instance.class, new EitvJsonDeserializer("info"))
                .create(InstanceInfoRequest.class);
        return enqueue(service.get(), callback);
    }

    /**
     * The empty deserializer key is shared with switchProfiles, which uses the same ProfileList
     * parsing.
     */
    public static Call requestProfiles(Callback callback) {
        ProfileRequest service = buildRetrofit(ProfileList.class, new EitvJsonDeserializer("")).create(ProfileRequest.class);
        return enqueue(service.get(), callback);
    }

    /**
     * program must not be null. A non-empty program sends only program, and an empty one sends
     * only comment_page.
     */
    public static Call requestProgram(Callback callback, String channel_id, String program, int commentPage) {
        ProgramDataRequest service = buildRetrofit(Program.class, new EitvJsonDeserializer("program"))
                .create(ProgramDataRequest.class);
        Map parameters = new LinkedHashMap<>();
        if (!program.equals("")) {
            parameters.put("program", program);
        } else {
            parameters.put("comment_page", "" + commentPage);
        }
        return enqueue(service.get(channel_id, parameters), callback);
    }

    /**
     * Fetches one quiz, parsed under the "quiz" key.
     */
    public static Call requestQuiz(Callback callback, String quiz_id) {
        QuizRequest service = buildRetrofit(QuizMedia.class, new EitvJsonDeserializer("quiz")).create(QuizRequest.class);
        return enqueue(service.get(quiz_id), callback);
    }

    /**
     * Fetches a signed link for one media item, with an empty deserializer key.
     */
    public static Call requestSignedLink(Callback callback, String media_type, String media_id) {
        SignedLinkRequest service = buildRetrofit(SignedLink.class, new EitvJsonDeserializer("")).create(SignedLinkRequest.class);
        return enqueue(service.get(media_type, media_id), callback);
    }

    /**
     * Tokenizes the card with the Stripe library directly, using data.publicKey. The work is not
     * tracked in runningCalls, nothing is returned, and the Call passed to the callback is always
     * null.
     */
    public static void requestStripeCardToken(Callback callback, StripeCardData data) {
        new Stripe(application, data.publicKey).createToken(data, new TokenCallback() {
            @Override
            public void onError(Exception e) {
                // Errors from tokenization reach the caller as onFailure with a null Call.
                callback.onFailure(null, e);
            }

            @Override
            public void onSuccess(Token token) {
                // The token id is wrapped in a successful Retrofit Response, so callers handle it
                // the same way as the other payment results.
                Response response = Response.success(new StripeTokenResponse(token.getId()));
                callback.onResponse(null, response);
                token.getId();
            }
        });
    }

    /**
     * Sends media_page and preview, in that order, for one sub-channel of a channel.
     */
    public static Call requestSubChannel(Callback callback, String channel_id, String sub_channel_id, int mediaPage, boolean preview) {
        SubchannelRequest service = buildRetrofit(SubChannel.class, new EitvJsonDeserializer("subchannel"))
                .create(SubchannelRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        parameters.put("preview", "" + preview);
        return enqueue(service.get(channel_id, sub_channel_id, parameters), callback);
    }

    /**
     * Like requestMedia, the media type is both the deserializer key and a path segment, and
     * results are typed as VideoMedia.
     */
    public static Call requestSubChannelMedia(Callback callback, String channel_id, String sub_channel_id, String media_type, String media_id) {
        SubChannelMediaRequest service = buildRetrofit(VideoMedia.class, new EitvJsonDeserializer(media_type)).create(SubChannelMediaRequest.class);
        return enqueue(service.get(channel_id, sub_channel_id, media_type, media_id), callback);
    }

    /**
     * The async and sync subtitle requests share the same service and "subtitles" key.
     */
    public static Call requestSubtitlesList(Callback callback, String media_type, String media_id) {
        SubtitlesRequest service = buildRetrofit(Subtitle.class, new EitvJsonDeserializer("subtitles")).create(SubtitlesRequest.class);
        return enqueue(service.get(media_type, media_id), callback);
    }

    /**
     * Blocking variant that returns the Response directly and is not tracked in runningCalls.
     */
    public static Response requestSubtitlesListSync(String media_type, String media_id) throws IOException {
        SubtitlesRequest service = buildRetrofit(Subtitle.class, new EitvJsonDeserializer("subtitles")).create(SubtitlesRequest.class);
        return service.get(media_type, media_id).execute();
    }

    /**
     * Fetches one pay-per-title record for the user, parsed under the "tvod" key.
     */
    public static Call requestTvOdUser(Callback callback, String user_id, String tvod_id) {
        TvOdUserRequest service = buildRetrofit(TvOdUser.class, new EitvJsonDeserializer("tvod")).create(TvOdUserRequest.class);
        return enqueue(service.get(user_id, tvod_id), callback);
    }

    /**
     * Sends tvod_page before payment, with the boolean as "true"/"false" text.
     */
    public static Call requestTvOdsUser(Callback callback, String user_id, int tvodPage, boolean payment) {
        TvOdsUserRequest service = buildRetrofit(TvOdsUser.class, new EitvJsonDeserializer("tvods"))
                .create(TvOdsUserRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("tvod_page", "" + tvodPage);
        parameters.put("payment", "" + payment);
        return enqueue(service.get(user_id, parameters), callback);
    }

    /**
     * Sends the PIN wrapped in ParentalControlPin; revokeParentalControlPermission uses the same
     * service without a body.
     */
    public static Call requestUnblockParentalControl(Callback callback, String pin) {
        ValidateParentalControl service = buildRetrofit(null, null).create(ValidateParentalControl.class);
        return enqueue(service.sendPin(new ParentalControlPin(pin)), callback);
    }

    /**
     * Same service and deserializer as requestUserPaymentInfo, calling a different endpoint
     * method.
     */
    public static Call requestUser(Callback callback) {
        UserRequest service = buildRetrofit(User.class, new EitvJsonDeserializer("user")).create(UserRequest.class);
        return enqueue(service.get(), callback);
    }

    /**
     * Parses into Leaderboards under the "donations" key, paged by donation_page.
     */
    public static Call requestUserDonations(Callback callback, String user_id, int donationPage) {
        DonationsListRequest service = buildRetrofit(Leaderboards.class, new EitvJsonDeserializer("donations"))
                .create(DonationsListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("donation_page", "" + donationPage);
        return enqueue(service.get(user_id, parameters), callback);
    }

    /**
     * Requests one user group, with its media list paginated by mediaPage.
     */
    public static Call requestUserGroup(Callback callback, String user_group_id, int mediaPage) {
        UserGroupRequest service = buildRetrofit(UserGroup.class, new EitvJsonDeserializer("user_group"))
                .create(UserGroupRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(user_group_id, parameters), callback);
    }

    /**
     * Requests one page of user groups, parsed under the "user_groups" key.
     */
    public static Call requestUserGroupList(Callback callback, int mediaPage) {
        UserGroupListRequest service = buildRetrofit(UserGroup.class, new EitvJsonDeserializer("user_groups"))
                .create(UserGroupListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Requests the user's payment information through the same service and deserializer as
     * requestUser.
     */
    public static Call requestUserPaymentInfo(Callback callback) {
        UserRequest service = buildRetrofit(User.class, new EitvJsonDeserializer("user")).create(UserRequest.class);
        return enqueue(service.getPaymentInfo(), callback);
    }

    /**
     * Fetches one subscription of the user, parsed under the "subscription" key.
     */
    public static Call requestUserSubscription(Callback callback, String user_id, String subscription_id) {
        SubscriptionRequest service = buildRetrofit(Subscription.class, new EitvJsonDeserializer("subscription"))
                .create(SubscriptionRequest.class);
        return enqueue(service.get(user_id, subscription_id), callback);
    }

    /**
     * Sends subscription_page before payment.
     */
    public static Call requestUserSubscriptions(Callback callback, String user_id, int subscriptionPage, boolean payment) {
        UserSubscriptionsRequest service = buildRetrofit(Subscriptions.class, new EitvJsonDeserializer("subscriptions"))
                .create(UserSubscriptionsRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("subscription_page", "" + subscriptionPage);
        parameters.put("payment", "" + payment);
        return enqueue(service.get(user_id, parameters), callback);
    }

    /**
     * Requests one page of videos, parsed under the "videos" key.
     */
    public static Call requestVideoList(Callback callback, int mediaPage) {
        VideoListRequest service = buildRetrofit(VideoMedia.class, new EitvJsonDeserializer("videos"))
                .create(VideoListRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Takes the token first, unlike the other methods. After this call, the shared client holds
     * its Authorization header until another builder rebuilds the client.
     */
    public static Call requestVindiCardToken(String token, Callback callback, VindiTokenRequestData data) {
        VindiTokenRequest service = buildRetrofitVindi(token).create(VindiTokenRequest.class);
        return enqueue(service.requestVendiToken(data), callback);
    }

    /**
     * Sends the email in ResendVerificationCodeData.
     */
    public static Call resendVerificationCode(Callback callback, String email) {
        ResendVerificationCodeRequest service = buildRetrofit(null, null).create(ResendVerificationCodeRequest.class);
        return enqueue(service.resend(new ResendVerificationCodeData(email)), callback);
    }

    /**
     * Sends the email in ResetPasswordData.
     */
    public static Call resetPassword(Callback callback, String email) {
        ResetPasswordRequest service = buildRetrofit(null, null).create(ResetPasswordRequest.class);
        return enqueue(service.resetPassword(new ResetPasswordData(email)), callback);
    }

    /**
     * Same service as requestUnblockParentalControl, but with no PIN in the request.
     */
    public static Call revokeParentalControlPermission(Callback callback) {
        ValidateParentalControl service = buildRetrofit(null, null).create(ValidateParentalControl.class);
        return enqueue(service.revokePin(), callback);
    }

    /**
     * Sends the query as search, alongside media_page, in a HashMap.
     */
    public static Call search(Callback callback, String query, int mediaPage) {
        SearchRequest service = buildRetrofit(Search.class, new EitvJsonDeserializer("search")).create(SearchRequest.class);
        Map parameters = new HashMap<>();
        parameters.put("search", query);
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.search(parameters), callback);
    }

    /**
     * Uses media_search and categories_search instead of search, for a search restricted to
     * categories.
     */
    public static Call searchCategories(Callback callback, String query, String categories, int mediaPage) {
        SearchRequest service = buildRetrofit(Search.class, new EitvJsonDeserializer("search")).create(SearchRequest.class);
        Map parameters = new HashMap<>();
        parameters.put("media_search", query);
        parameters.put("categories_search", categories);
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.searchCategories(parameters), callback);
    }

    /**
     * The channel id goes in the path, and the query goes in media_search.
     */
    public static Call searchChannels(Callback callback, String query, String channel_id, int mediaPage) {
        SearchRequest service = buildRetrofit(Search.class, new EitvJsonDeserializer("search")).create(SearchRequest.class);
        Map parameters = new HashMap<>();
        parameters.put("media_search", query);
        parameters.put("media_page", "" + mediaPage);
        return enqueue(service.searchChannel(channel_id, parameters), callback);
    }

    public static Call searchExternal(Callback callback, String query, int mediaPage, String url, String header) {
        // the eitv.server setting takes the place of the external search engine's host too
        if (System.getProperty("eitv.server") != null) url = url.replaceFirst("^https?://[^/]+/", System.getProperty("eitv.server"));
        // These public statics hold the values of the latest external search, with the host
        // already rewritten.
        SEARCH_EXTERNAL_URL = url;
        SEARCH_EXTERNAL_HEADER = header;
        SearchRequest service = buildRetrofit(Search.class, new EitvJsonDeserializer("search")).create(SearchRequest.class);
        // Parameters are concatenated into the URL here. For example, url "x/find", query "abc"
        // and page 2 give "x/find?media_search=abc&media_page=2".
        String searchUrl = url + "?media_search=" + query + "&media_page=" + mediaPage;
        Log.d("searchExternal", "searchExternal: " + searchUrl);
        return enqueue(service.searchExternal(searchUrl), callback);
    }

    /**
     * Wraps the text in ChatData for the channel's chat.
     */
    public static Call sendChatMessage(Callback callback, String channel_id, String message) {
        PostChatData service = buildRetrofit(null, null).create(PostChatData.class);
        return enqueue(service.postChatMessage(channel_id, new ChatData(message)), callback);
    }

    /**
     * With a non-empty id, it sends the event name, the current device token and platform
     * "android". Otherwise it returns null without building a client.
     */
    private static Call sendNotificationConfirmation(Callback callback, String id, String name) {
        if (id != null && !id.isEmpty()) {
            NotificationConfirmation service = buildRetrofit(null, null).create(NotificationConfirmation.class);
            Map<String, String> parameters = new LinkedHashMap<>();
            parameters.put("name", name);
            parameters.put("token", FIREBASE_DEVICE_TOKEN);
            parameters.put("platform", "android");
            return enqueue(service.confirm(id, parameters), callback);
        }
        return null;
    }

    /**
     * False until changeServerName has stored a non-empty name, which buildRetrofit triggers on
     * first use.
     */
    public static boolean serverNameInitialized() {
        return SERVER != null && !SERVER.isEmpty();
    }

    public static void setAppLanguage(String language) {
        CURRENT_LANGUAGE = language;
    }

    public static void setAppVersion(String version) {
        APP_VERSION = version;
    }

    /**
     * Must run before cookie, connectivity or Stripe calls that depend on it.
     */
    public static void setApplication(Application application) {
        HttpRequester.application = application;
    }

    /**
     * Cookies are stored under the current SERVER_ADDR_HTTPS, so after a server change getCookies
     * no longer returns cookies stored under the old address.
     */
    private static void setCookies(String cookie) {
        synchronized (cookies_lock) {
            CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(application);
            mCookieSyncManager.startSync();
            CookieManager.getInstance().setCookie(SERVER_ADDR_HTTPS, cookie);
            mCookieSyncManager.stopSync();
            mCookieSyncManager.sync();
        }
    }

    /**
     * Replaces any earlier listener; null turns off reset notification.
     */
    public static void setCookiesCleanupListener(CookiesCleanupListener cookiesCleanupListener) {
        HttpRequester.cookiesCleanupListener = cookiesCleanupListener;
    }

    public static void setDeviceId(String deviceId) {
        DEVICE_ID = deviceId;
    }

    public static void setFirebaseDeviceToken(String token) {
        FIREBASE_DEVICE_TOKEN = token;
    }

    /**
     * While set to true, cancelAllRequests becomes a no-op.
     */
    public static void setKeepRunningCalls(boolean keep_running_calls) {
        HttpRequester.keep_running_calls = keep_running_calls;
    }

    /**
     * Initializes the server address with the default server when not set yet.
     * The given name is not used.
     */
    public static synchronized void setServerName(String server) {
        // Only the first call has an effect. Once SERVER is non-empty, later calls leave it
        // unchanged.
        if (!serverNameInitialized()) {
            changeServerName("portal");
        }
    }

    public static void setUserProfileId(String profileId) {
        USER_PROFILE_ID = profileId;
    }

    /**
     * With upload data, it sends a multipart form with the file and custom-field parts. Without
     * it, it sends FormUser as the request body and ignores properties_attributes.
     */
    public static Call submitFormEditUser(Callback callback, String user_id, FormUserData user, UploadData data) {
        SubmitFormEditUserRequest service = buildRetrofit(null, null).create(SubmitFormEditUserRequest.class);
        FormUser formUser = new FormUser();
        formUser.user = user;
        Call<DefaultStatusResponse> call;
        if (data != null) {
            // The stored path is parsed as a Uri and its string form is used as the file path.
            // Unlike submitNewUser, failures here are not caught and propagate to the caller.
            File file = new File(Uri.parse(data.getFilePath()).toString());
            RequestBody fileBody = RequestBody.create(MediaType.parse(data.getType()), file);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("user[user_file]", file.getName(), fileBody);
            HashMap properties = new HashMap<>();
            // properties_attributes must be non-null on this path. For key "3", the parts are
            // "user[properties_attributes][3][id]", "[custom_field_id]" and "[value]", and a null
            // id is sent as "".
            for (String key : user.properties_attributes.keySet()) {
                PropertiesAttributes attributes = user.properties_attributes.get(key);
                String idKey = "user[properties_attributes][" + key + "][id]";
                String id = attributes.id;
                if (id == null) {
                    id = "";
                }
                properties.put(idKey, createPartFromString(id));
                properties.put("user[properties_attributes][" + key + "][custom_field_id]",
                        createPartFromString(attributes.custom_field_id));
                properties.put("user[properties_attributes][" + key + "][value]", createPartFromString(attributes.value));
            }
            // A non-null cpf wins over international_id, and a user with neither gets the plain
            // image variant.
            if (user.cpf != null) {
                call = service.submitEditUserWithImageAndCPF(user_id, createPartFromString(user.name),
                        createPartFromString(user.email), createPartFromString(user.email_confirmation),
                        createPartFromString(user.password), createPartFromString(user.password_confirmation),
                        createPartFromString(user.language), createPartFromString(user.cpf),
                        createPartFromString(String.valueOf(user.brazilian)), properties, filePart);
            } else if (user.international_id != null) {
                call = service.submitEditUserWithImageAndTaxID(user_id, createPartFromString(user.name),
                        createPartFromString(user.email), createPartFromString(user.email_confirmation),
                        createPartFromString(user.password), createPartFromString(user.password_confirmation),
                        createPartFromString(user.language), createPartFromString(user.international_id),
                        createPartFromString(String.valueOf(user.brazilian)), properties, filePart);
            } else {
                call = service.submitEditUserWithImage(user_id, createPartFromString(user.name),
                        createPartFromString(user.email), createPartFromString(user.email_confirmation),
                        createPartFromString(user.password), createPartFromString(user.password_confirmation),
                        createPartFromString(user.language), properties, filePart);
            }
        } else {
            // No device info is attached on edit, unlike submitNewUser.
            call = service.submitEditUser(user_id, formUser);
        }
        return enqueue(call, callback);
    }

    /**
     * Wraps the social user in FormSocialUser with the device id before sending it.
     */
    public static Call submitNewSocialUser(Callback callback, SocialUserData user) {
        NewSocialUserRequest service = buildRetrofit(null, null).create(NewSocialUserRequest.class);
        FormSocialUser formUser = new FormSocialUser();
        formUser.user = user;
        formUser.setDeviceInfo(DEVICE_ID);
        return enqueue(service.submitFormFbUser(formUser), callback);
    }

    /**
     * Same multipart and body choice as submitFormEditUser, without a user id and with the device
     * id attached to the body form.
     */
    public static Call submitNewUser(Callback callback, FormUserData user, UploadData data) {
        MultipartBody.Part filePart = null;
        SubmitNewUserRequest service = buildRetrofit(null, null).create(SubmitNewUserRequest.class);
        FormUser formUser = new FormUser();
        formUser.user = user;
        formUser.setDeviceInfo(DEVICE_ID);
        Call<FormUserResponse> call;
        if (data != null) {
            // A failure while preparing the file is only logged. filePart then stays null and the
            // form is still sent without a file.
            try {
                File file = new File(Uri.parse(data.getFilePath()).toString());
                RequestBody fileBody = RequestBody.create(MediaType.parse(data.getType()), file);
                // The file name is URL-encoded as UTF-8 before it goes into the part header;
                // submitFormEditUser sends it unencoded.
                filePart = MultipartBody.Part.createFormData("user[user_file]", URLEncoder.encode(file.getName(), "utf-8"), fileBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap properties = new HashMap<>();
            for (String key : user.properties_attributes.keySet()) {
                PropertiesAttributes attributes = user.properties_attributes.get(key);
                String idKey = "user[properties_attributes][" + key + "][id]";
                String id = attributes.id;
                if (id == null) {
                    id = "";
                }
                properties.put(idKey, createPartFromString(id));
                properties.put("user[properties_attributes][" + key + "][custom_field_id]",
                        createPartFromString(attributes.custom_field_id));
                properties.put("user[properties_attributes][" + key + "][value]", createPartFromString(attributes.value));
            }
            if (user.cpf != null) {
                call = service.submitNewUserWithImageAndCPF(createPartFromString(user.name),
                        createPartFromString(user.email), createPartFromString(user.email_confirmation),
                        createPartFromString(user.password), createPartFromString(user.password_confirmation),
                        createPartFromString(user.language), createPartFromString(user.cpf),
                        createPartFromString(String.valueOf(user.brazilian)), properties, filePart);
            } else if (user.international_id != null) {
                call = service.submitNewUserWithImageAndTaxID(createPartFromString(user.name),
                        createPartFromString(user.email), createPartFromString(user.email_confirmation),
                        createPartFromString(user.password), createPartFromString(user.password_confirmation),
                        createPartFromString(user.language), createPartFromString(user.international_id),
                        createPartFromString(String.valueOf(user.brazilian)), properties, filePart);
            } else {
                call = service.submitNewUserWithImage(createPartFromString(user.name), createPartFromString(user.email),
                        createPartFromString(user.email_confirmation), createPartFromString(user.password),
                        createPartFromString(user.password_confirmation), createPartFromString(user.language), properties, filePart);
            }
        } else {
            call = service.submitNewUser(formUser);
        }
        return enqueue(call, callback);
    }

    /**
     * Sends the media type, media id and status in WatchLaterData.
     */
    public static Call submitWatchLaterMedia(Callback callback, String media_type, String media_id, String status) {
        WatchLaterRequest service = buildRetrofit(null, null).create(WatchLaterRequest.class);
        return enqueue(service.submitWatchLater(new WatchLaterData(media_type, media_id, status)), callback);
    }

    /**
     * One service serves both directions, and the flag picks subscribe or unsubscribe.
     */
    public static Call subscribeChannel(Callback callback, String channel_id, boolean subscribe) {
        SubscribeChannelRequest service = buildRetrofit(null, null).create(SubscribeChannelRequest.class);
        return enqueue(subscribe ? service.subscribe(channel_id) : service.unsubscribe(channel_id), callback);
    }

    /**
     * Subscribes the user to a group with the caller-built SubscriptionUserData.
     */
    public static Call subscribeUserGroup(Callback callback, String user_group_id, SubscriptionUserData data) {
        SubscribeUserGroupRequest service = buildRetrofit(null, null).create(SubscribeUserGroupRequest.class);
        return enqueue(service.subscribeUserGroup(user_group_id, data), callback);
    }

    /**
     * Sends the target profile id and password in ProfileData, through the same service as
     * requestProfiles.
     */
    public static Call switchProfiles(Callback callback, String profile_id, String password) {
        ProfileRequest service = buildRetrofit(ProfileList.class, new EitvJsonDeserializer("")).create(ProfileRequest.class);
        return enqueue(service.switchProfile(new ProfileData(profile_id, password)), callback);
    }

    /**
     * reload "true" goes with the coupon, payment method and duration on the same pay-per-title
     * route as payTVODVideos.
     */
    public static Call tvodAddCoupon(Callback callback, String channel_id, String media_id, String coupon, String payment_method, String duration) {
        PayTVODRequest service = buildRetrofit(null, null).create(PayTVODRequest.class);
        SubscriptionUserData data = new SubscriptionUserData();
        data.coupon = coupon;
        data.reload = "true";
        data.duration = duration;
        data.payment_method = payment_method;
        return enqueue(service.payTVODMedia(channel_id, media_id, data), callback);
    }

    /**
     * Sends the current FIREBASE_DEVICE_TOKEN as its own argument rather than inside a body.
     */
    public static Call unregisterUserDevice(Callback callback, String user_id) {
        UserDeviceRequest service = buildRetrofit(null, null).create(UserDeviceRequest.class);
        return enqueue(service.unregisterUserDevice(user_id, FIREBASE_DEVICE_TOKEN), callback);
    }

    /**
     * Same coupon reload as tvodAddCoupon, for a user group; no duration is set.
     */
    public static Call userGroupAddCoupon(Callback callback, String user_group_id, String coupon, String payment_method) {
        SubscribeUserGroupRequest service = buildRetrofit(null, null).create(SubscribeUserGroupRequest.class);
        SubscriptionUserData data = new SubscriptionUserData();
        data.coupon = coupon;
        data.reload = "true";
        data.payment_method = payment_method;
        return enqueue(service.subscribeUserGroup(user_group_id, data), callback);
    }

    /**
     * Wraps the code in AccessCodeData.
     */
    public static Call validateAccessCode(Callback callback, String code) {
        ValidateAccessCodeRequest service = buildRetrofit(null, null).create(ValidateAccessCodeRequest.class);
        return enqueue(service.validateCode(new AccessCodeData(code)), callback);
    }

    /**
     * "" + value turns a null token or provider into the text "null". access_token is placed
     * before provider.
     */
    public static Call verifySocialUser(Callback callback, String provider, String access_token) {
        VerifySocialUserRequest service = buildRetrofit(null, null).create(VerifySocialUserRequest.class);
        Map parameters = new LinkedHashMap<>();
        parameters.put("access_token", "" + access_token);
        parameters.put("provider", "" + provider);
        return enqueue(service.get(parameters), callback);
    }

    /**
     * Adds a Basic authorization header to every request.
     */
    private static class AddHeaderInterceptor implements Interceptor {
        /**
         * Sent as given after "Basic "; buildRetrofitVindi supplies it already Base64-encoded.
         */
        String authToken;

        public AddHeaderInterceptor(String authToken) {
            this.authToken = authToken;
        }

        @Override
        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            // addHeader appends, so an Authorization header already on the request would remain
            // next to this one.
            requestBuilder.addHeader("Authorization", "Basic " + authToken);
            return chain.proceed(requestBuilder.build());
        }
    }
}
