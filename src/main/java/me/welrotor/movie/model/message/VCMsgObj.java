/*
 * Builds and renders chat messages held as XML by the MessageObj base. fromSpannable turns edited
 * text with face spans into text and face entries, and toSpan walks the nodes back into a styled
 * Spannable. Each element kind (img, audio, face, br, a) appends its own text with spans through
 * appendSpanText, and the message style then covers the whole result with color, size and
 * typeface. The audio icon depends on the selfMsg and audioPlaying flags, so set them before
 * calling toSpan. getFontSize supplies both the overall text size and the face and audio icon
 * sizes.
 */
package me.welrotor.movie.model.message;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.evsavo.util.MessageObj;
import com.evsavo.util.MessageStyle;
import com.evsavo.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.app.WelroTorApp;
import me.welrotor.movie.util.FileManager;
import me.welrotor.movie.util.ScreenUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * WELROTOR XML消息对象
 *
 */
@SuppressLint("DefaultLocale") 
public class VCMsgObj extends MessageObj
{
	/**
	 * Exclusive on both ends, so text inserted at a span's edges is not covered by it.
	 */
	private static final int FLAG = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
	/**
	 * Read only by audioNode; changing it affects the next toSpan call, not a span already built.
	 */
	private boolean audioPlaying = false;
	/**
	 * Picks between the self and other icon sets in audioNode.
	 */
	private boolean selfMsg = false;

	public VCMsgObj()
	{
		super();
	}

	public VCMsgObj(String xmlString)
	{
		super(xmlString);
	}

	/**
	 * 设置语音控件的播放/停止图标
	 * @param playing
	 */
	public void setAudioPlaying(boolean playing) {
		audioPlaying = playing;
	}

	public boolean isAudioPlaying() {
		return audioPlaying;
	}

	public boolean isSelfMsg()
	{
		return selfMsg;
	}
	public void setSelfMsg(boolean selfMsg)
	{
		this.selfMsg = selfMsg;
	}

	// 获取语音文件对象
	public List<File> getAudioFile()
	{
		// Each audio element's src is resolved inside the image directory. Names that resolve
		// outside it yield null and are dropped, so the list can be shorter than the element
		// count.
		List<Element> elements = getNodeList("audio");
		List<File> fileList = new ArrayList<File>(elements.size());
		for (Element element : elements) {
			File f = FileManager.createFileByName(element.getAttribute("src"));
			if (f != null) {
				fileList.add(f);
			}
		}
		return fileList;
	}

	/**
	 * 根据Span创建消息对象
	 * @param span
	 * @return
	 */
	public static VCMsgObj fromSpannable(Spannable span)
	{
		String src = span.toString();
		if ( !StringUtil.isEmpty(src) )
		{
			VCMsgObj obj = new VCMsgObj();
			int index = 0;
			// getSpans gives no ordering guarantee, so the faces are sorted by start to walk the
			// text left to right.
			FaceSpan[] face = span.getSpans(0, span.length(), FaceSpan.class);
			final Spannable spans = span;
			Arrays.sort(face, new Comparator<FaceSpan>() {
				@Override
				public int compare(FaceSpan a, FaceSpan b) {
					return spans.getSpanStart(a) - spans.getSpanStart(b);
				}
			});
			for (FaceSpan f : face) {
				int s = span.getSpanStart(f);
				int e = span.getSpanEnd(f);
				// This is the text between the previous face's end and this face's start. An empty
				// gap, such as between two adjacent faces, adds nothing.
				String text = src.substring(index, s);
				if ( !StringUtil.isEmpty(text) ) {
					obj.addText(text);
				}
				obj.addFace(f.getFaceKey());
				// Skips the characters the face span covers, so its placeholder text is not added
				// as text.
				index = e;
			}
			// 最后一段文本
			String text = src.substring(index, src.length());
			// Added even when empty, e.g. when the text ends with a face.
			obj.addText(text);
			return obj;
		}
		// Reached when StringUtil.isEmpty accepts the text; callers get null rather than an empty
		// message.
		return null;
	}

	/** 将XML格式字符串转换为Span */
	public Spannable toSpan(Html.ImageGetter imgGetter)
	{
		SpannableStringBuilder sb = new SpannableStringBuilder();
		List<Node> nodes = getNodeList();
		for (Node n : nodes)
		{
			// A node whose handler throws is dropped, and the remaining nodes still render.
			try {
				appendNode(sb, n, imgGetter);
			}
			catch (Exception ex){}
		}
		// 创建文本样式
		CharacterStyle[] textStyle = createTextSpan();
		for (CharacterStyle ts : textStyle) {
			// Applied after all nodes, so color, size and typeface cover the whole message, image
			// placeholders included.
			sb.setSpan(ts, 0, sb.length(), FLAG);
		}
		return sb;
	}
	
	// 添加节点和文本样式
	private void appendNode(SpannableStringBuilder sb, Node n, Html.ImageGetter imgGetter)
	{
		if (n instanceof Text)
		{
			sb.append(n.getTextContent());
		}
		else
		{
			// Any node that is not Text is cast to Element. Element names other than the five
			// below append nothing.
			Element e = (Element)n;
			String name = e.getNodeName();
			if ( "img".equals(name) ) {
				imageNode(sb, e, imgGetter);
			}
			else if ( "audio".equals(name) ) {
				audioNode(sb, e, imgGetter);
			}
			else if ( "face".equals(name) ) {
				faceNode(sb, e, imgGetter);
			}
			else if ( "br".equals(name) ) {
				enterNode(sb, e, imgGetter);
			}
			else if ( "a".equals(name) ) {
				urlNode(sb, e, imgGetter);
			}
		}
	}

