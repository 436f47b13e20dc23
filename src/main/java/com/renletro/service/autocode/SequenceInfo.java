package com.renletro.service.autocode;

/**
 * 存取序列信息的JavaBean
 *
 */
public class SequenceInfo {
	private Integer seqCount; // how many sequences have the name (Q_GET_SEQ_FROM_NAME)
	private Long seqValue; // the next value of the sequence (Q_GET_CODE_SEQ)

	public Integer getSeqCount() {
		return seqCount;
	}

	public void setSeqCount(Integer seqCount) {
		this.seqCount = seqCount;
	}

	public Long getSeqValue() {
		return seqValue;
	}

	public void setSeqValue(Long seqValue) {
		this.seqValue = seqValue;
	}
}
