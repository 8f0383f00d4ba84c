/*
 * Filter panel for party search, built in onFinishInflate: a city label plus single-choice button
 * rows for type, label and start-time range. getWhere turns the current choices into a new
 * GetInfoListIn, one load step per filter. Tapping the city label opens the city picker, whose
 * answer returns through onActivityResult. The OK button calls the activity's doSearch.
 */
package me.welrotor.movie.view.party.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.welrotor.pub.model.bean.pub.GetInfoListIn;
import com.evsavo.util.DateTime;

import java.io.Serializable;
import java.util.List;

import me.welrotor.movie.R;
import me.welrotor.movie.util.ReqCode;
import me.welrotor.movie.view.pub.activity.CityPickerActivity;
import me.welrotor.movie.view.pub.component.FlowLayout;
import me.welrotor.movie.view.pub.component.LocationService;
import me.welrotor.movie.view.util.RadioButtonGroup;
import me.welrotor.movie.view.util.SysDataUtil;

public class PartySearchView extends ScrollView implements View.OnClickListener {
	private RadioButtonGroup typeGroup;
	private RadioButtonGroup labelGroup;
	private RadioButtonGroup timeGroup;


	public PartySearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PartySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PartySearchView(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onFinishInflate() {
		// 初始化城市
		TextView cityView = (TextView)findViewById(R.id.party_search_where_city);
		cityView.setOnClickListener(this);

		// With no last location, the label keeps the text it had from the layout.
		BDLocation loc = LocationService.getInstance().getLastLocation();
		if (loc != null) {
			String city = loc.getCity();
			cityView.setText(city);
		}

		// 初始化活动类型
		FlowLayout typeView = (FlowLayout)findViewById(R.id.party_search_where_type);

		// Type and time buttons use their string resource id as view id, which is what loadType
		// and loadTimeRange switch on.
		int[] typeIds = {
				R.string.party_tab_official,
				R.string.party_tab_personal_public
		};

		// 加载选项按钮
		typeGroup = new RadioButtonGroup();
		for (int type : typeIds) {
			RadioButton one = (RadioButton)LayoutInflater.from(getContext()).inflate(R.layout.party_search_where_item_button, typeView, false);
			one.setText(type);
			one.setId(type);
			typeView.addView(one);

			typeGroup.addItem(one);
		}

		// 初始化标签
		FlowLayout labelView = (FlowLayout)findViewById(R.id.party_search_where_label);

		List<String> labels = SysDataUtil.getPartyLabel();

		// 加载选项按钮
		labelGroup = new RadioButtonGroup();
		// Label buttons get no explicit id; loadLabel sends the checked button's text instead.
		for (String label : labels) {
			RadioButton one = (RadioButton)LayoutInflater.from(getContext()).inflate(R.layout.party_search_where_item_button, labelView, false);
			one.setText(label);
			labelView.addView(one);

			labelGroup.addItem(one);
		}

		FlowLayout beginView = (FlowLayout)findViewById(R.id.party_search_where_begin);

		int[] timeRange = {
				R.string.pub_time_today,
				R.string.pub_time_tomorrow,
				R.string.pub_time_weekend,
				R.string.pub_time_week,
				R.string.pub_time_month
		};

		timeGroup = new RadioButtonGroup();

		// 加载选项按钮
		for (int timeId : timeRange) {
			RadioButton one = (RadioButton)LayoutInflater.from(getContext()).inflate(R.layout.party_search_where_item_button, beginView, false);
			one.setText(timeId);
			one.setId(timeId);
			beginView.addView(one);

			timeGroup.addItem(one);
		}

		Button ok = (Button)findViewById(R.id.party_search_where_ok);
		ok.setOnClickListener(this);

	}

	/**
	 * id should be one of the type string ids, since those are the type buttons' view ids.
	 */
	public void setSearchType(int id) {
		typeGroup.check(id);
	}

	/**
	 * For the city request the value is cast to String and shown; other request codes are ignored.
	 */
	public <X extends Serializable> void onActivityResult(int requestCode, X data) {
		if (requestCode == ReqCode.get(R.integer.req_party_city)) {
			String pc = (String)data;
			TextView cityView = (TextView)findViewById(R.id.party_search_where_city);
			cityView.setText(pc);
		}
	}

	@Override
	public void onClick(View v) {
		PartySearchActivity activity = (PartySearchActivity)getContext();
		switch (v.getId()) {
			case R.id.party_search_where_city:
				activity.startActivityForResult(CityPickerActivity.class, ReqCode.get(R.integer.req_party_city));
				break;
			case R.id.party_search_where_ok:
				activity.doSearch();
				break;
			default:

		}
	}


	public GetInfoListIn getWhere() {
		GetInfoListIn in = new GetInfoListIn();

		// 选择城市
		loadCity(in);

		// 活动分类
		loadType(in);

		// 活动标签
		loadLabel(in);

		// 活动时间
		loadTimeRange(in);

		return in;
	}

	/**
	 * 选择城市
	 * @param in
	 */
	public void loadCity(GetInfoListIn in) {
		TextView cityView = (TextView)findViewById(R.id.party_search_where_city);
		String city = cityView.getText().toString();
		// A trailing 市 is dropped, so 上海市 is sent as 上海.
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		in.setCity(city);
	}

	/**
	 * 选择活动分类
	 * @param in
	 */
	public void loadType(GetInfoListIn in) {
		// Maps the checked type button to 0 or 1; with none checked, or any other id, keyType is
		// set to null.
		int checkId = typeGroup.getCheckedId();
		Integer type = null;
		switch (checkId) {
			case R.string.party_tab_official:
				type = 0;
				break;
			case R.string.party_tab_personal_public:
				type = 1;
				break;
		}
		in.setKeyType(type);
	}

	/**
	 * 选择活动标签
	 * @param in
	 */
	public void loadLabel(GetInfoListIn in) {
		// -1 means no label is checked, and then cond1 is not set.
		int id = labelGroup.getCheckedId();
		if (id != -1) {
			CompoundButton btn = labelGroup.findViewById(id);
			String label = btn.getText().toString();
			in.setCond1(label);
		}
	}

	/**
	 * 选择活动时间
	 * @param in
	 */
	public void loadTimeRange(GetInfoListIn in) {
		// The checked range becomes begin and end values, sent as decimal strings of getTime() in
		// cond2 and cond3. With no range checked, neither field is set.
		int id = timeGroup.getCheckedId();
		if (id != -1) {
			DateTime begin = null;
			DateTime end = null;

			now();
			now();

			// Day offsets use week, which is getDay with 0 turned into 7. Today is +0 to +1 and
			// tomorrow is +1 to +2. Weekend is +(6-week) to +(8-week), and this week is -(week-1)
			// to +(8-week). With getDay 3, weekend gives +3 to +5 and week gives -2 to +5.
			switch (id) {
				case R.string.pub_time_today:
					begin = DateTime.parseDate(now().toDate());

					end = now();
					end.setDate(end.getDate() + 1);
					end = DateTime.parseDate(end.toDate());
					break;
				case R.string.pub_time_tomorrow:
					begin = now();
					begin.setDate(begin.getDate() + 1);
					begin = DateTime.parseDate(begin.toDate());

					end = now();
					end.setDate(end.getDate() + 2);
					end = DateTime.parseDate(end.toDate());
					break;
				case R.string.pub_time_weekend:
					DateTime today = now();
					int week = today.getDay();
					week = week == 0 ? 7 : week;
					begin = now();
					begin.setDate(today.getDate() + (6 - week));
					begin = DateTime.parseDate(begin.toDate());



					end = now();
					end.setDate(end.getDate() + (8 - week));
					end = DateTime.parseDate(end.toDate());
					break;
				case R.string.pub_time_week:
					today = now();
					week = today.getDay();
					week = week == 0 ? 7 : week;
					begin = now();
					begin.setDate(today.getDate() - week + 1);
					begin = DateTime.parseDate(begin.toDate());

					end = now();
					end.setDate(end.getDate() + (8 - week));
					end = DateTime.parseDate(end.toDate());
					break;
				case R.string.pub_time_month:
					// Formatting to yyyy-MM and parsing back drops the day and time, so the range
					// runs from this month's start to the next month's start.
					begin = DateTime.parseDateTime("yyyy-MM", now().format("yyyy-MM"));

					end = DateTime.parseDateTime("yyyy-MM", now().format("yyyy-MM"));
					end.setMonth(end.getMonth() + 1);
					end = DateTime.parseDateTime("yyyy-MM", end.format("yyyy-MM"));
					break;
				default:
					// An unknown checked id returns before cond2 and cond3 are written.
					return;
			}

			in.setCond2("" + begin.getTime());
			in.setCond3("" + end.getTime());

		}
	}

	/**
	 * Every range bound is built from SysDataUtil.getServerTime, fetched anew for each bound.
	 */
	private DateTime now() {
		return SysDataUtil.getServerTime();
	}
}
