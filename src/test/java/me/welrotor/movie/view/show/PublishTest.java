package me.welrotor.movie.view.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.evsavo.view.image.BitmapUtil;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.welrotor.pub.model.bean.vshow.VShowInfo;

import java.io.File;
import java.util.List;

import me.welrotor.movie.App;
import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.pub.MainActivity;
import me.welrotor.movie.view.pub.component.PageImageView;
import me.welrotor.movie.view.show.list.VShowList;
import me.welrotor.movie.view.show.publish.PublishStep1Activity;
import me.welrotor.movie.view.show.publish.PublishStep2Activity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** V11 from the app's start: publishing a show in two steps, with a photo from the camera and one from the album. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	@After
	public void settle() {
		Backend.settle();
	}

	/** Writes a small picture where the host's camera or gallery would. */
	private static void picture(File file) {
		BitmapUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), file);
	}

	/** The host's picker that the screen started, taken up by the test, which answers in its place. */
	private static Intent picker(ShadowActivity host) {
		host.getNextStartedActivity();
		return host.getNextStartedActivityForResult().intent;
	}

	@Test
	public void publishesInTwoSteps() throws Exception {
		Backend.server();
		App app = Shows.main("13800008401", "Me");
		Long me = LoginService.getInstance().getCurrentLongUserId();
		VShowList feed = (VShowList) app.tab(2).findViewById(R.id.show_list);
		app.menu(R.id.show_add);
		PublishStep1Activity step1 = Shows.follow(app, PublishStep1Activity.class);
		ShadowActivity host = Shadows.shadowOf(step1);

		// the camera writes its photo to the file the app names; the gallery hands back a file
		step1.findViewById(R.id.show_pub_camera).performClick();
		Intent camera = picker(host);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		host.receiveResult(camera, Activity.RESULT_OK, new Intent());
		step1.findViewById(R.id.show_pub_add).performClick();
		Intent album = picker(host);
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picked = FileManager.createImgTempFile();
		picture(picked);
		host.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(2, ((GridView) step1.findViewById(R.id.show_pub_img_group)).getAdapter().getCount());

		app.menu(R.id.show_publish_next);
		PublishStep2Activity step2 = Shows.follow(app, PublishStep2Activity.class);
		EditText caption = (EditText) step2.findViewById(R.id.show_pub2_desc);
		caption.setText("at the cinema");
		((PageImageView) step2.findViewById(R.id.show_pub2_main)).setCurrentItem(1);
		caption.setText("popcorn");
		app.menu(R.id.show_publish_send);
		// both steps close; the feed has the new show on top
		assertTrue(step2.isFinishing() && step1.isFinishing());
		assertTrue(app.top() instanceof MainActivity);
		assertEquals("at the cinema", ((VShowInfo) feed.getAdapter().getItem(0)).getTitle());

		GetInfoListIn in = new GetInfoListIn();
		in.setKeyID(me.toString());
		List<VShowInfo> mine = Backend.send("another device", 2012, in).getRespMesssageList();
		assertEquals(1, mine.size());
		assertEquals("at the cinema", mine.get(0).getTitle());
		JSONArray pic = new JSONArray(mine.get(0).getPic());
		assertEquals(2, pic.length());
		assertEquals("popcorn", pic.getJSONObject(1).getString("desc"));
		assertEquals(pic.getJSONObject(0).getString("id"), mine.get(0).getCoverPic());
	}
}
