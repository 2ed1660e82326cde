/*
 * Checks the My tab against server state that is set before MeActivity starts, so its first load
 * already reads it. Fans.login runs first and creates the user whose fields the test then changes.
 * The test reads the profile, balances and badges, taps every entry in order, and checks each
 * started intent. It then checks the app's cached counters in ObjectConstants.userInfo and a
 * pull-to-refresh. Level "4" must show as "Lv4" and progress "0.35" as "35%", and the notice
 * counts drive which badges show.
 */
package com.rallerel.imgo.cmyys.fans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.DBRecordActivity;
import com.rallerel.imgo.cmyys.activity.MeActivity;
import com.rallerel.imgo.cmyys.activity.my.MyShareOrderRecordActivity;
import com.rallerel.imgo.cmyys.activity.my.PersonalCenterActivity;
import com.rallerel.imgo.cmyys.activity.my.SettingActivity;
import com.rallerel.imgo.cmyys.activity.my.TopUpActivity;
import com.rallerel.imgo.cmyys.constants.ObjectConstants;
import com.rallerel.imgo.cmyys.vo.my.CommonUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubState;

/** The My tab (MyFragment in MeActivity), as the dashboard's avatar opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class MyTabTest {

    /**
     * The base of every web page URL that the entries hand on.
     */
    private static final String WEB = "http://activity.service.example/webM/";

    @Test
    public void myTab() throws Exception {
        AppHost host = Fans.start();
        StubState.User user = Fans.login(host, "13900000703");
        // Set after login and before launch, so the tab's first request returns these values.
        user.doudou = 77;
        user.coins = 8.5;
        user.level = "4";
        user.progress = "0.35";
        user.notices.put("beanCoinCount", 1);
        user.notices.put("shopCount", 2);
        Activity me = host.launch(new Intent(RuntimeEnvironment.getApplication(), MeActivity.class).putExtra("fragement_type", 0));
        host.waitForNetwork();

        // Profile, balances and badges as the server holds them.
        assertEquals(user.nickName, text(me, R.id.my_username));
        assertEquals("Lv4", text(me, R.id.my_experience_grade));
        assertEquals("35%", text(me, R.id.my_cmcc_progresstx));
        assertEquals("77", text(me, R.id.my_integral_num));
        assertEquals("8.5", text(me, R.id.my_mg_money_num));
        // Not driven by any field this test sets.
        assertEquals("+5", text(me, R.id.my_invitation_addfraction));
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_integral_message).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_mg_money_message).getVisibility());
        // No notice count is set for messages, so its badge stays hidden.
        assertEquals(View.GONE, me.findViewById(R.id.my_new_message_message).getVisibility());

        // Each record and page entry; the coin row clears the coin badge and its own counter only.
        String q = "?userId=" + user.id;
        // Parallel to pages by index, and the order is kept: the coin row is tapped before the
        // counters are checked.
        int[] rows = {R.id.linearLayout1, R.id.my_integral, R.id.my_mg_money, R.id.my_new_message_rl,
                R.id.my_interactive_record_rl, R.id.my_the_winning_record_rl, R.id.my_invitation_code_rl,
                R.id.my_integral_wall_rl, R.id.my_invitation_rl, R.id.my_Star_power_rl, R.id.my_Common_problem_rl,
                R.id.my_shop_record_rl, R.id.my_share_order_record_rl, R.id.my_setting, R.id.my_head_portrait, R.id.my_to_up_rl};
        // Most web entries end in the userId query; the star-power entry has none, and the
        // common-problem entry also adds deviceNumber.
        String[] pages = {WEB + "newWeb/achievement/achievement.html" + q, WEB + "newWeb/coinRecord/douRecord.html" + q,
                WEB + "newWeb/coinRecord/coinRecord.html" + q, WEB + "system/systemList.html" + q,
                WEB + "newWeb/interactionRecord/interactionRecord.html" + q, WEB + "newWeb/winRecord/winRecord.html" + q,
                WEB + "newWeb/inviteFriend/fillInvitationCode.html" + q, WEB + "newWeb/myPoints/myPoints.html" + q,
                WEB + "newWeb/inviteFriend/inviteFriend.html" + q, WEB + "newWeb/benRank/benRank_noTitle.html",
                WEB + "common/aboutInteractive.html" + q + "&deviceNumber=" + user.deviceNumber,
                DBRecordActivity.class.getName(), MyShareOrderRecordActivity.class.getName(), SettingActivity.class.getName(),
                PersonalCenterActivity.class.getName(), TopUpActivity.class.getName()};
        for (int i = 0; i < rows.length; i++) {
            host.tap(rows[i]);
            Intent page = Fans.next();
            // Entries 0 to 10 start a web page and are compared by their rediredt_url1; entries
            // from 11 on start screens and are compared by class name.
            assertEquals(pages[i], i < 11 ? page.getStringExtra("rediredt_url1") : page.getComponent().getClassName());
        }
        assertEquals(View.GONE, me.findViewById(R.id.my_mg_money_message).getVisibility());
        // Read from the app's cached user info, not from the server: shopCount went from 2 to 0
        // while beanCoinCount stays 1.
        CommonUserInfo.SystemNoticePersonHome counts = ObjectConstants.userInfo.getSystemNoticePersonHome();
        assertEquals(0, counts.getShopCount());
        assertEquals(1, counts.getBeanCoinCount());

        // Pull to refresh shows what the server holds now.
        user.coins = 20;
        user.doudou = 12;
        Fans.pull(host, me.findViewById(R.id.my_PullToRefreshLayout));
        // A whole amount of 20 shows as "20", as 8.5 showed as "8.5" above.
        assertEquals("20", text(me, R.id.my_mg_money_num));
        assertEquals("12", text(me, R.id.my_integral_num));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
