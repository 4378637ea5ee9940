/*
 * Robolectric tests drive the app's posts ("dynamics"): feed paging and refresh, likes and
 * follows, detail replies and gallery, posting image-text and video, search history, author pages,
 * share, report, delete and tipping. Users come from signUp and are kept as U, holding the phone
 * and token, so use can switch the app between users by rewriting the stored token and
 * AppManager's cached profile. Posts and comments are made directly through HttpApi; the UI is
 * then driven from MainActivity's feed and the screens it starts. layOut gives lists, pagers and
 * refresh layouts a fixed size before rows are read or touched, and click idles the main looper
 * after each tap.
 */
package com.melritor.meitui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.jzvd.Jzvd
import com.assionhonty.lib.assninegridview.AssNineGridView
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.model.DataDynamic
import com.melritor.meitui.model.RequestComment
import com.melritor.meitui.model.RequestGetPayData
import com.melritor.meitui.model.RequestReleaseDynamic
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.activity.AlreadyRewardPeopleActivity
import com.melritor.meitui.ui.activity.DynamicDetailActivity
import com.melritor.meitui.ui.activity.GalleryActivity
import com.melritor.meitui.ui.activity.MainActivity
import com.melritor.meitui.ui.activity.MineDynamicActivity
import com.melritor.meitui.ui.activity.ReleaseImageTxtActivity
import com.melritor.meitui.ui.activity.ReleaseVideoActivity
import com.melritor.meitui.ui.activity.ReportActivity
import com.melritor.meitui.ui.activity.SetPasswordActivity
import com.melritor.meitui.ui.activity.WebActivity
import com.melritor.meitui.ui.dialog.RewardFaileDialog
import com.melritor.meitui.ui.dialog.RewardSuccessDialog
import com.melritor.meitui.ui.weight.AppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class DynamicTest {
    /** Answers still on their way are handled in this test, not in the next one's. */
    @After
    fun answersHandled() = settle()

    /**
     * The application context, used by every helper.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each call reads HttpApi's current interface.
     */
    private val api get() = HttpApi.getInstance().httpInterface
    /**
     * Content made by this test starts with tag, built from System.nanoTime, so matches ignore
     * posts left on the same server by other tests.
     */
    private val tag = "t${System.nanoTime()}"

    @Test
    fun feedShowsImageTextPagesLoadsMoreAndRefreshes() {
        val a = user()
        // Eleven posts, one more than a first page of ten, so a single load-more brings exactly
        // one more.
        repeat(11) { post(a, "$tag-$it") }
        val m = main(a)
        val list = feed(m)
        click(m, R.id.daren_tab_imagetxt)
        waitFor { items(list).size == 10 }
        // Newest first: page one holds posts 10 down to 1 and post 0 comes on page two; type 0 is
        // an image-text post.
        assertEquals((10 downTo 1).map { "$tag-$it" }, items(list).map { it.content })
        assertTrue(items(list).all { it.type == 0 })
        assertEquals("$tag-10", text(row(list, 0), R.id.txt_content))
        // up = true drags the content from y 900 to 0, which the refresh layout takes as a
        // load-more.
        pull(m.findViewById(R.id.daren_refresh)!!, up = true)
        waitFor { items(list).size > 10 }
        assertEquals("$tag-0", items(list)[10].content)
        post(a, "$tag-new")
        // Pulling down refreshes: the new post comes first, and the list goes back to one page of
        // ten.
        pull(m.findViewById(R.id.daren_refresh)!!, up = false)
        waitFor { items(list)[0].content == "$tag-new" }
        assertEquals(10, items(list).size)
        click(m, R.id.daren_tab_video)
        // None of this test's image-text posts shows on the video tab.
        assertTrue(items(list).none { it.content.startsWith(tag) })
        val banners = m.findViewById<ViewGroup>(R.id.daren_banner_container)!!
        waitFor { banners.childCount == 1 }
        // The single banner opens a WebActivity.
        click(banners.getChildAt(0), 0)
        assertTrue(next(m) is WebActivity)
    }

    @Test
    fun likeAndFollowFromFeedRowAndDetail() {
        val a = user()
        val r = user()
        val id = post(a, tag)
        val m = main(r)
        val list = feed(m)
        click(m, R.id.daren_tab_imagetxt)
        // r's feed may also hold other users' posts, so the row is found by post id.
        waitFor { items(list).any { it.id.toString() == id } }
        val i = items(list).indexOfFirst { it.id.toString() == id }
        click(row(list, i), R.id.txt_like)
        waitFor { text(row(list, i), R.id.txt_like) == "1" }
        // Likes are stored on server as "readerId:postId" and follows, below, as
        // "followerId:authorId".
        assertTrue(server.likes.contains("${r.id}:$id"))
        click(row(list, i), R.id.txt_concern)
        waitFor { text(row(list, i), R.id.txt_concern) == "已关注" }
        assertTrue(server.follows.contains("${r.id}:${a.id}"))
        row(list, i).performClick()
        val d2 = next(m) as DynamicDetailActivity
        // The detail opened from the same row shows the like count and the followed state.
        waitFor { text(d2, R.id.dynamic_detail_likes_num) == "1" }
        assertEquals(ctx.getString(R.string.already_attention), text(d2, R.id.dynamic_detail_add_focus))
        click(d2, R.id.dynamic_detail_likes)
        waitFor { text(d2, R.id.dynamic_detail_likes_num) == "0" }
        click(d2, R.id.dynamic_detail_add_focus)
        waitFor { text(d2, R.id.dynamic_detail_add_focus) == ctx.getString(R.string.attention) }
        // Unliking and unfollowing on the detail clear both records on the server.
        assertTrue(!server.likes.contains("${r.id}:$id") && !server.follows.contains("${r.id}:${a.id}"))
        // The feed row, read again, also shows the detail's changes.
        assertEquals("0", text(row(list, i), R.id.txt_like))
        assertEquals("+ 关注", text(row(list, i), R.id.txt_concern))
    }

    @Test
    fun detailShowsRepliesTakesCommentAndOpensGallery() {
        val a = user()
        val r = user()
        use(a)
        // Two pictures: one uploaded, and a URL of a file that server does not have, which later
        // makes the gallery save fail.
        val id = post(a, tag, upload() + "," + server.baseUrl() + "files/missing.png")
        use(r)
        // Eleven comments as r: the detail first shows ten, and load-more adds the eleventh.
        repeat(11) { api.sendComment(RequestComment(id, "c$it")).execute() }
        val (_, d) = detail(r, id)
        waitFor { text(d, R.id.dynamic_detail_content) == tag }
        // The reply label uses the server's total of 11, not the ten rows loaded.
        assertEquals("全部11条回复", text(d, R.id.dynamic_detail_reply_num))
        val replies = d.findViewById<RecyclerView>(R.id.dynamic_detail_reply_detail)!!
        waitFor { replies.adapter!!.itemCount == 10 }
        failingServer {
            // A load-more that fails shows the status toast and adds nothing; the next pull then
            // loads.
            pull(d.findViewById(R.id.dynamic_detail_refreshLayout)!!, up = true)
            waitFor { toast() == "请求失败(500)" }
        }
        pull(d.findViewById(R.id.dynamic_detail_refreshLayout)!!, up = true)
        waitFor { replies.adapter!!.itemCount == 11 }
        val input = d.findViewById<EditText>(R.id.dynamic_detail_input_content)!!
        input.requestFocus()
        // Focusing the input shows the send button.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.dynamic_detail_send)!!.visibility)
        // Blank input is refused with the please-input toast; " nice " below is stored as "nice",
        // so the text is trimmed before it is sent.
        input.setText("  ")
        click(d, R.id.dynamic_detail_send)
        assertEquals(ctx.getString(R.string.please_input_content), toast())
        input.setText(" nice ")
        click(d, R.id.dynamic_detail_send)
        // After a comment the replies reload to one page of ten, with the new comment at row 0.
        waitFor { replies.adapter!!.itemCount == 10 && text(rvRow(replies, 0), R.id.item_dynamic_detail_reply_content) == "nice" }
        assertEquals(ctx.getString(R.string.comment_success), toast())
        assertEquals("nice", server.comments.last().content)
        d.findViewById<AssNineGridView>(R.id.dynamic_detail_photo_grid_image)!!.getChildAt(1).performClick()
        // The gallery intent was started through the application context, so it is read from ctx's
        // shadow and used to build GalleryActivity.
        val g = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(ctx).nextStartedActivity).setup().get()
        val pager = g.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewPager
        // The pager opens on the tapped picture, index 1 of the two.
        assertEquals(1, pager.currentItem)
        assertEquals(2, pager.adapter!!.count)
        // Page 1 points at the missing file, so saving it fails; page 0 saves.
        save(g, 1)
        waitFor { toast() == "保存图片失败" }
        pager.currentItem = 0
        save(g, 0)
        waitFor { toast() == "图片保存成功" }
        // Tapping a page finishes the gallery.
        g.views[0].performClick()
        assertTrue(g.isFinishing)
    }

    @Test
    fun postImageTextFromReleaseMenu() {
        val m = main(user())
        click(m, R.id.main_menu_release)
        // popupMenu is MainActivity's release menu; the started intent is kept so rel's result can
        // be handed back to m at the end.
        m.popupMenu!!.contentView.findViewById<View>(R.id.popup_release_imagetxt_layout)!!.performClick()
        val request = shadowOf(m).peekNextStartedActivity()
        val rel = next(m) as ReleaseImageTxtActivity
        type(rel, R.id.release_imagetxt_edit_content, " $tag ")
        // The counter counts trimmed text: tag's length, not that of " $tag ". For a 4-character
        // tag it shows "4/130".
        assertEquals("${tag.length}/130", text(rel, R.id.release_imagetxt_edit_text_num))
        failingServer {
            click(rel, R.id.release_imagetxt_btn_release)
            waitFor { toast() == "请求失败(500)" }
        }
        // After a failed post the loading dialog is gone and the button works again.
        assertReleaseAgain(rel)
        // An empty image file makes the upload fail with its own toast.
        pick(rel, "empty")
        click(rel, R.id.release_imagetxt_btn_release)
        waitFor { toast() == "上传失败" }
        assertReleaseAgain(rel)
        pick(rel, "png")
        val grid = rel.findViewById<AdapterView<*>>(R.id.release_imagetxt_gridview)!!
        // Two picked images and the add tile make three cells; deleting cell 0, the empty image,
        // leaves the PNG and the add tile.
        assertEquals(3, grid.adapter.count)
        click(cell(grid, 0), R.id.addimage_item_image_del)
        assertEquals(2, grid.adapter.count)
        click(rel, R.id.release_imagetxt_btn_release)
        waitFor { rel.isFinishing }
        assertEquals("动态发布成功", toast())
        val posted = server.dynamics.last()
        // The content is stored as typed, spaces included, and urls holds one entry.
        assertEquals(" $tag " to 1, posted.content to posted.urls.split(",").size)
        // Handing rel's result back to m makes the feed reload with the new post first.
        shadowOf(m).receiveResult(request, shadowOf(rel).resultCode, shadowOf(rel).resultIntent)
        waitFor { items(feed(m)).firstOrNull()?.id == posted.id.toInt() }
    }

    @Test
    fun postVideoThroughUploadAndPlayItFromDetail() {
        val m = main(user())
        click(m, R.id.main_menu_release)
        m.popupMenu!!.contentView.findViewById<View>(R.id.popup_release_video_layout)!!.performClick()
        val request = shadowOf(m).peekNextStartedActivity()
        val rel = next(m) as ReleaseVideoActivity
        type(rel, R.id.release_imagetxt_edit_content, tag)
        pick(rel, "mp4")
        failingServer {
            click(rel, R.id.release_imagetxt_btn_release)
            waitFor { toast() == "请求失败(500)" }
        }
        assertReleaseAgain(rel)
        click(rel, R.id.release_imagetxt_btn_release)
        waitFor { rel.isFinishing }
        assertEquals("动态发布成功", toast())
        val posted = server.dynamics.last()
        // server.videos, keyed by the post's videoId, holds the URL the video got on upload.
        val url = server.videos[posted.videoId]!!.url
        assertTrue(posted.type == 1 && url.endsWith(".mp4"))
        shadowOf(m).receiveResult(request, shadowOf(rel).resultCode, shadowOf(rel).resultIntent)
        val list = feed(m)
        waitFor { items(list).firstOrNull()?.id == posted.id.toInt() }
        // A video post's row shows its view_video block.
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.view_video)!!.visibility)
        row(list, 0).performClick()
        val d = next(m)!!
        waitFor { d.findViewById<View>(R.id.dynamic_detail_video)!!.visibility == View.VISIBLE }
        assertTrue(server.videos[posted.videoId]!!.coverURL.endsWith(".png"))
        val thumb = d.findViewById<ImageView>(R.id.dynamic_detail_img_video_thumb)!!
        // The thumbnail must end up as the server's cover, not the space_default placeholder.
        waitFor { thumb.drawable != null && shadowOf(thumb.drawable).createdFromResId != R.mipmap.space_default }
        click(d, R.id.dynamic_detail_img_video_play)
        // Play hands the video URL to Jzvd; releaseAllVideos stops it so later tests start with no
        // current player.
        assertEquals(url, Jzvd.CURRENT_JZVD.jzDataSource.currentUrl)
        Jzvd.releaseAllVideos()
    }

    @Test
    fun releaseChecks() {
        // Both release screens refuse empty content on the device, before any request.
        for (type in listOf(ReleaseImageTxtActivity::class.java, ReleaseVideoActivity::class.java)) {
            val rel = Robolectric.buildActivity(type).setup().get()
            click(rel, R.id.release_imagetxt_btn_release)
            assertEquals("请输入内容", toast())
        }
        val video = Robolectric.buildActivity(ReleaseVideoActivity::class.java).setup().get()
        type(video, R.id.release_imagetxt_edit_content, "x")
        click(video, R.id.release_imagetxt_btn_release)
        // The video screen also refuses content without a picked video.
        assertEquals("请选择视频", toast())
    }

    @Test
    fun searchKeepsHistoryAndClearingSticks() {
        val a = user()
        post(a, "find $tag")
        val m = main(a)
        var s = search(m)
        // The history block stays hidden while no search key is stored.
        assertEquals(View.GONE, s.findViewById<View>(R.id.layout_search)!!.visibility)
        type(s, R.id.edit_search, tag)
        click(s, R.id.title_txt_right)
        // Reads the content of the first search result.
        val found = { x: Activity -> (x.findViewById<ListView>(R.id.search_listview)!!.adapter.getItem(0) as DataDynamic).content }
        waitFor { s.findViewById<ListView>(R.id.search_listview)!!.adapter.count == 1 }
        assertEquals("find $tag", found(s))
        // Opening search again shows the previous key as the first history entry; tapping it runs
        // that search again.
        s = search(m)
        val keys = s.findViewById<ViewGroup>(R.id.layout_search_container)!!
        assertEquals(View.VISIBLE, s.findViewById<View>(R.id.layout_search)!!.visibility)
        assertEquals(tag, text(keys.getChildAt(0), R.id.txt_search_key))
        keys.getChildAt(0).performClick()
        waitFor { s.findViewById<ListView>(R.id.search_listview)!!.adapter.count == 1 }
        // Clearing history removes every key view.
        click(s, R.id.txt_clear)
        assertEquals(0, keys.childCount)
        type(s, R.id.edit_search, "none$tag")
        click(s, R.id.title_txt_right)
        waitFor { s.findViewById<View>(R.id.list_empty)!!.visibility == View.VISIBLE }
        s = search(m)
        val after = s.findViewById<ViewGroup>(R.id.layout_search_container)!!
        // Only the search made after the clear is listed when search is reopened, so the clear was
        // kept.
        assertEquals(listOf("none$tag"), (0 until after.childCount).map { text(after.getChildAt(it), R.id.txt_search_key) })
    }

    @Test
    fun authorPageFromFeedRowWithTabsAndPaging() {
        val a = user()
        val r = user()
        // Six posts by a. The comment on ids[2] is also made as a, since post left the app logged
        // in as a, so a's comment tab shows only post 2.
        val ids = (0..5).map { post(a, "$tag-$it") }
        api.sendComment(RequestComment(ids[2], "mine")).execute()
        val m = main(r)
        val list = feed(m)
        click(m, R.id.daren_tab_imagetxt)
        waitFor { items(list).any { it.id.toString() == ids[5] } }
        click(row(list, items(list).indexOfFirst { it.id.toString() == ids[5] }), R.id.img_portrait)
        val p = next(m) as MineDynamicActivity
        // mInfoView is the page header, holding the author's name.
        waitFor { text(p.mInfoView!!, R.id.txt_name) == server.userByPhone(a.phone).nickName }
        assertEquals("他的动态", text(p.mTabView!!, R.id.header_dynamic_tab_dynamic))
        val pageList = p.findViewById<ListView>(R.id.mine_dynamic_listview)!!
        // Data index i sits at adapter position i + headerViewsCount, so the headers are skipped.
        val shown = { (0 until p.mDynamicData.size).map { (pageList.adapter.getItem(it + pageList.headerViewsCount) as DataDynamic).content } }
        // The author page loads five posts first, and load-more brings the sixth.
        waitFor { shown().size == 5 }
        pull(p.findViewById(R.id.dynamic_refresh)!!, up = true)
        waitFor { shown().size == 6 }
        assertEquals((5 downTo 0).map { "$tag-$it" }, shown())
        click(p.mTabView!!, R.id.header_dynamic_layout_tab_evaluate)
        waitFor { shown() == listOf("$tag-2") }
        pull(p.findViewById(R.id.dynamic_refresh)!!, up = false)
        // Pulling down on the comment tab refreshes it to the same single post and leaves the page
        // open.
        waitFor { shown() == listOf("$tag-2") && !p.isFinishing }
    }

    @Test
    fun shareReportAndDeleteFromDetailTitleButton() {
        val a = user()
        val r = user()
        val id = post(a, tag)
        val (_, d) = detail(r, id)
        // The share data and the post arrive from the server, and the title menu needs both.
        waitFor { d.sharedData != null && d.currentDynamic != null }
        // A reader gets five choices and the author six; index 0 shares, 4 reports and 5 deletes.
        assertEquals(5, choices(d))
        choose(0)
        val chooser = shadowOf(d).nextStartedActivity
        // Share starts a chooser whose EXTRA_INTENT carries text with the post's share path.
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("share/dynamic/$id"))
        choices(d)
        choose(4)
        val rep = next(d) as ReportActivity
        click(rep, R.id.report_click)
        assertEquals(ctx.getString(R.string.please_input_content), toast())
        // The counter shows the trimmed length, 4 of 200, and the report is stored trimmed.
        type(rep, R.id.report_content, " spam ")
        assertEquals("4/200", text(rep, R.id.report_num))
        click(rep, R.id.report_click)
        waitFor { rep.isFinishing }
        assertEquals(ctx.getString(R.string.report_success), toast())
        assertEquals("spam" to id, server.reports.last().let { it.content to it.dynamicId.toString() })
        val (m, own) = detail(a, id)
        waitFor { own.currentDynamic != null }
        assertEquals(6, choices(own))
        choose(5)
        waitFor { own.isFinishing }
        assertEquals(ctx.getString(R.string.delete_success), toast())
        assertTrue(server.dynamic(id.toLong()).deleted)
        // Sending the detail's result to m with an intent naming DynamicDetailActivity makes the
        // feed drop the deleted post.
        shadowOf(m).receiveResult(Intent().setClass(m, DynamicDetailActivity::class.java), shadowOf(own).resultCode, shadowOf(own).resultIntent)
        waitFor { items(feed(m)).none { it.id.toString() == id } }
    }

    @Test
    fun tipWithBalanceAfterPayPasswordAndListTippers() {
        val a = user()
        val r = user()
        // With 100 in cash, a tip from the balance page moves 5 from r to a, as the checks below
        // show.
        server.userByPhone(r.phone).cash = BigDecimal("100")
        val id = post(a, tag)
        val (m, d) = detail(r, id)
        openPanel(d)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.dynamic_detail_pay_way)!!.visibility)
        click(d, R.id.dialog_reward_immediately_reward)
        // Each digit is tapped on the keypad; "123456" is expected to be the pay password of users
        // made by signUp.
        keypad(d, "123456")
        waitFor { ShadowDialog.getLatestDialog() is RewardSuccessDialog }
        // compareTo ignores scale, so 95 and 95.00 both compare as 0.
        assertEquals(0, BigDecimal("95").compareTo(server.userByPhone(r.phone).cash))
        assertEquals(0, BigDecimal("5").compareTo(server.userByPhone(a.phone).cash))
        // Tapping the success dialog closes it; the detail then shows one tipper and hides the
        // panel.
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_reward_click)!!, 0)
        waitFor { text(d, R.id.dynamic_detail_reward_total_num) == "1人打赏" }
        assertEquals(View.GONE, d.findViewById<View>(R.id.dynamic_detail_pay_way)!!.visibility)
        // Ten more tips made straight through the API, giving eleven tippers.
        repeat(10) { api.getPayData(RequestGetPayData("1", 2, 0, id)).execute() }
        // Row 1 of the portrait strip opens the list of tippers.
        click(rvRow(d.findViewById(R.id.dynamic_detail_reward_portrait_recycler)!!, 1), R.id.item_dynamic_detail_portrait)
        val people = next(d) as AlreadyRewardPeopleActivity
        val rows = people.findViewById<RecyclerView>(R.id.already_reward_people_recycler)!!
        // The tipper list loads ten first, and load-more adds the eleventh.
        waitFor { rows.adapter!!.itemCount == 10 }
        assertEquals(server.userByPhone(r.phone).nickName, text(rvRow(rows, 0), R.id.item_already_reward_p_nick_name))
        pull(people.findViewById(R.id.already_reward_refreshLayout)!!, up = true)
        waitFor { rows.adapter!!.itemCount == 11 }
        // The feed row overlaps at most five pictures: the reward mark and four of the five tippers it names.
        pull(m.findViewById(R.id.daren_refresh)!!, up = false)
        val list = feed(m)
        waitFor { items(list).any { it.id.toString() == id && it.uuserEnjoyPlayings.size == 5 } }
        val avatars = row(list, items(list).indexOfFirst { it.id.toString() == id }).findViewById<ViewGroup>(R.id.view_reward)!!
        assertEquals(5, avatars.childCount)
        // The first picture has a left margin of 0 and the next one a negative margin, so they
        // overlap.
        assertEquals(0 to true, (avatars.getChildAt(0).layoutParams as ViewGroup.MarginLayoutParams).leftMargin to
                ((avatars.getChildAt(1).layoutParams as ViewGroup.MarginLayoutParams).leftMargin < 0))
    }

    @Test
    fun tipChecksOlsAndUnpaidOnlinePay() {
        val a = user()
        val r = user()
        val id = post(a, tag)
        val (_, d) = detail(r, id)
        val panel = d.findViewById<View>(R.id.dynamic_detail_pay_way)!!
        openPanel(d)
        // Page 1 of the tip panel is the OLS amount page.
        d.findViewById<ViewPager>(R.id.dialog_reward_view_pager)!!.currentItem = 1
        val ols = d.findViewById<EditText>(R.id.fragment_dialog_money_ols_money_num)!!
        // An empty amount and 3, under the minimum of five, are refused on the device; 6 passes,
        // but the server refuses it for lack of OLS.
        click(d, R.id.dialog_reward_immediately_reward)
        assertEquals(ctx.getString(R.string.please_input_content), toast())
        ols.setText("3")
        click(d, R.id.dialog_reward_immediately_reward)
        assertEquals(ctx.getString(R.string.reward_cannot_littler_five), toast())
        ols.setText("6")
        click(d, R.id.dialog_reward_immediately_reward)
        keypad(d, "123456")
        waitFor { ShadowDialog.getLatestDialog() is RewardFaileDialog }
        assertEquals("OLS余额不足", toast())
        ShadowDialog.getLatestDialog().dismiss()
        // With 10 OLS, a tip of 6 goes through after one wrong password, leaving 10 - 6 = 4.
        server.userByPhone(r.phone).ols = BigDecimal("10")
        ols.setText("6")
        click(d, R.id.dialog_reward_immediately_reward)
        keypad(d, "111111")
        // A wrong password keeps the keypad open and shows the error state; the right one then
        // pays.
        waitFor { text(keypadView(d), R.id.keypad_state) == "支付密码错误" }
        keypad(d, "123456")
        waitFor { ShadowDialog.getLatestDialog() is RewardSuccessDialog }
        assertEquals(0, BigDecimal("4").compareTo(server.userByPhone(r.phone).ols))
        ShadowDialog.getLatestDialog().dismiss()
        d.findViewById<ViewPager>(R.id.dialog_reward_view_pager)!!.currentItem = 0
        // Alipay and WeChat payments that are never completed each end in the failure dialog:
        // retry keeps the panel visible, cancel hides it.
        for ((way, control, shown) in listOf(Triple(R.id.item_dialog_rl_alipay, R.id.dialog_reward_fail_retry, View.VISIBLE),
                Triple(R.id.item_dialog_rl_wechat, R.id.dialog_reward_fail_cancel, View.GONE))) {
            click(d, way)
            val before = ShadowDialog.getLatestDialog()
            click(d, R.id.dialog_reward_immediately_reward)
            // The dialog is compared by identity with the one shown before, so a failure dialog
            // left from the previous round does not end the wait.
            waitFor { ShadowDialog.getLatestDialog().let { it !== before && it is RewardFaileDialog } }
            click(ShadowDialog.getLatestDialog().findViewById<View>(control)!!, 0)
            assertEquals(shown, panel.visibility)
        }
        // No online attempt is recorded on server with status 1 and playType 0.
        assertEquals(0, server.rewards.count { it.dynamicId.toString() == id && it.status == 1 && it.playType == 0 })
        // With the pay password cleared, a balance tip is expected to send the user to
        // SetPasswordActivity with a toast.
        server.userByPhone(r.phone).securityPassword = null
        click(d, R.id.dynamic_detail_reward_btn)
        click(d, R.id.item_dialog_rl_balance)
        click(d, R.id.dialog_reward_immediately_reward)
        // generateSequence takes started intents until nextStartedActivity returns null; any stops
        // at the first SetPasswordActivity.
        waitFor { generateSequence { shadowOf(d).nextStartedActivity }.any { it.component?.className == SetPasswordActivity::class.java.name } }
        assertEquals("请先设置支付密码", toast())
    }

    private class U(val phone: String, val token: String) {
        /**
         * Read from server each time, by phone.
         */
        val id get() = server.userByPhone(phone).id
    }

    private fun user(): U {
        val phone = signUp(ctx)
        // The token is the one signUp left stored.
        return U(phone, SharedPreferencesUtil.getData(ctx, "token", "") as String)
    }

    /** Logs the app in as [u]: its token and profile stored, as the App keeps them after a start with that token. */
    private fun use(u: U) {
        SharedPreferencesUtil.saveData(ctx, "token", u.token)
        // The profile is fetched with the token just stored.
        AppManager.getInstance().SaveUserData(api.userInfo.execute().body()!!.data)
    }

    private fun post(u: U, content: String, urls: String = ""): String {
        use(u)
        api.addUserDynamic(RequestReleaseDynamic("0", content, urls, "", "", "")).execute()
        // The post's id is taken from server as the last post with this content.
        return server.dynamics.last { it.content == content }.id.toString()
    }

    /** Uploads a small PNG through the app's image upload; returns its URL. */
    private fun upload(): String {
        var urls: String? = null
        // The upload is asynchronous: onResponse stores the answer's data, and onFailure rethrows
        // so a failed upload is not hidden.
        HttpApi.getInstance().imgUpload(arrayOf(png(ctx).path), object : Callback<ResponseData<String>> {
            override fun onResponse(call: Call<ResponseData<String>>, response: Response<ResponseData<String>>) {
                urls = response.body()!!.data
            }

            override fun onFailure(call: Call<ResponseData<String>>, t: Throwable) = throw t
        })
        waitFor { urls != null }
        return urls!!
    }

    private fun main(u: U): MainActivity {
        use(u)
        val m = Start.launch() as MainActivity
        // daren_listview exists only once the feed page's view has been created.
        waitFor { m.findViewById<View>(R.id.daren_listview) != null }
        return m
    }

    /** [u]'s main screen on the image-text feed, and the detail of post [id] opened from its row. */
    private fun detail(u: U, id: String): Pair<MainActivity, DynamicDetailActivity> {
        val m = main(u)
        val list = feed(m)
        click(m, R.id.daren_tab_imagetxt)
        waitFor { items(list).any { it.id.toString() == id } }
        row(list, items(list).indexOfFirst { it.id.toString() == id }).performClick()
        return m to next(m) as DynamicDetailActivity
    }

    /** Opens the detail's tip panel once its pages (built from the balance answer) show. */
    private fun openPanel(d: DynamicDetailActivity) {
        click(d, R.id.dynamic_detail_reward_btn)
        waitFor {
            // The pager gets its adapter only after the balance answer arrives.
            d.findViewById<ViewPager>(R.id.dialog_reward_view_pager)!!.adapter != null
        }
        // Laying the pager out makes it create both amount pages' fragment views.
        layOut(d.findViewById(R.id.dialog_reward_view_pager)!!)
        waitFor { d.dialogMoneyRewardFragment?.view != null && d.dialogMoneyRewardOlsFragment?.view != null }
    }

    private fun search(m: Activity): Activity {
        click(m, R.id.daren_search)
        return next(m)!!
    }

    private fun feed(m: Activity) = m.findViewById<ListView>(R.id.daren_listview)!!
    private fun items(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) as DataDynamic }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id)!!.text.toString()
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)!!.text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<TextView>(id)!!.setText(s)
    private fun click(a: Activity, id: Int) = click(a.findViewById<View>(id)!!, 0)
    private fun click(v: View, id: Int) {
        (if (id == 0) v else v.findViewById<View>(id)!!).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays [v] out tall enough for all its rows, as a screen scrolled through them would show them. */
    private fun layOut(v: View) {
        // Exactly 1080 wide and 40000 tall, so every row fits and is attached as a child view.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 40000)
    }

    private fun row(list: ListView, i: Int): View {
        layOut(list)
        // A child index is the list position minus the first visible position.
        return list.getChildAt(i - list.firstVisiblePosition)!!
    }

    private fun rvRow(rv: RecyclerView, i: Int): View {
        layOut(rv)
        // findViewHolderForAdapterPosition finds a holder only for a row that has been laid out.
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Builds a new cell view from the adapter, with no layout pass, so its click listeners can be
     * used directly.
     */
    private fun cell(grid: AdapterView<*>, i: Int) = grid.adapter.getView(i, null, grid as ViewGroup)

    /** Pulls the refresh layout's content up (load more) or down (refresh) with a finger. */
    private fun pull(v: View, up: Boolean) {
        layOut(v)
        // Up moves the finger from y 900 to 0 (load-more); down moves it from 0 to 900 (refresh).
        val (from, to) = if (up) 900f to 0f else 0f to 900f
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
            // Each event has down and event time 0 and x 10; the move and the up share the end
            // point.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
    }

    /** Taps the add tile of the release grid and answers the picker with a small file, as the system picker would. */
    private fun pick(a: Activity, ext: String) {
        val grid = a.findViewById<AdapterView<*>>(R.id.release_imagetxt_gridview)!!
        // The add tile is the grid's last cell.
        click(cell(grid, grid.adapter.count - 1), R.id.addimage_item_image)
        answerPicker(a, when (ext) {
            "png" -> png(ctx)
            "empty" -> emptyImage(ctx)
            else -> File(ctx.cacheDir, "clip.mp4").also { it.writeBytes(ByteArray(3000) { b -> b.toByte() }) }
        })
    }

    /** After a failed post: the loading dialog is gone and the release button can be tapped again. */
    private fun assertReleaseAgain(rel: Activity) {
        assertTrue(!ShadowDialog.getLatestDialog().isShowing && rel.findViewById<View>(R.id.release_imagetxt_btn_release)!!.isEnabled)
    }

    /** Long-presses gallery page [i] and picks "save" in the dialog it shows. */
    private fun save(g: GalleryActivity, i: Int) {
        g.views[i].performLongClick()
        val items = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.pick_layout_content)!!
        // The first item of the long-press list is save.
        click(items.getChildAt(0), R.id.pick_item_layout_item)
    }

    /** Opens the detail's title menu; returns how many choices it offers. */
    private fun choices(d: Activity): Int {
        click(d, R.id.dynamic_detail_right_title_c)
        // The number of choices is the item count of the menu's recycler adapter.
        return ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_reward_shared_recycler)!!.adapter!!.itemCount
    }

    private fun choose(i: Int) =
        click(rvRow(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reward_shared_recycler)!!, i), R.id.ll_choose)

    private fun keypadView(a: FragmentActivity): View {
        // The keypad is a DialogFragment tagged "PasswordKeypad", and its view may appear only
        // after the main looper runs.
        waitFor { (a.supportFragmentManager.findFragmentByTag("PasswordKeypad") as DialogFragment?)?.view != null }
        return (a.supportFragmentManager.findFragmentByTag("PasswordKeypad") as DialogFragment).view!!
    }

    private fun keypad(a: FragmentActivity, digits: String) {
        val ids = intArrayOf(R.id.keypad_key_0, R.id.keypad_key_1, R.id.keypad_key_2, R.id.keypad_key_3, R.id.keypad_key_4,
            R.id.keypad_key_5, R.id.keypad_key_6, R.id.keypad_key_7, R.id.keypad_key_8, R.id.keypad_key_9)
        // The keypad view is looked up again for each digit; c - '0' picks the key id, so "123456"
        // taps keys 1 through 6.
        for (c in digits) click(keypadView(a), ids[c - '0'])
    }
}
