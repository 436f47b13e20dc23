/*
 * Turns report config parameters into the engine's items. The "series" parameter gives one
 * SeriesValueItem column per listed value, and "xaxis" gives one AxisValueItem row per value.
 * "series-group" is read into a map from level name to an array of that level's values. A
 * parameter given as a String is first parsed with ConfigParser, and the result must be a
 * ConfigItem holding a "values" list.
 */
package com.renletro.service.report.impl;

import com.renletro.foundation.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import config.ConfigItem;
import config.ConfigItems;
import config.ConfigParser;
import report.engine.ColumnItem;
import report.engine.ReportContext;
import report.engine.ReportDataLoader;
import report.engine.ReportException;
import report.engine.ReportRowLoader;
import report.engine.RowItem;

public class SeriesDataProvider implements ReportDataLoader, ReportRowLoader {

	
	/**
	 * Returns an empty map when parsing gives null. Each entry's value must be a ConfigItems, or
	 * the whole call fails with ReportException. The map is a HashMap, so levels come back in no
	 * set order.
	 */
	public static Map getSeriesGroups(ReportContext context) throws ReportException{
		ConfigItem items = ConfigParser.parseItem(StringUtil.valueOf(context
				.getConfig().getParameter("series-group")));
		
		Map values = new HashMap();
		if(items == null)
			return values;
		for(Iterator it = items.entrySet().iterator(); it.hasNext();){
			Map.Entry entry = (Map.Entry) it.next();
			if(entry.getValue() == null || !(entry.getValue() instanceof ConfigItems))
				throw new ReportException("无法生成多级系列数据，series-group定义不正确");
			//process one level series
			String levelName = (String) entry.getKey();
			ConfigItems levelValues = (ConfigItems)entry.getValue();
			String[] levelDatas = new String[levelValues.size()];
			levelDatas = (String[]) levelValues.toArray(levelDatas);
			values.put(levelName, levelDatas);
		}
		return values;
	}

	@Override
	public final List loadData(ReportContext context) throws ReportException {
		// An absent "series" parameter yields null, not an empty list, so callers must allow for
		// both.
		Object data = context.getConfig().getParameter("series");
		if (data == null)
			return null;
		if (data instanceof String) {
			data = ConfigParser.parse((String) data);
		}
		List datas = new ArrayList();
		if (data instanceof ConfigItem) {
			ConfigItem seriesItem = (ConfigItem) data;
			ConfigItems values = (ConfigItems) seriesItem.get("values");
			ConfigItems labels = (ConfigItems) seriesItem.get("labels");
			// The parsed item must contain "values". Item names come from each value in order,
			// through StringUtil.valueOf.
			for (int i = 0; i < values.size(); i++) {
				ColumnItem item = new SeriesValueItem();
				item.setName(StringUtil.valueOf(values.get(i)));
				if (labels != null && labels.size() > i) {
					StringUtil.valueOf(labels
							.get(i));
				}
				datas.add(item);
			}
		} else {
			// Any parsed or given value that is not a ConfigItem is rejected here.
			throw new ReportException("series参数配置不正确");

		}
		return datas;
	}

	@Override
	public final List loadRows(ReportContext context) throws ReportException {
		Object data = context.getConfig().getParameter("xaxis");
		if (data == null)
			return null;
		if (data instanceof String) {
			data = ConfigParser.parse((String) data);
		}
		List datas = new ArrayList();
		if (data instanceof ConfigItem) {
			ConfigItem seriesItem = (ConfigItem) data;
			ConfigItems values = (ConfigItems) seriesItem.get("values");
			ConfigItems labels = (ConfigItems) seriesItem.get("labels");
			for (int i = 0; i < values.size(); i++) {
				RowItem item = new AxisValueItem();
				item.setName(StringUtil.valueOf(values.get(i)));
				if (labels != null && labels.size() > i) {
					StringUtil.valueOf(labels
							.get(i));
				}
				datas.add(item);
			}
		} else {
			throw new ReportException("xaxis参数配置不正确");
		}
		return datas;
	}
}
