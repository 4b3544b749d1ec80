/*
 * Tests the technician detail screen for tech 3. It checks the name row's overall score and the
 * two category scores drawn as five stars, and the review count and list. The resume link opens
 * WebActivity, and the consult popup offers a dial link and a review form. Submitting that form
 * requires a login and content. A rated review then refreshes the count, the average and the list,
 * with the new review first.
 */
package com.example.king.kbwind.ui.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.king.kbwind.R;
import com.example.king.kbwind.ServerTestBase;
import com.example.king.kbwind.ui.WebActivity;
import com.example.king.kbwind.ui.account.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TechDetailsActivityTest extends ServerTestBase {

    @Test
    public void showsScoresAndReviewsTakesARatedCommentAndOpensResumeAndDial() {
        TechDetailsActivity a = Robolectric.buildActivity(TechDetailsActivity.class,
                new Intent().putExtra("techId", "3")).setup().get();
        settle();
        // The parent of tv_name holds name, title, stars and score together. A score of 4.0 shows
        // four filled stars and one empty.
        assertEquals("张海涛 高级工程师 ★ ★ ★ ★ ☆ 4.0", text((View) a.findViewById(R.id.tv_name).getParent()));
        assertEquals("★ ★ ★ ★ ★", text(a.findViewById(R.id.zhuanYeScore)));
        assertEquals("★ ★ ★ ☆ ☆", text(a.findViewById(R.id.fuWuScore)));
        assertEquals("共1人评价", text(a.findViewById(R.id.tv_review_count)));
        RecyclerView reviews = a.findViewById(R.id.lv_reviews);
        assertEquals(1, texts(reviews).size());
        assertTrue(texts(reviews).get(0).matches("风场小李 .*诊断准确。 2024-02-11 14:05"));

        a.findViewById(R.id.tv_jianjie).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("个人简介", web.getStringExtra("title"));
        // The resume URL is the test server's base URL plus "/resume/" and the tech id.
        assertEquals(server.url() + "/resume/3", web.getStringExtra("url"));

        a.findViewById(R.id.rl_zixun).performClick();
        View review = popup();
        // The phone link builds an ACTION_DIAL intent, so it opens the dialer with the number and
        // does not place a call.
        review.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911110003", dial.getDataString());
        // Submitting while logged out starts LoginActivity. The same popup is reused after logging
        // in.
        review.findViewById(R.id.rl_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login(a, "kbuser", "123456");
        review.findViewById(R.id.rl_submit).performClick();
        // Empty content is refused with a toast even when logged in.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.ed_content)).setText("换件很快");
        ((ViewGroup) review.findViewById(R.id.ra_zhuanye)).getChildAt(3).performClick();
        review.findViewById(R.id.rl_submit).performClick();
        settle();
        assertEquals("共2人评价", text(a.findViewById(R.id.tv_review_count)));
        assertEquals("4.3", text(a.findViewById(R.id.tv_start)));
        assertEquals(2, texts(reviews).size());
        assertTrue(texts(reviews).get(0).matches("kbuser .*换件很快 .*"));
    }
}
