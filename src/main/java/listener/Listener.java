package listener;

import com.renletro.framework.core.UserInfo;

/**
 * Login listener and user provider of LoginManager.
 */
public interface Listener {
	/**
	 * @return 0 to let the login pass, any other value refuses it
	 */
	int onLogin();

	/**
	 * @return the user to log in, or null
	 */
	UserInfo provideUser();
}
