/*
 * Holds one fixture group: a name, a start date, an end date set after construction, and its
 * tournament. Equality and hash use only the name, so same-named groups are one map key whatever
 * their dates or tournament. Sorting compares trailing numbers when both names end in one,
 * otherwise start dates.
 */
package ag.sportradar.android.sdk.helper;

import ag.sportradar.android.sdk.models.SRObject;
import ag.sportradar.android.sdk.models.SRTournament;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * The helper class for organizing the fixture structure of text matches
 * 
 */
public class SRFixtureStructureGroup extends SRObject implements
		Comparable<SRFixtureStructureGroup> {

	private Date date;
	private Date endDate;
	protected String name;
	private SRTournament tournament;
	/**
	 * The whole name must be one or two digits, optionally after text ending in whitespace: "Round
	 * 7" and "12" match, "Round 100" and "R7" do not.
	 */
	String groupNamePattern = "(?:.*?\\s)?(\\d{1,2})$";
	Pattern pattern = Pattern.compile(groupNamePattern);

	public SRFixtureStructureGroup(String name, Date date,
			SRTournament tournament) {
		this.name = name;
		this.date = date;
		this.tournament = tournament;
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public SRTournament getTournament() {
		return tournament;
	}

	void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		SRFixtureStructureGroup that = (SRFixtureStructureGroup) o;

		if (!name.equals(that.name))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(SRFixtureStructureGroup another) {
		final String thisGroupName = this.name;
		final String anotherGroupName = another.name;

		// Compare as numbers
		if (thisGroupName != null && anotherGroupName != null) {
			Matcher m1 = pattern.matcher(thisGroupName);
			Matcher m2 = pattern.matcher(anotherGroupName);

			if (m1.matches() && m2.matches()) {
				// Compare number suffixes
				int n1 = Integer.parseInt(m1.group(1));
				int n2 = Integer.parseInt(m2.group(1));
				// E.g. "Matchday 2" against "Matchday 10" gives 2 - 10 = -8, so numeric order wins
				// over text order.
				return n1 - n2;
			}
		}

		// One or both none-numbers, compare by dates
		return this.getDate().compareTo(another.getDate());
	}
}
