package me.welrotor.movie.view.show.hot.all;

import com.welrotor.http.constant.ESexType;

import java.util.List;

/**
 * Query state for the hot show list. Every field can be null. A sex of ESexType.NULL is the "all"
 * choice. star holds constellation labels matched against the checkbox text, and topId holds the
 * string form of the top id.
 */
public class VShowFilter {

	private String topType;
	private String topId;
	private ESexType sex;
	private List<String> star;

	/**
	 * @return the topType
	 */
	public String getTopType() {
		return topType;
	}

	/**
	 * @param topType the topType to set
	 */
	public void setTopType(String topType) {
		this.topType = topType;
	}

	/**
	 * @return the topId
	 */
	public String getTopId() {
		return topId;
	}

	/**
	 * @param topId the topId to set
	 */
	public void setTopId(String topId) {
		this.topId = topId;
	}

	/**
	 * @return the sex
	 */
	public ESexType getSex() {
		return sex;
	}

	/**
	 * @param sex the sex to set
	 */
	public void setSex(ESexType sex) {
		this.sex = sex;
	}

	/**
	 * @return the star
	 */
	public List<String> getStar() {
		return star;
	}

	/**
	 * @param star the star to set
	 */
	public void setStar(List<String> star) {
		this.star = star;
	}

}
