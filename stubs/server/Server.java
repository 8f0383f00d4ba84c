package stubs.server;

import com.evsavo.util.json.JsonStream;
import com.evsavo.util.db.BaseBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrotor.http.constant.EdIFCode;
import com.welrotor.pub.model.bean.request.EdReq;
import com.welrotor.pub.model.bean.response.EdResp;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's backend, which can't be had: a small working replacement, in memory.
 * HTTP on the addresses of the app's own setting (res/raw/system_prop): one POST per EdReq on the
 * API address, answered with an EdResp (both as the app's JsonStream JSON), and GET /image on the
 * web host, and the push socket (PushArea). Each area (SystemArea, AccountArea, FileArea, UserArea,
 * PushArea) registers its request codes with {@link #on}; all state is in {@link #store}.
 */
public class Server implements EdIFCode {
	/** The app's setting, read as a plain properties file. */
	public static final String SETTING = "src/main/res/raw/system_prop";

	/** Answers one request: the messages of the EdResp, or throws a {@link Fail}. */
	public interface Handler {
		List<BaseBean<?>> handle(Call call);
	}

	private static Server running;

	public final Properties setting = new Properties();
	public final Store store;
	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	final SystemArea system;
	final FileArea files;
	final ChatArea chat;
	final ShowArea shows;
	public final PartyArea parties;
	public final PushArea push;

	/** Starts the stand-in once per process and returns it. */
	public static synchronized Server start() throws Exception {
		if (running == null) {
			running = new Server();
		}
		return running;
	}

	private Server() throws Exception {
		InputStream in = new FileInputStream(SETTING);
		setting.load(in);
		in.close();
		store = new Store(setting.getProperty("version"));
		system = new SystemArea(this);
		new AccountArea(this);
		files = new FileArea(this);
		new UserArea(this);
		chat = new ChatArea(this);
		shows = new ShowArea(this);
		parties = new PartyArea(this);

		URI api = URI.create(setting.getProperty("api_url"));
		HttpServer apiServer = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
		apiServer.createContext(api.getPath(), this::onApi);
		apiServer.start();
		URI web = URI.create("http://" + setting.getProperty("web_server"));
		HttpServer webServer = HttpServer.create(new InetSocketAddress(web.getHost(), web.getPort() < 0 ? 80 : web.getPort()), 0);
		webServer.createContext("/image", files::onImage);
		webServer.createContext("/", new WebPages(this)::onPage);
		webServer.start();
		push = new PushArea(this);
		chat.listener = push::chat;
		System.out.println("[server] API " + api + ", web " + web);
	}

	/** Registers the handler of a request code. */
	public void on(int bipCode, Handler handler) {
		handlers.put(bipCode, handler);
	}

	private void onApi(HttpExchange ex) throws java.io.IOException {
		String body = new String(read(ex.getRequestBody()), "UTF-8");
		EdReq req = JsonStream.fromJson(body, EdReq.class);
		byte[] out = JsonStream.toJson(answer(req)).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		send(ex, 200, out);
	}

	EdResp answer(EdReq req) {
		EdResp resp = new EdResp();
		resp.setProcId(req.getProcId());
		resp.setBipCode(req.getBipCode());
		resp.setMessages(new ArrayList<BaseBean<?>>());
		Call call = new Call(req, store);
		try {
			Handler handler = handlers.get(req.getBipCode());
			if (handler == null) {
				throw new Fail(ERR_0099);
			}
			List<BaseBean<?>> messages = handler.handle(call);
			if (messages != null) {
				resp.setMessages(messages);
			}
			resp.setRespCode(ERR_0000);
			resp.setRespDesp(call.desp);
		} catch (Fail f) {
			resp.setRespCode(f.code);
			resp.setRespDesp(f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			resp.setRespCode(ERR_0101);
			resp.setRespDesp(EMSG_0101);
		}
		resp.setServerTime(String.valueOf(System.currentTimeMillis()));
		return resp;
	}

	static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		start();
	}
}
