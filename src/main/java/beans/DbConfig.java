/*
 * Plain bean holding the settings of one named database connection: DBMS and its version, JDBC
 * driver class, URL and credentials. Every field starts null and changes only through its setter.
 */
package beans;

/**
 * One row of RDC_SYS_DBCONFIG: a named database connection of a system.
 */
public final class DbConfig {

	private String name;
	private String dbms;
	private String version;
	/**
	 * The driver class name is stored as a string; nothing here loads or checks it.
	 */
	private String driverClass;
	private String url;
	private String username;
	/**
	 * Held as given to setPassword and returned unchanged by getPassword.
	 */
	private String password;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDbms() {
		return dbms;
	}

	public void setDbms(String dbms) {
		this.dbms = dbms;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
