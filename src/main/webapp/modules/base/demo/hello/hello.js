/**
 * Sample module script: greets the given name.
 */
function hello(name) {
	var greeting = "hello, " + name;
	return greeting;
}
