/*
 * Holds a chat-style message as an ordered list of DOM nodes: text, links, faces, images, audio
 * and line breaks, all created by one private Document. The string constructor parses an XML
 * string whose root element carries a style attribute and copies each child into that document;
 * input that fails to parse is kept as a single text node. The add methods append nodes, and
 * getFileId/replaceFileId read and rewrite the src keys of media elements. toXml and toHtml
 * serialize the list inside a span root that carries the MessageStyle, and toString gives a
 * plain-text summary. Face and file URLs and face descriptions come from MessageProp.
 */
package com.evsavo.util;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class MessageObj {

	// -------------------节点-----------------
	/** 链接 */
	final static public String URL_NODE = "a";
	/** 表情 */
	final static public String FACE_NODE = "face";
	/** 图片 */
	final static public String IMG_NODE = "img";
	/** 语音 */
	final static public String AUDIO_NODE = "audio";
	/** 回车 */
	final static public String ENTER_NODE = "br";

	/**
	 * Owner of every node in contentList, and also the tree that toHtmlString serializes, so nodes
	 * from another Document must be copied in (as addNode does) before they can be appended.
	 */
	private Document document;
	private MessageStyle style = new MessageStyle();
	/**
	 * Message body in display order; getNodeList() returns this list itself, so callers can change
	 * it directly.
	 */
	private List<Node> contentList = new ArrayList<>();

	/**
	 * 空对象
	 */
	public MessageObj() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.newDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 内容可以非xml格式，如果不是xml格式则会当做文本消息处理
	 * 
	 * @param xmlStr
	 */
	public MessageObj(String xmlStr) {
		// Runs the no-arg constructor first so that document exists before the parsed children are
		// copied into it.
		this();
		try {
			// A null xmlStr throws here and falls to the catch, where addText(null) adds nothing,
			// so the message stays empty.
			ByteArrayInputStream is = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入；不支持该特性的解析器忽略
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignore) {
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);

			Element root = doc.getDocumentElement();
			// An absent style attribute yields the empty string, which setAttrStr parses with no
			// recognised keys.
			String attrStr = root.getAttribute("style");
			MessageStyle msgStyle = new MessageStyle();
			msgStyle.setAttrStr(attrStr);
			this.style = msgStyle;

			// 内容
			NodeList list = root.getChildNodes();
			// Each direct child of the root is copied into document: text by its content, elements
			// by name, attributes and flattened text content, so nested markup becomes plain text;
			// for example <a href="x"><b>hi</b></a> becomes an a element with href x and text
			// "hi".
			for (int i = 0; i < list.getLength(); i++) {
				Node e = list.item(i);
				if (e instanceof Text) {
					Text text = (Text) e;
					String txt = text.getTextContent();
					Node n = document.createTextNode(txt);
					contentList.add(n);
				} else {
					Element e1 = (Element) e;
					String nodeName = e1.getNodeName();
					Element e2 = document.createElement(nodeName);
					contentList.add(e2);

					NamedNodeMap attrs = e1.getAttributes();
					for (int j = 0; j < attrs.getLength(); j++) {
						Node n = attrs.item(j);
						String key = n.getNodeName();
						String value = n.getNodeValue();
						e2.setAttribute(key, value);
					}
					String content = e1.getTextContent();
					e2.setTextContent(content);
				}
			}
		} catch (Exception e) {
			// 当做文本消息处理
			contentList.clear();
			// Any parse or copy failure discards the partial content and keeps the whole input as
			// one text node, so "hello <b" is shown exactly as typed.
			addText(xmlStr);
		}
	}

	public void addContentText(String text) {
		addText(contentList.size(), text);
	}

	public void addContentText(int index, String text) {
		addText(index, text);
	}

	/**
	 * 在末尾添加文本节点
	 * 
	 * @param line
	 */
	public void addText(String line) {
		addText(contentList.size(), line);
	}

	/**
	 * index follows List.add rules (0 to size inclusive); a null text is ignored rather than
	 * added.
	 */
	public void addText(int index, String text) {
		if (text != null) {
			Node e = document.createTextNode(text);
			contentList.add(index, e);
		}
	}

	/**
	 * 换行
	 */
	public void addEnter() {
		Element ele = document.createElement(ENTER_NODE);
		ele.setNodeValue(null);
		ele.setTextContent(null);
		contentList.add(ele);
	}

	/**
	 * 不做任何处理
	 * 
	 * @param href
	 */
	public void addURL(String href) {
	}

	/**
	 * 添加超链接
	 */
	public void addURL(String href, String name) {
		// The link text comes from name and the target from the href attribute, which getNodeDesc
		// later falls back to.
		Element ele = document.createElement(URL_NODE);
		ele.setAttribute("href", href);
		ele.setTextContent(name);

		contentList.add(ele);
	}

	/**
	 * 图片地址
	 * 
	 * @param path
	 */
	public void addImage(String path) {
		// The image is added only when path is non-empty.
		if (!StringUtil.isEmpty(path)) {
			String imgNode = "img";
			Element ele = document.createElement(imgNode);
			ele.setAttribute("src", path);

			contentList.add(ele);
		}
	}

	public void addImage(String path, int width, int height) {
		if (!StringUtil.isEmpty(path)) {
			String imgNode = "img";
			Element ele = document.createElement(imgNode);
			ele.setAttribute("src", path);
			// Sizes are stored as decimal strings, e.g. width 120 becomes "120".
			ele.setAttribute("width", String.valueOf(width));
			ele.setAttribute("height", String.valueOf(height));

			contentList.add(ele);
		}
	}

	/**
	 * 语音:路径，长度为0
	 * 
	 * @param path
	 */
	public void addAudio(String path) {
		this.addAudio(path, 0);
	}

	/**
	 * 语音:路径|长度
	 * 
	 * @param path
	 * @param len
	 */
	public void addAudio(String path, int len) {
		// Unlike addImage, there is no empty-path check; the one-argument overload stores length
		// "0".
		Element ele = document.createElement(AUDIO_NODE);
		ele.setAttribute("src", path);
		ele.setAttribute("length", String.valueOf(len));

		contentList.add(ele);
	}

	/**
	 * 表情，保存在src属性中
	 * 
	 * @param face
	 */
	public void addFace(String face) {
		Element ele = document.createElement(FACE_NODE);
		ele.setAttribute("src", face);

		contentList.add(ele);
	}

	/**
	 * Returns, in content order, the elements whose name matches any of the given names; the break
	 * keeps each element in the result at most once, and passing no names gives an empty list.
	 */
	public List<Element> getNodeList(String... nodeName) {
		List<Element> list = new ArrayList<>();
		for (Node c : contentList) {
			if (c instanceof Element) {
				Element e = (Element) c;
				for (String name : nodeName) {
					if (e.getNodeName().equals(name)) {
						list.add(e);
						break;
					}
				}
			}
		}
		return list;
	}

	public MessageStyle getStyle() {
		return style;
	}

	public void setStyle(MessageStyle style) {
		this.style = style;
	}

	/**
	 * 转成文件格式，没有进行业务逻辑处理
	 */
	public String toXml() {
		return this.toHtmlString(false);
	}

	/**
	 * 转成界面html格式
	 */
	public String toHtml() {
		// The stored style is replaced by the defaults, so a style parsed from the input is also
		// gone for any later toXml call.
		this.style = new MessageStyle();// 清除内容的样式后，使用默认样式
		String htmlStr = this.toHtmlString(true);
		return htmlStr;
	}

	/**
	 * @param forHtml 是给界面用还是给服务转发用
	 * @return 出错时返回null
	 */
	synchronized private String toHtmlString(boolean forHtml) {
		// Synchronized because every call rebuilds the single span child of the shared document.
		try {
			// Removes the previous span so the document has one root element again before the new
			// one is appended.
			clearChilds();
			Element root = document.createElement("span");
			root.setAttribute("style", this.style.toStyleLine(forHtml));
			for (Node e : contentList) {
				// For HTML only, a face becomes an img copy with alt text, a mapped src and a
				// width and height equal to the font size (default "16px"), and any other element
				// with src is cloned with its src mapped; because these are copies, the elements
				// in contentList keep their keys.
				if (isElement(e) && forHtml) {
					Element e1 = (Element) e;
					if (e1.getNodeName().equals(FACE_NODE)) {
						// 界面表情特殊处理
						e1 = cloneNode(e1, "img");
						e1.setAttribute("alt", this.getFaceDesc(e1.getAttribute("src")));
						e1.setAttribute("src", this.getFaceUrl(e1.getAttribute("src")));
						e1.setAttribute("width", this.style.getFont_size());
						e1.setAttribute("height", this.style.getFont_size());

						e = e1;
					} else if (e1.hasAttribute("src")) {
						e1 = (Element) e1.cloneNode(true);
						e1.setAttribute("src", this.getFileUrl(e1.getAttribute("src")));

						e = e1;
					}
				}
				// Nodes from contentList that were not replaced are moved from the previous,
				// detached span into the new root; contentList still refers to them.
				root.appendChild(e);
			}
			document.appendChild(root);

			// 转成字符串
			TransformerFactory tff = TransformerFactory.newInstance();
			Transformer tf = tff.newTransformer();
			// The output goes to a StringWriter, so the result is characters, and the declaration
			// that would name the encoding is omitted.
			tf.setOutputProperty(OutputKeys.ENCODING, "UTF-16");
			tf.setOutputProperty(OutputKeys.INDENT, "no");
			tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(writer);
			tf.transform(source, result);
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception; both toXml and toHtml then return null.
		return null;
	}

	public void addNode(List<Node> list) {
		for (Node node : list) {
			this.addNode(node);
		}
	}

	/**
	 * Foreign elements are rebuilt by cloneNode, which copies attributes but not text, so a link's
	 * name is lost; every other node is cast to Text.
	 */
	public void addNode(Node node) {
		Node node2;
		if (this.isElement(node)) {
			node2 = cloneNode((Element) node, node.getNodeName());
		} else {
			Text text = (Text) node;
			node2 = document.createTextNode(text.getTextContent());
		}
		contentList.add(node2);
	}

	public boolean isElement(Node node) {
		return node.getNodeType() == Node.ELEMENT_NODE;
	}

	public boolean isText(Node node) {
		return node.getNodeType() == Node.TEXT_NODE;
	}

	/**
	 * 以新的节点名创建元素并复制属性，不复制内容
	 */
	public Element cloneNode(Element e, String nodeName) {
		// Copies attributes only, under the new name; e.g. cloning <face src="k"/> as "img" gives
		// <img src="k"/> with no children.
		Element e3 = document.createElement(nodeName);
		NamedNodeMap attrMap = e.getAttributes();
		for (int j = 0; j < attrMap.getLength(); j++) {
			Node n = attrMap.item(j);
			String key = n.getNodeName();
			String value = n.getNodeValue();
			e3.setAttribute(key, value);
		}

		return e3;
	}

	@Override
	public String toString() {
		// Text is added verbatim and elements are replaced by getNodeDesc; with the default
		// MessageProp, text "hi", a face with src "smile" and an image give "hi[smile][图片]".
		String s = "";
		for (Node c : contentList) {
			if (c instanceof Text) {
				Text c2 = (Text) c;
				s += c2.getTextContent();
			} else {
				s += this.getNodeDesc((Element) c);
			}
		}
		return s;
	}

	private void clearChilds() {
		Node root = document.getFirstChild();
		if (root != null) {
			document.removeChild(root);
		}
	}

	/**
	 * 将文本格式化成消息对象
	 * 
	 * @param text
	 */
	public static MessageObj formatMsgObj(String text) {
		MessageObj msgObj = new MessageObj(text);
		return msgObj;
	}

	private String getNodeDesc(Element e) {
		String txt = e.getNodeName();
		// Faces are shown as a bracketed description, images and audio as fixed labels, and links
		// as their text or else their href; any other element, such as br, yields its tag name.
		if (txt.equals(FACE_NODE)) {
			txt = "[" + getFaceDesc(e.getAttribute("src")) + "]";
		} else if (txt.equals(IMG_NODE)) {
			txt = "[图片]";
		} else if (txt.equals(AUDIO_NODE)) {
			txt = "[语音]";
		} else if (txt.equals(URL_NODE)) {
			String cont = e.getTextContent();
			if (L.isEmpty(cont)) cont = e.getAttribute("href");
			txt = cont;
		}
		return txt;
	}

	/**
	 * 内存数据
	 */
	public List<Node> getNodeList() {
		return contentList;
	}

	/**
	 * 获取音频文件和图片文件引用的key
	 */
	public List<String> getFileId() {
		// Collects the src of audio and img elements in order, duplicates included; an element
		// without src contributes "".
		List<String> ids = new ArrayList<>();
		for (Node node : contentList) {
			if (node instanceof Element) {
				Element e = (Element) node;
				boolean b = false;
				if (e.getNodeName().equals(AUDIO_NODE)) {
					b = true;
				}
				if (e.getNodeName().equals(IMG_NODE)) {
					b = true;
				}
				if (b) {
					String src = e.getAttribute("src");
					ids.add(src);
				}
			}
		}
		return ids;
	}

	/**
	 * 替换音频文件和图片文件引用的key
	 * 
	 * @param keyMap key原来的fileId，value新的fileId
	 */
	public void replaceFileId(Map<String, String> keyMap) {
		// Every element whose src is a key of the map is rewritten, faces included, not only audio
		// and images; elements left out of the map keep their src.
		for (Node node : contentList) {
			if (node instanceof Element) {
				Element e = (Element) node;
				String src = e.getAttribute("src");
				String newKey = keyMap.get(src);
				if (newKey == null) {
					continue;
				}
				e.setAttribute("src", newKey);
			}
		}
	}

	/** 返回面板的表情描述 */
	protected String getFaceDesc(String key) {
		// These three lookups delegate to the MessageProp singleton and are protected, so a
		// subclass can override them.
		return MessageProp.getInstance().getFaceDesc(key);

	}

	/** 返回面板的文件图片相对地址 */
	protected String getFileUrl(String key) {
		return MessageProp.getInstance().getFileUrl(key);

	}

	/** 返回面板的表情图片相对地址 */
	protected String getFaceUrl(String key) {
		return MessageProp.getInstance().getFaceUrl(key);
	}

}
