/*
 * Declares which badge types a holder wants, then receives those badges grouped by type so it can
 * mark them consumed.
 */
package me.welrotor.movie.model.badge;

public interface BadgeHolder {
	
	Integer[] applyBadge();

	void makeBadges( BadgesMap applyAry);
	

}
