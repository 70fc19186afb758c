/*
 * Drives the news-writing screen and the reader's list of published items against the test server,
 * through the helpers of NewsTest. The first test fills in the form and feeds a generated PNG back
 * as the photo picker's result. It then waits for the upload, submits, and finds the item in the
 * published list. The second test seeds two items by direct server calls, then opens one from the
 * list and deletes another. The last two tests point the static class-list address in CUrl at
 * failing targets and restore it in a finally block, because any later test reads the same static
 * field.
 */
package com.ralnelor.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.ralnelor.android.R;
import com.ralnelor.android.adapter.MyPubNewsListAdapter;
import com.ralnelor.android.entity.EXPNewsList;
import com.ralnelor.android.entity.UpLoadVideoBean;
import com.ralnelor.android.ui.activity.CityNewsDetailsActivity;
import com.ralnelor.android.ui.activity.MyPubNewsListActivity;
import com.ralnelor.android.ui.activity.WriteNewsActivity;
import com.ralnelor.android.util.CUrl;
import com.ralnelor.android.view.DelImageview;
import com.ralnelor.android.view.DelVideoview;

import core.view.GridRadioGroup;
import core.windget.ExGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Publishing a news item with a photo, and the reader's own published items. */
public class WriteNewsTest extends NewsTest {

