/*
 * Second step of publishing a VShow: the user writes a description for each image, then sends.
 * Sending uploads every image through ResourceService. The upload callback turns the returned
 * resource ids into a JSON list of {id, desc} and submits a VShowInfo through VShowService. That
 * service's IF_ADD_VSHOW reply, delivered to onCmd, either closes the screen with OK or shows the
 * error and re-enables the send button. The editor and the pager share the current image's
 * description: paging loads it into the editor, and typing writes it back.
 */
package me.welrotor.movie.view.show.publish;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;

import com.welrotor.pub.model.bean.file.ResourceInfo;
import com.welrotor.pub.model.bean.pub.ResultInfo;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;
import com.welrotor.pub.model.bean.vshow.VShowInfo;
import com.evsavo.util.L;
import com.evsavo.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.controller.ResourceService;
import me.welrotor.movie.controller.VShowService;
import me.welrotor.movie.controller.net.ICmdHandler;
import me.welrotor.movie.controller.net.NetService;
import me.welrotor.movie.controller.net.ReqGroup;
import me.welrotor.movie.controller.net.ReqPair;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.model.bean.Resource;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.pub.component.PageImageView;
import me.welrotor.movie.view.util.SysDataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布Show的第二步
 * 
 * 
 */
public class PublishStep2Activity extends BaseActivity implements ICmdHandler, ViewPager.OnPageChangeListener
{
	private PageImageView page;
	private EditText editor;
	private MenuItem sendItem;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registers for service replies so the publish result reaches onCmd.
		VShowService.getInstance().addCmdHandler(this);
		Serializable startParam =getStartParam();
		@SuppressWarnings("unchecked")
		List<ImageData> data = (List<ImageData>) startParam;
		page = (PageImageView) findViewById(R.id.show_pub2_main);
		page.setData(data);
		page.setOnPageChangeListener(this);
		editor = (EditText) findViewById(R.id.show_pub2_desc);
		editor.addTextChangedListener(new OnTextChanged());
		if (!L.isEmpty(data))
		{
			// The editor starts with the first image's description, matching the pager's first
			// page.
			editor.setText(data.get(0).getDesc());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.show_publish_send)
		{
			// The send item is disabled only when an upload actually starts, and it is kept so
			// enableSend can turn it back on after a failure.
			if (onSend())
			{
				item.setEnabled(false);
				sendItem = item;
			}

		}
		return super.onOptionsItemSelected(item);
	}

	private void enableSend()
	{
		if (sendItem != null)
		{
			sendItem.setEnabled(true);
		}
	}

	/**
	 * 发送
	 * 
	 * @return 是否可以发送
	 */
	public boolean onSend()
	{
		List<ImageData> list = page.getData();
		if (StringUtil.isEmpty(list))
		{
			return false;
		}

		// The first image's description becomes the show's title, so sending is refused without
		// it.
		String descFisrt = list.get(0).getDesc();
		if (StringUtil.isEmpty(descFisrt))
		{
			showToastShort("给第一张图片写一个描述吧。");
			return false;
		}

		showProgress();
		List<ResourceInfo> resourceArray = new ArrayList<ResourceInfo>();
		for (int i = 0; i < list.size(); i++)
		{
			ImageData d = list.get(i);
			File file = FileManager.getImageFileByData(d);
			ResourceInfo resource = Resource.createInfo(file, 1);

			// Descriptions are trimmed; a missing description stays null.
			resource.setAttchDesc(d.getDesc() == null ? null : d.getDesc().trim());

			resourceArray.add(resource);
		}

		// 提交异步处理
		ResourceService.getInstance().doUpLoadFile(new NetService.CmdCallBack()
		{
			@Override
			public void onCallBack(ReqGroup rs)
			{
				// Any error while building or submitting the show clears the progress dialog and
				// restores the send button, so the user can retry.
				try
				{
					publishShow(rs);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					closeProgress();
					enableSend();
					showToastShort("发布失败");
				}
			}
		}, resourceArray.toArray(new ResourceInfo[] {}));

		return true;
	}

	@Override
	public int getOptionsMenuId()
	{
		return R.menu.show_publish2;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.show_publish2;
	}

	@Override
	public void onCmd(ReqGroup pair)
	{
		for (ReqPair p : pair)
		{
			onCmd(p.getRequest(), p.getResponse());
		}
	}

	public void onCmd(EdReq req, EdResp res)
	{
		Integer bipCode = res.getBipCode();
		switch (bipCode)
		{
		case IF_ADD_VSHOW:
			closeProgress();
			if (res.isSuccess())
			{
				setResult(RESULT_OK);
				finish();
			}
			else
			{
				// A failed publish shows the server's message and allows another send.
				showToastShort(res.getRespDesp());
				enableSend();
			}
			break;
		}
	}

	private void publishShow(ReqGroup rs) throws Exception
	{
		List<ImageData> list = page.getData();
		if (StringUtil.isEmpty(list))
		{
			return;
		}

		String descFisrt = list.get(0).getDesc();

		JSONArray resAry = new JSONArray();
		for (ReqPair pair : rs)
		{
			EdResp resp = pair.getResponse();
			if (!resp.isSuccess())
			{
				// One failed upload stops the publish; the server message is shown only if
				// present.
				if (!StringUtil.isEmpty(resp.getRespDesp()))
				{
					showToastShort(resp.getRespDesp());
				}
				closeProgress();
				enableSend();
				return;
			}

			if (StringUtil.isEmpty(resp.getMessages()))
			{
				// A successful reply with no messages ends the loop, so later images are left out
				// of the array.
				break;
			}

			ResultInfo result = (ResultInfo) resp.getRespMesssage();
			ResourceInfo resInfo = (ResourceInfo) pair.getRequest().getReqMesssage();
			JSONObject kv = new JSONObject();
			kv.put("id", result.getKeyId());
			kv.put("desc", resInfo.getAttchDesc());
			resAry.put(kv);
		}

		for (int i = 0; i < resAry.length(); i++)
		{
			ImageData data = page.getData().get(i);
			JSONObject kv = resAry.getJSONObject(i);
			// Each uploaded image's file is replaced by the local file named after its returned
			// resource id.
			File newFile = FileManager.getFileByName(kv.optString("id"));
			data.setFile(newFile);// 替换文件的地址
		}

		// Indexes 1 and 2 hold the link id and type passed by step one; both may be absent.
		Long id = (Long) getStartParam(1);
		Integer type = (Integer) getStartParam(2);
		VShowInfo info = new VShowInfo();
		info.setPic(resAry.toString());
		info.setUser_id(getCurrentUserId());
		info.setTitle(descFisrt);
		info.setSubmit_date(SysDataUtil.getServerTime());
		info.setLink_type(StringUtil.getString(type, null));
		info.setLink_id(id);
		// The first uploaded resource id serves as the cover picture.
		info.setCoverPic(resAry.getJSONObject(0).optString("id"));
		VShowService.getInstance().doPublishVShow(info);

	}

	@Override
	public Integer[] getDealCmdID()
	{
		return new Integer[] { IF_FILE_UPLOAD, IF_ADD_VSHOW };
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
	}

	@Override
	public void onPageSelected(int arg0)
	{
		ImageData data = page.getCurrentData();
		// Setting the text fires afterTextChanged, which writes the same text back to the newly
		// shown image.
		editor.setText(data.getDesc());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP)
		{
			// 抬起时若关闭了键盘则消费此事件
			if (closeKey())
			{
				// When the touch-up closed the keyboard, the event is consumed so the tap does
				// nothing else.
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 描述文本改变事件
	 * 
	 */
	class OnTextChanged implements TextWatcher
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			ImageData data = page.getCurrentData();
			// Each edit is stored right away on the image shown in the pager, so switching pages
			// never loses text.
			data.setDesc(s.toString());
		}
	}
}
