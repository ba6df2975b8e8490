/*
 * Holds the connection settings of one data source and builds its JDBC URL from host, port and
 * database name; all fields are final.
 */
package org.ralvovik.plugins.recommender;

/**
 * One PostgreSQL data source of the configuration (keys DataSource*_&lt;index&gt;), ordered by
 * its index.
 */
public class DataSourceProperties implements Comparable<DataSourceProperties> {

	/**
	 * Used only by compareTo, so two sources with the same index compare as 0 whatever their other
	 * fields.
	 */
	private final int index;
	private final String hostname;
	private final String port;
	private final String userName;
	private final String password;
	private final String dbName;

	public DataSourceProperties(int index, String hostname, String port, String userName, String password,
			String dbName) {
		this.index = index;
		this.hostname = hostname;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.dbName = dbName;
	}

	public String getURL() {
		return "jdbc:postgresql://" + hostname + ":" + port + "/" + dbName;
	}

	public String getHostname() {
		return hostname;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getDbName() {
		return dbName;
	}

	public int compareTo(DataSourceProperties other) {
		// Integer.compare cannot overflow as a subtraction of two indices could.
		return Integer.compare(index, other.index);
	}
}
