package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.tool.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's settings, read by init() from the string resources of res/values/config.xml
 * (the game type from zalbezo_type). Paths are added by the callers to the base URL, which is
 * the first reachable URL of the server list.
 */
public class SdkConfig {

    private static SdkConfig instance;
    private Context context;

    public String gameId;
    public String clientSecret;
    public String googleKey;
    public String currency;
    public String gameType;

    /** A whole URL that answers a fresh list of three server URLs. */
    public String urlListApiUrl;
    /** Base URL of the login service (LoginManager2). */
    public String loginServiceUrl;
    /** Base URL of Facebook's Graph API. */
    public String graphUrl;
    /** The customer-service chat page. */
    public String chatUrl;

    public String upgradePath;
    public String registerPath;
    public String loginPath;
    public String googleLoginPath;
    public String checkFacebookPath;
    public String storeFacebookPath;
    public String pushHdInfoPath;
    public String findPasswordPath;
    public String currencyPath;
    public String checkPayPath;
    public String activePath;
    public String imTokenPath;
    public String appInfoPath;
    public String checkPhonePath;
    public String phoneCodePath;
    public String bindPhonePath;
    public String editPasswordPath;
    public String tourBindPath;
    public String accountBindPath;
    public String freeBuyInfoPath;
    public String freeBuyRefundPath;
    public String googleOrderPath;
    public String googleCallbackPath;
    public String fbLikePath;
    public String fbSharePath;
    public String fbInvitePath;

    private List<String> urlList = new ArrayList<>();
    private String baseUrl;

    private SdkConfig() {
    }

    /**
     * Creates the single instance once. Every call replaces its context with the application
     * context, so no Activity is held.
     */
    public static SdkConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        // Runs on every call, so read() uses the latest caller's context; a null context throws
        // here.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Loads every setting; the URL list goes back to the shipped three and the base URL to the
     * first of them until the server URL check picks one.
     */
    public void init() {
        gameId = read("zalbezo_game_id");
        clientSecret = read("zalbezo_client_secret");
        googleKey = read("zalbezo_google_key");
        currency = read("zalbezo_currency");
        gameType = read("zalbezo_type");

        // Exactly three URLs, because the fallback chain reads list entries up to index 2.
        List<String> urls = new ArrayList<>();
        urls.add(read("zalbezo_url1"));
        urls.add(read("zalbezo_url2"));
        urls.add(read("zalbezo_url3"));
        // Replaces any list set earlier, including one stored after init.
        setUrlList(urls);
        // Resets the base URL, undoing any URL picked by an earlier server URL check.
        baseUrl = urls.get(0);
        urlListApiUrl = read("zalbezo_url_list_api");
        loginServiceUrl = read("zalbezo_login_service_url");
        graphUrl = read("zalbezo_graph_url");
        chatUrl = read("zalbezo_chat_url");

        upgradePath = read("zalbezo_path_upgrade");
        registerPath = read("zalbezo_path_register");
        loginPath = read("zalbezo_path_login");
        googleLoginPath = read("zalbezo_path_google_login");
        checkFacebookPath = read("zalbezo_path_check_facebook");
        storeFacebookPath = read("zalbezo_path_store_facebook");
        pushHdInfoPath = read("zalbezo_path_push_hd_info");
        findPasswordPath = read("zalbezo_path_find_password");
        currencyPath = read("zalbezo_path_currency");
        checkPayPath = read("zalbezo_path_check_pay");
        activePath = read("zalbezo_path_active");
        imTokenPath = read("zalbezo_path_im_token");
        appInfoPath = read("zalbezo_path_app_info");
        checkPhonePath = read("zalbezo_path_check_phone");
        phoneCodePath = read("zalbezo_path_phone_code");
        bindPhonePath = read("zalbezo_path_bind_phone");
        editPasswordPath = read("zalbezo_path_edit_password");
        tourBindPath = read("zalbezo_path_tour_bind");
        accountBindPath = read("zalbezo_path_account_bind");
        freeBuyInfoPath = read("zalbezo_path_free_buy_info");
        freeBuyRefundPath = read("zalbezo_path_free_buy_refund");
        googleOrderPath = read("zalbezo_path_google_order");
        googleCallbackPath = read("zalbezo_path_google_callback");
        fbLikePath = read("zalbezo_path_fb_like");
        fbSharePath = read("zalbezo_path_fb_share");
        fbInvitePath = read("zalbezo_path_fb_invite");
    }

    /**
     * Needs the context from getInstance, so init() must come after it. Names are looked up at run
     * time, not through generated ids.
     */
    private String read(String name) {
        return context.getString(MResource.getIdByName(context, "string", name));
    }

    /**
     * Returns the held list itself, so callers that change it change the config.
     */
    public List<String> getUrlList() {
        return urlList;
    }

    /**
     * Keeps the caller's list as given; the fallback steps expect at least three entries in it.
     */
    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Set by the fallback callbacks to the URL that answered.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
