/*
 * Holds a report's settings: the class names of the renderer and of the x-axis, series,
 * series-group and data providers, plus a free-form parameter map that renderers and data-set
 * builders read. main round-trips one instance through ConfigParser.format and ConfigParser.parse.
 */
package com.renletro.service.report.config;

import config.ConfigParser;
import report.engine.ReportSchemaBuilder;

import com.renletro.foundation.utils.ToString;

import java.util.HashMap;
import java.util.Map;

public class ReportConfig {
	private String renderer;
	private String xAxisProvider;
	private String seriesProvider;
	private String seriesGroupProvider;
	private String dataProvider;
	/**
	 * Free-form options such as "content-type", "encoding", "value-col" or "xaxis-col"; values may
	 * be of any type.
	 */
	private Map parameters = new HashMap();

	public static void main(String[] args) {
		ReportConfig config = new ReportConfig();
		Map params = new HashMap();
		params.put("values", new String[]{"1", "2", "3", "4"});
		config.putParameter("xaxis", params);
		config.setDataProvider(ReportSchemaBuilder.class.getName());

		String str = ConfigParser.format(config, true);
		System.out.println(str);
		ReportConfig config2 = ConfigParser.parse(str, ReportConfig.class);
		String str2 = ToString.describe(config2);
		System.out.println();
		System.out.println(str2);
	}

	public final String getRenderer() {
		return this.renderer;
	}

	public final void setRenderer(String renderer) {
		this.renderer = renderer;
	}

	/**
	 * Replaces any earlier value under the same key.
	 */
	public final void putParameter(String key, Object paramObj) {
		this.parameters.put(key, paramObj);
	}

	/**
	 * Entries in params overwrite the same keys, so call order decides which source wins.
	 */
	public final void putParameters(Map params) {
		this.parameters.putAll(params);
	}

	public final String getXAxisProvider() {
		return this.xAxisProvider;
	}

	public final void setXAxisProvider(String xAxisProvider) {
		this.xAxisProvider = xAxisProvider;
	}

	public final String getSeriesProvider() {
		return this.seriesProvider;
	}

	public final void setSeriesProvider(String seriesProvider) {
		this.seriesProvider = seriesProvider;
	}

	public final String getDataProvider() {
		return this.dataProvider;
	}

	public final void setDataProvider(String dataProvider) {
		this.dataProvider = dataProvider;
	}

	public final String getSeriesGroupProvider() {
		return this.seriesGroupProvider;
	}

	public final void setSeriesGroupProvider(String seriesGroupProvider) {
		this.seriesGroupProvider = seriesGroupProvider;
	}

	/**
	 * Returns null when the key is absent; callers apply their own defaults.
	 */
	public final Object getParameter(String key) {
		return parameters.get(key);
	}
}
