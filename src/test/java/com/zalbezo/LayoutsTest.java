/*
 * Checks under Robolectric that every layout the SDK looks up by name exists, inflates, and holds
 * each view id its class looks up, with a view of the type the class casts it to. TABLE maps one
 * or more twin layout names to a space-separated "id:Class" list. The single test walks every
 * name, gathers each missing or mistyped view into one list, and asserts that list empty, so one
 * run reports all faults at once. viewClass turns the short class names into classes by trying a
 * fixed list of packages.
 */
package com.zalbezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalbezo.tool.MResource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout the SDK names (MResource.getIdByName(.., "layout", ..)) inflates, and holds each view
 * its class looks up, of the type the class casts it to. Twins (_slg, _portrait, _blue, left/right)
 * share one list, the union of their classes' lookups; layouts with the same lookups share a row.
 * Table taken once from the sources.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Ends in a space so it can be put in front of another list without joining two entries into
     * one token.
     */
    private static final String PW = "progress_wheel:ProgressWheel ";
    /**
     * The two views that all six tip and hide dialogs in the table share.
     */
    private static final String HIDE = "im_hide_ok:TextView im_hide_cancel:TextView";
    /**
     * Lookups of the phone dialogs; the phone-and-password row appends four more entries to this,
     * starting with its own space.
     */
    private static final String PHONE = PW + "et_are:RelativeLayout et_phone:EditText et_code:EditText im_getcode:TextView "
            + "im_ok:TextView im_phone_back:ImageView tv_are:TextView tv_imphonecity:TextView tv_clean1:TextView tv_clean2:TextView";
    /**
     * Has no trailing space, so the user row adds " im_email:RelativeLayout" with a leading space
     * of its own.
     */
    private static final String USER = "im_phone:RelativeLayout im_contest:RelativeLayout im_mima:RelativeLayout "
            + "im_topup:RelativeLayout iv_new_point:ImageView im_user_back:ImageView";

    /** layout names (space-separated twins) | "id:ViewClass" list. */
    private static final String[][] TABLE = {
        {"dialog_molpay", "btn_cancel:Button web_molpay:WebView web_progress:ProgressBar morelogo:ImageView"},
        {"dialog_web", "web:WebView"},
        {"item_invite_gift", "invite_item_logo:ImageView invite_item_title:TextView invite_item_content:TextView invite_item_btn:View"},
        {"item_like_gift", "like_item_logo:ImageView like_item_title:TextView like_item_content:TextView like_item_complete:TextView"},
        {"dialog_free_purchase_refund_layout dialog_free_purchase_refund_layout_portrait",
                "ey_refund_btn:TextView ey_giftback_btn:TextView ey_back_iv:ImageView ey_activity_iv:ImageView"},
        {"dialog_free_purchase_layout dialog_free_purchase_layout_portrait",
                "ey_purchase_btn:TextView ey_activity_iv:ImageView ey_back_iv:ImageView"},
        {"dialog_video", "iv_logo:ImageView videoview:com.zalbezo.splash.CustomVideoView"},
        {"dialog_email_bind_layout", PW + "et_email:EditText tv_email_ok:TextView im_email_back:ImageView"},
        {"dialog_account_switch_layout", PW + "et_switch_username:EditText et_switch_password:EditText tv_switch_account:View "
                + "tv_switch_facebook:View tv_switch_google:View tv_switch_device:View"},
        {"dialog_user_layout dialog_user_slg_layout", PW + USER + " im_email:RelativeLayout"},
        {"dialog_my_layout", "positiveButton:LinearLayout"},
        {"dialog_login dialog_login_blue", PW + "edt_username:EditText edt_psw:EditText btn_select1:Button btn_select2:Button "
                + "btn_login:TextView btn_toregist:TextView layout_login:LinearLayout forget_password:TextView img_logo:ImageView "
                + "img_facebook:LinearLayout img_twiter:LinearLayout img_google:LinearLayout tv_contest:TextView btn_touristlogin:TextView"},
        {"dialog_forget_password_layout", PW + "edt_find_username:EditText edt_find_email:EditText btn_find_ok:TextView im_find_back:ImageView"},
        {"dialog_register_layout", PW + "layout_regist_card:View edt_regist_username:EditText edt_regist_psw:EditText "
                + "cb_regist_psw:CheckBox btn_regist:TextView im_regist_back:ImageView"},
        {"dialog_permission_start", "btn_next:RelativeLayout btn_close:TextView"},
        {"layout_like_gift", PW + "layout_list:RelativeLayout like_listview:ListView img_activite_direction:TextView like_view:TextView"},
        {"dialog_update", "update_message:TextView update_positive:View update_negative:View"},
        {"layout_share_gift", "img_share_gift:ImageView img_gift_has_sended:Button img_activite_direction:TextView"},
        {"dialog_gift", "img_new_like:ImageView img_new_share:ImageView img_new_invite:ImageView gift_title:LinearLayout "
                + "viewpager_gift:android.support.v4.view.ViewPager btn_like:RelativeLayout btn_share:RelativeLayout "
                + "btn_invite:RelativeLayout btn_cancel:Button"},
        {"float_window", "ll_float_main_btn:LinearLayout"},
        {"float_popup_window_left float_popup_window_right", "ll_float_account:RelativeLayout ll_float_contect:RelativeLayout "
                + "ll_float_facebook:LinearLayout ll_float_share:LinearLayout ll_float_setting:LinearLayout ll_float_main_btn:LinearLayout "
                + "ll_float_app:LinearLayout ll_float_bind:LinearLayout iv_new_point:ImageView iv_contect_point:ImageView"},
        {"coogame_country_item", "country_item_letter:TextView country_item_name:TextView country_item_number:TextView"},
        {"dialog_bindtip_layout dialog_bindtip_slg_layout dialog_mimatip_layout dialog_mimatip_slg_layout "
                + "dialog_hide_layout dialog_hide_slg_layout", HIDE},
        {"dialog_imphone_layout dialog_imphone_slg_layout", PHONE},
        {"dialog_imphonemima_layout dialog_imphonemima_slg_layout",
                PHONE + " et_newpwd:EditText et_oldpwd:EditText tv_clean3:TextView tv_clean4:TextView"},
        {"dialog_share_layout", PW + "float_share_tw:TextView float_share_fb:TextView float_share_back:ImageView"},
        {"coogame_country coogame_country_slg", "country_lv_list:ListView country_iv_cleartext:ImageView country_dialog:TextView "
                + "country_sidebar:com.zalbezo.floats.ctool.SideBar im_are_back:ImageView"},
        {"coogame_country_head", "country_name1:RelativeLayout country_name2:RelativeLayout country_name3:RelativeLayout "
                + "country_number1:TextView country_number2:TextView country_number3:TextView tv_name1:TextView tv_name2:TextView tv_name3:TextView"},
        {"dialog_bindding_layout", "et_name:EditText et_mima:EditText tv_bind_ok:TextView im_bind_back:ImageView"},
    };

    /**
     * Missing views and wrong types are collected rather than asserted one by one, while a missing
     * layout or an unknown class stops the test at once.
     */
    @Test
    public void everyNamedLayoutInflatesWithTheViewsItsClassLooksUp() throws Exception {
        // A set-up activity supplies the package, resources and theme for both the name lookups
        // and the inflation.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Counts layout names, not rows, so twins count once each.
        int layouts = 0;
        List<String> faults = new ArrayList<>();
        for (String[] row : TABLE) {
            // Each twin is inflated and checked on its own against the same shared list.
            for (String layout : row[0].split(" ")) {
                // getIdByName gives 0 for a name with no layout, which fails here, because nothing
                // could be inflated to check.
                int id = MResource.getIdByName(activity, "layout", layout);
                assertTrue("no layout " + layout, id != 0);
                // A new parent for each layout keeps findViewById from finding a view left over
                // from an earlier layout.
                FrameLayout parent = new FrameLayout(activity);
                // attachToRoot is true, so the inflated tree is added under parent and searched
                // from there.
                LayoutInflater.from(activity).inflate(id, parent, true);
                // Trimming and splitting on one or more spaces drops the empty tokens that a
                // doubled or trailing space from concatenating PW, USER or PHONE would otherwise
                // give.
                for (String entry : row[1].trim().split(" +")) {
                    // v[0] is the id name and v[1] the class; dotted class names such as
                    // com.zalbezo.splash.CustomVideoView contain no colon, so the split gives
                    // exactly two parts.
                    String[] v = entry.split(":");
                    int viewId = MResource.getIdByName(activity, "id", v[0]);
                    // An id name the resources lack gives 0, which is reported the same as a view
                    // the layout lacks.
                    View view = viewId == 0 ? null : parent.findViewById(viewId);
                    if (view == null) {
                        faults.add(layout + " lacks " + v[0]);
                    } else if (!viewClass(v[1]).isInstance(view)) {
                        faults.add(layout + ": " + v[0] + " is " + view.getClass().getName() + ", not " + v[1]);
                    }
                }
                layouts++;
            }
        }
        // The 29 rows hold 42 names in all, the hide row alone holding six; a name dropped or
        // merged with its neighbour by a lost space changes this count.
        assertEquals(42, layouts); // every layout name in the code
        // Comparing with an empty list puts every collected fault into the failure message.
        assertEquals(new ArrayList<String>(), faults);
    }

    /**
     * Loads a dotted name as given; otherwise tries android.widget, android.view, android.webkit
     * and com.zalbezo.frame in that order and returns the first class found.
     */
    private static Class<?> viewClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) return Class.forName(name);
        // The order matters: a short name present in several of these packages resolves to the
        // earliest one.
        for (String pkg : new String[] {"android.widget.", "android.view.", "android.webkit.", "com.zalbezo.frame."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // Reached only when no package has the class, which fails the test naming the class
        // instead of recording a fault.
        throw new ClassNotFoundException(name);
    }
}
