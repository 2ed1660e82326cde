/*
 * Drives the delivery-address screens with AppHost and checks each result against the user's
 * Address records in the stub server's state. addEditDelete logs a user into the personal centre,
 * then adds, edits and deletes one address through the same form, using fill for the fields and
 * the region picker. addressForWebOrder opens a WebViewActivity and uses pageAsks to call the
 * page's script interface by reflection, which opens the add form or the address list. It then
 * checks the address id that the app appended to the page's address. addresses() filters by the
 * locally stored user id, so it is only meaningful after a login.
 */
package com.rallerel.imgo.cmyys.account;

import static com.rallerel.imgo.cmyys.account.Steps.toast;
import static com.rallerel.imgo.cmyys.account.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallerel.imgo.cmyys.AppHost;
import com.rallerel.imgo.cmyys.R;
import com.rallerel.imgo.cmyys.Zpeng.activity.CityAddressSelectActivity;
import com.rallerel.imgo.cmyys.activity.WebViewActivity;
import com.rallerel.imgo.cmyys.service.RememberUserIdService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;
import stubs.server.StubState;

/** Delivery addresses: list, add, edit and delete in the personal centre; add or pick one for a web order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
public class AddressTest {

    /** The user's addresses on the server. */
    private static List<StubState.Address> addresses() {
        // Goes through every address in the server state and keeps those whose userId equals the
        // id the app stored at login. The tests read get(0) only while the user has exactly one
        // address, so map order does not matter.
        List<StubState.Address> list = new ArrayList<>();
        for (StubState.Address a : StubServer.state().addresses.values()) {
            if (a.userId.equals(RememberUserIdService.getLocalUserId())) {
                list.add(a);
            }
        }
        return list;
    }

    /** Fills the address form on top; the region is picked province, city, district on the region screen. */
    private static void fill(AppHost host, String name, String detail, String... region) {
        // Keeps the form activity before the region screen opens, because host.current() then
        // moves to the picker; the label check at the end reads from this saved form after the
        // picker closes.
        Activity a = host.current();
        type(a, R.id.add_address_name, name);
        type(a, R.id.add_address_phone, "13944440000");
        type(a, R.id.add_address_detial, detail);
        host.tap(R.id.add_address_province_ll);
        assertEquals(CityAddressSelectActivity.class, host.followNext().getClass());
        // Each name is tapped in turn in the same list, so region must give the levels in order:
        // province, then city, then district.
        for (String r : region) {
            Steps.tapRow(host, R.id.lv_city, r);
        }
        host.followNext();
        // The form shows the picked levels joined by hyphens, so three levels end up in one label
        // as province-city-district.
        assertEquals(String.join("-", region), ((TextView) a.findViewById(R.id.add_address_province)).getText().toString());
    }

    @Test
    public void addEditDelete() throws Exception {
        AppHost host = new AppHost();
        Steps.personalCentre(host, "13944440001");
        host.tap(R.id.personal_center_address_management);
        host.waitForNetwork();
        // With no addresses yet, opening the list gives this toast, which is how the empty state
        // is detected.
        assertEquals("请添加收货地址!", toast());

        host.tap(R.id.add_Address);
        fill(host, "李雷", "科技园路 88 号", "广东省", "深圳市", "南山区");
        host.tap(R.id.title_right_confirm);
        host.waitForNetwork();
        assertEquals("新增收货地址成功", toast());
        // The same server object is checked again after the edit, so that check relies on the
        // server changing the record in place rather than replacing it.
        StubState.Address added = addresses().get(0);
        assertEquals("李雷 广东省 深圳市 南山区 科技园路 88 号",
                String.join(" ", added.sendName, added.province, added.city, added.area, added.detail));

        // Tapping the row opens the form already filled for editing; fill then overwrites the
        // name, detail and region.
        Steps.tapRow(host, R.id.address_manage_listview, "李雷");
        fill(host, "韩梅梅", "临园路 6 号 2 栋", "黑龙江省", "哈尔滨市", "南岗区");
        host.tap(R.id.title_right_confirm);
        host.waitForNetwork();
        assertEquals("修改收货地址成功", toast());
        assertEquals("韩梅梅 黑龙江省 哈尔滨市 南岗区 临园路 6 号 2 栋",
                String.join(" ", added.sendName, added.province, added.city, added.area, added.detail));

        Steps.tapRow(host, R.id.address_manage_listview, "韩梅梅");
        // The deletion is confirmed in a dialog, and only after that does the test wait for the
        // request.
        host.tap(R.id.add_address_delete);
        Steps.tapText(host, "确定");
        host.waitForNetwork();
        assertTrue(addresses().isEmpty());
        // Once the last address is gone, the list screen still offers the add button.
        assertEquals(View.VISIBLE, host.current().findViewById(R.id.add_Address).getVisibility());
    }

    /** A web order page asks the app for a delivery address: it adds one and uses it, then picks one. */
    @Test
    public void addressForWebOrder() throws Exception {
        AppHost host = new AppHost();
        Activity me = Steps.me(host, "13944440002");
        // The itemId in the page address is checked later to show that the app keeps the original
        // query when it appends addressId.
        Activity web = host.launch(new Intent(me, WebViewActivity.class)
                .putExtra("rediredt_url1", "http://shop.example/webM/order.html?itemId=2001"));
        WebView page = web.findViewById(R.id.WebAd);

        // Opened from a page, the add form's confirm button carries a save-and-use label instead
        // of plain save.
        pageAsks(host, page, "AddAddressManageFragment");
        assertEquals("保存并使用", ((TextView) host.current().findViewById(R.id.title_right_confirm)).getText().toString());
        fill(host, "李雷", "科技园路 88 号", "湖南省", "邵阳市", "邵阳县");
        host.tap(R.id.title_right_confirm);
        host.waitForNetwork();
        // Saving in this mode closes the form and returns to the same web activity, which reloads
        // the page with the new id after the original query.
        host.followNext();
        String added = addresses().get(0).id;
        assertEquals(web, host.current());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("itemId=2001&addressId=" + added));

        // This time the list opens; picking a row and confirming sends that address's id back to
        // the same page.
        pageAsks(host, page, "AddressManagementFragment");
        Steps.tapRow(host, R.id.address_manage_listview, "李雷");
        Steps.tapText(host, "确定");
        host.followNext();
        assertEquals(web, host.current());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("addressId=" + added));
    }

    /** The page calls the app's script interface to open a page of the personal centre for its order. */
    private static void pageAsks(AppHost host, WebView page, String to) throws Exception {
        // Gets the object the activity registered under PlayUtil and calls toPersonalCenter by
        // reflection; the first argument names the screen to open and the other two are order
        // values. followNext moves to that screen and waitForNetwork lets it load.
        Object js = shadowOf(page).getJavascriptInterface("PlayUtil");
        Method m = js.getClass().getMethod("toPersonalCenter", String.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(js, to, "SO-77", "coin");
        host.followNext();
        host.waitForNetwork();
    }
}
