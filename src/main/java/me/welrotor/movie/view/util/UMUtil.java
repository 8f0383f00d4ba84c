/*
 * Wraps the Umeng social SDK for one activity so it can share content and sign users in through
 * WeChat, QQ and Sina. The constructor fetches the shared social service and registers WeChat
 * chat, WeChat moments and QQ handlers with keys from AppConfig. Each share method builds content
 * for its platform, sets it on the controller, then posts it, and the result reaches
 * SharePostListener. Sina first checks authorization and lets ShareAuthListener share once it is
 * granted. doSso authorizes on the chosen platform and hands the platform's user info to the
 * caller's listener, while visitors get a locally built profile without any SDK call.
 */
package me.welrotor.movie.view.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.welrotor.http.constant.ESexType;
import com.welrotor.pub.model.bean.user.UserInfo;
import com.evsavo.util.L;

import me.welrotor.movie.app.config.AppConfig;
import me.welrotor.movie.controller.LoginService;
import me.welrotor.movie.model.bean.ImageData;
import me.welrotor.movie.util.URL;
import me.welrotor.movie.view.pub.activity.BaseActivity;
import me.welrotor.movie.view.show.publish.PublishStep1Activity;

public class UMUtil {

	/**
	 * Shared service under the "com.umeng.share" descriptor; each share call sets its content on
	 * it just before posting, so the latest call decides what is sent.
	 */
	private UMSocialService mController = null;
	/**
	 * Used as the context for SDK calls and images, for toasts, and to start activities.
	 */
	private BaseActivity mContext = null;

	public UMUtil(BaseActivity context) {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mContext = context;
		initPlatforms();
	}

