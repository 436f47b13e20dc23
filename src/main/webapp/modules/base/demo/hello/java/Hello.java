/**
 * Sample module class: compiled at run time into sr_module.demo.hello and loaded through the
 * URL !demo/hello/~java/Hello.
 */
public class Hello {
	@Override
	public String toString() {
		return "hello";
	}
}
