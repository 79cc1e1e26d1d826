/*
 * Holds one module's name and two flags, whether the module exists and whether it appears in the
 * menu; each setter returns this so that calls can be chained.
 */
package app.frame.appmodule.common;

public class AppModule {
	private String name;
	private boolean exists;
	private boolean menuShow;

	public String getName() {
		return name;
	}

	public boolean isExists() {
		return exists;
	}

	public boolean isMenuShow() {
		return menuShow;
	}

	public AppModule setName(final String name) {
		this.name = name;
		return this;
	}

	public AppModule setExists(final boolean exists) {
		this.exists = exists;
		return this;
	}

	public AppModule setMenuShow(final boolean menuShow) {
		this.menuShow = menuShow;
		return this;
	}

}
