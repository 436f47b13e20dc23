/*
 * FreeMarker directive that writes a sector's output into the template's output at the point where
 * it is used. The required sector parameter may be a SectorConfig, whose sector model is used, or
 * a ScriptPageSpec itself; anything else stops rendering with a TemplateException. FreeMarkerType
 * hands one shared instance to templates.
 */
package template;

import report.writer.script.ScriptPageSpec;

import com.renletro.rdcp.config.SectorConfig;
import com.renletro.rdcp.engine.EngineContext;

import freemarker.core.Environment;
import freemarker.ext.beans.StringModel;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.util.Map;

/**
 * <p>
 * Title: 分栏模块指令
 */
public final class SectorDirective implements TemplateDirectiveModel {
	private static SectorDirective instance;

	static {
		SectorDirective.instance = new SectorDirective();
	}

	private SectorDirective() {
	}

	public static SectorDirective getInstance() {
		return SectorDirective.instance;
	}

	public final void execute(final Environment environment, final Map map, final TemplateModel[] array,
							  final TemplateDirectiveBody templateDirectiveBody) throws TemplateException {
		ScriptPageSpec sectorModel = null;
		Object o = map.get("sector");
		if (o == null) {
			throw new TemplateException("必须指定sector参数", environment);
		}
		// Java objects passed from the template arrive wrapped as StringModel, so the underlying
		// object is taken out before the type checks.
		if (o instanceof StringModel) {
			o = ((StringModel) o).getWrappedObject();
		}
		if (o instanceof SectorConfig) {
			sectorModel = ((SectorConfig) o)
			.getSectorModel();
		} else {
			if (!(o instanceof ScriptPageSpec)) {
				throw new TemplateException(
					"传入的参数不是一个 ISector 对象，也不是一个 SectorConfig 对象", environment);
			}
			sectorModel = (ScriptPageSpec) o;
		}

		try {
			// The sector writes with the current thread's engine context directly to the
			// environment's writer, so its output lands where the directive appears; any failure
			// becomes a TemplateException.
			sectorModel.write(EngineContext.getCurrent(),
				environment.getOut());
		} catch (Exception ex) {
			// The caught exception itself is passed on as the cause.
			throw new TemplateException("Sector处理失败", ex,
				environment);
		}
	}
}
