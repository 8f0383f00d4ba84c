/*
 * Requests the user's own parties through PartyService, passing the loadType given at
 * construction, which is null with the no-arg constructor. loadNew sends direction 0 with no date.
 * loadMore sends direction 1 with the last shown party's modify date, or null when the list is
 * empty.
 */
package me.welrotor.movie.view.party.list;

import com.evsavo.util.DateTime;

import me.welrotor.movie.controller.PartyService;
import me.welrotor.movie.model.bean.Party;

public class MineLoader implements PartyAdapter.PartyLoader{
	
	private Integer loadType;
	
	public MineLoader() {
	}
	
	public MineLoader(Integer type) {
		loadType = type;
	}

	@Override
	public void loadNew(PartyAdapter adapter) {
		PartyService.getInstance().doRefreshMineParty(0, null,loadType);
	}

	@Override
	public void loadMore(PartyAdapter adapter) {
		Party last = adapter.getLastData();
		DateTime date = (last == null) ? null : last.getModifyDate();
		PartyService.getInstance().doRefreshMineParty(1, date,loadType);
	}
}