    @Test
    public void publishWithAPickedPhotoShowsInMyPublished() throws Exception {
        signedInUser();
        WriteNewsActivity write = open(WriteNewsActivity.class);
        GridRadioGroup classes = write.findViewById(R.id.news_tag_contain);
        // The classes come from the server, so the radio buttons appear only after that load.
        // Three are expected, and the first is the local-news class, which the published item
        // later reports as news_type citynews.
        assertTrue(await(() -> classes.getChildCount() == 3));
        RadioButton city = (RadioButton) classes.getChildAt(0);
        assertEquals("本地要闻", city.getText().toString());
        city.setChecked(true);
        ((EditText) write.findViewById(R.id.edit_title)).setText("新图书馆开馆");
        ((EditText) write.findViewById(R.id.edit_content)).setText("周末起免费开放。");

        write.findViewById(R.id.addpic).performClick();
        // Tapping add-photo starts the photo picker. The test takes that intent instead of running
        // the picker and answers it below.
        Intent pick = shadowOf(write).getNextStartedActivity();
        assertEquals("com.muzhi.camerasdk.PhotoPickActivity", pick.getComponent().getClassName());
        // A real 40×30 PNG is written to the cache directory so the upload has a readable file.
        // The published photo URL later ends in the uploaded id plus .png.
        File photo = new File(write.getCacheDir(), "library.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraSdkParameterInfo picked = new CameraSdkParameterInfo();
        picked.setImage_list(new ArrayList<>(java.util.List.of(photo.getPath())));
        // Handing the picker's RESULT_OK back by hand makes the screen put one DelImageview into
        // the image grid and start its upload.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(CameraSdkParameterInfo.EXTRA_PARAMETER, picked));
        ExGridView images = write.findViewById(R.id.image_contain);
        DelImageview image = (DelImageview) images.getChildAt(0);
        // The upload counts as done once the image bean carries a server id. Before that, the
        // submit would have no photo id to send.
        assertTrue(await(() -> image.getBean().getId() != null));
        // asked again once uploaded: no new request, the spinner stops at once and delete shows
        image.uploadFile(null);
        assertEquals(View.INVISIBLE, image.findViewById(R.id.loding_fram).getVisibility());
        assertEquals(View.VISIBLE, image.findViewById(R.id.del).getVisibility());
        // A video view whose bean already has an id behaves the same way: its spinner is hidden
        // straight away.
        UpLoadVideoBean clip = new UpLoadVideoBean();
        clip.setId("7");
        DelVideoview video = new DelVideoview(write);
        video.setBean(clip);
        video.uploadVideo(null, null);
        assertEquals(View.INVISIBLE, video.findViewById(R.id.loding_fram).getVisibility());

        write.findViewById(R.id.btn_submmit).performClick();
        // Publishing finishes the screen and shows 发布成功. The list opened next must then hold
        // exactly this one item.
        assertTrue(await(write::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        MyPubNewsListActivity mine = open(MyPubNewsListActivity.class);
        EXPNewsList item = ((MyPubNewsListAdapter) rows(mine, 1).getAdapter()).getItem(0);
        assertEquals("新图书馆开馆", item.title);
        assertEquals("citynews", item.news_type);
        assertTrue(item.photo.endsWith(image.getBean().getId() + ".png"));
        // Deletes the item on the server again so it does not stay in the signed-in user's
        // published list.
        call(CUrl.saveDeleteMyNews, "newsId", item.id, "news_type", item.news_type);
    }

    @Test
    public void myPublishedOpensAndDeletesOnTheServer() {
        signedInUser();
        for (String title : new String[]{"旧货市场周末开张", "夜市新增摊位"}) {
            // Seeds two items straight through the publish call, with tag 11 and no photos,
            // bypassing the form.
            call(CUrl.saveWriteNews, "title", title, "content", title, "tag_id", "11", "photoIds", "");
        }
        MyPubNewsListActivity mine = open(MyPubNewsListActivity.class);
        RecyclerView rows = rows(mine, 2);
        row(rows, 0).performClick();
        next(mine, CityNewsDetailsActivity.class);
        // Row 1's id is read before the delete, because removing row 0 shifts that item to index
        // 0, which the next assertion checks.
        String kept = ((MyPubNewsListAdapter) rows.getAdapter()).getItem(1).id;
        row(rows, 0).findViewById(R.id.img_del).performClick();
        assertEquals(kept, ((MyPubNewsListAdapter) rows(mine, 1).getAdapter()).getItem(0).id);
        // The server must also hold only one item, which shows the row delete reached the server
        // and not only the adapter.
        assertEquals(1, size(CUrl.getMyPubNewsList, "currentPage", "1"));
        call(CUrl.saveDeleteMyNews, "newsId", kept, "news_type", "citynews");
    }

    /** A failed load of the classes offers a retry, which loads them. */
    @Test
    public void classesRetryAfterAFailedLoad() {
        String url = CUrl.getWriteNewsClass;
        // Port 1 on the loopback address is expected to refuse the connection, so the class load
        // fails.
        CUrl.getWriteNewsClass = "http://127.0.0.1:1/news/getWriteNewsClass.htm";
        WriteNewsActivity write;
        try {
            write = open(WriteNewsActivity.class);
            assertTrue(await(() -> find(write, "加载失败，点击重试") != null));
        } finally {
            // The address is restored before the retry tap, so the retry reads the working address
            // and loads the three classes.
            CUrl.getWriteNewsClass = url;
        }
        find(write, "加载失败，点击重试").performClick();
        assertTrue(await(() -> write.findViewById(R.id.news_tag_contain) != null
                && ((GridRadioGroup) write.findViewById(R.id.news_tag_contain)).getChildCount() == 3));
    }

    /** A load of the classes that gets an HTTP error, or that the server refuses, offers the retry too. */
    @Test
    public void classesRetryAfterAnHttpErrorOrARefusal() {
        String url = CUrl.getWriteNewsClass;
        // no such address; the detail of no item
        for (String failing : new String[]{server.url() + "news/missing.htm", CUrl.getCityNewsDetail}) {
            CUrl.getWriteNewsClass = failing;
            try {
                WriteNewsActivity write = open(WriteNewsActivity.class);
                // The failing URL is the assertion message, naming which of the two cases did not
                // show the retry.
                assertTrue(failing, await(() -> find(write, "加载失败，点击重试") != null));
            } finally {
                CUrl.getWriteNewsClass = url;
            }
        }
    }
}