	/**
	 * Both WeChat handlers take the same app id and secret; only setToCircle on the second makes
	 * it the moments target. The constructor runs this, so every share method sees the platforms
	 * registered.
	 */
	private void initPlatforms() {
        // 添加微信平台
		String appId = AppConfig.getInstance().getWXKey();
		String appSecret = AppConfig.getInstance().getWXSecret();

		UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
		wxHandler.addToSocialSDK();

        // 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

        // 添加QQ分享
		String id = AppConfig.getInstance().getQQId();
		String key = AppConfig.getInstance().getQQKey();
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, id, key);
		qqSsoHandler.addToSocialSDK();
	}
	
	/**
	 * Sends description, title, target URL and image to a WeChat chat; the outcome is reported
	 * through SharePostListener.
	 */
	public void shareToWxSession(ShareData shareData) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareData.desc);
		weixinContent.setTitle(shareData.title);
		weixinContent.setTargetUrl(shareData.url);
		weixinContent.setShareImage(new UMImage(mContext, shareData.imageUrl));
		mController.setShareMedia(weixinContent);
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN, new SharePostListener());
	}

	/**
	 * Same fields as the chat share, but wrapped as circle content and posted to WeChat moments.
	 */
	public void shareToWxTimeline(ShareData shareData) {
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareData.desc);
		circleMedia.setTitle(shareData.title);
		circleMedia.setShareImage(new UMImage(mContext, shareData.imageUrl));
		circleMedia.setTargetUrl(shareData.url);
		mController.setShareMedia(circleMedia);
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SharePostListener());
	}

	/**
	 * Same four fields as the WeChat shares, posted to QQ.
	 */
	public void shareToQQ(ShareData shareData) {
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareData.desc);
		qqShareContent.setTitle(shareData.title);
		qqShareContent.setShareImage(new UMImage(mContext, shareData.imageUrl));
		qqShareContent.setTargetUrl(shareData.url);
		mController.setShareMedia(qqShareContent);
		mController.postShare(mContext, SHARE_MEDIA.QQ, new SharePostListener());
	}

	/**
	 * The Sina SSO handler is set on every call. If no stored authorization exists, OAuth runs
	 * first and ShareAuthListener shares when it completes. Otherwise onComplete is called at once
	 * with a null bundle, which works because onComplete never reads the bundle.
	 */
	public void shareToSina(ShareData shareData) {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		boolean oauth = OauthHelper.isAuthenticated(mContext, SHARE_MEDIA.SINA);
		ShareAuthListener al = new ShareAuthListener(shareData);
		if (!oauth) {
			mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, al);
		}
		else {
			al.onComplete(null, SHARE_MEDIA.SINA);
		}
	}

	/**
	 * The image key is the "id" query parameter of the image URL, so an image URL whose query has
	 * id=42 yields key 42. If parsing throws, the key stays null and the publish screen still
	 * opens with that one image and the description.
	 */
	public void shareToVShow(ShareData shareData) {
		String imgId = null;
		try {
			URL url = new URL(shareData.imageUrl);
			imgId = url.getQueryParam("id");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		ImageData imgData = new ImageData();
		imgData.setImageKey(imgId);
		imgData.setDesc(shareData.desc);
		PublishStep1Activity.VShowPubData pubData = new PublishStep1Activity.VShowPubData();
		pubData.pubImg = L.list(imgData);
		mContext.startActivity(PublishStep1Activity.class, pubData);
	}

	/**
	 * Hands the share URL to whatever app handles ACTION_VIEW, usually a browser.
	 */
	public void shareToExplorer(ShareData shareData) {
		Uri uri = Uri.parse(shareData.url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}

	/**
	 * Branches on the listener's platform type; any other type does nothing and the listener is
	 * never called. Sina needs its SSO handler set before verification. Visitors get status 200
	 * and a locally built profile without any SDK call.
	 */
	public void doSso(PlatformInfoListener l) {
		if (l.platformType == ELoginType.WEIXIN) {
			mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SsoAuthListener(l));
		}
		else if (l.platformType == ELoginType.QQ) {
			mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, new SsoAuthListener(l));
		}
		else if (l.platformType == ELoginType.SINA) {
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, new SsoAuthListener(l));
		}
		else if (l.platformType == ELoginType.VISITOR) {
			l.onUserInfo(200, convertFromVisitor(), null);
		}
	}

	/**
	 * Builds a visitor profile from the login token. The token serves as the user id, the nickname
	 * is a fixed prefix plus its first four characters, sex is fixed and the birthday is the
	 * server time. The token must be non-null and at least four characters long, or substring
	 * throws.
	 */
	private UserInfo convertFromVisitor() {
		String tokenId = LoginService.getInstance().getTokenId();
		UserInfo info = new UserInfo();
		info.setUserType(ELoginType.VISITOR.getCode());
		info.setUserId(tokenId);
		info.setNickName("游客" + tokenId.substring(0, 4));
		info.setPic(null);
		info.setUserSex(ESexType.BOY.getCode());
		info.setUserBirthdy(SysDataUtil.getServerTime());
		return info;
	}

	/**
	 * Forwards an activity result to the SSO handler registered for that request code; results
	 * with no matching handler are ignored.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
	
	/**
	 * Holds the share data until Sina authorization succeeds. Only the description and image are
	 * sent, by directShare to the platform that completed. An error shows a toast, and start or
	 * cancel do nothing.
	 */
	class ShareAuthListener implements SocializeListeners.UMAuthListener {

		ShareData shareData;

		ShareAuthListener(ShareData data) {
			shareData = data;
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			mContext.showToastShort("授权错误");
			
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			mController.setShareContent(shareData.desc);
			mController.setShareMedia(new UMImage(mContext, shareData.imageUrl));
			mController.directShare(mContext, platform, new SharePostListener());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
		
	}
	
	/**
	 * Only result code 200 gives feedback (a success toast); any other code passes silently.
	 */
	class SharePostListener implements SocializeListeners.SnsPostListener {

		@SuppressWarnings("rawtypes")
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode == 200) {
				mContext.showToastShort("分享成功");
			}
		}

		@Override
		public void onStart() {
			
		}
		
	}
	
	/**
	 * On success it fetches the platform's user info into the same caller listener. Error reports
	 * status 0 and cancel reports status 1, both with no data, so the caller can tell them apart
	 * by status.
	 */
	class SsoAuthListener implements SocializeListeners.UMAuthListener {

		PlatformInfoListener listener;

		SsoAuthListener(PlatformInfoListener l) {
			listener = l;
		}

		@Override
		public void onStart(SHARE_MEDIA arg0) {
			
		}

		@Override
		public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
			listener.onComplete(0, null);
		}

		@Override
		public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
			mController.getPlatformInfo(mContext, arg1, listener);
		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			listener.onComplete(1, null);
		}

	}

}
