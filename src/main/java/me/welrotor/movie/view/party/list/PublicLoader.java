package me.welrotor.movie.view.party.list;

import com.evsavo.util.DateTime;

import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.model.bean.Party;

/**
 * Requests public parties. loadNew sends direction 0 and no date. loadMore sends direction 1 with
 * the last shown party's modify date, or null if the list is empty.
 */
public class PublicLoader implements PartyAdapter.PartyLoader{

	@Override
	public void loadNew(PartyAdapter adapter) {
		PartyService.getInstance().doRefreshPublicParty(0, null);
	}

	@Override
	public void loadMore(PartyAdapter adapter) {
		Party last = adapter.getLastData();
		DateTime date = (last == null) ? null : last.getModifyDate();
		PartyService.getInstance().doRefreshPublicParty(1, date);
	}
	
}
