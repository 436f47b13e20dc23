package com.renletro.service.autocode;

/**
 * 存取序列信息的JavaBean
 *
 */
public class SequenceInfo {

}
