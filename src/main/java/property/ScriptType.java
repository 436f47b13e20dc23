/*
 * Renders a property through FreeMarker like its parent, then rewrites each $name(args)$ marker in
 * the output into an RDCP.invokeElement call for the sector whose name matches. Text between
 * markers is copied unchanged. Sector lookup uses the current thread's engine context, so
 * rendering must happen while one is set.
 */
package property;

import com.renletro.foundation.utils.StringUtil;
import com.renletro.foundation.utils.ValueAppender;
import com.renletro.rdcp.config.ConfigComponent;
import com.renletro.rdcp.engine.EngineContext;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Title: 脚本属性类型
 * <p>
 * Description: 脚本属性类型<br>
 */
public final class ScriptType extends FreeMarkerType implements ValueAppender {
	/**
	 * 脚本正则表达式
	 */
	private String scriptRegex;
	/**
	 * 分隔字正则表达式符
	 */
	private String delimiterRegex;
	private Pattern scriptPattern;

	public ScriptType() {
		// A marker is a dollar sign, a name with no dollar signs or parentheses, an argument list
		// in parentheses that contains no closing parenthesis, and a closing dollar sign.
		this.scriptRegex = "\\$[^\\$|^\\(|^\\)]+\\([^\\)]*\\)\\$";
		this.delimiterRegex = "\\$|\\(|\\)|,";
		this.scriptPattern = Pattern.compile(this.scriptRegex);
	}

	@Override
	public final String getDisplayName() {
		return "脚本属性";
	}

	@Override
	public final void appendTo(final String script, final StringBuilder buffer) {
		// Splitting "$Orders('a',cb)$" on dollar signs, parentheses and commas gives an empty
		// leading piece, then Orders, 'a' and cb. Empty pieces are skipped, and the first
		// non-empty piece becomes the name.
		final String[] pieces = script.split(this.delimiterRegex);
		String fullMethodName = null;
		final List args = new ArrayList();

		for (final String piece : pieces) {
			if (!StringUtil.isEmpty(piece)) {
				if (fullMethodName == null) {
					fullMethodName = piece;
				} else {
					args.add(piece);
				}
			}
		}

		if (fullMethodName != null) {
			String elementKey = null;
			for (final Object o : EngineContext.getCurrent().getConfig().getSectors()) {
				final ConfigComponent component = (ConfigComponent) o;
				if (!fullMethodName.trim().equals(component.getName())) {
					continue;
				}
				elementKey = component.getKey();
				break;
			}
			// When no sector of the current config has that name, nothing is appended, so the
			// marker disappears from the output.
			if (elementKey != null) {
				buffer.append("RDCP.invokeElement('").append(elementKey)
				.append("'");
				// A single argument goes in third place after an empty string; with two or more,
				// only the first two are used. The example above yields
				// RDCP.invokeElement('key','a',cb).
				if (args.size() == 1) {
					buffer.append(",'',").append((String) args.get(0));
				} else if (args.size() > 1) {
					buffer.append(",").append((String) args.get(0))
					.append(",").append((String) args.get(1));
				}
				buffer.append(")");
			}
		}
	}

	@Override
	public final String getKey() {
		return "script";
	}

	@Override
	public final String render(final PropertyValue v,
							   final EngineContext engineContext) {
		final String render = super.render(v, engineContext);
		final StringBuilder result = new StringBuilder();
		final Matcher matcher = this.scriptPattern.matcher(render);
		int pointer = 0;
		while (matcher.find()) {
			final String script = matcher.group();
			final int begin = matcher.start();
			final int end = matcher.end();
			// pointer marks the end of the previous marker, so the plain text before each match is
			// copied before its replacement.
			result.append(render.substring(pointer, begin));
			pointer = end;
			this.appendTo(script, result);
		}
		return result.append(render.substring(pointer)).toString();
	}
}
