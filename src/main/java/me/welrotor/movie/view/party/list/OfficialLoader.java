/*
 * Requests official parties. loadNew sends direction 0 and no date. loadMore sends direction 1
 * with the last shown party's modify date, or null if the list is empty.
 */
package me.welrotor.movie.view.party.list;

import com.evsavo.util.DateTime;

import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.model.bean.Party;

public class OfficialLoader implements PartyAdapter.PartyLoader{

	@Override
	public void loadNew(PartyAdapter adapter) {
		PartyService.getInstance().doRefreshOfficialParty(0, null);
	}

	@Override
	public void loadMore(PartyAdapter adapter) {
		Party last = adapter.getLastData();
		DateTime date = (last == null) ? null : last.getModifyDate();
		PartyService.getInstance().doRefreshOfficialParty(1, date);
	}
	
}
