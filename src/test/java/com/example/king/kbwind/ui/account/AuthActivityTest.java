/*
 * Covers AuthActivity, which builds a form of rows inside its container for each certification
 * type (the RzType extra, 1 to 6) and submits it to the StubServer. open builds the activity and
 * settles. row finds a form row by class and KV key. loadCities trims App's static city lists.
 * pick feeds a picture through the image picker's grid back into the activity as a result. Each
 * test logs in first through a throwaway Activity, then fills rows, submits, and reopens the form
 * to see what the server kept.
 */
package com.example.king.kbwind.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.king.kbwind.App;
import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.view.FormAvatar;
import com.example.king.kbwind.view.FormBrandSelect;
import com.example.king.kbwind.view.FormCity;
import com.example.king.kbwind.view.FormEdit;
import com.example.king.kbwind.view.FormPhone;
import com.example.king.kbwind.view.FormSpinner;
import com.example.king.kbwind.view.FormTime;
import com.example.king.kbwind.view.FormUpload;
import com.example.king.kbwind.view.KV;
import com.lzy.imagepicker.ui.ImageGridActivity;

import me.yokeyword.indexablerv.IndexableLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthActivityTest extends ServerTestBase {
    static {
        // else Robolectric's spinner calls onItemSelected on every setSelection, which FormSpinner.setV makes endless
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Builds a fresh activity each time, so values read after reopening come from the server.
     */
    static AuthActivity open(int rzType) {
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class, new Intent().putExtra("RzType", rzType)).setup().get();
        settle();
        return activity;
    }

    /**
     * A null key matches the first row of the class, as for FormPhone; with a key, a row of that
     * class must implement KV for the cast to succeed.
     */
    static <T extends View> T row(AuthActivity activity, Class<T> type, String key) {
        LinearLayout container = activity.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (type.isInstance(v) && (key == null || key.equals(((KV) v).getK()))) return type.cast(v);
        }
        throw new AssertionError(key);
    }

    /** Waits for App's city loaders and keeps one copy of the lists, which each App start in this JVM fills again. */
    static void loadCities() throws InterruptedException {
        // Joins every live thread whose class name starts with App's class name, which covers
        // App's nested and anonymous thread classes, so the lists are complete before they are
        // trimmed.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getClass().getName().startsWith(App.class.getName())) t.join();
        // n walks to the first index whose id repeats the first entry's id, where a second copy
        // begins. For example, a province list filled twice with k entries stops at n = k. The
        // same n is cut from all three lists, which keeps them aligned by index.
        int n = 1;
        while (n < App.options1Items.size() && !App.options1Items.get(n).id.equals(App.options1Items.get(0).id)) n++;
        for (List<?> l : Arrays.asList(App.options1Items, App.options2Items, App.options3Items)) l.subList(n, l.size()).clear();
    }

    /** Taps the row's button and picks the one picture of the device's Pictures folder. */
    static void pick(AuthActivity auth, View button) throws Exception {
        // A 4 by 4 PNG is written so the picker's grid has a picture at position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "id.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        button.performClick();
        // The row starts the picker for a result. The same intent builds ImageGridActivity, and
        // the grid's result code and data are then handed back to the activity, as the system
        // would do.
        Intent pick = shadowOf(auth).getNextStartedActivityForResult().intent;
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        ((GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        shadowOf(auth).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        settle();
    }

    @Test
    public void certifiesWithPictureCityAndBrandsThenAwaitsReview() throws Exception {
        // An activity that was built but not set up is enough as the login host.
        login(Robolectric.buildActivity(Activity.class).get(), "kbuser", "123456");
        loadCities();
        AuthActivity auth = open(6);
        // A type 6 form opens with no status text yet.
        assertEquals("", text(auth.findViewById(R.id.rl_status)));
        row(auth, FormEdit.class, "SignName").setV("张伟风机配件");
        ((Spinner) row(auth, FormSpinner.class, "ShopInvoiceOption").findViewById(R.id.spinner)).setSelection(2);

        FormUpload upload = row(auth, FormUpload.class, "IDCardPic");
        pick(auth, upload.findViewById(R.id.bt_upload));
        // The server's upload reply sets the row's value to the stored path.
        assertEquals("/upload/1.png", upload.getV());
        ImageView shown = upload.findViewById(R.id.img_show);
        // The picture loads asynchronously, so settle runs up to 250 times until the ImageView has
        // a drawable.
        for (int i = 0; i < 250 && shown.getDrawable() == null; i++) settle();
        assertNotNull(shown.getDrawable());

        FormCity city = row(auth, FormCity.class, "RegionID");
        city.findViewById(R.id.bt_city).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // turns the area wheel as a finger does, which tells the wheel's change listener
        ReflectionHelpers.callInstanceMethod(((ViewGroup) shadowOf(picker).getView()).getChildAt(2), "setValueInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the dialog's choice to the row before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市 北京市 西城区", text(city.findViewById(R.id.bt_city)));

        FormBrandSelect brands = row(auth, FormBrandSelect.class, "AgentID");
        brands.findViewById(R.id.bt_upload).performClick();
        RecyclerView list = ((IndexableLayout) popup().findViewById(R.id.indexableLayout)).getRecyclerView();
        tap(list, "SKF");
        tap(list, "金风");
        popup().findViewById(R.id.ok).performClick();
        assertEquals("金风,SKF", text(brands.findViewById(R.id.tv_brandName)));

        // The success toast shows the server accepted the submitted rows.
        auth.findViewById(R.id.bt_submit).performClick();
        settle();
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());

        // Reopening reads the stored form back, including Mobile, which the test never typed, so
        // that value comes from the server's data.
        AuthActivity again = open(6);
        assertEquals("等待审核", text(again.findViewById(R.id.rl_status)));
        assertEquals("张伟风机配件", row(again, FormEdit.class, "SignName").getV());
        assertEquals("13800000000", row(again, FormEdit.class, "Mobile").getV());
        assertEquals("2", row(again, FormSpinner.class, "ShopInvoiceOption").getV());
        // The city row stores the province, city and area ids joined by commas.
        assertEquals("110000,110100,110102", row(again, FormCity.class, "RegionID").getV());
        assertEquals("206,201", row(again, FormBrandSelect.class, "AgentID").getV());
        assertEquals("/upload/1.png", row(again, FormUpload.class, "IDCardPic").getV());
    }

    @Test
    public void fillsEachTypesRowsFromTheFieldsOfTheirKeysAndSpinnersWithTheOffset() {
        login(Robolectric.buildActivity(Activity.class).get(), "kbuser", "123456");
        // rows gives the expected child count of the container for types 1 to 6, indexed by type
        // minus one. filled gives key and value pairs for FormEdit rows, read two at a time.
        int[] rows = {8, 8, 17, 7, 13, 13};
        String[][] filled = {{"userNo", "KB000001", "RealName", "张伟", "Job", "采购经理"}, {"EnpName", "华北风电运维有限公司", "EnpTel", "010-62220000"},
                {"EnpAddress", "北京市海淀区中关村大街1号", "EnpFax", ""}, {"WechatNo", "zhangwei_kb"}, {"RealName", "张伟"}, {"RealName", "张伟"}};
        for (int type = 1; type <= 6; type++) {
            AuthActivity auth = open(type);
            assertEquals(rows[type - 1], ((LinearLayout) auth.findViewById(R.id.container)).getChildCount());
            for (int i = 0; i < filled[type - 1].length; i += 2)
                assertEquals(filled[type - 1][i + 1], row(auth, FormEdit.class, filled[type - 1][i]).getV());
            // Only type 2 comes back with a status text, the approved one.
            assertEquals(type == 2 ? "审核通过" : "", text(auth.findViewById(R.id.rl_status)));
        }
        AuthActivity basic = open(1);
        assertEquals("1986-05-12", text(row(basic, FormTime.class, "Birthday").findViewById(R.id.bt_time)));
        // The phone row is found as the first FormPhone; it shows the number with the middle
        // digits masked.
        assertEquals("1380****000", text(row(basic, FormPhone.class, null).findViewById(R.id.tv_value)));
        FormSpinner sex = row(basic, FormSpinner.class, "Sex");
        Spinner spinner = sex.findViewById(R.id.spinner);
        assertEquals(0, spinner.getSelectedItemPosition());
        // Selecting position 1 gives the value 2, the offset of one named in the test; idling runs
        // the selection callback before getV.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", sex.getV());
        assertTrue(row(open(2), FormUpload.class, "EnpAtt1").getV().endsWith("/img/license.png"));
    }

    @Test
    public void cityAndBrandRowsTurnIdsIntoNames() throws Exception {
        login(Robolectric.buildActivity(Activity.class).get(), "kbuser", "123456");
        loadCities();
        AuthActivity auth = open(6);
        FormCity city = row(auth, FormCity.class, "RegionID");
        TextView cityName = city.findViewById(R.id.bt_city);
        // An unset city row shows the placeholder.
        assertEquals("请选择", text(cityName));
        city.setV("130000,130700,130722");
        assertEquals("河北省 张家口市 张北县", text(cityName));
        // Two ids fill in only the province and the city.
        city.setV("130000,130800");
        assertEquals("河北省 承德市", text(cityName));
        // Ids missing from App's lists give an empty text, not the placeholder; an empty value
        // brings the placeholder back.
        city.setV("990000,990100");
        assertEquals("", text(cityName));
        city.setV("");
        assertEquals("请选择", text(cityName));

        FormBrandSelect brands = row(auth, FormBrandSelect.class, "AgentID");
        TextView brandNames = brands.findViewById(R.id.tv_brandName);
        // Unknown id 999 is dropped, so three names are shown for four ids.
        brands.setV("208,207,999,201");
        assertEquals("ABB,金风,美孚", text(brandNames));
        brands.findViewById(R.id.bt_upload).performClick();
        tap(((IndexableLayout) popup().findViewById(R.id.indexableLayout)).getRecyclerView(), "SKF");
        // A brand added through the picker is appended to what setV put there.
        popup().findViewById(R.id.ok).performClick();
        assertEquals("ABB,金风,美孚,SKF", text(brandNames));
        // A value holding only unknown ids shows nothing. Null shows the required-field text and
        // makes getV return an empty string.
        brands.setV("999");
        assertEquals("", text(brandNames));
        brands.setV(null);
        assertEquals("必填项", text(brandNames));
        assertEquals("", brands.getV());
    }

    @Test
    public void picksTheAvatarOnlyForItsOwnRow() throws Exception {
        login(Robolectric.buildActivity(Activity.class).get(), "kbuser", "123456");
        // Type 5 has both an avatar row and an IDCardPic upload row, so the test can check that a
        // picked picture reaches only the row that asked for it.
        AuthActivity auth = open(5);
        FormAvatar avatar = row(auth, FormAvatar.class, "Avatar");
        pick(auth, row(auth, FormUpload.class, "IDCardPic").findViewById(R.id.bt_upload));
        // A picture picked for the ID card row must leave the avatar unset.
        assertNull(avatar.getV());
        pick(auth, avatar.findViewById(R.id.profile_image));
        auth.findViewById(R.id.bt_submit).performClick();
        settle();
        // The reopened avatar value ends in .jpg, unlike the /upload/1.png path the ID card upload
        // got.
        assertTrue(row(open(5), FormAvatar.class, "Avatar").getV().endsWith(".jpg"));
    }

    @Test
    public void tellsWhenTheServerCannotBeReached() {
        login(Robolectric.buildActivity(Activity.class).get(), "kbuser", "123456");
        AuthActivity loaded = open(6);
        // The toast count rises by exactly one each time: once for submitting the loaded form, and
        // once more for opening a form with no server and submitting it.
        server.stop();
        loaded.findViewById(R.id.bt_submit).performClick();
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        open(6).findViewById(R.id.bt_submit).performClick();
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
