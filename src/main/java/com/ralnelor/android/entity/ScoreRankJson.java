package com.ralnelor.android.entity;

public class ScoreRankJson implements Comparable<ScoreRankJson> {
	private String title;
	private Double partyScore;
	private int type;
	private Integer rank;
	private Double totalScore;
	public String id;

	/**
	 * Sorts by rank, lowest first, entries without a rank before all others and equal among
	 * themselves. Ranks are compared only after both null checks, so unboxing does not throw here.
	 */
	@Override
	public int compareTo(ScoreRankJson other) {
		int result = -1;
		if (this.rank == null)
			return other.rank == null ? 0 : result;
		if (other.rank == null)
			return 1;
		if (this.rank > other.rank) {
			result = 1;
		} else if (this.rank >= other.rank) {
			result = 0;
		}
		return result;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getPartyScore() {
		return partyScore;
	}

	public void setPartyScore(Double partyScore) {
		this.partyScore = partyScore;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Double getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Double totalScore) {
		this.totalScore = totalScore;
	}

}
