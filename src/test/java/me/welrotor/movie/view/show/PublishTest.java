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

import me.welrotor.movie.Backend;
import me.welrotor.movie.R;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.pub.component.PageImageView;
import me.welrotor.movie.view.show.publish.PublishStep1Activity;
import me.welrotor.movie.view.show.publish.PublishStep2Activity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** V11: publishing a show in two steps, with a photo from the camera and one from the album. */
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

	@Test
	public void publishesInTwoSteps() throws Exception {
		Backend.server();
		Long me = Shows.logIn("13800008401", "Me");
		VShowActivity tab = Robolectric.buildActivity(VShowActivity.class).setup().get();
		Backend.settle();
		Shadows.shadowOf(tab).clickMenuItem(R.id.show_add);
		PublishStep1Activity step1 = Shows.start(tab, PublishStep1Activity.class);
		ShadowActivity host = Shadows.shadowOf(step1);

		// the camera writes its photo to the file the app names; the gallery hands back a file
		step1.findViewById(R.id.show_pub_camera).performClick();
		Intent camera = host.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		host.receiveResult(camera, Activity.RESULT_OK, new Intent());
		step1.findViewById(R.id.show_pub_add).performClick();
		Intent album = host.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picked = FileManager.createImgTempFile();
		picture(picked);
		host.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(2, ((GridView) step1.findViewById(R.id.show_pub_img_group)).getAdapter().getCount());

		host.clickMenuItem(R.id.show_publish_next);
		Intent next = host.peekNextStartedActivityForResult().intent;
		PublishStep2Activity step2 = Shows.start(step1, PublishStep2Activity.class);
		EditText caption = (EditText) step2.findViewById(R.id.show_pub2_desc);
		caption.setText("at the cinema");
		((PageImageView) step2.findViewById(R.id.show_pub2_main)).setCurrentItem(1);
		caption.setText("popcorn");
		Shadows.shadowOf(step2).clickMenuItem(R.id.show_publish_send);
		Backend.settle();
		assertTrue(step2.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(step2).getResultCode());
		host.receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(step1.isFinishing());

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
