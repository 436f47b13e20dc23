import com.renletro.framework.module.runtime.RuntimeModule;

import deploy.Deployable;

/**
 * Sample addon in the module's own Java (hello.ini [addons]): compiled against the platform's
 * classes while the module loads; toString gives the name of the module it was deployed with.
 */
public class HelloAddon implements Deployable {
	private static RuntimeModule owner;

	public void deploy() {
		owner = null;
	}

	public void deployWith(RuntimeModule ownerModule) {
		owner = ownerModule;
	}

	@Override
	public String toString() {
		return owner == null ? "" : owner.getName();
	}
}