	// 为文本添加样式
	private void appendSpanText(SpannableStringBuilder sp, String text, CharacterStyle ... span)
	{
		int s = sp.length();
		// The range is computed before appending, so the spans cover exactly the new text. With no
		// spans given, this is a plain append.
		int e = s + text.length();
		sp.append(text);
		for (CharacterStyle attr : span) {
			sp.setSpan(attr, s, e, FLAG);
		}
	}

	/** 创建文本样式 */
	private CharacterStyle[] createTextSpan()
	{
		MessageStyle styleObj = getStyle();

		// 设置文本颜色
		int color = Color.BLACK;
		try {
			// A missing or unparsable color leaves the text black.
			color = Color.parseColor(styleObj.getColor());
		}
		catch (Exception ex) {}

		// 设置文本字体
		int style = Typeface.NORMAL;
		try
		{
			// Compared case-insensitively; an unknown or missing value keeps NORMAL.
			String s = styleObj.getFont_style().toLowerCase();
			if ( s.equals("normal") ) {
				style = Typeface.NORMAL;
			}
			else if ( s.equals("bold") ) {
				style = Typeface.BOLD;
			}
			else if ( s.equals("italic") ) {
				style = Typeface.ITALIC;
			}
			else if ( s.equals("bold_italic") ) {
				style = Typeface.BOLD_ITALIC;
			}
		}
		catch (Exception e){}

		CharacterStyle colorSpan = new ForegroundColorSpan(color);
		CharacterStyle sizeSpan = new AbsoluteSizeSpan(getFontSize());
		CharacterStyle styleSpan = new StyleSpan(style);
		return new CharacterStyle[] { colorSpan, sizeSpan, styleSpan };
	}

	// 图片节点
	private void imageNode(SpannableStringBuilder sp, Element e, Html.ImageGetter imgGetter)
	{
		String src = e.getAttribute("src");
		// The src text is the placeholder under the image, so the Spannable's string still carries
		// the source name.
		Drawable d = imgGetter.getDrawable(src);
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		appendSpanText(sp, src, span);
	}

	/**
	 * 语音图标
	 * @param sp
	 * @param e
	 * @param imgGetter
     */
	private void audioNode(SpannableStringBuilder sp, Element e, Html.ImageGetter imgGetter)
	{
		int id;
		// Shows the play icon while idle and the stop icon while playing, each in a self or other
		// variant.
		if ( selfMsg )
		{
			if (!audioPlaying) {
				id = R.drawable.msg_audio_play_self;
			}
			else {
				id = R.drawable.msg_audio_stop_self;
			}
		}
		else
		{
			if (!audioPlaying) {
				id = R.drawable.msg_audio_play_other;
			}
			else {
				id = R.drawable.msg_audio_stop_other;
			}
		}

		// 图片块
		Drawable player = WelroTorApp.getWelroTorApp().getResources().getDrawable(id);
		// A square icon sized to the message font in pixels.
		player.setBounds(0, 0, getFontSize(), getFontSize());
		ImageSpan span = new ImageSpan(player, ImageSpan.ALIGN_BASELINE);

		// 图标占用src文本，后接语音时长
		String src = e.getAttribute("src");
		String len = e.getAttribute("length");
		appendSpanText(sp, src, span);
		// The duration follows the icon as unstyled text, e.g. length 5 gives a space, 5 and a
		// double quote.
		appendSpanText(sp, " "+len+"\"");
	}

	// 表情节点
	private void faceNode(SpannableStringBuilder sp, Element e, final Html.ImageGetter imgGetter)
	{
		String src = e.getAttribute("src");
		int size = getFontSize();
		// FaceSpan enlarges this size by a quarter; the image getter is not used here.
		FaceSpan span = new FaceSpan(src, size);
		appendSpanText(sp, src, span);
	}

	// 回车节点
	private void enterNode(SpannableStringBuilder sp, Element e, Html.ImageGetter imgGetter)
	{
		appendSpanText(sp, "\n");
	}

	private void urlNode(SpannableStringBuilder sp, Element e, Html.ImageGetter imgGetter)
	{
		String href = e.getAttribute("href");
		// The link text is the element's full text content, and the href becomes the URLSpan
		// target.
		String name = e.getTextContent();
		URLSpan url = new URLSpan(href);
		appendSpanText(sp, name, url);
	}
	
	private int getFontSize()
	{
		MessageStyle styleObj = getStyle();
		float n = WelroTorApp.getWelroTorApp().getResources().getDimension(R.dimen.TextSizeNormal);
		// The default is the TextSizeNormal dimension, converted from pixels back to sp.
		int size = new ScreenUtil.Px(n).sp();

		// 设置文本大小，默认为NORMAL
		try {
			// A style size such as 16sp or 16PX becomes 16 and is then treated as sp either way.
			// At scaledDensity 2 this returns 16*2+0.5, truncated to 32. Anything unparsable keeps
			// the default.
			size = Integer.parseInt(styleObj.getFont_size().toLowerCase().replace("sp", "").replace("px", ""));
		}
		catch (Exception e) {}
		
		return new ScreenUtil.Sp(size).px();
	}

	@Override
	protected String getFaceDesc(String key) {
		// Supplies the base class with face descriptions from FaceModel.
		return FaceModel.getFaceDesc(key);
	}
}
